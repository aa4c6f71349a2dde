package com.lanvenex.aiagent.base.log;

/**
 * The log the voice/agent code writes through; the host app supplies it.
 */
public interface LogInterface {
    void appenderClose();

    void appenderFlush(boolean isSync);

    int d(String tag, String msg);

    int e(String tag, Throwable exception);

    int e(String tag, String msg);

    int e(String tag, String message, Throwable exception);

    String getTag();

    int i(String tag, String msg);

    boolean isDebug();

    boolean isInit();

    void printStackTrace(Throwable ex);

    void setRelease(boolean isReleaseVersion);

    int setLevel(int level);

    int stopLog();

    int v(String tag, String msg);

    int w(String tag, String msg);
}
