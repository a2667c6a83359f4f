/*
 * Answers device and app queries from a WebView script through static JzmySystemKit methods,
 * selected by opType. Getter operations return their value directly and send no callback. Setting
 * the cache prefix, or an unknown opType, falls through to callBack, which replies with an empty
 * JSON object, and then the method returns null.
 */
package com.zensatra.jzmy.js.jsobj;

import android.webkit.WebView;

import com.zensatra.jzmy.js.IJSObject;
import com.zensatra.jzmy.js.JsCallKit;
import com.zensatra.jzmy.js.JsCallback;
import com.zensatra.jzmy.kit.JzmySystemKit;
import com.zensatra.jzmy.kit.LogKit;

import org.json.JSONObject;

public class JSLogical implements IJSObject{
	public static String OP_GET_DEVICE = "getDeviceId";
	public static String OP_SET_CACHE = "setCachePrefix";
	public static String OP_GET_CUSTOM_PARAM = "getCustomParam";
	public static String OP_GET_ANDID = "getAndroidId";
	public static String OP_GET_MAC = "getLocalMacAddressFromIp";
	public static String OP_GET_VERSION = "getVersion";

	/**
	 * No reply is sent without a callback; exceptions are logged, so the bridge call never fails
	 * here.
	 */
	private static void callBack(String opType, JSONObject data, JsCallback callBack) {
		try {
			if (callBack != null) {
				JSONObject result = produce(opType, data);
				JsCallKit.invokeJSCallback(callBack, result);
			}
		} catch (Exception e) {
			LogKit.debug("JSLogical callBack err "+e.toString());
		}
	}

	private static JSONObject produce(String opType, JSONObject data)
			throws Exception {
		// The same empty payload is used for every operation.
		return new JSONObject();
	}
	
	public static Object operation(WebView view, JSONObject msg, final JsCallback callback) {
		LogKit.debug("JSLogical operation: " + msg.optString("opType"));
		String opType = msg.optString("opType");
		if(OP_GET_DEVICE.equals(opType)){
			return JzmySystemKit.getDeviceId();
		}else if(OP_SET_CACHE.equals(opType)){
			// The prefix comes from the msg field; a missing field is passed as an empty string.
			JzmySystemKit.setCachePrefix(msg.optString("msg"));				
		}else if(OP_GET_CUSTOM_PARAM.equals(opType)){
			// The msg field is the key handed to getCustomParam, and its result goes back without
			// a callback.
			return JzmySystemKit.getCustomParam(msg.optString("msg"));			
		}else if(OP_GET_ANDID.equals(opType)){
			return JzmySystemKit.getAndroidId();			
		}else if(OP_GET_MAC.equals(opType)){
			return JzmySystemKit.getLocalMacAddressFromIp();
		}else if(OP_GET_VERSION.equals(opType)){
			return JzmySystemKit.getVersion();
		}
		callBack(opType, msg, callback);
		return null;
	}
}
