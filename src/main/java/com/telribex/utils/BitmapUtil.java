/*
 * Bitmap helpers that scale by a matrix and decode a file with subsampling.
 */
package com.telribex.utils;

import java.io.File;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapUtil {

	public static Bitmap scaleBitMap(Bitmap bitmap, float sx, float sy) {
		// A scale of exactly 1 on both axes returns the same instance, not a copy.
		if (sx == 1f && sy == 1f) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 读取图片文件，size为缩小倍数，文件不存在或无法解码时返回null
	 */
	public static Bitmap readBitmapForBig(String path, int size) {
		if (!new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Values below 2 decode at full size. The decoder rounds other values down to a power of
		// two; for example, 3 acts as 2.
		opts.inSampleSize = size > 1 ? size : 1;
		return BitmapFactory.decodeFile(path, opts);
	}
}
