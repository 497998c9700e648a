package com.evdazo.f3.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.regex.Pattern;

/**
 * 常用工具：尺寸换算、屏幕尺寸、手机号校验、复制到剪贴板
 */
public class Util {

	/** 手机号：1开头，第二位3-9，共11位 */
	private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");
	/** 号码：1开头的11位数字 */
	private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

	public static int dp2px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 是否为手机号码 */
	public static boolean isMobileNO(String mobiles) {
		return MOBILE_NO.matcher(mobiles).matches();
	}

	/** 是否为11位电话号码 */
	public static boolean isPhoneNumber(String phone) {
		return PHONE_NUMBER.matcher(phone).matches();
	}

	/** 复制文本到剪贴板 */
	public static void copy(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}
}
