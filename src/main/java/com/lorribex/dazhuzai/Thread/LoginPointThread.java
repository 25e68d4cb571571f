/*
 * Downloads the per-day login reward list through BaseThread and sends it to the handler as a List
 * of DayPointInfo. getjson is static, so the parsing can be applied to a reply string without a
 * thread instance. run wraps it in the shared pattern: 4096 when parsing or sending throws, and no
 * message for a null response.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import com.telribex.dish.DayPointInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPointThread extends BaseThread{

	public LoginPointThread(Context context, int operaKey, Handler handler,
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
	
	/**
	 * Expects a top-level JSON array whose objects all carry day, title, point, status and date.
	 * Elements are added in order until one fails. With three elements where the second lacks
	 * date, the list holds only the first, and a reply that is not an array yields an empty list.
	 */
	public static List<DayPointInfo> getjson(String result){
		
		List<DayPointInfo> list = new ArrayList<DayPointInfo>();
		JSONArray jsonarr;
		try {
			jsonarr = new JSONArray(result);
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonb = jsonarr.getJSONObject(i);
				String day = jsonb.getString("day");
				String title = jsonb.getString("title");
				String point = jsonb.getString("point");
				String status = jsonb.getString("status");
				String date = jsonb.getString("date");
				DayPointInfo info = new DayPointInfo();
				info.setDay(day);
				info.setTitle(title);
				info.setPoint(point);
				info.setStatus(status);
				info.setDate(date);
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		return list;
	}
}
