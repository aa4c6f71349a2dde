/*
 * Logging contract with verbose, debug, info, warn and error levels, each taking a tag and message
 * with an optional Throwable and returning an int.
 */
package com.tencent.qqlivetv.tvnetwork.logger;

public interface INetworkLogger {
    int d(String tag, String msg);

    int d(String tag, String msg, Throwable th);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable th);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable th);

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable th);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable th);

    int w(String tag, Throwable th);
}
