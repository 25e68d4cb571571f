/*
 * Sends the raw BaseThread response string to the Handler unchanged, and sends nothing when the
 * response is null.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

/**
 * 返回 Obj
 */
public class ReturnObjThread extends BaseThread {

	public ReturnObjThread(Context context, int operaKey, Handler handler,
			String requestUrl, Map<String, String> params) {
		super(context, operaKey, handler, requestUrl, params);
	}
	@Override
	public void run() {
		super.run();
			if(response!=null){
				 msg.obj=response;
				 handler.sendMessage(msg);
			}
		}
	}
