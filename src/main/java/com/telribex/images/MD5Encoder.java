/*
 * Hashes the string's UTF-8 bytes and writes each digest byte as two hex digits, high nibble
 * first.
 */
package com.telribex.images;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5，32位小写十六进制（用作文件名和目录名）
 */
public class MD5Encoder {

	public static String EncoderByMd5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// The mask drops sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6 & 0xf is
				// 10, written 'a'; the next line's 0xAB & 0xf gives 'b'.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
