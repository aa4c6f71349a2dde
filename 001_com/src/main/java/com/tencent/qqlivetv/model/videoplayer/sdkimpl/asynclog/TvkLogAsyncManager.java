/*
 * Lazily created singleton that decides where log tasks run. While async writing is on, tasks go
 * to one dedicated thread fed by a bounded queue; otherwise they run inline on the caller's
 * thread. The queue bound comes from TVKLogAsyncConfig once, when the instance is built.
 * TvkXloggerAsync's class initializer turns async mode on, and it is turned off either by
 * shutDownAndFlush or by a full queue. When the queue is full, the rejection handler also runs the
 * overflowing task inline, so that line is still written. shutDownAndFlush stops the executor and
 * then runs the tasks still waiting on the calling thread, in queue order.
 */
package com.tencent.qqlivetv.model.videoplayer.sdkimpl.asynclog;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @description: 目前用于播放器内核外部日志
 */
public class TvkLogAsyncManager {

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile TvkLogAsyncManager INSTANCE = null;

    public static TvkLogAsyncManager getInstance() {
        if (INSTANCE == null) {
            synchronized (TvkLogAsyncManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TvkLogAsyncManager();
                }
            }
        }
        return INSTANCE;
    }

    public volatile boolean isAsyncWrite = false;
    /**
     * This field is declared before mSingleExecutor on purpose: field initializers run in textual
     * order, and the executor below reads it as the queue capacity.
     */
    public final int maxQueueCount = TVKLogAsyncConfig.getTvkMaxQueueCount();

    public void setAsyncWrite(boolean asyncWrite) {
        // An unchanged value returns early, so only real switches are logged.
        if (asyncWrite == isAsyncWrite) {
            return;
        }

        isAsyncWrite = asyncWrite;
        TVCommonLog.i("TvkLogAsyncManager", "setAsyncWrite isAsyncWrite = " + asyncWrite);
    }

    /**
     * With exactly one worker thread, tasks run in submission order, which keeps log lines in the
     * order they were logged.
     */
    private final ThreadPoolExecutor mSingleExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(maxQueueCount),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "tvk-log-async");
                }
            },
            new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                    // When the queue is full, the task is run on the caller's thread. Every later
                    // task then runs synchronously on the caller's thread until
                    // setAsyncWrite(true) is called again.
                    isAsyncWrite = false;
                    TVCommonLog.e("TvkLogAsyncManager", "rejectedExecution set isAsyncWrite = false , getMaxQueueCount is " + maxQueueCount);
                    r.run();
                }
            }
    );

    private TvkLogAsyncManager() {
    }

    public void shutDownAndFlush() {
        setAsyncWrite(false);
        // shutdownNow interrupts the worker and returns only the tasks that had not started; a
        // task already running is not in the list.
        List<Runnable> list = mSingleExecutor.shutdownNow();

        TVCommonLog.e("TvkLogAsyncManager", "shutDownAndFlush begin : task list size = " + list.size());
        // Because async writing was switched off first, any line logged from now on runs inline
        // and is not lost to the stopped executor.
        if (list.size() > 0) {
            for (Runnable taskRun : list) {
                taskRun.run();
            }
        }

        TVCommonLog.e("TvkLogAsyncManager", "shutDownAndFlush end");
    }

    public void submitLogTask(Runnable task) {
        if (isAsyncWrite) {
            mSingleExecutor.execute(task);
        } else {
            // With async off, for example after a shutdown or a full queue, the line is written
            // before this call returns.
            task.run();
        }
    }
}
