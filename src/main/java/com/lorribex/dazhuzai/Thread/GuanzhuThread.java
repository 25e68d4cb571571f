/*
 * Sends a follow request for a book id and user id to the server and posts the outcome to a
 * handler. run calls RegisterUrl, which builds the parameters and performs a blocking POST. It
 * then passes the raw reply to Jsons.getguanzhu and sends what that returns as message 1. Because
 * the POST blocks on the network, run must execute off the Android main thread.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telribex.json.HttpConnect;
import com.telribex.json.Jsons;
import com.telribex.utils.Des;
import com.telribex.utils.PhoneUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 加入关注
 * @ClassName GuanzhuThread
 */
public class GuanzhuThread implements Runnable {
	private Handler handler;
	private String result;
	private String status;
	private Context context;
	private String bid;
	private String uid;
	
	public GuanzhuThread(Context context,Handler handler,String bid,String uid) {
		this.handler = handler;
		this.context = context;
		this.bid = bid;
		this.uid = uid;
		
	}

	@Override
	public void run() {
		result = RegisterUrl(bid,uid);
		status = Jsons.getguanzhu(result);
		Message msg = new Message();
		msg.obj = status;
		// The receiver tells this reply apart by what == 1, and obj carries whatever
		// Jsons.getguanzhu returned.
		msg.what = 1;
		handler.sendMessage(msg);
		
	}

	/**
	 * 传送信息到服务器
	 */
	private String RegisterUrl(String bid,String uid) {
		// Every value except devtype is encrypted with Des.encryptDES under the same fixed key. If
		// one encryption throws, the later keys are skipped but the POST still goes out with the
		// partial map. An IOException leaves res null, which run hands to Jsons.getguanzhu
		// unchanged.
		String res = null;
		Map<String, String> params = new HashMap<String, String>();

		try {
			params.put("uid", Des.encryptDES(uid, "CHANGEME"));
			params.put("bid", Des.encryptDES(bid, "CHANGEME"));
			params.put("appdzid", Des.encryptDES("101", "CHANGEME"));
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context),"CHANGEME"));
			params.put("devtype", "1");

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			res = HttpConnect.post("http://www.reader-api.example/ebookreader/apigz/add", params, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

}
