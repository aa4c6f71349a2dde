package com.tencent.ads.common.dataservice.lives.impl;

public class LivesHttpCallback {


    public LivesHttpCallback(LiveServiceImpl liveServiceImpl) {
    }
    // from com/tencent/ads/common/dataservice/lives/impl/LiveServiceImpl.java: final DataServiceCallback<HttpRequest, HttpResponse2> httpCallback = new LivesHttpCallback(this);
}
