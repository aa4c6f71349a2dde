package com.lanvenex.aiagent.base.log;

import android.util.Log;

/**
 * The voice/agent code's log: written to the log the host set, or to logcat until then.
 */
public class ALog {
    private static volatile LogInterface sImpl;

    public static void setLogInterfaceImpl(LogInterface impl) {
        sImpl = impl;
    }

    public static void d(String tag, String msg) {
        LogInterface impl = sImpl;
        if (impl != null) {
            impl.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        LogInterface impl = sImpl;
        if (impl != null) {
            impl.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        LogInterface impl = sImpl;
        if (impl != null) {
            impl.w(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        LogInterface impl = sImpl;
        if (impl != null) {
            impl.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, Throwable tr) {
        LogInterface impl = sImpl;
        if (impl != null) {
            impl.e(tag, tr);
        } else {
            Log.e(tag, "", tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        LogInterface impl = sImpl;
        if (impl != null) {
            impl.e(tag, msg, tr);
        } else {
            Log.e(tag, msg, tr);
        }
    }

    public static void printStackTrace(Throwable tr) {
        LogInterface impl = sImpl;
        if (impl != null) {
            impl.printStackTrace(tr);
        } else {
            Log.e("ALog", "", tr);
        }
    }
}
