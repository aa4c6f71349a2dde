package com.tencent.tads.main;

public class ADRemoteConfig {

    public static boolean enableCasualShortVideoPauseAd() {
        return false;
    }

    public static boolean pointRealMidUseFix() {
        return false;
    }

    /**
     * How long (ms) before the end of the video the next pre-roll ad is preloaded; 0, never, until
     * a remote config says otherwise.
     */
    public static long preloadNextPreRollTime() {
        return 0L;
    }

    public static boolean updatePlayerViewOnUiThreadInStartAd() {
        return false;
    }
}
