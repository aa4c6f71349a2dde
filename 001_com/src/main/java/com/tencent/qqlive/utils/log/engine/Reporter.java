/*
 * Entry point that triggers one log report with the given limits and options.
 */
package com.tencent.qqlive.utils.log.engine;

/**
 * 对外暴露的上报接口
 */
public interface Reporter {
    void doReport(final int sizeLimit, final String url, final int copyType, int reportTimeInterval , boolean startCompress);
}
