package com.tencent.ads.view;

public class RemoveMraidRunnable {


    public RemoveMraidRunnable(AdViewOld adViewOld) {
    }
    // from com/tencent/ads/view/AdViewOld.java: mainHandler.post(new RemoveMraidRunnable(this));
}
