package com.tencent.ads.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches ad images as files (named by the md5 of their url) and decoded bitmaps by key.
 */
public class ImageLoader2 {

    private static final String TAG = "ImageLoader2";

    private static final Map<String, Bitmap> BITMAPS = new ConcurrentHashMap<String, Bitmap>();

    public static String getCachePath(String url) {
        String root = AdCoreUtils.getExternalStoragePath();
        if (root == null || TextUtils.isEmpty(url)) {
            return null;
        }
        return root + "image" + File.separator + AdCoreUtils.toMd5(url);
    }

    /**
     * The cached file of the url, when there is one and its md5 (if given) matches.
     */
    public static File getCachedFile(String url, String md5) {
        String path = getCachePath(url);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(AdCoreUtils.getFileMD5(file))) {
            file.delete();
            return null;
        }
        return file;
    }

    /**
     * The file of the url, downloaded first when it is not cached.
     */
    public static File loadFile(String url, String md5) {
        File file = getCachedFile(url, md5);
        if (file != null) {
            return file;
        }
        String path = getCachePath(url);
        if (path == null) {
            return null;
        }
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        AdCoreUtils.imageUrlToFile(url, path);
        return getCachedFile(url, md5);
    }

    public static Bitmap loadBitmap(String url, String md5) {
        File file = loadFile(url, md5);
        if (file == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Throwable t) {
            AdLogger.e(TAG, "loadBitmap error, url: " + url, t);
            return null;
        }
    }

    /**
     * Loads the url's bitmap in the background and keeps it under the key.
     */
    public static void prepareBitmap(final String key, final String url) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url) || BITMAPS.containsKey(key)) {
            return;
        }
        WorkThreadManager.getInstance().getImmediateExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = loadBitmap(url, null);
                if (bitmap != null) {
                    BITMAPS.put(key, bitmap);
                }
            }
        });
    }

    /**
     * The bitmap kept under the key, or one decoded from the url's cached file.
     */
    public static Bitmap getBitmap(String key, String url) {
        Bitmap bitmap = key == null ? null : BITMAPS.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        File file = getCachedFile(url, null);
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * How downloads go: plain, no options.
     */
    public static Object getDefaultOptions() {
        return null;
    }

    /**
     * Downloads the url into the file; true when the file is there afterwards.
     */
    public static boolean download(Object options, String url, String filePath) {
        return AdCoreUtils.imageUrlToFile(url, filePath) != 0;
    }
}
