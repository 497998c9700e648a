package com.evdazo.f3.android.util;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtils {

	/** 屏幕宽度(像素) */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度(像素) */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
