/*
 * Static front end for the async logging path. Each level method checks both TVCommonLog's
 * per-level switch and the SDK log switch before handing the line to TvkXloggerAsync. It returns 0
 * when the line was handed off and -1 when it was suppressed. Levels map to the integers 0
 * (verbose) through 4 (error), and TvkLogTask later uses that number to pick the writer call. The
 * Throwable overloads fold the stack trace into the message and reuse the string error path.
 */
package com.tencent.qqlivetv.model.videoplayer.sdkimpl.asynclog;

import android.util.Log;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.videoplayer.sdkimpl.log.TvkLogSwitcher;

public class TvkLogAsyncApi {

    public static int v(String tag, String msg) {
        if (TVCommonLog.isLogEnable(0) && TvkLogSwitcher.isEnableSdkLog()) {
            // A return of 0 means handed off, not written yet: in async mode the write happens
            // later on the log thread.
            TvkXloggerAsync.logAsync(tag, msg, 0);
            return 0;
        }
        return -1;
    }

    public static int d(String tag, String msg) {
        if (TVCommonLog.isLogEnable(1) && TvkLogSwitcher.isEnableSdkLog()) {
            TvkXloggerAsync.logAsync(tag, msg, 1);
            return 0;
        }
        return -1;
    }


    public static int i(String tag, String msg) {
        if (TVCommonLog.isLogEnable(2) && TvkLogSwitcher.isEnableSdkLog()) {
            TvkXloggerAsync.logAsync(tag, msg, 2);
            return 0;
        }
        return -1;
    }


    public static int w(String tag, String msg) {
        if (TVCommonLog.isLogEnable(3) && TvkLogSwitcher.isEnableSdkLog()) {
            TvkXloggerAsync.logAsync(tag, msg, 3);
            return 0;
        }
        return -1;
    }


    public static int e(String tag, String msg) {
        if (TVCommonLog.isLogEnable(4) && TvkLogSwitcher.isEnableSdkLog()) {
            TvkXloggerAsync.logAsync(tag, msg, 4);
            return 0;
        }
        return -1;
    }

    public static int e(String tag, Throwable throwable) {
        final String error = Log.getStackTraceString(throwable);
        return e(tag, error);
    }

    public static int e(String tag, String msg, Throwable throwable) {
        // The stack trace follows msg on a new line.
        return e(tag, msg + "\n" + Log.getStackTraceString(throwable));
    }

    public static void shutDownAndFlush() {
        TvkXloggerAsync.shutDownAndFlush();
    }
}
