/*
 * Static helpers for UTF-8 URL encoding and decoding and for reading OS and app facts: build
 * fields, package version, CPU count from sysfs, screen size, total memory from /proc/meminfo and
 * total external storage. The methods that read packages, files, the display or storage catch
 * their failures and return a neutral value such as an empty string, zero or, for the CPU count,
 * one, so callers need no error handling.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * 一些工具方法
 */
public class TVUtils {
    /**
     * URLDecode
     *
     * @return 若 text 为 null，返回空字符串
     */
    public static String decode(String text) {
        // Unlike encode, an empty string still goes to URLDecoder, which returns it unchanged.
        if (text == null) {
            return "";
        }

        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return text;
        }
    }

    /**
     * URLEncode
     *
     * @return 若 text 为 null 或空，返回空字符串
     */
    public static String encode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        try {
            // Example: "a b&c" becomes "a+b%26c"; spaces turn into plus signs, not %20.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return text;
        }
    }

    /**
     * 去掉最后一个字符
     */
    public static String dropLast(String text) {
        // Null and empty input are returned as they are; "abc" becomes "ab".
        if (!(text == null || text.length() <= 0)) {
            text = text.substring(0, text.length() - 1);
        }

        return text;
    }

    /**
     * 获取本OS 版本，类似Android 7.0，返回 7.0
     */
    public static String getOsVerName() {
        return Build.VERSION.RELEASE;
    }

    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsBoard() {
        return Build.BOARD;
    }

    public static String getOsDevice() {
        return Build.DEVICE;
    }

    public static String getOsModel() {
        return DeviceInfoMonitor.getModel();
    }

    public static String getOsBrand() {
        return Build.BRAND;
    }

    public static String getOsManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getAppVersion(Context context) {
        // A null context gives an empty string without touching the package manager.
        if (context == null) {
            return "";
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = InstalledAppListMonitor.getPackageInfo(packageManager, packageName, 0);
            // versionName can be null, so that case falls through to the logged error and an empty
            // result.
            if (packageInfo != null && packageInfo.versionName != null) {
                return packageInfo.versionName;
            }

            TVLog.error("[TVDevType]DevTypeUtils", "can not find version for " + packageName);
        } catch (Exception ex) {
            TVLog.error("[TVDevType]DevTypeUtils", "getAppVersion failed with: " + ex.getMessage());
        }

        return "";
    }

    public static int getAppVerCode(Context context) {
        if (context == null) {
            return 0;
        }

        try {
            // If getPackageInfo returns null, the dereference throws, is caught and gives 0.
            return InstalledAppListMonitor.getPackageInfo(context.getPackageManager(),
                    context.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            TVLog.error("[TVDevType]DevTypeUtils", "getAppVerCode failed with: " + ex.getMessage());
        }

        return 0;
    }

    public static int getCpuNums() {
        try {
            // Counts per-core entries under the sysfs CPU directory; a null listing, no match or
            // any exception gives 1, so callers can treat the result as at least one core.
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    // One or more digits match, so cpu10 and higher are counted as well.
                    return Pattern.matches("cpu[0-9]+", pathname.getName());
                }
            });

            if (files != null && files.length > 0) {
                return files.length;
            }
        } catch (Exception e) {
            TVLog.error("[TVDevType]DevTypeUtils", "getCpuNums failed with: " + e.getMessage());
        }

        return 1;
    }

    public static String getScreenResolution(Context context) {
        if (context == null) {
            return "";
        }

        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (dm != null) {
                return dm.widthPixels + "*" + dm.heightPixels;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static long getTotalMemory() {
        long mem = 0;

        File memFile = new File("/proc/meminfo");
        if (!memFile.exists()) {
            return mem;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(memFile));
            String line;
            // Stops at the first line containing MemTotal; if none exists, line ends as null and
            // mem stays 0.
            while ((line = reader.readLine()) != null) {
                if (line.contains("MemTotal")) {
                    // "MemTotal:       234567 kB" -> "234567"
                    line = line.replaceAll("\\D+", "");
                    break;
                }
            }

            if (!TextUtils.isEmpty(line)) {
                // The value is in kB, so multiplying by 1024 gives bytes: 234567 kB gives
                // 240196608.
                mem = Long.parseLong(line) * 1024;
            }
        } catch (Exception ex) {
            TVLog.error("[TVDevType]DevTypeUtils", "readMemoryInfo read err: " + ex.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    TVLog.error("[TVDevType]DevTypeUtils",
                            "readMemoryInfo close err: " + ex.getMessage());
                }
            }
        }

        return mem;
    }

    @SuppressWarnings("deprecation")
    public static long getTotalStorage() {
        try {
            // Measures only the external storage volume; a null path or any failure gives 0.
            File path = Environment.getExternalStorageDirectory();
            if (path != null) {
                StatFs fs = new StatFs(path.getPath());
                final int sdkVer = Build.VERSION.SDK_INT;
                // API 18 added the long getters; older releases use the int ones, widened before
                // multiplying so the product does not overflow int, for example 4096-byte blocks
                // times 2,000,000 blocks is 8,192,000,000 bytes.
                if (sdkVer >= 18) {
                    final long blockSize = fs.getBlockSizeLong();
                    final long blockCount = fs.getBlockCountLong();
                    return blockSize * blockCount;
                } else {
                    final int blockSize = fs.getBlockSize();
                    final int blockCount = fs.getBlockCount();
                    return (long) blockSize * blockCount;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns obj unless it is null, in which case defaultValue is returned, itself possibly null.
     */
    public static <T> T getOrDefault(T obj, T defaultValue) {
        if (obj == null) {
            return defaultValue;
        }

        return obj;
    }

}
