/*
 * Stand-in for the channel game SDK's ad-tracking service (the real SDK is not available here).
 * Each event is only recorded in the log under the "GameSDK" tag, with its data.
 */
package com.game.framework.java;

import android.util.Log;

import java.util.Arrays;
import java.util.Map;

public class GameAdTracking {
    private static GameAdTracking instance = null;

    public static GameAdTracking getInstance() {
        if (instance == null) {
            instance = new GameAdTracking();
        }
        return instance;
    }

    public void onRegister(String userId) {
        Log.d("GameSDK", "GameAdTracking.onRegister " + userId);
    }

    public void onLogin(Map<String, String> data) {
        Log.d("GameSDK", "GameAdTracking.onLogin " + data);
    }

    public void onPay(Map<String, String> data) {
        Log.d("GameSDK", "GameAdTracking.onPay " + data);
    }

    public void trackEvent(String name, Map<String, String> data) {
        Log.d("GameSDK", "GameAdTracking.trackEvent " + name + " " + data);
    }

    public boolean isFunctionSupported(String name) {
        return Arrays.asList("onCreateRole", "onStartToPay", "onLevelUp").contains(name);
    }
}
