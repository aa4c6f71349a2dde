/*
 * log drops every message; only logError reaches TVCommonLog, under the Netkitty tag.
 */
package com.tencent.qqlive.utils.alvinia.netkitty;

import com.lanvenex.utils.log.TVCommonLog;

public class NetLog {
    public static void log(String message) {
    }

    public static void logError(Throwable throwable, String message) {
        TVCommonLog.e("Netkitty", message, throwable);
    }
}
