package com.tencent.ads.common.dataservice.lives.impl;

import android.os.Looper;

public class TimeoutHandler {

    public TimeoutHandler(LiveServiceImpl liveServiceImpl, Looper looper1) {
    }
}
