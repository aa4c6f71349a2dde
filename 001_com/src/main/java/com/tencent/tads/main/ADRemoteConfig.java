package com.tencent.tads.main;

public class ADRemoteConfig {

    public static boolean enableCasualShortVideoPauseAd() {
        return false;
    }

    public static boolean pointRealMidUseFix() {
        return false;
    }

    public static Object preloadNextPreRollTime() {
        return null;
    }

    public static boolean updatePlayerViewOnUiThreadInStartAd() {
        return false;
    }
}
