/*
 * Runs the BaseThread request, turns a JSON reply into a status map and sends the map to the
 * Handler.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PointThread extends BaseThread {
	public PointThread(Context context, int operaKey, Handler handler,
			String requestUrl, Map<String, String> params) {
		super(context, operaKey, handler, requestUrl, params);
	}
	
	@Override
	public void run() {
		super.run();
		if(response!=null){
			try {
				msg.obj = getjson(response);
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while building or sending the map is reported with an empty
				// message of what 4096 instead.
				handler.sendEmptyMessage(4096);
			}
		}
	}
	 /**
	  * The map holds status whenever it can be read, and holds point only when status is exactly
	  * "ok". Unparsable input or a missing status gives an empty map.
	  */
	 public static HashMap<String, String> getjson(String result){
		 HashMap<String, String> user_point=new HashMap<String, String>();
		JSONObject jsonb;
		try {
			jsonb = new JSONObject(result);
			String status=jsonb.getString("status");
			user_point.put("status", status);
			if (status.equals("ok")) {
				String point=jsonb.getString("point");
				user_point.put("point", point);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user_point;
	}
}
