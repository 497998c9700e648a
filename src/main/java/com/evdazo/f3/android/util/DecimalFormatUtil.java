package com.evdazo.f3.android.util;

import java.text.DecimalFormat;

/**
 * 
 * DecimalFormat转换最简便
 * DecimalFormat 是货币/百分比格式
 * 使用DecimalFormat格式化你的数字
 */

public class DecimalFormatUtil {
	/**
	 * 保留两位小数
	 * 
	 * @param value
	 * @return
	 */
	public static String formatWith2(double value) {
		
		DecimalFormat df = new DecimalFormat("##########0.00");
		
		return df.format(value);
	}
}
