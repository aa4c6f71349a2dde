package com.tencent.adcore.tad.core.logger;

/**
 * Receives the records that LogDispatcher hands out. A synchronous listener is written to on the
 * logging thread, the others through the dispatcher's worker.
 */
public interface LogListener {

    void write(long timestamp, int priority, String tag, String s, Throwable e, Object[] args);

    boolean isLoggable(long timestamp, int priority, String tag, String s, Throwable e, Object[] args);

    boolean isSynchronous();

    default void flush() {
    }
}
