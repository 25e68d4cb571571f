/*
 * Posts a request with a fixed DES-encrypted uid and app id and a plain devtype to a fixed
 * endpoint. It parses the reply with Jsons.getjsoxit and sends the DishXitong list as message 1.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telribex.dish.DishXitong;
import com.telribex.json.HttpConnect;
import com.telribex.json.Jsons;
import com.telribex.utils.Des;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取系统消息地址
 */
public class XiTongThread implements Runnable {
	private String result;
	private Context context;
	private Handler handler;
	List<DishXitong> Mylist;

	public XiTongThread(Handler handler) {
		this.handler = handler;
	}

	public XiTongThread(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void run() {
		result = RegisterUrl();
		Mylist = Jsons.getjsoxit(result);
		Message msg = new Message();
		msg.obj = Mylist;
		msg.what = 1;
		handler.sendMessage(msg);
	}
	private String RegisterUrl() {
		String res = null;
		Map<String, String> params = new HashMap<String, String>();
		try {
			// Here uid is a fixed value rather than a caller's id, no device id is sent, and
			// encryption uses a separate key constant from the other request threads.
			params.put("uid", Des.encryptDES("2", "DES_KEY_PLACEHOLDER"));
			params.put("appdzid", Des.encryptDES("101", "DES_KEY_PLACEHOLDER"));
			params.put("devtype", "1");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			res = HttpConnect.post("http://www.reader-service.example/ebookreader/msg/", params, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}
}
