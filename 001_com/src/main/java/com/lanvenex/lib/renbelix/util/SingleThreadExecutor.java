/*
 * Runs tasks on one lazily created, shared background thread, passing each task through
 * ThreadHooker.hookExecute before it reaches an executor.
 */
package com.lanvenex.lib.renbelix.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.brarito.ThreadHooker;

public class SingleThreadExecutor {
    /**
     * volatile makes the double-checked creation in execute publish a fully built executor to
     * other threads.
     */
    private static volatile ExecutorService executor;

    public static void executeOn(ExecutorService executorService, Runnable runnable) {
        // The task is submitted only when the hook returns true.
        if (ThreadHooker.hookExecute(executorService, runnable)) {
            executorService.execute(runnable);
        }
    }

    public static void execute(Runnable runnable) {
        if (executor == null) {
            synchronized (SingleThreadExecutor.class) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
        }
        executeOn(executor, runnable);
    }
}
