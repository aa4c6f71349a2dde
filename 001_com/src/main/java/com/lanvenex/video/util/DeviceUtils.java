/*
 * Collects diagnostics about the current process and device as text: memory figures from
 * ActivityManager and the Java runtime, plus thread, file-descriptor, limit and status data read
 * from this process's /proc entries. The largest path is infoFromProcPidMaps. It sums each maps
 * line's address range, then fillinHashMap groups the ranges under a key, joining adjacent ranges
 * through appendMeminfo and shortening file paths through reCreatekey, before the grouped map and
 * the prefix table are rendered. Byte counts are shifted right by 20 bits to give megabytes and
 * padded into fixed-width columns by getFormat. The cached CPU model and the path-mapping counter
 * are static fields shared across calls.
 */
package com.lanvenex.video.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.value.ValueCastUtil;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import storage2.FileUtils2;

public class DeviceUtils {

    /**
     * 获取当前的时间戳
     *
     * @return 时间戳
     */
    public static long currentTimeMillis() {
        // The report timestamp in generateMemoryDetail comes from this singleton's clock rather
        // than from System.currentTimeMillis.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * @brief 当前的CPU型号
     */
    private static String sCpuModel = null;

    // index appended to the "$" prefix for new path mapping values
    private static int sPathMappingValueIndex = 0;

    private static final String TAG = "DeviceUtils";

    /**
     * Merges a "start-end" range into the comma-separated ranges already stored under key. If the
     * new range starts where the last stored range ends, that end text is swapped for the new end,
     * so touching ranges become one; otherwise the new range is appended after a comma. Example:
     * stored "1000-2000" and addr "2000-3000" give "1000-3000", while addr "4000-5000" gives
     * "1000-2000,4000-5000". Nothing changes when key holds null or empty text.
     */
    private static void appendMeminfo(LinkedHashMap<String, String> info, String key, String addr) {
        final String value = info.get(key);
        if (TextUtils.isEmpty(value)) {
            return;
        }

        // The end address of the last stored range, the text after the final '-'.
        String partial = value.substring(value.lastIndexOf('-') + 1);

        int pos = addr.indexOf('-');
        String start = addr.substring(0, pos);
        if (partial.equals(start)) {
            info.put(key, value.replace(partial, addr.substring(pos + 1)));
        } else {
            info.put(key, value + "," + addr);
        }
    }

    /**
     * Adds up the byte sizes of every comma-separated range that fillinHashMap and appendMeminfo
     * stored for one key.
     */
    private static long calculateMemInfoInMap(String value) {
        String[] ranges = value.split(",");
        long size = 0;
        for (String range : ranges) {
            size += calculateMemSize(range);
        }
        return size;
    }


    /**
     * Returns end minus start in bytes for a "start-end" pair, for example "1000-3000" gives
     * 0x3000 - 0x1000 = 8192. Null input, or text without '-', gives 0.
     */
    private static long calculateMemSize(String addr) {
        if (addr != null && addr.contains("-")) {
            /* memory addresses are hexadecimal */
            String[] sizes = addr.split("-");
            return ValueCastUtil.parseLong(sizes[1], 16) - ValueCastUtil.parseLong(sizes[0], 16);
        }

        return 0;
    }

    /**
     * Sizes one maps line from its leading address field; a line with no space yields null from
     * getMeminfoByLine and so a size of 0.
     */
    private static long calculateMemSizeByLine(String line) {
        return calculateMemSize(getMeminfoByLine(line));
    }

    /**
     * Puts each entry from TvProcessUtils.getFdList on its own line; an empty list gives an empty
     * string.
     */
    public static String dumpFdInfo() {
        final StringBuilder infoBuilder = new StringBuilder();

        List<String> fds = TvProcessUtils.getFdList();
        if (!fds.isEmpty()) {
            for (String fd : fds) {
                infoBuilder.append(fd).append("\n");
            }
        }

        return infoBuilder.toString();
    }

    /**
     * Writes each key and its range list on one line, then a closing line with the byte total of
     * all ranges in the map, computed by calculateMemInfoInMap.
     */
    private static String dumpHashMapInfo(LinkedHashMap<String, String> info) {
        final StringBuilder infoBuilder = new StringBuilder();

        long total = 0;
        for (Map.Entry<String, String> entry : info.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            infoBuilder.append(key).append(" ").append(value).append("\n");

            total += calculateMemInfoInMap(value);
        }

        infoBuilder.append("total in map: " + total + " ").append("\n");
        return infoBuilder.toString();
    }

    /**
     * Renders the table that reCreatekey builds, from directory prefix to "$n" token, between
     * marker lines, so the shortened keys in the maps summary can be read back.
     */
    private static String dumpPathMapping(LinkedHashMap<String, String> info) {
        final StringBuilder mappingBuilder = new StringBuilder();
        mappingBuilder.append("\n\n-------- path mapping start \n");
        for (Map.Entry<String, String> entry : info.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            mappingBuilder.append(key).append(" ").append(value).append("\n");
        }
        mappingBuilder.append("-------- path mapping end").append("\n\n");
        return mappingBuilder.toString();
    }

    /**
     * Copies this process's /proc/<pid>/status line by line under a header. On a read error the
     * message is logged and whatever was read so far is returned.
     */
    public static String dumpStatusInfo() {
        final String pathToStatus = "/proc/" + Process.myPid() + "/status";
        File statusFile = new File(pathToStatus);

        final StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append("--------info from ").append(pathToStatus).append("\n\n");

        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(statusFile));
            String line;
            while ((line = in.readLine()) != null) {
                infoBuilder.append(line).append("\n");
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, e.getMessage());
        } finally {
            FileUtils2.closeQuietly(in);
        }

        return infoBuilder.toString();
    }

    /**
     * Reports the number of entries in this process's fd directory, or a text reason when the path
     * is not a directory or cannot be listed.
     */
    public static String fdCountInfoFromProcPidFd() {
        final String pathToFd = "/proc/" + Process.myPid() + "/fd/";

        final StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append("--------info from ").append(pathToFd).append(":\n");

        final File fdFile = new File(pathToFd);
        if (!fdFile.isDirectory()) {
            return infoBuilder.append(pathToFd + " is not a directory").toString();
        }

        File[] fdFiles = fdFile.listFiles();
        if (fdFiles == null) {
            return infoBuilder.append(pathToFd + " fdFile.listFiles() is null").toString();
        }

        int fdCount = fdFiles.length;
        infoBuilder.append("FdCount ").append(fdCount);

        return infoBuilder.toString();
    }

    /**
     * Picks the grouping key for one maps line. The key is the text from the first '[' onward,
     * such as [heap]; otherwise the path from the first '/' onward, shortened by reCreatekey;
     * otherwise "anon". Because the tests are pos > 0, a bracket or slash at index 0 is not used.
     * The line's address range is then stored under the key, either as a new entry or merged
     * through appendMeminfo.
     */
    private static void fillinHashMap(LinkedHashMap<String, String> info, LinkedHashMap<String, String> pathMapping, String line) {
        String key; // eg: [heap]
        int pos = line.indexOf('[');
        if (pos > 0) {
            key = line.substring(pos);
        } else {
            pos = line.indexOf('/'); // eg: /system/bin
            if (pos > 0) {
                key = reCreatekey(line.substring(pos), pathMapping);
            } else {
                key = "anon";
            }
        }

        String addr = getMeminfoByLine(line);

        if (!info.containsKey(key)) {
            info.put(key, addr);
        } else {
            appendMeminfo(info, key, addr);
        }
    }

    /**
     * Builds a multi-line report with the timestamp, the device's total, used and available
     * memory, the low-memory flag, the process vss size and peak, the memory class and large
     * memory class, and Java heap used and still available, all in MB. Below Jelly Bean totalMem
     * stays 0, so used is 0 minus available. Heap available is maxMemory minus used. Example: max
     * 256, total 100 and free 20 give used 80 and available 176.
     */
    public static String generateMemoryDetail(Context context) {
        DateFormat formatter = SimpleDateFormat.getDateTimeInstance();
        final String dateString = formatter.format(new Date(currentTimeMillis()));

        ActivityManager.MemoryInfo memInfo = getPhoneMemoryInfo(context);
        long totalMem = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalMem = memInfo.totalMem >> 20; // MBytes
        }

        final long availMem = memInfo.availMem >> 20; // MBytes
        final long usedMem = totalMem - availMem;
        final boolean lowMem = memInfo.lowMemory;

        /* heap info */
        long maxHeapMem = Runtime.getRuntime().maxMemory() >> 20; // MBytes
        long totalHeapMem = Runtime.getRuntime().totalMemory() >> 20; // MBytes
        long freeHeapMem = Runtime.getRuntime().freeMemory() >> 20; // MBytes
        long usedHeapMem = totalHeapMem - freeHeapMem;
        long availHeapMem = maxHeapMem - usedHeapMem;

        long[] vsspair = TvProcessUtils.getVss(Process.myPid());
        // Index 1 of the pair is read as the current size and index 0 as the peak, each shifted
        // right by 20 bits in total, like the other MB values.
        long vssSize = vsspair[1] >> 10 >> 10; // MBytes
        long vssPeak = vsspair[0] >> 10 >> 10; // MBytes
        int heapSize = getHeapSize(context);
        int largeHeapSize = getLargeHeapSize(context);

        final StringBuilder sb = new StringBuilder();
        sb.append("日期：").append(dateString).append("\n");
        sb.append("设备（总、已用、剩余）内存：").append("\n")
                .append(getFormat(totalMem)).append("MB, \n").append(getFormat(usedMem)).append("MB, \n").append(getFormat(availMem)).append("MB; \n");
        sb.append("设备内存不足：").append(lowMem ? "YES" : "NO").append("; \n");
        sb.append("进程（vssSize, vssPeak）内存：").append("\n")
                .append(getFormat(vssSize)).append("MB, \n").append(getFormat(vssPeak)).append("MB; \n");
        sb.append("java虚拟机（总、largeHeap、已用、剩余）内存：").append("\n")
                .append(getFormat(heapSize)).append("MB, \n").append(getFormat(largeHeapSize)).append("MB, \n")
                .append(getFormat(usedHeapMem)).append("MB, \n").append(getFormat(availHeapMem)).append("MB\n");
        return sb.toString();
    }

    /**
     * Gives the same device figures as generateMemoryDetail on one comma-separated line: total,
     * used and available, each padded by getFormat, then "yes" or "no" for the low-memory flag. It
     * uses the application context.
     */
    public static String getActivityManagerMemoryInfo() {
        ActivityManager.MemoryInfo memInfo = getPhoneMemoryInfo(ApplicationConfig.getAppContext());
        long totalMem = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalMem = memInfo.totalMem >> 20; // MBytes
        }

        final long availMem = memInfo.availMem >> 20; // MBytes
        final long usedMem = totalMem - availMem;
        final boolean lowMem = memInfo.lowMemory;

        final StringBuilder sb = new StringBuilder();
        sb.append(getFormat(totalMem)).append(",");
        sb.append(getFormat(usedMem)).append(",");
        sb.append(getFormat(availMem)).append(",");
        sb.append(lowMem ? "yes" : "no");
        return sb.toString();
    }

    /**
     * Takes the text after ':' on "Hardware" lines of /proc/cpuinfo, URL-encodes it and caches it
     * in sCpuModel, so later calls return the cached value. When several such lines exist, the
     * last non-empty one wins. If none is found or reading fails, the cache becomes "" and the
     * file is not read again. The test pos > 1 requires some text before the colon.
     */
    public static String getCpuModel() {
        if (sCpuModel != null) {
            return sCpuModel;
        }

        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    int pos = line.indexOf(':');
                    if (pos > 1) {
                        String model = line.substring(pos + 1).trim();
                        if (!model.isEmpty()) {
                            sCpuModel = URLEncoder.encode(model);
                        }
                    }
                }
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "get cpu hardware failed: " + e.getMessage());
        } finally {
            FileUtils2.closeQuietly(in);
        }

        if (sCpuModel == null) {
            sCpuModel = "";
        }

        return sCpuModel;
    }

    /**
     * Reads the first line of this process's stat file, splits it on single spaces and adds the
     * fields at indexes 13 to 16, which in the Linux proc stat layout are utime, stime, cutime and
     * cstime in clock ticks. It returns -1 when the file is missing, unreadable or empty, or when
     * a field fails to parse.
     */
    public static long getCpuTime() {
        String pathToFd = "/proc/" + Process.myPid() + "/stat";
        File statFile = new File(pathToFd);
        if (statFile.exists()) {
            if (statFile.canRead()) {
                long cpu_time = -1;
                BufferedReader in = null;
                try {
                    in = new BufferedReader(new FileReader(statFile), 8192);
                    String line = in.readLine();
                    if (!TextUtils.isEmpty(line)) {
                        String[] cpu_arr = line.split(" ");
                        if (cpu_arr.length > 0) {
                            cpu_time = Long.parseLong(cpu_arr[13]) + Long.parseLong(cpu_arr[14]) + Long.parseLong(cpu_arr[15])
                                    + Long.parseLong(cpu_arr[16]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The reader is closed here after the try rather than in a finally block; this
                // still runs because every exception from the read is caught above.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return cpu_time;
            }
        }

        return -1;
    }

    /**
     * Returns the number of entries in this process's fd directory, or 0 when the path is not a
     * directory or cannot be listed.
     */
    public static int getFdCount() {
        final String pathToFd = "/proc/" + Process.myPid() + "/fd/";
        File fdFile = new File(pathToFd);
        if (!fdFile.isDirectory()) {
            return 0;
        }

        File[] fdFiles = fdFile.listFiles();
        if (fdFiles != null && fdFiles.length > 0) {
            return fdFiles.length;
        }

        return 0;
    }

    /**
     * Groups digits by thousands using the default locale's separator, then right-aligns the
     * result in a 15-character field. Example: 1234 becomes "1,234" preceded by 10 spaces.
     */
    private static String getFormat(long info) {
        DecimalFormat format = new DecimalFormat("#,###"); //设置格式
        String sss = format.format(info);
        return String.format("%15s", sss);
    }

    /**
     * get heap size (memory class) in MB, or -1 if unavailable
     */
    protected static int getHeapSize(Context context) {
        int heapSize = -1;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            heapSize = am.getMemoryClass();
        }

        return heapSize;
    }

    /**
     * Gives the memory class, large memory class, heap used and heap still available in MB,
     * comma-separated and each padded. It uses the same heap arithmetic as generateMemoryDetail.
     */
    public static String getJavaHeapInfo() {
        long maxHeapMem = Runtime.getRuntime().maxMemory() >> 20; // MBytes
        long totalHeapMem = Runtime.getRuntime().totalMemory() >> 20; // MBytes
        long freeHeapMem = Runtime.getRuntime().freeMemory() >> 20; // MBytes
        long usedHeapMem = totalHeapMem - freeHeapMem;
        long availHeapMem = maxHeapMem - usedHeapMem;

        Context context = ApplicationConfig.getAppContext();

        final StringBuilder sb = new StringBuilder();
        sb.append(getFormat(getHeapSize(context))).append(",").append(getFormat(getLargeHeapSize(context))).append(",")
                .append(getFormat(usedHeapMem)).append(",").append(getFormat(availHeapMem));
        return sb.toString();
    }

    /**
     * Always starts with the active Java thread count from ThreadStatisticUtil. When onlyCount is
     * false, the sorted thread names follow, one per line.
     */
    public static String getJavaThreadInfo(boolean onlyCount) {
        final int javaThreadCount = ThreadStatisticUtil.getActiveJavaThreadCount();

        final StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append("--------java thread count: ").append(javaThreadCount).append("\n");
        if (onlyCount) {
            return infoBuilder.toString();
        }

        infoBuilder.append("--------java thread names: ").append("\n")
                .append(ThreadStatisticUtil.dumpSortedJavaThreadNamesToString("\n"));
        return infoBuilder.toString();
    }

    /**
     * get large heap size (large memory class) in MB, or -1 if unavailable
     */
    protected static int getLargeHeapSize(Context context) {
        int largeHeapSize = -1;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            largeHeapSize = am.getLargeMemoryClass();
        }

        return largeHeapSize;
    }

    /**
     * Returns the text before the first space, which in a maps line is the "start-end" address
     * field. It returns null for null input, and also when no space appears after index 0, in
     * which case an error is logged.
     */
    private static String getMeminfoByLine(String line) {
        if (line == null) {
            return null;
        }

        int posBlank = line.indexOf(' ');

        String meminfo = null;
        if (posBlank > 0) {
            meminfo = line.substring(0, posBlank);
        } else {
            TVCommonLog.e(TAG, "wrong memory address");
        }

        return meminfo;
    }

    /**
     * Fills a fresh MemoryInfo from the activity service, with the same body as
     * getPhoneMemoryInfo; isMemoryLow is its only caller in this class.
     */
    protected static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        return memInfo;
    }

    /**
     * 从ActivityManager读取设备内存信息
     */
    protected static ActivityManager.MemoryInfo getPhoneMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        return memInfo;
    }

    /**
     * Gives the process vss size then peak, in MB, padded and comma-separated.
     */
    public static String getVssInfo() {
        long[] vsspair = TvProcessUtils.getVss(Process.myPid());
        long vssSize = vsspair[1] >> 10 >> 10; // MBytes
        long vssPeak = vsspair[0] >> 10 >> 10; // MBytes

        final StringBuilder sb = new StringBuilder();
        sb.append(getFormat(vssSize)).append(",").append(getFormat(vssPeak));
        return sb.toString();
    }

    /**
     * Copies this process's limits file line by line; with onlyFdInfo set, only the "Max open
     * files" row is kept. A read error is logged and the text read so far is returned.
     */
    public static String infoFromProcPidLimit(boolean onlyFdInfo) {
        final String pathToLimits = "/proc/" + Process.myPid() + "/limits";
        File limitsFile = new File(pathToLimits);

        final StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append("--------info from ").append(pathToLimits);

        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(limitsFile));
            String line;
            while ((line = in.readLine()) != null) {
                if (!onlyFdInfo) {
                    infoBuilder.append(line).append("\n");
                } else {
                    if (line.startsWith("Max open files")) {
                        infoBuilder.append(line).append("\n");
                    }
                }
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, e.getMessage());
        } finally {
            FileUtils2.closeQuietly(in);
        }

        return infoBuilder.toString();
    }

    /**
     * Sums every maps line's range into realTotal and groups the lines with fillinHashMap. It then
     * writes that total in bytes and MB, the grouped ranges with their own total, and the prefix
     * table. pathMapping is new on each call, but sPathMappingValueIndex is static, so "$" numbers
     * keep rising from one call to the next. The status, per-thread and fd sections are appended
     * afterwards, even when reading maps throws an IOException and the maps summary is skipped.
     */
    public static String infoFromProcPidMaps() {
        final String pathToMaps = "/proc/" + Process.myPid() + "/maps";
        File mapsFile = new File(pathToMaps);

        final StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append("--------info from ").append(pathToMaps).append(":\n");

        LinkedHashMap<String, String> info = new LinkedHashMap<>();
        LinkedHashMap<String, String> pathMapping = new LinkedHashMap<>();

        long realTotal = 0;

        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(mapsFile));
            String line;
            while ((line = in.readLine()) != null) {
                realTotal += calculateMemSizeByLine(line);
                fillinHashMap(info, pathMapping, line);
            }

            infoBuilder.append("--------calc mem by line :" + realTotal + " " + getFormat(realTotal >> 20) + "MB");
            infoBuilder.append("\n");
            infoBuilder.append(dumpHashMapInfo(info));
            infoBuilder.append(dumpPathMapping(pathMapping));
        } catch (IOException e) {
            TVCommonLog.e(TAG, e.getMessage());
        } finally {
            FileUtils2.closeQuietly(in);
        }


        infoBuilder.append("--------info from maps end").append("\n\n");
        infoBuilder.append("--------info from /proc/status").append("\n\n");

        //status
        infoBuilder.append(dumpStatusInfo());

        // tasks
        infoBuilder.append(infoFromProcPidTask(false)).append("\n\n");

        infoBuilder.append("--------info from /proc/fd").append("\n\n");
        infoBuilder.append(dumpFdInfo());

        return infoBuilder.toString();
    }

    /**
     * Counts the entries of this process's task directory as the thread count. Unless
     * threadCountOnly is set, it reads the first line of each task's stat file through a
     * 100-character buffer and keeps the text up to and including the first ')', which is the
     * thread id and its name in parentheses. A failed open is logged, leaves line empty, and that
     * thread is skipped.
     */
    public static String infoFromProcPidTask(boolean threadCountOnly) {
        final String pathToTasks = "/proc/" + Process.myPid() + "/task/";

        final StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append("--------info from ").append(pathToTasks);

        final File taskFile = new File(pathToTasks);
        if (!taskFile.isDirectory()) {
            return infoBuilder.append(pathToTasks).append(" is not a directory").toString();
        }

        File[] taskDirs = taskFile.listFiles();
        if (taskDirs == null) {
            return infoBuilder.append("taskParent.listFiles is null").toString();
        }

        int threadCount = taskDirs.length;
        infoBuilder.append("Thread count ").append(threadCount).append("\n");
        if (threadCountOnly) {
            return infoBuilder.toString();
        }

        for (File taskDir : taskDirs) {
            BufferedReader in = null;
            String line = "";
            try {
                in = new BufferedReader(new FileReader(taskDir.getPath() + "/stat"), 100);
                line = in.readLine();
            } catch (Exception e) {
                TVCommonLog.e(TAG, e.getMessage());
            } finally {
                FileUtils2.closeQuietly(in);
            }

            if (!line.isEmpty()) {
                try {
                    // When the line has no ')', indexOf gives -1, so substring(0, 0) adds only an
                    // empty line.
                    infoBuilder.append(line.substring(0, line.indexOf(')') + 1)).append("\n");
                } catch (Exception e) {
                    TVCommonLog.e(TAG, e.getMessage());
                }
            }
        }

        return infoBuilder.toString();
    }

    /**
     * A low-end device is one whose static device level is 2, the level on which the app leaves
     * out its costly features (previews, interactions, product lists).
     */
    public static boolean isLowPerformanceDevice() {
        return AndroidNDKSyncHelper.getDevLevelStatic() == 2;
    }

    /**
     * Returns true when the system reports low memory or when used memory divided by total exceeds
     * percent. percent is a fraction such as 0.75, not 75. Example: a total of 2048 MB and 400 MB
     * available give used 1648 and 1648 / 2048 ≈ 0.80, which exceeds 0.75.
     */
    public static boolean isMemoryLow(Context context, final float percent) {
        ActivityManager.MemoryInfo memInfo = getMemoryInfo(context);
        boolean lowMemory = memInfo.lowMemory;

        long totalMem = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalMem = memInfo.totalMem;
        }

        long usedMem = totalMem - memInfo.availMem;

        return lowMemory || usedMem * 1.0 / totalMem > percent;
    }

    /**
     * Replaces the directory part of path, the text before the last '/', with a "$n" token. A
     * prefix already in pathMapping reuses its token; a new prefix gets "$" plus the next static
     * index and is recorded. Example: with an empty map and index 0, "/system/lib/libc.so" becomes
     * "$0/libc.so", and a later "/system/lib/libm.so" becomes "$0/libm.so".
     */
    private static String reCreatekey(String path, LinkedHashMap<String, String> pathMapping) {
        final String PATH_MAPPING_VALUE_PREFIX = "$";
        int slashIndex = path.lastIndexOf('/');

        // leave paths with a very short directory prefix unchanged
        if (slashIndex > 2) {
            final String pathPrefix = path.substring(0, slashIndex);

            if (pathMapping.containsKey(pathPrefix)) {
                path = path.replace(pathPrefix, pathMapping.get(pathPrefix));
            } else {
                String newMappingValue = PATH_MAPPING_VALUE_PREFIX + sPathMappingValueIndex++;
                path = path.replace(pathPrefix, newMappingValue);
                pathMapping.put(pathPrefix, newMappingValue);
            }
        }

        return path;
    }

}
