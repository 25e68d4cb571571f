/*
 * Loads images for views in three steps: an in-memory map of soft references keyed by URL, then a
 * file cache named by the URL's MD5 on a background task, and finally the network. imageDownload
 * returns at once. On a memory hit it sets the bitmap on the view directly; otherwise it starts
 * MyAsyncTask, whose result goes to the OnImageDownload callback on the UI thread rather than to
 * the given view.
 */
package com.telribex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.telribex.images.MD5Encoder;
import com.telribex.json.HttpConnect;
import com.lorribex.mrs.listen.OnImageDownload;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/***
 * 多线程异步加载图片
 * 使用软引用缓存，避免内存溢出
 *
 */
public class ImageDownloader{
	/**
	 * Synchronized because background tasks write to it while the UI thread reads it. The garbage
	 * collector may clear any entry's bitmap when memory runs low.
	 */
	private Map<String,SoftReference<Bitmap>> imageCaches;
	public ImageDownloader(){
		imageCaches = Collections.synchronizedMap(new HashMap<String,SoftReference<Bitmap>>());
	}
	public void imageDownload(String url,ImageView mImageView,Context c,OnImageDownload download,int mode,int size){
		// A cleared soft reference counts as a miss, so the image is loaded again.
		SoftReference<Bitmap> currBitmap = imageCaches.get(url);
		Bitmap bitmap = null;
		if(currBitmap != null){
			bitmap = currBitmap.get();
		}
		if(currBitmap != null && bitmap != null){
			mImageView.setImageBitmap(bitmap);
		}else{//内存中没有则异步加载
			MyAsyncTask task = new MyAsyncTask(url,mode,c,download,size);
			task.execute();
		}
	}
	
	/**
	 * 从网络下载图片同时进行缓存
	 * @param context
	 * @param imageUrl
	 * @param mode
	 * @return
	 */
	public static Bitmap loadImageFromUrl(Context context,String imageUrl,int mode,int size){
		Bitmap bitmap = null;
		if(imageUrl != null && !imageUrl.equals("")){
			String pfile = MD5Encoder.EncoderByMd5(imageUrl);		
			File file = new File(MyApp.CACHE_PICTURE, pfile);
			// Tries the cached file first. If that yields no bitmap, the URL is downloaded into
			// the same file and read again, so later calls find it on disk. A null or empty URL
			// returns null.
			bitmap = BitmapUtil.readBitmapForBig(file.getPath(), size);
			if(bitmap == null){
				HttpConnect.download(imageUrl, file);
				bitmap = BitmapUtil.readBitmapForBig(file.toString(), size);
			}

		}
		return bitmap;
	}
	private class MyAsyncTask extends AsyncTask<String,Void,Bitmap>{
		private String url;
		private int mode;
		private int size;
		private Context c;
		private OnImageDownload download;
		public MyAsyncTask(String url,int mode,Context c,OnImageDownload download, int size){
			this.url = url;
			this.mode = mode;
			this.c = c;
			this.download = download;
			this.size = size;
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = loadImageFromUrl(c,url,mode,size);
			if(bitmap != null){				
				// Only non-null results are kept in memory, so a failed load is tried again on the
				// next request.
				imageCaches.put(url, new SoftReference<Bitmap>(bitmap));
			}						
			return bitmap;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			
			// A null result triggers no callback, so the caller never hears about the failure.
			if(result != null){
				download.onDownloadSucc(result,url);
			}
			super.onPostExecute(result);
		}
		
		
	}
}
