// Stand-in for the older player SDK's QLogUtil: the SDK log, written to the app's listener or the Android log.
package com.tencent.qqlive.mediaplayer.utils;

import android.util.Log;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

/**
 * The older SDK's log. Levels are 10 error, 20 warning, 40 info, 50 debug. Lines go to the app's
 * log listener when one is set, else to the Android log; debug lines only when debug is on.
 */
public class QLogUtil {
    private static volatile TVKSDKMgr.OnLogListener listener;
    private static volatile boolean debugEnable;

    public static void setOnLogLisener(TVKSDKMgr.OnLogListener l) {
        listener = l;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    /** Logs the message from fileName under tag at level; args fill its %-format, or follow it. */
    public static void printTag(String fileName, int line, int level, String tag, String msg, Object... args) {
        StringBuilder sb = new StringBuilder();
        if (fileName != null) sb.append('[').append(fileName).append("] ");
        if (args == null || args.length == 0) {
            sb.append(msg);
        } else if (msg == null || msg.indexOf('%') < 0) {
            sb.append(msg);
            for (Object arg : args) sb.append(' ').append(arg);
        } else {
            try {
                sb.append(String.format(msg, args));
            } catch (RuntimeException e) {
                sb.append(msg);
                for (Object arg : args) sb.append(' ').append(arg);
            }
        }
        write(level, tag, sb.toString());
    }

    public static void i(String tag, String msg) {
        write(40, tag, msg);
    }

    public static void e(String tag, Throwable t) {
        write(10, tag, String.valueOf(t) + "\n" + Log.getStackTraceString(t));
    }

    private static void write(int level, String tag, String msg) {
        if (level >= 50 && !debugEnable) return;
        TVKSDKMgr.OnLogListener l = listener;
        if (l != null) {
            if (level <= 10) l.e(tag, msg);
            else if (level <= 20) l.w(tag, msg);
            else if (level <= 40) l.i(tag, msg);
            else l.d(tag, msg);
            return;
        }
        if (level <= 10) Log.e(tag, msg);
        else if (level <= 20) Log.w(tag, msg);
        else if (level <= 40) Log.i(tag, msg);
        else Log.d(tag, msg);
    }
}
