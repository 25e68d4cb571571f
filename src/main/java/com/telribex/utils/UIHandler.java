/*
 * Callback for a JSON request: subclasses must handle success, while failure and error do nothing
 * by default.
 */
package com.telribex.utils;

import org.json.JSONObject;

public abstract class UIHandler {

	public abstract void onSuccess(JSONObject msg);
	
	public void onFail(){};
	
	public void onError(){};
}
