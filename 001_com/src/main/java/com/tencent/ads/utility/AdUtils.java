package com.tencent.ads.utility;

public class AdUtils {

    /**
     * Whether requests of this ad type bypass the ad cache. No ad type has a rule of its own in
     * this build, so every type may use the cache as its request asks.
     */
    public static boolean isSkipCacheType(int adType) {
        return false;
    }
}
