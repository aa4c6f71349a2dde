/*
 * Shared factory behind every newTask method; it binds a OneShotTask to the given executor.
 */
package app.preload2;

public final class ExecutorTasks {

    public static OneShotTask create(CancelableExecutor executor, Runnable task) {
        return new OneShotTask(executor, task);
    }

}
