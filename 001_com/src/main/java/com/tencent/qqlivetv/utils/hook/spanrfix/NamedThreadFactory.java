package com.tencent.qqlivetv.utils.hook.spanrfix;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link ThreadFactory} that creates threads with a defined name prefix.
 */
class NamedThreadFactory implements ThreadFactory {

    /**
     * Shared by all factories, so each pool gets a distinct number, such as
     * "spanrfixer-write-1-thread-1" and then "spanrfixer-finisher-2-thread-1".
     */
    private static final AtomicInteger poolCount = new AtomicInteger(1);

    private final AtomicInteger threadCount = new AtomicInteger(1);
    private final ThreadGroup group;
    private final String namePrefix;

    /**
     * Construct the {@link ThreadFactory} with the given name prefix.
     *
     * @param prefix The thread name prefix.
     */
    NamedThreadFactory(String prefix) {
        SecurityManager s = System.getSecurityManager();
        this.group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        this.namePrefix = prefix + poolCount.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        // A stack size of 0 leaves the platform default.
        final Thread result = new Thread(group, r, namePrefix + threadCount.getAndIncrement(), 0);

        // Threads inherit daemon state and priority from their creator; both are reset so every
        // worker is non-daemon at normal priority.
        if (result.isDaemon()) {
            result.setDaemon(false);
        }

        if (result.getPriority() != Thread.NORM_PRIORITY) {
            result.setPriority(Thread.NORM_PRIORITY);
        }
        return result;
    }
}
