/*
 * Stand-in for the channel game SDK's billing service (the real SDK is not available here).
 * A payment is answered unpaid (code 1) unless a test's own call to setPayResult has set the code.
 */
package com.game.framework.java;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public class GameIAP {
    private static final int UNPAID = 1;
    private static GameIAP instance = null;
    private GameListener listener = null;
    private int payResult = UNPAID;

    public static GameIAP getInstance() {
        if (instance == null) {
            instance = new GameIAP();
        }
        return instance;
    }

    public void setListener(GameListener listener) {
        this.listener = listener;
    }

    /** For tests only: the code the next payments answer. */
    public void setPayResult(int code) {
        payResult = code;
    }

    public ArrayList<String> getPluginId() {
        ArrayList<String> ids = new ArrayList<String>();
        ids.add("stub_iap");
        return ids;
    }

    private void report(int code, String msg) {
        Log.d("GameSDK", "GameIAP.report " + code + " " + msg);
        if (listener != null) {
            listener.onCallBack(code, msg);
        }
    }

    public void payForProduct(String pluginId, Map<String, String> info) {
        Log.d("GameSDK", "GameIAP.payForProduct " + pluginId + " " + info);
        report(payResult, new JSONObject(info).toString());
    }

    public void resetPayState() {
        Log.d("GameSDK", "GameIAP.resetPayState");
        payResult = UNPAID;
    }

    public void callFunction(String pluginId, String name, GameParam param) {
        Log.d("GameSDK", "GameIAP.callFunction " + pluginId + " " + name + " " + param);
        if ("requestAllProducts".equals(name)) {
            report(31000, String.valueOf(param));
        }
    }
}
