package com.evdazo.f3.android.util.base;

import android.util.Base64;

/**
 * Base64编解码
 */
public class Base64Utils {

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
