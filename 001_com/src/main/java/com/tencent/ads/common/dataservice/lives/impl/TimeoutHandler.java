package com.tencent.ads.common.dataservice.lives.impl;

import android.os.Looper;

public class TimeoutHandler {


    public TimeoutHandler(LiveServiceImpl liveServiceImpl, Looper looper1) {
    }
    // from com/tencent/ads/common/dataservice/lives/impl/LiveServiceImpl.java: final Handler mainHandler = new TimeoutHandler(this, Looper.getMainLooper());
}
