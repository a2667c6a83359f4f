/*
 * Stand-in for the channel game SDK's call parameter (the real SDK is not available here).
 * Its text is the value it holds, a map as JSON.
 */
package com.game.framework.java;

import org.json.JSONObject;

import java.util.Map;

public class GameParam {
    private final Object value;

    public GameParam(Map<String, String> value) {
        this.value = value == null ? null : new JSONObject(value);
    }

    public GameParam(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
