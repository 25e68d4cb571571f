/*
 * Posts the DES-encrypted issue id, user id, app id, device id and book id, plus a plain devtype,
 * to a fixed endpoint on a background thread. The response is kept only in result.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import com.telribex.dish.Dish6;
import com.telribex.json.HttpConnect;
import com.telribex.utils.Des;
import com.telribex.utils.PhoneUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注阅读
 * @ClassName GuanzhuReadThread
 */
public class GuanzhuReadThread implements Runnable {
	private Handler handler;
	private String result;
	List<Dish6> Mylist;
	private Context context;
	private String uid;
	private String qkid;
	private String bid;
	
	/**
	 * This constructor leaves context, uid, qkid and bid null, and run still reads them.
	 */
	public GuanzhuReadThread(Handler handler) {
		this.handler = handler;
	}

	public GuanzhuReadThread(Context context,Handler handler,String uid,String qkid,String bid) {
		this.handler = handler;
		this.context = context;
		this.uid = uid;
		this.qkid = qkid;
		this.bid = bid;
	}

	@Override
	public void run() {
		// Only the field is set; this class never sends a message to the handler.
		result = RegisterUrl(uid,qkid,bid);
		
	}

	/**
	 * 传送信息到服务器
	 */
	private String RegisterUrl(String uid,String qkid,String bid) {
		String res = null;
		Map<String, String> params = new HashMap<String, String>();

		// If any encryption throws, the remaining puts are skipped and the post still goes out
		// with the pairs added so far.
		try {
			//id 期刊id
			params.put("id", Des.encryptDES(qkid, "CHANGEME"));
			//用户id
			params.put("uid", Des.encryptDES(uid, "CHANGEME"));
			//应用id
			params.put("appdzid", Des.encryptDES("101", "CHANGEME"));
			params.put("devtype", "1");
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context),"CHANGEME"));
			//关注书id
			params.put("bid", Des.encryptDES(bid, "CHANGEME"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			res = HttpConnect.post("http://www.reader-api.example/ebookreader/apigz/read", params, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

}
