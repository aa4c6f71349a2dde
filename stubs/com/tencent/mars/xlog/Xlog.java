// Stand-in for the mars xlog Xlog: a LogImp that writes each line to the Android log instead of native compressed files.
package com.tencent.mars.xlog;

import android.util.Log;

public class Xlog implements XLogger.LogImp {

    /** Opens the native file appender in the real library; lines go to the Android log here. */
    public static void appenderOpenProxy(int level, int mode, boolean consoleLog, String logDir, String nameprefix,
            String cacheDir, int maxFileSize, int saveDays) {
    }

    private static void write(int priority, String tag, String log) {
        Log.println(priority, tag == null ? "" : tag, log == null ? "" : log);
    }

    @Override
    public void logV(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(Log.VERBOSE, tag, log);
    }

    @Override
    public void logD(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(Log.DEBUG, tag, log);
    }

    @Override
    public void logI(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(Log.INFO, tag, log);
    }

    @Override
    public void logW(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(Log.WARN, tag, log);
    }

    @Override
    public void logE(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(Log.ERROR, tag, log);
    }

    @Override
    public void logF(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(Log.ASSERT, tag, log);
    }

    @Override
    public void logRaw(int level, long timestampMs, String tag, String threadName, String funcname, int line, int pid,
            long tid, long maintid, String log) {
        write(Math.min(Log.ASSERT, Math.max(Log.VERBOSE, level + Log.VERBOSE)), tag, log);
    }

    @Override
    public void appenderClose() {
    }

    @Override
    public void appenderFlush(boolean isSync) {
    }
}
