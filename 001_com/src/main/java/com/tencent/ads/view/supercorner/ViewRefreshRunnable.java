package com.tencent.ads.view.supercorner;

public class ViewRefreshRunnable {


    public ViewRefreshRunnable(AdSuperCornerView adSuperCornerView) {
    }
    // from com/tencent/ads/view/supercorner/AdSuperCornerView.java: handler.post(new ViewRefreshRunnable(this));
}
