/*
 * Downloads the list with HttpConnect.getUrls and parses each element's adtitle, adpic and adurl
 * into a GGInfo. The list is sent to the handler under operaKey and then stored through
 * GuanggaoDBOper.Dire1Insert. A network exception sends the empty message 4097 and stops; a JSON
 * error sends nothing and stores nothing.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telribex.database.GuanggaoDBOper;
import com.telribex.dish.GGInfo;
import com.telribex.json.HttpConnect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GGThread implements Runnable{
	private Handler handler;
	private Context context;
	private String result;
	private int operaKey;
	private GuanggaoDBOper db;
	/**
	 * Holds the last parsed list after run; it is the same object given to the handler and to the
	 * database insert.
	 */
	List<GGInfo> Mylist;
	public static final String Url_GG = "http://www.ad-server.example/ebookreader/dzzad";
	
	public GGThread(Context context, int operaKey, Handler handler) {
		this.handler = handler;
		this.context = context;
		this.operaKey = operaKey;
		db = new GuanggaoDBOper(context);
	}

	@Override
	public void run() {
		try {
			result = RegisterUrl();
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
			handler.sendEmptyMessage(4097);
			return;
		} catch (IOException e1) {
			e1.printStackTrace();
			handler.sendEmptyMessage(4097);
			return;
		}
		try {
			Message msg = new Message();
			Mylist = parseGGList(result);
			msg.obj = Mylist;
			msg.what = operaKey;
			// The handler receives the list before the insert runs, so the UI side may read it
			// while it is still being stored.
			handler.sendMessage(msg);
			db.Dire1Insert(Mylist);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private String RegisterUrl() throws ClientProtocolException, IOException {
		return HttpConnect.getUrls(Url_GG);
	}

	/**
	 * An element missing any of the three keys throws, which discards the whole list, because run
	 * catches the exception and neither sends nor stores anything.
	 */
	private List<GGInfo> parseGGList(String json) throws JSONException {
		ArrayList<GGInfo> infos = new ArrayList<GGInfo>();
		JSONArray ja = new JSONArray(json);// 获得数组
		for (int i = 0; i < ja.length(); i++) {// 遍历数组
			GGInfo info = new GGInfo();
			JSONObject obj = ja.getJSONObject(i);
			info.setName(obj.getString("adtitle"));
			info.setImgurl(obj.getString("adpic"));
			info.setGourl(obj.getString("adurl"));
			infos.add(info);
		}
		return infos;
	}
}
