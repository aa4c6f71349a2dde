package com.tencent.ads.view.supercorner;

public class SeekCompleteListener {

    public SeekCompleteListener(AdSuperCornerView adSuperCornerView) {
    }
}
