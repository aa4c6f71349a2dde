package com.tencent.ads.view.supercorner;

public class ResumeRunnable {


    public ResumeRunnable(AdSuperCornerView adSuperCornerView) {
    }
    // from com/tencent/ads/view/supercorner/AdSuperCornerView.java: (new Handler(Looper.getMainLooper())).post(new ResumeRunnable(this));
}
