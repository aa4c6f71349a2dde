/*
 * Supplies popup display settings from remote configuration. The daily limit is read from
 * ConfigManager on every call. The preload flag, preload timeout, wait threshold and show timing
 * are parsed once from a JSON config and cached in static fields. Each cached getter calls
 * ensureLoaded first, and reset restores the defaults and clears the loaded marker so that the
 * next getter parses the config again.
 */
package com.tencent.qqlivetv.model.popup;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupConfig2 {
    /**
     * Null means the JSON config has not been parsed yet, and ensureLoaded uses it as its loaded
     * marker.
     */
    private static Boolean preloadEnabled;
    private static long preloadTimeout;
    private static long waitThreshold = 5000;
    private static int showTiming = 1;

    public static void reset() {
        setDefaults();
        preloadEnabled = null;
    }

    public static int getDailyLimit() {
        return ConfigManager.getInstance().getConfigIntValue("popup_daily_limit", 2);
    }

    public static int getShowTiming() {
        ensureLoaded();
        return showTiming;
    }

    public static long getWaitThreshold() {
        ensureLoaded();
        return waitThreshold;
    }

    public static long getPreloadTimeout() {
        ensureLoaded();
        return preloadTimeout;
    }

    public static boolean isPreloadEnabled() {
        ensureLoaded();
        return preloadEnabled != null && preloadEnabled;
    }

    private static void ensureLoaded() {
        // Every branch below sets preloadEnabled, so the config is parsed only once until reset is
        // called.
        if (preloadEnabled != null) return;

        String jsonStr = ConfigManager.getInstance().getConfig("popup_preload_config", "");
        TVCommonLog.i("PopupConfig", "parsePreloadConfig: config is " + jsonStr);

        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject object = new JSONObject(jsonStr);
                // A missing key falls back to the same value setDefaults uses. For example, a
                // config holding only popup_wait_threshold of 3000 gives preload on, timeout 0,
                // threshold 3000 and timing 1.
                preloadEnabled = object.optBoolean("preload_image_enabled", true);
                preloadTimeout = object.optLong("preload_timeout", 0);
                waitThreshold = object.optLong("popup_wait_threshold", 5000);
                showTiming = object.optInt("popup_show_timing", 1);
            } catch (JSONException e) {
                setDefaults();
            }
        } else {
            setDefaults();
        }
    }

    private static void setDefaults() {
        preloadEnabled = true;
        preloadTimeout = 0;
        waitThreshold = 5000;
        showTiming = 1;
    }
}
