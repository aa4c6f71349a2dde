package com.tencent.ads.service;

/**
 * Loads one ImageLoad on a LoadService thread.
 */
class LoadTask implements Runnable {

    final LoadService service;

    final ImageLoad imageLoad;

    LoadTask(LoadService service, ImageLoad imageLoad) {
        this.service = service;
        this.imageLoad = imageLoad;
    }

    @Override
    public void run() {
        imageLoad.load();
    }
}
