package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils;

/**
 * Where the player's log lines go; PlayerLog writes through the logger set at init.
 */
public interface IVMTXPlayerLogger {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable cause);

    void i(String tag, String msg);

    void w(String tag, String msg);
}
