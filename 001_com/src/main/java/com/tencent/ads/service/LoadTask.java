package com.tencent.ads.service;

public class LoadTask {


    public LoadTask(LoadService loadService, ImageLoad imageLoad1) {
    }
    // from com/tencent/ads/service/LoadService.java: LoadTask task = new LoadTask(LoadService.this, il);
}
