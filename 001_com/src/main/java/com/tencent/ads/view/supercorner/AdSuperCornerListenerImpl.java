package com.tencent.ads.view.supercorner;

import com.tencent.ads.view.AdViewOld;

public class AdSuperCornerListenerImpl {

    public AdSuperCornerListenerImpl(AdSuperCornerManager adSuperCornerManager, CornerAdData cornerAdData1, AdViewOld adViewOld2, SuperCornerView superCornerAdView3) {
    }
}
