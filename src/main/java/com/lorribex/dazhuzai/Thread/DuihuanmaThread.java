/*
 * After the POST in BaseThread, passes a non-null response through Jsons.getguanzhu, keeps the
 * result in status, and sends it as msg.obj.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import com.telribex.json.Jsons;

import java.util.Map;

public class DuihuanmaThread extends BaseThread {
	private String status = null;
	
	public DuihuanmaThread(Context context, int operaKey, Handler handler, String url, Map<String, String> params) {
		super(context, operaKey, handler, url, params);
	}

	@Override
	public void run() {
		super.run();
		if (response != null) {
			status = Jsons.getguanzhu(response);
			msg.obj = status;
			handler.sendMessage(msg);
		}
	}
}
