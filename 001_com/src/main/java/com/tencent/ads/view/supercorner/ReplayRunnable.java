package com.tencent.ads.view.supercorner;

public class ReplayRunnable {

    public ReplayRunnable(AdSuperCornerView adSuperCornerView) {
    }
}
