/*
 * Turns on asynchronous writing when the class loads and feeds log records into LogAsyncManager as
 * pooled LogTask objects.
 */
package com.tencent.qqlivetv.model.videoplayer.sdkimpl.asynclog;

import android.os.Looper;

/**
 * 将写log耗时的部分交给LogAsyncManager执行
 */
public class XloggerAsync {

    static {
        // 开启异步写
        LogAsyncManager.getInstance().setAsyncWrite(true);
    }

    public static void logAsync(String tag, String msg, int level) {
        // Thread identity and time are captured here on the calling thread, so the record names
        // the caller even when the worker thread writes it.
        Thread currentThread = Thread.currentThread();
        long id = currentThread.getId();
        String name = currentThread.getName();
        long timestamp = System.currentTimeMillis();
        LogTask task = LogTask.obtain();
        task.tag = tag;
        task.msg = msg;
        task.level = level;
        task.threadId = id;
        task.threadName = name;
        task.timestampMs = timestamp;
        LogAsyncManager.getInstance().submitLogTask(task);
    }

    private static int sPid = -1;
    private static long sMainTid = -1L;

    /**
     * The value is cached after the first call; if two threads race, both only compute the same
     * value.
     */
    static int getPid() {
        if (sPid == -1) {
            sPid = android.os.Process.myPid();
        }
        return sPid;
    }

    static long getMainThreadId() {
        if (sMainTid == -1L) {
            sMainTid = Looper.getMainLooper().getThread().getId();
        }
        return sMainTid;
    }

    public static void shutDownAndFlush() {
        LogAsyncManager.getInstance().shutDownAndFlush();
    }
}
