// Stand-in for the Hippy engine's LogUtils: logs through the listener the host sets, else android.util.Log.
package com.tencent.mtt.hippy.utils;

import android.util.Log;

public class LogUtils {

    private static LogListener sListener;

    public static void initLog(LogListener listener) {
        sListener = listener;
    }

    public static void i(String tag, String msg) {
        if (sListener != null) {
            sListener.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sListener != null) {
            sListener.e(tag, msg, tr);
        } else {
            Log.e(tag, msg, tr);
        }
    }
}
