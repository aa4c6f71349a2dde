package com.tencent.ads.view.supercorner;

public class ShowEndRunnable {


    public ShowEndRunnable(AdSuperCornerView adSuperCornerView) {
    }
    // from com/tencent/ads/view/supercorner/AdSuperCornerView.java: new Handler(Looper.getMainLooper()).post(new ShowEndRunnable(this));
}
