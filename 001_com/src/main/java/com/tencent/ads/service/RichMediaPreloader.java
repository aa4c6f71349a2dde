package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.IoUtils;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.utility.RichMediaCache;
import com.tencent.ads.utility.Utils;

import java.io.File;
import java.io.InputStream;

/**
 * Fetches the zip of an ad's rich media page ahead of its play and unpacks it into the rich media
 * cache (the folder RichMediaCache.checkIndexFile looks into), on a worker thread.
 */
public class RichMediaPreloader {

    private static final String TAG = "RichMediaPreloader";

    private static final RichMediaPreloader INSTANCE = new RichMediaPreloader();

    public static RichMediaPreloader getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing for an empty url or one already in the cache.
     */
    public void preload(final String zipUrl) {
        if (TextUtils.isEmpty(zipUrl) || RichMediaCache.isCached(zipUrl)) {
            return;
        }
        WorkThreadManager.getInstance().getLowPriorityExecutor().execute(new Runnable() {
            @Override
            public void run() {
                download(zipUrl);
            }
        });
    }

    private static void download(String zipUrl) {
        String name = Utils.toMd5(zipUrl);
        String tempPath = RichMediaCache.buildCachePath(name, RichMediaCache.PATH_TYPE.ZIP_TEMP);
        String zipPath = RichMediaCache.buildCachePath(name, RichMediaCache.PATH_TYPE.ZIP);
        String folderPath = RichMediaCache.buildCachePath(name, RichMediaCache.PATH_TYPE.FOLDER);
        if (TextUtils.isEmpty(tempPath) || TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(folderPath)) {
            return;
        }
        InputStream stream = IoUtils.openUrlStream(zipUrl);
        if (stream == null) {
            AdLogger.debug(TAG, "preload failed: " + zipUrl);
            return;
        }
        File tempFile;
        try {
            tempFile = IoUtils.writeStreamToFile(stream, tempPath);
        } finally {
            IoUtils.closeQuietly(stream);
        }
        File zipFile = new File(zipPath);
        if (tempFile == null || !tempFile.renameTo(zipFile)) {
            AdLogger.debug(TAG, "preload write failed: " + zipUrl);
            return;
        }
        boolean unzipped = IoUtils.unzipToDirectory(zipPath, new File(folderPath));
        zipFile.delete();
        AdLogger.debug(TAG, "preload " + (unzipped ? "done: " : "unzip failed: ") + zipUrl);
    }
}
