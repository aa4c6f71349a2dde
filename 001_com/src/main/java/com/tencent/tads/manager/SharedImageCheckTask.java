/*
 * Runnable that checks a shared-creative image, identified by resourceUrl0 and the loader's
 * imgPath, through ImageCacheManager, and reports problems to SplashReporter under the given
 * report key.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.ImageCacheManager;
import com.tencent.tads.report.SplashReporter;

class SharedImageCheckTask implements Runnable {
    SharedImageCheckTask(TadManager tadmanager, TadOrder tadorder, SplashAdLoader splashadloader, String s) {
        manager = tadmanager;
        order = tadorder;
        loader = splashadloader;
        reportKey = s;
    }

    public void run() {
        int i = ImageCacheManager.getInstance().validateImageForReason(order.resourceUrl0, loader.imgPath);
        AdLogger.debug("TadManager", (new StringBuilder("validateSplashOrderExists, shared image splash async check ret: ")).append(i).toString());
        // Only a result of -1 is reported, as code 26 with the MD5 error text; other results are
        // only logged.
        if (i == -1)
            SplashReporter.getInstance2().fillCustomWithSelect(26, "share creative mod, runtime image md5 check error.", reportKey);
    }

    final String reportKey;
    final TadOrder order;
    final TadManager manager;
    final SplashAdLoader loader;
}
