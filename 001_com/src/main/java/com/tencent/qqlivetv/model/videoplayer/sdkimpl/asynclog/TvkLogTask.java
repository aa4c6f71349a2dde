/*
 * A reusable log record that writes itself to the xlog writer. A producer takes an instance from
 * obtain, fills its public fields and submits it. run writes the record and then recycles it, so
 * the producer must not touch a task after submitting it. Recycled instances form a singly linked
 * free list guarded by sPoolSync and capped at the task pool size; beyond the cap they are left to
 * the garbage collector. Writing prefers logRaw, which carries the captured timestamp. If the
 * linked xlog build lacks that method, a NoSuchMethodError disables logRaw for the rest of the
 * process, and the per-level calls, which take no timestamp, are used instead.
 */
package com.tencent.qqlivetv.model.videoplayer.sdkimpl.asynclog;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.mars.xlog.XLogger;

/**
 * @description: 日志异步输出的缓存类
 */
public class TvkLogTask implements Runnable {
    private static final Object sPoolSync = new Object();
    /**
     * Head of the free list; sPoolSize counts its nodes.
     */
    private static TvkLogTask sPool;
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = TVKLogAsyncConfig.taskPoolSize();
    /**
     * 当前版本未提供logRaw接口时不调用
     */
    private static boolean sIsLogRawSupported = true;
    /**
     * Used only while the instance sits in the free list; obtain clears it when the instance is
     * taken.
     */
    private TvkLogTask next;

    public String msg;
    public int level;
    public String tag;
    public String threadName;
    public long threadId;
    public long timestampMs;

    public static TvkLogTask obtain() {
        synchronized (sPoolSync) {
            if (sPool != null) {
                // Pops the head of the list under the lock, so two threads never receive the same
                // instance.
                TvkLogTask m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                return m;
            }
        }
        // When the pool is empty, a fresh instance is created outside the lock.
        return new TvkLogTask();
    }

    private void recycle() {
        // timestampMs is not cleared here; logAsync sets it again on every use.
        msg = null;
        level = 0;
        tag = null;
        threadName = null;
        threadId = 0;
        synchronized (sPoolSync) {
            // Once 300 instances are pooled, any further recycled instance is simply dropped.
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    /**
     * 优先通过logRaw接口直接输出，不支持时返回false
     */
    private boolean tryLogRaw(XLogger.LogImp impl, String msg) {
        if (!sIsLogRawSupported) {
            return false;
        }
        try {
            // Passing timestampMs makes the line carry the time it was logged rather than the time
            // the log thread wrote it.
            impl.logRaw(level, timestampMs, tag, threadName, "", 0,
                    TvkXloggerAsync.getPid(), threadId,
                    TvkXloggerAsync.getMainThreadId(), msg);
            return true;
        } catch (NoSuchMethodError e) {
            TVCommonLog.e("TvkLogTask", "logRaw not supported", e);
            sIsLogRawSupported = false;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public void run() {
        XLogger.LogImp impl = XLogger.getImpl();
        // Without an installed writer the record is dropped, and because this return comes before
        // the try, the task is not recycled.
        if (impl == null) {
            return;
        }
        // A null message is written as an empty string.
        String logMsg = msg != null ? msg : "";
        try {
            if (tryLogRaw(impl, logMsg)) {
                return;
            }
            // A level outside 0 to 5 writes nothing, but the task is still recycled.
            switch (level) {
                case 0: {
                    impl.logV(tag, threadName, "", 0,
                            TvkXloggerAsync.getPid(), threadId,
                            TvkXloggerAsync.getMainThreadId(),
                            logMsg);
                    break;
                }
                case 1: {
                    impl.logD(tag, threadName, "", 0,
                            TvkXloggerAsync.getPid(), threadId,
                            TvkXloggerAsync.getMainThreadId(),
                            logMsg);
                    break;
                }
                case 2: {
                    impl.logI(tag, threadName, "", 0,
                            TvkXloggerAsync.getPid(), threadId,
                            TvkXloggerAsync.getMainThreadId(),
                            logMsg);
                    break;
                }
                case 3: {
                    impl.logW(tag, threadName, "", 0,
                            TvkXloggerAsync.getPid(), threadId,
                            TvkXloggerAsync.getMainThreadId(),
                            logMsg);
                    break;
                }
                case 4: {
                    impl.logE(tag, threadName, "", 0,
                            TvkXloggerAsync.getPid(), threadId,
                            TvkXloggerAsync.getMainThreadId(),
                            logMsg);
                    break;
                }
                case 5: {
                    impl.logF(tag, threadName, "", 0,
                            TvkXloggerAsync.getPid(), threadId,
                            TvkXloggerAsync.getMainThreadId(),
                            logMsg);
                    break;
                }
            }
        } catch (Throwable ignored) {
        } finally {
            // Recycling in finally returns the task to the pool even when the write throws or
            // takes the logRaw path.
            recycle();
        }
    }
}
