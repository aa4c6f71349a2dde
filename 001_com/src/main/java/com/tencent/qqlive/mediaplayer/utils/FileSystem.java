package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The player's folders: the app's internal files folder, and cache folders on external storage when it is
 * mounted, else in internal storage.
 */
public class FileSystem {

    /** The app's internal files folder. */
    public static File getInternalDirectory(Context context) {
        return context == null ? null : context.getFilesDir();
    }

    /** A sub-folder of the internal files folder, made when missing; null if it can't be made. */
    public static File getInternalDirectory(Context context, String name) {
        File root = getInternalDirectory(context);
        return root == null ? null : ensure(new File(root, name));
    }

    /** A cache sub-folder, on external storage when mounted, else internal; null if it can't be made. */
    public static File getProperCacheDirectory(Context context, String name) {
        if (context == null) {
            return null;
        }
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalCacheDir();
        }
        if (root == null) {
            root = context.getCacheDir();
        }
        return root == null ? null : ensure(new File(root, name));
    }

    /** The file of that name in the cache sub-folder {@code dirName}; null if the folder can't be made. */
    public static File getProperFile(Context context, String dirName, String fileName) {
        File dir = getProperCacheDirectory(context, dirName);
        return dir == null ? null : new File(dir, fileName);
    }

    private static File ensure(File dir) {
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
