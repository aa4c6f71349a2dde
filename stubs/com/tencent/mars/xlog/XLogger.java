// Stand-in for the mars xlog XLogger: the logging facade that hands each line at or above its level to the installed LogImp.
package com.tencent.mars.xlog;

import android.os.Looper;
import android.os.Process;

public final class XLogger {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    /** Where log lines go. */
    public interface LogImp {

        void logV(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logD(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logI(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logW(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logE(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logF(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logRaw(int level, long timestampMs, String tag, String threadName, String funcname, int line, int pid,
                long tid, long maintid, String log);

        void appenderClose();

        void appenderFlush(boolean isSync);
    }

    private static volatile LogImp sImpl;
    private static volatile int sLevel = LEVEL_INFO;

    private XLogger() {
    }

    public static void setLogImp(LogImp imp) {
        sImpl = imp;
    }

    public static LogImp getImpl() {
        return sImpl;
    }

    public static void setLevel(int level, boolean jni) {
        sLevel = level;
    }

    public static void appenderClose() {
        LogImp imp = sImpl;
        if (imp != null) {
            imp.appenderClose();
        }
    }

    public static void appenderFlush(boolean isSync) {
        LogImp imp = sImpl;
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }

    private static void log(int level, String tag, String msg) {
        LogImp imp = sImpl;
        if (imp == null || level < sLevel) {
            return;
        }
        int pid = Process.myPid();
        long tid = Thread.currentThread().getId();
        long mainTid = Looper.getMainLooper() == null ? 0 : Looper.getMainLooper().getThread().getId();
        String m = msg == null ? "" : msg;
        switch (level) {
            case LEVEL_VERBOSE:
                imp.logV(tag, "", "", 0, pid, tid, mainTid, m);
                break;
            case LEVEL_DEBUG:
                imp.logD(tag, "", "", 0, pid, tid, mainTid, m);
                break;
            case LEVEL_INFO:
                imp.logI(tag, "", "", 0, pid, tid, mainTid, m);
                break;
            case LEVEL_WARNING:
                imp.logW(tag, "", "", 0, pid, tid, mainTid, m);
                break;
            default:
                imp.logE(tag, "", "", 0, pid, tid, mainTid, m);
                break;
        }
    }

    public static void v(String tag, String msg) {
        log(LEVEL_VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(LEVEL_ERROR, tag, msg);
    }
}
