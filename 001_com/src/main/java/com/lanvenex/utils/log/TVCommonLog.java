/*
 * Static logging front end over the xlog library. Loading the class pulls in its native libraries,
 * and initLog opens the file appender once, registers a receiver that flushes on a broadcast, and
 * only then marks the module initialized. The level methods v, d, i, w and e use levels 0 to 4.
 * Each passes through isLogEnable, then either hands the record to XloggerAsync or writes it
 * straight through XLogger. Until initLog succeeds, every level method returns -1 and writes
 * nothing, and the stash calls delegate to LogAsyncManager.
 */
package com.lanvenex.utils.log;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.utils.log.asynclog.LogAsyncManager;
import com.lanvenex.utils.log.asynclog.XloggerAsync;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.mars.xlog.XLogger;
import com.tencent.mars.xlog.Xlog;

public class TVCommonLog {

    static {
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("marsxlog");
        } catch (UnsatisfiedLinkError e) {
            // At class-load time the module is not yet initialized, so this call returns -1 and
            // the failure is not written.
            e(getTag(), "library load failed: ", e);
        }
    }

    private static boolean m_release = false;
    /**
     * Minimum level that passes isLogEnable. With 2, i (2) passes while d (1) returns -1.
     */
    private static int sLogLevel = 2;
    private static LogFlushReceiver mLogFlushReceiver = null;
    /**
     * Volatile because every logging thread reads it while initLog or appenderClose may change it.
     */
    private static volatile boolean isLogInitialize = false;
    @SuppressLint("StaticFieldLeak")
    private static Context mContext = null;

    private TVCommonLog() {
    }

    public static void appenderClose() {
        XLogger.appenderClose();
        // Clearing the flag stops all level methods and lets initLog run again.
        isLogInitialize = false;
    }

    public static void appenderFlush(boolean isSync) {
        if (isLogInitialize) {
            XLogger.appenderFlush(isSync);
        }
    }


    public static void beginStashLog() {
        LogAsyncManager.getInstance().beginStash();
    }

    /**
     * log with debug level.
     */
    public static int d(String tag, String content) {
        // Returns -1 when filtered and 0 once handed on, which does not mean the record is already
        // on disk.
        if (!isLogEnable(1)) {
            return -1;
        }
        if (LogAsyncManager.getInstance().isAsyncEnable()) {
            XloggerAsync.logAsync(tag, content, 1);
        } else {
            XLogger.d(tag, content);
        }
        return 0;
    }

    /**
     * log with error level.
     */
    public static int e(String tag, String content) {
        if (!isLogEnable(4)) {
            return -1;
        }
        if (LogAsyncManager.getInstance().isAsyncEnable()) {
            XloggerAsync.logAsync(tag, content, 4);
        } else {
            XLogger.e(tag, content);
        }
        return 0;
    }

    /**
     * 结束攒log的动作，之后log会正常写入文件
     */
    public static void endStashLog() {
        LogAsyncManager.getInstance().endStash();
    }

    public static String getTag() {
        return "TVCommonLog";
    }

    /**
     * log with info level.
     */
    public static int i(String tag, String content) {
        if (!isLogEnable(2)) {
            return -1;
        }
        if (LogAsyncManager.getInstance().isAsyncEnable()) {
            XloggerAsync.logAsync(tag, content, 2);
        } else {
            XLogger.i(tag, content);
        }
        return 0;
    }

    /**
     * init log module.
     */
    public static void initLog(Context context, String prefixName, String logPath, String cachePath, boolean debug,
                               int maxFileSize, int saveTime) {
        // A repeated call is ignored, and an empty prefix returns before anything is opened, which
        // leaves logging off.
        if (isLogInitialize) {
            return;
        }

        if (TextUtils.isEmpty(prefixName)) {
            return;
        }

        m_release = !debug;

        // Debug builds pass level 1 and up, and release builds level 2 and up; the appender gets
        // the same threshold.
        if (isDebug()) {
            sLogLevel = 1;
            Xlog.appenderOpenProxy(1, 0, true, logPath, prefixName, "log", maxFileSize, saveTime);
        } else {
            sLogLevel = 2;
            Xlog.appenderOpenProxy(2, 0, false, logPath, prefixName, "log", maxFileSize, saveTime);
        }

        XLogger.setLogImp(new Xlog());

        IntentFilter intentFilter = new IntentFilter("com.lanvenex.video.TVCommonLog.flushlog");
        mLogFlushReceiver = new LogFlushReceiver();
        mContext = context;
        ContextOptimizer.registerReceiver(context, mLogFlushReceiver, intentFilter);

        // Giving LogAsyncManager the context lets isAsyncEnable and isEnableLog read preferences.
        // Before this, all writes are synchronous.
        LogAsyncManager.setContext(context);

        // Set after the receiver and context are registered, so logs written from here on are
        // accepted.
        isLogInitialize = true;
    }

    /**
     * if release is false, it is debug.
     */
    public static boolean isDebug() {
        return !m_release;
    }

    public static boolean isInit() {
        return isLogInitialize;
    }

    /**
     * check if the log level is printable.
     */
    public static boolean isLogEnable(final int ll) {
        if (!isLogInitialize) {
            return false;
        }
        // The global switch is read once from preferences. For example, with sLogLevel 1, w (3)
        // passes because 1 <= 3.
        return LogAsyncManager.getInstance().isEnableLog() && sLogLevel <= ll;
    }

    public static boolean isStashingLog() {
        return LogAsyncManager.getInstance().isStashing();
    }

    /**
     * 空实现，release状态只在initLog中设置
     */
    public static void setRelease(boolean release) {
    }

    /**
     * set logcat print level.
     */
    public static int setLevel(int logLevel) {
        // Ignored before initialization, and returns 0 either way.
        if (isLogInitialize) {
            sLogLevel = logLevel;
            XLogger.setLevel(sLogLevel, true);
        }

        return 0;
    }


    public static int stopLog() {
        return -1;
    }

    /**
     * Clearing the receiver reference makes a second call do nothing.
     */
    public static void unregister() {
        if (null != mContext && null != mLogFlushReceiver) {
            ContextOptimizer.unregisterReceiver(mContext, mLogFlushReceiver);
            mLogFlushReceiver = null;
        }
    }

    /**
     * log with verbose level.
     */
    public static int v(String tag, String content) {
        // initLog sets the threshold to 1 or 2, so verbose output appears only after setLevel(0).
        if (!isLogEnable(0)) {
            return -1;
        }
        if (LogAsyncManager.getInstance().isAsyncEnable()) {
            XloggerAsync.logAsync(tag, content, 0);
        } else {
            XLogger.v(tag, content);
        }
        return 0;
    }

    /**
     * log with warn level.
     */
    public static int w(String tag, String content) {
        if (!isLogEnable(3)) {
            return -1;
        }
        if (LogAsyncManager.getInstance().isAsyncEnable()) {
            XloggerAsync.logAsync(tag, content, 3);
        } else {
            XLogger.w(tag, content);
        }
        return 0;
    }

    public static int info(String tag, String content) {
        return i(tag, content);
    }

    public static int warn(String tag, String content) {
        return w(tag, content);
    }

    public static int e(String tag, Throwable tr) {
        return e(tag, Log.getStackTraceString(tr));
    }

    public static int e(String tag, String msg, Throwable tr) {
        // The message and the stack trace are joined by a newline and logged as one error record.
        return e(tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    /**
     * 广播接收器，收到广播后刷新日志
     */
    public static final class LogFlushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            i("TVCommonLog", "flushlog Receiver.");
            appenderFlush(false);
        }
    }
}
