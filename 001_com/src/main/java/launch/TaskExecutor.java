/*
 * Execution contract the scheduler depends on: a pool size plus delayed sync and async runs.
 */
package launch;

public interface TaskExecutor {

    int getPoolSize();

    void executeAsync(Runnable task, long delay);

    void executeSync(Runnable task, long delay);

}
