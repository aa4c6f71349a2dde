package com.tencent.ads.view.supercorner;

public class SuperCornerMessageHandler {

    public SuperCornerMessageHandler(AdSuperCornerView adSuperCornerView) {
    }
}
