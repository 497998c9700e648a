/*
 * Big-endian conversion between ints and four-byte arrays, slicing and joining of byte arrays, and
 * MD5 hashing of UTF-8 text. Failures are mostly logged and turned into null or zero-filled
 * results rather than thrown.
 */
package com.evdazo.f3.android.util.base;

import com.evdazo.f3.android.util.LogManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ByteUtils {
	/**
	 * Reads only the first four bytes, most significant first; masking with 0xFF stops sign
	 * extension, so {0, 0, 1, 0xFF} gives 511.
	 */
	public static int byteArrayToInt(byte[] b) {
		return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8
				| (b[3] & 0xFF) << 0;
	}

	public static byte[] getBytesPart(byte[] srcByte, int nIndex, int nLen) {
		byte[] b = null;
		try {
			// Returns null when the range runs past the end; an exception such as a null source or
			// a negative index gives a zero-filled array of nLen instead.
			if (srcByte.length < nIndex + nLen)
				return b;
			b = new byte[nLen];
			for (int i = 0; i < nLen; i++)
				b[i] = srcByte[nIndex + i];
		} catch (Exception e) {
			LogManager.logEx(e);
			b = new byte[nLen];
		}
		return b;
	}

	/**
	 * Inverse of byteArrayToInt: 0x01020304 becomes {1, 2, 3, 4}.
	 */
	public static byte[] intToByteArray(int nValue) {
		byte[] arr = new byte[4];
		arr[0] = (byte) ((nValue >> 24) & 0xFF);
		arr[1] = (byte) ((nValue >> 16) & 0xFF);
		arr[2] = (byte) ((nValue >> 8) & 0xFF);
		arr[3] = (byte) ((nValue >> 0) & 0xFF);
		return arr;
	}

	/**
	 * Returns the 16-byte digest, or null if MD5 or UTF-8 is unavailable.
	 */
	public static byte[] md5(String token) {
		byte[] retArr = null;
		try {
			MessageDigest md = null;
			md = java.security.MessageDigest.getInstance("MD5");
			md.reset();
			md.update(token.getBytes("utf-8"));
			retArr = md.digest();
		} catch (NoSuchAlgorithmException e) {
			LogManager.logEx(e);
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			LogManager.logEx(e);
			e.printStackTrace();
		}
		return retArr;
	}

	/**
	 * Concatenates in argument order. No arguments, or a null element, yields null, because
	 * reading the null element's length throws before the result array exists.
	 */
	public static byte[] createNewByteArr(byte[]... params) {
		byte[] byteArrAll = null;
		try {
			if (params != null && params.length > 0) {
				int nLenAll = 0;
				for (int i = 0; i < params.length; i++) {
					byte[] arr1 = params[i];
					nLenAll += arr1.length;
				}
				byteArrAll = new byte[nLenAll];
				int nCount = 0;
				for (int i = 0; i < params.length; i++) {
					byte[] arr1 = params[i];
					for (int j = 0; j < arr1.length; j++) {
						byteArrAll[nCount] = arr1[j];
						nCount++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteArrAll;
	}
}
