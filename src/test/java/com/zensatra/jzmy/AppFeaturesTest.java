/*
 * Drives the launched app through each feature with Robolectric. Every test first calls launch()
 * from AppHarness, then plays the page's part by calling the WebView's clients and the two
 * JavaScript interfaces directly. Results are checked through the last loaded URL, view
 * visibility, started intents and the lines logged under the GameSDK tag. Some tests start a local
 * HTTP server with serve() and read the request paths it records. Tests that depend on the cached
 * public IP clear JzmySystemKit.IP first.
 */
package com.zensatra.jzmy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.game.framework.java.GameIAP;
import com.zensatra.jzmy.kit.JzmySystemKit;
import com.zensatra.jzmy.plugin.GameAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** One test for each feature of the app, from its start. */
@RunWith(RobolectricTestRunner.class)
public class AppFeaturesTest extends AppHarness {

    /** Keeps what the app asks of WebView's contents debugging. */
    @Implements(WebView.class)
    public static class DebuggingShadowWebView extends ShadowWebView {
        /**
         * Stays null until the app calls the setter, so comparing with Boolean.FALSE also fails
         * when the call never happened.
         */
        static Boolean debugging;

        /**
         * Stands in for WebView's static method while this shadow is active and only records the
         * flag.
         */
        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingShadowWebView.class)
    public void launchInitsSdkAndLoadsGameUrl() {
        launch();
        // The SDK init call must have been logged with an https address as its argument.
        assertTrue(sdkLog().contains("Game.init  https://"));
        assertEquals(main.getString(R.string.app_url), lastUrl());
        // The check is for FALSE, not null: the app must have explicitly turned WebView contents
        // debugging off.
        assertEquals(Boolean.FALSE, DebuggingShadowWebView.debugging);
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertTrue(GameAndroid.isInitGame());
        // Both interfaces were found on the WebView under the names android and appstore, as
        // launch() looks them up.
        assertTrue(android != null && appstore != null);
    }

    @Test
    public void errorPageAndReload() {
        launch();
        String url = lastUrl();
        // Simulates a failed load of the current page, which swaps the game view for the
        // disconnect view.
        viewClient().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", url);
        View disconnect = main.findViewById(R.id.disconnectView);
        assertEquals(View.VISIBLE, disconnect.getVisibility());
        assertEquals(View.INVISIBLE, webView.getVisibility());

        // Reload loads the same URL again and swaps the two views back.
        main.findViewById(R.id.btnReload).performClick();
        assertEquals(url, lastUrl());
        assertEquals(View.INVISIBLE, disconnect.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        // The app clears history and resets needClearHistory only once the reloaded page updates
        // history.
        viewClient().doUpdateVisitedHistory(webView, url, false);
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
        assertFalse(main.needClearHistory);
    }

    @Test
    public void linkRouting() {
        launch();
        final WebViewClient client = viewClient();
        // An ordinary http(s) link stays in the WebView, so the method returns false. A tel: link
        // is handed to an ACTION_VIEW intent, so it returns true.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://localhost/next.html"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("tel:10086"), view.getData());

        final boolean[] cancelled = {false};
        // An SSL error must lead to cancel(), which the anonymous handler records in the flag
        // array.
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);

        assertTrue(exits(() -> client.shouldOverrideUrlLoading(webView, "jsb://closeWebView")));
        assertTrue(main.isFinishing());
    }

    @Test
    public void popupsAndBackKey() {
        launch();
        RelativeLayout root = main.findViewById(R.id.rootLayout);
        // The transport carries the new WebView back to the caller through the message, as WebView
        // does when it asks the chrome client for a popup.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // Returning true means the app created the popup, which it adds to the root layout.
        assertTrue(chromeClient().onCreateWindow(webView, false, true, msg));
        WebView popup = transport.getWebView();
        assertSame(root, popup.getParent());
        // Keys other than back are not consumed and leave the popup in place.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertSame(root, popup.getParent());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While the popup has history, back navigates the popup instead of closing it.
        shadowOf(popup).setCanGoBack(true);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(popup).getGoBackInvocations());
        shadowOf(popup).setCanGoBack(false);
        // With no history left, back removes the popup from the layout and destroys it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(popup.getParent());
        assertTrue(shadowOf(popup).wasDestroyCalled());

        String gameUrl = lastUrl();
        // Without a popup, the first back press only shows the exit hint toast and loads nothing.
        // The second press asks the page to run its exit listener.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(gameUrl, lastUrl());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("javascript:Main.instance.exitListener()", lastUrl());
    }

    @Test
    public void resourceCache() throws Exception {
        launch();
        // A jzmy/resource URL whose file is bundled is answered from the assets under base/. The
        // png is reported as image/x-png.
        WebResourceResponse asset = viewClient().shouldInterceptRequest(webView,
                "http://localhost/jzmy/resource/texture/them/login/login.png");
        assertEquals("image/x-png", asset.getMimeType());
        assertArrayEquals(readAll(main.getAssets().open("base/login.png")), readAll(asset.getData()));

        // The server matches by path prefix, so the query string in the request does not matter.
        serve("/jzmy/data/cfg.json", "200", "{\"a\":1}");
        File dir = new File(main.getFilesDir(), "jzmy/data");
        dir.mkdirs();
        // A cached copy of the same file under another query version, which saving the new version
        // must delete.
        File older = new File(dir, "cfg.json?v=1");
        try (FileOutputStream out = new FileOutputStream(older)) {
            out.write('x');
        }
        String url = serverUrl("/jzmy/data/cfg.json?v=2");
        // The first request for an uncached file returns null, so the WebView loads it from the
        // network while the file is downloaded into the cache.
        assertNull(viewClient().shouldInterceptRequest(webView, url));
        File cached = new File(dir, "cfg.json?v=2");
        // Polls up to 100 times at 50 ms, about 5 s in all, until the 7-byte body {"a":1} is on
        // disk. Each round runs the queued main-looper tasks so the download's follow-up work can
        // run.
        for (int i = 0; i < 100 && cached.length() < 7; i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(older.exists());
        // The second request is served from the local file, with its type taken from the .json
        // extension.
        WebResourceResponse local = viewClient().shouldInterceptRequest(webView, url);
        assertEquals("application/json", local.getMimeType());
        assertEquals("{\"a\":1}", new String(readAll(local.getData()), "UTF-8"));

        // Cache lookups apply only to URLs under the current prefix. The finally block restores
        // jzmy/ even when the assertion fails.
        try {
            android.setCachePrefix("other/");
            assertNull(viewClient().shouldInterceptRequest(webView, url));
        } finally {
            android.setCachePrefix("jzmy/");
        }
    }

    @Test
    public void signIn() {
        launch();
        // Registers onUser as the page function for user events. Later operations report to it by
        // loading a javascript: URL.
        appstore.gameOperation("setUserJsCallback", "{\"cb\":\"onUser\"}");
        assertEquals("{\"r\":true}", appstore.gameOperation("login"));
        String uid = GameAndroid.getUserID();
        // User events pass the payload as a JSON string literal, so its quotes arrive escaped
        // inside the third argument.
        assertEquals("javascript:onUser(\"login\", \"Success\", \"{\\\"user_id\\\":\\\"" + uid + "\\\"}\");", lastUrl());
        assertEquals("{\"r\":true,\"isLogined\":true}", appstore.gameOperation("isLogined"));
        assertEquals("{\"r\":true,\"getUserID\":\"" + uid + "\"}", appstore.gameOperation("getUserID"));
        assertTrue(appstore.gameOperation("loginData").contains(uid));

        // Logout clears the login data, so loginData then answers with r alone.
        appstore.gameOperation("logout");
        assertEquals("javascript:onUser(\"logout\", \"Success\", \"{}\");", lastUrl());
        assertEquals("{\"r\":true,\"isLogined\":false}", appstore.gameOperation("isLogined"));
        assertEquals("{\"r\":true}", appstore.gameOperation("loginData"));

        // login_info reports the given server back to the page inside the escaped payload.
        appstore.gameOperation("login_info", "{\"server\":\"s1\"}");
        assertTrue(lastUrl(), lastUrl().contains("\\\"server\\\":\\\"s1\\\""));
        // An account switch reports under the account_switch event and carries the current user
        // id.
        appstore.gameOperation("accountSwitch");
        assertTrue(lastUrl().startsWith("javascript:onUser(\"account_switch\", \"Success\", "));
        assertTrue(lastUrl().contains(GameAndroid.getUserID()));
    }

    @Test
    public void payment() {
        launch();
        appstore.gameOperation("setIAPJsCallback", "{\"cb\":\"onPay\"}");
        // With the default pay result, the purchase reaches the SDK with its params as a map. The
        // page hears Fail, with the product as the payload; IAP callbacks take only two arguments.
        appstore.gameOperation("payment", "{\"Product_Id\":\"p1\"}");
        assertTrue(sdkLog().contains("GameIAP.payForProduct stub_iap {Product_Id=p1}"));
        assertEquals("javascript:onPay(\"Fail\", \"{\\\"Product_Id\\\":\\\"p1\\\"}\");", lastUrl());

        // After pay result 7, the next payment shows a dialog, and its positive button resets the
        // pay state.
        GameIAP.getInstance().setPayResult(7);
        appstore.gameOperation("payment", "{\"Product_Id\":\"p2\"}");
        // The dialog is shown through the main looper, so queued tasks must run before it can be
        // found.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(sdkLog().contains("GameIAP.resetPayState"));
        // After the reset, a payment reports Fail again, as it does with the default result.
        appstore.gameOperation("payment", "{\"Product_Id\":\"p3\"}");
        assertTrue(lastUrl().startsWith("javascript:onPay(\"Fail\""));

        // A product list request reports back with the comma-joined ids unchanged.
        GameAndroid.requestAllProducts("p1,p2");
        assertEquals("javascript:onPay(\"RequestAllProductsSuccess\", \"{\\\"Product_Ids\\\":\\\"p1,p2\\\"}\");", lastUrl());
    }

    @Test
    public void platformFunctions() {
        launch();
        // Operations that only forward to the SDK are checked by their callFunction log lines.
        // showToolBar passes its place as a number, and operations without params pass null.
        appstore.gameOperation("setUserJsCallback", "{\"cb\":\"onUser\"}");
        assertEquals("{\"r\":true}", appstore.gameOperation("enterPlatform"));
        assertEquals("javascript:onUser(\"platform_enter\", \"Success\", \"{}\");", lastUrl());
        appstore.gameOperation("antiAddictionQuery");
        assertEquals("javascript:onUser(\"antiAddictionQuery\", \"Success\", \"{}\");", lastUrl());
        appstore.gameOperation("openServiceCenter", "{\"q\":\"help\"}");
        appstore.gameOperation("showToolBar", "{\"place\":2}");
        appstore.gameOperation("hideToolBar");
        appstore.gameOperation("realNameRegister");
        appstore.gameOperation("submitLoginGameRole", "{\"Role_Id\":\"r1\"}");
        String log = sdkLog();
        assertTrue(log.contains("callFunction openServiceCenter {\"q\":\"help\"}"));
        assertTrue(log.contains("callFunction showToolBar 2"));
        assertTrue(log.contains("callFunction hideToolBar null"));
        assertTrue(log.contains("callFunction realNameRegister null"));
        assertTrue(log.contains("callFunction submitLoginGameRole {\"Role_Id\":\"r1\"}"));

        // exit answers with exit true and also tells the page through onUser.
        assertEquals("{\"r\":true,\"exit\":true}", appstore.gameOperation("exit"));
        assertEquals("javascript:onUser(\"exit\", \"Success\", \"{}\");", lastUrl());
        assertEquals("{\"r\":true,\"getChannelID\":\"stub\"}", appstore.gameOperation("getChannelID"));
        assertEquals("{\"r\":true,\"getFrameworkVersion\":\"stub-1.0\"}", appstore.gameOperation("getFrameworkVersion"));
        assertEquals("{\"r\":true,\"isInitGame\":true}", appstore.gameOperation("isInitGame"));
        assertTrue(appstore.isAppStore());
        // Malformed params JSON makes the operation answer r false instead of throwing.
        assertEquals("{\"r\":false}", appstore.gameOperation("showToolBar", "{place"));

        // GameExit finishes the activity and reaches the process exit.
        assertTrue(exits(() -> appstore.gameOperation("GameExit")));
        assertTrue(main.isFinishing());
    }

    @Test
    public void adTracking() {
        launch();
        // Events arrive by three routes: direct interface calls, adTrackOperation with JSON
        // params, and a prompt() envelope sent to JSAdTrack.
        android.onRegisterAdTrack("u1");
        android.onCreateRoleAdTrack("u1", "r1", "Hero");
        android.onLoginAdTrack("u1", "r1", "Hero");
        android.onLevelUpAdTrack("u1", "r1", "Hero", 5);
        android.onStartPayAdTrack("u1", "o1", "6", "CNY", "wx", "t1");
        android.onPayAdTrack("u1", "o1", "6", "CNY", "wx", "t1");
        assertEquals("{\"r\":true}", appstore.adTrackOperation("onPayAdTrack", "{\"User_Id\":\"u2\",\"Order_Id\":\"o2\"}"));
        prompt("{\"obj\":\"JSAdTrack\",\"msg\":{\"opType\":\"onCreateRoleAdTrack\",\"User_Id\":\"u3\",\"Role_Id\":\"r3\",\"Role_Name\":\"Mage\"}}");

        // Each expected event is found by its leading text, scanning forward, so the events must
        // appear in this order. Every field is then checked by containment, which does not depend
        // on the order of fields within a line.
        String[] lines = sdkLog().split("\n");
        String[][] expected = {
                {"GameAdTracking.onRegister u1"},
                {"GameAdTracking.trackEvent onCreateRole ", "User_Id=u1", "Role_Id=r1", "Role_Name=Hero"},
                {"GameAdTracking.onLogin ", "User_Id=u1", "Role_Id=r1", "Role_Name=Hero"},
                {"GameAdTracking.trackEvent onLevelUp ", "Level=5", "Role_Id=r1"},
                {"GameAdTracking.trackEvent onStartToPay ", "Order_Id=o1", "Currency_Amount=6", "Currency_Type=CNY", "Payment_Type=wx", "Payment_Time=t1"},
                {"GameAdTracking.onPay ", "User_Id=u1", "Order_Id=o1", "Payment_Time=t1"},
                {"GameAdTracking.onPay ", "User_Id=u2", "Order_Id=o2"},
                {"GameAdTracking.trackEvent onCreateRole ", "User_Id=u3", "Role_Id=r3", "Role_Name=Mage"},
        };
        int at = 0;
        for (String[] event : expected) {
            // Skips unrelated log lines. The index only moves forward, so a line before the last
            // match is never used again.
            while (at < lines.length && !lines[at].startsWith(event[0])) {
                at++;
            }
            assertTrue("missing " + event[0], at < lines.length);
            for (String field : event) {
                assertTrue(lines[at], lines[at].contains(field));
            }
            // Moving past the matched line keeps two events with the same prefix, such as the two
            // onPay lines, from matching one line.
            at++;
        }
    }

    @Test
    public void deviceAndAppInfo() {
        launch();
        // The permission and the TelephonyManager shadow values must be set before the getters
        // read them.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("dev-1");
        shadowOf(phone).setLine1Number("5550100");
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-1");

        assertEquals(Build.VERSION.SDK_INT, android.getBuildLevel());
        assertEquals(Build.VERSION.RELEASE, android.getBuildVersion());
        assertEquals(Build.MODEL, android.getPhoneModel());
        assertEquals(Build.BRAND, android.getPhoneBrand());
        assertEquals("dev-1", android.getDeviceId());
        assertEquals("aid-1", android.getAndroidId());
        assertEquals("5550100", android.getNativePhoneNumber());
        assertEquals(android.getLocalIpAddress(), android.getHostIpAddress());
        String mac = android.getLocalMacAddressFromIp();
        // The MAC may be null here; when present it must be 12 upper-case hex digits without
        // separators.
        assertTrue(mac, mac == null || mac.matches("[0-9A-F]{12}"));
        assertEquals(1, android.getVersion());
        assertEquals("1.0", android.getVersionName());
        // A custom param with no setting reads as an empty string.
        assertEquals("", android.getCustomParam("channel"));

        // The same values come back through the prompt bridge as the answer text, so getVersion's
        // int 1 becomes "1".
        assertEquals("dev-1", prompt("{\"obj\":\"JSLogical\",\"msg\":{\"opType\":\"getDeviceId\"}}"));
        assertEquals("aid-1", prompt("{\"obj\":\"JSLogical\",\"msg\":{\"opType\":\"getAndroidId\"}}"));
        assertEquals("1", prompt("{\"obj\":\"JSLogical\",\"msg\":{\"opType\":\"getVersion\"}}"));
        assertEquals(mac, prompt("{\"obj\":\"JSLogical\",\"msg\":{\"opType\":\"getLocalMacAddressFromIp\"}}"));
        assertEquals("", prompt("{\"obj\":\"JSLogical\",\"msg\":{\"opType\":\"getCustomParam\",\"msg\":\"channel\"}}"));
    }

    @Test
    public void netIpAndPlatformReport() throws Exception {
        launch();
        // Clears the cached public IP, so getNetIpAddress must ask the server at the ip_url port.
        JzmySystemKit.IP = null;
        serve("/ip", "200", "{\"ip\":\"198.51.100.7\"}", "/report", "200", "done");
        assertEquals("198.51.100.7", android.getNetIpAddress());
        // On success, sendPlatform returns the response body prefixed with ok_.
        assertEquals("ok_done", android.sendPlatform(serverUrl("/report?x=1")));

        // sendThreadPlatform fills the empty ip= of both the URL and the sign text with the
        // looked-up IP. It appends the MD5 of the filled sign text as sign, and the test reads the
        // result from the request queue.
        prompt("{\"obj\":\"JSPlatform\",\"msg\":{\"opType\":\"sendThreadPlatform\",\"urlStr\":\""
                + serverUrl("/report?ip=&uid=9") + "\",\"sign\":\"ip=&uid=9&key=k\"}}");
        String request;
        // Drains recorded paths, waiting up to 10 s each, until the report arrives, since the /ip
        // lookup can come first. A timeout yields null, which ends the loop and fails the
        // assertion.
        do {
            request = requests.poll(10, TimeUnit.SECONDS);
        } while (request != null && !request.startsWith("/report?ip="));
        // md5("ip=198.51.100.7&uid=9&key=k")
        assertEquals("/report?ip=198.51.100.7&uid=9&sign=5fba55293423eebde82b210d8147ed1f", request);
    }

    @Test
    public void promptBridge() {
        launch();
        // A known object answers with its result as text. A prompt that names a callback answers
        // null and loads that function with true, a null message and empty data.
        assertEquals("true", prompt("{\"obj\":\"JSGame\",\"msg\":{\"opType\":\"isInitGame\"}}"));
        assertNull(prompt("{\"obj\":\"JSLogical\",\"msg\":{\"opType\":\"setCachePrefix\",\"msg\":\"jzmy/\"},\"callback\":\"done\"}"));
        assertEquals("javascript:done(true,null,{});", lastUrl());
        // An unknown obj and text that is not JSON are both still answered, with null, rather than
        // left unanswered.
        assertNull(prompt("{\"obj\":\"JSNothing\",\"msg\":{\"opType\":\"isInitGame\"}}"));
        assertNull(prompt("isInitGame"));
    }

    @Test
    public void lifecycleReachesSdk() {
        launch();
        // Each lifecycle step the activity sees must reach the SDK's PluginWrapper, which is
        // checked afterwards by its log line. onActivityResult logs its request code and
        // RESULT_OK, which is -1.
        controller.pause().stop().restart().start().resume();
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        main.onRestoreInstanceState(state);
        controller.newIntent(new Intent("next"));
        main.onActivityResult(1, Activity.RESULT_OK, null);
        main.onConfigurationChanged(new Configuration(main.getResources().getConfiguration()));
        main.onBackPressed();
        // Destroying the activity must also release the Game SDK.
        controller.destroy();
        String log = sdkLog();
        for (String call : new String[]{"onPause", "onStop", "onRestart", "onStart", "onResume", "onSaveInstanceState",
                "onRestoreInstanceState", "onNewIntent", "onActivityResult 1 -1", "onConfigurationChanged",
                "onBackPressed", "onDestroy"}) {
            assertTrue(call, log.contains("PluginWrapper." + call));
        }
        assertTrue(log.contains("Game.release"));
    }
}
