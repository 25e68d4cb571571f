/*
 * Log wrappers that print only when BuildConfig.DEBUG is true, which is the case only in debug
 * builds.
 */
package com.telribex.utils;

import android.util.Log;

import com.telribex.Magazine.BuildConfig;

public class MyLogUtil {

	public static void out(String msg) {
		if (BuildConfig.DEBUG) {
			Log.i("MyLogUtil", msg);
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}
}
