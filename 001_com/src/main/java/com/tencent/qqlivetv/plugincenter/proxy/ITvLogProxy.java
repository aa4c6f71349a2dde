package com.tencent.qqlivetv.plugincenter.proxy;

/**
 * The host's log, as plugins reach it (see TvLog).
 */
public interface ITvLogProxy {
    int v(String tag, String msg);

    int d(String tag, String msg);

    int i(String tag, String msg);

    int w(String tag, String msg);

    int e(String tag, String msg);

    int e(String tag, Throwable throwable);

    void appenderFlush(boolean isSync);

    void appenderClose();
}
