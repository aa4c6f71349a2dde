package com.tencent.ads.utility;

public class AdCacheHelper {

    public static Object isCacheDisabled(int value) {
        return null;
    }
}
