/*
 * Holds process-wide request settings (per-try timeout, retry count, backoff multiplier) in static
 * fields. createRetryPolicy builds a new policy from their current values, and updateConfig
 * replaces them from a JSON string.
 */
package com.tencent.qqlivetv.model.jce;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.modules.ott.network.TVDefaultNetworkRetryPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestConfig {

    private static final String TAG = "RequestConfig";

    private static final String KEY_TIME_OUT = "time_out_mills";
    private static final String KEY_RETRY = "retry_times";
    private static final String KEY_BACKOFF_MULTIPLIER = "backoff_multiplier";

    private static final int TIME_OUT_MILLS_DEFAULT = 10000;
    private static final int RETRY_TIMES_DEFAULT = 3;
    private static final int BACKOFF_MULTIPLIER_DEFAULT = 0;

    /**
     * Volatile so a value written by updateConfig on one thread is seen by threads that later
     * create policies.
     */
    private static volatile int timeOutMills = TIME_OUT_MILLS_DEFAULT;
    private static volatile int retryTimes = RETRY_TIMES_DEFAULT;
    private static volatile int backoffMultiplier = BACKOFF_MULTIPLIER_DEFAULT;

    public static TVDefaultNetworkRetryPolicy createRetryPolicy() {
        return new TVDefaultNetworkRetryPolicy(timeOutMills, retryTimes, backoffMultiplier);
    }

    //更新单次超时时间（毫秒）、重试次数和退避系数
    public static void updateConfig(String configuration) {
        // Null or empty input keeps the current values.
        if (TextUtils.isEmpty(configuration)) {
            return;
        }
        TVCommonLog.i(TAG, "updateConfig: " + configuration);
        try {
            JSONObject object = new JSONObject(configuration);
            // Missing keys reset to their defaults rather than keeping earlier values; example:
            // {"retry_times":1} gives 1 retry, a 10000 ms timeout and backoff 0. Invalid JSON
            // fails in the constructor before any assignment, so the three values are updated
            // together or not at all.
            timeOutMills = object.optInt(KEY_TIME_OUT, TIME_OUT_MILLS_DEFAULT);
            retryTimes = object.optInt(KEY_RETRY, RETRY_TIMES_DEFAULT);
            backoffMultiplier = object.optInt(KEY_BACKOFF_MULTIPLIER, BACKOFF_MULTIPLIER_DEFAULT);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "updateConfig: " + e);
        }
    }
}
