package com.tencent.oma.push.notify;

import android.content.Context;

import java.io.File;

/**
 * Where the push SDK keeps its files.
 */
public class FileUtils {

    /**
     * The "oma-push" folder in the app's files folder, made when missing.
     */
    public static String getRootPath(Context context) {
        File dir = new File(context.getFilesDir(), "oma-push");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
