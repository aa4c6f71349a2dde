package com.tencent.qmethod.pandoraex.monitor;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Location-related reads through the privacy monitor; passed through to the platform.
 */
public class LocationMonitor {

    public static WifiInfo getConnectionInfo(WifiManager manager) {
        return manager.getConnectionInfo();
    }
}
