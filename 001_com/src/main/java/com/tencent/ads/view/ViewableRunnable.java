package com.tencent.ads.view;

public class ViewableRunnable {


    public ViewableRunnable(AdViewOld adViewOld, boolean enabled1) {
    }
    // from com/tencent/ads/view/AdViewOld.java: mainHandler.post(new ViewableRunnable(this, viewable));
}
