/*
 * Runnable that posts url and params through HttpConnect.post on a worker thread and keeps the
 * body in response for subclasses. The Message is obtained from the handler at construction, and
 * run only sets its what to operaKey without sending it. Subclasses call super.run, then put a
 * result in msg.obj and send it when response is non-null. A network exception leaves response
 * null and sends the empty message 4097 instead.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telribex.json.HttpConnect;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class BaseThread  implements Runnable {
	protected Context context;
	protected Handler handler = null;
	protected Message msg = null;
	protected int operaKey;
	protected String response = null;
	protected Map<String, String> params;
	protected String url;

	public BaseThread(Context context, int key, Handler hand, String url,
			Map<String, String> params) {
		super();
		this.context = context;
		this.operaKey = key;
		this.handler = hand;
		this.url = url;
		this.params = params;
		// Obtained here, so handler must be non-null; a Message can be sent only once, so each
		// instance is meant to run once.
		msg = handler.obtainMessage();
	}

	@Override
	public void run() {

		try {
			response = HttpConnect.post(url, params,null);
			// Logged after the post, so a failed request is never logged; in the code shown,
			// urlCat is called only to build this line.
			System.out.println("----PostBaseThread---url---"+urlCat(url, params));
			System.out.println("----response---return---"+response);
			msg.what = operaKey;
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			response = null;
			handler.sendEmptyMessage(4097);

		} catch (IOException e) {
			e.printStackTrace();
			response = null;
			handler.sendEmptyMessage(4097);
		}

	}

	protected InputStream StringToInputStream(String str) {
		// Bytes come from the platform default charset.
		ByteArrayInputStream stream = new ByteArrayInputStream(str.getBytes());
		return stream;
	}

	/**
	 * Builds a GET-style string for logging: url "u" with params {a="1", b="x y"} gives
	 * "u?a=1&b=x+y&", in the map's iteration order and with a trailing '&'. Null params return url
	 * unchanged, and an encoding failure returns null.
	 */
	protected String urlCat(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		String urlStr = null;
		if (params != null) {
			sb.append("?");
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
							.append(URLEncoder.encode(value, "UTF-8"))
							.append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return urlStr;
				}
			}
		}
		urlStr = sb.toString();
		return urlStr;
	}

}
