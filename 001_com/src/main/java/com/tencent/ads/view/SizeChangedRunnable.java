package com.tencent.ads.view;

public class SizeChangedRunnable {

    public SizeChangedRunnable(AdViewOld adViewOld) {
    }
}
