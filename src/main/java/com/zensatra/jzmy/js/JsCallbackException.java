/*
 * Checked exception for callback failures; each construction also logs its message at debug level.
 */
package com.zensatra.jzmy.js;

import com.zensatra.jzmy.kit.LogKit;

public class JsCallbackException extends Exception
{
  public JsCallbackException(String message)
  {
      super(message);
      LogKit.debug("exception=" + message);
  }
}
