package com.tencent.ads.view.supercorner;

public class ShowEndRunnable {

    public ShowEndRunnable(AdSuperCornerView adSuperCornerView) {
    }
}
