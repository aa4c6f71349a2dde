/*
 * Wraps android.os.Trace sections and runs them only when debug logging is on and the API level is
 * 18 or higher. Each begin must be matched by an end on the same thread.
 */
package com.tencent.tvlog;

import android.os.Build;
import android.os.Trace;

import com.lanvenex.utils.log.TVCommonLog;

public class KtcpTraceUtils {
    public static void begin(String sectionName) {
        if (TVCommonLog.isDebug() && Build.VERSION.SDK_INT >= 18) {
            Trace.beginSection(sectionName);
        }
    }

    public static void end() {
        if (TVCommonLog.isDebug() && Build.VERSION.SDK_INT >= 18) {
            Trace.endSection();
        }
    }
}
