package com.evdazo.f3.android.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密
 */
public class RSAUtils {

	private static final String KEY_ALGORITHM = "RSA";
	private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

	/**
	 * 用公钥加密，数据超过单块长度时分段加密。
	 * 
	 * @param data 明文
	 * @param publicKey Base64编码的X.509公钥
	 */
	public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
		byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		PublicKey key = keyFactory.generatePublic(keySpec);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS1填充每块最多(密钥字节数-11)字节明文
		int maxBlock = ((RSAPublicKey) key).getModulus().bitLength() / 8 - 11;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offset = 0;
		while (offset < data.length) {
			int len = Math.min(maxBlock, data.length - offset);
			out.write(cipher.doFinal(data, offset, len));
			offset += len;
		}
		return out.toByteArray();
	}
}
