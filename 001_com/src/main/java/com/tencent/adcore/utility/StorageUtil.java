package com.tencent.adcore.utility;

public class StorageUtil {


    public static boolean isSDCardExist() {
        return false;
    }  // if (StorageUtil.isSDCardExist()) {

    public static String getExternalStoragePath() {
        return null;
    }  // String strFilePath = StorageUtil.getExternalStoragePath()
}
