package com.tencent.adcore.common.utils;

import com.tencent.ads.common.dataservice.lives.LiveResponse;

public class ResultHolder {

    public Object get() {
        return null;
    }

    public void set(LiveResponse liveResponse) {
    }
}
