/*
 * Sends an add-to-favourites request and posts the reply's "status" string to the handler as
 * msg.obj.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加到收藏
 */
public class ShouchangThread extends BaseThread{
	public ShouchangThread(Context context, int operaKey, Handler handler,
			String url, Map<String, String> param) {
		super(context, operaKey, handler, url, param);
	}

	@Override
	public void run() {
		super.run();
		if(response != null){
			msg.obj = getJson(response);
			handler.sendMessage(msg);
		}
	}
	/**
	 * Returns the status field, an empty string when the field is absent, or null when the reply
	 * is not a JSON object.
	 */
	private String  getJson(String result) {
		String status = null;
		try {
			JSONObject jsonobj = new JSONObject(result);
			status = jsonobj.optString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	
}
