/*
 * Runs a subclass's preload passes on a shared background looper, and lets callers cut in with
 * tasks that finish first on that looper and then on the main thread. start queues a pass (message
 * 1000) for the stored position. stop queues 1001 to reach onStopped. postTask queues 1002, whose
 * worker step calls onFinished and then hands the task to mainHandler for runOnMain. Atomic
 * counters shared by both threads track submitted tasks, tasks not yet handled on main, and
 * non-background loads. While any task is pending, passes are skipped and start is deferred, and a
 * task stays pending until processPending retires it.
 */
package app.preload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Printer;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.widget.gridview.Startable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Preload框架基类，{@link #onPreload(int)}在预加载线程中执行。
 */
public abstract class BasePreloadHelper implements Startable {
    /**
     * Process-wide flag, read and written only through the two static accessors below.
     */
    protected static boolean globalEnabled;

    /**
     * A task given to postTask: onFinished runs on the work looper for message 1002, then
     * runOnMain runs on the main thread. A lone ImmediateTask posted while paused skips
     * onFinished.
     */
    public interface PreloadTask {
        void runOnMain();

        void onFinished();
    }

    /**
     * Marker: when this is the only message in flight and the helper is paused, postTask runs the
     * task straight on the main thread, skipping the work looper and onFinished.
     */
    public interface ImmediateTask extends PreloadTask {
    }

    /**
     * Marker: these tasks are left out of loadingCount, so hasPendingLoads ignores them.
     */
    public interface BackgroundTask extends PreloadTask {
    }

    public interface SimpleTask {
        void run();
    }

    /**
     * A clear of the helper's preloaded work, run on the main thread by {@link #submitClear}: onRun
     * when its turn comes, onSkipped when a later clear has replaced it before then.
     */
    public interface ClearTask {
        void onRun();

        void onSkipped();
    }

    /**
     * Created on first use by getWorkHandler. Until then stop does nothing.
     */
    private Handler workHandler;

    /**
     * Builds the handler lazily on the shared preload thread, or on the main looper when
     * PreloadThreadUtil gives no thread. Either way PreloadCallback handles its messages.
     */
    private Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread thread = PreloadThreadUtil.getThread();
            if (thread != null) {
                workHandler = new Handler(thread.getLooper(), new PreloadCallback());
            } else {
                workHandler = new Handler(Looper.getMainLooper(), new PreloadCallback());
            }
        }
        return workHandler;
    }

    public static boolean isGlobalEnabled() {
        return globalEnabled;
    }

    public static void setGlobalEnabled(boolean globalEnabled) {
        BasePreloadHelper.globalEnabled = globalEnabled;
    }

    static void runCallback(SimpleTask callback) {
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Example: tag "grid" gives "grid_" followed by this object's hash code in decimal, so two
     * helpers given the same tag still differ.
     */
    public void setTagWithHash(String tag) {
        this.tag = tag + "_" + hashCode();
    }

    public String getTag() {
        return tag;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /** 是否有未完成的任务 */
    public boolean hasPendingTasks() {
        return pendingCount.get() > 0;
    }

    /** 是否有未完成的实际的预加载任务 */
    public boolean hasPendingLoads() {
        return loadingCount.get() > 0;
    }

    /** 已启动且没有未完成的任务 */
    public boolean isReadyToRun() {
        return isStarted() && !hasPendingTasks();
    }

    public boolean isStopping() {
        return state.get() == 2;
    }

    public boolean isStarted() {
        return started.get();
    }

    /**
     * Adapts a SimpleTask for preload: the callback runs on the main thread, and the worker step
     * reports onPaused to the subclass.
     */
    private class CallbackWrapper implements ImmediateTask {
        SimpleTask callback;

        CallbackWrapper(SimpleTask callback) {
            this.callback = callback;
        }

        @Override
        public void runOnMain() {
            runCallback(callback);
        }

        @Override
        public void onFinished() {
            onPaused();
        }
    }

    /**
     * A null callback still posts a null task. It raises the counters, and with no work to run,
     * the later steps only take back pendingMessages and loadingCount.
     */
    public void preload(SimpleTask callback) {
        if (callback == null) {
            postTask(null);
        } else {
            postTask(new CallbackWrapper(callback));
        }
    }

    /**
     * 提交一个任务：一般先在工作线程中执行{@link PreloadTask#onFinished()}，再在主线程中执行{@link PreloadTask#runOnMain()}
     */
    protected final void postTask(PreloadTask task) {
        // needsRun is raised so the next start may queue a new pass, because a queued pass is
        // dropped below.
        needsRun.set(true);
        pendingCount.incrementAndGet();
        pendingMessages.incrementAndGet();
        // Main-thread handling of message 0 later takes back the same counts, using the same
        // BackgroundTask test.
        if (!(task instanceof BackgroundTask)) {
            loadingCount.incrementAndGet();
        }
        // A null task posted while already paused sends no message, so the pending-message and
        // load counts are taken back at once. pendingCount stays raised.
        if (paused.get() && task == null) {
            pendingMessages.decrementAndGet();
            loadingCount.decrementAndGet();
        } else {
            //检测到有任务添加，移除未执行的预加载消息
            getWorkHandler().removeMessages(1000);
            // A count of 1 means only this task is still waiting for its main step, so running it
            // on main at once cannot get ahead of an earlier task's main step.
            if (task instanceof ImmediateTask && pendingMessages.get() == 1) {
                // 工作线程未在处理消息时，直接标记为暂停
                while (!inHandler.get() && !paused.get()) {
                    // The body runs at most once. While the worker is inside handleMessage, paused
                    // is left as it is, so the task takes the 1002 route.
                    paused.set(true);
                }
                // 已暂停时直接在主线程执行，没必要走工作线程的消息队列了
                if (paused.get()) {
                    // Fast path: the task goes to mainHandler as message 0 and its onFinished is
                    // never called. dispatchMessage runs it at once on the main thread; from any
                    // other thread it is queued.
                    Message pauseMessage = mainHandler.obtainMessage(0, task);
                    if (!MainThreadChecker.isMainThread()) {
                        mainHandler.sendMessage(pauseMessage);
                    } else {
                        mainHandler.dispatchMessage(pauseMessage);
                    }
                    return;
                }
            }

            if (TVCommonLog.isDebug()) {
                getWorkHandler().getLooper().dump(new Printer() {
                    @Override
                    public void println(String x) {
                    }
                }, "performPauseTask " + getTag() + " ");
            }
            // Normal route: the worker calls onFinished, then posts message 0 so that runOnMain
            // follows on the main thread.
            Message finish = getWorkHandler().obtainMessage(1002, task);
            getWorkHandler().sendMessage(finish);
        }
    }

    /**
     * Queues a clear behind the tasks already submitted. Clears submitted in a row collapse into
     * the last one: each earlier one is skipped when its turn comes. The skipped ones retire their
     * pending count in onSkipped (processPending); the one that runs retires it here.
     */
    protected final void submitClear(final ClearTask task) {
        // Example: three clears submitted before any runs get generations 1, 2 and 3. When 1 and 2
        // reach the main thread the counter reads 3, so they call onSkipped, and only 3 calls
        // onRun.
        final int generation = clearGeneration.incrementAndGet();
        postTask(new ImmediateTask() {
            @Override
            public void runOnMain() {
                if (generation == clearGeneration.get()) {
                    task.onRun();
                    // Retires this clear's pending count, as a skipped one does in onSkipped.
                    processPending();
                } else {
                    task.onSkipped();
                }
            }

            @Override
            public void onFinished() {
                // The clear itself runs on the main thread, in runOnMain.
            }
        });
    }

    /**
     * Whether a start was refused because tasks were pending and no preload pass has been queued
     * since: the helper must be started again even if nothing else changed.
     */
    protected boolean needsRestart() {
        return restartDeferred.get();
    }

    /** 将task提交给{@link #postTask(PreloadTask)} */
    protected final void postLoad(BackgroundTask task) {
        postTask(task);
    }

    @Override
    public void start() {
        // started is set even on the deferred path. restartDeferred then tells the owner that
        // start must be called again once the tasks finish.
        started.set(true);
        if (hasPendingTasks()) {
            restartDeferred.set(true);
            return;
        }
        // needsRun keeps start from queuing a second pass: it is cleared here and set again when
        // the pass ends, or by postTask or stop.
        if (needsRun.compareAndSet(true, false)) {
            restartDeferred.set(false);
            state.set(1);
            // A queued stop is dropped so that onStopped does not follow this start.
            getWorkHandler().removeMessages(1001);
            // The current position travels as the message object, and the pass reads it back as an
            // Integer.
            getWorkHandler()
                    .sendMessage(Message.obtain(getWorkHandler(), 1000, position));
        }
    }

    @Override
    public void stop() {
        // Does nothing before any task or start has created the work handler, or when the helper
        // is not started.
        if (workHandler != null && started.get()) {
            started.set(false);
            // With tasks pending, the stop only clears started, and no onStopped follows.
            if (hasPendingTasks()) {
                return;
            }
            needsRun.set(true);
            // Only a started state becomes stopping. The pass that ends resets 2 to 0.
            state.compareAndSet(1, 2);
            // A pass still queued is dropped, then 1001 asks the worker for onStopped.
            getWorkHandler().removeMessages(1000);
            getWorkHandler().sendEmptyMessage(1001);
        }
    }

    /**
     * Lowers pendingCount by one with a compare-and-set loop that never goes below zero, clearing
     * paused once it reaches zero. Example: 1 becomes 0 and paused clears; 0 stays 0.
     */
    private void onTaskDone() {
        int count;
        do {
            count = pendingCount.get();
            if (count <= 0) {
                break;
            }
        } while (!pendingCount.compareAndSet(count, count - 1));
        if (!hasPendingTasks()) {
            paused.set(false);
        }
    }

    protected void onPreloadStart() {
    }

    /**
     * 每次{@link #onPreload(int)}执行结束后在预加载线程中调用
     */
    protected void onPreloadEnd() {
    }

    /** 调用{@link #stop()}后，若没有未完成的任务，在预加载线程中调用 */
    protected abstract void onStopped();

    /**
     * 通过{@link #preload(SimpleTask)}提交任务后，在预加载线程中调用
     */
    protected abstract void onPaused();

    /**
     * 执行预加载任务，在预加载线程中执行。
     *
     * @param position
     */
    protected abstract boolean onPreload(int position);

    public final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Set by the worker after each 1002 step and on postTask's fast path; cleared when
     * pendingCount reaches zero.
     */
    public final AtomicBoolean paused = new AtomicBoolean();
    /** 提交任务时增加，任务完成后减少 */
    private final AtomicInteger pendingCount = new AtomicInteger();
    /** 用于加载和释放部分的计数增减 */
    public final AtomicInteger loadingCount = new AtomicInteger();
    /** 提交任务时增加，在主线程处理后减少 */
    public final AtomicInteger pendingMessages = new AtomicInteger();
    /**
     * Sent with each pass. setPosition skips the stop when this or the new value is 0.
     */
    private int position = 0;
    /**
     * True while message 0 runs a task on main. processPending reads it to tell whether the one
     * pending message is the one now running.
     */
    boolean idle = true;
    /** 当start开始时不应该过于频繁，只有上次结束才能进行本次 */
    public final AtomicBoolean needsRun = new AtomicBoolean(true);
    public final AtomicInteger state = new AtomicInteger(0); // 0 default, 1 started, 2 stopping
    /**
     * True while PreloadCallback handles a message on the worker. postTask reads it before taking
     * the fast path.
     */
    public final AtomicBoolean inHandler = new AtomicBoolean();
    /** Set when start found tasks pending; cleared when a preload pass is queued. */
    private final AtomicBoolean restartDeferred = new AtomicBoolean();
    /** Counts submitted clears; only the latest one runs. */
    private final AtomicInteger clearGeneration = new AtomicInteger();

    /**
     * Main-thread side: message 0 runs a task's main step and takes back the counts postTask
     * raised; message 1 retries processPending.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                idle = true;
                if (msg.obj != null) {
                    ((PreloadTask) msg.obj).runOnMain();
                }
                idle = false;
                pendingMessages.decrementAndGet();
                if (!(msg.obj instanceof BackgroundTask)) {
                    loadingCount.decrementAndGet();
                }
                break;
            case 1:
                processPending();
                break;
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing on a
            // plain Handler.
            return false;
        }
    });
    private int maxCount = 15;
    private String tag = "";

    /**
     * Retires one pending task. Example: with pendingCount 1 and pendingMessages 1, a call from
     * inside runOnMain (idle true) retires it at once. From elsewhere it posts message 1 and tries
     * again when the main queue reaches it. With two or more pending it retires one without
     * checking.
     */
    public void processPending() {
        int pendingCount = this.pendingCount.get();
        int pendingMsg = pendingMessages.get();
        if (pendingCount == 1) {
            if (pendingMsg <= 0 || pendingMsg == 1 && idle) {
                onTaskDone();
            } else {
                mainHandler.sendEmptyMessage(1);
            }
        } else {
            onTaskDone();
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Example: going from 3 to 5 calls stop and then start, so a pass reruns for 5. Going from 0
     * to 5 or from 5 to 0 skips stop, and an unchanged position just calls start.
     */
    public void setPosition(int position) {
        if (this.position != position) {
            if (this.position != 0 && position != 0) {
                stop();
            }
            this.position = position;
        }
        start();
    }

    /** 工作线程处理消息 */
    private class PreloadCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            inHandler.set(true);
            try {
                switch (msg.what) {
                case 1000: // preload
                    // Resets a stopping state after onPreload; start sets it to 1 and stop moves it
                    // from 1 to 2.
                    onPreloadStart();
                    try {
                        // Skipped while tasks are pending or after stop cleared started.
                        // onPreloadStart and onPreloadEnd still run.
                        if (!hasPendingTasks() && started.get()) {
                            // A message without an object gives position 0.
                            onPreload(msg.obj == null ? 0 : (Integer) msg.obj);
                        }
                    } finally {
                        onPreloadEnd();
                        state.compareAndSet(2, 0);
                        // Lets the next start queue a pass.
                        needsRun.set(true);
                    }
                    break;
                case 1001: // stop
                    // 已经有待完成的任务了，不用调用stopped了
                    if (!hasPendingTasks()) {
                        onStopped();
                    }
                    break;
                case 1002: // perform pause task
                    try {
                        PreloadTask task = (PreloadTask) msg.obj;
                        if (task != null) {
                            task.onFinished();
                        }
                    } finally {
                        if (TVCommonLog.isDebug()) {
                            mainHandler.getLooper().dump(new Printer() {
                                @Override
                                public void println(String x) {
                                }
                            }, "pauseFinished " + getTag() + " ");
                        }
                        // The main step is posted even if onFinished threw. paused is set so that
                        // a later lone ImmediateTask can go straight to main.
                        Message finish = mainHandler.obtainMessage(0, msg.obj);
                        mainHandler.sendMessage(finish);
                        paused.set(true);
                    }
                    break;
                }
            } catch (Throwable e) {
                TVCommonLog.e("BasePreloadHelper", "Preload error:", e);
            }

            // Reached after any Throwable too, since all are caught above.
            inHandler.set(false);
            return false;
        }
    }
}
