package com.tencent.ads.view.supercorner;

public class ResumeRunnable {

    public ResumeRunnable(AdSuperCornerView adSuperCornerView) {
    }
}
