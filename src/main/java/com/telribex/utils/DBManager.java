/*
 * down creates MyApp.CACHE_BOOK and any missing parent directories.
 */
package com.telribex.utils;

import android.content.Context;

/**
 * 下载前的准备：确保书籍下载目录存在
 */
public class DBManager {

	public DBManager(Context context) {
	}

	public void down() {
		MyApp.CACHE_BOOK.mkdirs();
	}
}
