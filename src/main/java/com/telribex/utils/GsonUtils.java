/*
 * Uses a new Gson for each call. Only syntax errors are caught, so other runtime exceptions still
 * reach the caller.
 */
package com.telribex.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class GsonUtils {

	/**
	 * JSON转对象，格式错误返回null
	 */
	public static <T> T getModelfromJson(String json, Class<T> cls) {
		try {
			return new Gson().fromJson(json, cls);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}
}
