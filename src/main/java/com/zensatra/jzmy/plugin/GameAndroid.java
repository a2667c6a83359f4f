/*
 * Bridges a WebView-hosted game to a native game SDK. Static methods called from the game forward
 * login, account, platform and payment requests to the SDK's user and payment singletons. Two
 * listeners turn the SDK's integer result codes into strings and pass them back to named
 * JavaScript functions. onCreate must run first: it stores the activity and a handler that the
 * listeners and callJsFunc rely on, initialises the SDK and registers the listeners. The
 * JavaScript callback names are set separately and stay null until then, which suppresses the
 * matching replies. Activity lifecycle events are forwarded to the plugin wrapper.
 */
package com.zensatra.jzmy.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.game.framework.PluginWrapper;
import com.game.framework.java.Game;
import com.game.framework.java.GameIAP;
import com.game.framework.java.GameListener;
import com.game.framework.java.GameParam;
import com.game.framework.java.GameUser;
import com.zensatra.jzmy.MainActivity;
import com.zensatra.jzmy.R;
import com.zensatra.jzmy.kit.JzmySystemKit;
import com.zensatra.jzmy.kit.LogKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAndroid {

	private static MainActivity _activity = null;
	private static Handler mUIHandler = null;
	/**
	 * Result strings sent to JavaScript; a payment callback gets one as its first argument and a
	 * user callback as its second.
	 */
	private static String RET_CODE_SUCCESS = "Success";
	private static String RET_CODE_FAIL = "Fail";
	private static String RET_CODE_CANCEL = "Cancel";
	private static String RET_CODE_NETERROR = "NetworkError";
	private static String RET_CODE_REQUEST_ALL_PRODUCTS_SUCCESS = "RequestAllProductsSuccess";

	/**
	 * Holds the raw SDK message from the latest successful login or account switch, cleared on a
	 * successful logout and returned by getLoginData.
	 */
	private static String LOGIN_DATA = null;  //登录成功保存

	/**
	 * Set to true by the user listener when the SDK reports code 0; nothing in this class sets it
	 * back to false.
	 */
	public static boolean IS_INIT_GAME = false;

	private static GameAndroid _instanceGameAndroid = null;

	/**
	 * Name of the JavaScript function that receives payment results as name(result, msg); while
	 * null, payment events are only logged.
	 */
	private static String m_iapJSCallback = null;

	/**
	 * Name of the JavaScript function that receives user events as name(kind, result, msg), where
	 * kind is login, logout, platform_enter, exit, antiAddictionQuery or account_switch.
	 */
	private static String m_userJSCallback = null;

	/**
	 * Maps each payment result code to a result string and calls the JavaScript function only when
	 * both a callback name and a mapped string exist; unmapped codes are dropped.
	 */
	private GameListener m_iapListener = new GameListener() {

		@Override
		public void onCallBack(int code, String msg) {
			LogKit.debug("iap onCallBack code=" + code + ",msg=" + msg);
			if (null != m_iapJSCallback) {
				String result = null;
				// Only the listed codes produce a callback. Codes 1 and 4 both become Fail, and
				// code 7 produces no callback and opens a dialog instead.
				switch (code) {
				case 0: {
					result = RET_CODE_SUCCESS;
					break;
				}
				case 1:
				case 4:{
					result = RET_CODE_FAIL;
					break;
				}
				case 2: {
					result = RET_CODE_CANCEL;
					break;
				}
				case 31000:{
					result = RET_CODE_REQUEST_ALL_PRODUCTS_SUCCESS;
					break;
				}
				case 3: {
					result = RET_CODE_NETERROR;
					break;
				}
				// The dialog is posted through mUIHandler, which runs it on the thread that ran
				// onCreate. NO resets the SDK pay state and YES only closes the dialog. result
				// stays null here, so JavaScript gets no callback for this code.
				case 7:{
					// 存在未完成的支付订单，询问是否等待
					mUIHandler.post(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
							builder.setTitle("支付提示").setMessage("当前有一笔支付未完成，是否等待？")
							.setPositiveButton("NO", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									GameIAP.getInstance().resetPayState();
								}
							})
							.setNegativeButton("YES", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create().show();
						}
					});
					break;
				}
				default: {
					result = null;
					break;
				}
				}

				if (null != result) {
					// Backslashes are doubled first so the ones added for quotes are not doubled
					// again; for example a"b becomes a\"b, keeping the message one valid
					// JavaScript string literal.
					msg=msg.replace("\\", "\\\\").replaceAll("\"", "\\\\\"").replace("\n", "\\n").replace("\r", "\\r");
					// For example, with callback onPay, code 0 and msg ok, this runs
					// onPay("Success", "ok");
					callJsFunc(m_iapJSCallback + "(\"" + result + "\", \"" + msg + "\");");
				}
			}
		}
	};

	/**
	 * Handles SDK user events. Code 0 marks the game initialised and restarts it even when no
	 * JavaScript callback is set; other codes are mapped to an event kind and a result.
	 */
	private GameListener m_userListener = new GameListener() {

		@Override
		public void onCallBack(int code, final String msg) {
			LogKit.debug("user onCallBack code=" + code + ",msg=" + msg);
			if (code == 0) {
				GameAndroid.IS_INIT_GAME = true;
				LogKit.debug("user onCallBack isInitOk"+GameAndroid.IS_INIT_GAME);

				_activity.restartGame();
			}
			if (null != m_userJSCallback) {
				String ext = null;
				// result defaults to Fail, but a code with no case leaves ext null and nothing is
				// sent; code 0 also falls to default and sends no callback.
				String result = RET_CODE_FAIL;
				switch (code) {
				case 2: {
					ext = "login";
					result = RET_CODE_SUCCESS;
					break;
				}	
				case 3:
				case 4:
				case 5: {
					ext = "login";
					result = RET_CODE_FAIL;
					break;
				}
				case 6: {
					ext = "login";
					result = RET_CODE_CANCEL;
					break;
				}
				case 7: {
					ext = "logout";
					result = RET_CODE_SUCCESS;
					break;
				}
				case 8: {
					ext = "logout";
					result = RET_CODE_FAIL;
					break;
				}
				case 9: {
					ext = "platform_enter";
					result = RET_CODE_SUCCESS;
					break;
				}
				case 10: {
					ext = "platform_enter";
					result = RET_CODE_CANCEL;
					break;
				}
				case 12:
				case 19: {
					ext = "exit";
					result = RET_CODE_SUCCESS;
					break;
				}
				case 13: {
					ext = "antiAddictionQuery";
					result = RET_CODE_SUCCESS;
					break;
				}
				case 15: {
					ext = "account_switch";
					result = RET_CODE_SUCCESS;
					break;
				}
				case 16: {
					ext = "account_switch";
					result = RET_CODE_FAIL;
					break;
				}
				default: {
					ext = null;
					break;
				}
				}

				if (null != ext) {

					// Only the success cases of login (2) and account switch (15) store the
					// message, and only logout success (7) clears it; failures keep the previous
					// login data.
					if(code == 2 
							|| code == 15) 
					{
						LOGIN_DATA=msg;
					}
					else if(code==7) {
						LOGIN_DATA=null;
					}

					String jsonData=msg.replace("\\", "\\\\").replaceAll("\"", "\\\\\"").replace("\n", "\\n").replace("\r", "\\r");

					// For example, code 7 with callback onUser and msg {} runs onUser("logout",
					// "Success", "{}");
					callJsFunc(m_userJSCallback + "(\"" + ext + "\", \"" + result + "\", \""
							+ jsonData + "\");");
				}
			}
		}
	};

	private GameAndroid() {
	}

	/**
	 * Runs the sentence as a javascript: URL on the UI thread, since an Android WebView must be
	 * driven from there. It needs _activity, so calling it before onCreate throws a
	 * NullPointerException.
	 */
	private static void callJsFunc(final String sentence) {
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				LogKit.debug("callJsFunc=" + sentence);
				_activity.getWebView().loadUrl("javascript:" + sentence);
			}
		});
	}

	/**
	 * Creates the single instance on the first call. PluginManager's static field makes this call
	 * when that class loads.
	 */
	public static GameAndroid getInstance() {
		if (_instanceGameAndroid == null) {
			_instanceGameAndroid = new GameAndroid();
		}

		return _instanceGameAndroid;
	}

	/**
	 * True once getInstance has run, not once the SDK is initialised; isInitGame reports that.
	 */
	public static boolean isEnable() {
		return _instanceGameAndroid != null;
	}

	/**
	 * SDK的版本
	 */
	public static String getFrameworkVersion() {
		return Game.getInstance().getFrameworkVersion();
	}

	/**
	 * 获取渠道唯一标识
	 */
	public static String getChannelID() {
		return Game.getInstance().getChannelId();
	}

	public static boolean isInitGame() {
		return IS_INIT_GAME;
	}

	// ------------user
	/**
	 * 用户登录
	 */
	public static void login() {
		GameUser.getInstance().login();
	}

	/**
	 * Converts opt to a string map with JzmySystemKit; if that yields null, no login is started.
	 */
	public static void login(JSONObject opt) {
		Map<String, String> cpInfo = JzmySystemKit.getJsonMap(opt);
		if (null != cpInfo) {
			GameUser.getInstance().login(cpInfo);
		}
	}
	/**
	 * 用户注销
	 */
	public static void logout() {

		// Optional SDK functions are called only when the plugin reports support. On a channel
		// without logout this does nothing, and JavaScript gets no callback.
		if (GameUser.getInstance().isFunctionSupported("logout")) {
			GameUser.getInstance().callFunction("logout");
		}
	}
	/**
	 * 退出平台
	 */
	public static boolean exit() {
		// Unlike the other wrappers, it reports whether exit was handed to the SDK, returning
		// false when the plugin does not support it.
		if (GameUser.getInstance().isFunctionSupported("exit")) {
			GameUser.getInstance().callFunction("exit");
			return true;
		}
		return false;
	}
	/**
	 * 	切换账号
	 */
	public static void accountSwitch() {
		if (GameUser.getInstance().isFunctionSupported("accountSwitch")) {
			GameUser.getInstance().callFunction("accountSwitch");
		}
	}

	public static String getLoginData() {
		return LOGIN_DATA;
	}

	/**
	 * 获取平台传给游戏的UserID
	 */
	public static String getUserID() {
		return GameUser.getInstance().getUserID();
	}
	/**
	 * 进入平台中心
	 */
	public static void enterPlatform() {
		if (GameUser.getInstance().isFunctionSupported("enterPlatform")) {
			GameUser.getInstance().callFunction("enterPlatform");
		}
	}

	public static void resetPayState() {
		GameIAP.getInstance().resetPayState();
	}
	/**
	 * 调起客服中心
	 */
	public static void openServiceCenter(final String opt) {
		// Copies every value of the JSON text opt into a string map. If opt is not valid JSON
		// object text, the exception is printed, cpInfo stays null and the SDK is still called
		// with it.
		if (GameUser.getInstance().isFunctionSupported("openServiceCenter")) {
			Map<String, String> cpInfo = null;
			try {
				JSONObject info = new JSONObject(opt);
				Iterator<String> keys = info.keys();
				cpInfo = new HashMap<String, String>();
				while (keys.hasNext()) {
					String key = keys.next();
					cpInfo.put(key, info.getString(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			GameParam data = new GameParam(cpInfo);
			GameUser.getInstance().callFunction("openServiceCenter", data);
		}
	}
	
	/**
	 * 显示浮标
	 */
	public static void showToolBar(final int position) {
		if (GameUser.getInstance().isFunctionSupported("showToolBar")) {
			// position is passed unchanged to the SDK.
			GameParam data = new GameParam(position);
			GameUser.getInstance().callFunction("showToolBar", data);
		}
	}
	/**
	 * 隐藏浮标
	 */
	public static void hideToolBar() {
		if (GameUser.getInstance().isFunctionSupported("hideToolBar")) {
			GameUser.getInstance().callFunction("hideToolBar");
		}
	}
	/**
	 * 实名注册
	 */
	public static void realNameRegister() {
		if (GameUser.getInstance().isFunctionSupported("realNameRegister")) {
			GameUser.getInstance().callFunction("realNameRegister");
		}
	}
	/**
	 * 提交游戏角色数据
	 */
	public static void submitLoginGameRole(JSONObject opt) {
		if (GameUser.getInstance().isFunctionSupported("submitLoginGameRole")) {
			Map<String, String> cpInfo = JzmySystemKit.getJsonMap(opt);
			if (null != cpInfo) {
				GameParam data = new GameParam(cpInfo);
				GameUser.getInstance().callFunction("submitLoginGameRole", data);
			}
		}
	}
	/**
	 * 是否已经登录
	 */
	public static boolean isLogined() {
		return GameUser.getInstance().isLogined();
	}

	/**
	 * 防沉迷查询
	 */
	public static void antiAddictionQuery() {
		if (GameUser.getInstance().isFunctionSupported("antiAddictionQuery")) {
			GameUser.getInstance().callFunction("antiAddictionQuery");
		}
	}
	// -----------iap--------------------------
	/**
	 * 获取商品信息
	 */
	public static void requestAllProducts(String infoStr) {
		// Uses only the first payment plugin id and passes infoStr unchanged under Product_Ids.
		// Results arrive through m_iapListener.
		ArrayList<String> pluginLst = GameIAP.getInstance().getPluginId();
		if (pluginLst.size() >= 1) {
			Map<String, String> proInfo = new HashMap<String, String>();
			proInfo.put("Product_Ids", infoStr);
			GameParam data = new GameParam(proInfo);
			GameIAP.getInstance().callFunction(pluginLst.get(0), "requestAllProducts", data);
		} else {
			LogKit.debug("Game plugin pay list size < 1");
		}
	}
	/**
	 * 游戏充值
	 */
	public static void payment(JSONObject opt) {
		// Uses the first payment plugin, like requestAllProducts. Every key except opType is
		// copied as a string, so {opType:"pay", price:6} gives {price=6}.
		ArrayList<String> pluginLst = GameIAP.getInstance().getPluginId();
		if (pluginLst.size() >= 1) {
			Map<String, String> proInfo = null;
			try {
				Iterator<String> keys = opt.keys();
				proInfo = new HashMap<String, String>();
				while (keys.hasNext()) {
					String key = keys.next();
					if (!"opType".equals(key)) {
						proInfo.put(key, opt.getString(key));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			GameIAP.getInstance().payForProduct(pluginLst.get(0), proInfo);
		} else {
			LogKit.debug("Game plugin pay list size < 1");
		}
	}

	public static void pause() {
	}

	/**
	 * Must run before any other method here uses _activity or mUIHandler. new Handler() binds to
	 * the calling thread's looper, so this must be called from the UI thread. The SDK is
	 * initialised with values from string resources and a login URL, and then both listeners are
	 * registered.
	 */
	public void onCreate(MainActivity activity, Bundle bundle) {
		_activity = activity;
		mUIHandler = new Handler();

		Game.getInstance().init(_activity,_activity.getString(R.string.appKey),_activity.getString(R.string.appSecret),
				_activity.getString(R.string.privateKey),"https://oauth.game.com/api/OauthLoginDemo/Login.php");
		GameIAP.getInstance().setListener(m_iapListener);
		GameUser.getInstance().setListener(m_userListener);

		AdTrackingAndroid.getInstance().startTracking(activity);
	}

	/**
	 * Notifies the plugin wrapper first, then releases the SDK.
	 */
	public void onDestroy() {
		PluginWrapper.onDestroy();

		Game.getInstance().release();
	}

	/**
	 * This and the following lifecycle methods only forward the activity event of the same name to
	 * PluginWrapper; PluginManager calls them.
	 */
	protected void onStart() {
		PluginWrapper.onStart();
	}

	public void onStop() {
		PluginWrapper.onStop();
	}

	public void onPause() {
		PluginWrapper.onPause();
	}

	public void onResume() {
		PluginWrapper.onResume();
	}

	public void onRestart() {
		PluginWrapper.onRestart();
	}

	protected void onSaveInstanceState(Bundle outState) {
		PluginWrapper.onSaveInstanceState(outState);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		PluginWrapper.onRestoreInstanceState(savedInstanceState);
	}

	public void onNewIntent(Intent pIntent) {
		PluginWrapper.onNewIntent(pIntent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent pData) {
		PluginWrapper.onActivityResult(requestCode, resultCode, pData);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		PluginWrapper.onConfigurationChanged(newConfig);
	}

	public void onBackPressed() {
		PluginWrapper.onBackPressed();
	}

	/**
	 * Setting null stops payment callbacks to JavaScript. The name is inserted into the generated
	 * script without escaping.
	 */
	public static void setIAPJsCallback(String cb) {
		m_iapJSCallback = cb;
	}

	/**
	 * Setting null stops user callbacks to JavaScript, but code 0 still restarts the game.
	 */
	public static void setUserJsCallback(String cb) {
		m_userJSCallback = cb;
	}
}
