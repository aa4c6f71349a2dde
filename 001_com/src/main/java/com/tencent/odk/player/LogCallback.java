package com.tencent.odk.player;

/**
 * Where the player's statistics SDK sends its log lines.
 */
public interface LogCallback {

    void onVervose(String tag, String msg);

    void onDebug(String tag, String msg);

    void onDebug(String tag, Throwable tr);

    void onInfo(String tag, String msg);

    void onWarn(String tag, String msg);

    void onWarn(String tag, String msg, Throwable tr);

    void onError(String tag, String msg);

    void onError(String tag, String msg, Throwable tr);
}
