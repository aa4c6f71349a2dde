/*
 * Thread started through AdExecutor.executeSplashLoad that trims the image, video and H5 caches.
 * Then, for a non-empty list, each of the three managers loads resources for it.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.fodder.ImageCacheManager;
import com.tencent.tads.fodder.TadH5Manager;
import com.tencent.tads.fodder.VideoCacheManager;

import java.util.ArrayList;

final class ChannelLoadThread extends Thread {

    @Override
    public void run() {
        // Trimming runs first and happens even when the list is null or empty.
        ImageCacheManager.getInstance().trimCaches();
        VideoCacheManager.getInstance().trimCaches();
        TadH5Manager.getInstance().trimCaches();
        if (!AdCoreUtils.isEmpty(channels)) {
            AdLogger.debug("AdExecutor", (new StringBuilder("try to load:")).append(channels).toString());
            ImageCacheManager.getInstance().loadResources(channels);
            VideoCacheManager.getInstance().loadResources(channels);
            TadH5Manager.getInstance().loadResources(channels);
        }
    }

    final ArrayList channels;

    ChannelLoadThread(ArrayList arraylist) {
        super();
        channels = arraylist;
    }
}
