/*
 * Sends a Volley POST whose form parameters come from the given map and parses the reply body as a
 * JSON object. Volley calls getParams to build the body, parseNetworkResponse on a worker thread
 * to decode the bytes with the charset named in the response headers, and deliverResponse to hand
 * the object to the listener.
 */
package com.telribex.utils;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostJsonRequest extends Request<JSONObject>{
	Map<String, String> map ;
	Response.Listener<JSONObject> listener ;
	public PostJsonRequest(String url,Map<String, String> map,Response.Listener<JSONObject> listener){
		// No error listener is passed here, so failures of this request reach no callback.
		super(Method.POST, url, null);
		this.map = map;
		this.listener = listener;
	}
	public PostJsonRequest(final String url,final Map<String, String> map,final Response.Listener<JSONObject> listener,final Response.ErrorListener errlistener){
		super(Method.POST, url, errlistener);
		this.map = map;
		// Logs every parameter and the URL at verbose level. map must not be null, since toString
		// is called on it.
		Log.v("post", map.toString());
		Log.v("url", url);
		this.listener = listener;
	}
	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> wrappedResponse;
		try {
			String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
			
			// The cache entry is built from the response headers, so Volley caches the reply as
			// the server's cache headers direct.
			wrappedResponse = Response.success(new JSONObject(jsonString),HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset and a body that is not a JSON object both come back as a
			// ParseError, which Volley passes to the error listener.
			wrappedResponse = Response.error(new ParseError(e));
		} catch (JSONException je){
			wrappedResponse = Response.error(new ParseError(je));
		}
		return wrappedResponse;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return map;
	}
	
}
