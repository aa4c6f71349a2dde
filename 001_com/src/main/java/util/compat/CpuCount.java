package util.compat;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Helper class for accessing the Cpu count.
 */
public class CpuCount {
    /**
     * 0 means not yet computed or failed; the file scan is repeated until a positive count is
     * found.
     */
    private static int cachedCount = 0;

    /**
     * Calculate the number of Cores on the system.
     *
     * @return the Numbers of Cores in this device.
     */
    public static int getCpuCount(){
        if (cachedCount > 0) {
            return cachedCount;
        }
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");

            // Filter to only list the devices we care about.
            File[] files = dir.listFiles(new CpuDirFilter());
            // Return the number of cores (virtual CPU devices)
            if(files!=null) {
                // Counts only entries whose names match cpuN in the sysfs cpu directory.
                cachedCount = files.length;
            }
        } catch(Exception e) {
            // Ignore silent
        }

        return cachedCount;
    }

    /**
     * Helper class for checking if the File matches our friendly cpuN name pattern.
     */
    static class CpuDirFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // Matches whole names such as cpu0 or cpu12; names like cpufreq or cpuidle are
            // excluded.
            if(Pattern.matches("cpu[0-9]+", pathname.getName())) {
                return true;
            }
            return false;
        }
    }
}
