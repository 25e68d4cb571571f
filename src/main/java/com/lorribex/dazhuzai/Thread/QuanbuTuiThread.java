/*
 * Turns the BaseThread response into a list of Dish5 through Jsons.getjsontuijian, passing the
 * type given at construction, and sends the list to the Handler.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import com.telribex.dish.Dish5;
import com.telribex.json.Jsons;

import java.util.List;
import java.util.Map;

/**
 * 推荐全部
 */
public class QuanbuTuiThread extends BaseThread {
	List<Dish5> Mylist;
	private String type;
	public QuanbuTuiThread(Context context, int operaKey, Handler handler,
			String requestUrl, Map<String, String> params,String type) {
		super(context, operaKey, handler, requestUrl, params);
		this.type=type;
	}
	@Override
	public void run() {
		super.run();
			// No message goes out when the response is null.
			if(response!=null){
				 Mylist=Jsons.getjsontuijian(response,type);
				 msg.obj=Mylist;
				 handler.sendMessage(msg);
			}
		}
	}
