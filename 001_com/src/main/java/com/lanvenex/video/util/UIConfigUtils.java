/*
 * Keeps a three-state hardware acceleration setting (1 on, 0 off, -1 unset) that is persisted
 * through MmkvUtils. The setting is read from storage once, lazily, under double-checked locking,
 * and applied to a window only when it is set. updateConfig replaces it from a JSON string and
 * saves the new value.
 */
package com.lanvenex.video.util;

import android.view.Window;

import com.lanvenex.utils.log.TVCommonLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UIConfigUtils {

    private static int sHardwareAccelerate = -1; //硬件加速配置 1 开启; 0 关闭; -1 未配置
    private static volatile boolean sInited;

    public static void checkHardwareAccelerate(Window window) {
        if (window == null) {
            return;
        }
        init();
        // With no setting, the window keeps whatever acceleration it already has.
        if (sHardwareAccelerate == -1) {
            return;
        }
        AppUtils.setHardwareAccelerate(window, sHardwareAccelerate == 1);
    }

    public static int getHardwareAccelerate() {
        init();
        return sHardwareAccelerate;
    }

    private static int getInt(JSONObject obj, String key) {
        // A missing key maps to -1, so an update without "hardware_accelerate" clears the stored
        // setting; any present value goes through optBoolean, where only true or the string "true"
        // gives 1.
        if (!obj.has(key)) {
            return -1;
        }
        return obj.optBoolean(key) ? 1 : 0;
    }

    private static void init() {
        // Volatile fast path; the second check inside the lock keeps two racing threads from both
        // loading the stored value.
        if (sInited) {
            return;
        }
        synchronized (UIConfigUtils.class) {
            if (sInited) {
                return;
            }
            sHardwareAccelerate = MmkvUtils.getInt("UI_hardware_accelerate", -1);
            sInited = true;
        }
    }

    private static void setHardwareAccelerate(int hardwareAccelerate) {
        sHardwareAccelerate = hardwareAccelerate;
        // Written back right away, so later processes load this value in init.
        MmkvUtils.setInt("UI_hardware_accelerate", sHardwareAccelerate);
    }

    public static void updateConfig(String value) {
        TVCommonLog.i("UIConfigUtils", "updateConfig: " + value);
        init();
        try {
            JSONObject obj = new JSONObject(value);
            setHardwareAccelerate(getInt(obj, "hardware_accelerate"));
        } catch (JSONException e) {
            TVCommonLog.e("UIConfigUtils", e);
        }

    }

}
