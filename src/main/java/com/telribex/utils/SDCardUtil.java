/*
 * Returns the File whether the folder already existed, was created or could not be created.
 */
package com.telribex.utils;

import java.io.File;

public class SDCardUtil {

	/**
	 * 创建目录（含父目录），返回该目录
	 */
	public static File createFolder(String path) {
		File dir = new File(path);
		dir.mkdirs();
		return dir;
	}
}
