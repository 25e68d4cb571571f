/*
 * Keeps two cache levels: a static LRU map shared by every instance, and one file per url under
 * CACHE_PICTURE. get falls back from memory to disk and puts a decoded file into memory; getFile
 * gives the path a download writes to; clear, getFileSize and getsize serve cache management.
 */
package com.telribex.images;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.telribex.utils.MyApp;

/**
 * 网络图片缓存：内存（LruCache）+ 磁盘（MyApp.CACHE_PICTURE，文件名为url的MD5）
 */
public class WebImageCache {

	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public WebImageCache(Context context) {
	}

	Bitmap getFromMemory(String url) {
		return memoryCache.get(url);
	}

	/**
	 * 先查内存再查磁盘
	 */
	Bitmap get(String url, int sampleSize) {
		// The memory key is the url alone, so a bitmap decoded with one sampleSize is returned to
		// later callers whatever sampleSize they pass.
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			File file = getFile(url);
			if (file.isFile()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Values of 1 or less mean full size; 4 decodes at a quarter of the width and
				// height.
				opts.inSampleSize = sampleSize > 1 ? sampleSize : 1;
				bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
				}
			}
		}
		return bitmap;
	}

	File getFile(String url) {
		return new File(MyApp.CACHE_PICTURE, MD5Encoder.EncoderByMd5(url));
	}

	/**
	 * 清空内存和磁盘缓存
	 */
	public void clear() {
		memoryCache.evictAll();
		File[] files = MyApp.CACHE_PICTURE.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
	}

	private static void delete(File f) {
		// Children go first because File.delete fails on a non-empty directory; clear removes only
		// the contents, not CACHE_PICTURE itself.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/**
	 * 目录大小（字节），目录不存在时为0
	 */
	public long getFileSize(File f) {
		long size = 0;
		File[] files = f.listFiles();
		if (files == null) {
			return f.isFile() ? f.length() : 0;
		}
		for (File file : files) {
			size += file.isDirectory() ? getFileSize(file) : file.length();
		}
		return size;
	}

	/**
	 * 大小格式化，如 ".00B"、"1.50M"
	 */
	public String getsize(long size) {
		DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		if (size < 1024) {
			// The thresholds are powers of 1024, so 1536 bytes gives 1.50K; Locale.US keeps the
			// decimal mark a dot on every device.
			return df.format((double) size) + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "M";
		} else {
			return df.format((double) size / 1073741824) + "G";
		}
	}
}
