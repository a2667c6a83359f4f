/*
 * Stand-in for the channel game SDK's result listener (the real SDK is not available here).
 */
package com.game.framework.java;

public interface GameListener {
    void onCallBack(int code, String msg);
}
