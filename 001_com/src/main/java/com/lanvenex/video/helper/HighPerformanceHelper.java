/*
 * Holds two performance switches, read lazily from the "high_performance_config" JSON on first
 * access. One is a delay in milliseconds applied when a page is selected; the other is whether
 * image requests pause during scrolling. Either getter triggers a single load, and updateConfig
 * can also be called directly to apply a newer JSON string.
 */
package com.lanvenex.video.helper;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HighPerformanceHelper {

    /**
     * Default of 2000 ms, kept when the config is absent or gives a negative delay.
     */
    private static int sPageRequestDelay = 2 * 1000;

    private static boolean sIsPauseGlideRequest = true;

    private static boolean sHasInited = false;

    public static int getPageRequestDelay() {
        init();
        return sPageRequestDelay;
    }

    private static void init() {
        if (sHasInited) {
            return;
        }
        String config = ConfigManager.getInstance().getConfig("high_performance_config");
        updateConfig(config);
        // Set even when the config was empty or failed to parse, so the config manager is queried
        // only once per process.
        sHasInited = true;
    }

    public static boolean isPauseGlideRequest() {
        init();
        return sIsPauseGlideRequest;
    }

    public static void updateConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("HighPerformanceHelper", "updateConfig config = " + config);
            }
            JSONObject jsonObject = new JSONObject(config);
            // A key missing from a valid JSON object falls back to the defaults (true and 2000),
            // so a partial update resets the omitted switch rather than keeping its earlier value.
            boolean isPause = jsonObject.optBoolean("pause_glide_request_when_scroll", true);
            updatePauseGlideRequest(isPause);
            int pageRequestDelay = jsonObject.optInt("request_delay_when_page_selected", 2000);
            updatePageRequestDelayTime(pageRequestDelay);
        } catch (JSONException e) {
            TVCommonLog.i("HighPerformanceHelper", "updateConfig failed. " + e);
        }
    }

    private static void updatePageRequestDelayTime(int pageRequestDelay) {
        if (pageRequestDelay < 0) {
            return;
        }
        sPageRequestDelay = pageRequestDelay;
    }

    private static void updatePauseGlideRequest(boolean isPause) {
        sIsPauseGlideRequest = isPause;
    }
}
