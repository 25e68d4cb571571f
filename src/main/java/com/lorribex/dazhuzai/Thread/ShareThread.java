/*
 * Sends a share request for one book number, wzid and color, and passes the server's reply string
 * to the Handler under operaKey.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telribex.json.HttpConnect;
import com.telribex.utils.Des;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享线程
 */
public class ShareThread implements Runnable {
	final public static String Url_SHARE ="http://www.readerhost.example/kefu/apifx/t";
	
	private Handler handler;
	private String result;
	private Context context;
	private int operaKey;
	private String bookno,wzid,color;
	public ShareThread(Context context, int operaKey, Handler handler,String bookno,String wzid,String color) {
		this.handler=handler;
		this.context=context;
		this.operaKey=operaKey;
		this.bookno=bookno;
		this.wzid=wzid;
		this.color=color;
	}
	
	public void run() {
		result=RegisterUrl(bookno,wzid,color);
		Message msg = new Message();
		// result is null when the request threw an IOException. The message is sent either way, so
		// the handler has to check obj.
		msg.obj=result;
		msg.what = operaKey;
		handler.sendMessage(msg);
	}
	

	/**
	 * 分享请求
	 * @return 服务器返回内容
	 */
	private String RegisterUrl(String bookno,String wzid,String color) {
		String res = null;
		Map<String, String> params = new HashMap<String, String>();
		// These parameters go out through HttpConnect.getUrlparms with UTF-8 rather than a post.
		// If an encryption throws, the later parameters are missing but the request is still made.
		try {
			params.put("bookno", Des.encryptDES(bookno, "YOUR_DES_KEY"));
			params.put("wzid", Des.encryptDES(wzid, "YOUR_DES_KEY"));
			params.put("devtype", "1");
			params.put("color", Des.encryptDES(color, "YOUR_DES_KEY"));
		} catch (Exception e1) {
			e1.printStackTrace();
		} 
		try {
			res = HttpConnect.getUrlparms(Url_SHARE, params, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}
	

	
}
