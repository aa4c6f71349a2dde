package com.tencent.qqlivetv.model.provider;

/**
 * Receives the database layer's log lines (see DBLog).
 */
public interface DBLogListener {
    int v(String tag, String msg);

    int d(String tag, String msg);

    int i(String tag, String msg);

    int w(String tag, String msg);

    int e(String tag, String msg);
}
