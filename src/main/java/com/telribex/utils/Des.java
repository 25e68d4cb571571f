/*
 * The key string's UTF-8 bytes serve as both the DES key and the CBC IV, so the string must be at
 * least 8 bytes long or key creation throws.
 */
package com.telribex.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import android.util.Base64;

/**
 * 请求参数DES加密：DES/CBC/PKCS5Padding，密钥和向量取key的前8个字节，Base64输出
 */
public class Des {

	public static String encryptDES(String encryptString, String encryptKey) throws Exception {
		byte[] key = encryptKey.getBytes("UTF-8");
		IvParameterSpec iv = new IvParameterSpec(key, 0, 8);
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), iv);
		byte[] data = cipher.doFinal(encryptString.getBytes("UTF-8"));
		// NO_WRAP keeps the Base64 text on one line with no trailing newline.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
