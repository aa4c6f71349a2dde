package com.tencent.qqlivetv.android.calibrate;

import com.lanvenex.video.logic.config.ConfigManager;

/**
 * The server switch of picture calibration.
 */
public class CalibrateConfig {

    /** The config key "calibrate_enable"; off unless it is set. */
    public static boolean isEnabled() {
        return ConfigManager.getInstance().getConfigIntValue("calibrate_enable", 0) != 0;
    }
}
