/*
 * Posts the stored user id and a fixed appdzid to the message endpoint, passes the reply through
 * Jsons.getjsondong, and sends the resulting list to the Handler with what set to 1.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.allen.View.MyPreference;
import com.telribex.dish.DishMydong;
import com.telribex.json.HttpConnect;
import com.telribex.json.Jsons;
import com.telribex.utils.Des;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MydongThread implements Runnable {
	private Handler handler;
	private String result;
	List<DishMydong> Mylist;
	
	private Context context;

	 public MydongThread(Handler handler){
		 this.handler=handler;
	 }
	 public MydongThread(Context context,Handler handler){
		 this.handler=handler;
		 this.context=context;
	 }
	public void run() {
		 // The reply is null after an IOException and is still handed to getjsondong; what stays 1
		 // in every case.
		 result=RegisterUrl();
		 Mylist=Jsons.getjsondong(result);
		 Message msg = new Message();
		 msg.obj=Mylist;
		 msg.what = 1;
		 handler.sendMessage(msg);
	}
	 private String RegisterUrl() {
			String res = null;
			Map<String, String> params = new HashMap<String, String>();
			try {
                // MyPreference is built from context, which only the two-argument constructor
                // sets. uid falls back to an empty string when nothing is stored.
                params.put("uid", Des.encryptDES(new MyPreference(context).readString("uid", ""), "YOUR_DES_KEY"));
				params.put("appdzid",Des.encryptDES("101", "YOUR_DES_KEY"));
				params.put("devtype", "1");
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
			try {
				res = HttpConnect.post("http://www.readerhost.example/ebookreader/msg/dt", params, null);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return res;
		}
}
