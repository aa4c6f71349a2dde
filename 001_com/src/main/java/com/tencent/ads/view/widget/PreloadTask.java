/*
 * Runnable that, when run, starts the manager's preload with cacheFirst false.
 */
package com.tencent.ads.view.widget;

class PreloadTask implements Runnable {

    final WidgetAdManager manager;

    PreloadTask(WidgetAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.preloadAd(false);
    }

}
