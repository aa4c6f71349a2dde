package com.tencent.httpdns.utils;

import android.util.Log;

/**
 * HttpDNS's log. defaultLogger writes to the platform log at the level given (a
 * {@link android.util.Log} priority).
 */
public class LoggerAdapter {

    public static final LoggerAdapter defaultLogger = new LoggerAdapter();

    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg == null ? "null" : msg);
    }
}
