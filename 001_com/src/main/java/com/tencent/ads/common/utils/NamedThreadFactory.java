/*
 * Creates threads named from a pool name, a pool counter shared by all factories and a thread
 * counter kept by each factory. For example, the first thread of the second factory built with
 * "ad" is named "ad-ThreadPool-2-thread-1".
 */
package com.tencent.ads.common.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 指定线程池的名字
 */
public class NamedThreadFactory implements ThreadFactory {

    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    public NamedThreadFactory(String poolName) {
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = poolName + "-ThreadPool-" + POOL_NUMBER.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        // Threads are forced to non-daemon and normal priority, whatever the settings of the
        // creating thread.
        Thread result = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
        if (result.isDaemon()) {
            result.setDaemon(false);
        }
        if (result.getPriority() != Thread.NORM_PRIORITY) {
            result.setPriority(Thread.NORM_PRIORITY);
        }
        return result;
    }
}
