/*
 * Routes runnables to the right thread: the main thread through a main-looper Handler, a lazily
 * started event HandlerThread, the DaemonLooper handler, or one of four executor fields for heavy,
 * light, request and scheduled work. A matching prepare method fills each executor field on first
 * submission. It uses a shared WorkThreadManager pool when the thread pool option is on and a
 * private pool otherwise. Heavy and light submissions also ask WorkThreadManager to start its
 * queue monitor. stop shuts down only the private pools, and later submissions build them again.
 */
package com.tencent.adcore.utility;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.ads.common.utils.NamedThreadFactory;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.adcore.common.utils.DaemonLooper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdTaskMgr {

    /**
     * The single instance returned by getInstance; its executor fields start null and are filled
     * on first use.
     */
    private static final AdTaskMgr mHttpService = new AdTaskMgr();
    /**
     * Bound to the main looper, so everything posted here runs on the UI thread.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private ExecutorService lViewExecutor;
    private ExecutorService taskExecutor;
    private ScheduledThreadPoolExecutor scheduledExecutor; // 负责异步定时任务
    private ExecutorService fodderExecutor;
    /**
     * volatile so the unlocked first check in getEventHandler sees a fully built handler published
     * by another thread.
     */
    private volatile Handler mEventHandler;
    private HandlerThread mEventHandlerThread;

    private AdTaskMgr() {
        // single instance
    }

    /**
     * Double-checked locking starts the AD-EventThread handler thread on the first call only;
     * later calls return the same handler, so every posted runnable runs in order on that one
     * thread.
     */
    private Handler getEventHandler() {
        if (mEventHandler == null) {
            synchronized (this) {
                if (mEventHandler == null) {
                    mEventHandlerThread = new HandlerThread("AD-EventThread");
                    mEventHandlerThread.start();
                    mEventHandler = new Handler(mEventHandlerThread.getLooper());
                }
            }
        }
        return mEventHandler;
    }

    public static synchronized AdTaskMgr getInstance() {
        return mHttpService;
    }

    /**
     * The prepare methods share one pattern: read the field, and build a pool only when it is null
     * or shut down. The private fallback pools have exactly 3 threads, a 20-slot queue and
     * discard-oldest, so with 3 tasks running and 20 waiting, a 24th submission drops the
     * longest-waiting queued task.
     */
    private void prepareFodderExecutor() {
        final ExecutorService pool = fodderExecutor;
        if (pool == null || pool.isShutdown()) {
            // All executor preparation locks on AdTaskMgr.class, the same lock
            // WorkThreadManager.scheduleMonitor uses. A pool is built only while its field is
            // null or shut down.
            synchronized (AdTaskMgr.class) {
                if (fodderExecutor == null || fodderExecutor.isShutdown()) {
                    if (AdServiceConfig.getInstance().isThreadPoolEnabled()) {
                        fodderExecutor = WorkThreadManager.getInstance().getHighPriorityExecutor();
                    } else {
                        fodderExecutor = new ThreadPoolExecutor(
                                3,
                                3,
                                3,
                                TimeUnit.SECONDS,
                                new ArrayBlockingQueue<Runnable>(20),
                                new NamedThreadFactory("Ad_FODDER_EXECUTOR"),
                                new ThreadPoolExecutor.DiscardOldestPolicy()
                        );
                    }
                }
            }
        }
    }

    private void prepareLViewExecutor() {
        final ExecutorService pool = lViewExecutor;
        if (pool == null || pool.isShutdown()) {
            synchronized (AdTaskMgr.class) {
                if (lViewExecutor == null || lViewExecutor.isShutdown()) {
                    if (AdServiceConfig.getInstance().isThreadPoolEnabled()) {
                        // Request tasks use the unbounded immediate pool here, not the
                        // high-priority pool that the heavy and light paths share.
                        lViewExecutor = WorkThreadManager.getInstance().getImmediateExecutor();
                    } else {
                        lViewExecutor = new ThreadPoolExecutor(
                                3,
                                3,
                                3,
                                TimeUnit.SECONDS,
                                new ArrayBlockingQueue<Runnable>(20),
                                new NamedThreadFactory("Ad_LVIEW_EXECUTOR"),
                                new ThreadPoolExecutor.DiscardOldestPolicy()
                        );
                    }
                }
            }
        }
    }

    private void prepareScheduledExecutor() {
        final ScheduledThreadPoolExecutor pool = scheduledExecutor;
        if (pool == null || pool.isShutdown()) {
            synchronized (AdTaskMgr.class) {
                if (scheduledExecutor == null || scheduledExecutor.isShutdown()) {
                    if (AdServiceConfig.getInstance().isThreadPoolEnabled()) {
                        scheduledExecutor = WorkThreadManager.getInstance().getScheduledExecutor();
                    } else {
                        // The private fallback has one thread, so its periodic tasks run one after
                        // another.
                        scheduledExecutor = new ScheduledThreadPoolExecutor(1);
                    }
                }
            }
        }
    }

    private void prepareTaskExecutor() {
        final ExecutorService pool = taskExecutor;
        if (pool == null || pool.isShutdown()) {
            synchronized (AdTaskMgr.class) {
                if (taskExecutor == null || taskExecutor.isShutdown()) {
                    if (AdServiceConfig.getInstance().isThreadPoolEnabled()) {
                        taskExecutor = WorkThreadManager.getInstance().getHighPriorityExecutor();
                    } else {
                        taskExecutor = new ThreadPoolExecutor(
                                3,
                                3,
                                3,
                                TimeUnit.SECONDS,
                                new ArrayBlockingQueue<Runnable>(20),
                                new NamedThreadFactory("Ad_TASK_EXECUTOR"),
                                new ThreadPoolExecutor.DiscardOldestPolicy()
                        );
                    }
                }
            }
        }
    }

    /**
     * The runnable is dropped without error when DaemonLooper has no handler.
     */
    public static void runOnDaemonThread(Runnable r) {
        if (r == null) {
            return;
        }

        Handler daemonHandler = DaemonLooper.getHandler();
        if (daemonHandler != null) {
            daemonHandler.post(r);
        }
    }

    public static void runOnEventThread(Runnable r) {
        getInstance().runOnEventThreadInternal(r);
    }

    private void runOnEventThreadInternal(Runnable r) {
        if (r == null) {
            return;
        }
        getEventHandler().post(r);
    }

    public static void runOnUIThread(Runnable r) {
        if (r != null) {
            // When already on the main thread the runnable runs synchronously, before this call
            // returns, instead of being queued.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                r.run();
            } else {
                UI_HANDLER.post(r);
            }
        }
    }

    public static void runOnUIThread(Runnable r, long delayMillis) {
        runOnUIThread(r, delayMillis, false);
    }

    /**
     * Unlike the one-argument form, these overloads always post, even from the main thread; a
     * positive delay takes precedence, and atFront applies only to a zero or negative delay.
     */
    public static void runOnUIThread(Runnable r, long delayMillis, boolean atFront) {
        if (r != null) {
            if (delayMillis > 0) {
                UI_HANDLER.postDelayed(r, delayMillis);
            } else if (atFront) {
                UI_HANDLER.postAtFrontOfQueue(r);
            } else {
                UI_HANDLER.post(r);
            }
        }
    }

    public static void runOnWorkThread(Runnable r) {
        runOnWorkThread(r, null);
    }

    /**
     * Only a main-thread caller is moved off its thread, to the given executor or to the
     * light-task pool when it is null; any other thread, including one without a looper, runs the
     * task inline and blocks until it finishes.
     */
    public static void runOnWorkThread(Runnable r, Executor executor) {
        if (r == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (executor == null) {
                AdTaskMgr.getInstance().addLightTask(r);
            } else {
                executor.execute(r);
            }
        } else {
            r.run();
        }
    }

    // 用于耗时任务
    @Deprecated
    public void addHeavyTask(Runnable r) {
        if (r == null) {
            return;
        }

        // Must run before execute because the field can be null on first use or shut down after
        // stop.
        prepareFodderExecutor();

        fodderExecutor.execute(r);

        // Later calls return without scheduling again once the monitor is running, so calling this
        // on every submission is cheap.
        WorkThreadManager.getInstance().scheduleMonitor();
    }

    // 用于轻量级的任务
    @Deprecated
    public void addLightTask(Runnable r) {
        if (r != null) {
            prepareTaskExecutor();

            taskExecutor.execute(r);

            WorkThreadManager.getInstance().scheduleMonitor();
        }
    }

    // 用于请求类任务
    public void addRequestTask(Runnable r) {
        if (r == null) {
            return;
        }

        prepareLViewExecutor();

        lViewExecutor.execute(r);
    }

    // 用于在非UI的子线程按固定频率执行定时任务，周期不大于0时不执行
    public ScheduledFuture<?> addScheduledTask(Runnable r, long delayMillis, long periodMillis) {
        // With delayMillis 500 and periodMillis 1000 the task starts at about 500, 1500 and 2500
        // ms; a run that overruns delays the next one rather than overlapping it. The guard
        // returns null because scheduleAtFixedRate throws on a non-positive period.
        if (r == null || periodMillis <= 0) {
            return null;
        }
        prepareScheduledExecutor();
        return scheduledExecutor.scheduleAtFixedRate(r, delayMillis, periodMillis, TimeUnit.MILLISECONDS);
    }

    // 取消特定的定时任务
    public void cancelScheduledTaskAndRemove(Future<?> future, Runnable r) {
        // Does nothing until addScheduledTask has prepared scheduledExecutor; cancel(true) also
        // interrupts a run already in progress.
        if (scheduledExecutor != null && future != null && r != null) {
            future.cancel(true);
            scheduledExecutor.remove(r);
        }
    }

    // 用于立即执行异步任务，其底层使用无上限的线程池
    public void runImmediately(Runnable r) {
        if (r == null) {
            return;
        }
        // Ignores the thread pool option: the shared immediate pool is used whether or not it is
        // enabled.
        WorkThreadManager.getInstance().getImmediateExecutor().execute(r);
    }

    /**
     * When the thread pool option is on, these fields hold the shared WorkThreadManager pools,
     * which are left running for their other users; only this class's own pools are shut down.
     */
    public void stop() {
        // Ownership is decided by identity: a field equal to the matching shared pool came from
        // WorkThreadManager and is skipped. Pools shut down here are rebuilt on the next
        // submission, because the prepare methods treat a shut-down pool like a missing one.
        final WorkThreadManager shared = WorkThreadManager.getInstance();
        if (lViewExecutor != null && lViewExecutor != shared.getImmediateExecutor()) {
            lViewExecutor.shutdownNow();
        }
        if (fodderExecutor != null && fodderExecutor != shared.getHighPriorityExecutor()) {
            fodderExecutor.shutdownNow();
        }
        if (taskExecutor != null && taskExecutor != shared.getHighPriorityExecutor()) {
            taskExecutor.shutdownNow();
        }
        if (scheduledExecutor != null && scheduledExecutor != shared.getScheduledExecutor()) {
            scheduledExecutor.shutdownNow();
        }
    }
}
