/*
 * Checks whether a splash order's video (subType 1) or H5 page (subType 2) is ready in cache, as
 * one branch of a CountDownLatch-coordinated check. Results go into single-element arrays owned by
 * the caller and into the SplashAdLoader paths. Every outcome other than ready is reported
 * immediately through SplashReporter. Other subTypes only count down. OrderCheckTask makes the
 * same decisions but queues its reports as callbacks.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.TadH5Manager;
import com.tencent.tads.fodder.VideoCacheManager;
import com.tencent.tads.report.SplashReporter;

import java.util.concurrent.CountDownLatch;

class SplashOrderCheckTask implements Runnable {
    final TadManager    manager;
    final TadOrder      order;
    final String        tag;
    /**
     * resultTypes[0] gets 1 for a ready video or 2 for a ready H5 page, with resultFlags[0] set
     * true alongside; successFlags[0] is only set to false, on a -1 result.
     */
    final int[]         resultTypes;
    final boolean[]     resultFlags;
    final SplashAdLoader loader;
    final boolean[]     successFlags;
    final CountDownLatch latch;

    SplashOrderCheckTask(TadManager manager,
                         TadOrder order,
                         String tag,
                         int[] resultTypes,
                         boolean[] resultFlags,
                         SplashAdLoader loader,
                         boolean[] successFlags,
                         CountDownLatch latch) {
        this.manager = manager;
        this.order = order;
        this.tag = tag;
        this.resultTypes = resultTypes;
        this.resultFlags = resultFlags;
        this.loader = loader;
        this.successFlags = successFlags;
        this.latch = latch;
    }

    @Override
    public void run() {
        int subType = order.subType;
        if (subType == 1) {
            VideoCacheManager videoCacheManager =
                    VideoCacheManager.getInstance();
            // With video splash disabled, 1252 is reported and no validation runs, so the outputs
            // keep the caller's values.
            if (!videoCacheManager.isTVideoSplashEnabled()) {
                SplashReporter.getInstance().fillResourceCheckWithSelect(
                        1252,
                        order, tag);
            } else {
                int validateVideoRet =
                        videoCacheManager.validateFile(order.playVid);
                // A result of 1 accepts the file. A -1 reports 1251 and clears successFlags[0].
                // Any other value reports 1250 without touching the flags.
                if (validateVideoRet == 1) {
                    resultTypes[0] = 1;
                    resultFlags[0] = true;
                    loader.videoPath =
                            VideoCacheManager.getInstance().getFilePath(order.playVid);
                } else if (validateVideoRet == -1) {
                    SplashReporter.getInstance().fillResourceCheckWithSelect(
                            1251,
                            order, tag);
                    successFlags[0] = false;
                } else {
                    SplashReporter.getInstance().fillResourceCheckWithSelect(
                            1250,
                            order, tag);
                }
                AdLogger.debug("TadManager", "getSplashOrder video validate ret: " + validateVideoRet);
            }
        } else if (subType == 2) {
            if (!TadH5Manager.getInstance().isH5SplashEnabled()) {
                SplashReporter.getInstance().fillResourceCheckWithSelect(
                        1255,
                        order, tag);
            } else {
                int validateH5Ret =
                        TadH5Manager.getInstance().validateFile(AdCoreUtils.toMd5(order.resourceUrl1));
                // Same three-way split as the video branch: 1254 for -1, 1253 otherwise, and 1255
                // when H5 splash is disabled.
                if (validateH5Ret == 1) {
                    resultTypes[0] = 2;
                    resultFlags[0] = true;
                    loader.h5Path =
                            TadH5Manager.getInstance().getFilePath(AdCoreUtils.toMd5(order.resourceUrl1));
                } else if (validateH5Ret == -1) {
                    SplashReporter.getInstance().fillResourceCheckWithSelect(
                            1254,
                            order, tag);
                    successFlags[0] = false;
                } else {
                    SplashReporter.getInstance().fillResourceCheckWithSelect(
                            1253,
                            order, tag);
                }
                AdLogger.debug("TadManager", "getSplashOrder H5 validate ret: " + validateH5Ret);
            }
        }
        // Counted down only after all writes, so the caller's await sees them.
        latch.countDown();
    }
}
