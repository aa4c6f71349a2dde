/*
 * Routes each LogTask to one of three writers: the caller's thread, a single-thread executor, or a
 * hold queue drained on a background HandlerThread. The singleton reads its settings from the
 * app's preferences on the first isAsyncEnable call after setContext, and creates the executor at
 * that point. While stashing, submitLogTask holds tasks up to stashSize; endStash or a full queue
 * sends one flush message, and the flush thread then runs every held task in order. While a flush
 * is pending, new tasks join a non-empty queue so they stay behind older ones.
 */
package com.lanvenex.utils.log.asynclog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogAsyncManager {
    /**
     * Makes the preference read and executor creation happen once, even with concurrent first
     * callers.
     */
    private static final AtomicBoolean asyncInitialized = new AtomicBoolean(false);
    private static final AtomicBoolean enableLogInitialized = new AtomicBoolean(false);
    @SuppressLint("StaticFieldLeak")
    private static volatile Context appContext;
    @SuppressLint("StaticFieldLeak")
    private static volatile LogAsyncManager instance;
    /**
     * Turned on by XloggerAsync's static block, then overwritten by the preference. It is turned
     * off on executor rejection or by shutDownAndFlush.
     */
    public volatile boolean mIsAsyncWrite = false;
    /**
     * Stays null until read, and null counts as enabled.
     */
    private volatile Boolean enableLogCache = null;
    private ThreadPoolExecutor executor = null;

    // 攒log日志相关配置
    private static boolean stashEnabled = false; // 总开关，是否开启攒log功能
    private final AtomicBoolean stashing = new AtomicBoolean(false); // 是否处于stash模式中，stash模式下log会暂存起来
    /**
     * Queue length at which stashing stops holding and forces a flush; the preference default is
     * 20480.
     */
    private static int stashSize;
    private static int asyncQueueCount = 0;
    /**
     * True from sending a flush message until the drain finishes, so at most one flush message is
     * pending.
     */
    private final AtomicBoolean flushScheduled = new AtomicBoolean(false);
    private final Queue<LogTask> taskQueue =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
            new ConcurrentLinkedQueue<>() : new LinkedBlockingQueue<>();
    private final HandlerThread flushThread =
        new HandlerThread("flush_log", android.os.Process.THREAD_PRIORITY_BACKGROUND);
    private Handler flushHandler = null;

    private LogAsyncManager() {
    }

    public static LogAsyncManager getInstance() {
        if (instance == null) {
            synchronized (LogAsyncManager.class) {
                if (instance == null) {
                    instance = new LogAsyncManager();
                }
            }
        }
        return instance;
    }


    public static void setContext(Context context) {
        appContext = context;
    }

    private void createExecutor(int maxQueueCount, final int threadPriority) {
        if (executor != null) {
            return;
        }
        // A configured priority forces the queue bound to 10240 and ignores the stored count. For
        // example, priority 5 with count 500 gives 10240, while no priority keeps the count, which
        // defaults to Integer.MAX_VALUE.
        if (threadPriority != Integer.MAX_VALUE) {
            maxQueueCount = 10 * 1024;
        }
        final int queueCount = maxQueueCount;
        executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(maxQueueCount), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "log-async");
                // Only values inside Thread's 1 to 10 range are applied; otherwise the thread
                // keeps its default priority.
                if (threadPriority <= Thread.MAX_PRIORITY && threadPriority >= Thread.MIN_PRIORITY) {
                    try {
                        thread.setPriority(threadPriority);
                    } catch (Exception exception) {
                        TVCommonLog.e("LogAsyncManager", "log-async thread set priority exception"
                            , exception);
                    }
                }

                return thread;
            }
        }, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                // On overflow the rejected task runs on the caller's thread and async writing is
                // switched off, so later logs run synchronously on the caller's thread too.
                mIsAsyncWrite = false;
                TVCommonLog.e("LogAsyncManager"
                    , "rejectedExecution set isAsyncWrite = false , getMaxQueueCount is " + queueCount);
                r.run();
            }
        });
    }

    private void enqueueTask(LogTask task) {
        // Scheduling happens before the offer and skips when the queue is empty, so it starts a
        // drain only when earlier tasks are already waiting.
        scheduleFlush();
        taskQueue.offer(task);
    }

    /**
     * 用于开始攒log
     */
    public void beginStash() {
        stashing.set(true);
    }

    /**
     * 用于结束攒log
     */
    public void endStash() {
        stashing.set(false);
        // Once stashing is off, held tasks are drained on the flush thread.
        scheduleFlush();
    }

    public boolean isAsyncEnable() {
        if (appContext == null) {  // 未设置appContext前不使用异步写log
            return false;
        }
        if (asyncInitialized.compareAndSet(false, true)) {
            SharedPreferences sharedPreferences =
                appContext.getSharedPreferences(appContext.getPackageName() + "_preferences", 0);
            mIsAsyncWrite = sharedPreferences.getBoolean("async_log_enable", true);
            int maxQueueCount = sharedPreferences.getInt("async_log_queue_count", Integer.MAX_VALUE);

            int threadPriority = sharedPreferences.getInt("async_log_thread_priority",
                Integer.MAX_VALUE);
            int threadPriorityNew =
                sharedPreferences.getInt("async_log_thread_priority_new", Integer.MAX_VALUE);

            stashEnabled = sharedPreferences.getBoolean("stash_log_enable", false);
            stashSize = sharedPreferences.getInt("stash_log_size", 20480);

            // Zero or negative counts become Integer.MAX_VALUE.
            maxQueueCount = (maxQueueCount > 0) ? maxQueueCount : Integer.MAX_VALUE;
            // The newer priority key wins whenever it is set.
            createExecutor(maxQueueCount, (threadPriorityNew != Integer.MAX_VALUE) ?
                threadPriorityNew : threadPriority);
        }
        return mIsAsyncWrite;
    }

    public boolean isEnableLog() {
        if (enableLogCache != null) {
            return enableLogCache;
        }
        // Reached through TVCommonLog only after initLog has called setContext. A thread that
        // loses this race while the cache is still null gets true below.
        if (enableLogInitialized.compareAndSet(false, true)) {
            SharedPreferences sharedPreferences =
                appContext.getSharedPreferences(appContext.getPackageName() + "_preferences", 0);
            enableLogCache = sharedPreferences.getBoolean("global_log_enable", true);
        }
        return enableLogCache == null || enableLogCache;
    }

    public boolean isStashing() {
        return stashing.get();
    }

    public void setAsyncWrite(boolean isAsyncWrite) {
        if (isAsyncWrite == mIsAsyncWrite) {
            return;
        }
        this.mIsAsyncWrite = isAsyncWrite;
        TVCommonLog.i("LogAsyncManager", "setAsyncWrite isAsyncWrite = " + isAsyncWrite);
    }

    public void shutDownAndFlush() {
        // Async writing is switched off first, so logs emitted during the drain run on the
        // caller's thread.
        setAsyncWrite(false);
        if (executor != null) {
            // shutdownNow hands back tasks that had not started; these, then all held tasks, run
            // on the calling thread. Without an executor, nothing is drained.
            List<Runnable> runnableList = executor.shutdownNow();
            TVCommonLog.e("LogAsyncManager", "shutDownAndFlush begin : task list size = "
                + runnableList.size());
            for (Runnable runnable : runnableList) {
                // 排空所有之前的任务
                runnable.run();
            }

            while (!taskQueue.isEmpty()) {
                LogTask task = taskQueue.poll();
                if (task != null) {
                    task.run();
                }
            }
            TVCommonLog.e("LogAsyncManager", "shutDownAndFlush end");
        }
    }

    public void submitLogTask(final LogTask logTask) {
        if (!stashEnabled) { // 未开启攒log功能，直接写文件
            dispatchTask(logTask);
            return;
        }

        // 开启了攒log功能
        if (stashing.get() || flushScheduled.get()) { // 正在攒log或者正在写log
            if (stashing.get() && !flushScheduled.get()) {
                if ((taskQueue.size() < stashSize) || flushScheduled.get()) { // 攒log未超过指定数量，限制磁盘写入
                    if (taskQueue.offer(logTask)) {
                        return;
                    }
                }
                enqueueTask(logTask); // 攒log超过最大数量或者队列丢弃了log，直接写磁盘
            } else { // flush正在进行或者已经排期，处理逻辑看任务队列是否空
                if (taskQueue.isEmpty()) {
                    dispatchTask(logTask);
                } else {
                    taskQueue.offer(logTask);
                }
            }
        } else {
            dispatchTask(logTask);
        }
    }

    /**
     * Runs on the flush_log thread and writes every held task directly, not through the executor.
     * Clearing the flag only after the drain keeps new tasks queued behind it, and returning false
     * lets the Handler also run its own handleMessage.
     */
    private boolean handleFlushMessage(Message m) {
        if (m.what == 1) {
            while (!taskQueue.isEmpty()) {
                LogTask task = taskQueue.poll();
                if (task != null) {
                    task.run();
                }
            }
            flushScheduled.set(false);
        }
        return false;
    }

    private void scheduleFlush() {
        if (taskQueue.isEmpty()) {
            return;
        }
        // The compare-and-set lets only one caller send the message. The thread and its Handler
        // are created on first use.
        if (flushScheduled.compareAndSet(false, true)) {
            if (!flushThread.isAlive()) {
                flushThread.start();
                flushHandler = new Handler(flushThread.getLooper(), this::handleFlushMessage);
            }
            Message.obtain(flushHandler, 1).sendToTarget();
        }
    }

    private void dispatchTask(LogTask logTask) {
        // The executor stays null until isAsyncEnable has run with a context, so earlier tasks run
        // on the caller's thread.
        if (mIsAsyncWrite && executor != null) {
            executor.execute(logTask);
        } else {
            logTask.run();
        }
    }

    public int getPoolSize() {
        // Upper bound for LogTask's recycle pool.
        return 300;
    }
}
