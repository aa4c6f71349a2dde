/*
 * Routes log messages at five levels to a registered OnICLogListener or, when none is set, to
 * LogUtil. The static flags set behavior for the whole process: verbose and debug messages are
 * dropped unless debuggable is on, while info, warn and error are sent regardless of it. The
 * listener path adds only the component tag as a prefix, whereas the LogUtil path also adds the
 * thread name and id.
 */
package com.lanvenex.icbase.log;

import android.util.Log;

/**
 * Log工具类。提供日志打印及其他和日志相关方法\属性设置。
 */
public class ICLog {

    /**
     * sDebuggable 是否开启日志功能 <p/>
     * sIsLogStack 是否打印堆栈。
     * <p/>
     * 日志打印规则： sDebuggable = true 才进行日志打印，否则禁止日志打印 <p/>
     * 当 sDebuggable = true 时：<br/>
     * sIsLogStack = true 打印堆栈 <br/>
     * sIsLogStack = false 不打印堆栈
     */
    private static boolean sDebuggable = false;
    private static boolean sIsLogStack = false;

    /**
     * @param debuggable
     *            the debuggable to set
     */
    public static void setDebuggable(final boolean debuggable) {
        // Affects v, d and logThrowable on their next call.
        sDebuggable = debuggable;
    }

    /**
     * @param isLogStack
     *            the isLogStack to set
     */
    public static void setIsLogStack(final boolean isLogStack) {
        sIsLogStack = isLogStack;
    }

    /**
     * Once set, it receives all messages that pass the level check and LogUtil is skipped; the int
     * results it returns are ignored.
     */
    private static OnICLogListener mOnICLogListener;

    public static void setOnICLogListener(OnICLogListener listener) {
        mOnICLogListener = listener;
    }

    private static final String TAG = "InteractComp";

    /**
     * Example: msg "ready" becomes "[InteractComp]ready" for the listener.
     */
    private static String logInfoAppendTag(String msg) {
        final StringBuilder msgAppend = new StringBuilder(64);
        msgAppend.append('[').append(TAG).append(']').append(msg);
        return msgAppend.toString();
    }

    public static void v(String className, String msg) {
        if (!ICLog.isDebuggable()) {
            return;
        }
        if (null != mOnICLogListener) {
            mOnICLogListener.v(className, logInfoAppendTag(msg));
            return;
        }
        LogUtil.v(className, formatInnerLog(msg));
    }

    public static void d(String className, String msg) {
        if (!ICLog.isDebuggable()) {
            return;
        }
        if (null != mOnICLogListener) {
            mOnICLogListener.d(className, logInfoAppendTag(msg));
            return;
        }
        LogUtil.d(className, formatInnerLog(msg));
    }

    public static void i(String className, String msg) {
        if (null != mOnICLogListener) {
            mOnICLogListener.i(className, logInfoAppendTag(msg));
            return;
        }
        LogUtil.i(className, formatInnerLog(msg));
    }

    public static void w(String className, String msg) {
        if (null != mOnICLogListener) {
            mOnICLogListener.w(className, logInfoAppendTag(msg));
            return;
        }
        LogUtil.w(className, formatInnerLog(msg));
    }

    public static void e(final String className, final String msg) {
        if (null != mOnICLogListener) {
            mOnICLogListener.e(className, logInfoAppendTag(msg));
            return;
        }
        LogUtil.e(className, formatInnerLog(msg));
    }

    /**
     * Package-private so LogUtil can format its output too. Example: on thread "main" with id 1,
     * msg "ready" becomes "[main, 1][InteractComp]ready".
     */
    static String formatInnerLog(String msg) {
        return getLogTag() + msg;
    }

    private static String getLogTag() {
        // The prefix is built again on each call because the calling thread can differ.
        final StringBuilder msgAppend = new StringBuilder(64);
        msgAppend.append('[').append(Thread.currentThread().getName()).append(", ").append(Thread.currentThread().getId())
                .append(']').append('[').append(TAG).append(']');
        return msgAppend.toString();
    }

    public static boolean isDebuggable() {
        return sDebuggable;
    }

    /**
     * 判断当前是否显示堆栈信息
     *
     * @return 为 true 则显示
     */
    public static boolean isLogStack() {
        /**
         * sIsLogStack = true
         * sDebuggable = true
         */
        return sIsLogStack && sDebuggable;
    }

    /**
     * 返回日志中 打印的信息。
     * <p/>
     * 当 {@link #isLogStack()} 返回为 true 时，打印堆栈信息。否则打印 e.getMessage().
     *
     * @param e
     *            异常 。
     * @return 日志中 打印的字符串
     */
    public static String logThrowable(Throwable e) {
        // Unless both flags are on, this returns e.getMessage(), which can be null.
        return isLogStack() ? Log.getStackTraceString(e) : e.getMessage();
    }

}
