/*
 * Runs the shared BaseThread request and, when a response arrives, extracts text from the XML
 * reply with a pull parser before sending it on the inherited message.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import com.telribex.utils.MyLogUtil;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 调用后台（支付）
 */
public class PayServerThread extends BaseThread {

	public PayServerThread(Context context, int operaKey, Handler handler,
			String requestUrl, Map<String, String> params) {
		super(context, operaKey, handler, requestUrl, params);
	}
	@Override
	public void run() {
		super.run();
		// With a null response no message is sent from here.
		if(response != null){
			msg.obj = parseXml_PayInfo(response);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Appends the text of every content element to buffer and copies the buffer into result at
	 * each closing result tag, so the return value is the concatenated content text. Any exception
	 * returns null.
	 */
	public String parseXml_PayInfo(String _xml) {
		String result = null;
		StringBuffer buffer = null;
		try {
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullFactory.newPullParser();
			parser.setInput(StringToInputStream(_xml), "utf-8");
			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					buffer = new StringBuffer();
					break;
				case XmlPullParser.START_TAG:
					if(parser.getName().equals("result")){
						
					}else if(parser.getName().equals("is_success")){
						// next moves from the start tag to its text so getText can read the flag;
						// the loop's own next then moves past that text.
						eventType = parser.next();
						if(parser.getText().equalsIgnoreCase("T")){
							MyLogUtil.out("等于T");
						}else{
							result = null;
						}
					}else if(parser.getName().equals("content")){
						eventType = parser.next();
						String strtag = parser.getText();
						buffer.append(strtag);
					}
					break;
				case XmlPullParser.END_TAG:
					if(parser.getName().equals("result")){
						result = buffer.toString();
						buffer = null;
					}
					break;

				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
