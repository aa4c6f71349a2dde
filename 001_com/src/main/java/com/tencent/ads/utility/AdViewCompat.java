package com.tencent.ads.utility;

public class AdViewCompat {

    public static boolean isAttachedToWindow(Object value) {
        return false;
    }
}
