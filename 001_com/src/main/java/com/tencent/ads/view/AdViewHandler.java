package com.tencent.ads.view;

import android.os.Looper;

public class AdViewHandler {

    public AdViewHandler(AdViewOld adViewOld, Looper looper1) {
    }
}
