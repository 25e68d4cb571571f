/*
 * Requests the periodicals on the shelf, parses the JSON into Dishqikan objects, posts them to the
 * handler and stores them through ShujiaDBOpera. The uid given at construction is used by
 * getQikanParams to build encrypted request parameters.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import com.telribex.database.ShujiaDBOpera;
import com.telribex.dish.Dishqikan;
import com.telribex.utils.Des;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 书架刊列表解析
 * 
 */
public class ShujiaQikanThread extends BaseThread {
	
	public ShujiaQikanThread(Context context, int operaKey, Handler handler, String url,
			Map<String, String> param,String uid) {
		super(context, operaKey, handler, url, param);
		db = new ShujiaDBOpera(context);
		this.uid = uid;
	}
	public static final int SHUJIAQIK = 5;
	List<Dishqikan> Mylist;
	private ShujiaDBOpera db;
	private String uid;
	
	@Override
	public void run() {
		super.run();
		if(response != null){
			Mylist = getjson(response);
			msg.obj = Mylist;
			handler.sendMessage(msg);
			// Unlike the other list threads, this one never writes an empty result to the
			// database.
			if(Mylist.size() != 0){
				db.Dire1Insert(Mylist);
			}
		}
	}
	
	
	/**
	 * 获取QiKanList参数
	 * @param qkid
	 * @return
	 */
	private Map<String, String> getQikanParams(String qkid) {
		// uid, appdzid ("101") and qkid are each DES-encrypted with the same key, and devtype is
		// sent in plain text. If encryption throws, the entries already put stay in the map and
		// the rest are missing.
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uid", Des.encryptDES(uid, "DES_KEY_PLACEHOLDER"));
			params.put("appdzid", Des.encryptDES("101", "DES_KEY_PLACEHOLDER"));
			params.put("devtype", "1");
			params.put("qkid",Des.encryptDES(qkid, "DES_KEY_PLACEHOLDER"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return params;
	}


	/**
	 * Static parser: a JSONException from any missing field ends the loop and returns the entries
	 * built so far.
	 */
	static public List<Dishqikan> getjson(String result) {
		List<Dishqikan> list = new ArrayList<Dishqikan>();
		try {
			JSONArray jsonarr = new JSONArray(result);
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonobj = jsonarr.getJSONObject(i);
				String qkid = jsonobj.getString("qkid");// 刊的id
				String qkname = jsonobj.getString("qkname");// 刊的名字
				String logo = jsonobj.getString("logo"); // 刊的logo连接地址
				String booktitle = jsonobj.getString("booktitle"); // 刊的副标题
				String num = jsonobj.getString("num");

				Dishqikan dish = new Dishqikan();
				dish.setBooktitle(booktitle);
				dish.setLogo(logo);
				dish.setNum(num);
				dish.setQkid(qkid);
				dish.setQkname(qkname);

				list.add(dish);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
