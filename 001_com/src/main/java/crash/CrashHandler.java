/*
 * An uncaught-exception handler that writes each crash to a timestamped text file under an
 * app-specific crashlog folder, then passes the crash on to the handler that was the default when
 * this instance was built. The constructor records version info, resolves the log folder and, on a
 * one-shot background executor, deletes files older than five days as measured by getSyncTime.
 * Each report holds app, device and SDK details, thread and fd counts for out-of-memory errors,
 * the stack trace, and the tail of the device logcat. logDir is static, so every instance writes
 * to the same shared path.
 */
package crash;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Time;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.shell.AppEnvironment;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.RuntimeMonitor;
import com.tencent.tvlog.DailyLogUtil;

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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.brarito.ThreadHooker;
import app.util2.ProcessInfo;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    // 异常信息
    public static String TAG = "ExceptionHandler";
    // 分隔线
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    // 默认的异常处理器
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    private String versionName;
    private long versionCode;

    //日志存放的路径
    private static String logDir = Environment.getRootDirectory().getAbsolutePath();
    /**
     * Cached folder name, filled on first use by getLogFolderName.
     */
    private static String logFolderName = "";

    /**
     * Any exception during setup is logged and swallowed, so fields set after the failing step
     * keep their defaults.
     */
    public CrashHandler(Context context) {
        try {
            // 获取版本号
            if (AppEnvironment.isRunningPluginType()) {
                versionName = AppEnvironment.getMainModuleVersionName();
            } else {
                versionName = AppEnvironment.getHostFullVersionName();
            }
            versionCode = AppEnvironment.getAppRunningVersionCode();
            logDir = buildLogDir();
            // 清理过期日志
            ExecutorService cleaner = Executors.newSingleThreadExecutor();
            submitTask(cleaner, ()->{
                        deleteOldLogs();
                    });
            cleaner.shutdown();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception ", e);
        }
    }

    /**
     * The runnable is handed to the executor here only when ThreadHooker.hookExecute returns true.
     */
    public static void submitTask(ExecutorService executorService, Runnable runnable) {
        if (ThreadHooker.hookExecute(executorService, runnable)) {
            executorService.execute(runnable);
        }
    }

    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    // 删除过期的日志
    private void deleteOldLogs() {
        File path = new File(logDir);
        try{
            long now = getSyncTime();
            File[] oldFiles = path.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String s) {
                    File temp = new File(file.getAbsolutePath() + "/" + s);
                    long diff = temp.lastModified();
                    // 432000000 ms is 5 × 24 × 3600 × 1000, i.e. five days measured against the
                    // synced clock. Files modified within that span, or with a later timestamp,
                    // are kept.
                    return now - diff > 432000000;// 5 day
                }
            });
            // listFiles returns null when the folder is missing or cannot be read, and in that
            // case there is nothing to clean.
            if (oldFiles == null) {
                return;
            }
            for (File oldFile : oldFiles) {
                oldFile.delete();
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "deleteOutLogs Exception: " + e);
        }
    }

    /**
     * Example: for package a.b.Cd the result is the daily log path, then video_abcd, then
     * crashlog, joined by the platform separator.
     */
    private String buildLogDir() {
        final String base = DailyLogUtil.getLogPath(AppEnvironment.getApplication());
        final String sep = File.separator;
        StringBuilder sb = new StringBuilder();
        sb.append(base).append(sep);
        sb.append(getLogFolderName(AppEnvironment.getApplication())).append(sep);
        sb.append("crashlog");
        return sb.toString();
    }

    private static String getLogFolderName(Context ctx) {
        if (TextUtils.isEmpty(logFolderName)) {
            // Dots are removed and the name lowercased; for example, a.b.Cd becomes video_abcd.
            logFolderName = "video_" + ctx.getPackageName().replace(".", "").toLowerCase();
        }
        return logFolderName;
    }

    /**
     * 获取手机的logcat
     */
    public StringBuilder readLogcat() {
        // Runs logcat with -d, which dumps the current buffer and exits, and with the threadtime
        // format. It reads the output line by line using the platform line separator. After an
        // IOException it returns whatever was read up to that point. The finally block always
        // closes the reader and the error stream and destroys the process.
        StringBuilder sb = new StringBuilder();
        Process mLogcatProc = null;
        BufferedReader reader = null;
        try {
            List<String> progs = new ArrayList<String>();
            progs.add("logcat");
            progs.add("-d");
            // "-v" and "threadtime" are separate arguments, so logcat receives the option and value
            // as two tokens.
            progs.add("-v");
            progs.add("threadtime");
            // Launched through RuntimeMonitor.exec with the runtime and the argument array, not
            // with a single command string.
            mLogcatProc = RuntimeMonitor.exec(Runtime.getRuntime(), progs.toArray(new String[0]));
            reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append(LINE_SEPARATOR);
            }
        } catch (IOException e) {
            TVCommonLog.e(TAG, e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mLogcatProc != null) {
                try {
                    mLogcatProc.getErrorStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mLogcatProc.destroy();
            }
        }
        return sb;
    }
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // 写入到本地文件
        StringWriter stringWriter = new StringWriter();
        e.printStackTrace(new PrintWriter(stringWriter));
        String errInfo = e.getMessage() == null ? "" : e.getMessage();
        String exceptionType = e.getClass().getName();
        // Flags out-of-memory errors and failures reading input channel descriptors from a parcel,
        // which are often caused by running out of threads or fds; a null message counts as empty,
        // so the class name alone can still flag an OOM.
        boolean isOMG = (errInfo.contains("OutOfMemoryError") || exceptionType.contains("OutOfMemoryError")
                || (errInfo.contains("RuntimeException") || exceptionType.contains("RuntimeException")) && errInfo.contains("Could not read input channel file descriptors from parcel"));
        if(isOMG){
            ProcessInfo.logThreadStats();
        }
        BufferedWriter writer = null;
        try {
            File dir = new File(logDir);
            // If the folder cannot be made, createNewFile below throws. The catch logs it, and the
            // crash still reaches the default handler.
            if (!dir.isDirectory() && !dir.exists()) {
                dir.mkdirs();
            }
            Time time = new Time();
            time.setToNow(); // 取得系统时间。
            String dateTime = time.format("%Y-%m-%d %H:%M:%S");

            //日志文件名
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate =  Calendar.getInstance().getTime();
            String timeText = formatter.format(curDate);
            File errorFile = new File(logDir + "/" + timeText + ".txt");

            errorFile.createNewFile();
            writer = new BufferedWriter(new FileWriter(errorFile));

            writer.write("\t\r\n==================LOG=================\t\r\n");
            writer.write("APP_NAME:" + AppEnvironment.getPackageName() + "|APP_VERSION:" + versionName + "|" + versionCode + "\t\r\n");
            writer.write("PHONE_MODEL:" + DeviceInfoMonitor.getModel() + "\t\r\n");
            writer.write("ANDROID_SDK:" + Build.VERSION.SDK + "\t\r\n");

            // This is the same out-of-memory test as isOMG but without the parcel-failure case.
            // Parcel failures therefore log thread stats but get no count lines in the file.
            if(errInfo.contains("OutOfMemoryError") || exceptionType.contains("OutOfMemoryError")){
                writer.write("CurrentThreadCount:" + ProcessInfo.getThreadCount() + "\t\r\n");
                writer.write("CurrentFdCount:" + ProcessInfo.getOpenFdCount() + "\t\r\n");

                writer.write("MaxThreadCount:" + ProcessInfo.getThreadMaxLimit() + "\t\r\n");
                writer.write("MaxFdCount:[" + ProcessInfo.getOpenFilesLimit() + "]\t\r\n");
            }

            //写入异常产生时间
            writer.write(dateTime + "\t\r\n");
            //写入异常详细信息
            writer.write(stringWriter.toString());
            writer.write("\t\r\n--------------------------------------\t\r\n");
            // Flushing here puts the header and stack trace on disk before logcat is read, so they
            // survive even if that read fails.
            writer.flush();

            //只保留 logcat 最后 200000 个字符
            StringBuilder sb = readLogcat();
            // Example: 250000 characters gives firstIndex 50000; deleting that prefix keeps the
            // last 200000. Anything shorter gives 0, and nothing is deleted.
            int firstIndex = Math.max(sb.length() - 200000, 0);
            if(firstIndex > 0) {
                sb.delete(0, firstIndex);
            }
            writer.write(sb.toString());
            writer.flush();
        } catch (Exception exception) {
            exception.printStackTrace();
            TVCommonLog.e(TAG, exception);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ioException) {
                    TVCommonLog.e(TAG, ioException);
                }
            }
        }

        // Forwarding happens last, so the earlier handler runs only after the report has been
        // written or has failed.
        if(defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
