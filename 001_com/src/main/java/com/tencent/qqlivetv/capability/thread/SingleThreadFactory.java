package com.tencent.qqlivetv.capability.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads after the pool, e.g. "fix-pool-1", "fix-pool-2".
 */
class SingleThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger(0);

    SingleThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, name + "-" + count.incrementAndGet());
    }
}
