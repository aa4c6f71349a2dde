package com.tencent.ads.utility;

import android.view.View;

public class AdViewCompat {

    public static boolean isAttachedToWindow(Object value) {
        return value instanceof View && ((View) value).isAttachedToWindow();
    }
}
