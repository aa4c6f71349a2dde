package com.tencent.ads.view;

public class ViewableRunnable {

    public ViewableRunnable(AdViewOld adViewOld, boolean enabled1) {
    }
}
