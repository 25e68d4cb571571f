/*
 * Performs a login request through BaseThread and sends the handler a map with status, uid and, on
 * a successful login, a User parsed from the reply's data object. A throw after super.run() posts
 * empty message 4096, and a null response posts nothing.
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
 * 〈登录〉
 */

public class LoginThread extends BaseThread {

	public LoginThread(Context context, int operaKey, Handler handler,
			String url, Map<String, String> params) {
		super(context, operaKey, handler, url, params);
	}

	@Override
	public void run() {
		super.run();
		if(null != response){
			try{
				msg.obj = getJson(response);
				handler.sendMessage(msg);
			}catch(Exception e){
				e.printStackTrace();
				handler.sendEmptyMessage(4096);
			}
		}
	}
	
	private HashMap<Object, Object> getJson(String result) {

		HashMap<Object, Object> user_login = new HashMap<Object, Object>();
		JSONObject jsonobj;
		try {
			jsonobj = new JSONObject(result);
			// optString returns an empty string for a missing key, so an absent status or uid
			// never throws here; it just fails the success test below.
			String status = jsonobj.optString("status");
			String uid = jsonobj.optString("uid");
			// A User is built only when uid is not "0" and status is "ok". For
			// {"status":"ok","uid":"0"} the map gets status and uid but no data entry.
			if(!uid.equals("0") && status.equals("ok")){
				User user = GsonUtils.getModelfromJson(jsonobj.optJSONObject("data").toString(), User.class);
				user_login.put("data", user);
			}
			user_login.put("status", status);
			user_login.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user_login;

	}

}
