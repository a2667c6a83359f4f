/*
 * Static entry points through which the activity forwards its lifecycle to the single GameAndroid
 * instance, obtained when this class loads. init must come first, because GameAndroid.onCreate
 * stores the activity that the later calls and SDK callbacks use.
 */
package com.zensatra.jzmy.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zensatra.jzmy.MainActivity;

public class PluginManager {

	/**
	 * getInstance always returns an instance, so the null checks below always pass.
	 */
	private static GameAndroid _pluginGame = GameAndroid.getInstance();


	public static void onAppCreate(Context pContext) {

	}
	
	/**
	 * Forwards to GameAndroid.onCreate, which initialises the SDK and registers its listeners;
	 * call this before the other methods.
	 */
	public static void init(MainActivity activity,Bundle pSavedInstanceState)
	{
		if (null != _pluginGame) {
			_pluginGame.onCreate( activity, pSavedInstanceState );
		}
	}

	/**
	 * Each remaining method forwards the event of the same name to GameAndroid, with its arguments
	 * unchanged.
	 */
	public static void onStart() {
		if (null != _pluginGame) {
			_pluginGame.onStart();
		}
	}

	public static void onPause() {
		if (null != _pluginGame) {
			_pluginGame.onPause();
		}
	}

	public static void onResume() {
		if (null != _pluginGame) {
			_pluginGame.onResume();			
		}
	}

	public static void onStop() {
		if (null != _pluginGame) {
			_pluginGame.onStop();
		}
	}

	public static void onDestroy() {
		if (null != _pluginGame) {
			_pluginGame.onDestroy();
		}
	}

	public static void onRestart() {
		if (null != _pluginGame) {
			_pluginGame.onRestart();
		}
	}

	public static void onSaveInstanceState(Bundle pOutState) {
		if (null != _pluginGame) {
			_pluginGame.onSaveInstanceState(pOutState);
		}
	}

	public static void onRestoreInstanceState(Bundle pSavedInstanceState) {
		if (null != _pluginGame) {
			_pluginGame.onRestoreInstanceState(pSavedInstanceState);
		}
	}

	public static void onNewIntent(Intent pIntent) {
		if (null != _pluginGame) {	
			_pluginGame.onNewIntent(pIntent);
		}
	}

	public static void onActivityResult(int pRequestCode, int pResultCode,
			Intent pData) {
		if (null != _pluginGame) {
			_pluginGame.onActivityResult(pRequestCode, pResultCode, pData);
		}
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		if (null != _pluginGame) {
			_pluginGame.onConfigurationChanged(newConfig);
		}
	}

	public static void onBackPressed() {
		if (null != _pluginGame) {
			_pluginGame.onBackPressed();
		}
	}

}
