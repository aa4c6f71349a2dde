package com.tencent.odk.player.client.util;

import com.tencent.odk.player.LogCallback;

/**
 * The player statistics SDK's log, passed to the app's LogCallback once one is set.
 */
public class StatLogger {

    private static final String TAG = "OdkStat";
    private static volatile LogCallback sCallback;

    public static void setLogCallback(LogCallback callback) {
        sCallback = callback;
    }

    public static void debug(String msg) {
        LogCallback c = sCallback;
        if (c != null) {
            c.onDebug(TAG, msg);
        }
    }

    public static void warn(String msg) {
        LogCallback c = sCallback;
        if (c != null) {
            c.onWarn(TAG, msg);
        }
    }

    public static void error(String msg) {
        LogCallback c = sCallback;
        if (c != null) {
            c.onError(TAG, msg);
        }
    }

    public static void exception(String msg, Throwable t) {
        error(msg + ": " + t);
    }
}
