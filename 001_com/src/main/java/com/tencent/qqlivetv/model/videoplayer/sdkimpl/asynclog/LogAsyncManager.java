package com.tencent.qqlivetv.model.videoplayer.sdkimpl.asynclog;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 *
 * 如果出现被拒绝执行的任务，则将此刻以及其后的所有log在调用线程上执行
 */
public class LogAsyncManager {

    private static volatile LogAsyncManager INSTANCE;

    public volatile boolean isAsyncWrite = false;

    // 阻塞队列最大个数
    public final int maxQueueCount = TVKLogAsyncConfig.getTvkMaxQueueCount();

    /**
     * There is a single worker thread with a bounded queue, so log tasks run in submission order.
     * When the queue is full, the task is run on the caller's thread, and async writing is turned
     * off.
     */
    private final ThreadPoolExecutor mSingleExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(maxQueueCount), new ThreadFactory() {
        @Override public Thread newThread(Runnable r) {
            return new Thread(r, "log-async-write");
        }
    }, new RejectedExecutionHandler() {
        @Override public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // After a rejection every later log goes through submitLogTask on the caller's thread
            // until setAsyncWrite(true) is called again.
            isAsyncWrite = false;
            TVCommonLog.e("LogAsyncManager", "rejectedExecution set isAsyncWrite = false , maxQueueCount is " + maxQueueCount);
            r.run();
        }
    });

    private LogAsyncManager() {
    }

    public static LogAsyncManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LogAsyncManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LogAsyncManager();
                }
            }
        }
        return INSTANCE;
    }

    public void submitLogTask(Runnable task) {
        // The flag is volatile, so a rejection on another thread takes effect on the next call.
        // Synchronous tasks run on the caller's thread.
        if (isAsyncWrite) {
            mSingleExecutor.execute(task);
        } else {
            task.run();
        }
    }

    public boolean isAsyncWrite() {
        return isAsyncWrite;
    }

    public void setAsyncWrite(boolean asyncWrite) {
        if (asyncWrite == this.isAsyncWrite) return;
        this.isAsyncWrite = asyncWrite;
        TVCommonLog.i("LogAsyncManager", "setAsyncWrite isAsyncWrite = " + asyncWrite);
    }

    public void shutDownAndFlush() {
        // This sets the flag to false. shutdownNow returns the queued tasks that never ran, and
        // they are then run here on the calling thread. Logs submitted after shutdown run on the
        // caller's thread.
        setAsyncWrite(false);
        List<Runnable> tasks = mSingleExecutor.shutdownNow();
        TVCommonLog.e("LogAsyncManager", "shutDownAndFlush begin : task list size = " + tasks.size());
        for (Runnable task : tasks) {
            task.run();
        }
        TVCommonLog.e("LogAsyncManager", "shutDownAndFlush end");
    }
}
