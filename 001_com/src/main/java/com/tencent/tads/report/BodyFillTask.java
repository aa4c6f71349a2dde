/*
 * Runnable that appends one event JSON to a reporter's pending body array once the body is ready,
 * then writes the whole array back through the reporter's loadSharedPreferences.
 */
package com.tencent.tads.report;

import com.tencent.adcore.utility.AdLogger;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 填充Report body任务
 */
class BodyFillTask implements Runnable {
    final AbsBusinessReporter reporter;
    final JSONObject body;

    BodyFillTask(AbsBusinessReporter reporter, JSONObject body) {
        this.reporter = reporter;
        this.body = body;
    }

    @Override
    public void run() {
        try {
            // 等待body就绪，最多5秒
            reporter.bodyLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            AdLogger.error("AbsBusinessReporter", "fillIntoBody wait error.", e);
        }

        // The append and the saved string are made under bodyLock, so both reflect the same state
        // of the array.
        synchronized (reporter.bodyLock) {
            JSONArray tmp = reporter.body;
            if (null != tmp) {
                // 添加到body
                tmp.put(body);

                // 同步更新sp
                reporter.loadSharedPreferences(tmp.toString());
            }
        }
    }
}
