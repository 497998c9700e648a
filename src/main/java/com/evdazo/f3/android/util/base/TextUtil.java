package com.evdazo.f3.android.util.base;

/**
 * 文本格式化
 */
public class TextUtil {

	/**
	 * 拆分价格：part为"Integer"时返回整数部分，为"Point"时返回小数点及小数部分
	 */
	public static String formatPrice(String price, String part) {
		if (price == null) {
			return "";
		}
		int dot = price.indexOf('.');
		if ("Integer".equals(part)) {
			return dot >= 0 ? price.substring(0, dot) : price;
		} else if ("Point".equals(part)) {
			return dot >= 0 ? price.substring(dot) : "";
		}
		return price;
	}
}
