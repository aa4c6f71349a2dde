package com.tencent.qqlivetv.tvplayer;

import app.keys.KeyEventUtils2;

/**
 * The player's key tables under the names the older player code uses.
 */
public class KeyEventCommon extends KeyEventUtils2 {

    public static String getKeyEventName(int keyCode, int action) {
        return buildKeyEventName(keyCode, action);
    }

    public static boolean isFastRewindKey(int keyCode) {
        return isRewindKey(keyCode);
    }
}
