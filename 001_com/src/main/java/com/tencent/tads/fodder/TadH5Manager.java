/*
 * Singleton fodder manager for H5 splash packages. Each package is stored as a .zip named by the
 * md5 of its URL, in a private cache directory and a shared external directory. loadResources
 * gathers distinct http resourceUrl1 values and drops those already downloaded. For each remaining
 * URL it records a row, marks the URL as downloading and sends a FodderFetcher to an executor;
 * H5CacheCallback later clears the mark. validateFile checks that the row is finished and then
 * checks the zip's md5.
 */
package com.tencent.tads.fodder;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.http.AdRequestExecutor;
import com.tencent.tads.http.HttpService;
import com.tencent.tads.utility.TadUtil;
import jq.ColorParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class TadH5Manager extends TadFodderManager {

    private static final TadH5Manager INSTANCE = new TadH5Manager();

    private TadH5Manager() {
        this.fileExtension = ".zip";
        // 52428800 is 50 × 1024 × 1024 bytes, and 104857600 is 100 × 1024 × 1024.
        this.cacheLimit = 52428800L;
        this.sharedCacheLimit = 104857600L;
        File cacheRoot;
        // cacheDir stays null without a context or cache root. Then every path getter returns null
        // and loadResources returns early.
        if(AdCoreUtils.CONTEXT != null && (cacheRoot = ColorParser.getCacheRootDir(AdCoreUtils.CONTEXT)) != null) {
            this.cacheDir = cacheRoot.getAbsolutePath() + TadFodderManager.fileSeparator + "tad_cache" + TadFodderManager.fileSeparator + "splash_h5" + TadFodderManager.fileSeparator;
        }

        try {
            // sharedDir stays null if external storage throws or gives an empty path, and
            // getSharedFilePath then returns null.
            String h5 = Environment.getExternalStorageDirectory().getPath();
            if(!TextUtils.isEmpty(h5)) {
                this.sharedDir = h5 + TadFodderManager.fileSeparator + "tad" + TadFodderManager.fileSeparator + ".sph" + TadFodderManager.fileSeparator;
            }
        } catch (Throwable e) {
            AdLogger.e("TadH5Manager", "getExternalStorageDirectory error.", e);
        }

        AdLogger.d("TadH5Manager", "TadH5Manager: " + this.cacheDir);
    }

    /**
     * A URL counts as downloaded when its row is finished (without an md5 check) and its zip
     * exists in the cache directory. It is then removed from the list, and the file is offered to
     * the shared path.
     */
    private void filterDownloaded(ArrayList<String> urls) {
        if(AdCoreUtils.isEmpty(urls)) {
            return;
        } else {
            Iterator itr = urls.iterator();

            while(itr.hasNext()) {
                String url = (String)itr.next();
                String videoId = AdCoreUtils.toMd5(url);
                TadFodderItem fodderItem = TadFodderItem.findByVid(videoId);
                if(fodderItem != null && fodderItem.isFinished(false)) {
                    String zipFileName = this.getFilePath(fodderItem.videoId);
                    if(zipFileName != null && (new File(zipFileName)).exists()) {
                        itr.remove();
                        String fileName = this.getFilePath(fodderItem.videoId);
                        String sharedFileName = this.getSharedFilePath(fodderItem.videoId);
                        AdLogger.d("TadH5Manager", "filterDownloadedItem, h5 file is already downloaded, try copyFileToSharedPath");
                        FodderFetcher.copyFileToSharedPath(videoId, 2, sharedFileName, fileName);
                    }
                }
            }

        }
    }

    public static TadH5Manager getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void loadResources(ArrayList<TadOrder> orders, boolean useRequestExecutor) {
        if(this.isH5SplashEnabled() && !AdCoreUtils.isEmpty(orders)) {
            if(this.cacheDir == null) {
                AdLogger.d("TadH5Manager", "loadResource, not wifi or path == null, return.");
                return;
            }

            HashMap orderMap = new HashMap();
            ArrayList urls = new ArrayList();
            AdLogger.d("TadH5Manager", "loadResource, H5, order list size: " + orders.size());
            Iterator orderIterator = orders.iterator();

            while(orderIterator.hasNext()) {
                TadOrder order = (TadOrder)orderIterator.next();
                AdLogger.d("TadH5Manager", "loadResource, H5, resourceUrl1: " + order.resourceUrl1);
                // Only http URLs are kept, each once. orderMap lets each fetcher get the order
                // that supplied its URL.
                if(AdCoreUtils.isHttpUrl(order.resourceUrl1) && !urls.contains(order.resourceUrl1)) {
                    urls.add(order.resourceUrl1);
                    orderMap.put(order.resourceUrl1, order);
                }
            }

            if(AdCoreUtils.isEmpty(urls)) {
                AdLogger.d("TadH5Manager", "loadResource, urls is empty, return.");
                return;
            }

            File rootDir = new File(this.cacheDir);
            if(!rootDir.exists() && !rootDir.mkdirs()) {
                return;
            }

            // The URLs are already distinct, so passing them through the set only changes their
            // order. The list order is not kept.
            HashSet urlsSet = new HashSet();
            urlsSet.addAll(urls);
            urls.clear();
            urls.addAll(urlsSet);
            this.filterDownloaded(urls);
            final boolean[] callbackFlag = new boolean[]{false};
            final int[] transmitted = new int[]{urls.size()};
            // Counted after filtering. With 5 URLs the threshold is 2, so the listener fires after
            // the third finishes. With 1 URL the threshold is 0.
            final int halfSize = transmitted[0] / 2;
            AdLogger.d("TadH5Manager", "loadResource, H5, url list size: " + urls.size());
            // Holding the lock while checking and adding URLs stops callbacks from removing
            // entries halfway through scheduling.
            synchronized(this.downloadingUrls) {
                Iterator urlIterator = urls.iterator();

                while(true) {
                    while(true) {
                        String url;
                        do {
                            if(!urlIterator.hasNext()) {
                                return;
                            }

                            url = (String)urlIterator.next();
                            if(this.isDownloading(url)) {
                                AdLogger.d("TadH5Manager", "is downloading, url:" + url);
                            }
                        } while(this.isDownloading(url));

                        // vid is the md5 of the URL, and the expected md5 is parsed from the URL's
                        // query.
                        TadFodderItem fodderItem = new TadFodderItem(AdCoreUtils.toMd5(url), this.getMd5FromUrl(url), url);
                        TadFodderItem fodderItem2 = TadFodderItem.findByVid(fodderItem.videoId);
                        String filePath = this.getFilePath(fodderItem.videoId);
                        String tmpFilePath = this.getTmpFilePath(fodderItem.videoId);
                        String sharedFilePath = this.getSharedFilePath(fodderItem.videoId);
                        if (fodderItem2 != null) {
                            // If the row has progress but neither the zip nor the .tmp file
                            // exists, the row is reset. Otherwise a matching md5 reuses the stored
                            // row so its progress carries on, and a different md5 resets the row.
                            if (filePath == null || fodderItem2.progress <= 0 || (new File(filePath)).exists() || (new File(tmpFilePath)).exists()) {
                                if (!TadUtil.isSameIgnoreCase(fodderItem2.md5, fodderItem.md5)) {
                                    fodderItem.update();
                                } else {
                                    fodderItem = fodderItem2;
                                }
                            } else {
                                fodderItem.update();
                            }
                        } else {
                            // No row yet, so one is created with progress 0.
                            fodderItem.insert();
                        }
                        TadOrder order = (TadOrder) orderMap.get(url);
                        FodderFetcher runnable = new FodderFetcher(order, fodderItem, filePath, tmpFilePath, sharedFilePath, 2, new H5CacheCallback(this, transmitted, halfSize, callbackFlag));
                        // Marked before execution, so a later call skips this URL while it is in
                        // flight.
                        this.addDownloading(url);
                        if (useRequestExecutor) {
                            AdRequestExecutor.getInstance().execute(runnable);
                        } else {
                            HttpService.getInstance().execute(runnable);
                        }

                        AdLogger.d("TadH5Manager", "loadResource, addRunnableTask H5, name: " + filePath + ", tmpName: " + tmpFilePath);
                    }
                }
            }
        } else {
            AdLogger.d("TadH5Manager", "loadResource, can not play H5 or list is empty, return.");
        }
    }

    @Override
    public String getTmpFilePath(String videoId) {
        // The temporary file sits beside the final zip with ".tmp" added, e.g. "<vid>.zip.tmp".
        String path = getFilePath(videoId);
        if(path == null) {
            return null;
        }
        return path + ".tmp";
    }

    @Override
    public String getSharedFilePath(String videoId) {
        if(this.sharedDir == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder(this.sharedDir);
            // The path is the directory, then the vid, then ".zip".
            sb.append(videoId).append(this.fileExtension);
            return sb.toString();
        }
    }

    public boolean isCacheFileReady(String url) {
        if(TextUtils.isEmpty(url)) {
            return false;
        } else {
            String videoId = AdCoreUtils.toMd5(url);
            // If cacheDir is null, the path is null and there is no cache file.
            return this.isFileExists(this.getFilePath(videoId));
        }
    }

    public boolean isSharedFileReady(String url) {
        if(TextUtils.isEmpty(url)) {
            return false;
        } else {
            String videoId = AdCoreUtils.toMd5(url);
            return this.isFileExists(this.getSharedFilePath(videoId));
        }
    }

    @Override
    public String getFilePath(String videoId) {
        if(this.cacheDir == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder(this.cacheDir);
            sb.append(videoId).append(this.fileExtension);
            return sb.toString();
        }
    }

    public boolean isH5SplashEnabled() {
        return AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TH5Splash);
    }

    public boolean isSdkSupported() {
        // SDK level 11 or higher.
        return Build.VERSION.SDK_INT >= 11;
    }

    @Override
    public boolean isReady(String videoId) {
        // Only 1 counts as ready. Both 0 (missing or unfinished) and -1 (md5 mismatch) do not.
        return this.validateFile(videoId) == 1;
    }

    @Override
    public void loadResources(ArrayList<TadOrder> orders) {
        this.loadResources(orders, false);
    }

    @Override
    public int validateFile(String videoId) {
        return this.validateFileForReason(videoId, null);
    }

    /**
     * A non-empty path overrides the default cache path. It returns 0 when there is no row or the
     * row is unfinished. Otherwise it returns the result of validateFileMd5, where an empty stored
     * md5 passes as long as the file exists.
     */
    public int validateFileForReason(String videoId, String path) {
        int reason = 0;
        TadFodderItem h5Res = TadFodderItem.findByVid(videoId);
        if(h5Res == null) {
            AdLogger.d("TadH5Manager", "validateFileForReason, h5Res == null, return 0.");
            reason = 0;
        } else if(h5Res.isFinished(false)) {
            if(TextUtils.isEmpty(path)) {
                path = this.getFilePath(videoId);
            }

            reason = this.validateFileMd5(path, h5Res.md5);
        } else {
            AdLogger.d("TadH5Manager", "validateFileForReason, file is not finished, return 0.");
            reason = 0;
        }

        return reason;

    }

}
