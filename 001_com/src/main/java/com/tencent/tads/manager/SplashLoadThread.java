/*
 * Thread started by TadSplashExecutor.loadSplashInBackground that trims the image, video and H5
 * caches. Then, for a non-empty order list, each manager loads resources for those orders.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.fodder.ImageCacheManager;
import com.tencent.tads.fodder.TadH5Manager;
import com.tencent.tads.fodder.VideoCacheManager;

import java.util.ArrayList;

final class SplashLoadThread extends Thread {

    @Override
    public void run() {
        // Trimming runs even when the order list is null or empty.
        ImageCacheManager.getInstance().trimCaches();
        VideoCacheManager.getInstance().trimCaches();
        TadH5Manager.getInstance().trimCaches();
        if (!AdCoreUtils.isEmpty(orders)) {
            AdLogger.debug("TadSplashExecutor", (new StringBuilder("try to load:")).append(orders).toString());
            ImageCacheManager.getInstance().loadResources(orders);
            VideoCacheManager.getInstance().loadResources(orders);
            TadH5Manager.getInstance().loadResources(orders);
        }
    }

    final ArrayList orders;

    SplashLoadThread(ArrayList arraylist) {
        super();
        orders = arraylist;
    }
}
