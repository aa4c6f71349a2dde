package com.tencent.ads.utility;

public class AdUtils {


    public static Object shouldSkipCache(int value) {
        return null;
    }  // TYPE?  // livesRequest.setSkipCache(AdUtils.shouldSkipCache(9));

    public static Object isSkipCacheType(int value) {
        return null;
    }  // TYPE?  // requestWrapper.setSkipCache(AdUtils.isSkipCacheType(adType));

    public static Object isSkipCache(int value) {
        return null;
    }  // TYPE?  // liveRequest.setSkipCache(AdUtils.isSkipCache(10));
}
