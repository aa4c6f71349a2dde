package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * Play reports that could not be sent, kept on disk (one object a file) until they are sent again.
 */
public class CacheUtil {
    private static final String NAME = "report_cache";

    public static ArrayList<Object> readObject(Context context) {
        return new DiskReadWrite(context, NAME).readAllFile();
    }

    public static void removeAll(Context context) {
        File[] files = new File(context.getFilesDir(), "tvk_" + NAME).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
