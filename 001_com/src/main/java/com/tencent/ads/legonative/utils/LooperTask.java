package com.tencent.ads.legonative.utils;

public class LooperTask {

    public LooperTask(LooperHolder looperHolder) {
    }
}
