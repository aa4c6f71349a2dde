/*
 * Runnable that reads the splash cache with raised thread priority, logs the cost, releases
 * waiters on the latch and then loads the channel cache.
 */
package com.tencent.tads.manager;

import android.util.Pair;

import com.tencent.tads.utility.CostAnalysis;
import com.tencent.tads.utility.TadUtil;

import java.util.concurrent.CountDownLatch;

class ReadSplashCacheTask implements Runnable {
    ReadSplashCacheTask(TadManager tadmanager, long l, CountDownLatch countdownlatch) {
        manager = tadmanager;
        startTime = l;
        readLatch = countdownlatch;
    }

    public void run() {
        Pair<Integer, Integer> pair = TadUtil.increaseSplashThreadPriority("readSplashCache");
        long l1 = CostAnalysis.getCurrentTime();
        manager.readSplashCache();
        long l2 = CostAnalysis.getCurrentTime();
        long l3 = CostAnalysis.getCurrentTime();
        long l = l2 - l1;
        // Logs the read's own duration together with the time elapsed since startTime.
        CostAnalysis.logCost((new StringBuilder("[TadManager.start] readSplashCache(")).append(l).append(")").toString(), l3 - startTime);
        // The latch is counted down before the priority is reset and the channel cache loads, so
        // waiters resume as soon as the splash cache has been read.
        readLatch.countDown();
        TadUtil.resetSplashThreadPriority(pair, "readSplashCache");
        TadManager.loadChannelCache();
    }

    final TadManager manager;
    final long startTime;
    final CountDownLatch readLatch;
}
