/*
 * Runs plugin background work on a small shared thread pool of fixed size with a bounded queue.
 * Tasks go through ThreadHooker first, and work the pool rejects is posted to the plugin work
 * handler instead.
 */
package com.tencent.qqlivetv.plugincenter.utils;

import com.lanvenex.video.shell.util.PluginWorkThreadUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.brarito.ThreadHooker;

public class PluginThreadExecutor {
    private static final int CORE_SIZE = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps the pool to between 3 and 5 threads, for example 5 on an 8-core device and 3 on a
     * 2-core one.
     */
    private static final int MAX_POOL_SIZE = Math.min(5, Math.max(CORE_SIZE, 3));
    private static final int CORE_POOL_SIZE = MAX_POOL_SIZE;
    /**
     * Core and maximum sizes are equal, so the pool never grows past its core size; once all
     * threads are busy and 10 tasks are queued, further tasks go to the rejection handler.
     */
    private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE,
            10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10),
            new ThreadFactory() {
                private final AtomicInteger mCount = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "Plugin-ThreadExecutor" + mCount.getAndIncrement());
                }
            },
            // rejected tasks fall back to the plugin work handler
            (r, executor) -> PluginWorkThreadUtils.getWorkHandler().post(r));

    static {
        // Lets even core threads end after 10 idle seconds, so an unused pool holds no threads.
        sExecutor.allowCoreThreadTimeOut(true);
    }

    public static void executeHooked(ThreadPoolExecutor executor, Runnable task) {
        // The task is submitted to the executor only when hookExecute returns true; otherwise this
        // method does not run it.
        if (ThreadHooker.hookExecute(executor, task)) {
            executor.execute(task);
        }
    }

    public static void execute(Runnable task) {
        executeHooked(sExecutor, task);
    }
}
