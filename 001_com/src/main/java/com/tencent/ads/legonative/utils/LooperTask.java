package com.tencent.ads.legonative.utils;

public class LooperTask {


    public LooperTask(LooperHolder looperHolder) {
    }
    // from com/tencent/ads/legonative/utils/AdDaemon.java: thread = new Thread(new LooperTask(looperHolder), "AdDaemon");
}
