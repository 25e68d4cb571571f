/*
 * Accepts exactly eleven digits starting with 1; for example, "12345678901" passes, while
 * "+12345678901" and null fail.
 */
package com.telribex.utils;

import java.util.regex.Pattern;

public class RegexUtil {

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}
}
