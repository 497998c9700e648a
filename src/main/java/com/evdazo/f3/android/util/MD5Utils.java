package com.evdazo.f3.android.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * MD5签名
 */
public class MD5Utils {

	/**
	 * 参数签名：按参数名排序拼接成 k1=v1&k2=v2...，取其MD5(32位小写十六进制)。
	 */
	public static String md5Signature(Map<String, String> params) throws NoSuchAlgorithmException {
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(key).append("=").append(params.get(key));
		}
		return md5(sb.toString());
	}

	private static String md5(String text) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest;
		try {
			digest = md.digest(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			digest = md.digest(text.getBytes());
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
