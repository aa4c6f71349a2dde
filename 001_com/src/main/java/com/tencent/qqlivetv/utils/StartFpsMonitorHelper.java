/*
 * Holds process-wide settings for startup frame-rate monitoring. Built-in defaults apply until
 * loadConfig replaces them, once, from the start_fps_monitor_cfg JSON config. The monitor-started
 * flag is written and read by callers independently of the config.
 */
package com.tencent.qqlivetv.utils;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class StartFpsMonitorHelper {

    private static int sSampleTime = 30;
    private static boolean sOpenMonitor = true;
    private static boolean sNeedResume = true;
    /**
     * Set before parsing, so an empty or malformed config is not retried and the defaults remain.
     */
    private static boolean sConfigLoaded = false;
    private static float sWaitRectifyRate = 0.20000000298f;
    /**
     * Volatile so a flag set on one thread is visible to reads on another.
     */
    private static volatile boolean sMonitorStarted = false;

    public static boolean needResume() {
        return sNeedResume;
    }

    public static int getSampleTime() {
        return sSampleTime;
    }

    public static boolean isOpenMonitor() {
        return sOpenMonitor;
    }

    public static boolean isMonitorStarted() {
        return sMonitorStarted;
    }

    public static void loadConfig() {
        if (sConfigLoaded) {
            return;
        }
        sConfigLoaded = true;
        String config = ConfigManager.getInstance().getConfig("start_fps_monitor_cfg", "");
        TVCommonLog.i("StartFpsMonitorHelper", "loadConfig: " + config);
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                sSampleTime = jsonObject.optInt("sample_time", 30);
                // Each switch is on only when its value is exactly 1. A missing key defaults to 1,
                // so the feature stays on.
                sOpenMonitor = (jsonObject.optInt("is_open", 1) == 1);
                sNeedResume = (jsonObject.optInt("check_resume", 1) == 1);
                sWaitRectifyRate = (float) jsonObject.optDouble("rectify_rate", 0.20000000298023224);
                if (TVCommonLog.isDebug())
                    TVCommonLog.i("StartFpsMonitorHelper", "sSampleTime = " + sSampleTime
                            + " sOpenMonitor = " + sOpenMonitor + " sNeedResume = " + sNeedResume
                            + " sWaitRectifyRate = " + sWaitRectifyRate);
            } catch (JSONException e) {
                TVCommonLog.w("StartFpsMonitorHelper", "loadConfig JSONException : " + e.getMessage());
            }
        }
    }

    public static void setMonitorStarted(boolean started) {
        sMonitorStarted = started;
    }
}
