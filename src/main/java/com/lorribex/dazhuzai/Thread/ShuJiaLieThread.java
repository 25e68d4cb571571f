/*
 * Requests a shelf list and parses each JSON entry into a DishShujia tagged with the qkid given at
 * construction. It posts the list to the handler and then stores it through ShujialieDBOper.
 * Nothing happens when response is null.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import com.telribex.database.ShujialieDBOper;
import com.telribex.dish.DishShujia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书架列表
 */
public class ShuJiaLieThread extends BaseThread {
	private String qkid;

	public ShuJiaLieThread(Context context, int operaKey, Handler handler,String url,String qkid,Map<String, String> param) {
		super(context,operaKey, handler, url,param);
		db = new ShujialieDBOper(context);
		this.qkid = qkid;
	}

	List<DishShujia> Mylist;
	private ShujialieDBOper db;

	@Override
	public void run() {
		super.run();
		if(response != null){
			Mylist = getjson(response);
			msg.obj = Mylist;
			handler.sendMessage(msg);
			// Runs even when parsing produced an empty list.
			db.Dire1Insert(Mylist);
		}
	}

	// 书架列表解析
	public List<DishShujia> getjson(String result) {
		// A missing field or malformed array throws a JSONException, which ends the loop; the
		// entries parsed before it are still returned.
		List<DishShujia> list = new ArrayList<DishShujia>();
		try {
			JSONArray jsonarr = new JSONArray(result);
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonobj = jsonarr.getJSONObject(i);
				String id = jsonobj.getString("id");
				String bookid = jsonobj.getString("bookid");// 书的内置id
				String bookno = jsonobj.getString("bookno");// 书在刊中的编号
				String logo = jsonobj.getString("logo"); // 刊的logo连接地址
				String booktitle = jsonobj.getString("booktitle"); // 刊的名字

				DishShujia dish = new DishShujia();
				dish.setBookid(bookid);
				dish.setBookno(bookno);
				dish.setBooktitle(booktitle);
				dish.setId(id);
				dish.setLogo(logo);
				// qkid comes from the constructor, not from the JSON, so every entry in one
				// response gets the same value.
				dish.setQkid(qkid);
				list.add(dish);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
