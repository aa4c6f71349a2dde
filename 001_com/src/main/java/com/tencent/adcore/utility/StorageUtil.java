package com.tencent.adcore.utility;

public class StorageUtil {

    public static boolean isSDCardExist() {
        return AdCoreUtils.isSDCardExist();
    }

    public static String getExternalStoragePath() {
        return AdCoreUtils.getExternalStoragePath();
    }
}
