/*
 * Routes ad-tracking requests from a WebView script to the AdTrackingAndroid singleton, choosing
 * the call by the message's opType string. operation reads the event fields from the same JSON
 * message and makes the matching tracking call. It then always answers the script through
 * callBack, whose reply is the empty object built by produce, and returns null.
 */
package com.zensatra.jzmy.js.jsobj;

import android.webkit.WebView;

import com.zensatra.jzmy.js.IJSObject;
import com.zensatra.jzmy.js.JsCallKit;
import com.zensatra.jzmy.js.JsCallback;
import com.zensatra.jzmy.kit.LogKit;
import com.zensatra.jzmy.plugin.AdTrackingAndroid;

import org.json.JSONObject;

public class JSAdTrack implements IJSObject {
	public static String OP_ADTRACK_REG = "onRegisterAdTrack";
	public static String OP_ADTRACK_CREATE_ROLE = "onCreateRoleAdTrack";
	public static String OP_ADTRACK_LOGIN = "onLoginAdTrack";
	public static String OP_ADTRACK_PAY = "onPayAdTrack";

	/**
	 * Skips the reply when no callback was given; any exception from building or sending the reply
	 * is logged and swallowed, so operation still returns normally.
	 */
	private static void callBack(String opType, JSONObject data, JsCallback callBack) {
		try {
			if (callBack != null) {
				JSONObject result = produce(opType, data);
				JsCallKit.invokeJSCallback(callBack, result);
			}
		} catch (Exception e) {
			LogKit.debug("JSAdTrack callBack err "+e.toString());
		}
	}

	private static JSONObject produce(String opType, JSONObject data)
			throws Exception {
		// Ignores both arguments, so every reply carries an empty JSON object.
		return new JSONObject();
	}
	
	public static Object operation(WebView view, JSONObject msg, final JsCallback callback) {
		LogKit.debug("JSAdTrack operation: " + msg.optString("opType"));
		// optString yields an empty string when opType is absent, which matches no branch; missing
		// event fields likewise reach the tracker as empty strings.
		String opType = msg.optString("opType");
		if(OP_ADTRACK_REG.equals(opType)){
			AdTrackingAndroid.getInstance().onRegisterAdTrack(msg.optString("msg"));				
		}else if(OP_ADTRACK_CREATE_ROLE.equals(opType)){
			String user_id = msg.optString("User_Id");
			String role_id = msg.optString("Role_Id");
			String role_name = msg.optString("Role_Name");
			AdTrackingAndroid.getInstance().onCreateRoleAdTrack(user_id, role_id, role_name);			
		}else if(OP_ADTRACK_LOGIN.equals(opType)){
			String user_id = msg.optString("User_Id");
			String role_id = msg.optString("Role_Id");
        	String role_name = msg.optString("Role_Name");
			AdTrackingAndroid.getInstance().onLoginAdTrack(user_id, role_id, role_name);			
		}else if(OP_ADTRACK_PAY.equals(opType)){
			String user_id = msg.optString("User_Id");
			String order_id = msg.optString("Order_Id");
			String currency_amount = msg.optString("Currency_Amount");
			String currency_type = msg.optString("Currency_Type");
			String payment_type = msg.optString("Payment_Type");
			String payment_time = msg.optString("Payment_Time");
			AdTrackingAndroid.getInstance().onPayAdTrack(user_id, order_id, 
					currency_amount, currency_type, payment_type, payment_time);								
		}
		// Reached for every opType, known or not, so the script always gets a reply when it passed
		// a callback.
		callBack(opType, msg, callback);
		return null;
	}
}
