/*
 * Requests a recommendation list and parses it with Jsons.getjsontuijian, using the type given at
 * construction. It posts the list to the handler and then stores it through MianfeiDBOpera. When
 * response is null nothing is parsed, sent or stored.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import com.telribex.database.MianfeiDBOpera;
import com.telribex.dish.Dish5;
import com.telribex.json.Jsons;

import java.util.List;
import java.util.Map;

public class TuijianThread extends BaseThread {
	
	public TuijianThread(Context context, int operaKey, Handler handler,
			String url, Map<String, String> param, String type) {
		super(context, operaKey, handler, url, param);
		db = new MianfeiDBOpera(context);
		this.type = type;
	}

	List<Dish5> Mylist;
	private MianfeiDBOpera db;
	private String type;
	@Override
	public void run() {
		super.run();
		if(response != null){
			Mylist = Jsons.getjsontuijian(response, type);
			msg.obj = Mylist;
			handler.sendMessage(msg);
			db.Dire1Insert(Mylist);
		}
	}
}
