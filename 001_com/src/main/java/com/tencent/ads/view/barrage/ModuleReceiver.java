package com.tencent.ads.view.barrage;

import com.tencent.adcore.tad.service.log.LogUploadManager2;

public class ModuleReceiver {


    public ModuleReceiver(AdBarrageManager adBarrageManager, AdBarrageView adBarrageView1) {
    }
    // from com/tencent/ads/view/barrage/AdBarrageManager.java: adBarrage.addOnAttachStateChangeListener(new ModuleReceiver(this, adBarrage));

    public ModuleReceiver(LogUploadManager2 logUploadManager) {
    }
    // from com/tencent/adcore/tad/service/log/LogUploadManager2.java: AdTaskMgr.getInstance().addHeavyTask(new ModuleReceiver(this));
}
