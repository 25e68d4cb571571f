/*
 * Callback that receives a downloaded bitmap together with the URL it came from.
 */
package com.lorribex.mrs.listen;

import android.graphics.Bitmap;

public interface OnImageDownload {
	// 下载完成时的回调函数
	public void onDownloadSucc(Bitmap bmp, String url);

}
