/*
 * The IVMTXPlayerLogger that PlayerLog holds from class load until PlayerLog.setLogger installs
 * another one.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig;

/**
 * 默认的日志输出器
 */
class DefaultPlayerLogger implements IVMTXPlayerLogger {
    @Override
    public void d(String tag, String msg) {
        VMTXPlayerInitConfig.isVerbose();
    }

    @Override
    public void e(String tag, String msg) {
        // Index 3 is a fixed depth counted from this call, so the current thread's stack trace
        // must hold at least four frames.
        StackTraceElement position = Thread.currentThread().getStackTrace()[3];
    }

    @Override
    public void e(String tag, String msg, Throwable cause) {
    }

    @Override
    public void i(String tag, String msg) {
        StackTraceElement position = Thread.currentThread().getStackTrace()[3];
    }

    @Override
    public void w(String tag, String msg) {
        StackTraceElement position = Thread.currentThread().getStackTrace()[3];
    }
}
