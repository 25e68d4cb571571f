/*
 * Fetches version data with HttpRequestUtils instead of the base POST, reads the stream into one
 * string, and parses it into an UpdateInfo that is sent to the handler under operaKey. A null
 * stream sends the empty message 4097, and any read or parse exception sends 4096. The inherited
 * run is never called, and the params passed in go unused.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import com.telribex.dish.UpdateInfo;
import com.telribex.utils.HttpRequestUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionThread extends BaseThread{
	public CheckVersionThread(Context context, int operaKey, Handler handler,
	Map<String, String> params) {
super(context, operaKey, handler,"http://www.update-server.example/version_zwzz.php?action=getversion", params);
}

@Override
public void run() {
	HttpRequestUtils request = new HttpRequestUtils();
	InputStream value = request.sendRequestParam(url);
	if(value == null){
		handler.sendEmptyMessage(4097);
		return;
	}
	try {
		String json = getJsonString(value);
		UpdateInfo info = parseVersion(json);

		// A fresh Message carries the UpdateInfo; the one obtained in the constructor is replaced.
		msg = handler.obtainMessage();
		msg.what = operaKey;
		msg.obj = info;
		handler.sendMessage(msg);
	} catch (Exception e) {
		e.printStackTrace();
		handler.sendEmptyMessage(4096);
	} 
	
	
}
/**
 * Every key is read with getString, so a missing name, showname, version or downloadurl throws,
 * and run then sends 4096.
 */
private UpdateInfo parseVersion(String value) throws JSONException {
	JSONObject object = new JSONObject(value);
	UpdateInfo info = new UpdateInfo();
	info.setName(object.getString("name"));
	info.setShowName(object.getString("showname"));
	info.setVersion(object.getString("version"));
	info.setUrl(object.getString("downloadurl"));
	return info;
}
/*返回对象流中的字符串*/
private String getJsonString(InputStream input) throws Exception {
	// Lines are joined with no separator, so line breaks in the body are dropped; the stream is
	// closed only when reading finishes without an exception.
	BufferedReader reader = new BufferedReader(
			new InputStreamReader(input));
	StringBuilder sb = new StringBuilder();
	String str = reader.readLine();
	while (str != null) {
		sb.append(str);
		str = reader.readLine();
	}
	input.close();
	return sb.toString();
}
}
