package com.tencent.ads.view;

public class ViewMoreRunnable {

    public ViewMoreRunnable(AdViewOld adViewOld, String string1) {
    }
}
