package com.tencent.tads.report;

import com.tencent.adcore.utility.AdLogger;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Appends one record to the splash reporter's body and persists the body. It first waits, at most
 * 10 seconds (as BodyFillTask2, which does the same job), for the body saved by an earlier run to
 * be loaded, so that the record is not lost when that body replaces the in-memory one.
 */
public class BodyAppendTask implements Runnable {

    final SplashReporter reporter;
    final JSONObject record;

    public BodyAppendTask(SplashReporter reporter, JSONObject record) {
        this.reporter = reporter;
        this.record = record;
    }

    @Override
    public void run() {
        try {
            reporter.preBodyLatch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            AdLogger.e("SplashReporter", "fillIntoBody wait error.", e);
        }
        synchronized (reporter.bodyLock) {
            if (reporter.body != null) {
                reporter.body.put(record);
                reporter.saveBody(reporter.body.toString());
            }
        }
    }
}
