/*
 * Holds one log record captured on the calling thread, including that thread's id and name and the
 * capture time, so another thread can write it later under the original details. run passes the
 * record to the writer from XLogger.getImpl() through logRaw. It then clears the record and pushes
 * it onto a static free list capped at LogAsyncManager's pool size, and obtain pops from that list
 * before allocating.
 */
package com.lanvenex.utils.log.asynclog;

import com.tencent.mars.xlog.XLogger;

public class LogTask implements Runnable {
    public String msg;
    public int level;
    public String tag;
    public long threadId;
    public String threadName;
    public long timestampMs;
    /**
     * Link to the next free instance while the task sits in the pool.
     */
    private LogTask next;

    // 对象池
    private static LogTask sPool;
    private static final Object sPoolLock = new Object();
    private static int sPoolSize = 0;

    /**
     * Recycles an instance that is no longer used.
     */
    private void recycle() {
        // Strings are cleared so pooled tasks hold no text; timestampMs is left alone because
        // logAsync sets it after each obtain. When the pool is already at the cap, the instance is
        // simply dropped.
        msg = null;
        level = 0;
        tag = null;
        threadName = null;
        threadId = 0;
        synchronized (sPoolLock) {
            if (sPoolSize < LogAsyncManager.getInstance().getPoolSize()) { // add the limit, memory not keep increasing
                next = sPool;
                sPool = this;
                sPoolSize += 1;
            }
        }
    }

    public static LogTask obtain() {
        synchronized (sPoolLock) {
            if (sPool != null) {
                LogTask m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize -= 1;
                return m;
            }
        }
        return new LogTask();
    }

    @Override
    public void run() {
        XLogger.LogImp imp = XLogger.getImpl();
        // Without a writer, the task returns before recycle and is not pooled again.
        if (null == imp) {
            return;
        }
        String content = this.msg == null ? "" : this.msg;
        try {
            switch (this.level) {
                case 0: {
                    imp.logRaw(0, timestampMs, this.tag, this.threadName,
                        "", 0, XloggerAsync.getPid(), threadId, XloggerAsync.getMainThreadId(), content);
                    break;
                }
                case 1: {
                    imp.logRaw(1, timestampMs, this.tag, this.threadName,
                        "", 0, XloggerAsync.getPid(), threadId, XloggerAsync.getMainThreadId(), content);
                    break;
                }
                case 2: {
                    imp.logRaw(2, timestampMs, this.tag, this.threadName,
                        "", 0, XloggerAsync.getPid(), threadId, XloggerAsync.getMainThreadId(), content);
                    break;
                }
                case 3: {
                    imp.logRaw(3, timestampMs, this.tag, this.threadName,
                        "", 0, XloggerAsync.getPid(), threadId, XloggerAsync.getMainThreadId(), content);
                    break;
                }
                case 4: {
                    imp.logRaw(4, timestampMs, this.tag, this.threadName,
                        "", 0, XloggerAsync.getPid(), threadId, XloggerAsync.getMainThreadId(), content);
                    break;
                }
                case 5: {
                    imp.logRaw(5, timestampMs, this.tag, this.threadName,
                        "", 0, XloggerAsync.getPid(), threadId, XloggerAsync.getMainThreadId(), content);
                    break;
                }
            }
        } catch (Throwable t) {
        }
        // Writer failures are swallowed above, so this still runs. Afterwards obtain may hand the
        // same object to another record, so nothing may use it after run.
        recycle();
    }

    @Override
    public String toString() {
        return "LogTask{" +
            "tag='" + tag + '\'' +
            ", msg='" + msg + '\'' +
            ", threadId=" + threadId +
            ", threadName='" + threadName + '\'' +
            '}';
    }
}
