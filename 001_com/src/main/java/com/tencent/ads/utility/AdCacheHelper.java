package com.tencent.ads.utility;

public class AdCacheHelper {


    public static Object isCacheDisabled(int value) {
        return null;
    }  // TYPE?  // dataRequest.setSkipCache(AdCacheHelper.isCacheDisabled(9));
}
