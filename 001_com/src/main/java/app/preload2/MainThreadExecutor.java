/*
 * Runs queued tasks on one looper's thread, one task each time that looper's message queue goes
 * idle, by registering itself as a MessageQueue.IdleHandler while tasks wait. After each completed
 * task it posts an empty message and returns true, so the handler stays registered and fires again
 * once that message is handled. An empty queue returns false, which removes the handler.
 * PreLoadExecutors builds one on the main looper.
 */
package app.preload2;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

public class MainThreadExecutor implements CancelableExecutor, MessageQueue.IdleHandler {
    // 每执行一个任务后投递的空消息，使消息队列再次进入空闲，从而执行下一个任务
    private static final Runnable idleTask = () -> noOp();

    private final Looper looper;
    private final Handler handler;
    private final FifoQueue<Runnable> queue = new FifoQueue();

    /**
     * Tracks whether this object is currently in the queue's idle handler list, so it is added or
     * removed at most once.
     */
    private boolean idleRegistered = false;
    /**
     * Cached once known. Off the looper thread before API 23 it stays null until onQueueReady
     * fetches it on the looper.
     */
    private MessageQueue messageQueue = null;

    public MainThreadExecutor() {
        this(Looper.getMainLooper());
    }

    public MainThreadExecutor(Looper looper) {
        this.looper = looper;
        this.handler = new Handler(looper);
    }

    private static void noOp() {
    }

    /**
     * Registers again if tasks are waiting; called on the looper once the queue becomes known or
     * after a task threw.
     */
    private void ensureIdle() {
        synchronized (this) {
            if (!queue.isEmpty()) {
                registerIdleHandler();
            }
        }
    }

    private void registerIdleHandler() {
        if (idleRegistered) {
            return;
        }
        var q = getQueue();
        // With no queue yet, registration is skipped; onQueueReady retries it through ensureIdle.
        if (q == null) {
            return;
        }
        q.addIdleHandler(this);
        idleRegistered = true;
    }

    private void unregisterIdleHandler() {
        if (!idleRegistered) {
            return;
        }
        var q = getQueue();
        if (q == null) {
            return;
        }
        q.removeIdleHandler(this);
        idleRegistered = false;
    }

    /**
     * On the looper thread Looper.myQueue gives the queue directly, and from API 23
     * Looper.getQueue works from any thread. Below that, a posted onQueueReady fetches the queue
     * on the looper while this call returns null.
     */
    private MessageQueue getQueue() {
        if (messageQueue != null) {
            return messageQueue;
        }
        if (Looper.myLooper() == looper) {
            messageQueue = Looper.myQueue();
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                messageQueue = looper.getQueue();
            } else {
                handler.post(() -> onQueueReady());
            }
        }
        return messageQueue;
    }

    private void onQueueReady() {
        messageQueue = Looper.myQueue();
        ensureIdle();
    }

    @Override
    public void execute(Runnable task) {
        synchronized (this) {
            queue.add(task);
            registerIdleHandler();
        }
    }

    public Looper getLooper() {
        return looper;
    }

    /**
     * Takes one task per idle pass and runs it outside the lock, so the task may queue more work.
     * An empty queue clears idleRegistered and returns false, so the platform drops the handler.
     */
    @Override
    public boolean queueIdle() {
        Runnable task;
        synchronized (this) {
            if ((task = queue.poll()) == null) {
                idleRegistered = false;
                return false;
            }
        }
        try {
            task.run();
        } catch (Throwable t) {
            // The platform drops an idle handler that throws, so mark it unregistered and register
            // it again after that removal if tasks are still waiting.
            synchronized (this) {
                idleRegistered = false;
            }
            handler.post(() -> ensureIdle());
            throw t;
        }
        handler.post(idleTask);
        return true;
    }

    /**
     * Unregisters once the last waiting task is withdrawn, so the idle handler does not fire with
     * nothing to run.
     */
    @Override
    public boolean remove(Runnable task) {
        synchronized (this) {
            var removed = queue.remove(task);
            if (removed && queue.isEmpty()) {
                unregisterIdleHandler();
            }
            return removed;
        }
    }

    @Override
    public OneShotTask newTask(Runnable task) {
        return ExecutorTasks.create(this, task);
    }

}
