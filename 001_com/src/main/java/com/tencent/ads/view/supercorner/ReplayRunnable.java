package com.tencent.ads.view.supercorner;

public class ReplayRunnable {


    public ReplayRunnable(AdSuperCornerView adSuperCornerView) {
    }
    // from com/tencent/ads/view/supercorner/AdSuperCornerView.java: (new Handler(Looper.getMainLooper())).post(new ReplayRunnable(this));
}
