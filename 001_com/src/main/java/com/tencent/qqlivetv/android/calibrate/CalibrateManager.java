package com.tencent.qqlivetv.android.calibrate;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.android.calibrate.model.CalSignalType;
import com.tencent.qqlivetv.android.calibrate.model.CalVideoType;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the kind of video and signal that plays to the picture quality service, which picks its
 * calibrated picture for them; stopping drops the connection.
 */
public class CalibrateManager {
    private static final String TAG = "[Calibrate]CalibrateManager";

    private static volatile CalibrateManager sInstance;

    private final CalConnector connector = new CalConnector();

    public static CalibrateManager getInstance() {
        if (sInstance == null) {
            synchronized (CalibrateManager.class) {
                if (sInstance == null) {
                    sInstance = new CalibrateManager();
                }
            }
        }
        return sInstance;
    }

    private CalibrateManager() {
    }

    public void startCalCapSetting(Context context, CalVideoType videoType, CalSignalType signalType) {
        TVCommonLog.i(TAG, "startCalCapSetting: " + videoType + ", " + signalType);
        Map<String, String> caps = new HashMap<>();
        caps.put("video_type", videoType == null ? CalVideoType.NORMAL.name() : videoType.name());
        caps.put("signal_type", signalType == null ? CalSignalType.SDR.name() : signalType.name());
        connector.setCapabilities(context, caps);
    }

    public void stopCalCapSetting() {
        TVCommonLog.i(TAG, "stopCalCapSetting");
        connector.disconnect();
    }
}
