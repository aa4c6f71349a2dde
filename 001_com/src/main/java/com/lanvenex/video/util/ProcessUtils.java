/*
 * Answers questions about this app's Android processes: the name of the current process, whether a
 * named process is running, and the fixed upgrade, push and webview process names built from the
 * package name. The current name is resolved once by matching this pid in the list from
 * ColorParser.getRunningAppProcesses. It is then cached in sProcessName, which getProcessName,
 * isCurrentProcess and the isIn checks all share. The alive checks scan the same kind of list for
 * an exact name match.
 */
package com.lanvenex.video.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.shell.AppEnvironment;

import java.util.Iterator;
import java.util.List;

import jq.ColorParser;

public class ProcessUtils {

    private static final String TAG = "ProcessUtils";

    /**
     * Filled on the first lookup and kept for the life of the process; nothing in this class
     * clears it.
     */
    private static String sProcessName;//当前进程名

    public static boolean checkMainProcessAlive() {
        return checkProcessAlive(AppEnvironment.getApplication().getPackageName());
    }
    /**
     * Uses the application from AppEnvironment; an empty name, a null list or any exception gives
     * false.
     */
    public static boolean checkProcessAlive(String processName) {
        String myProcessName = processName;
        if (TextUtils.isEmpty(myProcessName)) {
            return false;
        }

        try {
            ActivityManager am = (ActivityManager) AppEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> allPros = ColorParser.getRunningAppProcesses(am);
            if (allPros == null) {
                return false;
            }

            Iterator<RunningAppProcessInfo> iterator = allPros.iterator();
            while (iterator.hasNext()) {
                RunningAppProcessInfo appProcessInfo = iterator.next();
                if (TextUtils.equals(myProcessName, appProcessInfo.processName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String getMainProcessName() {
        return AppEnvironment.getApplication().getPackageName();
    }

    public static String getProcessName() {
        // A cached non-empty name is returned without asking ActivityManager again.
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }
        sProcessName = getProcessName(AppEnvironment.getApplication());
        return sProcessName;
    }

    public static String getProcessSimpleNameOrEmpty() {
        String processName = getProcessName();
        if (!TextUtils.isEmpty(processName)) {
            Context context = AppEnvironment.getApplication();
            String begin = context.getPackageName() + ":";
            // Example: package com.a and process com.a:push give the prefix com.a: and a start of
            // 6, so push is returned. For the main process com.a there is no match, so the start
            // is -1 + 6 = 5, equal to its length, and the result is empty.
            int startIndex = processName.lastIndexOf(begin) + begin.length();
            if (startIndex < 0 || startIndex >= processName.length()) {
                processName = "";
            } else {
                processName = processName.substring(startIndex);
            }
        }
        TVCommonLog.isDebug();
        return processName;
    }

    public static String getUpgradeProcessName() {
        return AppEnvironment.getApplication().getPackageName() + ":upgrade";
    }

    public static String getPushProcessName() {
        return AppEnvironment.getApplication().getPackageName() + ":push";
    }

    public static String getWebviewProcessName() {
        return AppEnvironment.getApplication().getPackageName() + ":webview";
    }
    private static boolean isCurrentProcess(String processNameSuffix) {
        if (TextUtils.isEmpty(sProcessName)) {
            sProcessName = getProcessName(AppEnvironment.getApplication());
        }
        // The main process has an empty suffix, so only the exact package name matches it.
        String needMatchProcessName = AppEnvironment.getApplication().getPackageName() + processNameSuffix;
        return TextUtils.equals(sProcessName, needMatchProcessName);
    }

    /**
     * @return true if current process is :ktv
     */
    public static boolean isInKtvProcess() {
        return isCurrentProcess(":ktv");
    }

    /**
     * @return true 如果当前进程是主进程
     */
    public static boolean isInMainProcess() {
        return isCurrentProcess("");
    }

    /**
     * @return true if current process is :patch
     */
    public static boolean isInPatchProcess() {
        return isCurrentProcess(":patch");
    }

    /**
     * @return true if current process is :upgrade
     */
    public static boolean isInUpgradeProcess() {
        return isCurrentProcess(":upgrade");
    }

    /**
     * @return true if in vmultidex process
     */
    public static boolean isInVMultidexProcess() {
        return isCurrentProcess(":dexopt");
    }

    /**
     * @return true if current process is :webview process
     */
    public static boolean isInWebviewProcess() {
        return isCurrentProcess(":webview");
    }

    /**
     * Unlike checkMainProcessAlive, this looks up the host application from AppEnvironment, and
     * isProcessAlive swallows every Throwable without logging.
     */
    public static boolean isMainProcessAlive() {
        return isMainProcessAlive(AppEnvironment.getHostApplication());
    }

    public static boolean isProcessAlive(Context context, String myProcessName) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<RunningAppProcessInfo> allPros = ColorParser.getRunningAppProcesses(am);
                // A null ActivityManager, or a null or empty list, falls through to false.
                if (allPros != null && allPros.size() > 0) {
                    Iterator<RunningAppProcessInfo> iterator = allPros.iterator();
                    while (iterator.hasNext()) {
                        RunningAppProcessInfo appProcessInfo = iterator.next();
                        if (TextUtils.equals(appProcessInfo.processName, myProcessName)) {
                            TVCommonLog.i(TAG, "getCurProcessName processName : " + appProcessInfo.processName);
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {

        }

        return false;
    }

    public static boolean isMainProcessAlive(Context context) {
        return isProcessAlive(context, getMainProcessName());
    }

    public static String getProcessName(Context context) {
        if (TextUtils.isEmpty(sProcessName)) {
            // The package name is the fallback when no entry matches this pid or the lookup
            // throws, and it is cached just like a real match.
            String processName = context.getPackageName();
            int pid = 0;
            try {
                pid = android.os.Process.myPid();
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    List<RunningAppProcessInfo> allProcs = ColorParser.getRunningAppProcesses(am);
                    if (allProcs != null && allProcs.size() > 0) {
                        Iterator<RunningAppProcessInfo> it = allProcs.iterator();
                        while (it.hasNext()) {
                            RunningAppProcessInfo procInfo = it.next();
                            // The loop does not stop at a match, so if more than one entry has
                            // this pid, the last one wins.
                            if (procInfo.pid == pid) {
                                processName = procInfo.processName;
                                TVCommonLog.i(TAG, "getCurProcessName processName : " + processName);
                            }
                        }
                    }

                }
            } catch (Throwable e) {
            }

            // Because of this cache, a fallback name from a failed lookup stays for the rest of
            // this process's life.
            sProcessName = processName;
        }

        return sProcessName;
    }
}
