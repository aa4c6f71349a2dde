package com.tencent.adcore.utility;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the ad SDK's pool threads "name-1", "name-2", ..., so they can be told apart.
 */
public class AdCoreThreadFactory implements ThreadFactory {

    private final String name;

    private final AtomicInteger count = new AtomicInteger();

    public AdCoreThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, name + "-" + count.incrementAndGet());
    }
}
