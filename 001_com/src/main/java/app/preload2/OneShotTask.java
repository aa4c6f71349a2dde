/*
 * Lets a task be queued on a CancelableExecutor at most once at a time, always submitting the same
 * wrapper Runnable.
 */
package app.preload2;

public class OneShotTask {

    private final CancelableExecutor executor;
    private final Runnable wrapped;
    private boolean started;

    public OneShotTask(CancelableExecutor executor, Runnable task) {
        this.executor = executor;
        this.wrapped = () -> runOnce(task);
    }

    // 先清除待执行标记再执行，执行期间可以再次调度
    private void runOnce(Runnable task) {
        synchronized (this) {
            started = false;
        }
        task.run();
    }

    /**
     * Calls made before the queued run starts are dropped, so a burst of schedule calls collapses
     * into one run.
     */
    public void schedule() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            executor.execute(wrapped);
        }
    }

}
