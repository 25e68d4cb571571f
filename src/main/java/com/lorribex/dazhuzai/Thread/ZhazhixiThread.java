/*
 * Submits a book purchase to the server on a background thread and passes the parsed status back
 * to the UI. run posts the user id, the device id, a fixed app identifier and the book and price
 * fields, all DES-encrypted except devtype. It then hands the raw response to Jsons.getguanzhu and
 * sends that result as msg.obj with what set to 1.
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

public class ZhazhixiThread implements Runnable {
	private static final String DES_KEY = "DES_KEY_PLACEHOLDER";
	private Handler handler;
	private String result;
	private String bid;
	private String qkid;
	// 书籍编号
	private String bookno;
	private Context context;
	private String buytype;
	private String price;
	private String uid;
	private String Status;

	public ZhazhixiThread(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The only constructor that fills context and the request fields, all of which run reads.
	 */
	public ZhazhixiThread(Context context, Handler handler, String bid, String qkid, String bookno, String buytype,
			String price, String uid) {
		this.handler = handler;
		this.context = context;
		this.bid = bid;
		this.qkid = qkid;
		this.bookno = bookno;
		this.buytype = buytype;
		this.price = price;
		this.uid = uid;
	}

	@Override
	public void run() {
		// A failed post gives null here, and that null is still passed to getguanzhu; the handler
		// always gets a message with what 1, so it has to tell success from failure by the status
		// object.
		result = RegisterUrl(bid, qkid, bookno, buytype, price, uid);
		Status = Jsons.getguanzhu(result);
		Message msg = new Message();
		msg.obj = Status;
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * 向服务器提交购买请求
	 */
	private String RegisterUrl(String bid, String qkid, String bookno, String buytype, String price, String uid) {
		String res = null;

		Map<String, String> params = new HashMap<String, String>();
		// If any encryption throws, the keys after it are never added, but the post is still sent.
		try {
			params.put("uid", Des.encryptDES(uid, DES_KEY));
			params.put("devtype", "1");
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context), DES_KEY));
			params.put("appdzid", Des.encryptDES("101", DES_KEY));
			params.put("bid", Des.encryptDES(bid, DES_KEY));
			params.put("qkid", Des.encryptDES(qkid, DES_KEY));
			params.put("bookno", Des.encryptDES(bookno, DES_KEY));
			params.put("buytype", Des.encryptDES(buytype, DES_KEY));
			params.put("price", Des.encryptDES(price, DES_KEY));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			res = HttpConnect.post("http://www.server.example/ebookreader/dzzbuy/book", params, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

}
