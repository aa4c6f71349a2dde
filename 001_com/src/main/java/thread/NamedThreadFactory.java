/*
 * Creates PriorityThread instances named with a fixed prefix plus a counter per factory, for
 * example pool_0, pool_1, pool_2.
 */
package thread;

import threadutil.PriorityThread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    private final String namePrefix;
    // 递增
    private AtomicInteger threadCounter = new AtomicInteger();

    public NamedThreadFactory(String prefix) {
        namePrefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new PriorityThread(runnable, namePrefix + '_' +
                threadCounter.getAndIncrement());
    }
}
