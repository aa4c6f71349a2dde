package com.tencent.adcore.tad.core.logger;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdTaskMgr;

import java.util.ArrayList;

/**
 * Static logging hub. Records go straight to listeners, or through a worker queue while
 * asynchronous listeners are registered.
 */
public class LogDispatcher
        implements LogSink {

    private static ArrayList<LogRecord> pendingRecords = new ArrayList();
    private static Object queueLock = new Object();
    private static ArrayList<LogListener> listeners = new ArrayList();
    private static LogDispatcher.LogWorker worker;
    private static boolean stopped;
    /**
     * Starts at -1 meaning uninitialised. init sets it to 0, and each asynchronous listener added
     * raises it by one.
     */
    private static int refCount = -1;

    public LogDispatcher() {
    }

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static synchronized void init() {
        // Only the first call after start or shutdown does anything, so repeated init calls keep
        // the same worker.
        if (refCount < 0) {
            ++refCount;
            stopped = false;
            if (com.tencent.adcore.utility.AdLogger.isTestMode()) {
                addListener(new LogcatSink());
            }
            worker = new LogDispatcher.LogWorker();
        }

    }

    public static synchronized void shutdown() {
        stopped = true;
        if (worker != null) {
            worker.requestStop();
        }

        refCount = -1;
    }

    public static synchronized void removeListener(LogListener logger) {
        if (logger != null && listeners.contains(logger)) {
            listeners.remove(logger);
            // When the last asynchronous listener leaves, the count returns to 0 and the worker is
            // asked to drain the queue and stop.
            if (!logger.isSynchronous() && --refCount == 0 && worker != null) {
                worker.requestStop();
            }

        }
    }

    public static synchronized void addListener(LogListener logger) {
        if (logger != null && !listeners.contains(logger)) {
            listeners.add(logger);
            // The first asynchronous listener restarts the worker and schedules it. This requires
            // init to have run, since worker is null before that.
            if (!logger.isSynchronous() && ++refCount == 1) {
                worker.resume();
                AdTaskMgr.getInstance().addHeavyTask(worker);
            }

        }
    }

    public static void logException(String tag, Throwable e) {
        logErrorWithMessage(tag, e, null);
    }

    public static void logVerbose(String tag, String msg) {
        logWithArgs(2, tag, msg, null);
    }

    public static void log(int level, String tag, String msg) {
        logWithArgs(level, tag, msg, null);
    }

    public static void logError(String tag, Throwable throwable) {
        logErrorWithMessage(tag, throwable, null);
    }

    public static void logErrorWithMessage(String tag, Throwable throwable, String msg) {
        log(6, tag, msg, throwable, null);
    }

    public static void logWithArgs(int level, String tag, String msg, Object[] args) {
        log(level, tag, msg, null, args);
    }

    public static void log(int level, String tag, String msg, Throwable t, Object[] args) {
        logRecord(level, tag, msg, t, args, false);
    }

    public static void logRecord(int level, String tag, String msg, Throwable t, Object[] args, boolean sync) {
        LogDispatcher.LogRecord record = new LogDispatcher.LogRecord();
        record.timestamp = currentTimeMillis();
        record.level = level;
        // Every tag gets the prefix, so a tag "net" becomes "TENCENT_AD_net".
        record.tag = "TENCENT_AD_" + tag;
        record.message = msg;
        record.args = args;
        record.throwable = t;
        // queued for the worker while asynchronous listeners are registered
        if (!sync && refCount > 0) {
            synchronized (queueLock) {
                // Once shutdown has run, queued records are dropped instead of being added.
                if (stopped) {
                    return;
                }

                pendingRecords.add(record);
                queueLock.notify();
            }
        } else {
            dispatch(record);
        }

    }

    /**
     * Delivers on the calling thread. Each listener's isLoggable decides whether it receives
     * write.
     */
    static void dispatch(LogDispatcher.LogRecord record) {
        ArrayList<LogListener> snapshot;
        synchronized (LogDispatcher.class) {
            snapshot = new ArrayList<LogListener>(listeners);
        }
        for (int i = 0; i < snapshot.size(); ++i) {
            LogListener literal = snapshot.get(i);
            if (literal != null && literal.isLoggable(record.timestamp, record.level, record.tag, record.message, record.throwable, record.args)) {
                literal.write(record.timestamp, record.level, record.tag, record.message, record.throwable, record.args);
            }
        }

    }

    static class LogWorker
            implements Runnable {

        private boolean stopRequested;

        LogWorker() {
        }

        public void requestStop() {
            synchronized (LogDispatcher.queueLock) {
                stopRequested = true;
                LogDispatcher.queueLock.notify();
            }
        }

        public void resume() {
            stopRequested = false;
        }

        public void run() {
            // Keeps running after a stop request until the queue is empty, so records already
            // queued still reach the listeners.
            while (true) {
                try {
                    LogDispatcher.LogRecord record;
                    synchronized (LogDispatcher.queueLock) {
                        if (LogDispatcher.pendingRecords.isEmpty() && stopRequested) {
                            break;
                        }
                        if (LogDispatcher.pendingRecords.isEmpty()) {
                            // A wait of 0 has no timeout. It wakes only on notify from logRecord
                            // or requestStop.
                            LogDispatcher.queueLock.wait(0L);
                            continue;
                        }
                        record = LogDispatcher.pendingRecords.remove(0);
                    }
                    LogDispatcher.dispatch(record);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            synchronized (LogDispatcher.queueLock) {
                LogDispatcher.pendingRecords.clear();
            }
            // Clears listeners when the worker ends, so sinks must be registered again after a
            // stop, unless an asynchronous listener was registered again meanwhile.
            synchronized (LogDispatcher.class) {
                if (LogDispatcher.refCount <= 0) {
                    LogDispatcher.listeners.clear();
                }
            }
        }
    }

    static class LogRecord {

        long timestamp;
        int level;
        String tag;
        String message;
        Object[] args;
        Throwable throwable;

        LogRecord() {
        }

        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("[").append(this.timestamp).append("]");
            sb.append("[").append(this.level).append("]");
            sb.append("[").append(this.tag).append("] ").append(this.message);
            return sb.toString();
        }
    }
}
