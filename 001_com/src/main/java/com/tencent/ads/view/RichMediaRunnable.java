package com.tencent.ads.view;

import android.widget.FrameLayout;

public class RichMediaRunnable {

    public RichMediaRunnable(AdViewOld adViewOld, FrameLayout frameLayout1, boolean enabled2, FrameLayout frameLayout3, String string4) {
    }
}
