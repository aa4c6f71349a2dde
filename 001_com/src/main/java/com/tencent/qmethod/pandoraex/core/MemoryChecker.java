/*
 * Keeps a cached low-memory flag as a lazily created singleton: the heap check runs on the shared
 * background handler, and callers read the flag through isLowMemory. That method schedules a new
 * check only after many calls and at least ten seconds since the last one. Once the flag turns
 * true it stays true, because the posted check returns early.
 */
package com.tencent.qmethod.pandoraex.core;

import com.lanvenex.lib.renbelix.RenbeLixManager;

import java.util.concurrent.atomic.AtomicInteger;

public class MemoryChecker {
    private static volatile MemoryChecker instance;
    public boolean isLowMemory = false;
    public long lastUpdateTime;
    private final AtomicInteger counter;

    private MemoryChecker() {
        counter = new AtomicInteger(0);
        // The measured span covers posting the check, not running it, since updateMemoryInfo only
        // queues work.
        long startTime = currentTimeMillis();
        updateMemoryInfo();
        long endTime = currentTimeMillis();
        PLog.d("MemoryChecker", "Time taken to fetch memory info: " + (endTime - startTime) + " ms");
    }

    private static long getCurrentHeapSize() {
        // Calculate the current heap size
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    public static MemoryChecker getInstance() {
        if (instance == null) {
            synchronized (MemoryChecker.class) {
                if (instance == null) {
                    instance = new MemoryChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Current time taken from RenbeLixManager.
     *
     * @return time in millis seconds
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private synchronized void updateMemoryInfo() {
        DefaultThreadHandler.getDefaultThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                // Locks the instance so the flag and timestamp are written together;
                // lastUpdateTime starts at 0, so the first check runs unless the clock reads below
                // 10,000.
                synchronized (MemoryChecker.this) {
                    try {
                        long currentTime = currentTimeMillis();
                        if (isLowMemory || currentTime - lastUpdateTime < 1000 * 10) {
                            return;
                        }
                        isLowMemory = isOverMemoryThreshold();
                        lastUpdateTime = currentTime;
                    } catch (Throwable e) {
                        PLog.e("MemoryChecker", "", e);
                    }

                }
            }
        });
    }

    public boolean isLowMemory() {
        long currentTime = currentTimeMillis();
        if (!isLowMemory) {
            // Counts calls while not low; from the 512th on, each call checks the 10-second gap
            // until a check is posted and the counter resets.
            if (counter.incrementAndGet() >= 512) {
                if (currentTime - lastUpdateTime >= 1000 * 10) {
                    updateMemoryInfo();
                    counter.set(0);
                }
            }
        }
        return isLowMemory;
    }

    public boolean isOverMemoryThreshold() {
        // E.g. a 512 MB max heap gives a threshold of about 435 MB of used heap.
        long thresholdInBytes = (long) (Runtime.getRuntime().maxMemory() * 0.85);
        long currentHeapSize = getCurrentHeapSize();
        return currentHeapSize > thresholdInBytes;
    }
}
