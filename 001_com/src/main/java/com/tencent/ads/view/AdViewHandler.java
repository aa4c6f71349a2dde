package com.tencent.ads.view;

import android.os.Looper;

public class AdViewHandler {


    public AdViewHandler(AdViewOld adViewOld, Looper looper1) {
    }
    // from com/tencent/ads/view/AdViewOld.java: private Handler mainHandler = new AdViewHandler(this, Looper.getMainLooper());
}
