package com.tencent.ads.view;

public class ScrollToAdRunnable {

    public ScrollToAdRunnable(AdViewOld adViewOld) {
    }
}
