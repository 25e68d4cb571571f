/*
 * Turns the reply that BaseThread's run fetched into a status/point map and sends it to the
 * handler as the inherited msg. If parsing or sending throws, empty message 4096 is posted
 * instead, and a null response posts nothing.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLoginPointThread extends BaseThread{

	public GetLoginPointThread(Context context, int operaKey, Handler handler,
			String url, Map<String, String> params) {
		super(context, operaKey, handler, url, params);
	}

	@Override
	public void run() {
		super.run();
		if(null != response){
			try {
				msg.obj = getjson(response);
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(4096);
			}
		}
	}
	
	public HashMap<String, String> getjson(String result){
		
		HashMap<String, String> dayjf = new HashMap<String, String>();
		JSONObject jsonb;
		try {
			jsonb = new JSONObject(result);
			String status = jsonb.getString("status");
			dayjf.put("status", status);
			// The point is read only when status is "ok". A JSONException keeps whatever was
			// already put, so {"status":"ok"} with no point yields a map holding only status.
			if (status.equals("ok")) {
				String point = jsonb.getString("point");
				dayjf.put("point", point);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		return dayjf;
	}
}
