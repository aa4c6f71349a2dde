package com.tencent.ads.view.supercorner;

public class ViewRefreshRunnable {

    public ViewRefreshRunnable(AdSuperCornerView adSuperCornerView) {
    }
}
