/*
 * Runs a batch by splitting the list in halves with fork/join until each slice has at most
 * threshold entries. Each runnable is then passed to a ForkJoinPool whose workers run at normal
 * priority. invoke blocks the caller only for the splitting; the runnables are queued with execute
 * and run asynchronously.
 */
package com.tencent.qqlivetv.arch.util.batchasync;

import app.brarito.ThreadHooker;

import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.ForkJoinWorkerThread;
import java.util.concurrent.RecursiveAction;

/**
 * 标准ForkJoinPool任务执行器
 */
class StandardFolkJoinPool implements BatchExecutor {
    private final PriorityForkJoinThreadFactory threadFactory;
    private final ForkJoinPool pool;
    /**
     * Static and overwritten by every constructor, so the most recently built instance sets the
     * slice size for all instances.
     */
    public static int threshold;

    public StandardFolkJoinPool(int coreNum, int threshold) {
        threadFactory = new PriorityForkJoinThreadFactory(Thread.NORM_PRIORITY);
        // Uses parallelism of coreNum, no uncaught-exception handler, and non-async (LIFO) local
        // queue mode.
        pool = new ForkJoinPool(coreNum, threadFactory, null, false);
        StandardFolkJoinPool.threshold = threshold;
    }

    @Override
    public void execute(List<Runnable> tasks) {
        ForkJoinTask task = new TaskAction(tasks, 0, tasks.size(), pool);
        pool.invoke(task);
    }

    private static class TaskAction extends RecursiveAction {
        private List<Runnable> tasks;
        private int start, end;
        ForkJoinPool pool;

        public TaskAction(List<Runnable> tasks, int start, int end, ForkJoinPool pool) {
            this.tasks = tasks;
            this.start = start;
            this.end = end;
            this.pool = pool;
        }

        @Override
        protected void compute() {
            final int length = end - start;
            // With threshold 2, a list of 5 splits into [0,2) and [2,5), and [2,5) splits again
            // into [2,3) and [3,5), giving slices of 2, 1 and 2.
            if (length <= threshold) {
                for (int index = start; index < end; index++) {
                    safeExecute(pool, tasks.get(index));
                }
            } else {
                int center = (start + end) / 2;
                TaskAction t1 = new TaskAction(this.tasks, this.start, center, this.pool);
                TaskAction t2 = new TaskAction(this.tasks, center, this.end, this.pool);
                ForkJoinTask.invokeAll(t1, t2);
            }
        }

        public static void safeExecute(ForkJoinPool forkJoinPool, Runnable task) {
            // The runnable reaches the pool only when ThreadHooker.hookExecute returns true.
            if (ThreadHooker.hookExecute(forkJoinPool, task)) {
                forkJoinPool.execute(task);
            }
        }
    }

    private static class PriorityForkJoinThreadFactory implements ForkJoinPool.ForkJoinWorkerThreadFactory {
        private final int priority;

        public PriorityForkJoinThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public ForkJoinWorkerThread newThread(ForkJoinPool pool) {
            final ForkJoinWorkerThread worker = ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(pool);
            worker.setPriority(priority);
            return worker;
        }
    }

}
