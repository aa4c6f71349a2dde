/*
 * Captures the calling thread's id and name and the current time into a pooled LogTask and submits
 * it to LogAsyncManager. The pid and main-thread id are read once and cached, with -1 meaning not
 * yet read.
 */
package com.lanvenex.utils.log.asynclog;

import android.os.Looper;
import android.os.Process;

/**
 * 异步打印Log
 */
public class XloggerAsync {
    private static int pid = -1;

    private static long mainThreadId = -1;

    static {
        // Loading this class sets async writing on in LogAsyncManager.
        LogAsyncManager.getInstance().setAsyncWrite(true);
    }

    static long getMainThreadId() {
        // Concurrent first calls each compute the same value.
        if (mainThreadId == -1) {
            mainThreadId = Looper.getMainLooper().getThread().getId();

        }
        return mainThreadId;
    }

    static int getPid() {
        if (pid == -1) {
            pid = Process.myPid();
        }
        return pid;
    }

    public static void logAsync(final String tag, final String logContent, final int level) {
        final Thread ct = Thread.currentThread();
        final long threadId = ct.getId();
        final String threadName = ct.getName();
        long nowMs = System.currentTimeMillis();
        LogTask logTask = LogTask.obtain();
        logTask.tag = tag;
        logTask.msg = logContent;
        logTask.level = level;
        logTask.threadId = threadId;
        logTask.threadName = threadName;
        logTask.timestampMs = nowMs;
        LogAsyncManager.getInstance().submitLogTask(logTask);
    }

}
