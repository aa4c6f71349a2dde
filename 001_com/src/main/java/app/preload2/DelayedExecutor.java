/*
 * Runs queued tasks one per round. Each round is started by whichever comes first: the wrapped
 * executor running this object, or a Handler message posted delayMillis later on the given looper.
 * The first trigger withdraws the other, runs the oldest task, and starts a new round while tasks
 * remain. PreLoadExecutors pairs it with the main-thread executor and a one-second delay, so each
 * round waits for main-thread idleness or about a second at most.
 */
package app.preload2;

import android.os.Handler;
import android.os.Looper;

public class DelayedExecutor implements CancelableExecutor, Runnable {

    private final CancelableExecutor executor;
    private final Handler handler;
    private final long delayMillis;
    private final FifoQueue<Runnable> queue = new FifoQueue();

    private boolean scheduled = false;

    /**
     * Uses the executor's own looper, so both triggers fire on the same thread.
     */
    public DelayedExecutor(MainThreadExecutor executor, long delayMillis) {
        this(executor, executor.getLooper(), delayMillis);
    }

    public DelayedExecutor(CancelableExecutor executor, Looper looper, long delayMillis) {
        this.executor = executor;
        this.handler = new Handler(looper);
        this.delayMillis = delayMillis;
    }

    // synchronized
    private void unschedule() {
        if (!scheduled) {
            return;
        }
        executor.remove(this);
        handler.removeCallbacks(this);
        scheduled = false;
    }

    // synchronized
    private void scheduleNext() {
        if (scheduled) {
            return;
        }
        executor.execute(this);
        handler.postDelayed(this, delayMillis);
        scheduled = true;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (this) {
            queue.add(task);
            scheduleNext();
        }
    }

    @Override
    public void run() {
        Runnable task;
        synchronized (this) {
            // A trigger that arrives after its round has ended finds scheduled false and does
            // nothing.
            if (!scheduled) {
                return;
            }
            unschedule();
            if ((task = queue.poll()) == null) {
                return;
            }
            if (!queue.isEmpty()) {
                scheduleNext();
            }
        }
        // Runs outside the lock, so the task can call execute or remove on this executor.
        task.run();
    }

    @Override
    public boolean remove(Runnable task) {
        synchronized (this) {
            var removed = queue.remove(task);
            if (removed && queue.isEmpty()) {
                unschedule();
            }
            return removed;
        }
    }

    @Override
    public OneShotTask newTask(Runnable task) {
        return ExecutorTasks.create(this, task);
    }

}
