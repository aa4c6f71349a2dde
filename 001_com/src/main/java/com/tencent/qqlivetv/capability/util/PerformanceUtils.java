/*
 * Reports device capability figures, namely the CPU core count and the total and free memory in
 * kB, read from sysfs and procfs files with an ActivityManager fallback. The core count is
 * computed on the first call to getNumCores and cached. Memory figures are cached in static
 * fields: readMemeoryInfo must run before getTotalMemory or getFreeMemory return anything but 0.
 * readFile is the shared helper that loads a small text file into a String.
 */
package com.tencent.qqlivetv.capability.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.video.logic.ApplicationConfig;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class PerformanceUtils {

    private static final String TAG = "PerformanceUtils";

    /**
     * Zero means "not yet counted". A directory listing that returns null leaves it at 0, so the
     * next call tries again.
     */
    private static int sCoreNum = 0;
    /**
     * Stored in kB. It is written once from the file, but the API fallback can overwrite it.
     */
    private static long sTotalMemory = 0;
    /**
     * Stored in kB and replaced on every successful read, unlike the total.
     */
    private static long sFreeMemory = 0;

    //do not construct me
    private PerformanceUtils() {
        throw new InstantiationError("Must not instantiate this class");
    }

    /**
     *
     * @return cpu核数
     */
    public static int getNumCores() {
        if (sCoreNum == 0) {
            //Private Class to display only CPU devices in the directory listing
            try {
                // The pattern must match the whole name, so entries such as cpu0 and cpu7 count
                // while cpufreq and cpuidle do not. A listing of cpu0..cpu7 gives 8.
                class CpuCoreFilter implements FileFilter {
                    public boolean accept(File pathname) {
                        //Check if filename is "cpu", followed by a number
                        if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                            return true;
                        }
                        return false;
                    }
                }

                //Get directory containing CPU info
                File dir = new File("/sys/devices/system/cpu/");
                //Filter to only list the devices we care about
                File[] files = dir.listFiles(new CpuCoreFilter());

                if(files != null)
                    sCoreNum = files.length;
            } catch (Exception e) {
                Log.e(TAG, "getNumCores exception", e);
                // Any failure falls back to one core, and that value is then cached like a real
                // count.
                sCoreNum = 1;
            }
        }

        return sCoreNum;
    }

    public static long getTotalMemory() {
        return sTotalMemory;
    }

    public static long getFreeMemory() {
        return sFreeMemory;
    }

    /**
     * 读取总内存和空闲内存, 结果通过getTotalMemory/getFreeMemory获取
     * @return 总是0
     */
    public static long readMemeoryInfo() {
        int nretry = 0;
        String stringLine = readFile("/proc/meminfo", (char)0);
        if(stringLine != null) {
            try {
                // Splitting on newlines and spaces turns a line such as "MemTotal:   2048000 kB"
                // into three tokens in turn: key "MemTotal:", value "2048000" and the unit "kB".
                StringTokenizer st = new StringTokenizer(stringLine, "\n ");
                while(st.hasMoreElements()) {
                    String key = st.nextToken();
                    // If the text ends after a key, this throws; the catch below then ends parsing
                    // with whatever was already stored.
                    String value = st.nextToken();
                    if(!TextUtils.isEmpty(key)) {
                        if(key.startsWith("MemTotal")) {
                            // Counts the keys found so the loop can stop once both MemTotal and
                            // MemFree are read.
                            nretry++;
                            if (sTotalMemory == 0) {
                                sTotalMemory = Long.parseLong(value);
                            }

                        } else if(key.startsWith("MemFree")) {
                            nretry++;
                            sFreeMemory = Long.parseLong(value);
                        }

                        if(nretry >= 2)
                            break;
                    }
                    // Skips the unit token so the next pass starts at the following key. A line
                    // without a unit would shift every later key/value pair.
                    st.nextToken();
                }
            } catch (Exception e){
                Log.e(TAG, "readMemeoryInfo err", e);

            }
        }
        // Fallback when the file gave no usable numbers; these values are converted to the kB
        // used by the file path.
        if(sTotalMemory == 0 || sFreeMemory == 0) {
            Context context = ApplicationConfig.getAppContext();
            if (context != null ) {
                final ActivityManager activityManager =
                        (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memoryInfo);
                    // Example: totalMem of 2147483648 bytes gives 2097152.
                    sTotalMemory = memoryInfo.totalMem / 1024;
                    sFreeMemory = memoryInfo.availMem / 1024;
                }
            }
        }
        return 0;
    }

    public static String readFile(String filepath, char endChar) {
        FileInputStream fileInputStream = null;
        // Disk reads on the calling thread are allowed for this read only, and the previous policy
        // is restored in the finally block.
        StrictMode.ThreadPolicy threadsPolicy = StrictMode.allowThreadDiskReads();
        try {
            byte[] databuff = new byte[4096];
            fileInputStream = new FileInputStream(filepath);
            // A single read of at most 4096 bytes; any content beyond that is not seen.
            int len = fileInputStream.read(databuff);
            fileInputStream.close();
            if (len > 0) {
                int i = 0;
                // The result ends at the first byte equal to endChar, or at the bytes read if none
                // matches. With (char)0, as readMemeoryInfo passes, the whole buffer read is
                // normally kept.
                while (i < len && databuff[i] != endChar) {
                    i++;
                }
                return new String(databuff, 0, i);
            }
        } catch (FileNotFoundException e) {
            //no such file
        } catch (IOException e) {
            //read failed
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                    fileInputStream = null;
                } catch (RuntimeException re) {
                    //do nothing
                } catch (Exception e) {
                    //do nothing
                }
            }
            StrictMode.setThreadPolicy(threadsPolicy);
        }
        // Reached on a missing file, a read error or an empty read, so callers must handle null.
        return null;
    }
}
