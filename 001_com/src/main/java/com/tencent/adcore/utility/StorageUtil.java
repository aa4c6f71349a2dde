package com.tencent.adcore.utility;

public class StorageUtil {

    public static boolean isSDCardExist() {
        return false;
    }

    public static String getExternalStoragePath() {
        return null;
    }
}
