/*
 * Sends a GET with 15-second connect and read timeouts and returns the live response stream only
 * for status 200.
 */
package com.telribex.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestUtils {

	/**
	 * GET请求，返回响应流，失败返回null
	 */
	public InputStream sendRequestParam(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The connection stays open while the caller reads, and the caller must close the
				// returned stream.
				return conn.getInputStream();
			}
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
