/*
 * Static logging front door for the network component: each level method forwards to one
 * replaceable INetworkLogger, and boolean switches tell callers which optional logging to do. The
 * debug flag set by initLogger also turns on detail logging and stack tracing, whatever their own
 * switches say. Performance logging depends only on its own switch. No method here filters
 * messages by level; callers check the switches themselves.
 */
package com.tencent.qqlivetv.tvnetwork.internals.logger;

import com.tencent.qqlivetv.tvnetwork.logger.INetworkLogger;

public class TvNetworkLog {

    private static INetworkLogger sLoggerImpl = DefaultLogger.DEFAULT;
    private static boolean sDebug = false;
    private static boolean sDetailLog = false; // 详细日志开关
    private static boolean sPerformanceLog = false; // 性能日志开关
    private static boolean sTraceRequestStack = false; // 请求堆栈追踪开关

    /**
     * Null selects DefaultLogger.DEFAULT, so the level methods below never call through a null
     * reference; debug is replaced on each call.
     */
    public static void initLogger(INetworkLogger loggerImpl, boolean debug) {
        if (loggerImpl == null) {
            sLoggerImpl = DefaultLogger.DEFAULT;
        } else {
            sLoggerImpl = loggerImpl;
        }
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * For example, with debug off and setDetailLogEnabled(true) this returns true; turning the
     * detail switch off still leaves it true while debug is on.
     */
    public static boolean detailLog() { return sDebug || sDetailLog; }

    public static boolean traceStack() { return sDebug || sTraceRequestStack; }

    public static void setDetailLogEnabled(boolean enabled) {
        sDetailLog = enabled;
    }

    public static boolean performanceLog() { return sPerformanceLog; }

    public static void setPerformanceLogEnabled(boolean enabled) {
        sPerformanceLog = enabled;
    }

    public static void setTraceRequestStack(boolean enabled) { sTraceRequestStack = enabled; }

    public static void d(String tag, String msg) {
        sLoggerImpl.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        sLoggerImpl.d(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        sLoggerImpl.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        sLoggerImpl.e(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        sLoggerImpl.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        sLoggerImpl.i(tag, msg, tr);
    }

    public static void v(String tag, String msg) {
        sLoggerImpl.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        sLoggerImpl.v(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        sLoggerImpl.w(tag, msg);
    }

    public static void w(String tag, Throwable tr) {
        sLoggerImpl.w(tag, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        sLoggerImpl.w(tag, msg, tr);
    }
}
