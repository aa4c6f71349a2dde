/*
 * Appends one JSON object to the reporter's shared body array under bodyLock, then saves the whole
 * array as a string. It first waits up to 10 seconds for LastBodyInitTask to release preBodyLatch,
 * and it appends anyway on a timeout or an interrupt.
 */
package com.tencent.tads.report;

import java.util.concurrent.TimeUnit;

import com.tencent.adcore.utility.AdLogger;

import org.json.JSONObject;

class BodyFillTask2 implements Runnable {

    final SplashReporter reporter;
    final JSONObject object;

    BodyFillTask2(SplashReporter reporter, final JSONObject object) {
        this.reporter = reporter;
        this.object = object;
    }

    @Override
    public void run() {
        try {
            reporter.preBodyLatch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            AdLogger.error("SplashReporter", "fillIntoBody wait error.", e);
        }
        try {
            synchronized (reporter.bodyLock) {
                reporter.body.put(object);
                reporter.saveBody(reporter.body.toString());
            }
        } catch (Throwable t) {
        }
    }
}
