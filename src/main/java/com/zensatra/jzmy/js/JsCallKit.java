/*
 * Helpers that hand a result to a JsCallback, printing the stack trace of a JsCallbackException
 * instead of passing it to the caller.
 */
package com.zensatra.jzmy.js;

import org.json.JSONObject;

public class JsCallKit
{
  public static void invokeJSCallback(JsCallback callback, JSONObject data)
  {
    // The short form reports success with no message.
    invokeJSCallback(callback, true, null, data);
  }
  
  public static void invokeJSCallback(JsCallback callback, boolean success, String message, JSONObject data)
  {
    try
    {
      callback.apply(success, message, data);
    }
    catch (JsCallbackException e)
    {
      e.printStackTrace();
    }
  }
}
