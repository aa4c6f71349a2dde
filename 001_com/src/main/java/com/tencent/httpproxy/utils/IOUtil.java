package com.tencent.httpproxy.utils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the download proxy.
 */
public class IOUtil {

    /** Makes the file (and its missing folders); true when it exists afterwards. */
    public static boolean createFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            return false;
        }
    }
}
