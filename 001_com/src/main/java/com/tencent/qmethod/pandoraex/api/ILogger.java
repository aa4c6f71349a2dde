package com.tencent.qmethod.pandoraex.api;

/**
 * Where PandoraEx's log lines go.
 */
public interface ILogger {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void d(String tag, String msg, Throwable throwable);

    void e(String tag, String msg, Throwable throwable);

    void i(String tag, String msg, Throwable throwable);
}
