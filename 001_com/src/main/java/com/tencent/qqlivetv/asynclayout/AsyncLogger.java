package com.tencent.qqlivetv.asynclayout;

/**
 * Sink for the inflater's diagnostic output. logLazy defers building the message until the
 * provider is called.
 */
public interface AsyncLogger {
    void info(String tag, String message);
    void debug(String tag, String message);
    void error(String tag, String message);
    void error(String tag, Throwable exception);
    void logLazy(ValueProvider<String> provider);
}
