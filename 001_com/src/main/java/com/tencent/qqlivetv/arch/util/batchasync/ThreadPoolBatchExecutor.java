/*
 * Runs a batch on a fixed-size pool of normal-priority threads. The whole batch is submitted as
 * one BatchTask, which halves its range and submits each half back to the same pool until a slice
 * has at most threshold entries. Each runnable in such a slice is then submitted on its own.
 * execute returns once the first BatchTask is handed to submitTask.
 */
package com.tencent.qqlivetv.arch.util.batchasync;

import app.brarito.ThreadHooker;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Thread pool task executor
 */
class ThreadPoolBatchExecutor implements BatchExecutor {
    private final ThreadFactory threadFactory;
    private final ThreadPoolExecutor executor;
    /**
     * Static, so every new instance replaces the threshold used by all BatchTasks.
     */
    public static int threshold;

    public ThreadPoolBatchExecutor(int coreNum, int threshold) {
        threadFactory = new PriorityThreadFactory(Thread.NORM_PRIORITY);
        // The cast relies on Executors.newFixedThreadPool returning a ThreadPoolExecutor.
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(coreNum, threadFactory);
        ThreadPoolBatchExecutor.threshold = threshold;
    }

    @Override
    public void execute(List<Runnable> tasks) {
        BatchTask t = new BatchTask(tasks, 0, tasks.size(), executor);
        submitTask(executor, t);
    }


    static class BatchTask implements Runnable {
        private final List<Runnable> tasks;
        private final int start, end;
        private final ExecutorService executor;
        public BatchTask(List<Runnable> tasks, int start, int end, ExecutorService executor) {
            this.tasks = tasks;
            this.start = start;
            this.end = end;
            this.executor = executor;
        }
        @Override
        public void run() {
            compute();
        }
        public void compute() {
            final int length = end - start;
            if (length <= threshold) {
                for (int index = start; index < end; index++) {
                    safeExecute(executor, tasks.get(index));
                }
            } else {
                // The halves are queued on the pool rather than waited on. For example, with
                // threshold 2 a list of 4 becomes two BatchTasks covering [0,2) and [2,4), which
                // then submit their four runnables separately.
                int center = (start + end) / 2;
                BatchTask t1 = new BatchTask(this.tasks, this.start, center, this.executor);
                BatchTask t2 = new BatchTask(this.tasks, center, this.end, this.executor);
                safeExecute(executor, t1);
                safeExecute(executor, t2);
            }
        }

        public static void safeExecute(ExecutorService executor, Runnable task) {
            if (ThreadHooker.hookExecute(executor, task)) {
                executor.execute(task);
            }
        }
    }

    public static Future submitTask(ThreadPoolExecutor fixedThreadPool, Runnable task) {
        // ThreadHooker.hookSubmit may return a Future itself; the task is submitted directly only
        // when it returns null.
        final Future f = ThreadHooker.hookSubmit(fixedThreadPool, task);
        if (f != null) {
            return f;
        }
        return fixedThreadPool.submit(task);
    }


    static class PriorityThreadFactory implements ThreadFactory {
        private final int priority;

        public PriorityThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            final Thread thread = new Thread(runnable);
            thread.setPriority(priority);
            return thread;
        }
    }
}
