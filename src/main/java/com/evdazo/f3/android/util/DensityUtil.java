/*
 * Converts between dp and pixels using the display's density scale, rounding to the nearest
 * integer. If reading the metrics fails, it logs the error and returns the input truncated, as if
 * the scale were 1.
 */
package com.evdazo.f3.android.util;

import android.content.Context;

/** 
 * 单位转换类 
 *  
 */ 
public class DensityUtil { 
    /** 
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素) 
     */ 
    public static int dip2px(Context context, float dpValue) { 
    	int px = 0;
    	try {
    		final float scale = context.getResources().getDisplayMetrics().density; 
        	// Adding 0.5 before the int cast rounds the result. For example, 3 dp at density 1.5
        	// gives 4.5 + 0.5, which becomes 5.
        	px = (int) (dpValue * scale + 0.5f); 
    	} catch(Exception e) {
    		e.printStackTrace();
    		px = (int) (dpValue);
    	}
        return px; 
    } 
 
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */ 
    public static int px2dip(Context context, float pxValue) { 
    	int dp = 0;
    	try{
    		final float scale = context.getResources().getDisplayMetrics().density; 
    		dp = (int) (pxValue / scale + 0.5f); 
    	}catch(Exception e) {
    		e.printStackTrace();
    		dp = (int) (pxValue);
    	}
        return dp; 
    } 
}
