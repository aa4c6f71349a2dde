package com.tencent.qqlivetv.android.calibrate;

import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.android.calibrate.model.CalSignalType;
import com.tencent.qqlivetv.android.calibrate.model.CalVideoType;

/**
 * Starts picture calibration from the calibration guide.
 */
public class CalibrateHelper {

    /**
     * Asks the picture quality service for its calibrated picture (a normal video, SDR signal,
     * until the next prepared video sets its own kinds); nothing happens on devices without it.
     */
    public static void startCalibrate() {
        if (CalibrateHelper2.isSupported()) {
            CalibrateManager.getInstance().startCalCapSetting(ApplicationConfig.getAppContext(),
                    CalVideoType.NORMAL, CalSignalType.SDR);
        }
    }
}
