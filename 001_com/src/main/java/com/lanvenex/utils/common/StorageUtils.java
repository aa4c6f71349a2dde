package com.lanvenex.utils.common;

import android.os.StatFs;

/**
 * Free space of the storage a path lies on.
 */
public class StorageUtils {

    /**
     * Bytes available to the app on the storage holding path; 0 when it cannot be read.
     */
    public static long getAvailableSizeByPath(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean hasEnoughMemory(String path, long needSize) {
        return getAvailableSizeByPath(path) >= needSize;
    }
}
