package com.tencent.ads.common.dataservice.lives.impl;

import android.os.Looper;

public class CacheSaveHandler {


    public CacheSaveHandler(LiveServiceImpl liveServiceImpl, Looper looper1) {
    }
    // from com/tencent/ads/common/dataservice/lives/impl/LiveServiceImpl.java: final Handler syncHandler = new CacheSaveHandler(this, DaemonLooper.getLooper());
}
