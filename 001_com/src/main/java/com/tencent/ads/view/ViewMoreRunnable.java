package com.tencent.ads.view;

public class ViewMoreRunnable {


    public ViewMoreRunnable(AdViewOld adViewOld, String string1) {
    }
    // from com/tencent/ads/view/AdViewOld.java: mainHandler.post(new ViewMoreRunnable(this, url));
}
