/*
 * Checks the rules beneath the features: settings read from application meta-data, resource
 * naming, MIME types and the file cache in SaveRes, and JSON and IP parsing in JzmySystemKit. It
 * also checks how GameAndroid maps SDK result codes to page callbacks, and how operations and
 * platform reports answer bad input. Meta-data is changed through the package manager shadow
 * before launch(), so the app reads it on start. The SDK listeners are reached by reflection on
 * GameAndroid's private fields.
 */
package com.zensatra.jzmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.game.framework.java.GameListener;
import com.zensatra.jzmy.kit.JzmySystemKit;
import com.zensatra.jzmy.plugin.GameAndroid;
import com.zensatra.jzmy.plugin.JzAdTracking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** The rules and branches that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppHarness {

    /**
     * Returns the mutable meta-data bundle the app reads; changes must come before launch() to
     * take effect.
     */
    private static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * Reads a private listener field of the GameAndroid instance, so result codes can be fed
     * straight to it.
     */
    private static GameListener listener(String name) throws Exception {
        Field field = GameAndroid.class.getDeclaredField(name);
        field.setAccessible(true);
        return (GameListener) field.get(GameAndroid.getInstance());
    }

    @Test
    public void appUrlComesFromSettings() {
        // An ad_id of X42 adds ?ad_id=42 to the default URL; in this case the leading X is
        // dropped.
        metaData().putString("ad_id", "X42");
        launch();
        assertEquals(main.getString(R.string.app_url) + "?ad_id=42", lastUrl());

        // An app_url entry replaces the default address entirely.
        metaData().putString("app_url", "http://localhost:18431/other.html");
        launch();
        assertEquals("http://localhost:18431/other.html", lastUrl());
    }

    @Test
    public void customParamReadsBooleanKeysAsBooleans() {
        // Only a value stored as a real boolean reads as "true". The text "true" under is_text
        // reads as "false", as does the absent appsdk, while the absent key missing reads as
        // empty.
        metaData().putBoolean("is_debug", true);
        metaData().putString("is_text", "true");
        metaData().putString("channel", "c1");
        launch();
        assertEquals("true", JzmySystemKit.getCustomParam("is_debug"));
        assertEquals("false", JzmySystemKit.getCustomParam("is_text"));
        assertEquals("false", JzmySystemKit.getCustomParam("appsdk"));
        assertEquals("c1", JzmySystemKit.getCustomParam("channel"));
        assertEquals("", JzmySystemKit.getCustomParam("missing"));
    }

    @Test
    public void resourceNamesAndTypes() {
        String url = "http://localhost/jzmy/resource/a/b.png?v=3";
        // The path runs from jzmy/ through the last slash. The name keeps the query, so each
        // version gets its own cache file.
        assertEquals("jzmy/resource/a/", SaveRes.getResPath(url));
        assertEquals("b.png?v=3", SaveRes.getResName(url));
        assertEquals("image/x-png", SaveRes.getMimeType(url));
        assertEquals("image/jpeg", SaveRes.getMimeType("http://h/jzmy/a.jpg"));
        assertEquals("text/javascript", SaveRes.getMimeType("http://h/jzmy/main.js"));
        assertEquals("text/xml", SaveRes.getMimeType("http://h/jzmy/skin.exml"));
        assertEquals("application/json", SaveRes.getMimeType("http://h/jzmy/cfg.json"));
        // An html URL gets no type, so the lookup returns null.
        assertNull(SaveRes.getMimeType("http://h/jzmy/index.html"));
        assertEquals("audio/mpeg", SaveRes.getMimeType("http://h/jzmy/bgm.mp3"));
        // Only the two types used for bundled images qualify; plain image/png does not.
        assertTrue(SaveRes.checkBaseAssetImg("image/x-png"));
        assertTrue(SaveRes.checkBaseAssetImg("image/jpeg"));
        assertFalse(SaveRes.checkBaseAssetImg("image/png"));
    }

    @Test
    public void bundledAssetKeyKeepsTheQuery() {
        launch();
        String path = "jzmy/resource/texture/them/login/choose_server1.png";
        // The bundled lookup matches the full key including its query: only ?vsn=1 is found, and
        // neither another version nor the bare path is.
        assertNotNull(SaveRes.getBaseAssets(main, path + "?vsn=1"));
        assertNull(SaveRes.getBaseAssets(main, path + "?vsn=2"));
        assertNull(SaveRes.getBaseAssets(main, path));
    }

    @Test
    public void fileCacheRules() throws Exception {
        launch();
        File dir = new File(main.getFilesDir(), "jzmy/img");
        // An empty file counts as missing, and a path that climbs out of the files directory with
        // .. is refused.
        write(new File(dir, "empty.png"), "");
        assertNull(SaveRes.getCacheRes(main, "jzmy/img/", "empty.png"));
        write(new File(main.getFilesDir().getParentFile(), "outside.png"), "x");
        assertNull(SaveRes.getCacheRes(main, "jzmy/../../", "outside.png"));

        // Saving b.png?v=3 deletes the other copies of b.png, with or without a query. It keeps
        // ab.png?v=1, whose name only ends the same way.
        File plain = write(new File(dir, "b.png"), "1");
        File older = write(new File(dir, "b.png?v=2"), "2");
        File sibling = write(new File(dir, "ab.png?v=1"), "3");
        serve("/jzmy/img/b.png", "200", "PNG");
        new SaveRes(main, serverUrl("/jzmy/img/b.png?v=3")).doInBackground();
        assertFalse(plain.exists());
        assertFalse(older.exists());
        assertTrue(sibling.exists());
        assertEquals("PNG", new String(readAll(SaveRes.getCacheRes(main, "jzmy/img/", "b.png?v=3")), "UTF-8"));

        // The handler declares 100 bytes but sends 10 and closes, so the download comes up short
        // and nothing is cached.
        server.createContext("/jzmy/img/cut.png", exchange -> {
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write("0123456789".getBytes("UTF-8"));
            exchange.close();
        });
        new SaveRes(main, serverUrl("/jzmy/img/cut.png")).doInBackground();
        assertNull(SaveRes.getCacheRes(main, "jzmy/img/", "cut.png"));
    }

    @Test
    public void webInfoParsingAndIpCache() throws Exception {
        // Unicode escapes in the web info text are decoded into the map values.
        Map<String, String> info = JzmySystemKit.parseWebInfo("{\"ip\":\"198.51.100.7\",\"city\":\"\\u5317\\u4eac\"}");
        assertEquals("198.51.100.7", info.get("ip"));
        assertEquals("\u5317\u4eac", info.get("city"));

        // Null and malformed JSON both give null, and a number comes back as its text.
        assertNull(JzmySystemKit.getJsonMap((String) null));
        assertNull(JzmySystemKit.getJsonMap("{bad"));
        assertEquals("5", JzmySystemKit.getJsonMap("{\"n\":5}").get("n"));

        launch();
        JzmySystemKit.IP = null;
        serve("/ip", "200", "{\"ip\":\"198.51.100.8\",\"isp\":\"\"}");
        // A failed lookup returns null and caches nothing. A success is kept in IP, so the later
        // call to a missing path answers from memory without sending a request.
        assertNull(JzmySystemKit.getWebIp(serverUrl("/none")));
        assertEquals("198.51.100.8", JzmySystemKit.getWebIp(serverUrl("/ip")));
        requests.clear();
        assertEquals("198.51.100.8", JzmySystemKit.getWebIp(serverUrl("/none")));
        assertTrue(requests.isEmpty());
    }

    @Test
    public void userResultsReachThePage() throws Exception {
        launch();
        // Each row gives the result code, the event name and the status word. The payload passes
        // through as the escaped third argument.
        GameAndroid.setUserJsCallback("cb");
        GameListener user = listener("m_userListener");
        Object[][] cases = {
                {2, "login", "Success"}, {4, "login", "Fail"}, {6, "login", "Cancel"},
                {7, "logout", "Success"}, {8, "logout", "Fail"}, {9, "platform_enter", "Success"},
                {10, "platform_enter", "Cancel"}, {19, "exit", "Success"}, {13, "antiAddictionQuery", "Success"},
                {15, "account_switch", "Success"}, {16, "account_switch", "Fail"},
        };
        for (Object[] c : cases) {
            user.onCallBack((Integer) c[0], "p" + c[0]);
            assertEquals("javascript:cb(\"" + c[1] + "\", \"" + c[2] + "\", \"p" + c[0] + "\");", lastUrl());
        }
        // Quotes and backslashes in the payload are escaped once more for the JS string, while
        // getLoginData keeps the raw text. Code 7, logout, then clears it.
        user.onCallBack(2, "{\"a\":\"x\\\\y\"}");
        assertEquals("javascript:cb(\"login\", \"Success\", \"{\\\"a\\\":\\\"x\\\\\\\\y\\\"}\");", lastUrl());
        assertEquals("{\"a\":\"x\\\\y\"}", GameAndroid.getLoginData());
        user.onCallBack(7, "out");
        assertNull(GameAndroid.getLoginData());
        // An unknown code loads nothing, so the last URL is still the logout call.
        user.onCallBack(99, "none");
        assertTrue(lastUrl().endsWith("\"out\");"));
    }

    @Test
    public void iapResultsReachThePage() throws Exception {
        launch();
        GameAndroid.setIAPJsCallback("pay");
        GameListener iap = listener("m_iapListener");
        // IAP callbacks take only the status and the payload, with the payload's quotes escaped.
        Object[][] cases = {{0, "Success"}, {4, "Fail"}, {2, "Cancel"}, {3, "NetworkError"}, {31000, "RequestAllProductsSuccess"}};
        for (Object[] c : cases) {
            iap.onCallBack((Integer) c[0], "a\"b");
            assertEquals("javascript:pay(\"" + c[1] + "\", \"a\\\"b\");", lastUrl());
        }
        // An unknown code loads nothing, so the last URL stays the previous row's call.
        iap.onCallBack(99, "none");
        assertTrue(lastUrl().startsWith("javascript:pay(\"RequestAllProductsSuccess\""));
    }

    @Test
    public void operationsAnswerFalseOnBadInput() {
        launch();
        // Operations that need params answer r false when the params are missing, malformed or
        // null. A literal undefined does not break isInitGame, and an unknown operation answers r
        // true.
        assertEquals("{\"r\":false}", appstore.gameOperation("payment"));
        assertEquals("{\"r\":false}", appstore.gameOperation("login", "{bad"));
        assertEquals("{\"r\":false}", appstore.gameOperation("login", null, "fn"));
        assertEquals("{\"r\":true,\"isInitGame\":true}", appstore.gameOperation("isInitGame", "undefined", "undefined"));
        assertEquals("{\"r\":true}", appstore.gameOperation("unknown"));
        assertEquals("{\"r\":false}", appstore.adTrackOperation("onLoginAdTrack"));
        assertEquals("{\"r\":false}", appstore.adTrackOperation("onLoginAdTrack", "{bad"));
    }

    @Test
    public void platformReportErrors() throws Exception {
        launch();
        serve("/ok", "200", "x");
        String missing = serverUrl("/missing");
        // A missing path answers error_send fail. Once the server is stopped and the connection
        // fails, the answer starts with exception_.
        assertEquals("error_send fail", JzAdTracking.sendPlatform(missing));
        server.stop(0);
        server = null;
        assertTrue(JzAdTracking.sendPlatform(missing).startsWith("exception_"));
    }
}
