package com.lanvenex.utils.md5;

/**
 * The md5 of a file under the name the upgrade code uses; {@link MD5} does the work.
 */
public class FileMd5Util {

    /**
     * The file's md5 as hex text, or null when it cannot be read, as {@link MD5#md5ForFile}.
     */
    public static String getFileMd5(String path) {
        return MD5.md5ForFile(path);
    }
}
