package com.tencent.ads.view.supercorner;

public class DetachRunnable {

    public DetachRunnable(AdSuperCornerManager adSuperCornerManager) {
    }
}
