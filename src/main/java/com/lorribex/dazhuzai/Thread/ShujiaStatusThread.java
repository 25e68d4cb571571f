/*
 * Runs the inherited BaseThread request and sends only the status field of the JSON reply to the
 * handler.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取书架状态及内容
 */
public class ShujiaStatusThread extends BaseThread {
	public ShujiaStatusThread(Context context, int operaKey, Handler handler,
			String url, Map<String, String> param) {
		super(context, operaKey, handler, url, param);
	}
	@Override
	public void run() {
		super.run();
		// No message is sent when response is null.
		if(response != null){
			msg.obj = getjson(response);
			handler.sendMessage(msg);
		}
	}
	static public String getjson(String result) {
		String status = null;
		try {
			JSONObject jsonobj = new JSONObject(result);
			// Example: {"status":"1"} yields "1"; malformed JSON or a missing status key is caught
			// and gives null.
			status = jsonobj.getString("status");
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}
}
