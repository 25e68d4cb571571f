/*
 * Posts through BaseThread, parses the JSON array response into Dishdingyue items, and sends the
 * list as msg.obj under operaKey. endtime is reformatted to a year-month-day form before it is
 * stored, and nothing is sent when the request failed.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import com.telribex.dish.Dishdingyue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingyueThread extends BaseThread {

	public DingyueThread(Context context, int operaKey, Handler handler, String url, Map<String, String> params) {
		super(context, operaKey, handler, url, params);
	}

	@Override
	public void run() {
		super.run();
		if (response != null) {
			msg.obj = getjson(response);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Each element must have all ten keys read with getString; the first missing key or non-object
	 * element stops the loop, and the items built so far are returned. A response that is not a
	 * JSON array yields an empty list, never null.
	 */
	public static List<Dishdingyue> getjson(String result) {
		List<Dishdingyue> listfufei = new ArrayList<Dishdingyue>();
		try {
			JSONArray jsonarr = new JSONArray(result);
			for (int i = 0; i < jsonarr.length(); i++) {
				Dishdingyue dish = new Dishdingyue();
				JSONObject jsonobj = jsonarr.getJSONObject(i);
				
				String qkid = jsonobj.getString("qkid");
				String bid = jsonobj.getString("bid");
				String title = jsonobj.getString("title");
				String days = jsonobj.getString("days");
				String price = jsonobj.getString("price");
				String type = jsonobj.getString("type");
				String info = jsonobj.getString("info");
				String buytype = jsonobj.getString("buytype");
				String channel_id = jsonobj.getString("channel_id");
				String endtime = getcreTimes(jsonobj.getString("endtime"));
				
				dish.setBid(bid);
				dish.setChannel_id(channel_id);
				dish.setDays(days);
				dish.setEndtime(endtime);
				dish.setInfo(info);
				dish.setPrice(price);
				dish.setQkid(qkid);
				dish.setTitle(title);
				dish.setType(type);
				dish.setBuytype(buytype);
				listfufei.add(dish);
			}
			return listfufei;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listfufei;
	}

	// 时间戳格式化
	private static String getcreTimes(String time) {
		// Turns text in yyyy-MM-dd HH:mm:ss form into yyyy年MM月dd日 and drops the time; text that
		// fails to parse is returned as given. parse reads only a leading match, so characters
		// after the seconds are ignored.
		SimpleDateFormat fomat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = fomat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return time;
		}
		SimpleDateFormat fomat2 = new SimpleDateFormat("yyyy年MM月dd日");
		String s2 = fomat2.format(date);
		return s2;
	}
}
