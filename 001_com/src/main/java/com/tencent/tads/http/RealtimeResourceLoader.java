/*
 * Loads an order's creative at the moment the splash starts. The image download always starts on
 * the immediate executor, and a video download also starts there when subType is 1. The caller
 * blocks on a latch sized to the number of started tasks until they finish or the timeout passes.
 * It then reports the combined flags and returns whether the image succeeded.
 */
package com.tencent.tads.http;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.utility.TadUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 开屏触发时的资源加载
 */
public class RealtimeResourceLoader {

    /**
     * IMAGE_FLAG (1) and VIDEO_FLAG (2) are bits in resultFlags, which the runnables only set and
     * never clear, so results stay across calls on one instance.
     */
    public static int IMAGE_FLAG = 0x01;

    public static int VIDEO_FLAG = 1 << 1;

    private static String LOG_TAG = "RealtimeResourceLoader";

    static String getLogTag() {
        return LOG_TAG;
    }

    // 下载的结果
    volatile int resultFlags;

    public RealtimeResourceLoader() {

    }

    /**
     * @param order 关联的订单
     * @param timeout 超时时间
     * @return true表示图片加载成功，false表示失败
     */
    public boolean loadResource(TadOrder order, long timeout) {
        AdLogger.info(LOG_TAG, "loadResource, timeOut: " + timeout);
        if (order == null) {
            return false;
        }
        // 需要等待的任务数
        int n = 1;
        if (order.subType == 1) {
            // 视频需要加载图片和视频
            n = 2;
        }
        final CountDownLatch latch = new CountDownLatch(n);
        // 加载图片
        final ImageDownloadRunnable imageDownloadRunnable
                = new ImageDownloadRunnable(this, order, timeout, latch);
        WorkThreadManager.getInstance().getImmediateExecutor().execute(imageDownloadRunnable);
        if (order.subType == 1) {
            final VideoDownloadRunnable videoDownloadRunnable
                    = new VideoDownloadRunnable(this, order, timeout, latch);
            WorkThreadManager.getInstance().getImmediateExecutor().execute(videoDownloadRunnable);
        }
        try {
            // The await result is ignored: flags are read as they stand, whether all tasks
            // finished or time ran out, and a late task can still set its bit afterwards.
            latch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            AdLogger.error(LOG_TAG, "loadImage failed, timeout: " + timeout, e);
        }
        AdLogger.info(LOG_TAG, "real time resource download finish. result: " + resultFlags);
        final String orderType = String.valueOf(TadUtil.getOrderLevel(order));
        SplashReporter.getInstance().fillDp3Order(order, 1169,
                new String[] { "errortype", "orderType" },
                new String[] { String.valueOf(resultFlags), orderType });
        // Only the image bit decides the result: flags of 1 or 3 return true and 2 returns false,
        // while the report above carries the full value.
        return (resultFlags & IMAGE_FLAG) == IMAGE_FLAG;
    }
}
