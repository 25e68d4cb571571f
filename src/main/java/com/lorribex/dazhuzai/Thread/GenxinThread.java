/*
 * Posts a request on a background thread and hands the parsed list to the handler. run sends the
 * DES-encrypted uid, device id and fixed values built by RegisterUrl to a fixed endpoint. It
 * passes the response and uid to Jsons.getjso and sends the resulting Dish6 list as message 3.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telribex.dish.Dish6;
import com.telribex.json.HttpConnect;
import com.telribex.json.Jsons;
import com.telribex.utils.Des;
import com.telribex.utils.PhoneUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更新
 * @ClassName GenxinThread
 */
public class GenxinThread implements Runnable {
	private Handler handler;
	private String result;
	List<Dish6> Mylist;
	private Context context;
	private String uid;

	/**
	 * With this constructor uid and context stay null, yet run still uses both.
	 */
	public GenxinThread(Handler handler) {
		this.handler = handler;
	}

	public GenxinThread(Context context, Handler handler, String uid) {
		this.handler = handler;
		this.context = context;
		this.uid = uid;
	}

	@Override
	public void run() {
		result = RegisterUrl(uid);
		Mylist = Jsons.getjso(result, uid);
		Message msg = new Message();
		msg.obj = Mylist;
		msg.what = 3;
		handler.sendMessage(msg);

	}

	/**
	 * 传送信息到服务器
	 */
	private String RegisterUrl(String uid) {
		String res = null;
		Map<String, String> params = new HashMap<String, String>();

		try {
			params.put("uid", Des.encryptDES(uid, "CHANGEME"));
			params.put("appdzid", Des.encryptDES("101", "CHANGEME"));
			// devtype is the only value sent without encryption.
			params.put("devtype", "1");
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context),"CHANGEME"));
			params.put("num", Des.encryptDES("30", "CHANGEME"));
			params.put("updatetime", Des.encryptDES("0", "CHANGEME"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			res = HttpConnect.post("http://www.reader-api.example/ebookreader/apigz", params, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

}
