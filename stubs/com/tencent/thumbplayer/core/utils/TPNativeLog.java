// Stand-in for the thumbplayer SDK's TPNativeLog: log lines of the native player core.
package com.tencent.thumbplayer.core.utils;

import android.util.Log;

/** Writes the native player core's log lines to the Android log. */
public class TPNativeLog {
    public static void printLog(int level, String tag, String msg) {
        Log.println(level >= Log.VERBOSE && level <= Log.ASSERT ? level : Log.INFO, tag, String.valueOf(msg));
    }
}
