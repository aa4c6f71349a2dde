package com.lanvenex.video.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.bootstrap.ThreadPoolInitHelper;

import threadpool.ThreadManagerApi;
import threadpool.ThreadPoolConfig;

/**
 * The app's threads: the main thread, the computation and report handler threads, and the task,
 * IO, single, scheduled and third-party pools of the thread manager service.
 */
public class ThreadPoolUtils {
    private static final String POOL_ID_THIRD_PARTY = "id_pool_third_party";
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static volatile ThreadManagerApi sService;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static volatile HandlerThread sComputationThread;
    private static volatile Handler sComputationHandler;
    private static volatile HandlerThread sAsyncWorkThread;
    private static volatile Handler sAsyncWorkHandler;
    private static volatile HandlerThread sReportExposureThread;
    private static volatile Handler sReportExposureHandler;
    private static volatile ScheduledThreadPoolExecutor sReportExecutor;
    private static volatile int sMainThreadId = -1;

    /**
     * Threads named after the pool, left at the default priority.
     */
    public static class DefaultNoPriorityThreadFactory implements ThreadFactory {
        private final String mName;
        private final AtomicInteger mCount = new AtomicInteger();

        public DefaultNoPriorityThreadFactory(String name) {
            mName = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, mName + "_" + mCount.getAndIncrement());
        }
    }

    public static void setService(ThreadManagerApi service) {
        sService = service;
    }

    /**
     * The service is set by the thread pool start-up task; a call before that starts it.
     */
    private static ThreadManagerApi getService() {
        if (sService == null) {
            ThreadPoolInitHelper.initThreadPool();
        }
        return sService;
    }

    public static ThreadPoolConfig getIoConfig() {
        final AtomicInteger count = new AtomicInteger();
        return ThreadPoolConfig.ThreadPoolConfigBuilder.newBuilder()
                .poolId("id_pool_io").corePoolSize(1).maxPoolSize(CPU_COUNT * 4).keepAliveTime(10)
                .timeUnit(TimeUnit.SECONDS).workQueue(new ArrayBlockingQueue<>(20))
                .threadFactory(r -> new Thread(r, "IO_" + count.getAndIncrement()))
                .rejectHandler((r, executor) -> new Thread(r, "IO-RejectExecution").start())
                .initCallback(executor -> executor.allowCoreThreadTimeOut(true))
                .build();
    }

    public static ThreadPoolConfig getThirdPartyConfig() {
        final AtomicInteger count = new AtomicInteger();
        return ThreadPoolConfig.ThreadPoolConfigBuilder.newBuilder()
                .poolId(POOL_ID_THIRD_PARTY).corePoolSize(1).maxPoolSize(CPU_COUNT * 2).keepAliveTime(10)
                .timeUnit(TimeUnit.SECONDS).workQueue(new ArrayBlockingQueue<>(20))
                .threadFactory(r -> new Thread(r, "ThirdParty_" + count.getAndIncrement()))
                .rejectHandler(new ThreadPoolExecutor.CallerRunsPolicy())
                .initCallback(executor -> executor.allowCoreThreadTimeOut(true))
                .build();
    }

    public static ThreadPoolExecutor getTaskExecutor() {
        return getService().getTaskPool();
    }

    public static ThreadPoolExecutor getIOExecutor() {
        return getService().getIoPool();
    }

    public static ThreadPoolExecutor getSingleExecutor() {
        return getService().getSinglePool();
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        return getService().getScheduledExecutor();
    }

    public static ThreadPoolExecutor getThirdPartyTaskExecutor() {
        return getService().getPool(POOL_ID_THIRD_PARTY);
    }

    public static ExecutorService getReportExecutor() {
        if (sReportExecutor == null) {
            synchronized (ThreadPoolUtils.class) {
                if (sReportExecutor == null) {
                    ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1,
                            new DefaultNoPriorityThreadFactory("Report"));
                    executor.setKeepAliveTime(10, TimeUnit.SECONDS);
                    executor.allowCoreThreadTimeOut(true);
                    sReportExecutor = executor;
                }
            }
        }
        return sReportExecutor;
    }

    public static void execTask(Runnable runnable) {
        getService().executeTask(runnable);
    }

    public static void execIo(Runnable runnable) {
        getService().executeIo(runnable);
    }

    public static void execSingle(Runnable runnable) {
        getSingleExecutor().execute(runnable);
    }

    public static void execute(Runnable runnable) {
        execTask(runnable);
    }

    public static void removeRunnableOnIOThread(Runnable runnable) {
        getIOExecutor().remove(runnable);
    }

    public static ScheduledFuture<?> excuteWithDelay(Runnable runnable, long delay, TimeUnit timeUnit) {
        return getService().schedule(runnable, delay, timeUnit);
    }

    public static ScheduledFuture<?> excuteWithDelayAndPeriod(Runnable runnable, long initialDelay, long period,
            TimeUnit timeUnit) {
        return getService().scheduleAtFixedRate(runnable, initialDelay, period, timeUnit);
    }

    /**
     * Back to the steady size once start-up is over: one core thread per processor, at most 8.
     */
    public static void resetCorePoolSize() {
        getTaskExecutor().setCorePoolSize(Math.max(1, Math.min(CPU_COUNT, 8)));
    }

    public static void postRunnableOnMainThread(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    public static void postDelayRunnableOnMainThread(Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }

    public static void postOnMainThreadAtFrontOfQueue(Runnable runnable) {
        sMainHandler.postAtFrontOfQueue(runnable);
    }

    public static void removeRunnableOnMainThread(Runnable runnable) {
        sMainHandler.removeCallbacks(runnable);
    }

    public static void postAtFrontOfQueueToHandler(Handler handler, Runnable r) {
        if (handler != null && r != null) {
            handler.postAtFrontOfQueue(r);
        }
    }

    /**
     * Called on the main thread at start-up.
     */
    public static void resolveMainThreadId() {
        sMainThreadId = Process.myTid();
    }

    public static int getMainThreadId() {
        return sMainThreadId;
    }

    public static void setMainThreadPriority(int priority) {
        if (sMainThreadId != -1) {
            Process.setThreadPriority(sMainThreadId, priority);
        }
    }

    public static HandlerThread getComputationThread() {
        if (sComputationThread == null) {
            synchronized (ThreadPoolUtils.class) {
                if (sComputationThread == null) {
                    HandlerThread thread = new HandlerThread("ComputationThread");
                    thread.start();
                    sComputationThread = thread;
                }
            }
        }
        return sComputationThread;
    }

    public static Handler getComputationThreadPublicHandler() {
        if (sComputationHandler == null) {
            synchronized (ThreadPoolUtils.class) {
                if (sComputationHandler == null) {
                    sComputationHandler = new Handler(getComputationThread().getLooper());
                }
            }
        }
        return sComputationHandler;
    }

    public static void runOnComputationThread(Runnable runnable) {
        if (Looper.myLooper() == getComputationThread().getLooper()) {
            runnable.run();
        } else {
            getComputationThreadPublicHandler().post(runnable);
        }
    }

    public static Handler getAsyncWorkThreadPublicHandler() {
        if (sAsyncWorkHandler == null) {
            synchronized (ThreadPoolUtils.class) {
                if (sAsyncWorkHandler == null) {
                    sAsyncWorkThread = new HandlerThread("AsyncWorkThread");
                    sAsyncWorkThread.start();
                    sAsyncWorkHandler = new Handler(sAsyncWorkThread.getLooper());
                }
            }
        }
        return sAsyncWorkHandler;
    }

    public static Handler getReportExposureHandler() {
        if (sReportExposureHandler == null) {
            synchronized (ThreadPoolUtils.class) {
                if (sReportExposureHandler == null) {
                    sReportExposureThread = new HandlerThread("ReportExposureThread");
                    sReportExposureThread.start();
                    sReportExposureHandler = new Handler(sReportExposureThread.getLooper());
                }
            }
        }
        return sReportExposureHandler;
    }
}
