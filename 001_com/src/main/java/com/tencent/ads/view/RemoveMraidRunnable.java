package com.tencent.ads.view;

public class RemoveMraidRunnable {

    public RemoveMraidRunnable(AdViewOld adViewOld) {
    }
}
