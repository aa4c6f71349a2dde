package com.tencent.ads.common.dataservice.lives.impl;

public class CacheRequestCallback {


    public CacheRequestCallback(LiveServiceImpl liveServiceImpl) {
    }
    // from com/tencent/ads/common/dataservice/lives/impl/LiveServiceImpl.java: final DataServiceCallback<DataEvent, CacheEntry> cacheCallback = new CacheRequestCallback(this);
}
