package com.tencent.oma.log.util;

import com.tencent.oma.log.writer.IOExceptionExt;
import com.tencent.oma.log.writer.RollingFileWriter;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The push module's log: each entry that every filter accepts goes to the Android log and/or to
 * rolling files in the log directory, as enabled.
 */
public class Log {

    public enum LEVEL {
        DEBUG, INFO, WARN, ERROR
    }

    private static final int MAX_ROLLED_FILES = 2;

    private static volatile boolean sEnabled;
    private static volatile String sGlobalTag = "Log";
    private static volatile boolean sLog2Console;
    private static volatile boolean sLog2File;
    private static volatile String sLogDir;
    private static volatile long sMaxRolledFileSize = 4096;
    private static volatile LogFormatter sFormatter;
    private static final List<LogFilter> sFilters = new CopyOnWriteArrayList<>();
    private static RollingFileWriter sWriter;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void setGlobalTag(String tag) {
        sGlobalTag = tag;
    }

    public static void setLog2ConsoleEnabled(boolean enabled) {
        sLog2Console = enabled;
    }

    public static synchronized void setLog2FileEnabled(boolean enabled) {
        sLog2File = enabled;
        closeWriter();
    }

    public static synchronized void setLogDir(String dir) {
        sLogDir = dir;
        closeWriter();
    }

    public static synchronized void setMaxRolledFileSize(long size) {
        sMaxRolledFileSize = size;
        closeWriter();
    }

    public static void setLogFormatter(LogFormatter formatter) {
        sFormatter = formatter;
    }

    public static void addLogFilter(LogFilter filter) {
        sFilters.add(filter);
    }

    private static void closeWriter() {
        if (sWriter != null) {
            sWriter.close();
            sWriter = null;
        }
    }

    private static synchronized void writeFile(String line) {
        if (sLogDir == null) {
            return;
        }
        if (sWriter == null) {
            try {
                sWriter = new RollingFileWriter(sLogDir + File.separator + "log${n}", "utf-8", sMaxRolledFileSize,
                        MAX_ROLLED_FILES, 0);
            } catch (IOExceptionExt e) {
                return;
            }
        }
        sWriter.println(line);
        sWriter.flush();
    }

    private static void log(LEVEL level, String msg, Throwable tr) {
        if (!sEnabled) {
            return;
        }
        String tag = sGlobalTag;
        String text = msg == null ? "" : msg;
        for (LogFilter filter : sFilters) {
            if (!filter.accept(level, tag, text)) {
                return;
            }
        }
        if (sLog2Console) {
            int priority = android.util.Log.DEBUG + level.ordinal();
            android.util.Log.println(priority, tag, tr == null ? text : text + '\n' + android.util.Log.getStackTraceString(tr));
        }
        if (sLog2File) {
            LogFormatter formatter = sFormatter;
            writeFile(formatter != null ? formatter.format(level, tag, text, tr)
                    : level + " " + tag + " " + text + (tr == null ? "" : " " + tr));
        }
    }

    public static void d(String msg) {
        log(LEVEL.DEBUG, msg, null);
    }

    public static void d(String msg, Throwable tr) {
        log(LEVEL.DEBUG, msg, tr);
    }

    public static void i(String msg) {
        log(LEVEL.INFO, msg, null);
    }

    public static void i(String msg, Throwable tr) {
        log(LEVEL.INFO, msg, tr);
    }

    public static void w(String msg) {
        log(LEVEL.WARN, msg, null);
    }

    public static void w(String msg, Throwable tr) {
        log(LEVEL.WARN, msg, tr);
    }

    public static void e(String msg) {
        log(LEVEL.ERROR, msg, null);
    }

    public static void e(String msg, Throwable tr) {
        log(LEVEL.ERROR, msg, tr);
    }
}
