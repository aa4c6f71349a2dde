package app.idletask;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 当主线程队列空闲时，在主线程执行 {@link Runnable}。
 */
public class IdleTaskExecutor implements Executor, MessageQueue.IdleHandler {

    /**
     * Lazy singleton built with double-checked locking; volatile makes the fully built instance
     * visible to all threads.
     */
    private static volatile IdleTaskExecutor instance;
    private volatile MessageQueue messageQueue;
    private volatile boolean idleScheduled;
    private final List<Runnable> pendingTasks;

    public static IdleTaskExecutor getInstance() {
        if (instance == null) {
            synchronized (IdleTaskExecutor.class) {
                if (instance == null) {
                    instance = new IdleTaskExecutor();
                }
            }
        }
        return instance;
    }

    public IdleTaskExecutor() {
        this(null);
    }

    /**
     * The main queue is found directly when possible; below API 23, off the main thread, it is
     * bound later on the main thread.
     */
    public IdleTaskExecutor(MessageQueue messageQueue) {
        Handler mainHandler = null;
        if (messageQueue == null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                messageQueue = Looper.myQueue();
            } else if (Build.VERSION.SDK_INT >= 23) {
                messageQueue = Looper.getMainLooper().getQueue();
            } else {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        this.messageQueue = messageQueue;
        pendingTasks = new LinkedList<>();
        if (mainHandler != null) {
            // Posted only after the fields are set, so the null written above cannot overwrite
            // the queue bindMessageQueue stores. Until this post runs, messageQueue is null, and
            // execute only records that an idle run is wanted.
            mainHandler.post(this::bindMessageQueue);
        }
    }


    private void bindMessageQueue() {
        synchronized (this) {
            if (messageQueue == null) {
                messageQueue = Looper.myQueue();
                // Registers the idle handler that execute could not add while the queue was still
                // unknown.
                if (idleScheduled) {
                    messageQueue.addIdleHandler(this);
                }
            }
        }
    }

    public void removeTask(Runnable runnable) {
        synchronized (this) {
            // Clearing idleScheduled lets a later execute register again, so the handler is
            // unregistered here too once the list is empty.
            if (pendingTasks.contains(runnable)) {
                pendingTasks.remove(runnable);
                if (pendingTasks.isEmpty()) {
                    idleScheduled = false;
                    if (messageQueue != null) {
                        messageQueue.removeIdleHandler(this);
                    }
                }
            }
        }
    }

    @Override
    public void execute(Runnable command) {
        if (command == null) {
            return;
        }
        synchronized (this) {
            // A runnable already waiting is not added twice.
            if (!pendingTasks.contains(command)) {
                pendingTasks.add(command);
                if (!idleScheduled) {
                    idleScheduled = true;
                    if (messageQueue != null) {
                        messageQueue.addIdleHandler(this);
                    }
                }
            }
        }
    }

    /**
     * Runs at most one task per idle pass, so a long backlog does not block the main thread in one
     * go.
     */
    @Override
    public boolean queueIdle() {
        Runnable task;
        synchronized (this) {
            task = pendingTasks.isEmpty() ? null : pendingTasks.remove(0);
        }
        if (task != null) {
            // The task runs outside the lock, so it can call execute or removeTask without
            // deadlock. A throwing task is logged here: the platform would drop a throwing idle
            // handler while idleScheduled stays set, and no later task would run.
            try {
                task.run();
            } catch (Throwable t) {
                TVCommonLog.e("IdleTaskExecutor", "idle task failed", t);
            }
        }
        synchronized (this) {
            boolean removeIdle = pendingTasks.isEmpty();
            if (removeIdle) {
                idleScheduled = false;
            }
            // Returning true keeps the handler registered while tasks remain.
            return !removeIdle;
        }
    }

}
