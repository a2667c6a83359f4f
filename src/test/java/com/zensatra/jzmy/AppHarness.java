/*
 * Shared setup for the Robolectric tests. launch() starts the launcher activity, follows the
 * intent it starts into MainActivity, and keeps the activity, its WebView and the two registered
 * JavaScript interfaces in fields. The helpers read what the WebView would show through its
 * shadow, send prompts to the chrome client, run an HTTP server that records each request path in
 * requests, and trap the process exit. launch() must run before any helper that uses main or
 * webView, and serve() before serverUrl().
 */
package com.zensatra.jzmy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.framework.MyActivity;
import com.sun.net.httpserver.HttpServer;
import com.zensatra.jzmy.scriptinterface.JavaScriptInterface;
import com.zensatra.jzmy.scriptinterface.PluginScriptInterface;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/** Starts the app as it starts itself and plays the page by calling what the WebView would. */
public abstract class AppHarness {
    /**
     * try-with-resources closes the stream even when reading fails.
     */
    static byte[] readAll(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    protected ActivityController<MainActivity> controller;
    protected MainActivity main;
    protected WebView webView;
    protected JavaScriptInterface android;
    protected PluginScriptInterface appstore;
    protected HttpServer server;
    protected final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<String>();

    protected void launch() {
        // The app starts from MyActivity, which starts MainActivity. The test builds MainActivity
        // from the captured intent, so it gets the same intent a real start would.
        MyActivity launcher = Robolectric.buildActivity(MyActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Runs the tasks that setup posted to the main looper before the fields are read.
        idle();
        main = controller.get();
        webView = main.getWebView();
        android = (JavaScriptInterface) shadowOf(webView).getJavascriptInterface("android");
        appstore = (PluginScriptInterface) shadowOf(webView).getJavascriptInterface("appstore");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected WebViewClient viewClient() {
        return shadowOf(webView).getWebViewClient();
    }

    protected WebChromeClient chromeClient() {
        return shadowOf(webView).getWebChromeClient();
    }

    protected String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** What reached the SDK stand-in, one line a call. */
    protected static String sdkLog() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameSDK")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /** Sends a prompt() from the page and returns the answer. */
    protected String prompt(String envelope) {
        final List<String> answer = new ArrayList<String>();
        // The listener fires when the client confirms or cancels and stores the result text, which
        // may be null.
        JsPromptResult result = new JsPromptResult(r -> answer.add(((JsPromptResult) r).getStringResult()));
        chromeClient().onJsPrompt(webView, lastUrl(), envelope, "", result);
        // <unanswered> marks a prompt the client never completed, which is different from a null
        // answer.
        return answer.isEmpty() ? "<unanswered>" : answer.get(0);
    }

    /** A server on the port of the ip_url setting, answering each path with status and body. */
    protected void serve(final String... pathStatusBody) throws Exception {
        // Binds to the port of ip_url, so the app's configured IP lookup reaches this server.
        int port = new URL(main.getString(R.string.ip_url)).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            requests.add(uri);
            int status = 404;
            byte[] body = new byte[0];
            // The arguments come in triples of path prefix, status and body. When several prefixes
            // match, the last one wins; an unmatched path gets 404 with no body.
            for (int i = 0; i < pathStatusBody.length; i += 3) {
                if (uri.startsWith(pathStatusBody[i])) {
                    status = Integer.parseInt(pathStatusBody[i + 1]);
                    body = pathStatusBody[i + 2].getBytes(StandardCharsets.UTF_8);
                }
            }
            // A length of -1 tells HttpServer no body follows; a positive length sends a body of
            // exactly that size.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
    }

    protected String serverUrl(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs code that ends the process, stopping it at System.exit; true when it got there. */
    protected static boolean exits(Runnable code) {
        final boolean[] exited = {false};
        SecurityManager previous = System.getSecurityManager();
        // The replacement manager allows every permission, so the code runs as usual. Only an exit
        // is turned into a SecurityException, which ends code.run() at that point.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            code.run();
        } catch (SecurityException e) {
            // the exit, stopped
        } finally {
            // Restores the previous manager so the exit behaves normally again after the call.
            System.setSecurityManager(previous);
        }
        return exited[0];
    }

    /**
     * Stops any server this test started, which frees the port for the next test's serve().
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }
}
