package com.tencent.ads.view;

public class RemoveRichRunnable {

    public RemoveRichRunnable(AdViewOld adViewOld) {
    }
}
