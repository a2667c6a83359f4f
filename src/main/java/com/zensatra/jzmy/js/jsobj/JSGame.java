/*
 * Dispatches game-platform requests from a WebView script to static GameAndroid methods, chosen by
 * the message's opType. Query operations (login state, channel ID, framework version, user ID,
 * init state) return GameAndroid's value straight to the caller and send no callback reply. Every
 * other operation, including an unrecognised or missing opType, performs its action, answers
 * through callBack with an empty JSON object, and returns null.
 */
package com.zensatra.jzmy.js.jsobj;

import android.webkit.WebView;

import com.zensatra.jzmy.js.IJSObject;
import com.zensatra.jzmy.js.JsCallKit;
import com.zensatra.jzmy.js.JsCallback;
import com.zensatra.jzmy.kit.LogKit;
import com.zensatra.jzmy.plugin.GameAndroid;

import org.json.JSONObject;

public class JSGame implements IJSObject{
	public static final String OP_ACCOUNT_SWITCH = "accountSwitch";
	public static final String OP_ENTER_PLATFORM = "enterPlatform";
	public static final String OP_GET_CHANNEL = "getChannelID";
	public static final String OP_GET_FRAMEV = "getFrameworkVersion";
	public static final String OP_GET_USERID = "getUserID";
	public static final String OP_SERVICE_CENTER = "openServiceCenter";
	public static final String OP_PAYMENT = "payment";
	public static final String OP_LOGIN_STATE = "isLogined";
	public static final String OP_USER_JSCALLBACK = "setUserJsCallback";
	public static final String OP_IAP_JSCALLBACK = "setIAPJsCallback";
	public static final String OP_LOGIN_OUT = "logout";
	public static final String OP_SHOW_TOOLBAR = "showToolBar";
	public static final String OP_HIDE_TOOLBAR = "hideToolBar";
	public static final String OP_LOGIN = "login";
	public static final String OP_EXIT = "exit";
	public static final String OP_IS_INIT_GAME = "isInitGame";

	/**
	 * Replies only when a callback exists; errors while building or sending the reply are logged,
	 * not thrown.
	 */
	private static void callBack(String opType, JSONObject data, JsCallback callBack) {
		try {
			if (callBack != null) {
				JSONObject result = produce(opType, data);
				JsCallKit.invokeJSCallback(callBack, result);
			}
		} catch (Exception e) {
			LogKit.debug("JSGame callBack err "+e.toString());
		}
	}

	private static JSONObject produce(String opType, JSONObject data)
			throws Exception {
		// The reply payload never depends on opType or data.
		return new JSONObject();
	}
	
	public static Object operation(WebView view, JSONObject msg, final JsCallback callback) {
		LogKit.debug("JSGame operation: " + msg.optString("opType"));
		String opType = msg.optString("opType");
		if(OP_LOGIN.equals(opType)){
			GameAndroid.login();		
		}else if(OP_LOGIN_STATE.equals(opType)){
			// Returning here skips callBack, so the script gets no callback reply for this query,
			// and the same holds for the other returning branches.
			return GameAndroid.isLogined();
		}else if(OP_PAYMENT.equals(opType)){
			// The whole message object is passed on, so this class reads no payment fields itself.
			GameAndroid.payment(msg);
		}else if(OP_IAP_JSCALLBACK.equals(opType)){
			// Only the cb field is forwarded; if it is absent, optString passes an empty string.
			String fn = msg.optString("cb");
			GameAndroid.setIAPJsCallback(fn);
		}else if(OP_USER_JSCALLBACK.equals(opType)){
			String fn = msg.optString("cb");
			GameAndroid.setUserJsCallback(fn);
		}else if(OP_GET_CHANNEL.equals(opType)){
			return GameAndroid.getChannelID();
		}else if(OP_GET_FRAMEV.equals(opType)){
			return GameAndroid.getFrameworkVersion();
		}else if(OP_GET_USERID.equals(opType)){
			return GameAndroid.getUserID();
		}else if(OP_LOGIN_OUT.equals(opType)){
			GameAndroid.logout();
		}else if(OP_ENTER_PLATFORM.equals(opType)){
			GameAndroid.enterPlatform();
		}else if(OP_SERVICE_CENTER.equals(opType)){
			// Forwards the message serialised as a JSON string rather than as the object.
			GameAndroid.openServiceCenter(msg.toString());
		}else if(OP_SHOW_TOOLBAR.equals(opType)){
			// optInt gives 0 when place is missing or not numeric.
			GameAndroid.showToolBar(msg.optInt("place"));
		}else if(OP_HIDE_TOOLBAR.equals(opType)){
			GameAndroid.hideToolBar();
		}else if(OP_ACCOUNT_SWITCH.equals(opType)){
			GameAndroid.accountSwitch();
		}else if(OP_EXIT.equals(opType)){
			GameAndroid.exit();
		}else if(OP_IS_INIT_GAME.equals(opType)){
			return GameAndroid.isInitGame();
		}
		// Reached by every non-query branch and by unknown opTypes.
		callBack(opType, msg, callback);
		return null;
	}
}
