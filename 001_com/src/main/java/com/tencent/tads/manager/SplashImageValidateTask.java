/*
 * Validates the cached splash image for order.resourceUrl0 as one branch of a latch-coordinated
 * check. It writes its verdict into one-element arrays owned by the caller and into the loader,
 * then counts down so the waiting caller can read them.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.ImageCacheManager;
import com.tencent.tads.report.SplashReporter;

import java.util.concurrent.CountDownLatch;

class SplashImageValidateTask implements Runnable {
    final TadManager    manager;
    final TadOrder      order;
    /**
     * Single-slot arrays shared with the caller: this task only writes false to imageOk and true
     * to imageLoaded, so the caller's initial values stand when validation returns 0.
     */
    final boolean[]     imageOk;
    final String        tag;
    final boolean[]     imageLoaded;
    final SplashAdLoader loader;
    final CountDownLatch latch;

    SplashImageValidateTask(TadManager manager,
                            TadOrder order,
                            boolean[] imageOk,
                            String tag,
                            boolean[] imageLoaded,
                            SplashAdLoader loader,
                            CountDownLatch latch) {
        this.manager = manager;
        this.order = order;
        this.imageOk = imageOk;
        this.tag = tag;
        this.imageLoaded = imageLoaded;
        this.loader = loader;
        this.latch = latch;
    }

    @Override
    public void run() {
        int validateImageRet = ImageCacheManager.getInstance().validateFile(order.resourceUrl0);
        // A return of 0 leaves all outputs unchanged. A -1 marks the image bad and reports 1201.
        // Any other value, such as 1, marks it loaded and stores its cached path in
        // loader.imgPath.
        if (validateImageRet != 0) {
            if (validateImageRet == -1) {
                imageOk[0] = false;
                SplashReporter.getInstance().fillResourceCheckWithSelect(
                        1201,
                        order, tag);
            } else {
                imageLoaded[0] = true;
                loader.imgPath =
                        ImageCacheManager.getInstance().getFilePath(order.resourceUrl0);
            }
        }
        AdLogger.debug("TadManager", "getSplashOrder image validate ret: " + validateImageRet);
        latch.countDown();
    }
}
