package com.lanvenex.aiagent.base.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each new thread after its pool with a running number, e.g. "IO-Pool-3".
 */
class CustomThreadFactory implements ThreadFactory {
    private final AtomicInteger mCount = new AtomicInteger(1);
    private final String mPoolName;

    CustomThreadFactory(String poolName) {
        mPoolName = poolName;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, mPoolName + "-" + mCount.getAndIncrement());
    }
}
