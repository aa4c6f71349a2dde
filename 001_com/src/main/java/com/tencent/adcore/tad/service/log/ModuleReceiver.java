package com.tencent.adcore.tad.service.log;

import com.tencent.ads.view.barrage.AdBarrageManager;
import com.tencent.ads.view.barrage.AdBarrageView;

public class ModuleReceiver {

    public ModuleReceiver(AdBarrageManager adBarrageManager, AdBarrageView adBarrageView1) {
    }

    public ModuleReceiver(LogUploadManager2 logUploadManager) {
    }
}
