/*
 * Gathers device facts and caches each in a static field: the Android ID, the CPU core count,
 * total memory in kB and the system low-memory flag. A cached 0 or empty string counts as unknown,
 * so a failed lookup is tried again on the next call. The Android ID is looked up in memory, then
 * in DeviceInfoCache, then in system settings, and a fresh system value is written back to
 * DeviceInfoCache. getTotalMemory feeds DeviceLevelManager's tiering and keeps the kB unit on both
 * of its paths.
 */
package com.lanvenex.aiagent.base.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.ALog;
import com.lanvenex.aiagent.base.utils.AppContext;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public class DeviceUtil {
    private static int sCpuNum;
    private static long sTotalMemory;

    private static ActivityManager sActivityManager;
    private static String sAndroidId = "";

    public static String getAndroidID(Context context) {
        // An empty field means this process has not loaded the ID yet, so the persisted copy is
        // tried before asking the system.
        if (TextUtils.isEmpty(sAndroidId)) {
            sAndroidId = DeviceInfoCache.getAndroidId(context);
        }
        if (!TextUtils.isEmpty(sAndroidId)) {
            return sAndroidId;
        }
        try {
            // The system lookup goes through DeviceInfoMonitor, and its result is kept both in
            // memory and in DeviceInfoCache. If it throws, the method returns an empty string and
            // the next call tries again.
            sAndroidId = DeviceInfoMonitor.getStringSystem(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            DeviceInfoCache.setAndroidId(context, sAndroidId);
            return sAndroidId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getCPUCoreNumber() {
        if (sCpuNum > 0) {
            return sCpuNum;
        }
        try {
            File dir = new File("/sys/devices/system/cpu/");
            // CpuFilter keeps only names that are cpu followed by digits, so cpu0 to cpu7 count as
            // 8 while cpufreq and cpuidle are left out. A null listing or an exception leaves the
            // count at 0.
            File[] files = dir.listFiles(new CpuFilter());

            if (files != null) {
                ALog.d("DeviceUtil", "CPU Count: " + files.length);
                sCpuNum = files.length;
            }
        } catch (Exception e) {
            ALog.e("DeviceUtil", "CPU Count: Failed. " + e.toString());
        }
        return sCpuNum;
    }

    public static long getTotalMemory() {
        if (sTotalMemory > 0L) {
            return sTotalMemory;
        }
        String memInfoPath = "/proc/meminfo";
        FileReader localFileReader = null;
        BufferedReader localBufferedReader = null;
        try {
            localFileReader = new FileReader(memInfoPath);
            localBufferedReader = new BufferedReader(localFileReader, 8192);
            // first line is "MemTotal: <value> kB"
            String firstLine = localBufferedReader.readLine();
            if (!TextUtils.isEmpty(firstLine)) {
                // Splitting "MemTotal:   3891234 kB" on runs of whitespace gives three parts, and
                // part 1 is the number in kB. A non-numeric part throws, is caught below and
                // leaves the value at 0.
                String[] arrayOfString = firstLine.split("\\s+");
                if ((arrayOfString.length >= 2) && (!TextUtils.isEmpty(arrayOfString[1]))) {
                    sTotalMemory = Long.valueOf(arrayOfString[1]).longValue();
                }
            }
        } catch (Exception e) {
            ALog.e("DeviceUtil", "getTotalMemory Exception: " + e.toString());
        } finally {
            try {
                if (null != localFileReader) {
                    localFileReader.close();
                }
                if (null != localBufferedReader) {
                    localBufferedReader.close();
                }
            } catch (IOException e) {
                ALog.e("DeviceUtil", "getTotalMemory close IOException: " + e.toString());
            }
        }

        // Fallback for when /proc/meminfo could not be read or parsed. MemoryInfo.totalMem needs
        // API 16, and for example 4294967296 bytes becomes 4194304 kB.
        if (sTotalMemory <= 0) {
            Context context = AppContext.get();
            if (context != null) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                if ((activityManager != null) && (Build.VERSION.SDK_INT >= 16)) {
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memoryInfo);
                    // totalMem is in bytes, keep the same kB unit as /proc/meminfo
                    sTotalMemory = memoryInfo.totalMem / 1024;
                }
            }
        }
        return sTotalMemory;
    }

    public static boolean isLowMemory(Context context) {
        if (context == null) {
            return false;
        }
        ALog.i("DeviceUtil", "isLowMemory start");
        // The ActivityManager from the first non-null context is kept and reused on later calls.
        if (sActivityManager == null) {
            sActivityManager = (ActivityManager) context.getSystemService("activity");
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        sActivityManager.getMemoryInfo(memoryInfo);
        ALog.i("DeviceUtil", "isLowMemory end, isLowMemory: " + memoryInfo.lowMemory);
        return memoryInfo.lowMemory;
    }

    static class CpuFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (Pattern.matches("cpu[0-9]+", path)) {
                return true;
            }
            return false;
        }
    }
}
