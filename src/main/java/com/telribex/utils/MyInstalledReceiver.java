/*
 * Listens for package install broadcasts and, for each new package, sends the device id, stored
 * user id and package name to a points service, each encrypted with Des. The request runs on the
 * shared thread pool through PointThread, which replies to the handler with BIND_INSTALL. The
 * handler then updates MyApp.points or shows a toast. The context from the latest broadcast is
 * kept in a field so the handler can show its toasts.
 */
package com.telribex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.allen.View.MyPreference;
import com.lorribex.dazhuzai.Thread.PointThread;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用安装广播
 *
 */
public class MyInstalledReceiver extends BroadcastReceiver{
	Context context;
	/** 绑定应用 */
	public final static int BIND_INSTALL = 0X107;
	@SuppressWarnings("unchecked")
	Handler hand = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BIND_INSTALL:
				// obj is a map with a "status" key. "ok" means the reply carries the new total in
				// "point"; "had" means this package was already counted.
				HashMap<String, String> user_point = (HashMap<String, String>) msg.obj;
				String status = user_point.get("status");
				if(status.equals("ok")){
					String point = user_point.get("point");
					// Integer.parseInt throws if "point" is missing or not a number.
					MyApp.points=Integer.parseInt(point);
				}else if(status.equals("had")){
					Toast.makeText(context, "已安裝过此应用！", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(context, "参数错误！", Toast.LENGTH_LONG).show();
				}
				break;
			}
		};
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {  
			 //安装应用
	            String packageName = intent.getDataString().replace("package:", ""); 
	            String phoneID=PhoneUtil.getPhoneId(context);
	            //发送绑定请求
	            MyPreference mf=new MyPreference(context);
	            Map<String,String> params=new HashMap<String, String>();
	            params.put("devtype", "1");
	            // If any encryption throws, the request is still sent, carrying only the keys
	            // added before the failure.
	            try {
					params.put("appkey",Des.encryptDES("YOUR_APP_ID", "YOUR_KEY"));
					params.put("appdzid",Des.encryptDES("YOUR_APP_ID", "YOUR_KEY"));
					params.put("devid",Des.encryptDES(phoneID, "YOUR_KEY"));
					params.put("uid", Des.encryptDES(mf.readString("uid", ""), "YOUR_KEY"));
					params.put("packageName", Des.encryptDES(packageName, "YOUR_KEY"));
				} catch (Exception e) {
					e.printStackTrace();
				}
	            ThreadPoolUtil.executor(new PointThread(context, BIND_INSTALL, hand,"http://www.ebookserver.example/ebookreader/apijf/appjf", params));
	            Toast.makeText(context, "应用已安装！", Toast.LENGTH_LONG).show();
		}
		if(intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {  
			//卸载应用
            intent.getDataString();  
		} 
	}

}
