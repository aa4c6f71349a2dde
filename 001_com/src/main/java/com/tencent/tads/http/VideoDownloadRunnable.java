/*
 * Video version of the image runnable: it runs a VideoDownloadTask on the current thread and waits
 * for its result. On success it sets VIDEO_FLAG in the loader, and it always counts down the
 * shared latch.
 */
package com.tencent.tads.http;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadOrder;

import java.util.concurrent.CountDownLatch;

class VideoDownloadRunnable implements Runnable {

    final RealtimeResourceLoader loader;
    final TadOrder order;
    final long timeout;
    final CountDownLatch latch;

    VideoDownloadRunnable(RealtimeResourceLoader loader, TadOrder order,
                          long timeout, CountDownLatch latch) {
        this.loader = loader;
        this.order = order;
        this.timeout = timeout;
        this.latch = latch;
    }

    @Override
    public void run() {
        AdLogger.info(RealtimeResourceLoader.getLogTag(), "start download video");
        final VideoDownloadTask videoTask = new VideoDownloadTask(order, timeout);
        videoTask.run();
        boolean result = videoTask.waitResult();
        AdLogger.info(RealtimeResourceLoader.getLogTag(), "video download finish. result: " + result);
        if (result) {
            // This bit only feeds the loader's report; the return value of loadResource depends on
            // IMAGE_FLAG alone.
            loader.resultFlags |= RealtimeResourceLoader.VIDEO_FLAG;
        }
        latch.countDown();
    }
}
