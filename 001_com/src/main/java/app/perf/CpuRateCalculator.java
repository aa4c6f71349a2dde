/*
 * Estimates this process's share of total CPU time from two readings of /proc/stat and
 * /proc/<pid>/stat taken 500 ms apart, dividing the process delta by the total delta. Each file
 * read returns only its first line, split on single spaces. getTotalCpuTime writes into the shared
 * static cpuTimes on every call. The static cpuRate is only stored and returned through its setter
 * and getter; getProcessCpuRate does not update it.
 */
package app.perf;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CpuRateCalculator {
    private static float cpuRate = 0.0f;

    /**
     * Columns from the aggregate cpu line of /proc/stat. totalTime sums only these seven columns;
     * any later columns are left out.
     */
    static class CpuTimes {
        public long user = 0;
        public long nice = 0;
        public long system = 0;
        public long idle = 0;
        public long iowait = 0;
        public long irq = 0;
        public long softirq = 0;

        public long totalTime() {
            return this.user + this.nice + this.system + this.idle + this.iowait + this.irq + this.softirq;
        }
    }

    /**
     * Returns null when the file cannot be read or is empty. Because /proc/stat begins with "cpu"
     * followed by two spaces, splitting on one space leaves an empty token at index 1, so user
     * sits at index 2.
     */
    private static String[] readProcFile(String filePath) {
        BufferedReader reader = null;
        String[] result = null;
        try {
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "utf-8"), 1024);
                String line = reader.readLine();
                reader.close();
                if (line != null) {
                    result = line.split(" ");
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            }
            return result;
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * Reused across calls. A parse failure midway leaves the earlier fields from this read and the
     * later fields from the previous one, and totalTime sums whatever is stored.
     */
    static CpuTimes cpuTimes = new CpuTimes();

    public static long getAppCpuTime() {
        long ret = 0;
        int pid = android.os.Process.myPid();
        String[] cpuInfos = readProcFile("/proc/" + pid + "/stat");
        try {
            // Fields 14 to 17 of /proc/<pid>/stat, counted from 1, are utime, stime, cutime and
            // cstime, which are indexes 13 to 16 here. A null read or bad number is caught, and
            // the result is 0.
            long utime = Long.parseLong(cpuInfos[13]);
            long stime = Long.parseLong(cpuInfos[14]);
            long cutime = Long.parseLong(cpuInfos[15]);
            long cstime = Long.parseLong(cpuInfos[16]);
            ret = cutime + utime + stime + cstime;
        } catch (Exception e) {
            TVCommonLog.e("DeviceInfoManager", "getAppCpuTime Exception: " + e.getMessage());
        }
        return ret;
    }

    public static long getTotalCpuTime() {
        String[] cpuInfos = readProcFile("/proc/stat");
        try {
            cpuTimes.user = Long.parseLong(cpuInfos[2]);
            cpuTimes.nice = Long.parseLong(cpuInfos[3]);
            cpuTimes.system = Long.parseLong(cpuInfos[4]);
            cpuTimes.idle = Long.parseLong(cpuInfos[5]);
            cpuTimes.iowait = Long.parseLong(cpuInfos[6]);
            cpuTimes.irq = Long.parseLong(cpuInfos[7]);
            cpuTimes.softirq = Long.parseLong(cpuInfos[8]);
        } catch (Exception e) {
            TVCommonLog.e("DeviceInfoManager", "getTotalCpuTime Exception: " + e.getMessage());
        }
        return cpuTimes.totalTime();
    }

    public static float getProcessCpuRate() {
        long totalTime1 = getTotalCpuTime();
        long processTime1 = getAppCpuTime();
        try {
            // Blocks the calling thread for about 500 ms between the two readings.
            Thread.sleep(500L);
        } catch (Exception e) {
            TVCommonLog.e("DeviceInfoManager", "getProcessCpuRate:" + e.getMessage());
        }
        long totalTime2 = getTotalCpuTime();
        long processTime2 = getAppCpuTime();
        float deltaTotalTime = totalTime2 - totalTime1;
        float deltaProcessTime = processTime2 - processTime1;
        // For example, a total delta of 200 and a process delta of 30 give 15.0. Since this is
        // float division, a total delta of 0 yields NaN or Infinity.
        return deltaProcessTime * 100.0f / deltaTotalTime;
    }

    public static void setCpuRate(float rate) {
        cpuRate = rate;
    }

    public static float getCpuRate() {
        return cpuRate;
    }
}
