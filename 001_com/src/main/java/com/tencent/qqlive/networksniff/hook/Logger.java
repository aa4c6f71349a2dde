package com.tencent.qqlive.networksniff.hook;

/**
 * Receives the progress lines that NetworkUtil.getNetWorkInfo writes while it gathers the network
 * snapshot. A null logger means no lines are written.
 */
public interface Logger {

    void i(String msg);
}
