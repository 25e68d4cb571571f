/*
 * After the inherited run, sends a non-null response unchanged as msg.obj in the preset message;
 * when response stays null, nothing is sent here.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

public class ClickShowGGThread extends BaseGetThread {

	public ClickShowGGThread(Context context, int operaKey, Handler handler,
			String url, Map<String, String> params) {
		super(context, operaKey, handler, url, params);
	}
	@Override
	public void run() {
		super.run();
		if (response != null) {
			msg.obj = response;
			handler.sendMessage(msg);
		}
	}
	
	
}
