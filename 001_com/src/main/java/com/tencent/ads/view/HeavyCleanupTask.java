package com.tencent.ads.view;

public class HeavyCleanupTask {

    public HeavyCleanupTask(AdViewOld adViewOld) {
    }
}
