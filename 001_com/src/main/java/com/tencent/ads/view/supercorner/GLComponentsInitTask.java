package com.tencent.ads.view.supercorner;

import java.util.concurrent.atomic.AtomicBoolean;

public class GLComponentsInitTask {

    public GLComponentsInitTask(AdSuperCornerView adSuperCornerView, AtomicBoolean atomicBoolean1) {
    }
}
