package com.tencent.ads.common.dataservice.lives.impl;

public class CacheRequestCallback {

    public CacheRequestCallback(LiveServiceImpl liveServiceImpl) {
    }
}
