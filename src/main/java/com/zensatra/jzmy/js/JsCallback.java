/*
 * Turns a result into a call of one page function by loading a javascript: URL in its WebView. The
 * view is held only weakly, so a callback kept after the view is gone throws JsCallbackException
 * instead of loading.
 */
package com.zensatra.jzmy.js;

import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * One JavaScript function of the page, called back as fn(success, message, data).
 */
public class JsCallback
{
  private final WeakReference<WebView> mWebView;
  private final String mFunction;

  public JsCallback(WebView view, String function)
  {
    mWebView = new WeakReference<WebView>(view);
    mFunction = function;
  }

  public void apply(boolean success, String message, JSONObject data) throws JsCallbackException
  {
    WebView view = mWebView.get();
    if (view == null)
    {
      throw new JsCallbackException("the WebView of " + mFunction + " is gone");
    }
    // Quoting keeps the message a JS string literal, and null becomes the literal null. Data is
    // appended as its JSON text, so null data also prints as null.
    String text = message == null ? "null" : JSONObject.quote(message);
    view.loadUrl("javascript:" + mFunction + "(" + success + "," + text + "," + data + ");");
  }
}
