/*
 * Routes named operations from JavaScript to the GameOperation and AdTrackOperation singletons and
 * returns their JSON text. Each family has one-, two- and three-argument overloads. The shorter
 * overloads fill the missing params and cb with null and delegate to the three-argument form. That
 * form turns null, empty or the literal "undefined" into null before dispatch, so the operation
 * objects see either null or a real string.
 */
package com.zensatra.jzmy.scriptinterface;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zensatra.jzmy.MainActivity;
import com.zensatra.jzmy.scriptinterface.scriptobj.AdTrackOperation;
import com.zensatra.jzmy.scriptinterface.scriptobj.GameOperation;

public class PluginScriptInterface {

    @SuppressWarnings("unused")
    private static MainActivity _activity = null;

    /**
     * Compared against params and cb so that the text "undefined" counts as no value.
     */
    public static final String UN_DEFINED = "undefined";

    public PluginScriptInterface(MainActivity activity) {
        _activity = activity;
    }

    @JavascriptInterface
    public boolean isAppStore() {
        // Always returns true regardless of device or build.
        return true;
    }

    @JavascriptInterface
    public String gameOperation(String operation) {
        return gameOperation(operation, null, null);
    }

    @JavascriptInterface
    public String gameOperation(String operation, String params) {
        return gameOperation(operation, params, null);
    }

    @JavascriptInterface
    public String gameOperation(String operation, String params, String cb) {
        // For example, gameOperation("login", "", "undefined") reaches GameOperation with both
        // params and cb set to null.
        params = (params == null
                || TextUtils.isEmpty(params)
                || UN_DEFINED.equals(params)) ? null
                : params;
        cb = (cb == null
                || TextUtils.isEmpty(cb)
                || UN_DEFINED.equals(cb)) ? null
                : cb;
        return GameOperation.getInstance().operation(operation, params, cb);
    }

    @JavascriptInterface
    public String adTrackOperation(String operation) {
        return adTrackOperation(operation, null, null);
    }

    @JavascriptInterface
    public String adTrackOperation(String operation, String params) {
        return adTrackOperation(operation, params, null);
    }

    @JavascriptInterface
    public String adTrackOperation(String operation, String params, String cb) {

        // Same normalisation as gameOperation, so both families treat empty and "undefined" alike.
        params = (params == null
                || TextUtils.isEmpty(params)
                || UN_DEFINED.equals(params)) ? null
                : params;
        cb = (cb == null
                || TextUtils.isEmpty(cb)
                || UN_DEFINED.equals(cb)) ? null
                : cb;
        return AdTrackOperation.getInstance().operation(operation, params, cb);
    }
}
