package com.zensatra.jzmy.js;

import android.webkit.WebView;

import com.zensatra.jzmy.js.jsobj.JSAdTrack;
import com.zensatra.jzmy.js.jsobj.JSGame;
import com.zensatra.jzmy.js.jsobj.JSLogical;
import com.zensatra.jzmy.js.jsobj.JSPlatform;
import com.zensatra.jzmy.kit.LogKit;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The prompt() bridge. The page sends a JSON envelope as the prompt's text:
 * {"obj":"JSGame","msg":{"opType":"login",...},"callback":"fnName"}.
 * obj is the simple name of a class in js.jsobj, whose static operation(view, msg, callback) runs;
 * callback, when present, names the page's function to call back. The operation's result is the
 * prompt's answer, as text.
 */
public class JsCallJava
{
  private final HashMap<String, Method> mMethods = new HashMap<String, Method>();

  public JsCallJava()
  {
    Class<?>[] classes = {JSGame.class, JSLogical.class, JSAdTrack.class, JSPlatform.class};
    for (Class<?> c : classes)
    {
      try
      {
        mMethods.put(c.getSimpleName(), c.getMethod("operation", WebView.class, JSONObject.class, JsCallback.class));
      }
      catch (NoSuchMethodException e)
      {
        LogKit.debug("JsCallJava " + e.toString());
      }
    }
  }

  /**
   * Returns null when there is no result, or when the text names no known object or is not JSON.
   */
  public String call(WebView view, String jsonStr)
  {
    try
    {
      JSONObject envelope = new JSONObject(jsonStr);
      Method method = mMethods.get(envelope.optString("obj"));
      if (method == null)
      {
        return null;
      }
      String fn = envelope.optString("callback");
      JsCallback callback = "".equals(fn) ? null : new JsCallback(view, fn);
      Object result = method.invoke(null, view, envelope.getJSONObject("msg"), callback);
      return result == null ? null : String.valueOf(result);
    }
    catch (Exception e)
    {
      LogKit.debug("JsCallJava call err " + e.toString());
      return null;
    }
  }
}
