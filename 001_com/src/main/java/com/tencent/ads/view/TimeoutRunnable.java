package com.tencent.ads.view;

public class TimeoutRunnable {

    public TimeoutRunnable(AdViewOld adViewOld) {
    }
}
