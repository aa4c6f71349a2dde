package com.tencent.ads.view.barrage;

public class ManagerBarrageAttachListener {

    public ManagerBarrageAttachListener(AdBarrageManager adBarrageManager) {
    }
}
