package com.tencent.ads.view.supercorner;

public class GLInitFailedTask {


    public GLInitFailedTask(AdSuperCornerView adSuperCornerView) {
    }
    // from com/tencent/ads/view/supercorner/AdSuperCornerView.java: (new Handler(Looper.getMainLooper())).post(new GLInitFailedTask(this));
}
