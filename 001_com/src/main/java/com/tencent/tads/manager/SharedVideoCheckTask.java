/*
 * Rechecks the video the loader already points at. The order's playVid and loader.videoPath go to
 * validateVideoForReason, and only a -1 result is reported, as custom event 27 with a
 * shared-creative md5 error message. No shared state is written, so nothing waits on this task.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.VideoCacheManager;
import com.tencent.tads.report.SplashReporter;

class SharedVideoCheckTask implements Runnable {
    final TadManager        manager;
    final TadOrder          order;
    final SplashAdLoader     loader;
    final String            tag;

    SharedVideoCheckTask(TadManager manager,
                         TadOrder order,
                         SplashAdLoader loader,
                         String tag) {
        this.manager = manager;
        this.order = order;
        this.loader = loader;
        this.tag = tag;
    }

    @Override
    public void run() {
        int validateRet =
                VideoCacheManager.getInstance().validateVideoForReason(order.playVid,
                        loader.videoPath);
        AdLogger.debug("TadManager", "validateSplashOrderExists, shared video splash async check ret: " + validateRet);
        // Every other result, success included, is only logged above.
        if ((validateRet == -1)) {
            SplashReporter.getInstance().fillCustomWithSelect(27,
                    "share creative mod, runtime video md5 check error.", tag);
        }
    }
}
