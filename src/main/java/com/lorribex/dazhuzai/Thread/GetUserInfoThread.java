/*
 * Fetches a user's profile through BaseThread and sends the handler a map holding the reply's
 * status and a User built from its data object. As in the other BaseThread subclasses, a throw
 * while parsing or sending posts empty message 4096, and a null response posts nothing.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import com.telribex.utils.GsonUtils;
import com.telribex.utils.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 〈获取用户信息〉
 */

public class GetUserInfoThread extends BaseThread{

	public GetUserInfoThread(Context context, int operaKey, Handler handler,
			String url, Map<String, String> params) {
		super(context, operaKey, handler, url, params);
	}
	
	@Override
	public void run() {
		super.run();
		if(null != response){
			try{
				msg.obj = getjson(response);
				handler.sendMessage(msg);
			}catch(Exception e){
				e.printStackTrace();
				handler.sendEmptyMessage(4096);
			}
		}
	}
	
	public HashMap<Object, Object> getjson(String result){
		
		HashMap<Object,Object> user_info = new HashMap<Object,Object>();  
		JSONObject jsonb;
		try {
			jsonb = new JSONObject(result);
			String status = jsonb.getString("status");
			// optJSONObject returns null when data is absent or not an object, and toString on
			// null then throws a NullPointerException. The JSONException catch does not stop it,
			// so run's catch posts 4096, and status is never put.
			User user = GsonUtils.getModelfromJson(jsonb.optJSONObject("data").toString(), User.class);
			user_info.put("status", status);
			user_info.put("data", user);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user_info;
	}

}
