/*
 * Exposes device, network, build and app-version queries plus ad-tracking event hooks to
 * JavaScript in a WebView, and every bridge method is a one-line delegate. The system queries go
 * to static JzmySystemKit methods. The six StatTDCommon overrides forward their arguments
 * unchanged to the AdTrackingAndroid singleton. sendPlatform and sendThreadPlatform pass straight
 * through to JzAdTracking. The object holds no state beyond the context it is built with.
 */
package com.zensatra.jzmy.scriptinterface;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.zensatra.jzmy.MainActivity;
import com.zensatra.jzmy.R;
import com.zensatra.jzmy.kit.JzmySystemKit;
import com.zensatra.jzmy.plugin.AdTrackingAndroid;
import com.zensatra.jzmy.plugin.JzAdTracking;
import com.zensatra.jzmy.stat.StatTDCommon;

public class JavaScriptInterface implements StatTDCommon {
    private Context mContext;

    public JavaScriptInterface(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public static String getHostIpAddress() {
        return JzmySystemKit.getHostIpAddress();
    }

    @JavascriptInterface
    public int getBuildLevel() {
        return JzmySystemKit.getBuildLevel();
    }

    @JavascriptInterface
    public String getBuildVersion() {
        return JzmySystemKit.getBuildVersion();
    }

    @JavascriptInterface
    public String getPhoneModel() {
        return JzmySystemKit.getPhoneModel();
    }

    @JavascriptInterface
    public String getPhoneBrand() {
        return JzmySystemKit.getPhoneBrand();
    }

    @JavascriptInterface
    public String getDeviceId() {
        return JzmySystemKit.getDeviceId();
    }

    @JavascriptInterface
    public String getAndroidId() {
        return JzmySystemKit.getAndroidId();
    }

    @JavascriptInterface
    public String getLocalMacAddressFromIp() {
        return JzmySystemKit.getLocalMacAddressFromIp();
    }

    @JavascriptInterface
    public String getNativePhoneNumber() {
        return JzmySystemKit.getNativePhoneNumber();
    }

    @JavascriptInterface
    public String getLocalIpAddress() {
        return JzmySystemKit.getLocalIpAddress();
    }

    @JavascriptInterface
    public String getNetIpAddress() {
        // The lookup URL comes from the ip_url string resource, read through
        // MainActivity.getActivity() rather than mContext, so this call needs that accessor to
        // return a live activity.
        return JzmySystemKit.getWebIp(MainActivity.getActivity().getString(R.string.ip_url));
    }

    @JavascriptInterface
    public void setCachePrefix(String prefix) {
        // The prefix reaches JzmySystemKit exactly as the page sent it, with no null or empty
        // check.
        JzmySystemKit.setCachePrefix(prefix);
    }

    @JavascriptInterface
    public int getVersion() {
        return JzmySystemKit.getVersion();
    }

    @JavascriptInterface
    public String getVersionName() {
        return JzmySystemKit.getVersionName();
    }

    @JavascriptInterface
    public String getCustomParam(String key) {
        // The key is passed through unchanged, and the result is whatever JzmySystemKit returns
        // for it.
        return JzmySystemKit.getCustomParam(key);
    }

    @Override
    @JavascriptInterface
    public void onRegisterAdTrack(String msg) {
        // None of these tracking forwarders validate their input, so null or empty strings from
        // the page reach AdTrackingAndroid as they are.
        AdTrackingAndroid.getInstance().onRegisterAdTrack(msg);
    }

    @Override
    @JavascriptInterface
    public void onCreateRoleAdTrack(String user_id, String role_id,
                                    String role_name) {
        AdTrackingAndroid.getInstance().onCreateRoleAdTrack(user_id, role_id,
                role_name);
    }

    @Override
    @JavascriptInterface
    public void onLoginAdTrack(String user_id, String role_id, String role_name) {
        AdTrackingAndroid.getInstance().onLoginAdTrack(user_id, role_id,
                role_name);
    }

    @Override
    @JavascriptInterface
    public void onLevelUpAdTrack(String user_id, String role_id,
                                 String role_name, int role_level) {
        // role_level is the only numeric argument among the tracking calls and arrives as an int.
        AdTrackingAndroid.getInstance().onLevelUpAdTrack(user_id, role_id,
                role_name, role_level);
    }

    @Override
    @JavascriptInterface
    public void onPayAdTrack(String user_id, String orderId,
                             String currency_amount, String currency_type,
                             String payment_type, String payment_time) {
        // The amount travels as a string, so any numeric parsing happens inside AdTrackingAndroid.
        AdTrackingAndroid.getInstance().onPayAdTrack(user_id, orderId,
                currency_amount, currency_type, payment_type, payment_time);
    }

    @Override
    @JavascriptInterface
    public void onStartPayAdTrack(String user_id, String orderId,
                                  String currency_amount, String currency_type,
                                  String payment_type, String payment_time) {
        // Takes the same six arguments as onPayAdTrack but forwards them to the separate
        // start-of-payment event.
        AdTrackingAndroid.getInstance().onStartPayAdTrack(user_id, orderId,
                currency_amount, currency_type, payment_type, payment_time);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public String sendPlatform(String param) {
        // Returns JzAdTracking's string result synchronously to the calling script.
        return JzAdTracking.sendPlatform(param);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void sendThreadPlatform(final String param, final String cb) {
        // Returns nothing, so any reply to the page can only come through the cb value handed on
        // with param.
        JzAdTracking.sendThreadPlatform(param, cb);
    }
}
