/*
 * Manages an on-disk cache of rich-media ad packages under "ad/richmedia/" inside the directory
 * returned by ColorParser.getCacheDir. Each URL maps through its MD5 to a folder, .zip or .zip.tmp
 * path built by buildCachePath, and a URL counts as cached when its folder exists. checkIndexFile
 * reports through IndexFileCallback whether the folder's index.html exists, either after one check
 * or by polling on a background IndexFileChecker until a configured timeout. removeOldestOrder
 * evicts the least recently modified entry once the entry count reaches the configured maximum.
 */
package com.tencent.ads.utility;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.service.AdConfig;
import com.tencent.caster.thread.ThreadOptimizer;

import java.io.File;

import jq.ColorParser;

public class RichMediaCache {

    private static final String logTag = "RichMediaCache";

    /**
     * Set lazily by getCacheDirectory and then reused; it ends with a separator, so names can be
     * appended directly.
     */
    private static String cacheDir;

    /**
     * When polling, these callbacks arrive on the checker's background thread, not the caller's.
     */
    public interface IndexFileCallback {
        void onIndexNotFound();

        void onIndexFound(String indexFileUrl);
    }

    /**
     * Returns null when no context is available and no path was cached yet. Also returns null when
     * getCacheDir returns null or anything in the try block throws, since the Throwable is
     * swallowed.
     */
    public static String getCacheDirectory() {
        if (!TextUtils.isEmpty(cacheDir)) {
            return cacheDir;
        }

        Context context = AdCoreUtils.CONTEXT;
        if (context == null) {
            return null;
        }

        try {
            File dir = ColorParser.getCacheDir(context);
            if (dir != null) {
                String path = dir.getAbsolutePath() + File.separator + "ad" + File.separator + "richmedia" + File.separator;

                // The path is cached before mkdirs, and mkdirs' result is ignored, so a failed
                // create still leaves the path cached.
                cacheDir = path;
                File file = new File(cacheDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        } catch (Throwable e) {

        }
        return cacheDir;
    }

    public static enum PATH_TYPE {
        FOLDER, ZIP, ZIP_TEMP
    };

    /**
     * Only the unpacked folder counts; a .zip or .zip.tmp with the same name does not make the URL
     * cached.
     */
    public static boolean isCached(String urlStr) {

        if (!TextUtils.isEmpty(urlStr)) {
            String basePath = buildCachePath(Utils.toMd5(urlStr), PATH_TYPE.FOLDER);
            if (!TextUtils.isEmpty(basePath)) {
                File file = new File(basePath);
                if (file.exists() && file.isDirectory()) { // 缓存存在
                    return true;
                }
            }
        }
        return false;
    }

    public static void clearCache() {
        AdLogger.debug(logTag, "clear");

        String cacheDir = getCacheDirectory();
        if (TextUtils.isEmpty(cacheDir)) {
            return;
        }
        Utils.deleteFile(new File(cacheDir));
    }

    /*
     * 先进先出缓存
     */
    public static void removeOldestOrder() {
        // Evicts at most one entry per call, and only when the entry count is at or above the
        // maximum. For example, with max 10 and 10 entries it deletes one, leaving room for a new
        // one. Ties keep the earliest file in listFiles order.
        AdLogger.debug(logTag, "removeOldOrder");

        String cacheDir = getCacheDirectory();
        if (TextUtils.isEmpty(cacheDir)) {
            return;
        }

        File cacheFile = new File(cacheDir);
        if (!cacheFile.exists() || !cacheFile.isDirectory()) {
            return;
        }

        File[] files = cacheFile.listFiles();
        // 当前文件已满
        if (!Utils.isEmpty(files) && files.length >= AdConfig.getInstance().getMaxRichMediaCacheCount()) {
            File oldestFile = files[0];
            // 找最早修改的文件
            for (File file : files) {
                if (file.lastModified() < oldestFile.lastModified()) {
                    oldestFile = file;
                }
            }
            if (oldestFile != null && oldestFile.exists()) {
                AdLogger.debug(logTag, "remove order: " + oldestFile.getName());
                Utils.deleteFile(oldestFile);
            }
        }
    }

    /**
     * If the cache directory is unavailable, the null or empty value is returned unchanged.
     * Otherwise name "abc" gives ".../richmedia/abc/", "abc.zip" or "abc.zip.tmp", with FOLDER as
     * the default case.
     */
    public static String buildCachePath(String name, PATH_TYPE type) {
        String cacheDir = getCacheDirectory();
        if (!TextUtils.isEmpty(cacheDir)) {
            cacheDir += name;
            switch (type) {
            case ZIP:
                cacheDir += ".zip";
                break;
            case ZIP_TEMP:
                cacheDir += ".zip.tmp";
                break;
            default:
                cacheDir += File.separator;
                break;
            }
        }

        return cacheDir;
    }

    public static String getIndexFileUrl(String basePath) {
        if (TextUtils.isEmpty(basePath)) {
            return null;
        }

        String path = basePath + "index.html";
        AdLogger.debug(logTag, "check file: " + path);

        String indexFileUrl = null;
        File indexFile = new File(path);

        if (indexFile.exists()) {
            indexFileUrl = "file://" + basePath + File.separator + "index.html";
        }
        return indexFileUrl;
    }

    /**
     * callback must be non-null. An empty urlStr treats fileUrl as found without any file check.
     * If blocked is true or no cache path can be built, there is one check and then
     * onIndexNotFound; otherwise polling continues on a new thread, which later delivers the
     * result.
     */
    public static void checkIndexFile(String fileUrl, String urlStr, IndexFileCallback callback, boolean blocked) {

        if (TextUtils.isEmpty(urlStr)) {
            AdLogger.debug(RichMediaCache.logTag, "index file path from url: " + fileUrl);
            callback.onIndexFound(fileUrl);
            return;
        }

        String basePath = buildCachePath(Utils.toMd5(urlStr), PATH_TYPE.FOLDER);
        AdLogger.debug(logTag, "basePath: " + basePath);

        String indexFileUrl = getIndexFileUrl(basePath);
        if (!TextUtils.isEmpty(indexFileUrl)) {
            AdLogger.debug(logTag, "index file path from zip: " + indexFileUrl);
            callback.onIndexFound(indexFileUrl);
        } else {
            // 不再循环检查
            if (blocked || TextUtils.isEmpty(basePath)) {
                AdLogger.debug(logTag, "check index file once");
                callback.onIndexNotFound();
            } else {
                AdLogger.debug(logTag, "check index file continued");
                ThreadOptimizer.start(new Thread(new IndexFileChecker(basePath, callback)),
                        "/data/landun/thirdparty/gradle_caches/transforms-3/6045748b8128215a27ffddb3087abf14/transformed/jetified-ads-ott-release-17.9.250926.388.jar",
                        "com.tencent.ads.utility.RichMediaCache", "a", "()V");
            }
        }
    }

    /**
     * Polls every 100 ms until index.html appears or the configured timeout in seconds passes.
     * Time comes from RenbeLixManager, so the deadline is fixed when the object is constructed.
     */
    static class IndexFileChecker implements Runnable {

        /**
         * Time comes from the manager's synchronous clock, not System.currentTimeMillis, and the
         * same source is used for the deadline and for each check.
         */
        public static long currentTimeMillis() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }

        private long startTime = currentTimeMillis();
        /**
         * The configured timeout is in seconds; for example, 5 gives a deadline 5000 ms after
         * construction.
         */
        private long endTime = startTime + AdConfig.getInstance().getRichMediaTimeout() * 1000;

        private String basePath;
        private IndexFileCallback callback;
        /**
         * Set by run and cleared by notifyResult to end the loop.
         */
        private volatile boolean running;

        /** 输出文件路径 */
        private String indexUrl;

        public IndexFileChecker(String basePath, IndexFileCallback callback) {
            this.basePath = basePath;
            this.callback = callback;
        }

        /**
         * Delivers exactly one callback per completed run: found when a URL was recorded,
         * otherwise not found.
         */
        public void notifyResult() {
            running = false;
            if (!TextUtils.isEmpty(indexUrl)) {
                AdLogger.debug(RichMediaCache.logTag, "index file found! url: " + indexUrl);
                callback.onIndexFound(indexUrl);
            } else {
                AdLogger.debug(RichMediaCache.logTag, "index file not found");
                callback.onIndexNotFound();
            }
        }

        @Override
        public void run() {
            running = true;
            try {
                while (running) {
                    // The deadline is checked before each probe, so a 5-second timeout allows
                    // roughly 50 probes 100 ms apart. If the sleep is interrupted, the exception
                    // is printed and no callback is delivered.
                    if (currentTimeMillis() >= endTime) {
                        AdLogger.debug(RichMediaCache.logTag, "stop check due to time end");
                        notifyResult();
                        break;
                    } else {
                        indexUrl = getIndexFileUrl(basePath);
                        if (!TextUtils.isEmpty(indexUrl)) {
                            AdLogger.debug(RichMediaCache.logTag, "fetch index file success");
                            notifyResult();
                            break;
                        } else {
                            Thread.sleep(100);
                        }
                    }
                }
                AdLogger.debug(RichMediaCache.logTag, "CheckRunnable FINISH");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
