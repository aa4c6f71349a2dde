package com.tencent.ads.legonative.utils;

public class LooperHolder {

    public Object get() {
        return null;
    }
}
