/*
 * Adds one JSON object to the preBodyMap list for a key, and creates an empty array the first time
 * that key appears. Every update runs under preBodyLock, so concurrent tasks for the same key all
 * land in one shared array.
 */
package com.tencent.tads.report;

import org.json.JSONArray;
import org.json.JSONObject;

class CacheAppendTask implements Runnable {

    final SplashReporter reporter;
    final String key;
    final JSONObject object;

    CacheAppendTask(SplashReporter reporter, final String key, final JSONObject object) {
        this.reporter = reporter;
        this.key = key;
        this.object = object;
    }

    @Override
    public void run() {
        synchronized (reporter.preBodyLock) {
            JSONArray sublist = reporter.preBodyMap.get(key);
            if (sublist == null) {
                sublist = new JSONArray();
                reporter.preBodyMap.put(key, sublist);
            }
            sublist.put(object);
        }
    }
}
