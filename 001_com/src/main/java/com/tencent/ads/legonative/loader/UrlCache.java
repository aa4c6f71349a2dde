package com.tencent.ads.legonative.loader;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ads.legonative.LNManager;
import com.tencent.ads.legonative.utils.LegoLog;
import com.tencent.ads.legonative.utils.LegoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The files the lego-native views load from urls, each kept in the app's cache folder under the
 * md5 of its url.
 */
public class UrlCache {

    private static final String TAG = "UrlCache";

    private static final String DIR = "ad" + File.separator + "lego";

    /** Where the url's file is (or would be) cached; null when there is no cache folder. */
    public static String getPath(String url) {
        Context context = LNManager.getAppContext();
        if (context == null || TextUtils.isEmpty(url) || context.getCacheDir() == null) {
            return null;
        }
        String name = LegoUtils.md5(url);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return new File(new File(context.getCacheDir(), DIR), name).getAbsolutePath();
    }

    /**
     * Writes the stream to the url's cache file (through a temporary file, so a broken download
     * leaves no file) and closes it; whether the file was saved.
     */
    public static boolean save(String url, InputStream in) {
        String path = getPath(url);
        if (path == null || in == null) {
            close(in);
            return false;
        }
        File target = new File(path);
        File temp = new File(path + ".tmp");
        FileOutputStream out = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return false;
            }
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            if (target.exists()) {
                target.delete();
            }
            return temp.renameTo(target);
        } catch (Throwable e) {
            LegoLog.error(TAG, "save failed: " + url, e);
            temp.delete();
            return false;
        } finally {
            close(out);
            close(in);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
