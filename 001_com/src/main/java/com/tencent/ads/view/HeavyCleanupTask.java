package com.tencent.ads.view;

public class HeavyCleanupTask {


    public HeavyCleanupTask(AdViewOld adViewOld) {
    }
    // from com/tencent/ads/view/AdViewOld.java: AdTaskMgr.getInstance().addHeavyTask(new HeavyCleanupTask(this));
}
