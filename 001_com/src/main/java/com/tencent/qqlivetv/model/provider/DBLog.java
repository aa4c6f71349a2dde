package com.tencent.qqlivetv.model.provider;

/**
 * Log of the database layer; lines are dropped until a listener is set.
 */
public class DBLog {
    private static DBLogListener sListener;

    public static void setDBLogListener(DBLogListener listener) {
        sListener = listener;
    }

    public static int i(String tag, String msg) {
        return sListener != null ? sListener.i(tag, msg) : 0;
    }

    public static int e(String tag, String msg) {
        return sListener != null ? sListener.e(tag, msg) : 0;
    }
}
