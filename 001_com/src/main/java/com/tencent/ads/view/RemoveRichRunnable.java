package com.tencent.ads.view;

public class RemoveRichRunnable {


    public RemoveRichRunnable(AdViewOld adViewOld) {
    }
    // from com/tencent/ads/view/AdViewOld.java: mainHandler.post(new RemoveRichRunnable(this));
}
