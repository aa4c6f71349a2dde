/*
 * Carries one log record to the native logger and keeps spent records in a small free list for
 * reuse. Callers take an instance from obtain, fill its public fields, and then run it or hand it
 * to an executor. run writes the record, then recycle clears it and pushes it back onto the list,
 * so a task must not be touched after it has run.
 */
package com.tencent.qqlivetv.model.videoplayer.sdkimpl.asynclog;

import com.tencent.mars.xlog.XLogger;

/**
 * 一个写日志的工作节点，是一个可复用的对象
 */
public class LogTask implements Runnable {

    public String msg;
    public int level;
    public String tag;
    public String threadName;
    public long threadId;
    public long timestampMs;

    /**
     * Head of a singly linked free list chained through next. sPoolSync guards it and sPoolSize,
     * and recycle keeps the size at or below MAX_POOL_SIZE.
     */
    private static LogTask sPool;
    private static final Object sPoolSync = new Object();
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = TVKLogAsyncConfig.taskPoolSize();

    @Override
    public void run() {
        XLogger.LogImp impl = XLogger.getImpl();
        // Returning here skips the finally block, so this task is not put back into the pool and
        // is left for garbage collection.
        if (impl == null) {
            return;
        }
        if (msg == null) {
            msg = "";
        }
        try {
            // Levels 0 to 5 are passed through unchanged. Any other level writes nothing, but the
            // task is still recycled.
            switch (level) {
                case 0:
                    impl.logRaw(0, timestampMs, tag, threadName, "", 0, XloggerAsync.getPid(),
                            threadId, XloggerAsync.getMainThreadId(), msg);
                    break;
                case 1:
                    impl.logRaw(1, timestampMs, tag, threadName, "", 0, XloggerAsync.getPid(),
                            threadId, XloggerAsync.getMainThreadId(), msg);
                    break;
                case 2:
                    impl.logRaw(2, timestampMs, tag, threadName, "", 0, XloggerAsync.getPid(),
                            threadId, XloggerAsync.getMainThreadId(), msg);
                    break;
                case 3:
                    impl.logRaw(3, timestampMs, tag, threadName, "", 0, XloggerAsync.getPid(),
                            threadId, XloggerAsync.getMainThreadId(), msg);
                    break;
                case 4:
                    impl.logRaw(4, timestampMs, tag, threadName, "", 0, XloggerAsync.getPid(),
                            threadId, XloggerAsync.getMainThreadId(), msg);
                    break;
                case 5:
                    impl.logRaw(5, timestampMs, tag, threadName, "", 0, XloggerAsync.getPid(),
                            threadId, XloggerAsync.getMainThreadId(), msg);
                    break;
            }
        } catch (Throwable ignored) {
        } finally {
            recycle();
        }
    }

    // Use local pool to implement recycle
    public static LogTask obtain() {
        synchronized (sPoolSync) {
            if (sPool != null) {
                LogTask m = sPool;
                sPool = m.next;
                m.next = null;
                --sPoolSize;
                return m;
            }
        }
        return new LogTask();
    }

    private LogTask next;

    private void recycle() {
        msg = null;
        level = 0;
        tag = null;
        threadName = null;
        threadId = 0L;
        synchronized (sPoolSync) {
            // Once the pool holds MAX_POOL_SIZE tasks, further ones are dropped instead of being
            // chained. timestampMs is not cleared here, so any caller of obtain must set it.
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                ++sPoolSize;
            }
        }
    }
}
