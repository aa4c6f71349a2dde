/*
 * Collects facts about the device, processor, OS, screen, network and host app, plus a GUID kept
 * on disk. Most static getters compute a value once, store it in a static field, and return that
 * stored value on later calls. A sentinel such as -1, 0 or an empty string means the value has not
 * been found yet. Linux files under /proc and /sys are parsed directly. Identifiers, Wi-Fi details
 * and package lookups go through PrivacyFieldHelper and the monitor wrappers rather than calling
 * the platform directly. The network caches are skipped only while refreshNetworkState holds
 * networkCheckForced true, and instances keep the previous /proc/stat sample for getCpuUsage.
 */
package com.tencent.tads.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.IoUtils;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.tads.privacy.PrivacyFieldHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import jq.ColorParser;

/**
 * Process-wide static caches sit alongside per-instance sampling state. Creating an instance also
 * overwrites the static screen size fields for every caller.
 */
public class SystemInfo {
    /**
     * -1 means not read yet. getCpuMaxFreq stores 0 after a failure, so a failed read is never
     * retried.
     */
    private static long maxCpuFreq = -1L;
    /**
     * -1 until getCpuCoreCount runs. After that, whatever count was found (0 included) is kept.
     */
    private static int cpuCoreCount = -1;
    /**
     * -1 until getCpuType has picked a code. Every branch of that method stores a value, so the
     * decision is made once per process.
     */
    private static int cpuType = -1;
    /**
     * Public, and written by the constructor, setScreenSize and getScreenWidth. getScreenWidth
     * queries the display only while this is 0.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Empty until getCpuName reads a non-empty first line of /proc/cpuinfo. A failed or empty read
     * leaves it empty so the next call retries.
     */
    private static String cpuName = "";
    /**
     * Processor, features, hardware and architecture are filled together by parseCpuInfo. They
     * keep their initial values for any line it never matches.
     */
    public static String cpuProcessor = "N/A";
    public static String cpuFeatures = "";
    public static String cpuHardware = "";
    /**
     * Stores only the first digit of the "CPU architecture" value. 0 means unknown or not parsed
     * yet, and getCpuType reparses while it is 0.
     */
    public static int cpuArch;
    /**
     * Holds only a non-empty ID. An empty or null result is stored as "", which makes
     * getPrivateDeviceId ask PrivacyFieldHelper again on the next call.
     */
    private static String deviceId = null;
    /**
     * A single value for the whole process, not keyed by package. The first non-zero code found is
     * returned for every later package name.
     */
    private static int appVersionCode = 0;
    private static String appVersionName = null;
    /**
     * APK file modification time in seconds. 0 means not read yet or the lookup failed.
     */
    private static long apkModifiedTime;
    /**
     * Both directory prefixes end in "/", so a package name can be appended directly. They are set
     * in the static initializer.
     */
    private static final String dataDirPath;
    private static final String externalDirPath;
    public long cpuSample;
    public int sampleCount;
    public long sampleTotal;
    /**
     * Per-instance render size, 320x240 by default and changed only through setRenderSize.
     */
    public int renderWidth;
    public int renderHeight;
    // Busy and idle jiffies from the previous /proc/stat sample
    private long prevCpuTotal;
    private long prevCpuIdle;
    /**
     * 0 until getCpuGrade runs. Every branch of that method sets a positive grade, so the grade is
     * computed only once.
     */
    private static int cachedCpuGrade;
    /**
     * 0 until getCpuLevel runs. That method always sets a non-zero level, so it is computed only
     * once.
     */
    private static int cpuLevel;
    /**
     * Three states: -1 unknown, 0 not connected, 1 connected. The initial -1 makes
     * isNetworkAvailable report false until a real check has run.
     */
    private static int networkAvailable;
    /**
     * -1 until getNetworkType has stored a result. After that the cached value is returned unless
     * a refresh is forced.
     */
    private static int networkType;
    /**
     * True only inside refreshNetworkState. While it is set, both network getters ignore their
     * caches and query ConnectivityManager again.
     */
    private static boolean networkCheckForced;
    private static int channel;
    /**
     * A separate flag is needed because -1 is both the failure result and a value that may
     * legitimately be cached.
     */
    private static boolean channelLoaded;
    /**
     * 0 means unknown. Configuration also reports 0 when undefined, so a real 0 is looked up again
     * on every call.
     */
    private static int mcc;
    private static int mnc;

    /**
     * Sets the static screenWidth and screenHeight to 320x480. getScreenWidth and getScreenHeight
     * query the display only when the value is 0, so after construction they return these defaults
     * until setScreenSize changes them.
     */
    public SystemInfo() {
        screenWidth = 320;
        screenHeight = 480;
        this.cpuSample = 0L;
        this.sampleCount = 1;
        this.sampleTotal = 0L;
        this.renderWidth = 320;
        this.renderHeight = 240;
        this.prevCpuTotal = 0L;
        this.prevCpuIdle = 0L;
    }

    /**
     * Sizes a char buffer from the file's byte length and fills it with a single read call.
     * Returns null for an oversized file or any failure except a missing file, which is rethrown.
     */
    public static String readTextFile(File file) throws FileNotFoundException {
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(file));
            // The length is cast to int on the next line. Refusing anything above
            // Integer.MAX_VALUE stops that cast from producing a negative array size.
            if (file.length() > 2147483647L) {
                return null;
            }

            int length = (int)file.length();
            char[] buffer = new char[length];
            reader.read(buffer, 0, length);
            return new String(buffer);
        } catch (FileNotFoundException e) {
            // Rethrowing keeps "file missing" apart from other failures, which end in the null
            // return below.
            throw e;
        } catch (Throwable e) {
        } finally {
            IoUtils.closeQuietly(reader);
        }

        return null;
    }

    /**
     * Creates the file if needed and then truncates it (append is false), so the content replaces
     * any earlier text. Failures are swallowed. The parent directory is not created here; readGuid
     * and readExternalGuid create it as a side effect.
     */
    public static void writeTextFile(String path, String content) {
        FileWriter writer = null;

        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }

            writer = new FileWriter(file, false);
            writer.write(content);
            writer.flush();
        } catch (Throwable e) {
        } finally {
            IoUtils.closeQuietly(writer);
        }

    }

    /**
     * Reads "<dataDirPath><package>/guid". With a data directory of "/data" and package
     * com.example.app, that is "/data/data/com.example.app/guid". The directory is created if
     * missing. Returns "" for a null context, a missing file or any error, and never returns null.
     */
    public static String readGuid(Context context) {
        if (context == null) {
            return "";
        } else {
            String packageName = context.getPackageName();
            String guid = null;

            try {
                File dir = new File(dataDirPath + packageName + "/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File guidFile = new File(dataDirPath + packageName + "/" + "guid");
                if (guidFile.exists()) {
                    guid = readTextFile(guidFile);
                }
            } catch (Throwable e) {
            }

            return guid != null ? guid : "";
        }
    }

    /**
     * Same lookup under the external storage root. Unlike readGuid, it returns null for a null
     * context; otherwise it returns "" when nothing is found.
     */
    public static String readExternalGuid(Context context) {
        if (context == null) {
            return null;
        } else {
            String packageName = context.getPackageName();
            String guid = null;

            try {
                File dir = new File(externalDirPath + packageName + "/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File guidFile = new File(externalDirPath + packageName + "/" + "guid");
                if (guidFile.exists()) {
                    guid = readTextFile(guidFile);
                }
            } catch (Throwable e) {
            }

            return guid == null ? "" : guid;
        }
    }

    private static void writeInternalGuid(String packageName, String guid) {
        writeTextFile(dataDirPath + packageName + "/" + "guid", guid);
    }

    private static void writeExternalGuid(String packageName, String guid) {
        writeTextFile(externalDirPath + packageName + "/" + "guid", guid);
    }

    /**
     * Writes both copies. getGuid can then recover from the external copy if the internal one is
     * lost.
     */
    public static void saveGuid(Context context, String guid) {
        if (context != null) {
            String packageName = context.getPackageName();
            writeInternalGuid(packageName, guid);
            writeExternalGuid(packageName, guid);
        }
    }

    /**
     * Tries the internal copy first and falls back to the external one. A found external GUID is
     * copied back to internal storage so the next call reads it locally. The literal "guiderror"
     * is reported as "", the same as no GUID.
     */
    public static String getGuid(Context context) {
        if (context == null) {
            return "";
        } else {
            String packageName = context.getPackageName();
            String guid = readGuid(context);
            if (TextUtils.isEmpty(guid)) {
                guid = readExternalGuid(context);
                if (!TextUtils.isEmpty(guid)) {
                    writeInternalGuid(packageName, guid);
                }
            }

            return guid != null && !guid.equals("guiderror") ? guid : "";
        }
    }

    /**
     * Counts the entries in /sys/devices/system/cpu/ that CpuDirFilter accepts. A null listing or
     * an exception counts as 1 core, and the result is cached, including 0 if the filter accepts
     * nothing.
     */
    public static int getCpuCoreCount() {
        if (cpuCoreCount != -1) {
            return cpuCoreCount;
        } else {
            try {
                File cpuDir = new File("/sys/devices/system/cpu/");
                File[] cpuFiles = cpuDir.listFiles(new CpuDirFilter());
                if (cpuFiles == null) {
                    cpuCoreCount = 1;
                } else {
                    cpuCoreCount = cpuFiles.length;
                }
            } catch (Exception e) {
                AdLogger.error("VcSystemInfo", e);
                cpuCoreCount = 1;
            }

            return cpuCoreCount;
        }
    }

    /**
     * Reads cpu0's scaling_cur_freq in kHz on every call, without caching, and returns MHz. For
     * example, "1804800" becomes 1804. Any failure or empty file yields 0.
     */
    public static long getCurrentCpuFreq() {
        InputStreamReader inputReader = null;
        BufferedReader reader = null;
        long freq = 0L;

        try {
            inputReader = new InputStreamReader(new FileInputStream("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"), "UTF-8");
            reader = new BufferedReader(inputReader);
            String line = reader.readLine();
            if (line == null) {
                return freq / 1000L;
            }

            line = line.trim();
            if (line != null && line.length() > 0) {
                freq = Long.parseLong(line);
            }
        } catch (FileNotFoundException e) {
            AdLogger.error("VcSystemInfo", e);
        } catch (IOException e) {
            AdLogger.error("VcSystemInfo", e);
        } catch (Throwable e) {
        } finally {
            IoUtils.closeQuietly(inputReader);
            IoUtils.closeQuietly(reader);
        }

        return freq / 1000L;
    }

    public static String getDeviceModel() {
        return PrivacyFieldHelper.getModel();
    }

    /**
     * Joins the manufacturer and model with an underscore, so "Acme" and "X1" give "Acme_X1".
     */
    public static String getManufacturerModel() {
        return Build.MANUFACTURER + "_" + PrivacyFieldHelper.getModel();
    }

    /**
     * Parses /proc/cpuinfo while cpuHardware is empty. A device without a "Hardware" line
     * therefore triggers a reparse on every call.
     */
    public static String getHardware() {
        if (TextUtils.isEmpty(cpuHardware)) {
            parseCpuInfo();
        }

        return cpuHardware;
    }

    /**
     * Chooses a cached code: 1 for an x86 ABI, 2 for mips, 3 for the listed models or architecture
     * 5, 4 for an ARMv6 processor, a features line without "neon", or architecture 6, 6 for
     * architecture 7, 50 for architectures 8 to 10, and 0 otherwise. For example, an ARM ABI with
     * "neon" in Features and architecture 7 gives 6.
     */
    public static int getCpuType() {
        if (cpuType != -1) {
            return cpuType;
        } else {
            String abi = Build.CPU_ABI;
            if (!abi.contains("x86") && !abi.contains("X86")) {
                if (!abi.contains("mips") && !abi.contains("Mips")) {
                    // cpuinfo is parsed only when no architecture has been stored. The same parse
                    // also fills cpuProcessor and cpuFeatures for the checks below.
                    if (cpuArch == 0) {
                        parseCpuInfo();
                    }

                    // These device models are forced to 3 before any cpuinfo value is checked.
                    if (getDeviceModel().equals("XT882") || getDeviceModel().equals("ME860") || getDeviceModel().equals("MB860") || getDeviceModel().equals("Lenovo P70") || getDeviceModel().equals("Lenovo A60") || getDeviceModel().equals("Lenovo A366t")) {
                        cpuType = 3;
                        return cpuType;
                    }

                    // An empty Features string skips the neon test and falls through to the
                    // architecture switch.
                    if (TextUtils.isEmpty(cpuProcessor) || !cpuProcessor.contains("ARMv6")) {
                        if (!TextUtils.isEmpty(cpuFeatures) && !cpuFeatures.contains("neon")) {
                            cpuType = 4;
                            return cpuType;
                        }

                        switch (cpuArch) {
                            case 5:
                                cpuType = 3;
                                break;
                            case 6:
                                cpuType = 4;
                                break;
                            case 7:
                                cpuType = 6;
                                break;
                            case 8:
                            case 9:
                            case 10:
                                cpuType = 50;
                                break;
                            default:
                                cpuType = 0;
                        }

                        return cpuType;
                    }

                    cpuType = 4;
                    return cpuType;
                }

                cpuType = 2;
                return cpuType;
            }

            cpuType = 1;
            return cpuType;
        }
    }

    /**
     * Returns the text after the first colon-plus-whitespace on line one of /proc/cpuinfo.
     * "Processor\t: ARMv7 Processor rev 0 (v7l)" gives "ARMv7 Processor rev 0 (v7l)". An empty
     * file returns "" without caching. A line lacking that separator makes parts[1] throw, and the
     * method returns "UnKnow".
     */
    public static String getCpuName() {
        InputStreamReader inputReader = null;
        BufferedReader reader = null;
        String name = "";

        try {
            if (!TextUtils.isEmpty(cpuName)) {
                return cpuName;
            }

            inputReader = new InputStreamReader(new FileInputStream("/proc/cpuinfo"), "UTF-8");
            reader = new BufferedReader(inputReader);
            String line = reader.readLine();
            if (line == null) {
                return name;
            }

            String[] parts = line.split(":\\s+", 2);
            cpuName = parts[1];
            name = parts[1];
            return name;
        } catch (FileNotFoundException e) {
            AdLogger.error("VcSystemInfo", e);
        } catch (Throwable e) {
            AdLogger.error("VcSystemInfo", e);
        } finally {
            IoUtils.closeQuietly(inputReader);
            IoUtils.closeQuietly(reader);
        }

        return "UnKnow";
    }

    public static String getMobileModel() {
        // The value comes from PrivacyFieldHelper.getSubscriberId, not from a model field.
        return PrivacyFieldHelper.getSubscriberId();
    }

    public static String getSerialNumber() {
        // Returns PrivacyFieldHelper.getAndroidId unchanged.
        return PrivacyFieldHelper.getAndroidId();
    }

    public static String getBuildIdentifier() {
        // Returns PrivacyFieldHelper.getMac unchanged. getSystemSerial returns the same value.
        return PrivacyFieldHelper.getMac();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Starts from getSdkLevel, then overrides it from the release string's first and third
     * characters for 2.3 and 4.0–4.4. "4.2.2" gives 17 and "2.3.7" gives 9. A string shorter than
     * 3 characters, such as "10", keeps the SDK-based value. A non-digit at either position throws
     * NumberFormatException, which is swallowed, and the SDK value is kept.
     */
    public static int getAndroidVersionNumber() {
        String version = getOsVersion();
        int level = getSdkLevel();
        if (version.length() >= 3) {
            try {
                int major = Integer.parseInt(version.substring(0, 1));
                int minor = Integer.parseInt(version.substring(2, 3));
                if (major == 2) {
                    if (minor == 3) {
                        level = 9;
                    }
                } else if (major == 4) {
                    switch (minor) {
                        case 0:
                            level = 14;
                            break;
                        case 1:
                            level = 16;
                            break;
                        case 2:
                            level = 17;
                            break;
                        case 3:
                            level = 18;
                            break;
                        case 4:
                            level = 19;
                    }
                }
            } catch (Exception e) {
            }
        }

        return level;
    }

    /**
     * Buckets SDK_INT: 9–10 give 9, 14–15 give 14, 16, 17 and 18 map to themselves, 19–20 give 19,
     * and 21–22 give 21. Every other level, including 23 and later, gives 0.
     */
    public static int getSdkLevel() {
        int level;
        switch (Build.VERSION.SDK_INT) {
            case 9:
            case 10:
                level = 9;
                break;
            case 14:
            case 15:
                level = 14;
                break;
            case 16:
                level = 16;
                break;
            case 17:
                level = 17;
                break;
            case 18:
                level = 18;
                break;
            case 19:
            case 20:
                level = 19;
                break;
            case 21:
            case 22:
                level = 21;
                break;
            default:
                level = 0;
        }

        return level;
    }

    public static String getOsBuildIncremental() {
        return Build.VERSION.INCREMENTAL;
    }

    /**
     * An instance method that writes static fields, so the size is shared by all instances and the
     * static getters.
     */
    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void setRenderSize(int width, int height) {
        this.renderWidth = width;
        this.renderHeight = height;
    }

    /**
     * Reads DisplayMetrics.widthPixels only while the cached width is 0. A null context returns 0
     * and leaves the cache alone. A failed lookup stores 0, so it is retried next time.
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        } else {
            if (screenWidth == 0) {
                try {
                    screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                } catch (Throwable e) {
                    screenWidth = 0;
                }
            }

            return screenWidth;
        }
    }

    /**
     * Mirrors getScreenWidth using heightPixels, with the same rules for 0 and null.
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        } else {
            if (screenHeight == 0) {
                try {
                    screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                } catch (Throwable e) {
                    screenHeight = 0;
                }
            }

            return screenHeight;
        }
    }

    /**
     * Splitting the first /proc/stat line on single spaces leaves an empty token after "cpu".
     * Index 5 is idle, and busy is user+nice+system+iowait+irq+softirq (indices 2,3,4,6,7,8). The
     * percentage compares this sample with the previous one. For example, busy 1000→1300 and idle
     * 3000→3700 give 300/1000, which is 30.
     */
    public float getCpuUsage() {
        RandomAccessFile file = null;

        try {
            file = new RandomAccessFile("/proc/stat", "r");
            String line = file.readLine();
            String[] fields = line.split(" ");
            long idle = Long.parseLong(fields[5]);
            long busy = Long.parseLong(fields[2]) + Long.parseLong(fields[3]) + Long.parseLong(fields[4]) + Long.parseLong(fields[6]) + Long.parseLong(fields[7]) + Long.parseLong(fields[8]);
            long lastBusy = this.prevCpuTotal;
            long lastIdle = this.prevCpuIdle;
            // The ratio is worked out in long arithmetic and truncated before becoming a float. If
            // both totals are unchanged, the zero divisor throws ArithmeticException; the catch
            // below then returns 0 and keeps the old baseline.
            float usage = (float)((int)(100L * (busy - lastBusy) / (idle + busy - (lastIdle + lastBusy))));
            // The first call has no baseline, so it only records one and reports 0 rather than
            // usage since boot.
            if (lastBusy == 0L || lastIdle == 0L) {
                this.prevCpuTotal = busy;
                this.prevCpuIdle = idle;
                return 0.0F;
            }

            this.prevCpuTotal = busy;
            this.prevCpuIdle = idle;
            return usage;
        } catch (Throwable e) {
        } finally {
            IoUtils.closeQuietly(file);
        }

        return 0.0F;
    }

    // Field 4 of a whitespace-split /proc/stat cpu line is the idle time
    public static long parseIdleTime(String[] fields) {
        long idle = -1L;

        try {
            idle = Long.parseLong(fields[4]);
        } catch (Throwable e) {
            idle = -1L;
        }

        return idle;
    }

    /**
     * Adds every field from index 1 on except index 4 (idle), so iowait, irq and later columns
     * count as busy. ["cpu","10","2","5","80","3"] gives 20. Any non-numeric field makes the
     * result -1.
     */
    public static long sumCpuTimes(String[] fields) {
        long sum = 0L;

        for(int index = 1; index < fields.length; ++index) {
            if (4 != index) {
                try {
                    sum += Long.parseLong(fields[index]);
                } catch (Throwable e) {
                    sum = -1L;
                    break;
                }
            }
        }

        return sum;
    }

    /**
     * Captures one raw /proc/stat line, or null on failure. Two such lines taken some time apart
     * are meant for getCpuUsageBetween.
     */
    public static String getCpuStatLine() {
        String line = null;
        RandomAccessFile file = null;

        try {
            file = new RandomAccessFile("/proc/stat", "r");
            line = file.readLine();
        } catch (Throwable e) {
        }

        IoUtils.closeQuietly(file);
        return line;
    }

    /**
     * Whitespace-splits both lines and returns the busy share of the elapsed jiffies as a
     * truncated percentage. "cpu 100 0 50 800 50" gives idle 800 and busy 200. "cpu 150 0 60 900
     * 90" gives idle 900 and busy 300. That is 100 of 200 elapsed, so the result is 50.
     */
    public static int getCpuUsageBetween(String firstLine, String secondLine) {
        if (!TextUtils.isEmpty(firstLine) && !TextUtils.isEmpty(secondLine)) {
            float usage = -1.0F;

            try {
                String firstTrimmed = firstLine.trim();
                String[] firstFields = firstTrimmed.split("\\s+");
                long firstIdle = parseIdleTime(firstFields);
                long firstBusy = sumCpuTimes(firstFields);
                String secondTrimmed = secondLine.trim();
                String[] secondFields = secondTrimmed.split("\\s+");
                long secondIdle = parseIdleTime(secondFields);
                long secondBusy = sumCpuTimes(secondFields);
                // Rejects parse failures (-1), a total that did not grow (which would divide by
                // zero or go negative), and a busy count that went down. The result then stays -1.
                if (firstIdle >= 0L && firstBusy >= 0L && secondIdle >= 0L && secondBusy >= 0L && secondIdle + secondBusy > firstIdle + firstBusy && secondBusy >= firstBusy) {
                    usage = (float)(secondBusy - firstBusy) / (float)(secondIdle + secondBusy - (firstIdle + firstBusy)) * 100.0F;
                }
            } catch (Throwable e) {
            }

            return (int)usage;
        } else {
            return -1;
        }
    }

    /**
     * Reads the connected network's BSSID through the LocationMonitor and NetworkMonitor wrappers.
     * Returns "" for a null context, no connection info, or any exception.
     */
    public static String getBssid(Context context) {
        if (context == null) {
            return "";
        } else {
            try {
                WifiInfo wifiInfo = LocationMonitor.getConnectionInfo((WifiManager)context.getSystemService("wifi"));
                if (wifiInfo != null) {
                    return NetworkMonitor.getBSSID(wifiInfo);
                }
            } catch (Throwable e) {
            }

            return "";
        }
    }

    /**
     * Combines core count, current MHz and total memory MB into a grade that is cached once set. 1
     * core gives 9 above 1000 MHz, else 6. 2 cores give 11 below 1400 MHz, otherwise 13 under 700
     * MB and 15 from 700 MB up. 4 cores give 14, 19 or 21 at the 700 and 1400 MB limits. 5 or more
     * cores give 23 or 26 at 1400 MB.
     */
    public static int getCpuGrade() {
        if (cachedCpuGrade > 0) {
            return cachedCpuGrade;
        } else {
            cachedCpuGrade = 11;
            int coreCount = getCpuCoreCount();
            // This is the getCurrentCpuFreq result, in MHz.
            long freq = getCurrentCpuFreq();
            int memoryMb = getTotalMemoryMb();
            // This type-based grade of 1 survives only when the core count matches none of the
            // branches below, such as 3 or 0. Otherwise it is overwritten.
            if (getCpuType() >= 6) {
                cachedCpuGrade = 1;
            }

            if (coreCount == 1) {
                if (freq > 1000L) {
                    cachedCpuGrade = 9;
                } else {
                    cachedCpuGrade = 6;
                }
            } else if (coreCount == 2) {
                if (freq >= 1400L) {
                    if (memoryMb < 700) {
                        cachedCpuGrade = 13;
                    } else {
                        cachedCpuGrade = 15;
                    }
                } else {
                    cachedCpuGrade = 11;
                }
            } else if (coreCount == 4) {
                if (memoryMb < 700) {
                    cachedCpuGrade = 14;
                } else if (memoryMb < 1400) {
                    cachedCpuGrade = 19;
                } else {
                    cachedCpuGrade = 21;
                }
            } else if (coreCount >= 5) {
                if (memoryMb < 1400) {
                    cachedCpuGrade = 23;
                } else {
                    cachedCpuGrade = 26;
                }
            }

            return cachedCpuGrade;
        }
    }

    /**
     * Uses reflection on android.hardware.Camera. Each back-facing camera adds 1 and each
     * front-facing camera adds 2, so one back camera plus one front camera gives 3, and two back
     * cameras give 2. An exception partway through returns the sum gathered so far.
     */
    public int getCameraCount() {
        int count = 0;

        try {
            Class<?> cameraClass = Class.forName("android.hardware.Camera");
            Class<?> cameraInfoClass = Class.forName("android.hardware.Camera$CameraInfo");
            Method method = cameraClass.getMethod("getNumberOfCameras");
            if (method == null) {
                return 0;
            }

            // getNumberOfCameras is static, so it is invoked with a null receiver. The boxed
            // result is parsed from its string form.
            Object result = ReflectMonitor.invoke(method, null);
            int cameraCount = Integer.parseInt(result.toString());
            if (cameraCount < 1) {
                return 0;
            }

            method = cameraClass.getMethod("getCameraInfo", Integer.TYPE, cameraInfoClass);
            if (method == null) {
                return 0;
            }

            // A single CameraInfo object is reused: each getCameraInfo call refills it before
            // facing is compared with the class constants.
            Object cameraInfo = cameraInfoClass.newInstance();
            Field facingField = cameraInfo.getClass().getField("facing");
            Field backField = cameraInfo.getClass().getField("CAMERA_FACING_BACK");
            Field frontField = cameraInfo.getClass().getField("CAMERA_FACING_FRONT");
            if (facingField == null || backField == null || frontField == null) {
                return 0;
            }

            for(int index = 0; index < cameraCount; ++index) {
                ReflectMonitor.invoke(method, null, new Object[]{index, cameraInfo});
                if (facingField.getInt(cameraInfo) == backField.getInt(cameraInfo)) {
                    count += 1;
                } else if (facingField.getInt(cameraInfo) == frontField.getInt(cameraInfo)) {
                    count += 2;
                }
            }
        } catch (Exception e) {
        }

        return count;
    }

    /**
     * Maps release-string characters at positions 0, 2 and 4 to a code, with 200 as the fallback.
     * "2.3.6" gives 109, "2.2.1" gives 108, "5.0" gives 115, and "4.4.2" gives 200. "10" gives 200
     * because a missing minor character is 0. The string must be non-empty, since charAt(0) is
     * called unguarded.
     */
    public int getOsReleaseCode() {
        String release = Build.VERSION.RELEASE;
        char major = release.charAt(0);
        char minor = 0;
        if (release.length() >= 3) {
            minor = release.charAt(2);
        }
        char patch = 0;
        if (release.length() >= 5) {
            patch = release.charAt(4);
        }

        int code = 200;
        switch (major) {
            case '0':
            default:
                break;
            case '1':
                if (minor == '1') {
                    code = 101;
                } else if (minor == '5') {
                    code = 102;
                } else if (minor == '6') {
                    code = 103;
                } else {
                    code = 200;
                }
                break;
            case '2':
                if (minor == '0') {
                    if (patch == '1') {
                        code = 105;
                    } else {
                        code = 104;
                    }
                } else if (minor == '1') {
                    code = 106;
                } else if (minor == '2') {
                    if (patch == '1') {
                        code = 108;
                    } else {
                        code = 107;
                    }
                } else if (minor == '3' && patch >= '0' && patch <= '9') {
                    code = 109;
                } else {
                    code = 200;
                }
                break;
            case '3':
                if (minor == '0') {
                    code = 110;
                } else if (minor == '1') {
                    code = 111;
                } else if (minor == '2') {
                    code = 112;
                } else {
                    code = 200;
                }
                break;
            case '4':
                if (minor == '0') {
                    code = 113;
                } else if (minor == '1') {
                    code = 114;
                } else {
                    code = 200;
                }
                break;
            case '5':
                if (minor == '0') {
                    code = 115;
                } else {
                    code = 200;
                }
        }

        return code;
    }

    /**
     * Groups Android telephony subtypes: GPRS, EDGE, CDMA, 1xRTT and iDEN give 2; UMTS, the EVDO
     * variants, HSDPA, HSUPA, HSPA, eHRPD and HSPA+ give 3; LTE (13) gives 4; NR (20) gives 7. Any
     * other subtype gives 0.
     */
    private static int mapNetworkSubtype(int subtype) {
        int kind;
        switch (subtype) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                kind = 2;
                break;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                kind = 3;
                break;
            case 13:
                kind = 4;
                break;
            case 20:
                kind = 7;
                break;
            default:
                kind = 0;
        }

        return kind;
    }

    /**
     * Returns the cached code unless a refresh is forced. Otherwise, a mobile connection gives 2,
     * or 3 when its extra info is non-null and not "cmnet" (case-insensitive); Wi-Fi gives 1; any
     * other type gives 4. A null context caches 0. A missing manager or no active network returns
     * the old value unchanged, which may still be -1.
     */
    public static int getNetworkType(Context context) throws Throwable {
        if (!networkCheckForced && networkType != -1) {
            return networkType;
        } else if (context == null) {
            networkType = 0;
            return networkType;
        } else {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
                if (connectivityManager == null) {
                    return networkType;
                }

                NetworkInfo networkInfo = ColorParser.getActiveNetworkInfo(connectivityManager);
                if (networkInfo == null) {
                    return networkType;
                }

                int type = NetworkMonitor.getType(networkInfo);
                switch (type) {
                    case 0:
                        networkType = 2;
                        if (NetworkMonitor.netGetExInfo(networkInfo) != null && !"cmnet".equalsIgnoreCase(NetworkMonitor.netGetExInfo(networkInfo))) {
                            networkType = 3;
                        }
                        break;
                    case 1:
                        networkType = 1;
                        break;
                    default:
                        networkType = 4;
                }
            } catch (Exception e) {
            }

            return networkType;
        }
    }

    /**
     * Reads the current SSID through the monitor wrappers. Returns "" for a null context, missing
     * info or any exception.
     */
    public static String getWifiSsid(Context context) {
        if (context == null) {
            return "";
        } else {
            try {
                WifiInfo wifiInfo = LocationMonitor.getConnectionInfo((WifiManager)context.getSystemService("wifi"));
                if (wifiInfo != null) {
                    return NetworkMonitor.getSSID(wifiInfo);
                }
            } catch (Throwable e) {
            }

            return "";
        }
    }

    /**
     * On SDK 14 and later, returns WifiManager.calculateSignalLevel over 101 levels, giving 0 to
     * 100. Earlier SDKs use a linear scale from -100 dBm (0) to -55 dBm (100). For example, -70
     * dBm gives 30*100/45, which is 66.
     */
    public static int getWifiSignalLevel(Context context) {
        if (context == null) {
            return 0;
        } else {
            WifiInfo wifiInfo = null;

            try {
                WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
                wifiInfo = LocationMonitor.getConnectionInfo(wifiManager);
            } catch (Throwable e) {
                return 0;
            }

            if (wifiInfo == null) {
                return 0;
            } else {
                int rssi = wifiInfo.getRssi();
                if (Build.VERSION.SDK_INT >= 14) {
                    return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 101);
                } else if (rssi <= -100) {
                    return 0;
                } else if (rssi >= -55) {
                    return 100;
                } else {
                    float offset = (float)(rssi + 100);
                    return (int)(offset * 100 / 45);
                }
            }
        }
    }

    /**
     * Reads the first line of the app asset channel.ini and parses the text after the first "="
     * once the line contains "CHANNEL=". "CHANNEL= 123" gives 123. Any failure gives -1, and that
     * result is cached as well. Only a null context returns without setting channelLoaded.
     */
    public static int getChannel(Context context) {
        if (channelLoaded) {
            return channel;
        } else if (context == null) {
            return -1;
        } else {
            int channelId = -1;
            InputStream stream = null;
            BufferedReader reader = null;

            try {
                stream = context.getApplicationContext().getAssets().open("channel.ini");
                reader = new BufferedReader(new InputStreamReader(stream));
                String line = reader.readLine();
                if (!TextUtils.isEmpty(line) && line.contains("CHANNEL=")) {
                    line = line.substring(line.indexOf("=") + 1);
                    if (!TextUtils.isEmpty(line)) {
                        channelId = Integer.parseInt(line.trim());
                    }
                }
            } catch (Throwable e) {
                channelId = -1;
            } finally {
                IoUtils.closeQuietly((Closeable)stream);
                IoUtils.closeQuietly(reader);
            }

            channel = channelId;
            channelLoaded = true;
            return channelId;
        }
    }

    /**
     * Cached once non-zero. Returns 0 for a null context or a failed lookup.
     */
    public static int getMcc(Context context) {
        if (mcc != 0) {
            return mcc;
        } else if (context == null) {
            return 0;
        } else {
            try {
                Configuration configuration = context.getResources().getConfiguration();
                if (configuration != null) {
                    mcc = configuration.mcc;
                }

                return mcc;
            } catch (Throwable e) {
                return 0;
            }
        }
    }

    /**
     * Same caching as getMcc, applied to Configuration.mnc.
     */
    public static int getMnc(Context context) {
        if (mnc != 0) {
            return mnc;
        } else if (context == null) {
            return 0;
        } else {
            try {
                Configuration configuration = context.getResources().getConfiguration();
                if (configuration != null) {
                    mnc = configuration.mnc;
                }

                return mnc;
            } catch (Throwable e) {
                return 0;
            }
        }
    }

    /**
     * Returns -1 for a null context and 0 if TrafficStats cannot be loaded by the context's class
     * loader. Otherwise it returns the platform total of bytes received since boot, which is
     * uncached and can itself be -1 where unsupported.
     */
    public static long getTotalRxBytes(Context context) {
        if (context == null) {
            return -1L;
        } else {
            long rxBytes = 0L;

            try {
                context.getClassLoader().loadClass("android.net.TrafficStats");
            } catch (Throwable e) {
                return rxBytes;
            }

            rxBytes = TrafficStats.getTotalRxBytes();
            return rxBytes;
        }
    }

    /**
     * Uses the cached state unless a refresh is forced. A null context also uses the cache, so an
     * unknown (-1) state reads as false. Only an active network that is available and CONNECTED
     * sets 1.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (!networkCheckForced && networkAvailable != -1 || context == null)
            return networkAvailable == 1;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService("connectivity");
            if (connectivityManager == null) {
                networkAvailable = 0;
                return networkAvailable == 1;
            }

            // The labelled block handles an active network that is available but not CONNECTED.
            // Breaking out of it reaches the assignment of 0 below.
            label171: {
                NetworkInfo networkInfo = ColorParser.getActiveNetworkInfo(connectivityManager);
                if (networkInfo != null && networkInfo.isAvailable()) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        networkAvailable = 1;
                        return networkAvailable == 1;
                    }
                    break label171;
                }

                networkAvailable = 0;
                return networkAvailable == 1;
            }

            // An exception thrown before this point leaves networkAvailable at its previous value.
            networkAvailable = 0;
        } catch (Exception e) {
        }

        return networkAvailable == 1;
    }

    /**
     * Raises the force flag so both getters bypass their caches and store fresh values, then
     * lowers it so later calls read those caches again.
     */
    public static void refreshNetworkState(Context context) throws Throwable {
        networkCheckForced = true;
        isNetworkAvailable(context);
        getNetworkType(context);
        networkCheckForced = false;
    }

    /**
     * Reports true for a null context, no manager, or no active network. It also reports true for
     * the mobile types 0 and 2–5 (mobile, MMS, SUPL, DUN, HIPRI) and false for any other type.
     * Nothing is cached.
     */
    public static boolean isMobileNetwork(Context context) {
        if (context == null) {
            return true;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            if (connectivityManager != null) {
                NetworkInfo networkInfo = ColorParser.getActiveNetworkInfo(connectivityManager);
                if (networkInfo != null) {
                    int type = NetworkMonitor.getType(networkInfo);
                    switch (type) {
                        case 0:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            break;
                        default:
                            return false;
                    }
                }
            }

            return true;
        }
    }

    /**
     * Uses reflection on MediaCodecList to walk every codec's supported types, and stops at the
     * first case-insensitive MIME match such as "video/avc". Any failure returns false.
     */
    public static boolean supportsCodec(String mimeType) {
        boolean supported = false;

        try {
            Class<?> codecListClass = Class.forName("android.media.MediaCodecList");
            Method getCodecCount = codecListClass.getDeclaredMethod("getCodecCount");
            Method getCodecInfoAt = codecListClass.getDeclaredMethod("getCodecInfoAt", Integer.TYPE);
            Class<?> codecInfoClass = Class.forName("android.media.MediaCodecInfo");
            Method getSupportedTypes = codecInfoClass.getDeclaredMethod("getSupportedTypes");
            int index = 0;
            int codecCount = (Integer)ReflectMonitor.invoke(getCodecCount, null);

            while(index < codecCount && !supported) {
                Object codecInfo = ReflectMonitor.invoke(getCodecInfoAt, null, new Object[]{index});
                String[] types = (String[])ReflectMonitor.invoke(getSupportedTypes, codecInfo);

                for(String type : types) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        supported = true;
                        break;
                    }
                }

                ++index;
            }
        } catch (Throwable e) {
        }

        return supported;
    }

    /**
     * Prints the stack trace into an in-memory stream and converts it with the platform default
     * charset. A null throwable returns null.
     */
    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return null;
        } else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            try {
                PrintStream printStream = new PrintStream(stream);
                throwable.printStackTrace(printStream);
            } catch (Throwable e) {
            } finally {
                IoUtils.closeQuietly(stream);
            }

            return stream.toString();
        }
    }

    /**
     * Uses the installed APK file's lastModified, in seconds. A success is cached. A failed lookup
     * returns 0 uncached, and a null context always returns 0.
     */
    public static long getApkModifiedTime(Context context) {
        if (context == null) {
            return 0L;
        } else if (apkModifiedTime != 0L) {
            return apkModifiedTime;
        } else {
            PackageManager packageManager = context.getPackageManager();

            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                String sourceDir = applicationInfo.sourceDir;
                apkModifiedTime = (new File(sourceDir)).lastModified() / 1000L;
                return apkModifiedTime;
            } catch (Throwable e) {
                return 0L;
            }
        }
    }

    public static String getSystemSerial(Context context) {
        return PrivacyFieldHelper.getMac();
    }

    /**
     * Returns 1 when the active network's type name equals "wifi" ignoring case, 2 for any other
     * active network, and 0 for no context, no manager or no active network.
     */
    public static int getNetworkKind(Context context) {
        if (context == null) {
            return 0;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            if (connectivityManager == null) {
                return 0;
            } else {
                NetworkInfo networkInfo = ColorParser.getActiveNetworkInfo(connectivityManager);
                if (networkInfo == null) {
                    return 0;
                } else {
                    String typeName = NetworkMonitor.getTypeName(networkInfo);
                    return !"wifi".equalsIgnoreCase(typeName) ? 2 : 1;
                }
            }
        }
    }

    /**
     * Works only on a connected active network. Mobile maps its subtype through mapNetworkSubtype,
     * Wi-Fi gives 1, type 9 (Ethernet) gives 8, and anything else or any failure gives 0. The
     * result is recomputed on every call.
     */
    public static int getMobileNetworkType(Context context) {
        if (context == null) {
            return 0;
        } else {
            int kind = 0;

            try {
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = ColorParser.getActiveNetworkInfo(connectivityManager);
                    if (networkInfo == null) {
                        return kind;
                    }

                    if (!networkInfo.isConnected()) {
                        return kind;
                    }

                    switch (NetworkMonitor.getType(networkInfo)) {
                        case 0:
                            kind = mapNetworkSubtype(NetworkMonitor.getSubtype(networkInfo));
                            break;
                        case 1:
                            kind = 1;
                            break;
                        case 9:
                            kind = 8;
                    }
                }
            } catch (Throwable e) {
            }

            return kind;
        }
    }

    /**
     * Only a non-empty ID acts as a cache hit. A null from PrivacyFieldHelper is stored as "", so
     * it is looked up again next time.
     */
    public static String getPrivateDeviceId(Context context) {
        if (!TextUtils.isEmpty(deviceId))
            return deviceId;

        if (context == null)
            return "";

        try {
            deviceId = PrivacyFieldHelper.getDeviceId();
            if (deviceId == null)
                deviceId = "";
            return deviceId;
        } catch (Throwable throwable) {
            AdLogger.error("VcSystemInfo", throwable);
            return "";
        }
    }

    /**
     * Looks up any package's display label. Returns "" for a null context or if the package is not
     * found.
     */
    public static String getAppLabel(Context context, String packageName) {
        if (context == null)
            return "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (Throwable throwable) {
            return "";
        }
    }

    /**
     * Caches the host app's versionName once it is non-empty. A null versionName is returned as ""
     * and retried on the next call.
     */
    public static String getAppVersionName(Context context) {
        if (!TextUtils.isEmpty(appVersionName))
            return appVersionName;

        String versionName = "";
        if (context == null)
            return "";

        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = InstalledAppListMonitor.getPackageInfo(packageManager, packageName, 0);
            appVersionName = packageInfo.versionName;
            if (appVersionName != null)
                versionName = appVersionName;
        } catch (Throwable throwable) {
        }
        return versionName;
    }

    /**
     * The version code of the app itself; 0 before the SDK has a context.
     */
    public static int getVersionCode() {
        Context context = AdCoreUtils.CONTEXT;
        return context == null ? 0 : getAppVersionCode(context, context.getPackageName());
    }

    /**
     * The first non-zero code is cached for the process and returned for every later packageName,
     * whatever its value. A failure returns 0 uncached.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        if (appVersionCode != 0)
            return appVersionCode;

        if (context == null)
            return 0;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = InstalledAppListMonitor.getPackageInfo(packageManager, packageName, 0);
            appVersionCode = packageInfo.versionCode;
            return appVersionCode;
        } catch (Throwable throwable) {
            return 0;
        }
    }

    /**
     * Parses the number on the first /proc/meminfo line, in kB, and converts it to MB. "MemTotal:
     * 3891234 kB" gives 3800. Any error gives 0. The file is read again on every call.
     */
    public static int getTotalMemoryMb() {
        int memory = 0;

        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String line = bufferedReader.readLine();
            String[] split = line.split("\\s+");
            memory = Integer.valueOf(split[1]).intValue();
            IoUtils.closeQuietly(bufferedReader);
        } catch (IOException ex) {
            AdLogger.info("VcSystemInfo", "getTotalMemory IOException: " + ex);
        } catch (NumberFormatException ex) {
            AdLogger.info("VcSystemInfo", "getTotalMemory NumberFormatException: " + ex);
        } catch (Throwable throwable) {
            AdLogger.info("VcSystemInfo", "getTotalMemory Throwable: " + throwable);
        }
        return memory / 1024;
    }

    /**
     * Later rules overwrite earlier ones, so the highest matching tier wins. 4 or more cores give
     * 21. 2 cores at 1400 MHz or more give 16. 1 core above 1000 MHz, or 2 cores below 1400 MHz,
     * give 11. 1 core at 1000 MHz or less gives 6. Any other core count gives 11 if the CPU type
     * is 6 and 1 otherwise.
     */
    public static int getCpuLevel() {
        if (cpuLevel != 0)
            return cpuLevel;

        cpuLevel = 11;
        if (getCpuType() != 6)
            cpuLevel = 1;

        // Each getCurrentCpuFreq call rereads sysfs, so the frequency checks in these conditions
        // may see different samples.
        if (getCpuCoreCount() == 1 && getCurrentCpuFreq() <= 1000L) {
            cpuLevel = 6;
        }

        if ((getCpuCoreCount() == 1 && getCurrentCpuFreq() > 1000L) || (getCpuCoreCount() == 2 && getCurrentCpuFreq() < 1400L)) {
            cpuLevel = 11;
        }

        if (getCpuCoreCount() == 2 && getCurrentCpuFreq() >= 1400L) {
            cpuLevel = 16;
        }

        if (getCpuCoreCount() >= 4) {
            cpuLevel = 21;
        }

        return cpuLevel;
    }

    /**
     * Runs cat on cpu0's cpuinfo_max_freq and collects its output in 24-byte chunks. The value
     * stays in kHz, unlike getCurrentCpuFreq, which converts to MHz. A failure caches 0, so the
     * read is not tried again.
     */
    public static long getCpuMaxFreq() {
        if (maxCpuFreq != -1L)
            return maxCpuFreq;

        long maxFreq = 0L;
        Process process = null;
        InputStream inputStream = null;
        try {
            String[] args = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
            ProcessBuilder processBuilder = new ProcessBuilder(args);
            process = processBuilder.start();
            inputStream = process.getInputStream();
            String result = "";
            byte[] buffer = new byte[24];
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead == -1)
                    break;
                result = result + new String(buffer, 0, bytesRead, "UTF-8");
            }

            String trimmedResult = result.trim();
            if (trimmedResult != null && trimmedResult.length() > 0)
                maxFreq = Long.parseLong(trimmedResult);
        } catch (IOException e) {
            maxFreq = 0L;
        } catch (Throwable throwable) {
            maxFreq = 0L;
        } finally {
            // The child process is destroyed in every case once its output has been read or the
            // read has failed.
            IoUtils.closeQuietly((Closeable)inputStream);
            if (process != null)
                process.destroy();
        }

        maxCpuFreq = maxFreq;
        return maxFreq;
    }

    /**
     * Scans every /proc/cpuinfo line for the capitalized prefixes Processor, CPU architecture,
     * Features and Hardware, and stores the trimmed text after the first ':' (char 58). The
     * matching is case-sensitive, so lowercase "processor" lines are ignored. When a prefix
     * appears more than once, the last match wins.
     */
    public static void parseCpuInfo() {
        InputStreamReader inputReader = null;
        BufferedReader reader = null;

        try {
            inputReader = new InputStreamReader(new FileInputStream("/proc/cpuinfo"), "UTF-8");
            reader = new BufferedReader(inputReader);

            String line;
            while((line = reader.readLine()) != null) {
                int colonIndex;
                String value;
                if (line.startsWith("Processor")) {
                    colonIndex = line.indexOf(58);
                    // Requiring the colon past index 1 skips lines where the colon sits at the
                    // very start.
                    if (colonIndex > 1) {
                        cpuProcessor = line.substring(colonIndex + 1, line.length());
                        cpuProcessor = cpuProcessor.trim();
                    }
                } else if (line.startsWith("CPU architecture")) {
                    colonIndex = line.indexOf(58);
                    if (colonIndex > 1) {
                        value = line.substring(colonIndex + 1, line.length()).trim();
                        // Only the first character of the architecture is parsed: "7" gives 7, and
                        // "8 (v8l)" gives 8. A non-digit first character throws, which sends
                        // control to the catch below.
                        if (value != null && value.length() > 0 && value.length() < 2) {
                            cpuArch = (int)Long.parseLong(value);
                        } else if (value != null && value.length() > 1) {
                            cpuArch = (int)Long.parseLong(value.substring(0, 1));
                        }
                    }
                } else if (line.startsWith("Features")) {
                    colonIndex = line.indexOf(58);
                    if (colonIndex > 1) {
                        cpuFeatures = line.substring(colonIndex + 1, line.length());
                        cpuFeatures = cpuFeatures.trim();
                    }
                } else if (line.startsWith("Hardware")) {
                    colonIndex = line.indexOf(58);
                    if (colonIndex > 1) {
                        cpuHardware = line.substring(colonIndex + 1, line.length());
                        cpuHardware = cpuHardware.trim();
                    }
                }
            }

            // Returning inside try still runs the finally block, so both readers are closed on
            // success too.
            return;
        } catch (Throwable e) {
            // A failure marks the hardware as "Unknown" and clears the architecture. Processor and
            // features keep whatever was parsed before the failure.
            cpuHardware = "Unknown";
            cpuArch = 0;
        } finally {
            IoUtils.closeQuietly(inputReader);
            IoUtils.closeQuietly(reader);
        }

    }

    static {
        // Produces prefixes such as "/data/data/" and "<external storage root>/", to which the
        // GUID methods append a package name.
        dataDirPath = Environment.getDataDirectory() + "/data/";
        externalDirPath = Environment.getExternalStorageDirectory() + "/";
        cachedCpuGrade = 0;
        cpuLevel = 0;
        // Both network caches start at -1 so the first call of each getter queries the system.
        networkAvailable = -1;
        networkType = -1;
    }
}
