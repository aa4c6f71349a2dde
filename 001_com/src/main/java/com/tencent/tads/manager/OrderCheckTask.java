/*
 * Decides whether a splash order's video (subType 1) or H5 page (subType 2) is ready in cache, as
 * one of the tasks a caller waits on through a shared CountDownLatch. Outcomes go into
 * single-element arrays owned by the caller and into the SplashFodderResult paths. Failure reports
 * are not sent at once: each is queued with addCallback, and the result holder decides when they
 * fire. Any other subType only counts down.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.TadH5Manager;
import com.tencent.tads.fodder.VideoCacheManager;
import com.tencent.tads.report.SplashReporter;

import java.util.concurrent.CountDownLatch;

class OrderCheckTask implements Runnable {
    final TadManager                        manager;
    final TadOrder                          order;
    /**
     * Receives the path of a ready file (videoPath or h5Path) and the queued report lambdas; this
     * task only adds callbacks and never runs them.
     */
    final TadManager.SplashFodderResult     callback;
    final String                            tag;
    /**
     * resultTypes[0] becomes 1 or 2, and resultFlags[0] becomes true, only when a file validates
     * with 1; successFlags[0] is only ever cleared, on a -1 result.
     */
    final int[]                             resultTypes;
    final boolean[]                         resultFlags;
    final boolean[]                         successFlags;
    final CountDownLatch                    latch;

    OrderCheckTask(TadManager manager,
                   TadOrder order,
                   TadManager.SplashFodderResult callback,
                   String tag,
                   int[] resultTypes,
                   boolean[] resultFlags,
                   boolean[] successFlags,
                   CountDownLatch latch) {
        this.manager = manager;
        this.order = order;
        this.callback = callback;
        this.tag = tag;
        this.resultTypes = resultTypes;
        this.resultFlags = resultFlags;
        this.successFlags = successFlags;
        this.latch = latch;
    }

    @Override
    public void run() {
        int subType = order.subType;
        if (subType == 1) {
            VideoCacheManager videoCacheManager =
                    VideoCacheManager.getInstance();
            // When video splash is disabled, report 1252 is queued and validation is skipped, so
            // every output keeps the caller's value.
            if (!videoCacheManager.isTVideoSplashEnabled()) {
                callback.addCallback(() ->
                        reportVideoNotReady(order, tag));
            } else {
                int validateVideoRet =
                        videoCacheManager.validateFile(order.playVid);
                // Example: if validateFile returns 1 for playVid, resultTypes[0]=1,
                // resultFlags[0]=true and the cached path is stored. A -1 queues 1251 and clears
                // successFlags[0]. Any other value, such as 0, only queues 1250.
                if (validateVideoRet == 1) {
                    resultTypes[0] = 1;
                    resultFlags[0] = true;
                    callback.videoPath =
                            VideoCacheManager.getInstance().getFilePath(order.playVid);
                } else if (validateVideoRet == -1) {
                    callback.addCallback(() ->
                            reportVideoInvalid(order, tag));
                    successFlags[0] = false;
                } else {
                    callback.addCallback(() ->
                            reportVideoUnknown(order, tag));
                }
                AdLogger.info("TadManager", "getSplashOrder video validate ret: " + validateVideoRet);
            }
        } else if (subType == 2) {
            if (!TadH5Manager.getInstance().isH5SplashEnabled()) {
                callback.addCallback(() ->
                        reportH5NotReady(order, tag));
            } else {
                int validateH5Ret =
                        TadH5Manager.getInstance().validateFile(AdCoreUtils.toMd5(order.resourceUrl1));
                // Mirrors the video branch with type 2, queuing 1254 for -1 and 1253 for any other
                // non-1 value.
                if (validateH5Ret == 1) {
                    resultTypes[0] = 2;
                    resultFlags[0] = true;
                    callback.h5Path =
                            TadH5Manager.getInstance().getFilePath(AdCoreUtils.toMd5(order.resourceUrl1));
                } else if (validateH5Ret == -1) {
                    callback.addCallback(() ->
                            reportH5Invalid(order, tag));
                    successFlags[0] = false;
                } else {
                    callback.addCallback(() ->
                            reportH5Unknown(order, tag));
                }
                AdLogger.info("TadManager", "getSplashOrder H5 validate ret: " + validateH5Ret);
            }
        }
        // Counted down after every write, so a caller awaiting the latch reads settled values.
        latch.countDown();
    }

    /**
     * Each helper sends one resource-check report with a fixed code for the given order and tag;
     * the queued lambdas above call them when the callbacks run.
     */
    private static void reportH5Unknown(TadOrder order, String tag) {
        SplashReporter.getInstance().fillResourceCheckWithSelect(1253, order, tag);
    }

    private static void reportH5Invalid(TadOrder order, String tag) {
        SplashReporter.getInstance().fillResourceCheckWithSelect(1254, order, tag);
    }

    private static void reportH5NotReady(TadOrder order, String tag) {
        SplashReporter.getInstance().fillResourceCheckWithSelect(1255, order, tag);
    }

    private static void reportVideoUnknown(TadOrder order, String tag) {
        SplashReporter.getInstance().fillResourceCheckWithSelect(1250, order, tag);
    }

    private static void reportVideoInvalid(TadOrder order, String tag) {
        SplashReporter.getInstance().fillResourceCheckWithSelect(1251, order, tag);
    }

    private static void reportVideoNotReady(TadOrder order, String tag) {
        SplashReporter.getInstance().fillResourceCheckWithSelect(1252, order, tag);
    }
}
