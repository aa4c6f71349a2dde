package com.tencent.adcore.tad.service.log;

import com.tencent.ads.view.barrage.AdBarrageManager;
import com.tencent.ads.view.barrage.AdBarrageView;

public class ModuleReceiver {


    public ModuleReceiver(AdBarrageManager adBarrageManager, AdBarrageView adBarrageView1) {
    }
    // from com/tencent/ads/view/barrage/AdBarrageManager.java: adBarrage.addOnAttachStateChangeListener(new ModuleReceiver(this, adBarrage));

    public ModuleReceiver(LogUploadManager2 logUploadManager) {
    }
    // from com/tencent/adcore/tad/service/log/LogUploadManager2.java: AdTaskMgr.getInstance().addHeavyTask(new ModuleReceiver(this));
}
