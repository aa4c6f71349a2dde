/*
 * Throttles work into two queues. Main-thread tasks run one at a time, mostly when the main
 * message queue goes idle, optionally rate-limited, with a 5-second delayed runner as backup while
 * tasks remain. Async tasks run as a single chain on the shared thread pool: each finished task
 * starts the next, a running count caps how many are out, and while the CPU is reported busy the
 * chain pauses and retries for a bounded time. `asyncScheduled` marks that the chain is alive.
 */
package scheduler;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.lanvenex.video.util.ThreadPoolUtils;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.schedule2.CpuBusyChecker;
import app.schedule2.ScheduleConfig;

import app.brarito.ThreadHooker;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * 节流工作调度
 *
 */
public class BoostScheduler implements TaskScheduler, MessageQueue.IdleHandler {
    private static final String TAG = "BoostScheduler";

    private volatile MessageQueue mainQueue;

    /**
     * Set once in `initMainQueue`, even if the queue is not yet known; `bindMainQueue` then adds
     * the idle handler later.
     */
    private volatile boolean idleHandlerRegistered;

    /**
     * Main thread pending task
     */
    private final ConcurrentLinkedQueue<Runnable> mainTasks;

    /**
     * Async thread pending task
     */
    private final ConcurrentLinkedQueue<Runnable> asyncTasks;

    private final AtomicInteger runningAsyncTasks = new AtomicInteger(0);

    private final Handler mainHandler;

    private final AtomicBoolean asyncScheduled = new AtomicBoolean(false);

    /**
     * Compared with `System.nanoTime()` differences, so it is a span in nanoseconds.
     */
    private long mainTaskIntervalNanos;

    /**
     * Zero means no busy period is being timed.
     */
    private volatile long busyStartNanos = 0;
    /**
     * Once the busy wait has exceeded its limit this becomes false, and the CPU check is skipped
     * from then on.
     */
    private volatile boolean cpuBusyAllowed = true;


    private final Runnable mainTaskRunner = this::runMainTaskDelayed;

    /**
     * Only updated on rate-limited runs from the idle handler.
     */
    private long lastMainRunNanos = 0L;

    public BoostScheduler() {
        mainTasks = new ConcurrentLinkedQueue<>();
        asyncTasks = new ConcurrentLinkedQueue<>();
        mainHandler = new Handler(Looper.getMainLooper());

        // Registers this object as the main queue's idle handler right away.
        initMainQueue();

        mainTaskIntervalNanos = ScheduleConfig.getIdleIntervalLow();
    }

    /**
     * 先尝试 hook 调度，返回 null 时直接用 executor 调度
     */
    public static ScheduledFuture scheduleWithFallback(
            ScheduledExecutorService executorService,
            Runnable command,
            long delay,
            TimeUnit unit
    ) {
        // A null result from the hook means it did not schedule the command.
        ScheduledFuture future = ThreadHooker.hookSchedule(executorService, command, delay, unit);
        if (future == null) {
            future = executorService.schedule(command, delay, unit);
        }
        return future;
    }

    private void runMainTaskDelayed() {
        executeNextMainTask(false);
    }

    private void executeNextMainTask(boolean checkFrequency) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "executeNextMainTask");
        }

        boolean sendOneTask = false;
        // Example: with an interval of 50,000,000 ns, an idle call 30,000,000 ns after the last
        // run starts no task but still re-arms the timer.
        if (checkFrequency) {
            long now = System.nanoTime();
            if ((now - lastMainRunNanos) > mainTaskIntervalNanos) {
                lastMainRunNanos = now;
                sendOneTask = true;
            }
        } else {
            sendOneTask = true;
        }

        if (sendOneTask) {
            takeAndRunMainTask();
        }

        // Always re-armed, so the 5-second backup keeps going while tasks remain.
        scheduleNextMainTask();
    }

    private void scheduleNextMainTask() {
        // Removing first leaves at most one pending runner, and each post or run pushes it back a
        // full 5 seconds.
        mainHandler.removeCallbacks(mainTaskRunner);
        if (!mainTasks.isEmpty()) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "scheduleNextMainTask");
            }
            mainHandler.postDelayed(mainTaskRunner, 5000);
        }
    }


    private void initMainQueue() {
        // `MessageQueue` can be taken from the main `Looper` only from API 23 on; older versions
        // off the main thread must read it there, hence the posted `bindMainQueue`.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mainQueue = Looper.myQueue();
        } else if (Build.VERSION.SDK_INT >= 23) {
            mainQueue = Looper.getMainLooper().getQueue();
        } else {
            mainQueue = null;
            new Handler(Looper.getMainLooper()).post(() -> bindMainQueue());
        }

        // Guards the registration flag against `bindMainQueue` on the main thread, so the handler
        // is added exactly once, by whichever side sees the queue.
        synchronized (this) {
            if (!idleHandlerRegistered) {
                idleHandlerRegistered = true;
                if (mainQueue != null) {
                    mainQueue.addIdleHandler(this);
                }
            }
        }
    }

    private void bindMainQueue() {
        synchronized (this) {
            if (mainQueue == null) {
                mainQueue = Looper.myQueue();
                if (idleHandlerRegistered) {
                    mainQueue.addIdleHandler(this);
                }
            }
        }
    }

    private boolean takeAndRunMainTask() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "takeAndRun");
        }

        Runnable task = mainTasks.peek();
        // Peeking first skips the poll when the queue is empty; a null from `poll` means another
        // caller took the task first.
        if (task != null) {
            task = mainTasks.poll();

            if (task != null) {
                runOnMainThread(task);
                return true;
            }
        }

        return false;
    }

    private void runOnMainThread(Runnable task) {
        // Called from the idle handler or the delayed runner, both on the main thread, so tasks
        // usually run in place.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            ThreadPoolUtils.postRunnableOnMainThread(task);
        }
    }

    @Override
    public void postMain(Runnable task) {
        if (task == null) {
            return;
        }

        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "postMain " + task);
        }

        mainTasks.offer(task);

        scheduleNextMainTask();
    }

    @Override
    public void postAsync(Runnable task) {
        if (task == null) {
            return;
        }

        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "postAsync " + task);
        }

        // Pairs with `markIdleIfEmpty`: either that check sees this task, or the flag is already
        // cleared and the trigger below starts a new chain.
        synchronized (asyncTasks) {
            asyncTasks.offer(task);
        }

        triggerAsyncExecution();
    }

    private void triggerAsyncExecution() {
        // Only one caller wins the flag and starts the chain; the others rely on it to reach their
        // task.
        if (asyncScheduled.compareAndSet(false, true)) {
            executeNextAsyncTask();
        }
    }

    @Override
    public boolean queueIdle() {
        if (!mainTasks.isEmpty()) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "queIdle");
            }
            executeNextMainTask(ScheduleConfig.isFreqControl());
        }
        // True keeps this idle handler registered for later idle periods.
        return true;
    }

    private void executeNextAsyncTask() {
        long now = System.nanoTime();
        if (ScheduleConfig.isCheckCpuWaitPercent() && cpuBusyAllowed && CpuBusyChecker.isCpuBusy()) {
            // Example: busy first seen at 0 s, retries at about 3, 6 and 9 s still wait; at about
            // 12 s the gap tops 10 s, the CPU check is switched off and the task goes ahead.
            if (busyStartNanos <= 0 || (now - busyStartNanos) < 10_000_000_000L) {
                TVCommonLog.i(TAG, "executeNextAsyncTask return, cpu busy");
                if (busyStartNanos <= 0) {
                    busyStartNanos = System.nanoTime();
                }

                // 延迟一会再处理
                scheduleWithFallback(ThreadPoolUtils.getScheduledExecutor(), () -> executeNextAsyncTask(), getBusyRetryDelayMillis(), TimeUnit.MILLISECONDS);
                return;
            } else {
                if (busyStartNanos > 0) {
                    cpuBusyAllowed = false;
                }
            }
        }
        // Running on ends the busy period, so a later busy spell is timed from the start again.
        busyStartNanos = 0;

        // At the cap the task stays queued, and this step ends without submitting it.
        if (getRunningAsyncCount() >= ScheduleConfig.getAsyncTaskCount()) {
            TVCommonLog.d(TAG, "executeNextAsyncTask return, cpu busy");
            return;
        }

        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "executeNextAsyncTask");
        }

        Runnable task = asyncTasks.peek();
        if (task != null) {
            task = asyncTasks.poll();

            if (task != null) {
                submitAsyncTask(task);
            }
        }
    }

    private int getRunningAsyncCount() {
        return runningAsyncTasks.get();
    }

    private void submitAsyncTask(Runnable task) {
        // Counted before handing off, so the cap sees the task at once.
        incrementRunningAsync();
        ThreadPoolUtils.execTask(() -> runAsyncTask(task));
    }

    private void runAsyncTask(Runnable task) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "task = " + task);
        }
        // Even if run() throws, the running count is decremented and the chain goes on.
        try {
            task.run();
        } finally {
            decrementRunningAsync();

            // When the queue is empty the chain ends and the flag is cleared; otherwise the next
            // task is taken on this worker.
            if (!markIdleIfEmpty()) {
                executeNextAsyncTask();
            }
        }
    }

    private boolean markIdleIfEmpty() {
        synchronized (asyncTasks) {
            if (asyncTasks.isEmpty()) {
                asyncScheduled.set(false);
                return true;
            }
            return false;
        }
    }

    private void incrementRunningAsync() {
        runningAsyncTasks.incrementAndGet();
    }

    private void decrementRunningAsync() {
        runningAsyncTasks.decrementAndGet();
    }

    private long getBusyRetryDelayMillis() {
        return 3000;
    }
}
