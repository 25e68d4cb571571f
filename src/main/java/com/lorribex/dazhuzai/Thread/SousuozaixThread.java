/*
 * Runs the search request through BaseThread and posts the result of Jsons.getjsonsous on the
 * response to the handler; nothing is sent when response is null.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import com.telribex.json.Jsons;

import java.util.Map;

public class SousuozaixThread extends BaseThread {
	
	public SousuozaixThread(Context context, int operaKey, Handler handler,
			String url, Map<String,String> param) {
		super(context, operaKey, handler, url, param);
	}

	@Override
	public void run() {
		super.run();
		if(response != null){
			msg.obj = Jsons.getjsonsous(response);
			handler.sendMessage(msg);
		}
	}
}
