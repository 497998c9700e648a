package com.evdazo.f3.android.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 云控下发的开发者帐号解密(DES)
 */
public class SecurityUtil {

	/**
	 * DES解密：DES/CBC/PKCS5Padding，密钥与向量均取key的前8字节，密文为Base64。
	 * 
	 * @param data 密文
	 * @param key 密钥
	 * @return 明文，如 "key|secret|callback"
	 */
	public static String desDecrypt(String data, String key) throws Exception {
		byte[] keyBytes = key.getBytes("UTF-8");
		DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
		IvParameterSpec iv = new IvParameterSpec(keyBytes, 0, 8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
		byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
		return new String(plain, "UTF-8");
	}
}
