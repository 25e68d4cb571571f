/*
 * getInstance builds one shared cache on first call, under a lock, from the application context;
 * getBitmap and putBitmap just read and write an LRU map keyed by url.
 */
package com.telribex.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley图片内存缓存，大小为可用内存的1/8
 */
public class VolleyImageCache implements ImageCache {

	private static VolleyImageCache instance;
	private LruCache<String, Bitmap> cache;

	public VolleyImageCache(Context context) {
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// The size is in bytes, to match the byte budget; for example, a maxMemory of 64
				// MB gives an 8 MB limit.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized VolleyImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyImageCache(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
