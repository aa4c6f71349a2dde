package com.tencent.ads.common.dataservice.lives.impl;

import android.os.Looper;

public class CacheSaveHandler {

    public CacheSaveHandler(LiveServiceImpl liveServiceImpl, Looper looper1) {
    }
}
