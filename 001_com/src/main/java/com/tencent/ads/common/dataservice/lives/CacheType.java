package com.tencent.ads.common.dataservice.lives;

public class CacheType {


    public static Object CACHE_ONLY;  // TYPE?  // dataRequest.setCacheType(CacheType.CACHE_ONLY);

    public static Object HTTP_FIRST;  // TYPE?  // dataRequest.setCacheType(CacheType.HTTP_FIRST);

    public static Object DISABLED;  // TYPE?  // this.cacheType = CacheType.DISABLED;

    public static Object CACHE_FIRST;  // TYPE?  // livesRequest.setCacheType(CacheType.CACHE_FIRST);

    public Object ordinal() {
        return null;
    }  // TYPE?  // reporter.reportLoadStart(type == null ? -1 : type.ordinal());
}
