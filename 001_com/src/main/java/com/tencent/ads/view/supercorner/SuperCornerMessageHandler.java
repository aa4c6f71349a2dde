package com.tencent.ads.view.supercorner;

public class SuperCornerMessageHandler {


    public SuperCornerMessageHandler(AdSuperCornerView adSuperCornerView) {
    }
    // from com/tencent/ads/view/supercorner/AdSuperCornerView.java: private Handler handler = new SuperCornerMessageHandler(this);
}
