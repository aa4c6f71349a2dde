package com.tencent.qqlivetv.utils.hook.spanrfix;

import app.brarito.ThreadHooker;

import java.util.concurrent.ExecutorService;

/**
 * Runnable whose run hands the wrapped task to an executor rather than running it on the calling
 * thread, so the caller returns without waiting for the task to finish.
 */
class RunnableWrapper implements Runnable {
    private final Runnable task;
    private final ExecutorService executor;

    public RunnableWrapper(Runnable task, ExecutorService executor) {
        this.task = task;
        this.executor = executor;
    }


    /**
     * The task is submitted only when ThreadHooker.hookExecute returns true; otherwise nothing is
     * queued here.
     */
    public static void executeSafely(ExecutorService executorService, Runnable task) {
        if (ThreadHooker.hookExecute(executorService, task)) {
            executorService.execute(task);
        }
    }


    @Override
    public void run() {
        if (task == null || executor == null) {
            return;
        }
        executeSafely(executor, task);
    }
}
