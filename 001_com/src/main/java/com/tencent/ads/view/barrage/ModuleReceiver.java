package com.tencent.ads.view.barrage;

public class ModuleReceiver {
}
