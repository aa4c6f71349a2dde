/*
 * Answers questions about Android processes: which named process of this app the caller runs in,
 * whether a process is alive, and a process's name, oom_adj value, thread ids, or pids found by
 * name suffix. The current process name is fetched through TvBaseHelper and kept in sProcessName,
 * which getProcessName() and each isIn check fill on first use. The other lookups read /proc
 * files, query ActivityManager or parse the output of the ps command. Most of them return null, an
 * empty list or a default value on failure instead of throwing.
 */
package com.tencent.assistant.uninstall;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

public class ProcessUtils {
    public static final String TAG = "ProcessUtils";
    private static final String REGEX_SPACE = "\\s+";
    /**
     * Column positions in a ps output line once it is split on whitespace: the second field is
     * read as the pid and the ninth as the process name.
     */
    private static final int INDEX_PROCESS_NAME = 8;
    private static final int INDEX_PID = 1;

    /**
     * Suffixes appended to the package name to form the names of the app's secondary processes;
     * for example, package com.example.app plus :push gives com.example.app:push.
     */
    public static final String PUSH_PROCESS = ":push";
    public static final String WEBVIEW_PROCESS = ":webview";
    public static final String P2P_PROCESS = ":cache";
    public static final String UPGRADE_PROCESS = ":upgrade";

    /**
     * Cached name of the current process. A null or empty value counts as not yet known, so
     * lookups keep repeating until a non-empty name is found.
     */
    private static String sProcessName = null;

    private static String getProcessName(Context context) {
        return TvBaseHelper.getProcessName(context);
    }

    public static String getProcessName() {
        // Returns the cached name when present. Otherwise it asks TvBaseHelper using the
        // application context and caches whatever comes back, even an empty value.
        if(!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }

        Context context = QQLiveApplication.getAppContext();
        sProcessName = getProcessName(context);
        return sProcessName;
    }

    public static boolean isProcessNameEmpty() {
        return TextUtils.isEmpty(sProcessName);
    }

    /*
     * PUSH Service的进程名字为 包名:push
     */
    public static boolean isInPushProcess() {
        // Reads the cache and fills it on a miss, the same way getProcessName() does, then
        // compares exactly, so a null name never matches.
        String processName = sProcessName;
        if(TextUtils.isEmpty(sProcessName)) {
            Context context = QQLiveApplication.getAppContext();
            processName = getProcessName(context);
            sProcessName = processName;
        }
        String pushProcess = TvBaseHelper.getPackageName() + PUSH_PROCESS;
        return TextUtils.equals(processName, pushProcess);
    }

    public static boolean isInWebviewProcess() {
        String processName = sProcessName;
        if(TextUtils.isEmpty(sProcessName)) {
            Context context = QQLiveApplication.getAppContext();
            processName = getProcessName(context);
            sProcessName = processName;
        }
        String pushProcess = TvBaseHelper.getPackageName() + WEBVIEW_PROCESS;
        boolean result = TextUtils.equals(processName, pushProcess);
        // Logs both names on every call; the variable named pushProcess holds the package name
        // plus :webview.
        Log.i("ProcessUtils", "processName " + processName + " pushProcess " + pushProcess);
        return result;
    }

    public static boolean isInP2PProcess() {
        String processName = sProcessName;
        if(TextUtils.isEmpty(sProcessName)) {
            Context context = QQLiveApplication.getAppContext();
            processName = getProcessName(context);
            sProcessName = processName;
        }
        String targetProcess = TvBaseHelper.getPackageName() + P2P_PROCESS;
        return TextUtils.equals(processName, targetProcess);
    }

    public static boolean isInUpgradeProcess() {
        String processName = sProcessName;
        if(TextUtils.isEmpty(sProcessName)) {
            Context context = QQLiveApplication.getAppContext();
            processName = getProcessName(context);
            sProcessName = processName;
        }
        String targetProcess = TvBaseHelper.getPackageName() + UPGRADE_PROCESS;

        return TextUtils.equals(processName, targetProcess);
    }

    public static boolean isInMainProcess() {
        String processName = sProcessName;
        if(TextUtils.isEmpty(sProcessName)) {
            Context context = QQLiveApplication.getAppContext();
            processName = getProcessName(context);
            sProcessName = processName;
        }

        // The main process has the bare package name, with no suffix.
        String targetProcess = TvBaseHelper.getPackageName();

        return TextUtils.equals(processName, targetProcess);
    }

    public static boolean checkMainProcessAlive() {
        return checkProcessAlive(TvBaseHelper.getPackageName());
    }

    /**
     * Makes an exact, case-sensitive match against each running process that ActivityManager
     * returns. An empty name or a null process list gives false.
     */
    public static boolean checkProcessAlive(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        ActivityManager manager = (ActivityManager) QQLiveApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (TextUtils.equals(processName, processInfo.processName)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Returns null when the cmdline file cannot be opened or read, for example when the pid no
     * longer exists.
     */
    public static String getProcessName(int pid) {
        String processName = null;
        String statusFile = "/proc/" + pid + "/cmdline";
        FileInputStream is = null;
        try {
            is = new FileInputStream(statusFile);
            // Reads to end of stream, since proc files report no available bytes. The result keeps
            // the cmdline NUL separators.
            processName = EncodingUtils.getString(readFully(is), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Closer.close(is);
        }
        return processName;
    }

    //Android 进程优先级在/proc/[pid]/oom_adj里，
    //oom_adj在-17～15之间（分别对应着优先级从高到低
    public static int getProcessAdj(int pid) {
        // 100 lies outside the -17 to 15 range, so it marks a value that could not be read.
        int adj = 100;
        String statusFile = "/proc/" + pid + "/oom_adj";
        byte[] buffer = new byte[128];

        int readCount = 0;
        FileInputStream is = null;
        try {
            is = new FileInputStream(statusFile);
            // Makes a single read of at most 128 bytes. A read that returns 0 or -1 leaves adj at
            // 100.
            readCount = is.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Closer.close(is);
        }

        if (readCount >0) {
            String adjStr = new String(buffer, 0, readCount);
            adjStr = adjStr.trim();
            // parseInt runs outside the try, so content that is not a plain integer after trimming
            // throws NumberFormatException to the caller. For example, a lone newline gives
            // readCount 1 and then an empty string.
            adj = Integer.parseInt(adjStr);
        }

        return adj;
    }

    public static int[] getProcessThreads(int pid) {
        String taskFolder = "/proc/" + pid + "/task";
        // Each entry of /proc/<pid>/task is named by a thread id. list returns null if the folder
        // cannot be read.
        String[] threads = new File(taskFolder).list();
        ArrayList<Integer> threadIdArray = new ArrayList<Integer>();
        if (threads != null) {
            for (int i = 0; i < threads.length; i++) {
                if (null != threads[i]) {
                    try {
                        // Entries that are not numbers are logged and skipped.
                        threadIdArray.add(Integer.parseInt(threads[i]));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        int threadCount = threadIdArray.size();
        // Stays null when no thread id was found, so callers get null rather than an empty array.
        int[] result = null;
        if (threadCount > 0) {
            result = new int[threadCount];
            for (int i = 0; i < threadCount; i++) {
                result[i] = threadIdArray.get(i).intValue();
            }
        }
        return result;
    }

    /**
     * Collects the pid of every running app process whose name ends with libName; for example,
     * libName :cache matches com.example.app:cache. Each process name is logged along the way.
     */
    public static List<Integer> getProcessIdByLibName(Context context, String libName) {
        List<Integer> pids = new ArrayList<>();
        if (TextUtils.isEmpty(libName)) {
            return pids;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppInfoList = am.getRunningAppProcesses();
        if (runningAppInfoList == null || runningAppInfoList.size() <= 0) {
            return pids;
        }
        for (ActivityManager.RunningAppProcessInfo p : runningAppInfoList) {
            String pn = p.processName;
            TVCommonLog.i(TAG, "<java> running process: " + pn);
            if (pn != null && pn.endsWith(libName)) {
                int pid = p.pid;
                pids.add(pid);
            }
        }

        return pids;
    }

    /**
     * Does the same suffix search as the Context version, but over each line printed by ps. On any
     * exception it returns the pids gathered so far, which is none if the failure came before
     * parsing began.
     */
    public static List<Integer> getProcessIdByLibName(String libName) {
        List<Integer> pids = new ArrayList<>();
        if (TextUtils.isEmpty(libName)) {
            return pids;
        }

        Process p = null;
        InputStream pin = null;
        BufferedReader reader = null;
        try {
            // Reads all ps output before parsing; stderr is not merged, and the child process is
            // waited on and destroyed.
            ProcessBuilder pb = new ProcessBuilder("ps");
            pb.redirectErrorStream(false);
            p = pb.start();
            pin = p.getInputStream();
            String psOutput = new String(readFully(pin));
            p.waitFor();

            reader = new BufferedReader(new StringReader(psOutput));
            String line = null;
            while ((line = reader.readLine()) != null) {
                int pid = getIdByFormatedLine(line, libName);
                if (pid > 0) {
                    pids.add(pid);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Closer.close(reader);
            Closer.close(pin);
            if (p != null) {
                Closer.close(p.getErrorStream());
                Closer.close(p.getOutputStream());
                p.destroy();
            }
        }

        return pids;
    }

    // 解析 ps 输出的一行，进程名以 libName 结尾时返回其 pid，否则返回 0
    private static int getIdByFormatedLine(String line, String libName) {
        int id = 0;
        if (TextUtils.isEmpty(line)) {
            return id;
        }
        // Runs of whitespace become single commas before the split, so in a line such as "u0_a1
        // 1234 1 ..." index 1 is 1234. Leading whitespace would add an empty first field and shift
        // every index by one.
        Pattern pattern = Pattern.compile(REGEX_SPACE);
        Matcher matcher = pattern.matcher(line);
        if (matcher.find()) {
            line = matcher.replaceAll(",");
        }
        String[] params = line.split(",");
        if (params == null || params.length == 0) {
            return id;
        }
        // Lines with nine or fewer fields give 0. A pid field that fails to parse also leaves 0,
        // which the caller drops because it keeps only pids above 0.
        if (params.length > INDEX_PROCESS_NAME) {
            String processName = params[INDEX_PROCESS_NAME];
            if (!TextUtils.isEmpty(processName) && processName.endsWith(libName)) {
                try {
                    id = Integer.parseInt(params[INDEX_PID]);
                } catch (Exception e) {
                }
            }
        }
        return id;
    }

    /**
     * Works like getProcessName(int) but decodes with the platform default charset. The cmdline
     * NUL separators stay in the result, and it returns null on failure.
     */
    public static String getProcessNameByCmdline(int pid) {
        String processName = null;
        String statusFile = "/proc/" + pid + "/cmdline";
        FileInputStream is = null;
        try {
            is = new FileInputStream(statusFile);
            processName = new String(readFully(is));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Closer.close(is);
        }
        return processName;
    }

    /**
     * Reads in 1024-byte chunks until end of stream and does not close in, so each caller closes
     * its own stream.
     */
    private static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int readLen = 0;
        while ((readLen = in.read(buf)) != -1) {
            out.write(buf, 0, readLen);
        }
        return out.toByteArray();
    }
}
