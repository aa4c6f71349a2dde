package com.tencent.ads.common.dataservice.lives.impl;

public class LivesHttpCallback {

    public LivesHttpCallback(LiveServiceImpl liveServiceImpl) {
    }
}
