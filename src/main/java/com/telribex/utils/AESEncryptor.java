/*
 * encrypt and decrypt share one cipher setup and are inverses. Because key and IV are fixed for a
 * given seed, the same seed and text always give the same ciphertext, and null input returns null
 * in both directions.
 */
package com.telribex.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地价格字段加密：AES/CBC，密钥和向量由SHA-256(key)得到，十六进制输出
 */
public class AESEncryptor {

	public static String encrypt(String seed, String cleartext) throws Exception {
		if (cleartext == null) {
			return null;
		}
		byte[] result = cipher(Cipher.ENCRYPT_MODE, seed).doFinal(cleartext.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder(result.length * 2);
		for (byte b : result) {
			// Each byte becomes two lowercase hex digits; for example, byte -1 masks to 255 and
			// prints "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		if (encrypted == null) {
			return null;
		}
		// Reads two hex characters per byte. The input must be even-length hex from encrypt,
		// because an odd final character is dropped and non-hex text throws NumberFormatException.
		byte[] enc = new byte[encrypted.length() / 2];
		for (int i = 0; i < enc.length; i++) {
			enc[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(enc), "UTF-8");
	}

	private static Cipher cipher(int mode, String seed) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The 32-byte hash is split in two: bytes 0 to 15 form the AES-128 key and bytes 16 to 31
		// the IV.
		cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(hash, 16, 16));
		return cipher;
	}
}
