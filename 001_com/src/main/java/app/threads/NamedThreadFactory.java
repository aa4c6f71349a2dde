/*
 * Thread factory that lets the default factory create each thread, then prefixes the thread's name
 * with the given label.
 */
package app.threads;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory delegate;
    private final String threadName;

    public NamedThreadFactory(final String threadName) {
        this.threadName = threadName;
        this.delegate = Executors.defaultThreadFactory();
    }

    @Override
    public Thread newThread(final Runnable r) {
        final Thread newThread = this.delegate.newThread(r);
        // E.g. label "io" and default name "pool-1-thread-2" give "io pool-1-thread-2", which
        // keeps the default numbering.
        final String newThreadName = this.threadName + " " + newThread.getName();
        newThread.setName(newThreadName);
        return newThread;
    }
}
