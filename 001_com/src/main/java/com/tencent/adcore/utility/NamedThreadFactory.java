/*
 * Creates non-daemon, normal-priority threads named prefix-N-thread-M, where N numbers factories
 * and M numbers threads within one factory. The first factory given "Img" names its threads
 * Img-1-thread-1, Img-1-thread-2, and so on.
 */
package com.tencent.adcore.utility;

import android.text.TextUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带线程名字的线程工厂
 *
 */
public class NamedThreadFactory implements ThreadFactory {
    /**
     * Static, so N increases across all factories in the process.
     */
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    /**
     * 创建一个以指定前缀开头的线程,使用连字符分隔线程池ID.
     *
     * @param prefix 线程名前缀
     */
    public NamedThreadFactory(String prefix) {
        SecurityManager securityManager = System.getSecurityManager();
        group = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        // An empty or null prefix falls back to "AdPool".
        namePrefix = ((!TextUtils.isEmpty(prefix)) ? prefix : "AdPool") + "-"
                + poolNumber.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(group, r,
                namePrefix + threadNumber.getAndIncrement(),
                0);
        // New threads copy daemon status and priority from the creating thread, so both are reset
        // explicitly.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        if (t.getPriority() != Thread.NORM_PRIORITY) {
            t.setPriority(Thread.NORM_PRIORITY);
        }

        return t;
    }
}
