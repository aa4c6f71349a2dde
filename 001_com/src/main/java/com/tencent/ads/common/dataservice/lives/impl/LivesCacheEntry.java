package com.tencent.ads.common.dataservice.lives.impl;

public class LivesCacheEntry {

    private Object extra;

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
