/*
 * Forwards info, debug and both error calls unchanged to the wrapped logger and gates only
 * logLazy. When debugEnabled is false, the provider is never invoked, so the message is never
 * built; otherwise the built string goes to the delegate's debug with the tag
 * XAsyncLayoutInflater.
 */
package com.tencent.qqlivetv.asynclayout;

class GatedLogger implements AsyncLogger {

    GatedLogger(AsyncLogger logger, boolean logEnabled) {
        delegate = logger;
        debugEnabled = logEnabled;
    }

    private AsyncLogger delegate;
    private boolean debugEnabled;

    @Override
    public void info(String tag, String message) {
        delegate.info(tag, message);
    }

    @Override
    public void debug(String tag, String message) {
        delegate.debug(tag, message);
    }

    @Override
    public void error(String tag, String message) {
        delegate.error(tag, message);
    }

    @Override
    public void error(String tag, Throwable exception) {
        delegate.error(tag, exception);
    }

    @Override
    public void logLazy(ValueProvider<String> provider) {
        if (!debugEnabled) {
            return;
        }
        delegate.debug("XAsyncLayoutInflater", provider.get());
    }

}
