package com.tencent.ads.view.supercorner;

public class GLInitFailedTask {

    public GLInitFailedTask(AdSuperCornerView adSuperCornerView) {
    }
}
