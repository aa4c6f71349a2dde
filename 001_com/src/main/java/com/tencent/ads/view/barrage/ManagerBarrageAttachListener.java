package com.tencent.ads.view.barrage;

public class ManagerBarrageAttachListener {


    public ManagerBarrageAttachListener(AdBarrageManager adBarrageManager) {
    }
    // from com/tencent/ads/view/barrage/AdBarrageManager.java: private Handler handler = new ManagerBarrageAttachListener(this);
}
