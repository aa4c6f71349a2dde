package com.tencent.ads.view;

public class ScrollToAdRunnable {


    public ScrollToAdRunnable(AdViewOld adViewOld) {
    }
    // from com/tencent/ads/view/AdViewOld.java: mainHandler.post(new ScrollToAdRunnable(this));
}
