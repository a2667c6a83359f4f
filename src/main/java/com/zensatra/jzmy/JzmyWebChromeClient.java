/*
 * WebChromeClient for the game WebView that routes JavaScript prompt() calls to JsCallJava and
 * hands the reply back to the page, giving page script a synchronous call into Java. Window-open
 * requests become new WebViews set up by MainActivity.initWebSettings and stacked through
 * pushWebView. It also doubles the app cache quota on demand, sends console output to LogKit and
 * lazily loads a default video poster.
 */
package com.zensatra.jzmy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.zensatra.jzmy.js.JsCallJava;
import com.zensatra.jzmy.kit.LogKit;

public class JzmyWebChromeClient extends WebChromeClient {
    private JsCallJava mJsCallJava;
    private Bitmap mDefaultVideoPoster=null;
    private MainActivity mContext=null;
    public JzmyWebChromeClient(MainActivity context) {
        mContext=context;

        mJsCallJava = new JsCallJava();
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        if(mDefaultVideoPoster==null)
        {
            // Decoded once and cached, so later calls return the same bitmap.
            mDefaultVideoPoster= BitmapFactory.decodeResource(mContext.getResources(),1);
        }
        return mDefaultVideoPoster;
    }
    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice what is required, e.g. a need of 1,000,000 bytes gives a 2,000,000 byte
        // quota.
        quotaUpdater.updateQuota(requiredStorage * 2);
    }
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView newWebView = new WebView(mContext);
        MainActivity.initWebSettings(newWebView);
        mContext.pushWebView(newWebView);
        // The transport carried by the message must get the new WebView before sendToTarget
        // delivers it. Returning true tells WebView that a window was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogKit.debug("ConsoleMessage "+consoleMessage.message() + " -- From line "
                + consoleMessage.lineNumber() + " of "
                + consoleMessage.sourceId());
        // Returning true marks the message as handled, so WebView does not also log it itself.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The prompt message is the call payload. Confirming with JsCallJava's reply makes that
        // reply the return value of prompt() in the page, and returning true suppresses the native
        // dialog.
        result.confirm(mJsCallJava.call(view, message));
        return true;
    }


}
