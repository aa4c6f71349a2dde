package com.tencent.qqlivetv.modules.ott.network;

/**
 * Receives the network module's log lines (see TVNetLog).
 */
public interface ITVLogListener {
    int d(String tag, String msg);

    int e(String tag, String msg);

    int i(String tag, String msg);

    int v(String tag, String msg);

    int w(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int e(String tag, String msg, Throwable tr);

    int i(String tag, String msg, Throwable tr);

    int v(String tag, String msg, Throwable tr);

    int w(String tag, String msg, Throwable tr);

    int w(String tag, Throwable tr);
}
