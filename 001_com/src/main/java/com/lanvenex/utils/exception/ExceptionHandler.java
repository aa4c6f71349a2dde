/*
 * Records a crash report when an uncaught exception reaches it, then passes the exception on to
 * the handler that was the JVM default when this class was loaded. The constructor reads package
 * and device details into fields, points the shared log directory and tag at the given values, and
 * schedules removal of logs older than five days on a pool thread. On a crash, uncaughtException
 * writes a header with those details, the stack trace and, for out-of-memory errors, thread and
 * descriptor counts, flushes it, then appends the tail of a logcat dump from getLog into a file
 * named by the current second.
 */
package com.lanvenex.utils.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.format.Time;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 异常处理类<br>
 * 程序出现异常后，根据当时的上下文，将诊断信息和logcat日志写入日志目录，然后交给默认的异常处理器
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final int MAX_LOG_MESSAGE_LENGTH = 200000;
    /**
     * Five days in milliseconds: 5 × 24 × 60 × 60 × 1000 = 432,000,000, which fits in an int
     * before widening to long.
     */
    private static final long LOG_OUT_TIME = 5 * 24 * 60 * 60 * 1000;
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * Stamps names to the second, so two crashes within the same second map to the same file name.
     */
    private static final SimpleDateFormat FILENAME_FORMAT = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINESE);
    /**
     * Default directory until a constructor replaces it; it is static, so the last constructed
     * handler's path applies to every instance.
     */
    private static String LOG_DIR = Environment.getRootDirectory().getAbsolutePath();
    public static String TAG = "TVCommonExcep";
    /**
     * Captured at class initialization, before any instance is installed, so it holds whatever
     * default handler existed then; uncaughtException hands the exception to it after writing the
     * report.
     */
    private static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private String mAppName;
    private String verName;
    private int verCode;
    private String phone_model;
    private String phone_sdk;

    /**
     * 构造方法
     *
     * @param context
     */
    public ExceptionHandler(Context context, String path, String tag) {
        PackageManager pm = context.getPackageManager();
        // getPackageInfo can throw for an unknown package; TAG and LOG_DIR then keep their
        // previous values and no cleanup is scheduled, because those steps follow it in the same
        // try.
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            mAppName = context.getPackageName();
            verName = pi.versionName;
            verCode = pi.versionCode;
            phone_model = Build.MODEL;
            phone_sdk = Build.VERSION.SDK;

            // Both fields are static, so this changes the tag and directory for all handlers,
            // including ones built earlier.
            TAG = tag;
            LOG_DIR = path;

            // Cleanup runs off the calling thread so constructing the handler does not wait on
            // file I/O.
            ThreadPoolUtils.execute(new Runnable() {

                @Override
                public void run() {
                    deleteOutLogs();
                }
            });

        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception ", e);
        }
    }

    /**
     * 删日志
     */
    private void deleteOutLogs() {
        File logbasepath = new File(LOG_DIR);
        try {
            final long currTime = System.currentTimeMillis();
            // Selects entries whose last-modified time is more than LOG_OUT_TIME in the past;
            // directories in LOG_DIR are matched as well as report files.
            File[] deleteFile = logbasepath.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    File log = new File(dir.getAbsolutePath() + "/" + filename);
                    long logTime = log.lastModified();
                    return (currTime - logTime > LOG_OUT_TIME);
                }
            });

            // listFiles returns null when LOG_DIR is not a directory or cannot be read, and
            // nothing is deleted then.
            if (null != deleteFile){
                for (File log : deleteFile) {
                    log.delete();
                }
            }

        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception: " + e.toString());
        }
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // The stack trace is rendered into memory first so it can be written after the header.
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);
        String message = ex.getMessage();
        String exceptionName = ex.getClass().getName();

        // getMessage() can be null; the class name alone can still match then.
        boolean isOutOfMemory = (message != null && message.contains("OutOfMemoryError"))
                || exceptionName.contains("OutOfMemoryError");
        // The thread and fd details are printed to logcat here, before getLog runs, so they also
        // appear in the logcat dump appended below.
        if (isOutOfMemory) {
            //当发生OOM时，将进程线程信息打印到logcat便于排查问题
            TvBaseHelper.printOOMRelated();
        }

        BufferedWriter bos = null;
        try {
            File path = new File(LOG_DIR);
            // mkdirs is attempted only when nothing exists at the path; if the directory still
            // cannot be used, file creation throws and the catch below logs it.
            if (!path.isDirectory() && !path.exists()) {
                path.mkdirs();
            }

            // 创建一个新的文件名
            Time t = new Time();
            t.setToNow();
            String errTiem = t.format("%Y-%m-%d %H:%M:%S");
            // If a file of that name already exists, createNewFile leaves it in place and the
            // FileWriter truncates it, so the newer report replaces the older one.
            File file = new File(LOG_DIR + "/" + FILENAME_FORMAT.format(new Date(System.currentTimeMillis())) + ".txt");
            file.createNewFile();
            bos = new BufferedWriter(new FileWriter(file));

            bos.write("\t\r\n==================LOG=================\t\r\n");
            bos.write("APP_NAME:" + mAppName + "|APP_VERSION:" + verName + "|" + verCode + "\t\r\n");
            bos.write("PHONE_MODEL:" + phone_model + "\t\r\n");
            bos.write("ANDROID_SDK:" + phone_sdk + "\t\r\n");
            if (isOutOfMemory) {
                bos.write("CurrentThreadCount:" + TvBaseHelper.getTaskCount() + "\t\r\n");
                bos.write("CurrentFdCount:" + TvBaseHelper.getFdCount() + "\t\r\n");
                bos.write("MaxThreadCount:" + TvBaseHelper.getMaxThreadsLimits() + "\t\r\n");
                bos.write("MaxFdCount:[" + TvBaseHelper.getMaxFdCount() + "]\t\r\n");
            }

            bos.write(errTiem + "\t\r\n");
            bos.write(result.toString());
            bos.write("\t\r\n--------------------------------------\t\r\n");

            //Flush之前部分日志topN
            bos.flush();

            //Flush后续日志,更新了实时日志
            StringBuilder sbLog = getLog();

            // Keeps only the last MAX_LOG_MESSAGE_LENGTH characters, so the newest entries
            // survive: for 250,000 characters offset is 50,000 and the first 50,000 are removed;
            // for 150,000 offset is 0 and nothing changes.
            int len = sbLog.length();
            int maxLength = MAX_LOG_MESSAGE_LENGTH;
            int offset = Math.max(len - maxLength, 0);
            if (offset > 0) {
                sbLog.delete(0, offset);
            }

            bos.write(sbLog.toString());
            bos.flush();

        } catch (Exception e) {
            // Any failure while writing is only logged, so the default handler below still
            // receives the exception.
            e.printStackTrace();
            TVCommonLog.e(TAG, e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, e);
                }
            }
        }
        // Passing the exception on keeps the platform's usual crash handling after the report is
        // written.
        defaultHandler.uncaughtException(thread, ex);
    }

    /**
     * <p>
     * Gets the current error log as a string(能够导出当前主要日志及实时日志)
     * </p>
     *
     * @return Returns the current error log as a string.
     */
    public StringBuilder getLog() {
        // -d makes logcat dump the current buffer and exit instead of following it, and -v
        // threadtime formats each entry with date, time, process and thread ids.
        List<String> commandLine = new ArrayList<>();
        commandLine.add("logcat");
        commandLine.add("-d");
        // "-v" and "threadtime" are separate arguments, so logcat receives the option and value
        // as two tokens.
        commandLine.add("-v");
        commandLine.add("threadtime");

        // Returned even when exec or reading fails, holding whatever lines were read, possibly
        // none.
        StringBuilder log = new StringBuilder();
        Process process = null;
        try {
            // The process is not waited on; reading stops when logcat closes its output, and with
            // -d it exits after dumping. It is destroyed in the finally block.
            process = Runtime.getRuntime().exec(
                    commandLine.toArray(new String[0]));
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String line;
            // readLine strips line ends, so the platform separator is appended back after each
            // line.
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line);
                log.append(LINE_SEPARATOR);
            }
        } catch (IOException e) {
            TVCommonLog.e(TAG, e.toString());
        } finally {
            if (process != null) {
                try {
                    process.getErrorStream().close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, e.toString());
                }
                // destroy ends logcat if it is still running.
                process.destroy();
            }
        }
        return log;
    }
}
