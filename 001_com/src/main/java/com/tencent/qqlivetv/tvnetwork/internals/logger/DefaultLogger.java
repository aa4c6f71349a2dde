/*
 * Fallback INetworkLogger that writes to Android's Log, prefixing most messages with the current
 * thread name, an empty field and a zero. The private constructor leaves DEFAULT as the only
 * instance, which TvNetworkLog uses until another logger is set. Apart from e(tag, msg, tr), the
 * Throwable overloads send only the prefixed message.
 */
package com.tencent.qqlivetv.tvnetwork.internals.logger;

import android.util.Log;

import com.tencent.qqlivetv.tvnetwork.logger.INetworkLogger;

public class DefaultLogger implements INetworkLogger {

    static final INetworkLogger DEFAULT = new DefaultLogger();

    private DefaultLogger() {}

    private String buildLogMessage(String msg) {
        // Example: on thread "main" with msg "ok" this yields "[main, , 0]:ok".
        return "[" + Thread.currentThread().getName() + ", " + "" + ", " + 0 + "]:" + msg;
    }

    @Override
    public int d(String tag, String msg) {
        return Log.d(tag, buildLogMessage(msg));
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        return Log.d(tag, buildLogMessage(msg));
    }

    @Override
    public int e(String tag, String msg) {
        return Log.e(tag, buildLogMessage(msg));
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        // This overload passes the Throwable to Log.e and sends msg without the thread prefix.
        return Log.e(tag, msg, tr);
    }

    @Override
    public int i(String tag, String msg) {
        return Log.i(tag, buildLogMessage(msg));
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        return Log.i(tag, buildLogMessage(msg));
    }

    @Override
    public int v(String tag, String msg) {
        return Log.v(tag, buildLogMessage(msg));
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        return Log.v(tag, buildLogMessage(msg));
    }

    @Override
    public int w(String tag, String msg) {
        return Log.w(tag, buildLogMessage(msg));
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        return Log.w(tag, buildLogMessage(msg));
    }

    @Override
    public int w(String tag, Throwable tr) {
        // Builds the text from the Throwable alone: a null Throwable and a null message both log
        // an empty string, and Log.w is not given the Throwable itself.
        String msg = "";
        if (tr != null) {
            msg = tr.getMessage();
            if (msg == null) {
                msg = "";
            }
        }
        return Log.w(tag, msg);
    }
}
