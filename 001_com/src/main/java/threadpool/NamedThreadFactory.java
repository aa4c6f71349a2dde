/*
 * Thread factory for pools whose config has no factory of its own. It names each thread from the
 * pool id, a number per factory and a number per thread, puts the thread in one thread group and
 * hands creation to a ThreadCreator.
 */
package threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {

    /**
     * Shared by all instances, so each new factory gets the next number; for example, the second
     * factory built for pool p names its threads p-2-thread-1, p-2-thread-2.
     */
    private static final AtomicInteger globalPoolCounter = new AtomicInteger(1);
    private final AtomicInteger threadCounter = new AtomicInteger(1);
    private final ThreadCreator threadCreator;
    private final ThreadGroup threadGroup;
    private final String namePrefix;

    NamedThreadFactory(String poolName, ThreadCreator threadCreator) {
        this.threadCreator = threadCreator;
        SecurityManager manager = System.getSecurityManager();
        threadGroup = manager != null ? manager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = "OTTDefault-" + poolName + "-" + globalPoolCounter.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = threadCreator.createThreadInGroup(threadGroup, r, namePrefix + threadCounter.getAndIncrement());
        // A new thread takes its daemon status and priority from the thread that creates it, so
        // both are reset here to keep pool threads non-daemon at normal priority.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        return thread;
    }
}
