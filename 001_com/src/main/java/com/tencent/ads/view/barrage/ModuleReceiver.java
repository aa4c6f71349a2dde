package com.tencent.ads.view.barrage;

import com.tencent.adcore.tad.service.log.LogUploadManager2;

public class ModuleReceiver {

    public ModuleReceiver(AdBarrageManager adBarrageManager, AdBarrageView adBarrageView1) {
    }

    public ModuleReceiver(LogUploadManager2 logUploadManager) {
    }
}
