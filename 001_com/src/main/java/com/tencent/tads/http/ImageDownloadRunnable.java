/*
 * Runs an ImageDownloadTask on the current thread and blocks for its result. On success it sets
 * IMAGE_FLAG in the loader's shared resultFlags, then counts down the latch the loader waits on.
 */
package com.tencent.tads.http;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadOrder;

import java.util.concurrent.CountDownLatch;

class ImageDownloadRunnable implements Runnable {

    final RealtimeResourceLoader loader;
    final TadOrder order;
    final long timeout;
    final CountDownLatch latch;

    ImageDownloadRunnable(RealtimeResourceLoader loader, TadOrder order,
                          long timeout, CountDownLatch latch) {
        this.loader = loader;
        this.order = order;
        this.timeout = timeout;
        this.latch = latch;
    }

    @Override
    public void run() {
        AdLogger.info(RealtimeResourceLoader.getLogTag(), "start download image");
        final DownloadTask imageTask = new ImageDownloadTask(order, timeout);
        imageTask.run();
        boolean result = imageTask.waitResult();
        AdLogger.info(RealtimeResourceLoader.getLogTag(), "image download finish. result: " + result);
        if (result) {
            loader.resultFlags |= RealtimeResourceLoader.IMAGE_FLAG;
        }
        // Counts down whether or not the download succeeded, so a failed image does not hold the
        // loader until its timeout.
        latch.countDown();
    }
}
