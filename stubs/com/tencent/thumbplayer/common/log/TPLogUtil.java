// Stand-in for the thumbplayer SDK's TPLogUtil: the thumbplayer SDK log.
package com.tencent.thumbplayer.common.log;

import android.util.Log;

/** The thumbplayer SDK's log, written to the Android log. */
public class TPLogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
