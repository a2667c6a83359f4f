/*
 * Stand-in for the channel game SDK's sign-in service (the real SDK is not available here).
 * It signs local guests in and out and reports each result to the listener; other functions are
 * only recorded in the log under the "GameSDK" tag.
 */
package com.game.framework.java;

import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameUser {
    private static final List<String> FUNCTIONS = Arrays.asList("logout", "accountSwitch", "exit",
            "enterPlatform", "antiAddictionQuery", "showToolBar", "hideToolBar", "openServiceCenter",
            "realNameRegister", "submitLoginGameRole");
    private static GameUser instance = null;
    private GameListener listener = null;
    private String userId = null;
    private int guests = 0;

    public static GameUser getInstance() {
        if (instance == null) {
            instance = new GameUser();
        }
        return instance;
    }

    public void setListener(GameListener listener) {
        this.listener = listener;
    }

    void report(int code, String msg) {
        Log.d("GameSDK", "GameUser.report " + code + " " + msg);
        if (listener != null) {
            listener.onCallBack(code, msg);
        }
    }

    private void signInGuest(int code, Map<String, String> info) {
        userId = "guest" + (++guests);
        Map<String, String> data = new HashMap<String, String>(info);
        data.put("user_id", userId);
        report(code, new JSONObject(data).toString());
    }

    public void login() {
        Log.d("GameSDK", "GameUser.login");
        signInGuest(2, new HashMap<String, String>());
    }

    public void login(Map<String, String> info) {
        Log.d("GameSDK", "GameUser.login " + info);
        signInGuest(2, info);
    }

    public boolean isLogined() {
        return userId != null;
    }

    public String getUserID() {
        return userId;
    }

    public boolean isFunctionSupported(String name) {
        return FUNCTIONS.contains(name);
    }

    public void callFunction(String name) {
        callFunction(name, null);
    }

    public void callFunction(String name, GameParam param) {
        Log.d("GameSDK", "GameUser.callFunction " + name + " " + param);
        if ("logout".equals(name)) {
            userId = null;
            report(7, "{}");
        } else if ("accountSwitch".equals(name)) {
            signInGuest(15, new HashMap<String, String>());
        } else if ("exit".equals(name)) {
            report(12, "{}");
        } else if ("enterPlatform".equals(name)) {
            report(9, "{}");
        } else if ("antiAddictionQuery".equals(name)) {
            report(13, "{}");
        }
    }
}
