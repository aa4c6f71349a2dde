/*
 * Collects UI update runnables in a shared pending queue and flushes them after a delay, holding
 * the work back while a page scrolls. postTask enqueues a runnable and arms a single flush.
 * scheduleFlush posts flushTask to a background handler thread, the idle executor or the main
 * thread, depending on handlerType. flushPending drains the queue, running tasks inline or passing
 * them to batchExecutor, and re-arms itself while tasks remain or scrolling blocks it. Scroll
 * callbacks and D-pad key releases change scrollState and start flushes, and pooled ScheduledTask
 * wrappers must be returned through recycleTask.
 */
package com.tencent.qqlivetv.arch.util.batchasync;

import app.idletask.IdleTaskExecutor;
import app.pool.Pool;
import app.pool.SimplePool;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.SafeHandlerThreadUtil;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.TvProcessUtils;
import com.lanvenex.video.widget.RecyclerViewScrollHelper;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncUiScheduler {
    /**
     * ignoreScroll is false, so a drain stops as soon as scrollState leaves idle.
     */
    private static final PendingTaskQueue pendingTasks = new PendingTaskQueue(false);

    /**
     * Priority given to the handler thread each time it is created or re-created.
     */
    private static int threadPriority = Process.THREAD_PRIORITY_DEFAULT;

    private static volatile Handler handler;
    private static volatile HandlerThread handlerThread;
    private static final ScrollStateListener scrollListener = new ScrollStateListener();
    public static int scrollState = 1; // 1 空闲，2 滚动中，3 长滚动
    /**
     * Re-arm interval used by postTask, and by flushPending while tasks remain or scrolling blocks
     * the flush.
     */
    private static volatile long fixRateDelay = 60; //60ms
    private static volatile long normalDelay = 100; //100ms
    /**
     * Delay before flushing after a scroll ends. The static block lowers it to 300, and setDelays
     * may replace it.
     */
    public static volatile long longScrollDelay = 600;
    /**
     * Delay before flushing after a D-pad up or down key is released.
     */
    private static volatile long onKeyDelay = 500;
    /**
     * scrollState is forced back to idle this many ms after the last qualifying key release.
     */
    private static long keyRefreshDelay = 3000;//3s
    private static long defaultDelay = 200;
    private static int handlerType = 0; // 0 使用handler线程处理，1 使用空闲任务处理，2 在主线程处理
    /**
     * Set once from config in the static block. When true, flushes pass tasks to batchExecutor
     * instead of running them on the flushing thread.
     */
    private static boolean batchEnabled = false;

    public static final boolean debugEnabled = TVCommonLog.isDebug();
    /**
     * Stops postTask from posting a flush for every enqueue. It is cleared whenever a flush or
     * scheduleFlush finds the queue empty.
     */
    private final static AtomicBoolean scheduled = new AtomicBoolean(false);//正在调度中

    static {

        longScrollDelay = 300;
        // Only a config value of exactly 1 turns batching on, and BaseViewModel is given the same
        // setting.
        batchEnabled = ConfigManager.getInstance().getConfigIntValue("async_ui_update_batch_cfg", 0) == 1;
        BaseViewModel.setSerialAsync(batchEnabled);
        if (batchEnabled) {
            int coreNum = TvProcessUtils.getCPUNumCores();
            // Worker count is the core count capped at 4; for example, 8 cores give 4 workers and
            // 2 cores give 2. The second constructor argument is the split threshold.
            coreNum = Math.min(coreNum, 4);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                batchExecutor = new StandardFolkJoinPool(coreNum, 2);
            } else {
                batchExecutor = new ThreadPoolBatchExecutor(coreNum, 2);
            }
        }
    }

    /**
     * Creates the handler on first use and binds it to the background thread's looper. If that
     * thread could not be started, it falls back to the main looper.
     */
    public static Handler getHandler() {
        if (handler == null) {
            HandlerThread handlerThread = ensureHandlerThread();
            if (handlerThread != null) {
                handler = new Handler(handlerThread.getLooper());
            } else {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        return handler;
    }

    public static HandlerThread ensureHandlerThread() {
        synchronized (AsyncUiScheduler.class) {
            // A dead thread is dropped together with its handler so both are rebuilt. If creation
            // fails, handlerThread stays null and getHandler uses the main looper.
            if (handlerThread != null && !handlerThread.isAlive()) {
                handlerThread = null;
                handler = null;
            }
            if (handlerThread == null) {
                HandlerThread thread = SafeHandlerThreadUtil.createAndStart("AsyncUiScheduleThread", threadPriority);
                if (thread != null) {
                    handlerThread = thread;
                }
            }
        }

        return handlerThread;
    }

    public static int getHandlerType() {
        return handlerType;
    }

    /**
     * Turns page scroll callbacks into scrollState changes. Among these callbacks, only
     * onScrollEnd starts a flush.
     */
    public static class ScrollStateListener implements RecyclerViewScrollHelper.PageScrollCallback {
        private ScrollStateListener() {
        }

        @Override
        public void onScrollStart() {
            // Drops any pending key-driven reset so it cannot mark the page idle in the middle of
            // a scroll.
            getHandler().removeCallbacks(resetScrollStateTask);
            if (scrollState == 3) {//长滚动
                //keep state
            } else {
                scrollState = 2;
            }
        }

        @Override
        public void onLongScrollStart() {
            scrollState = 1;
        }


        @Override
        public void onLongScrollEnd() {
            scrollState = 3;
        }

        @Override
        public void onScrollEnd() {
            getHandler().removeCallbacks(resetScrollStateTask);
            scrollState = 1;
            // The page is idle again, so pending work is flushed after longScrollDelay.
            scheduleFlush(longScrollDelay);
        }
    }

    public static ScrollStateListener getScrollListener() {
        return scrollListener;
    }
    /**
     * Null unless batching is enabled; flushPending picks runBatched over runPending by checking
     * it.
     */
    public static BatchExecutor batchExecutor;

    /**
     * Posted after key releases to return scrollState to idle once keys stop arriving.
     */
    public static Runnable resetScrollStateTask = () -> {
        resetScrollState();
    };
    private static void resetScrollState() {
        scrollState = 1;
    }


    public static void setOpenDelayOnKey(boolean openDelayOnKey) {

        TVCommonLog.i("AsyncUiSchedule", "setOpenDelayOnKey: " + openDelayOnKey + ", sOnKeyDelay = " + onKeyDelay);
    }

    /**
     * A negative argument leaves its delay unchanged; for example, setDelays(-1, 150, -1, -1)
     * changes only normalDelay, to 150.
     */
    public static void setDelays(int fixRate, int normal, int longScroll, int onKey) {
        TVCommonLog.i("AsyncUiSchedule", "setConfigDelay, fixRateDelay=" + fixRate + " normalDelay=" + normal + " longScrollDelay=" + longScroll + " onKeyDelay=" + onKey);
        if(fixRate >= 0) {
            fixRateDelay = fixRate;
        }
        if(normal >= 0) {
            normalDelay = normal;
        }
        if(longScroll >= 0) {
            longScrollDelay = longScroll;
        }
        if(onKey >= 0) {
            onKeyDelay = onKey;
        }
    }

    public static void setHandlerType(int type) {
        AsyncUiScheduler.handlerType = type;
        TVCommonLog.i("AsyncUiSchedule", "setHandlerType: " + type);
    }

    /**
     * Any thread may add wrappers to the concurrent queue. A drain first copies the queue into
     * batch, so removals during the walk do not disturb iteration. batch is reused between drains
     * and cleared in finally.
     */
    protected static class PendingTaskQueue {
        public ConcurrentLinkedQueue<ScheduledTask> queue = new ConcurrentLinkedQueue<>();
        private List<ScheduledTask> batch = new ArrayList<>();
        private boolean ignoreScroll = false;

        PendingTaskQueue(boolean ignoreScroll) {
            this.ignoreScroll = ignoreScroll;
        }

        void runPending() {
            try {
                batch.addAll(queue);
                for (ScheduledTask task : batch) {
                    // Stops partway through a batch once scrolling starts; tasks not reached stay
                    // queued for a later flush.
                    if (!this.ignoreScroll && scrollState != 1) {
                        break;
                    }
                    // Each task leaves the queue before it runs and is recycled right after.
                    if (!task.cancelled) {
                        queue.remove(task);
                        if (task.runnable != null) {
                            task.runnable.run();
                        }
                        recycleTask(task);
                    }
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException from a task or from recycling ends this drain, and
                // tasks not reached stay queued.
                TVCommonLog.e("AsyncUiSchedule", "doBatchUpdateUi IllegalStateException", e);
            } finally {
                batch.clear();
            }
        }

        void runBatched() {
            try {
                batch.addAll(queue);
                final List<Runnable> batchCache = new ArrayList<>();
                for (ScheduledTask task : batch) {
                    if (!this.ignoreScroll && scrollState != 1) {
                        break;
                    }
                    if (!task.cancelled) {
                        queue.remove(task);
                        // The runnable is read before recycleTask clears it through cancel();
                        // reading it afterwards would batch null.
                        Runnable runnable = task.runnable;
                        batchCache.add(runnable);
                        recycleTask(task);
                    }

                }
                if (!batchCache.isEmpty()) {
                    // The whole batch is passed over at once, and either executor runs the
                    // runnables on its own worker threads.
                    batchExecutor.execute(batchCache);

                }
            } catch (IllegalStateException e) {
                TVCommonLog.i("AsyncUiSchedule", "doBatchUpdateUi IllegalStateException");
            } finally {
                batch.clear();
            }
        }

        void enqueue(Runnable runnable) {
            ScheduledTask scheduledTask = obtainTask(runnable);
            queue.add(scheduledTask);
        }

        boolean isEmpty() {
            return queue.isEmpty();
        }

        /**
         * Matches by reference, so every queued wrapper holding this exact runnable is removed and
         * recycled.
         */
        void removeTask(Runnable runnable) {
            Iterator<ScheduledTask> iterator = queue.iterator();
            while (iterator.hasNext()) {
                ScheduledTask task = iterator.next();
                if (task.runnable == runnable) {
                    iterator.remove();
                    try {
                        recycleTask(task);
                    } catch (IllegalStateException e) {
                        TVCommonLog.e("AsyncUiSchedule", "removeMessage IllegalStateException", e);
                    }
                }
            }
        }
    }

    /**
     * Pooled wrapper around a queued runnable. cancel clears the runnable so a recycled wrapper
     * holds no reference to it.
     */
    private static class ScheduledTask implements Comparable<ScheduledTask> {
        Runnable runnable;
        boolean cancelled;
        long scheduledTime;

        @Override
        public int compareTo(ScheduledTask other) {
            if (other == this) {
                return 0;
            }
            return this.scheduledTime > other.scheduledTime ? 1 : -1;
        }

        void cancel() {
            this.runnable = null;
            this.cancelled = true;
        }

    }

    public static void post(Runnable r) {
        AsyncUiScheduler.postTask(r, false);
    }

    /**
     * A single shared instance lets removeCallbacks drop an earlier flush before a new one is
     * posted.
     */
    private static final Runnable flushTask = () -> {
        flushPending();
    };

    private static void flushPending() {
        final PendingTaskQueue pending = pendingTasks;
        if (pending.isEmpty()) {
            scheduled.set(false);
            return;
        }
        // Drains only while idle; otherwise it retries after fixRateDelay. scheduleFlush posts
        // nothing while scrolling on the handler and main-thread paths, so onScrollEnd restarts
        // it.
        if (scrollState == 1) {
            if (batchExecutor != null) {
                pending.runBatched();
            } else {
                pending.runPending();
            }
            //延期
            if (!pending.isEmpty()) {
                scheduleFlush(fixRateDelay);
            } else {
                scheduled.set(false);
            }
        } else {
            scheduleFlush(fixRateDelay);
        }
    }

    /**
     * 需要和 recycleTask 配对使用
     * */
    public static ScheduledTask obtainTask(Runnable r) {
        // When the pool has no wrapper to give, a new one is allocated.
        ScheduledTask t = taskPool.acquire();
        if (t == null) {
            t = new ScheduledTask();
        }
        t.runnable = r;
        t.cancelled = false;
        return t;
    }

    private static Pool<ScheduledTask> taskPool = new SimplePool<ScheduledTask>(50);

    public static void recycleTask(ScheduledTask task) {
        task.cancel();
        taskPool.release(task);
    }

    public static void onKeyEvent(KeyEvent event) {
        // Only releasing D-pad up or down counts. Each release flushes after onKeyDelay and pushes
        // back the idle reset; for example, with keys released every second, the reset fires 3000
        // ms after the last release.
        if (event.getAction() == KeyEvent.ACTION_UP &&
                (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN ||
                        event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
            TVCommonLog.isDebug();
            scheduleFlush(onKeyDelay);
            //keyRefreshDelay 之后重置滚动状态
            getHandler().removeCallbacks(resetScrollStateTask);
            getHandler().postDelayed(resetScrollStateTask, keyRefreshDelay);
        }
    }

    /**
     * Null runnables are ignored. Only the first post after the queue went idle arms a flush at
     * fixRateDelay, 60 ms by default; later posts just join the queue.
     */
    public static void postTask(Runnable r, boolean longScrollEnabled) {
        if (r == null) {
            return;
        }
        pendingTasks.enqueue(r);
        if (!scheduled.get()) {
            scheduleFlush(fixRateDelay);
            scheduled.set(true);
        }
    }

    public static void removeTask(Runnable r) {
        pendingTasks.removeTask(r);
    }

    /**
     * 调度执行待处理任务，之前预约的调度会被取消；滚动中不调度
     *
     * @param delay 延迟时间，单位ms
     */
    public static void scheduleFlush(long delay) {
        // With nothing queued, the scheduled flag is cleared and nothing is posted.
        if (pendingTasks.isEmpty()) {
            scheduled.set(false);
            return;
        }
        // This path neither removes an earlier flush nor checks scrollState; flushPending applies
        // the scroll check when it runs.
        if (handlerType == 1) {//闲时执行
            IdleTaskExecutor.getInstance().execute(flushTask);
        } else if (handlerType == 2) {
            // Cancelling the earlier flush first means a repeat call replaces the delay instead of
            // adding a second run. While scrolling, nothing new is posted.
            ThreadPoolUtils.removeRunnableOnMainThread(flushTask);
            if (scrollState == 2 || scrollState == 3) {
                return;
            }
            ThreadPoolUtils.postDelayRunnableOnMainThread(flushTask, delay);
        } else {
            getHandler().removeCallbacks(flushTask);
            if (scrollState == 2 || scrollState == 3) {
                return;
            }
            getHandler().postDelayed(flushTask, delay);
        }
    }

}
