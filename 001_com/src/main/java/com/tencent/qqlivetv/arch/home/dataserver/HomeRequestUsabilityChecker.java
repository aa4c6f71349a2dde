/*
 * Blocks home page requests after repeated failures: once errorCount reaches the configured
 * threshold, requests are refused until the configured interval has passed since the last error,
 * and a success resets the count.
 */
package com.tencent.qqlivetv.arch.home.dataserver;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

class HomeRequestUsabilityChecker {
    private static final String TAG = "HomeRequestUsabilityChecker";

    private int errorCount;
    private long lastErrorTime;

    /**
     * Static, reloaded by each constructor; both must be positive or checking is off.
     */
    private static int errorCountThreshold;
    private static long requestIntervalThreshold;

    public HomeRequestUsabilityChecker() {
        loadConfig();
    }

    private boolean isCheckEnabled() {
        return errorCountThreshold > 0 && requestIntervalThreshold > 0;
    }

    private static void loadConfig() {
        String jsonConf = ConfigManager.getInstance().getConfig("home_page_request_error_counter_config", "");
        if (TextUtils.isEmpty(jsonConf)) {
            errorCountThreshold = 0;
            requestIntervalThreshold = 0L;
            return;
        }
        try {
            JSONObject jo = new JSONObject(jsonConf);
            errorCountThreshold = jo.optInt("continuous_errors", 0);
            // request_interval is compared directly with differences of getCurrentTime, so it uses
            // that clock's unit.
            requestIntervalThreshold = jo.optInt("request_interval", 0);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "parse config failed", e);
        }
    }

    void recordError() {
        ++errorCount;
        lastErrorTime = getCurrentTime();
    }

    void onRequestSuccess() {
        reset();
    }

    boolean isRequestAllowed() {
        // E.g. with a threshold of 3 and an interval of 60000, a third error at 1000 blocks
        // requests until 61000.
        if (!isCheckEnabled() || errorCount < errorCountThreshold || lastErrorTime <= 0L) {
            return true;
        }
        long now = getCurrentTime();
        if (now - lastErrorTime >= requestIntervalThreshold) {
            return true;
        }
        TVCommonLog.i(TAG, "Do not request: error count: " + errorCount + ", last error time diff: " + (now - lastErrorTime));
        return false;
    }

    void reset() {
        errorCount = 0;
        lastErrorTime = 0L;
    }

    public static long getCurrentTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }
}
