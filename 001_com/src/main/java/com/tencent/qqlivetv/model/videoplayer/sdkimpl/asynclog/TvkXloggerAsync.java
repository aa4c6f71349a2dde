/*
 * Turns a log call into a TvkLogTask and submits it to TvkLogAsyncManager. It captures the calling
 * thread's name and id and a timestamp at call time, so the record stays accurate when the log
 * thread writes it later. Loading this class switches the manager into async mode. It also caches
 * the process id and the main thread id that every written record includes.
 */
package com.tencent.qqlivetv.model.videoplayer.sdkimpl.asynclog;

import android.os.Looper;
import android.os.Process;

import com.lanvenex.lib.renbelix.RenbeLixManager;

public class TvkXloggerAsync {

    /**
     * -1 means the value has not been read yet; it is filled on first use and then reused, and
     * concurrent first calls compute the same value.
     */
    private static int sPid = -1; // pid原值为-1，具体使用时刷新
    private static long sMainTid = -1; // main tid原值为-1，具体使用时刷新

    static {
        // A static initializer runs before any static method of the class, so async writing is
        // already on for the very first logAsync call.
        TvkLogAsyncManager.getInstance().setAsyncWrite(true);
    }


    /**
     * TVK output async
     */
    public static void logAsync(String tag, String msg, int level) {
        final Thread currThread = Thread.currentThread();
        final String threadName = currThread.getName();
        final long thread_id = currThread.getId();
        // The clock comes from RenbeLixManager instead of System.currentTimeMillis().
        final long tick_ms = TvkXloggerAsync.currentTimeMillis();

        TvkLogTask task = TvkLogTask.obtain();
        task.tag = tag;
        task.msg = msg;
        task.level = level;
        /**
         * threadId、threadName、timestampMs 为日志异步输出使用的参数
         */
        task.threadId = thread_id;
        task.threadName = threadName;

        task.timestampMs = tick_ms;

        // Ownership of the task passes here: it is recycled after it runs and must not be reused
        // by this caller.
        TvkLogAsyncManager.getInstance().submitLogTask(task);
    }

    public static void shutDownAndFlush() {
        TvkLogAsyncManager.getInstance().shutDownAndFlush();
    }


    public static long currentTimeMillis() {
        return RenbeLixManager
                .getInstance()
                .getCurrentTimeSync(); // current ms
    }

    static int getPid() {
        // Process.myPid does not change during the process, so it is read once and cached.
        if (sPid == -1) {
            sPid = Process.myPid();
        }
        return sPid;
    }

    static long getMainThreadId() {
        if (sMainTid == -1) {
            // Looper.getMainLooper is available on any thread, so this works even when the first
            // caller is the log thread.
            sMainTid = Looper.getMainLooper().getThread().getId();
        }
        return sMainTid;
    }
}
