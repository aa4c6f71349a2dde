// Stand-in for the ad SDK's dynamic engine file helpers: trims a cache folder by age and by size.
package com.tencent.ams.dsdk.utils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtils {

    /**
     * Deletes the files of the folder last modified more than expireTime ms ago.
     */
    public static void clearExpireFile(String dir, long expireTime) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (file.isFile() && now - file.lastModified() > expireTime) {
                file.delete();
            }
        }
    }

    /**
     * Deletes the oldest files of the folder until the rest fit in maxSize bytes.
     */
    public static void clearExceedSpaceSizeFile(String dir, long maxSize) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (total <= maxSize) {
                break;
            }
            total -= file.length();
            file.delete();
        }
    }
}
