package com.tencent.tads.report;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one record under its selection id until the merge step for that selection moves it into
 * the body.
 */
public class PreBodyAppendTask implements Runnable {

    final SplashReporter reporter;
    final String selectId;
    final JSONObject record;

    public PreBodyAppendTask(SplashReporter reporter, String selectId, JSONObject record) {
        this.reporter = reporter;
        this.selectId = selectId;
        this.record = record;
    }

    @Override
    public void run() {
        synchronized (reporter.preBodyLock) {
            JSONArray preBody = reporter.preBodyMap.get(selectId);
            if (preBody == null) {
                preBody = new JSONArray();
                reporter.preBodyMap.put(selectId, preBody);
            }
            preBody.put(record);
        }
    }
}
