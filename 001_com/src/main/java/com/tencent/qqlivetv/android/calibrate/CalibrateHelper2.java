package com.tencent.qqlivetv.android.calibrate;

import com.lanvenex.video.logic.config.ConfigManager;

/**
 * Whether this device takes picture calibration (through the picture quality service that
 * CalConnector talks to), and whether calibration is offered.
 */
public class CalibrateHelper2 {

    /** The device config key "is_support_calibrate"; not supported unless it is 1. */
    public static boolean isSupported() {
        return ConfigManager.getInstance().getConfigIntValue("is_support_calibrate", 0) == 1;
    }

    /** Calibration is offered: the device supports it and the server switch is on. */
    public static boolean isEnabled() {
        return isSupported() && CalibrateConfig.isEnabled();
    }
}
