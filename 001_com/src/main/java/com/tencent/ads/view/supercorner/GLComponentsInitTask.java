package com.tencent.ads.view.supercorner;

import java.util.concurrent.atomic.AtomicBoolean;

public class GLComponentsInitTask {


    public GLComponentsInitTask(AdSuperCornerView adSuperCornerView, AtomicBoolean atomicBoolean1) {
    }
    // from com/tencent/ads/view/supercorner/AdSuperCornerView.java: (new Handler(Looper.getMainLooper())).post(new GLComponentsInitTask(this, readBool));
}
