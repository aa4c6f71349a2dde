package com.tencent.ads.view;

public class TimeoutRunnable {


    public TimeoutRunnable(AdViewOld adViewOld) {
    }
    // from com/tencent/ads/view/AdViewOld.java: this.postDelayed(new TimeoutRunnable(this), timeout);
}
