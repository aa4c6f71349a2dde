package com.tencent.droidthreadprofiler;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadProfiler {
    static final String TAG = "ThreadProfiler";

    static private final AtomicBoolean sIsInitialized = new AtomicBoolean();
    static private File sLogFilePath;

    public static boolean init(@NonNull Context context) {
        return init(context, null, true);
    }

    public static boolean init(@NonNull Context context, @Nullable ThreadCreationCallback callback, boolean enable) {
        // The log file name is built from the process name and the current time in milliseconds,
        // so each init gets its own file.
        File file = new File(getDumpFilePrefix(context) + "_log_" + System.currentTimeMillis() + ".txt");
        return init(callback, file, enable);
    }

    /**
     * @param callback can be null.
     * @param file path of log file.
     * @param enable false loads the library without hooking.
     *
     * @return result of hooking when enabled, true when disabled.
     */
    public static boolean init(@Nullable ThreadCreationCallback callback, @NonNull File file, boolean enable) {
        // Only one init is allowed per process, even one whose hooking failed or one with enable
        // false; a second call throws.
        if (!sIsInitialized.compareAndSet(false, true))
            throw new IllegalStateException("already inited");

        // The library is loaded before the enable check, so the native queries below work even
        // when hooking is off.
        try {
            System.loadLibrary("hookdump");
        } catch (RuntimeException | Error e) {
            sIsInitialized.set(false);
            throw e;
        }
        if (enable) {
            // This is set only when hooking is enabled, so getLogFilePath returns null after an
            // init with enable false.
            sLogFilePath = file;
            return _doHook(sLogFilePath.getAbsolutePath(),
                           callback == null ? null : new ThreadCreationCallbackAdapter(callback));
        }
        return true;
    }


    /* * * * * *
     * API
     */

    /**
     * @return native stack, or empty string if not inited
     */
    public static String dumpNativeStack() {
        // Every query checks sIsInitialized so no native method is called before the library is
        // loaded.
        return sIsInitialized.get() ? _dumpNativeStack() : "";
    }

    public static int getRunningThreadCount() {
        return sIsInitialized.get() ? _getThreadsCount() : 0;
    }

    /**
     * get a string with the creating infos of all threads,
     * or empty string if not inited.
     */
    public static String getThreadsCreateStack() {
        return sIsInitialized.get() ? new String(_getThreadsCreateStack()) : "";
    }

    /**
     * log file path
     * @return log file path, or null not inited
     */
    @Nullable
    public static File getLogFilePath() {
        return sIsInitialized.get() ? sLogFilePath : null;
    }

    public static File getDefaultLogFileDir(@NonNull Context context) {
        File extDir = context.getExternalFilesDir("thread_profiler_log");
        // Falls back to a shared external storage folder when app-specific external storage is
        // unavailable.
        return extDir != null ? extDir : new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "thread_log");
    }

    /**
     * @return absolute path of dump file prefix
     */
    private static String getDumpFilePrefix(@NonNull Context context) {
        File directory = getDefaultLogFileDir(context);

        String processName = myProcessName(context);
        if (TextUtils.isEmpty(processName)) {
            processName = "default";
        }

        // ':' in sub-process names is replaced with '@' to keep the file name portable, e.g.
        // "app:push" becomes "app@push".
        return directory.getAbsolutePath() + File.separator + processName.replace(':', '@');
    }


    private static String myProcessName(Context context) {
        BufferedReader reader = null;
        // /proc/<pid>/cmdline gives this process's name without a system service call.
        String pkgName = "/proc/" + android.os.Process.myPid() + "/cmdline";
        try {
            reader = new BufferedReader(new FileReader(pkgName));
            // May return null for an empty file; that case does not fall through to the backup
            // plan.
            String line = reader.readLine();
            return line == null || line.indexOf('\0') < 0 ? line : line.substring(0, line.indexOf('\0'));
        } catch (IOException ignored) {
            // ignored
        } finally {
            closeSilently(reader);
        }

        // backup plan
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess != null && appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        // The caller replaces null with "default".
        return null;
    }

    private static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // ignore
            }
        }
    }

    /**
     * test method, does nothing if not inited.
     * @param dropPercent passed to the native test
     */
    public static void doMemoryTestBlockInitImpl(int dropPercent) {
        if (sIsInitialized.get()) _doMemoryTestBlockInit(dropPercent);
    }

    /**
     * test method.
     * @return result of the native test, or 0 if not inited
     */
    public static int doMemoryTestImpl(int leakEachMB, int maxThread) {
        return sIsInitialized.get() ? _doMemoryTest(leakEachMB, maxThread) : 0;
    }

    /* * * * * *
     * native JNI
     */
    private static native boolean _doHook(String logPrefix,
                                          ThreadCreationCallbackAdapter adapter);
    private static native String _dumpNativeStack();

    private static native int _getThreadsCount();
    private static native byte[] _getThreadsCreateStack();

    private static native void _doMemoryTestBlockInit(int dropPercent);
    private static native int _doMemoryTest(int leakEachMB, int maxThread);
}
