package com.tencent.adcore.common.utils;

import com.tencent.ads.common.dataservice.lives.LiveResponse;

public class ResultHolder {


    public Object get() {
        return null;
    }  // TYPE?  // return (LiveResponse) resultHolder.get();

    public void set(LiveResponse liveResponse) {
    }  // resultHolder.set(response);
}
