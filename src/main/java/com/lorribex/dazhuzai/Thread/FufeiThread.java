/*
 * Posts through BaseThread, parses the JSON array response into Dishfufei records, and sends the
 * list as msg.obj under operaKey. paytime is reformatted to a year-month-day form, and nothing is
 * sent when the request failed.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import com.telribex.dish.Dishfufei;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FufeiThread extends BaseThread {

	public FufeiThread(Context context, int operaKey, Handler handler, String url, Map<String, String> params) {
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
	 * The eight keys read with getString are required: a missing one ends the loop, and the
	 * records parsed so far are returned. A response that is not a JSON array gives an empty list,
	 * never null.
	 */
	public static List<Dishfufei> getjson(String result) {
		List<Dishfufei> listfufei = new ArrayList<Dishfufei>();
		try {
			JSONArray jsonarr = new JSONArray(result);
			for (int i = 0; i < jsonarr.length(); i++) {
				Dishfufei info = new Dishfufei();
				JSONObject jsonobj = jsonarr.getJSONObject(i);
				
				String id = jsonobj.getString("id");
				String type = jsonobj.getString("type");
				String paytime = getcreTimes(jsonobj.getString("paytime"));
				String title = jsonobj.getString("title");
				String days = jsonobj.getString("days");
				String channel_id = jsonobj.getString("channel_id");
				String price = jsonobj.getString("price");
				String buytype = jsonobj.getString("buytype");
				// These five keys are optional; optString returns an empty string when a key is
				// absent, so these setters never receive null.
				String bookid = jsonobj.optString("bookid");
				String bookno = jsonobj.optString("bookno");
				String qkid = jsonobj.optString("qkid");
				String bid = jsonobj.optString("bid");
				String num = jsonobj.optString("num");
				
				
				info.setChannel_id(channel_id);
				info.setDays(days);
				info.setId(id);
				info.setPaytime(paytime);
				info.setPrice(price);
				info.setTitle(title);
				info.setType(type);
				info.setBookid(bookid);
				info.setBookno(bookno);
				info.setQkid(qkid);
				info.setBid(bid);
				info.setNum(num);
				info.setBuytype(buytype);
				listfufei.add(info);
			}
			return listfufei;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listfufei;
	}

	// 时间戳格式化
	private static String getcreTimes(String time) {
		// Text in yyyy-MM-dd HH:mm:ss form becomes yyyy年MM月dd日 with the time dropped; text that
		// fails to parse is returned unchanged.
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
