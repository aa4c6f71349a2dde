/*
 * Singleton that caches splash-ad images. loadResources collects the http URLs of each order and
 * starts one FodderFetcher per image not already downloading. Each fetch writes to a file named by
 * AdCoreUtils.toMd5 of the URL under the app cache directory, with a shared copy on external
 * storage. Banner images go to a separate banner directory without download tracking. The path
 * getters return null when the constructor could not resolve their directory. validateImage and
 * validateImageForReason later check a file against the MD5 that getMd5FromUrl gives for its URL.
 */
package com.tencent.tads.fodder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.http.AdRequestExecutor;
import com.tencent.tads.http.HttpService;
import com.tencent.tads.utility.TadHttpUtils;
import com.tencent.tads.utility.TadUtil;
import jq.ColorParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageCacheManager extends TadFodderManager {
    
    /**
     * Built eagerly when the class loads, so the constructor reads AdCoreUtils.CONTEXT at that
     * moment; if it is still null then, cacheDir is not assigned here and getFilePath returns null
     * while cacheDir is null.
     */
    private static final ImageCacheManager instance = new ImageCacheManager();

    /**
     * From TadUtil.getBannerDir; getBannerImagePath returns an empty string when this is empty,
     * which makes loadResources skip every banner.
     */
    protected String bannerDir;
    /**
     * Root "tad" directory on external storage; trimCaches places the .nomedia file here, and
     * sharedDir is its ".spi" child.
     */
    private String tadDir;
    
    
    private ImageCacheManager() {
        fileExtension = ".pic";
        // 50 MiB (52,428,800 bytes) for the private cache and 100 MiB (104,857,600 bytes) for the
        // shared one.
        cacheLimit = 50 * 1024 * 1024;
        sharedCacheLimit = 100 * 1024 * 1024;

        if (AdCoreUtils.CONTEXT != null) {
            File dir = ColorParser.getCacheRootDir(AdCoreUtils.CONTEXT);
            if (dir != null) {
                cacheDir = dir.getAbsolutePath() + fileSeparator + "tad_cache"
                        + fileSeparator + "splash_img" + fileSeparator;
            }
        }
        bannerDir = TadUtil.getBannerDir();

        // Any Throwable from the external-storage lookup leaves tadDir and sharedDir unassigned
        // here, so getSharedFilePath then returns null and trimCaches does nothing.
        try {
            String sdcardDir = Environment.getExternalStorageDirectory().getPath();

            if (!TextUtils.isEmpty(sdcardDir)) {
                tadDir = sdcardDir + fileSeparator + "tad" + fileSeparator;
                sharedDir = tadDir + ".spi" + fileSeparator;
            }
        } catch (Throwable ex) {
            AdLogger.error("TadImageManager", "getExternalStorageDirectory error.", ex);
        }
        AdLogger.debug("TadImageManager",  "TadImageManager: " + cacheDir);
    }

    /**
     * Used by validateImage to stamp a verified file's modification time with the value
     * RenbeLixManager supplies.
     */
    public static long getAlignedCurrentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static ImageCacheManager getInstance() {
        return instance;
    }

    /**
     * 加载广告素材
     */
    @Override
    public void loadResources(ArrayList<TadOrder> list) {
        loadResources(list, false);
    }

    /**
     * With inJustDecodeBounds set, decodeFile only fills outWidth, outHeight and outMimeType
     * without allocating pixels. A missing file, or a decode that throws, returns the options
     * without those results filled.
     */
    public BitmapFactory.Options getBitmapOptions(File picFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        if (picFile.exists()) {
            try {
                options.inSampleSize = 1;
                options.inJustDecodeBounds = true;
                options.inDither = false;
                BitmapFactory.decodeFile(picFile.getAbsolutePath(), options);
            } catch (OutOfMemoryError outofMemoryError) {
                outofMemoryError.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return options;
    }

    @Override
    public String getTmpFilePath(String name) {
        String filePath = getFilePath(name);
        if (filePath == null) {
            return null;
        }
        // Example: ".../splash_img/<md5>.pic" becomes ".../splash_img/<md5>.pic.tmp"; null when
        // cacheDir is unset.
        return filePath + ".tmp";
    }

    @Override
    public String getSharedFilePath(String name) {
        if (sharedDir == null) {
            return null;
        }
        // Uses the same MD5-plus-extension name as getFilePath, so the private and shared copies
        // of one URL share a file name.
        return sharedDir + AdCoreUtils.toMd5(name) + fileExtension;
    }

    public Bitmap getBannerBitmap(String url) {
        return url == null ? null : TadHttpUtils.loadFileBitmap(url);
    }

    /**
     * Returns the result of isFileExists for the cached path. If cacheDir is null, getFilePath
     * returns null and there is no cached file.
     */
    public boolean deleteImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return isFileExists(getFilePath(url));
    }

    /**
     * Same pattern for the shared copy. A null sharedDir gives a null path and no shared file.
     */
    public boolean deleteSpiImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return isFileExists(getSharedFilePath(url));
    }

    public String getBannerImagePath(String url) {
        // Returns "" rather than null, so the TextUtils.isEmpty check in loadResources skips the
        // banner.
        return TextUtils.isEmpty(bannerDir) ? "" : (bannerDir + AdCoreUtils.toMd5(url) + fileExtension);
    }

    @Override
    public void loadResources(ArrayList<TadOrder> list, boolean isASync) {
        if (AdCoreUtils.isEmpty(list)) {
            AdLogger.debug("TadImageManager", "loadResource, Image, list is empty, return.");
            return;
        }

        // The map keeps the first order that lists each image URL, because an entry is added only
        // for a new URL; a banner URL equal to an image URL overwrites that entry with the
        // banner's order.
        HashMap<String, TadOrder> urlToOrderMap = new HashMap<String, TadOrder>();
        ArrayList<String> urls = new ArrayList<String>();
        ArrayList<String> bannerUrls = new ArrayList<String>();

        AdLogger.debug("TadImageManager",  "loadResource, Image, order list size: " + list.size());
        for (TadOrder order : list) {
            AdLogger.debug("TadImageManager",  "loadResource, Image, resourceUrl0: " + order.resourceUrl0);

            if (AdCoreUtils.isHttpUrl(order.resourceUrl0) && !urls.contains(order.resourceUrl0)) {
                urls.add(order.resourceUrl0);
                urlToOrderMap.put(order.resourceUrl0, order);
            }
            if (AdCoreUtils.isHttpUrl(order.resourceUrl1) && !urls.contains(order.resourceUrl1)) {
                urls.add(order.resourceUrl1);
                urlToOrderMap.put(order.resourceUrl1, order);
            }

            if (AdCoreUtils.isHttpUrl(order.bannerUrl) && !bannerUrls.contains(order.bannerUrl)) {
                bannerUrls.add(order.bannerUrl);
                urlToOrderMap.put(order.bannerUrl, order);
            }
        }

        // Banners are handled only after this check, so a list whose orders have banner URLs but
        // no image URLs downloads nothing.
        if (AdCoreUtils.isEmpty(urls)) {
            AdLogger.debug("TadImageManager",  "loadResource, Image, urlList is empty, return.");
            return;
        }

        // Worked example: 5 URLs give a checkpoint of 2 (5 / 2). The arrays are shared by every
        // ImageCacheListener from this call, so the count is decremented across all of them.
        final int[] total = new int[]{urls.size()};
        final int counterCheckpoint = total[0] / 2;
        final boolean reported[] = {false};
        AdLogger.debug("TadImageManager",  "loadResource, Image, url list size: " + urls.size());
        // Holding downloadingUrls makes the isDownloading check and addDownloading one step.
        // ImageCacheListener.onFetched removes entries under the same lock.
        synchronized (downloadingUrls) {
            for (String url : urls) {
                if (AdCoreUtils.isHttpUrl(url) && !isDownloading(url)) {
                    String name = getFilePath(url);
                    String tmpName = getTmpFilePath(url);
                    String sharedFile = getSharedFilePath(url);
                    // A null from getFilePath or getTmpFilePath, which happens while cacheDir is
                    // unset, skips the URL rather than starting a fetch with no target.
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(tmpName)) {
                        AdLogger.warn("TadImageManager",  "loadResource, name or tmpName error, name: " + name + ", tmpName: " + tmpName);
                        continue;
                    }
                    // The integer argument is 0 for these images, 10 for banners and 1 in
                    // VideoCacheManager.
                    FodderFetcher runnable = new FodderFetcher(
                            urlToOrderMap.get(url),
                            url, name, tmpName, sharedFile, 0,
                            new ImageCacheListener(this, total, counterCheckpoint, reported));
                    // The URL is marked before the task is queued, while the lock is held, so a
                    // concurrent loadResources call filters it out.
                    addDownloading(url);
                    // Async calls go to AdRequestExecutor; otherwise the task goes to HttpService.
                    if (isASync) {
                        AdRequestExecutor.getInstance().execute(runnable);
                    } else {
                        HttpService.getInstance().execute(runnable);
                    }
                    AdLogger.debug("TadImageManager",  "loadResource, addRunnableTask Image, name: " + name + ", tmpName: " + tmpName);
                } else {
                    AdLogger.debug("TadImageManager",  "filter this url:" + url);
                }
            }
        }

        // Banner fetches are not recorded as downloading and get no callback. They are skipped
        // when the target file already exists, and both the temporary and the shared path are name
        // + ".tmp".
        if (!AdCoreUtils.isEmpty(bannerUrls)) {
            for (String url : bannerUrls) {
                if (AdCoreUtils.isHttpUrl(url)) {
                    String name = getBannerImagePath(url);
                    if (TextUtils.isEmpty(name) || TadUtil.isFileExist(name)) {
                        continue;
                    }
                    FodderFetcher runnable = new FodderFetcher(
                            urlToOrderMap.get(url),
                            url, name, name + ".tmp", name + ".tmp", 10, null);
                    HttpService.getInstance().execute(runnable);
                }
            }
        }
    }

    @Override
    public String getFilePath(String name) {
        if (cacheDir == null) {
            return null;
        }
        // Example: cacheDir ".../tad_cache/splash_img/" plus the MD5 of the URL plus ".pic".
        return cacheDir + AdCoreUtils.toMd5(name) + fileExtension;
    }

    /**
     * Returns true without reading the file when the URL yields no MD5. On a match it refreshes
     * the file's modification time. On a mismatch, or when the file's MD5 cannot be computed, it
     * deletes the file and returns false.
     */
    public boolean validateImage(String url, String imageFile) {
        String md5 = getMd5FromUrl(url);
        if (md5 == null) {
            return true;
        }

        File image = new File(imageFile);
        String imageMd5 = TadUtil.toMd5(image);
        if (imageMd5 != null && md5.equalsIgnoreCase(imageMd5)) {
            AdLogger.debug("TadImageManager",  "validate image succeed for img: " + url);
            image.setLastModified(getAlignedCurrentTimeMillis());
            return true;
        }

        image.delete();
        AdLogger.debug("TadImageManager",  "validate image failed for img: " + url);
        return false;
    }

    
    public int validateImageForReason(String url, String imageFile) {
        // An empty URL yields 0 before any lookup; a missing imageFile falls back to the private
        // cache path, which may be null.
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        if (TextUtils.isEmpty(imageFile)) {
            imageFile = getFilePath(url);
        }
        return validateFileMd5(imageFile, getMd5FromUrl(url));
    }

    @Override
    public boolean isReady(String url) {
        // Only a validateFile result of exactly 1 counts as ready.
        return (validateFile(url) == 1);
    }

    @Override
    public int validateFile(String url) {
        return validateImageForReason(url, null);
    }

    @Override
    public void trimCaches() {
        // After the superclass trim, a .nomedia file is added to the tad directory so Android's
        // media scanner ignores it. It is added only when the directory already exists, and the
        // directory is never created here.
        super.trimCaches();
        try {
            String fullDir = tadDir;
            if (TextUtils.isEmpty(fullDir)) {
                return;
            }
            File dir = new File(fullDir);
            if (dir.exists()) {
                String fullPath = fullDir + ".nomedia";
                File file = new File(fullPath);

                if (!file.exists()) {
                    file.createNewFile();
                }
            }
        } catch (Exception ex) {
            AdLogger.error("TadImageManager",  "updateCache, create nomedia file error.", ex);
        }
    }
}
