/*
 * Adapts a ThreadPoolExecutor to CancelableExecutor; PreLoadManager uses it over the IO pool as
 * the second stage of its SequentialExecutor.
 */
package app.preload2;

import java.util.concurrent.ThreadPoolExecutor;

import app.brarito.ThreadHooker;

public class PoolExecutor implements CancelableExecutor {

    private final ThreadPoolExecutor executor;

    public PoolExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    /**
     * Submits the task only when ThreadHooker.hookExecute returns true; otherwise the task never
     * reaches the pool.
     */
    public static void executeSafely(ThreadPoolExecutor executor, Runnable task) {
        if (ThreadHooker.hookExecute(executor, task)) {
            executor.execute(task);
        }
    }

    @Override
    public void execute(Runnable task) {
        executeSafely(executor, task);
    }

    /**
     * ThreadPoolExecutor.remove succeeds only for a task still in the pool's work queue, not for
     * one already running.
     */
    @Override
    public boolean remove(Runnable task) {
        return executor.remove(task);
    }

    @Override
    public OneShotTask newTask(Runnable task) {
        return ExecutorTasks.create(this, task);
    }

}
