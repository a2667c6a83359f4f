/*
 * Stand-in for the channel game SDK's PluginWrapper (the real SDK is not available here).
 * It only records each lifecycle call in the log under the "GameSDK" tag.
 */
package com.game.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

public class PluginWrapper {

    private static void record(String call) {
        Log.d("GameSDK", "PluginWrapper." + call);
    }

    public static void onStart() {
        record("onStart");
    }

    public static void onResume() {
        record("onResume");
    }

    public static void onPause() {
        record("onPause");
    }

    public static void onStop() {
        record("onStop");
    }

    public static void onRestart() {
        record("onRestart");
    }

    public static void onDestroy() {
        record("onDestroy");
    }

    public static void onSaveInstanceState(Bundle outState) {
        record("onSaveInstanceState " + outState);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        record("onRestoreInstanceState " + savedInstanceState);
    }

    public static void onNewIntent(Intent intent) {
        record("onNewIntent " + intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public static void onConfigurationChanged(Configuration config) {
        record("onConfigurationChanged " + config);
    }

    public static void onBackPressed() {
        record("onBackPressed");
    }
}
