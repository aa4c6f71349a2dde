package com.tencent.ads.view.supercorner;

public class SeekCompleteListener {


    public SeekCompleteListener(AdSuperCornerView adSuperCornerView) {
    }
    // from com/tencent/ads/view/supercorner/AdSuperCornerView.java: this.mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
}
