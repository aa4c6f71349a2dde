/*
 * Reads memory, CPU, thread, file-descriptor and process facts from /proc, /sys and the activity
 * manager, and can enable, disable or stop the app's own components by process name. Costly device
 * facts (core count, total memory, peak CPU frequency, per-core frequency list, fastest-core count
 * and indices) are cached twice: in static fields for the running process and in the
 * "mmkv_dev_func" MMKV store across launches. Each getter checks the static field, then MMKV, and
 * only then reads the kernel files and writes the result back. The component helpers share two
 * maps of process name to component class names, which initProcessComponent fills once from the
 * package manifest before setEnableProcess or stopAllServicesOfProcess reads them.
 */
package com.lanvenex.video.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.system.Os;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.shell.AppEnvironment;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.caster.context.KeepTransform;
import com.tencent.mmkv.MMKV;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qmethod.pandoraex.monitor.RuntimeMonitor;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import jq.ColorParser;

import org.apache.http.util.EncodingUtils;

/**
 * 通过进程统计ram和cpu的相关数据
 */

public class TvProcessUtils {
    private static final String TAG = "TvProcessUtils";
    /**
     * Volatile so the unlocked first check in initProcessComponent sees the value set inside the
     * synchronized block by another thread.
     */
    private static volatile boolean sInitedProcessComponent = false;
    /**
     * Process name to every receiver and service class declared for that process; setEnableProcess
     * toggles all of them.
     */
    private static final Map<String, List<String>> sProcessComponent = new HashMap<>();
    /**
     * Process name to service classes only, a subset of sProcessComponent, used when stopping
     * services.
     */
    private static final Map<String, List<String>> sProcessServices = new HashMap<>();
    /**
     * Soft "Max open files" limit of this process; 0 means not yet read successfully.
     */
    private static int sMaxFdCount = 0;
    public static int KILO_BYTES = 1024;
    /**
     * Total RAM in kB as read from /proc/meminfo; 0 means unknown and triggers a lookup.
     */
    public static int sTotalMemory = 0;
    public static int sCpuTotalCount = 0;
    /**
     * Peak core frequency formatted by getMaxCpuFreq, such as "1.91"; null or empty means not
     * computed.
     */
    public static String sMaxCpuFreq = null;

    private static final String KEY_MMKV_CPU_INDICES_BIGGER_FREQ = "mmkv_cpu_indices_of_bigger_frequency";
    private static final String KEY_MMKV_CPU_HAS_BIGGER_FREQ = "mmkv_cpu_has_bigger_freq";
    private static final String KEY_MMKV_CPU_ALL_CPU_FREQ = "mmkv_cpu_all_frequency";

    /**
     * 获取所有的cpu频率
     */
    public static String getAllCpuFrequency() {
        // An empty string from MMKV means the list was never built, so getMaxCpuFreqCount is run,
        // which writes the list as a side effect, and the store is read again.
        String allCpuFrequency = getMmkv().getString(KEY_MMKV_CPU_ALL_CPU_FREQ, "");
        if (!TextUtils.isEmpty(allCpuFrequency)) {
            return allCpuFrequency;
        }
        getMaxCpuFreqCount(); // get all frequency
        return getMmkv().getString(KEY_MMKV_CPU_ALL_CPU_FREQ, "");
    }

    /**
     * 获取设备可用ram
     */
    public static long getAvailMemoryFromAMS() {
        // The empty MemoryInfo is returned as is when the ActivityManager is missing, so the
        // result is 0 bytes in that case as well as when there is no application.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        Context context = AppEnvironment.getApplication();
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(mi);
        }
        // 当前系统的可用内存
        return mi.availMem;
    }


    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     * @return The number of cores, or 1 if failed to get result
     */
    public static int getCPUNumCores() {
        // The static field is checked first, then MMKV; a stored 0 also means unknown, so the
        // filesystem scan runs.
        if (sCpuTotalCount != 0) {
            return sCpuTotalCount;
        }
        int coreNum = getMmkv().getInt("device_cpu_number", 0);
        sCpuTotalCount = coreNum;
        if (coreNum != 0) {
            return coreNum;
        }
        // Default used when the directory cannot be listed; it is not stored, so a later call
        // scans again.
        coreNum = 1;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            // CpuFilter keeps only entries named "cpu" plus digits, so "cpu0" to "cpu7" count and
            // siblings like "cpufreq" or "cpuidle" do not; eight matches gives 8.
            File[] files = dir.listFiles(new CpuFilter());
            if (files != null) {
                TVCommonLog.isDebug();
                coreNum = files.length;
                sCpuTotalCount = files.length;
                getMmkv().putInt("device_cpu_number", coreNum);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "CPU Count: Failed. " + e.toString());
        }
        return coreNum;
    }

    /**
     * Returns the list for the process, creating and storing an empty one on first use so callers
     * can add to it or iterate without a null check.
     */
    private static List<String> getComponentNameOfProcess(String processName) {
        List<String> componentList = sProcessComponent.get(processName);
        if (componentList == null) {
            componentList = new ArrayList<>();
            sProcessComponent.put(processName, componentList);
        }
        return componentList;
    }

    /**
     * Each entry under /proc/<pid>/fd is one open descriptor, so the entry count is the number of
     * open files.
     */
    public static int getFdCount() {
        int pid = android.os.Process.myPid();
        return getProcCount("/proc/" + pid + "/fd");
    }

    public static List<String> getFdList() {
        int     pid = android.os.Process.myPid();
        String  path = "/proc/" + pid + "/fd";
        // Every entry is a symbolic link whose target names the open object, such as a file path
        // or a socket; readLink resolves each one.
        File[]  fds = new File(path).listFiles();

        if (fds == null) {
            TVCommonLog.w(TAG, "getFdList failed");
            return Collections.emptyList();
        }

        List<String> result = new ArrayList<String>();
        for (File fd : fds) {
            String readlink = readLink(fd.getAbsolutePath());
            // Links that could not be resolved are dropped, so the list can be shorter than
            // getFdCount.
            if (readlink != null) {
                result.add(readlink);
            }
        }
        return result;
    }

    private static String getFdString() {
        int pid = android.os.Process.myPid();
        // The limits file has rows like "Max open files   32768   32768   files"; after removing
        // the label and trimming, the first space-separated token is the soft limit, here "32768".
        String filePath = "/proc/" + pid + "/limits";
        File file = new File(filePath);
        String maxOpenFiles = null;
        BufferedReader bReader = null;

        try {
            bReader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = bReader.readLine()) != null) {
                if (line.startsWith("Max open files")) {
                    line = line.replace("Max open files", "").trim();
                    String[] split = line.split(" ");
                    maxOpenFiles = split[0];
                    break;
                }
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getFdString: " + e.toString());
        } finally {
            try {
                if (bReader != null) {
                    bReader.close();
                }
            } catch (Exception e) {
                TVCommonLog.e(TAG, "getFdString: " + e.toString());
            }
        }

        // Null when the file is unreadable or has no such row.
        return maxOpenFiles;
    }

    private static List<String> getFileLists(String fileName) {
        File file = new File(fileName);
        // A missing path or a directory yields an empty list rather than an error.
        if (!file.isFile() || !file.exists()) {
            return Collections.emptyList();
        }
        List<String> resultList = new ArrayList<>();
        InputStreamReader isr = null;
        BufferedReader br = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Lines are decoded as GBK; for the numeric kernel files read here that gives the same
            // text as ASCII.
            isr = new InputStreamReader(in, "GBK");
            br = new BufferedReader(isr);
            String mimeTypeLine = null;
            while ((mimeTypeLine = br.readLine()) != null) {
                resultList.add(mimeTypeLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read failure discards the partly read lines and returns an empty list.
            return Collections.emptyList();
        } finally {
            try {
                br.close();
            } catch (Throwable e) {
            }
            try {
                isr.close();
            } catch (Throwable e) {
            }
            try {
                in.close();
            } catch (Throwable e) {
            }
        }
        return resultList;
    }

    public static String getMaxCpuFreq() {
        if (!TextUtils.isEmpty(sMaxCpuFreq)) {
            return sMaxCpuFreq;
    }
        sMaxCpuFreq = getMmkv().getString("device_cpu_max_freq", null);
        if (!TextUtils.isEmpty(sMaxCpuFreq)) {
            return sMaxCpuFreq;
        }

        // Takes the largest cpuinfo_max_freq over all cores; cores whose file is missing or not
        // numeric are logged and skipped.
        String result = "";
        int freq = 0;
        int cpuCount = getCPUNumCores();
        for (int i = 0; i < cpuCount; ++i) {
            String nowFreq = "";
            String path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
            try {
                FileReader fr = new FileReader(path);
                BufferedReader br = new BufferedReader(fr);
                try {
                    nowFreq = br.readLine();
                    if (!TextUtils.isEmpty(nowFreq)) {
                        int tmpFreq = Integer.parseInt(nowFreq.trim());
                        if (tmpFreq > freq) {
                            freq = tmpFreq;
                        }
                    }
                } finally {
                    br.close();
                    fr.close();
                }
            } catch (FileNotFoundException e) {
                TVCommonLog.e(TAG, "getMaxCpuFreq FileNotFoundException: " + e.getMessage());
            } catch (IOException e) {
                TVCommonLog.e(TAG, "getMaxCpuFreq IOException: " + e.getMessage());
            } catch (Exception e) {
                TVCommonLog.e(TAG, "getMaxCpuFreq Exception: " + e.getMessage());
            }
        }
        // The kernel value is in kHz and is divided by 1024 twice; for 2000000 that is about
        // 1.907, formatted as "1.91". If no core could be read, freq stays 0 and the format gives
        // ".00", which is cached like any other value.
        double mfreq = freq / 1024.d / 1024.d;
        DecimalFormat decimalFormat=new DecimalFormat("#.00"); //构造方法的字符格式这里如果小数不足2位,会以0补足.
        result = decimalFormat.format(mfreq); // format 返回的是字符串
        getMmkv().putString("device_cpu_max_freq", result);
        sMaxCpuFreq = result;
        return result;
    }

    /**
     * 获取大核数量
     */
    public static int getMaxCpuFreqCount() {
        int freq = 0;
        int cpuCount = getCPUNumCores();
        // Cores whose frequency cannot be read keep 0 in this array.
        int[] cpuFreq = new int[cpuCount];
        Arrays.fill(cpuFreq, 0);
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < cpuCount; ++i) {
            String nowFreq = "";
            String path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
            try {
                FileReader fr = new FileReader(path);
                BufferedReader br = new BufferedReader(fr);
                try {
                    nowFreq = br.readLine();
                    if (!TextUtils.isEmpty(nowFreq)) {
                        int tmpFreq = Integer.parseInt(nowFreq.trim());
                        cpuFreq[i] = tmpFreq;
                        // The last core closes the bracket and earlier ones add a comma; a core
                        // that fails to read appends nothing.
                        if (i < cpuCount - 1) {
                            sb.append(nowFreq).append(",");
                        } else {
                            sb.append(nowFreq).append("]");
                        }
                    }
                } finally {
                    br.close();
                    fr.close();
                }
            } catch (FileNotFoundException e) {
                TVCommonLog.e(TAG, "getMaxCpuFreq FileNotFoundException: " + e.getMessage());
            } catch (IOException e) {
                TVCommonLog.e(TAG, "getMaxCpuFreq IOException: " + e.getMessage());
            } catch (Exception e) {
                TVCommonLog.e(TAG, "getMaxCpuFreq Exception: " + e.getMessage());
            }
        }

        getMmkv().putString(KEY_MMKV_CPU_ALL_CPU_FREQ, sb.toString());

        // The entry with the largest key is taken as the group of fastest cores; its list size
        // becomes the stored count and its members become the stored indices.
        Map<Integer, List<Integer>> results = MathUtils.findMaxAndIndices(cpuFreq);
        List<Integer> list = null;
        if (!results.isEmpty()) {
            int maxKey = Collections.max(results.keySet());
            list = results.get(maxKey);
        }
        if (list != null) {
            freq = list.size();
        }

        getMmkv().putInt(KEY_MMKV_CPU_HAS_BIGGER_FREQ, freq);

        Set<String> set = new HashSet<>();
        if (list != null && list.size() > 0) {
            for (int index : list) {
                set.add(String.valueOf(index));
            }
        }

        // With no indices an empty set is stored, so getMaxCpuFrequencyIndices gets a non-null
        // value and does not recompute.
        if (set.isEmpty()) {
            set = Collections.emptySet();
        }
        getMmkv().putStringSet(KEY_MMKV_CPU_INDICES_BIGGER_FREQ, set);
        return freq;
    }

    public static int getMaxCpuFrequencyCount() {
        // -1 marks a count never computed, since 0 could be a stored result.
        int count = getMmkv().getInt(KEY_MMKV_CPU_HAS_BIGGER_FREQ, -1);
        if (count != -1) {
            return count;
        }
        return getMaxCpuFreqCount();
    }

    public static Set<String> getMaxCpuFrequencyIndices() {
        // A null set means never computed; any stored set, even an empty one, is returned as is.
        Set<String> indices = getMmkv().getStringSet(KEY_MMKV_CPU_INDICES_BIGGER_FREQ, null);
        if (indices != null) {
            return indices;
        }
        getMaxCpuFreqCount();
        return getMmkv().getStringSet(KEY_MMKV_CPU_INDICES_BIGGER_FREQ, null);
    }

    public static int getMaxFdCount() {
        // Only a parsed limit is cached; after a failure the limits file is read again next time.
        if (sMaxFdCount != 0) {
            return sMaxFdCount;
        }
        int fdCount;
        try {
            String fdString = getFdString();
            // A null result from getFdString also throws NumberFormatException here, so both a
            // missing row and a non-numeric value lead to Integer.MAX_VALUE.
            fdCount = Integer.parseInt(fdString);
            sMaxFdCount = fdCount;
        } catch (NumberFormatException ex) {
            fdCount = Integer.MAX_VALUE;
            TVCommonLog.e(TAG, "parseLong failed: " + ex);
        }

        return fdCount;
    }

    public static String getMaxThreadsLimits() {
        String realPath = "/proc/sys/kernel/threads-max";
        // getFileLists never returns null, so only the line count decides; the value is returned
        // only when the file has exactly one line, else an empty string.
        List<String> fileLists = getFileLists(realPath);
        if (fileLists != null) {
            TVCommonLog.i(TAG, "getThreadCount 内核规定的最大线程数: ");
            if (fileLists.size() == 1) {
                return fileLists.get(0);
            }
        }
        return "";
    }

    private static long[] getMemInfo() {
        // Slots follow the label order below: MemTotal, MemFree, MemAvailable, Buffers, Cached,
        // each in bytes, or 0 when the reflective call fails.
        long[] results = new long[5];
        try {
            Class<?> process = Class.forName("android.os.Process");
            // android.os.Process.readProcLines is a hidden static method that looks up each label
            // in the file and writes its number into the matching slot of the long array; it is
            // reached by reflection and invoked through ReflectMonitor with a null target.
            Method m = process.getMethod("readProcLines", new Class[] {
                    String.class, String[].class, long[].class });
            Object arglist[] = new Object[3];
            final String[] constSquo = { "MemTotal:", "MemFree:",
                    "MemAvailable:", "Buffers:", "Cached:" };
            long[] memInfo = new long[5];
            arglist[0] = "/proc/meminfo";
            arglist[1] = constSquo;
            arglist[2] = memInfo;
            if (m != null) {
                m.setAccessible(true);
                ReflectMonitor.invoke(m, null, arglist);
                for (int i = 0; i < memInfo.length; i++) {
                    // The kernel reports these values in kB, so each is scaled to bytes.
                    results[i] = memInfo[i] * KILO_BYTES;
                }
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getMemInfo failed: ", e);
        }
        return results;
    }

    public static long getMemoryAvailable() {
        long[] memInfo = getMemInfo();
        // Adds MemFree, Buffers and Cached in bytes and divides back to kB; with 100000, 20000 and
        // 300000 kB read, the result is 420000.
        return (memInfo[1] + memInfo[3] + memInfo[4]) / KILO_BYTES;
    }

    public static MMKV getMmkv() {
        return MmkvUtils.getMultiMmkv("mmkv_dev_func");
    }

    /**
     * Returns 0 for an empty path, a path that is not a directory, or one that cannot be listed.
     */
    private static int getProcCount(String pathName) {
        if (TextUtils.isEmpty(pathName))
            return 0;

        File procDir = new File(pathName);
        if (procDir.isDirectory()) {
            File[] procList = procDir.listFiles();
            if (procList != null) {
                return procList.length;
            }
        }
        return 0;
    }

    public static int getProcessId(Context context, String pName) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            if (am != null) {
                // The running process list comes through ColorParser; the first entry whose name
                // matches exactly wins.
                List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = ColorParser.getRunningAppProcesses(am);
                if (appProcessInfoList != null && appProcessInfoList.size() > 0) {
                    for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
                        if (TextUtils.equals(appProcessInfo.processName, pName)) {
                            TVCommonLog.i(TAG, "getCurProcessName processName : " + appProcessInfo.processName);
                            return appProcessInfo.pid;
                        }
                    }
                }
            }
        } catch (Throwable e) {

        }
        // -1 when nothing matches or any error, including a null context, is thrown.
        return -1;
    }

    public static String getProcessName(int pid) {
        String processName = null;
        // /proc/<pid>/cmdline holds the command line as NUL-separated strings; the whole file is
        // decoded as UTF-8 without trimming, and null is returned if it is empty or unreadable.
        String filePath = "/proc/" + pid + "/cmdline";
        try {
            FileInputStream fis = new FileInputStream(filePath);
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int size;
                while ((size = fis.read(buffer)) > 0) {
                    bos.write(buffer, 0, size);
                }
                if (bos.size() > 0) {
                    processName = EncodingUtils.getString(bos.toByteArray(), "UTF-8");
                }
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    private static int sRenderThreadId = 0;
    public static int getRenderThreadTid() {
        // A found thread id is cached in the static field; 0 means not found, so the task list is
        // scanned again on the next call.
        int threadId = sRenderThreadId;
        if (threadId != 0) {
            return threadId;
        }

        try {
            int pid = android.os.Process.myPid();
            File proc = new File("/proc/" + pid + "/task/");
            if (proc.isDirectory()) {
                File[] tids = proc.listFiles();
                if (tids != null) {
                    for (File tid : tids) {
                        String stat = "";
                        BufferedReader reader = null;
                        try {
                            // Each task's stat line starts "tid (name) state ...", so splitting on
                            // spaces gives the id in field 0 and the parenthesised thread name in
                            // field 1.
                            reader = new BufferedReader(new FileReader(tid.getPath() + "/stat"), 100);
                            stat = reader.readLine();
                        } catch (Throwable ignore) {
                        } finally {
                            if (reader != null) {
                                reader.close();
                            }
                        }
                        if (!stat.isEmpty()) {
                            String[] fields = stat.split(" ");
                            // Only a thread named exactly "RenderThread" matches; the parentheses
                            // are part of the field.
                            if (fields.length >= 2 && TextUtils.equals(fields[1], "(RenderThread)")) {
                                threadId = Integer.parseInt(fields[0]);
                                sRenderThreadId = threadId;
                                return threadId;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            TVCommonLog.i(TAG, "getRenderThreadTid failed :" + e);
        }
        return 0;
    }

    public static long getRss() {
        long rss = -1;
        try {
            // Reads the VmRSS row, such as "VmRSS:    52340 kB"; after dropping "kB" and splitting
            // on whitespace, field 1 is 52340, returned in kB.
            RandomAccessFile reader = new RandomAccessFile("/proc/self/status", "r");

            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (!TextUtils.isEmpty(line) && line.startsWith("VmRSS:") && line.contains("kB")) {
                        line = line.replace("kB", " ");
                        String[] arrs = line.split("\\s+");
                        if (arrs.length > 1) {
                            rss = Long.parseLong(arrs[1]);
                            break;
                        }
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getRss failed: ", e);
        }
        // -1 when the row is absent or the file cannot be read.
        return rss;
    }

    /**
     * Same create-on-miss pattern as getComponentNameOfProcess, but for the services-only map.
     */
    private static List<String> getServicesOfProcess(String processName) {
        List<String> servicesList = sProcessServices.get(processName);
        if (servicesList == null) {
            servicesList = new ArrayList<>();
            sProcessServices.put(processName, servicesList);
        }
        return servicesList;
    }

    /**
     * Each entry under /proc/<pid>/task is one thread of this process, so this is the current
     * thread count.
     */
    public static int getTaskCount() {
        int pid = android.os.Process.myPid();
        return getProcCount("/proc/" + pid + "/task");
    }

    public static String getTopProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = ColorParser.getRunningAppProcesses(am);
                if (appProcessInfoList != null && appProcessInfoList.size() > 0) {
                    // Only the first entry of the running process list is returned; null when the
                    // list is empty or the lookup throws.
                    return appProcessInfoList.get(0).processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getTotalMemory() {
        // Cached the same way as getCPUNumCores: static field, then MMKV, with 0 meaning unknown
        // at both levels.
        if (sTotalMemory != 0) {
            return sTotalMemory;
        }
        sTotalMemory = getMmkv().getInt("device_total_mem", 0);
        if (sTotalMemory != 0) {
            return sTotalMemory;
        }
        String strLine;
        String[] arrStr;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            try {
                BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
                try {
                    // Only the first line is read; in /proc/meminfo that is "MemTotal:  <n> kB",
                    // so field 1 is the total in kB.
                    strLine = localBufferedReader.readLine();
                    if (!TextUtils.isEmpty(strLine)) {
                        arrStr = strLine.split("\\s+");
                        if (arrStr != null && arrStr.length > 1) {
                          sTotalMemory = Integer.parseInt(arrStr[1]);
                          getMmkv().putInt("device_total_mem", sTotalMemory);
                        }
                    }
                } finally {
                    localBufferedReader.close();
                }
            } finally {
                localFileReader.close();
            }
        } catch (IOException localIOException) {
            TVCommonLog.e(TAG, "getTotalMemory IOException: " + localIOException.toString());
        } catch (NumberFormatException localNumberFormatException) {
            TVCommonLog.e(TAG, "getTotalMemory NumberFormatException: " + localNumberFormatException.toString());
        }
        // Still 0 if the file could not be read or parsed; nothing is stored in that case, so the
        // next call retries.
        return sTotalMemory;
    }

    public static long[] getVss(int pid) {
        // Slot 0 is VmPeak and slot 1 VmSize from /proc/<pid>/status, scaled from kB to bytes,
        // using the same hidden readProcLines call as getMemInfo; both stay 0 on failure.
        long[] results = new long[2];
        try {
            Class<?> process = Class.forName("android.os.Process");
            Method m = process.getMethod("readProcLines", new Class[] {
                    String.class, String[].class, long[].class });
            Object arglist[] = new Object[3];
            final String[] constSquo = { "VmPeak:", "VmSize:" };
            long[] memInfo = new long[2];
            arglist[0] = "/proc/" + pid + "/status";
            arglist[1] = constSquo;
            arglist[2] = memInfo;
            if (m != null) {
                m.setAccessible(true);
                ReflectMonitor.invoke(m, null, arglist);
                for (int i = 0; i < memInfo.length; i++) {
                    results[i] = memInfo[i] * KILO_BYTES;
                }
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getVss failed: ", e);
        }
        return results;
    }

    /**
     * Fills both process-to-component maps once per process from the package's receivers and
     * services, using a volatile flag with a second check inside the lock so only one thread
     * builds them. Disabled components are included so setEnableProcess can re-enable them; the
     * flag name differs before and after API 24. Any failure is swallowed and the flag is still
     * set, so the maps may stay empty and are never rebuilt.
     */
    @KeepTransform
    private static void initProcessComponent(Context context) {
        if (sInitedProcessComponent) {
            return;
        }
        synchronized (ProcessUtils.class) {
            if (sInitedProcessComponent) {
                return;
            }
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                if (Build.VERSION.SDK_INT < 24) {
                    //noinspection deprecation
                    packageInfo = InstalledAppListMonitor.getPackageInfo(pm, context.getPackageName(), PackageManager.GET_SERVICES
                            | PackageManager.GET_RECEIVERS | PackageManager.GET_DISABLED_COMPONENTS);
                } else {
                    packageInfo = InstalledAppListMonitor.getPackageInfo(pm, context.getPackageName(), PackageManager.MATCH_DISABLED_COMPONENTS
                            | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
                }

                for (android.content.pm.ComponentInfo receiverInfo : packageInfo.receivers) {
                    getComponentNameOfProcess(receiverInfo.processName).add(receiverInfo.name);
                }
                for (android.content.pm.ComponentInfo serviceInfo : packageInfo.services) {
                    getComponentNameOfProcess(serviceInfo.processName).add(serviceInfo.name);
                    getServicesOfProcess(serviceInfo.processName).add(serviceInfo.name);
                }
            } catch (Throwable throwable) {}
            sInitedProcessComponent = true;
        }
    }

    public static boolean isInTopProcess(String processName) {
        Context application = AppEnvironment.getApplication();
        String pName = getTopProcessName(application);
        if (TextUtils.isEmpty(pName)) {
            return false;
        }
        // The name is the package name with the argument appended, so ":player" is compared with
        // "<package>:player"; an empty argument compares with the main process name.
        return TextUtils.equals(pName, AppEnvironment.getApplication().getPackageName() + processName);
    }

    public static void printOOMRelated() {
        TVCommonLog.i(TAG, "getThreadCount 当前线程总数: " + getTaskCount() + ", 当前文件总数: " + getFdCount()
                + ", 内核规定的线程最大总数: " + getMaxThreadsLimits());
        TVCommonLog.i(TAG, "getThreadCount 最大文件句柄数: [" + getMaxFdCount() + "]");
    }

    /**
     * Returns the target of a symbolic link, or null when it cannot be resolved.
     */
    private static String readLink(String link) {
        // From Lollipop on, Os.readlink resolves the fd link directly. Older releases fall back to
        // running the readlink command and reading the first output line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                return Os.readlink(link);
            } catch (Exception e) {
                TVCommonLog.e(TAG, "Os.readlink(" + link + ") failed: " + e.getMessage());
            }
            return null;
        }

        // "-f" makes readlink resolve the whole chain; only the first line of the command's output
        // is kept.
        String cmd = "readlink -f " + link;
        Process process = null;
        BufferedReader resultReader = null;
        InputStreamReader isReader = null;
        try {
            process = RuntimeMonitor.exec(Runtime.getRuntime(), cmd);
            InputStream is = process.getInputStream();
            isReader = new InputStreamReader(is);
            resultReader = new BufferedReader(isReader);
            return resultReader.readLine();
        } catch (IOException e) {
            TVCommonLog.e(TAG, cmd + " failed: " + e.getMessage());
        } finally {
            // The readers and the error stream are closed and the child process destroyed in every
            // path, including after the early return of the read line.
            try {
                if (isReader != null) {
                    isReader.close();
                }
            } catch (IOException e) {
                TVCommonLog.e(TAG, e);
            }
            try {
                if (resultReader != null) {
                    resultReader.close();
                }
            } catch (IOException e) {
                TVCommonLog.e(TAG, e);
            }
            if (process != null) {
                try {
                    process.getErrorStream().close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, e);
                }
                process.destroy();
            }
        }
        return null;
    }

    /**
     * Applies one enabled state to every receiver and service declared for the process, filling
     * the maps first if needed. Enabling uses COMPONENT_ENABLED_STATE_DEFAULT, which restores each
     * component's manifest setting rather than forcing it on, and DONT_KILL_APP keeps the app
     * running after the change. A process name with no declared components leaves nothing to
     * change.
     */
    public static void setEnableProcess(Context context, String processName,
            boolean isEnable) {
        initProcessComponent(context);

        PackageManager pm = context.getPackageManager();
        List<String> componentList = getComponentNameOfProcess(processName);
        int flag = isEnable ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        for (String componentName : componentList) {
            ComponentName cName = new ComponentName(context, componentName);
            try {
                pm.setComponentEnabledSetting(cName, flag,
                        PackageManager.DONT_KILL_APP);
            } catch (Exception e) {
                // 不处理
            }
        }
    }

    /**
     * Sends a stop request for each service declared in the named process, building an explicit
     * intent from this app's package and the service class name. The maps are filled first, so an
     * unknown process name stops nothing.
     */
    public static void stopAllServicesOfProcess(Context context, String processName) {
        if (TVCommonLog.isLogEnable(1)) {
            TVCommonLog.isDebug();
        }
        initProcessComponent(context);
        List<String> servicesList = getServicesOfProcess(processName);
        for (String serviceName : servicesList) {
            Intent service = new Intent();
            service.setPackage(AppEnvironment.getPackageName());
            service.setClassName(AppEnvironment.getApplication(), serviceName);
            ContextOptimizer.stopService(context, service);
            if (TVCommonLog.isLogEnable(1)) {
                TVCommonLog.isDebug();
            }
        }
    }

    private static class CpuFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            //Check if filename is "cpu", followed by a number
            return Pattern.matches("cpu[0-9]+", pathname.getName());
        }
    }
}
