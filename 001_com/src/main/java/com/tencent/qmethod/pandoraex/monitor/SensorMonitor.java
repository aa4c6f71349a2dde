package com.tencent.qmethod.pandoraex.monitor;

import android.view.OrientationEventListener;

/**
 * Sensor listeners enabled through the privacy monitor; passed through to the listener.
 */
public class SensorMonitor {

    public static void orientEnable(OrientationEventListener listener) {
        listener.enable();
    }
}
