/*
 * Deferred runnable that sends two URL lists through reportUrls with type 1. In auto-play mode
 * they are therefore filtered by start time when the task runs, not when it was scheduled.
 */
package com.tencent.tads.report;

import com.tencent.adcore.utility.AdLogger;

import java.util.ArrayList;

class SplashDelayOthersTask implements Runnable {

    final SplashReporter reporter;
    final ArrayList otherUrls;
    final ArrayList urls;

    SplashDelayOthersTask(SplashReporter reporter, ArrayList urls, ArrayList otherUrls) {
        this.reporter = reporter;
        this.urls = urls;
        this.otherUrls = otherUrls;
    }

    @Override
    public void run() {
        AdLogger.debug("SplashReporter", "delayPingOthers");
        AdReportSender.reportUrls(urls, otherUrls, 1);
    }
    
}
