/*
 * Loads the saved body through getBody and, if it is non-null, installs it as the reporter's body
 * under bodyLock. It then counts down preBodyLatch, which releases any BodyFillTask2 waiting to
 * append.
 */
package com.tencent.tads.report;

import com.tencent.adcore.utility.AdLogger;

import org.json.JSONArray;

class LastBodyInitTask implements Runnable {

    final SplashReporter reporter;

    LastBodyInitTask(SplashReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        JSONArray body = reporter.getBody();
        if (body != null) {
            synchronized (reporter.bodyLock) {
                reporter.body = body;
                AdLogger.debug("SplashReporter", "last body init finished, body: " + reporter.body);
            }
        }
        reporter.preBodyLatch.countDown();
    }
}
