/*
 * Deferred runnable that queues one prepared PingRequest to the PingHandler through
 * sendReportMessage when it runs.
 */
package com.tencent.tads.report;

import com.tencent.adcore.utility.AdLogger;

class SplashDelayPingTask implements Runnable {

    final SplashReporter reporter;
    final PingRequest item;

    SplashDelayPingTask(SplashReporter reporter, PingRequest item) {
        this.reporter = reporter;
        this.item = item;
    }

    @Override
    public void run() {
        AdLogger.debug("SplashReporter", "delayPingInner");
        AdReportSender.sendReportMessage(item);
    }

}
