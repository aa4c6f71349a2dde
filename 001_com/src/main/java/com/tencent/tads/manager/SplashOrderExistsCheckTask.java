/*
 * Revalidates the cached image for order.resourceUrl0 and reports the outcome. A -1 goes out as
 * custom event 1 (md5 check error) and a 0 as event 31 (file not exist). Any other value is only
 * logged. Nothing is returned or shared.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.ImageCacheManager;
import com.tencent.tads.report.SplashReporter;

class SplashOrderExistsCheckTask implements Runnable {
    final TadManager    manager;
    final TadOrder      order;
    final String        tag;

    SplashOrderExistsCheckTask(TadManager manager,
                               TadOrder order,
                               String tag) {
        this.manager = manager;
        this.order = order;
        this.tag = tag;
    }

    @Override
    public void run() {
        int ret = ImageCacheManager.getInstance().validateFile(order.resourceUrl0);
        AdLogger.debug("TadManager", "validateSplashOrderExists, image splash async check ret: " + ret);
        if ((ret == -1)) {
            SplashReporter.getInstance().fillCustomWithSelect(1, "runtime image md5 check error.", tag);
        } else if (ret == 0) {
            SplashReporter.getInstance().fillCustomWithSelect(31, "runtime image file not exist.", tag);
        }
    }
}
