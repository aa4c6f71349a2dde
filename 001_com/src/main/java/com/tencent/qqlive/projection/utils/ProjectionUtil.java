/*
 * Builds a connection key as ip&&appId and reads per-protocol switches from the common connect
 * config, each counting as on only when its value is 1.
 */
package com.tencent.qqlive.projection.utils;

import com.lanvenex.projection.common.data.CommonConfigManager;

public class ProjectionUtil {

    public static String createKey(String deviceIp, String appId) {
        return deviceIp + "&&" + appId;
    }

    public static boolean isConfigSupportDlna() {
        // DLNA passes 1 as the second argument; the other switches pass 0.
        return CommonConfigManager.getConnectConfig("dlna", 1) == 1;
    }

    public static boolean isConfigSupportAirplay() {
        return CommonConfigManager.getConnectConfig("airplay", 0) == 1;
    }

    public static boolean isConfigSupportMiracast() {
        return CommonConfigManager.getConnectConfig("miracast", 0) == 1;
    }

    public static boolean isSupportAirplayMirror() {
        return CommonConfigManager.getConnectConfig("airplay_mirror", 0) == 1;
    }
}
