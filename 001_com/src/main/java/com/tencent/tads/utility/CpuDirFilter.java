package com.tencent.tads.utility;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core directories of /sys/devices/system/cpu ("cpu0", "cpu1", ...).
 */
class CpuDirFilter implements FileFilter {

    private static final Pattern CPU_DIR = Pattern.compile("cpu[0-9]+");

    @Override
    public boolean accept(File file) {
        return CPU_DIR.matcher(file.getName()).matches();
    }
}
