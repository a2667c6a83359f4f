/*
 * Forwards a script request with opType sendThreadPlatform to JzAdTracking, passing the message's
 * urlStr and sign fields. Whatever the opType, operation then replies through callBack with an
 * empty JSON object and returns null.
 */
package com.zensatra.jzmy.js.jsobj;

import android.webkit.WebView;

import com.zensatra.jzmy.js.IJSObject;
import com.zensatra.jzmy.js.JsCallKit;
import com.zensatra.jzmy.js.JsCallback;
import com.zensatra.jzmy.kit.LogKit;
import com.zensatra.jzmy.plugin.JzAdTracking;

import org.json.JSONObject;

public class JSPlatform implements IJSObject{
	public static String OP_THREAD_PLATFORM = "sendThreadPlatform";

	/**
	 * Replies only when a callback is supplied, logging any exception instead of throwing it.
	 */
	private static void callBack(String opType, JSONObject data, JsCallback callBack) {
		try {
			if (callBack != null) {
				JSONObject result = produce(opType, data);
				JsCallKit.invokeJSCallback(callBack, result);
			}
		} catch (Exception e) {
			LogKit.debug("JSPlatform callBack err "+e.toString());
		}
	}

	private static JSONObject produce(String opType, JSONObject data)
			throws Exception {
		return new JSONObject();
	}
	
	public static Object operation(WebView view, JSONObject msg, final JsCallback callback) {
		LogKit.debug("JSPlatform operation: " + msg.optString("opType"));
		String opType = msg.optString("opType");
		if(OP_THREAD_PLATFORM.equals(opType)){
			// Missing fields arrive as empty strings, since optString returns its empty default
			// rather than null.
			String urlStr = msg.optString("urlStr");
			String sign = msg.optString("sign");
			JzAdTracking.sendThreadPlatform(urlStr, sign);
		}
		// Runs even when opType matched nothing.
		callBack(opType, msg, callback);
		return null;
	}
}
