/*
 * Shows a remote picture without blocking the UI thread. A memory hit is drawn at once; otherwise
 * one of four shared daemon threads checks the disk cache, downloads on a miss, and posts the
 * bitmap to the main thread. A result is applied only if its url is still the view's latest
 * request.
 */
package com.telribex.images;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telribex.json.HttpConnect;

/**
 * 异步加载网络图片的ImageView，经WebImageCache做内存和磁盘缓存
 */
public class SmartImageView extends ImageView {

	private static final ExecutorService threadPool = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "SmartImageView");
			t.setDaemon(true);
			return t;
		}
	});
	private static WebImageCache webImageCache;

	private String currentUrl;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param url 图片地址
	 * @param fallbackResource 加载失败时显示的图片，可为null
	 * @param loadingResource 加载中显示的图片，可为null
	 * @param sampleSize 解码缩小倍数
	 */
	public void setImageUrl(final String url, final Integer fallbackResource, Integer loadingResource,
			final int sampleSize) {
		// Created lazily on first use and shared by all views, because the field is static.
		if (webImageCache == null) {
			webImageCache = new WebImageCache(getContext());
		}
		// Set before any return, so even an empty url stops results still pending for an earlier
		// url from being shown.
		currentUrl = url;
		if (url == null || url.length() == 0) {
			if (fallbackResource != null) {
				setImageResource(fallbackResource);
			}
			return;
		}
		Bitmap cached = webImageCache.getFromMemory(url);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		if (loadingResource != null) {
			setImageResource(loadingResource);
		}
		final WebImageCache cache = webImageCache;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = cache.get(url, sampleSize);
				// Only a download result of 1 leads to a second read of the cache file; any other
				// result leaves bitmap null, so the fallback is shown.
				if (bitmap == null && HttpConnect.download(url, cache.getFile(url)) == 1) {
					bitmap = cache.get(url, sampleSize);
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(currentUrl)) {
							return;
						}
						if (result != null) {
							setImageBitmap(result);
						} else if (fallbackResource != null) {
							setImageResource(fallbackResource);
						}
					}
				});
			}
		});
	}
}
