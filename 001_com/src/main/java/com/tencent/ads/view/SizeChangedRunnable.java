package com.tencent.ads.view;

public class SizeChangedRunnable {


    public SizeChangedRunnable(AdViewOld adViewOld) {
    }
    // from com/tencent/ads/view/AdViewOld.java: mainHandler.post(new SizeChangedRunnable(this));
}
