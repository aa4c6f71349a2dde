/*
 * Restores a reporter's saved body in the background. If getBody finds saved entries, they replace
 * body under bodyLock. bodyLatch is counted down afterwards even when nothing was saved.
 */
package com.tencent.tads.report;

import com.tencent.adcore.utility.AdLogger;

import org.json.JSONArray;

class BodyInitTask implements Runnable {

    final AbsBusinessReporter reporter;

    BodyInitTask(AbsBusinessReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        final JSONArray lastBody = reporter.getBody();
        if (lastBody != null) {
            synchronized (reporter.bodyLock) {
                reporter.body = lastBody;
                AdLogger.debug("AbsBusinessReporter", "last body init finished, body: " + lastBody);
            }
        }
        reporter.bodyLatch.countDown();
    }

}
