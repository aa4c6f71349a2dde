package com.tencent.ads.view.supercorner;

public class DetachRunnable {


    public DetachRunnable(AdSuperCornerManager adSuperCornerManager) {
    }
    // from com/tencent/ads/view/supercorner/AdSuperCornerManager.java: new Handler(Looper.getMainLooper()).post(new DetachRunnable(this));
}
