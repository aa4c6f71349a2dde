/*
 * Static logger for the ad code: every message at the d, e, i, v and w levels always goes to
 * LogDispatcher, and it also goes to a registered SLog.OnLogListener with a "TENCENT_AD_" tag
 * prefix when enableLog is set. Dev and test flags come from a key file once, at class load. The
 * is*Mode checks combine them at call time with TadStoreManager levels, ServiceConfig readiness
 * and the enable switch. setDebug and setLogEnable set the flag that the level methods read. The
 * long-named methods only delegate to the short ones.
 */
package com.tencent.adcore.utility;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.adcore.service.ServiceConfig;
import com.tencent.adcore.tad.core.logger.LogDispatcher;
import com.tencent.adcore.tad.core.logger.LogSink;
import com.tencent.tads.main.SLog;
import com.tencent.tads.service.TadStoreManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class AdLogger implements LogSink {
    /**
     * Fixed at class load; true only when the key file matched the dev digest and length.
     */
    private final static boolean DEV_MODE;
    private final static boolean TEST_MODE;
    /**
     * Gates only the listener path; LogDispatcher receives messages whatever this is.
     */
    private static boolean enableLog = false;
    private static boolean enableToast = false;
    public static boolean isVideoInfoOn = false;
    /**
     * Public and mutable: setting it false turns off isDevMode and the test branch of isTestMode
     * at runtime.
     */
    public static boolean enable = true;
    /**
     * Null until setOnLogListener is called, so listener forwarding is skipped until then.
     */
    private static SLog.OnLogListener onLogListener;

    // Dev and test modes are unlocked by a key file on external storage
    static {
        boolean isDevMode = false;
        boolean isTestMode = false;
        BufferedReader reader = null;
        try {
            // Looks for <external storage>/tad/log.log.
            File logFile = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "tad", "log.log");
            if (logFile.exists() && logFile.isFile()) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(logFile)));
                // An empty file gives a null line, so trim throws; the catch then leaves both
                // modes false.
                String key = reader.readLine();
                String lowerKey = key.trim();
                // Only the first line counts. It matches by its MD5 hex digest, compared
                // case-insensitively, plus an exact trimmed length: 339 characters for dev, 66 for
                // test.
                String encryKey = AdCoreUtils.toMd5(lowerKey);
                isDevMode = "2780a031ef572bdf4a72ace09b1eff7f".equalsIgnoreCase(encryKey) && lowerKey.trim().length() == 339;
                isTestMode = "1d2e45bcca88c9b3193efc9144404e2c".equalsIgnoreCase(encryKey) && lowerKey.trim().length() == 66;
            }
        } catch (Throwable t) {
            // do nothing
        } finally {
            IoUtils.closeQuietly(reader);
        }
        // Assigned after the try on every path, so the final fields are definitely assigned even
        // when reading failed.
        DEV_MODE = isDevMode;
        TEST_MODE = isTestMode;
    }

    public static boolean isLogEnable() {
        return enableLog;
    }

    /**
     * Raw key-file result, without the runtime level and enable checks that isDevMode adds.
     */
    public static boolean getDevMode(){
        return DEV_MODE;
    }

    public static boolean getTestMode(){
        return TEST_MODE;
    }

    public static boolean isDevMode() {
        return DEV_MODE && TadStoreManager.getInstance().isLevelEight() && enable;
    }

    public static boolean isTestMode() {
        // && binds tighter than ||, so this reads ((ready || TEST_MODE) && levelTwo && enable) ||
        // isDevMode(). For example, not ready and no test key, but dev mode on, still gives true.
        return (ServiceConfig.getInstance().isReady() || TEST_MODE) && TadStoreManager.getInstance().isLevelTwo() && enable || AdLogger.isDevMode();
    }

    public static boolean isDebug() {
        return isTestMode();
    }

    public static void setLogEnable(boolean isLog) {
        // Test mode forces logging on even for false. It is evaluated only now, so a later change
        // in test mode needs another call.
        AdLogger.enableLog = isLog || AdLogger.isTestMode();
    }

    public static void setDebug(boolean isLog) {
        AdLogger.setLogEnable(isLog);
        // The toast flag follows the argument as given and is not forced by test mode.
        AdLogger.enableToast = isLog;
    }

    public static void toast(final String text) {
        final Context context = AdCoreUtils.CONTEXT;
        // Needs test mode, a context on AdCoreUtils and non-empty text; the text is prefixed with
        // "==OMGAD==".
        if (AdLogger.isTestMode() && context != null && !TextUtils.isEmpty(text)) {
            AdCoreUtils.runOnUiThread(new ToastRunnable(context, "==OMGAD==" + text), 0);
        }
    }

    public static void statckTrace(String tag) {
        // Looks up the current thread in a snapshot of all stack traces and returns if it is
        // absent. Each frame is then logged at debug level, top of the stack first.
        StackTraceElement[] stes = Thread.getAllStackTraces().get(Thread.currentThread());
        if (stes == null) {
            return;
        }
        for (StackTraceElement item : stes) {
            if (item != null) {
                AdLogger.d(tag, item.toString());
            }
        }
    }

    public static void setOnLogListener(SLog.OnLogListener listener) {
        onLogListener = listener;
    }

    public static void d(String info) {
        AdLogger.d("", info);
    }

    public static void d(String tag, String info) {
        // String.valueOf turns a null info into "null", so no sink ever gets a null message.
        String msg = String.valueOf(info);
        if (isLogEnable() && onLogListener != null) {
            // Debug messages reach the listener through its i method.
            onLogListener.i("TENCENT_AD_" + tag, msg);
        }
        LogDispatcher.log(Log.DEBUG, tag, msg, null, null);
    }

    public static void e(String info) {
        AdLogger.e("", info);
    }

    public static void e(String info, Throwable tr) {
        AdLogger.e("", info, tr);
    }

    public static void e(String tag, String info) {
        AdLogger.e(tag, info, null);
    }

    public static void e(String tag, String info, Throwable tr) {
        String msg = String.valueOf(info);
        if (isLogEnable() && onLogListener != null) {
            // A null throwable selects the listener's two-argument e overload.
            if (tr == null) {
                onLogListener.e("TENCENT_AD_" + tag, msg);
            } else {
                onLogListener.e("TENCENT_AD_" + tag, msg, tr);
            }
        }
        LogDispatcher.log(Log.ERROR, tag, msg, tr, null);
    }

    public static void i(String info) {
        AdLogger.i("", info);
    }

    public static void i(String tag, String info) {
        String msg = String.valueOf(info);
        if (isLogEnable() && onLogListener != null) {
            onLogListener.i("TENCENT_AD_" + tag, msg);
        }
        LogDispatcher.log(Log.INFO, tag, msg, null, null);
    }

    public static void v(String info) {
        AdLogger.v("", info);
    }

    public static void v(String tag, String info) {
        String msg = String.valueOf(info);
        if (isLogEnable() && onLogListener != null) {
            onLogListener.v("TENCENT_AD_" + tag, msg);
        }
        LogDispatcher.log(Log.VERBOSE, tag, msg, null, null);
    }

    public static void w(String info) {
        AdLogger.w("", info);
    }

    public static void w(String tag, String info) {
        String msg = String.valueOf(info);
        if (isLogEnable() && onLogListener != null) {
            onLogListener.w("TENCENT_AD_" + tag, msg);
        }
        LogDispatcher.log(Log.WARN, tag, msg, null, null);
    }

    // The long names stand for the short ones above.
    public static void debug(String info) {
        AdLogger.d(info);
    }

    public static void debug(String tag, String info) {
        AdLogger.d(tag, info);
    }

    public static void info(String info) {
        AdLogger.i(info);
    }

    public static void info(String tag, String info) {
        AdLogger.i(tag, info);
    }

    public static void verbose(String info) {
        AdLogger.v(info);
    }

    public static void verbose(String tag, String info) {
        AdLogger.v(tag, info);
    }

    public static void warn(String info) {
        AdLogger.w(info);
    }

    public static void warn(String tag, String info) {
        AdLogger.w(tag, info);
    }

    public static void error(String info) {
        AdLogger.e(info);
    }

    public static void error(String info, Throwable tr) {
        AdLogger.e(info, tr);
    }

    public static void error(String tag, String info) {
        AdLogger.e(tag, info);
    }

    public static void error(String tag, String info, Throwable tr) {
        AdLogger.e(tag, info, tr);
    }
}
