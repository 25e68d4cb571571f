/*
 * Parses the BaseThread response with Jsons.getjsons into a list of Dish1 and sends it to the
 * Handler; a null response produces no message.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import com.telribex.dish.Dish1;
import com.telribex.json.Jsons;

import java.util.List;
import java.util.Map;

public class ShangyeThread extends BaseThread {

	List<Dish1> Mylist;
	public ShangyeThread(Context context, int operaKey, Handler handler,String requestUrl, Map<String, String> params) {
		super(context, operaKey, handler, requestUrl, params);
	}
	
	@Override
	public void run() {
		super.run();
		if(response != null){
			Mylist = Jsons.getjsons(response);
			msg.obj = Mylist;
			handler.sendMessage(msg);
		}
	}
}
