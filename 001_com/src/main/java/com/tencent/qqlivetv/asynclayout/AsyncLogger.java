package com.tencent.qqlivetv.asynclayout;

/**
 * Sink for the inflater's diagnostic output. logLazy defers building the message until the
 * provider is called. Every method does nothing unless overridden, so an empty logger is silent.
 */
public interface AsyncLogger {
    default void info(String tag, String message) {
    }
    default void debug(String tag, String message) {
    }
    default void error(String tag, String message) {
    }
    default void error(String tag, Throwable exception) {
    }
    default void logLazy(ValueProvider<String> provider) {
    }
}
