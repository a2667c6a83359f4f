/*
 * Forwards game events (register, login, role creation, payment start and completion, level-up) to
 * the GameAdTracking singleton as string maps keyed User_Id, Role_Id and similar names. A shared
 * instance is created lazily by getInstance, and isEnable only reports whether it exists yet.
 * Register, login and pay use dedicated tracker calls. The other events go through trackEvent only
 * when isFunctionSupported reports the event name, and are otherwise dropped silently.
 */
package com.zensatra.jzmy.plugin;

import android.app.Activity;

import com.game.framework.java.GameAdTracking;
import com.zensatra.jzmy.stat.StatTDCommon;

import java.util.HashMap;

public class AdTrackingAndroid implements StatTDCommon {

	/**
	 * Created on the first getInstance call; isEnable reports whether that has happened.
	 */
	private static AdTrackingAndroid _instanceAdTrackingAndroid = null;

	/**
	 * Fetched once, when this instance is constructed.
	 */
	GameAdTracking adTracking = GameAdTracking.getInstance();

	private HashMap<String, String> getBaseAdTrackInfo(String uid) {
		return getBaseAdTrackInfo(uid, null, null);
	}

	private HashMap<String, String> getBaseAdTrackInfo(String uid, String roleId) {
		return getBaseAdTrackInfo(uid, roleId, null);
	}

	/**
	 * Only non-null arguments are added, so the map holds between zero and three of User_Id,
	 * Role_Id and Role_Name.
	 */
	private HashMap<String, String> getBaseAdTrackInfo(String uid, String roleId, String roleName) {
		HashMap<String, String> data = new HashMap<String, String>();

		if (uid != null) {
			data.put("User_Id", uid);
		}

		if (roleId != null) {
			data.put("Role_Id", roleId);
		}

		if (roleName != null) {
			data.put("Role_Name", roleName);
		}

		return data;
	}

	public static AdTrackingAndroid getInstance() {
		if (_instanceAdTrackingAndroid == null) {
			_instanceAdTrackingAndroid = new AdTrackingAndroid();
		}
		return _instanceAdTrackingAndroid;
	}

	public static boolean isEnable() {
		return (_instanceAdTrackingAndroid != null);
	}

	public void startTracking(Activity activity) {

	}

	@Override
	public void onRegisterAdTrack(String uid) {
		adTracking.onRegister(uid);
	}

	@Override
	public void onLoginAdTrack(String uid, String roleId, String roleName) {
		HashMap<String, String> data = getBaseAdTrackInfo(uid, roleId, roleName);
		adTracking.onLogin(data);
	}

	@Override
	public void onCreateRoleAdTrack(String uid, String roleId, String roleName) {
		// Sent only when the tracker reports support for "onCreateRole"; otherwise nothing
		// happens.
		if (adTracking.isFunctionSupported("onCreateRole")) {
			HashMap<String, String> data = getBaseAdTrackInfo(uid, roleId, roleName);
			adTracking.trackEvent("onCreateRole", data);
		}
	}

	@Override
	public void onStartPayAdTrack(String uid, String orderId, String currencyAmount, String currencyType, String paymentType, String paymentTime) {
		if (adTracking.isFunctionSupported("onStartToPay")) {
			// Starts from User_Id alone, then adds the order and payment fields, which are stored
			// even when null.
			HashMap<String, String> data = getBaseAdTrackInfo(uid);
			data.put("Order_Id", orderId);
			data.put("Currency_Amount", currencyAmount);
			data.put("Currency_Type", currencyType);
			data.put("Payment_Type", paymentType);
			data.put("Payment_Time", paymentTime);
			adTracking.trackEvent("onStartToPay", data);
		}
	}

	@Override
	public void onPayAdTrack(String uid, String orderId, String currencyAmount, String currencyType, String paymentType, String paymentTime) {
		// Same fields as onStartPayAdTrack, but sent through onPay with no support check.
		HashMap<String, String> data = getBaseAdTrackInfo(uid);
		data.put("Order_Id", orderId);
		data.put("Currency_Amount", currencyAmount);
		data.put("Currency_Type", currencyType);
		data.put("Payment_Type", paymentType);
		data.put("Payment_Time", paymentTime);
		adTracking.onPay(data);
	}

	@Override
	public void onLevelUpAdTrack(String uid, String roleId, String roleName, int level) {
		if (adTracking.isFunctionSupported("onLevelUp")) {
			HashMap<String, String> data = getBaseAdTrackInfo(uid, roleId, roleName);
			// The level is passed as its decimal string, so 12 becomes "12".
			data.put("Level", String.valueOf(level));
			adTracking.trackEvent("onLevelUp", data);
		}
	}

}
