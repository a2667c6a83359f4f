/*
 * Stand-in for the channel game SDK's entry point (the real SDK is not available here).
 * init contacts nothing: it reports init done (code 0) to the GameUser listener on the main looper.
 */
package com.game.framework.java;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Game {
    private static Game instance = null;

    public static Game getInstance() {
        if (instance == null) {
            instance = new Game();
        }
        return instance;
    }

    public void init(Activity activity, String appKey, String appSecret, String privateKey, String loginServer) {
        Log.d("GameSDK", "Game.init " + appKey + " " + loginServer);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GameUser.getInstance().report(0, "init success");
            }
        });
    }

    public String getFrameworkVersion() {
        return "stub-1.0";
    }

    public String getChannelId() {
        return "stub";
    }

    public void release() {
        Log.d("GameSDK", "Game.release");
    }
}
