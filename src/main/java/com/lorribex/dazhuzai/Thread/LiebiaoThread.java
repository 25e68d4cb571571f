/*
 * Runs the inherited BaseThread request and, when it produced a response, forwards the raw
 * response string to the handler in the inherited msg.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import com.telribex.dish.AllBookTabBean;

import java.util.List;
import java.util.Map;

public class LiebiaoThread extends BaseThread{
	List<AllBookTabBean> Mylist;
	
	public LiebiaoThread(Context context, int operaKey, Handler handler,
			String url, Map<String, String> params) {
		super(context, operaKey, handler, url, params);
	}

	@Override
	public void run() {
		super.run();
		// When response is null, nothing is sent from here.
		if(null != response){
			msg.obj = response;
			handler.sendMessage(msg);
			
		}
	}

	
}
