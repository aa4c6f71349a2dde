/*
 * Passes each queued task through two executors. A round first posts primaryTask to primary; when
 * that runs, it posts secondaryTask to secondary, which takes the oldest queued task and runs it
 * there. The running flag keeps one round in flight, each round starts the next while tasks
 * remain, and remove withdraws both delegate runnables once the queue empties. In PreLoadManager,
 * primary is the delayed main-thread executor and secondary is the IO pool.
 */
package app.preload2;

public class SequentialExecutor implements CancelableExecutor {

    private final CancelableExecutor primary, secondary;
    private final FifoQueue<Runnable> primaryQueue = new FifoQueue();
    /**
     * Fixed Runnable instances, so the delegates' remove calls match them by identity.
     */
    private final Runnable primaryTask = () -> dispatchToSecondary();
    private final Runnable secondaryTask = () -> runNext();

    private boolean running = false;

    public SequentialExecutor(CancelableExecutor primary, CancelableExecutor secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    // synchronized
    private void unscheduleDelegates() {
        if (!running) {
            return;
        }
        primary.remove(primaryTask);
        secondary.remove(secondaryTask);
        running = false;
    }

    // synchronized
    private void scheduleDelegate() {
        if (running) {
            return;
        }
        primary.execute(primaryTask);
        running = true;
    }

    private void runNext() {
        Runnable task;
        synchronized (this) {
            if (!running) {
                return;
            }
            // The next round is scheduled before the task runs, so later tasks do not wait for
            // this one to finish.
            unscheduleDelegates();
            if ((task = primaryQueue.poll()) == null) {
                return;
            }
            if (!primaryQueue.isEmpty()) {
                scheduleDelegate();
            }
        }
        task.run();
    }

    /**
     * If remove ended the round first, running is false and nothing is posted to secondary.
     */
    private void dispatchToSecondary() {
        synchronized (this) {
            if (!running) {
                return;
            }
            secondary.execute(secondaryTask);
        }
    }

    @Override
    public void execute(Runnable task) {
        synchronized (this) {
            primaryQueue.add(task);
            scheduleDelegate();
        }
    }

    @Override
    public boolean remove(Runnable task) {
        synchronized (this) {
            var removed = primaryQueue.remove(task);
            if (removed && primaryQueue.isEmpty()) {
                unscheduleDelegates();
            }
            return removed;
        }
    }

    @Override
    public OneShotTask newTask(Runnable task) {
        return ExecutorTasks.create(this, task);
    }

}
