/*
 * Singleton that caches splash-ad videos as .mp4 files named by video id. loadResources collects
 * the orders' distinct playVid values and drops ids whose finished file already exists, copying
 * those to the shared directory. It asks VideoListFetcher for the records of all ids, reports ids
 * with no matching record, and reconciles each record with the stored TadFodderItem. It then
 * queues one FodderFetcher per video not already downloading. validateVideoForReason checks the
 * stored record's completion and the file's MD5, and isReady needs it to return 1.
 */
package com.tencent.tads.fodder;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.http.AdRequestExecutor;
import com.tencent.tads.http.HttpService;
import com.tencent.tads.manager.AdConfigManager;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.utility.SplashSharedPreferencesUtil;
import com.tencent.tads.utility.SystemInfo;
import com.tencent.tads.utility.TadUtil;
import jq.ColorParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class VideoCacheManager extends TadFodderManager {
    
    /**
     * Built when the class loads, so the cache directory is only set if AdCoreUtils.CONTEXT is
     * already available then.
     */
    private static final VideoCacheManager instance = new VideoCacheManager();

    private VideoCacheManager() {
        fileExtension = ".mp4";
        cacheLimit = 50 * 1024 * 1024;
        sharedCacheLimit = 100 * 1024 * 1024;

        if (AdCoreUtils.CONTEXT != null) {
            File cacheDir = ColorParser.getCacheRootDir(AdCoreUtils.CONTEXT);
            if (cacheDir != null) {
                this.cacheDir = cacheDir.getAbsolutePath() + fileSeparator + "tad_cache" + fileSeparator + "splash_video" + fileSeparator;
            }
        }

        // A failure here leaves sharedDir unassigned by this constructor, and getSharedFilePath
        // returns null while it is null.
        try {
            String sdcardDir = Environment.getExternalStorageDirectory().getPath();
            if (!TextUtils.isEmpty(sdcardDir)) {
                this.sharedDir = sdcardDir + fileSeparator+ "tad" + fileSeparator+ ".spv" + fileSeparator;
            }
        } catch (Throwable ex) {
            AdLogger.error("TadVideoManager", "getExternalStorageDirectory error.", ex);
        }
        AdLogger.debug("TadVideoManager", "TadVideoManager: " + this.cacheDir);
    }

    /**
     * Removes an id only when its stored record is finished and its cached file exists, and copies
     * that file to the shared path. An id whose record is finished but whose file is gone stays in
     * the list and is downloaded again.
     */
    private void filterDownloadedItems(ArrayList<String> vids) {
        if (AdCoreUtils.isEmpty(vids)) {
            return;
        }
        Iterator<String> iterator = vids.iterator();
        while (iterator.hasNext()) {
            String vid = iterator.next();
            TadFodderItem item = TadFodderItem.findByVid(vid);
            if (item != null && item.isFinished(true)) {
                String filePath = getFilePath(item.videoId);
                if (filePath == null || !new File(filePath).exists()) {
                    continue;
                }

                iterator.remove();

                String sourceFilePath = getFilePath(item.videoId);
                String destDir = getSharedFilePath(item.videoId);
                AdLogger.debug("TadVideoManager",  "filterDownloadedItem, video file is already downloaded, try copyFileToSharedPath");
                FodderFetcher.copyFileToSharedPath(item.videoId, 1, destDir, sourceFilePath);
            }
        }
    }

    public static VideoCacheManager getInstance() {
        return instance;
    }

    /**
     * A stored level of 0 means not yet measured. The CPU level is then computed and saved, so
     * later calls read the saved value; a measured level of 0 is measured again on every call.
     */
    private int getDeviceLevel() {
        int deviceLevel = SplashSharedPreferencesUtil.getInstance(AdCoreUtils.CONTEXT).getDeviceLevel();
        AdLogger.debug("TadVideoManager", "getSystemDeviceLevel: " + deviceLevel);
        if (deviceLevel == 0) {
            deviceLevel = SystemInfo.getCpuLevel();
            AdLogger.debug("TadVideoManager", "putSystemDeviceLevel: " + deviceLevel);
            SplashSharedPreferencesUtil.getInstance(AdCoreUtils.CONTEXT).setDeviceLevel(deviceLevel);
        }
        return deviceLevel;
    }

    /**
     * Builds one VideoListFetcher for the given "|"-joined id string and returns its fetch result
     * unchanged.
     */
    private ArrayList<TadFodderItem> getVideoList(String vMind) {
        AdLogger.debug("TadVideoManager",  "getvMind: " + vMind);
        VideoListFetcher radar = new VideoListFetcher(vMind);
        ArrayList<TadFodderItem> items = radar.fetch();
        AdLogger.debug("TadVideoManager",  "items: " + items);
        return items;
    }

    /**
     * 加载广告素材
     */
    @Override
    public synchronized void loadResources(ArrayList<TadOrder> orders, boolean isAsync) {
        if (AdCoreUtils.isEmpty(orders)) {
            AdLogger.debug("TadVideoManager", "loadResource, can not play video or list is empty, return.");
            return;
        }

        // Without a private cache directory no video can be stored, so nothing is requested.
        if (this.cacheDir == null) {
            AdLogger.debug("TadVideoManager", "loadResource, not wifi or path == null, return.");
            return;
        }

        HashMap<String, TadOrder> vidToOrderMap = new HashMap<String, TadOrder>();
        ArrayList<String> vids = new ArrayList<String>();
        AdLogger.debug("TadVideoManager",  "loadResource, Video, order list size: " + orders.size());
        for (TadOrder order : orders) {
            AdLogger.debug("TadVideoManager",  "loadResource, Video, playVid: " + order.playVid);
            if (!TextUtils.isEmpty(order.playVid) && !vids.contains(order.playVid)) {
                vids.add(order.playVid);
                vidToOrderMap.put(order.playVid, order);
            }
        }

        if (AdCoreUtils.isEmpty(vids)) {
            AdLogger.debug("TadVideoManager",  "loadResource, vids is empty, return.");
            return;
        }

        // The directory is created on demand; if mkdirs fails nothing is queued.
        File tadDir = new File(this.cacheDir);
        if (!tadDir.exists() && !tadDir.mkdirs()) {
            AdLogger.debug("TadVideoManager", "loadResource, mkdirs failed, return.");
            return;
        }

        // vids was already distinct; copying through the set leaves vids in the set's iteration
        // order. vidSet keeps every id, including those filterDownloadedItems removes next.
        HashSet<String> vidSet = new HashSet<String>(vids);
        vids.clear();
        vids.addAll(vidSet);

        filterDownloadedItems(vids);

        if (AdCoreUtils.isEmpty(vids)) {
            AdLogger.debug("TadVideoManager",  "loadResource, after filterDownloadedItem, vids is empty, return.");
            return;
        }

        // 请求视频素材列表
        ArrayList<TadFodderItem> mindItems = getVideoList(TextUtils.join("|", vidSet));

        // 校验videoId - video映射是否正确，保证错误可上报
        for (String vid : vids) {
            // Each remaining id is searched for in the fetched records. An id with no match is
            // reported with code 1056 against its order but stays in vids.
            boolean videoFound = false;
            for (TadFodderItem tadVideo : mindItems) {
                if (!TextUtils.isEmpty(vid) && vid.equals(tadVideo.videoId)) {
                    videoFound = true;
                    break;
                }
            }
            if (!videoFound) {
                TadOrder order = vidToOrderMap.get(vid);
                AdLogger.debug("TadVideoManager",  "loadResource, vid to video error, vid: " + vid + ", order: " + order);
                if (order != null) {
                    SplashReporter.getInstance2().fillResourceCheck(1056, order);
                }
            }
        }

        // 剪切一遍视频
        if (!AdCoreUtils.isEmpty(mindItems)) {
            // The request was built from vidSet, so it also returned records for ids that were
            // already cached. Example: ids A and B with A cached send "A|B"; the record for A is
            // dropped here and only B is downloaded.
            for (Iterator i = mindItems.iterator(); i.hasNext(); ) {
                TadFodderItem tadVideo = (TadFodderItem)i.next();

                if (!vids.contains(tadVideo.videoId)) {
                    i.remove();
                }
            }
        }

        if (AdCoreUtils.isEmpty(mindItems)) {
            AdLogger.debug("TadVideoManager", "loadResource, videos is empty, return.");
            return;
        }

        // Worked example: 4 videos give a checkpoint of 2, so the order-cache listener fires after
        // the second completed fetch.
        final int[] total = new int[]{mindItems.size()};
        final int counterCheckpoint = total[0] / 2;
        final boolean reported[] = {false};
        AdLogger.debug("TadVideoManager", "loadResource, Video, video list size: " + mindItems.size());

        // 下载视频素材
        synchronized (downloadingUrls) {
            // Videos already downloading are skipped. The others are checked and marked under the
            // downloadingUrls lock, which VideoCacheListener.onFetched also takes.
            for (TadFodderItem item : mindItems) {
                if (item == null) {
                    continue;
                } else if (isDownloading(item.videoId)) {
                    // 正在下载
                    AdLogger.debug("TadVideoManager", "is downloading, vid:" + item.videoId + " url:" + item.url);
                    continue;
                }
                TadFodderItem mindItem = TadFodderItem.findByVid(item.videoId);
                String name = getFilePath(item.videoId);
                String tmpName = getTmpFilePath(item.videoId);
                String sharedFile = getSharedFilePath(item.videoId);
                if (mindItem != null) {
                    // The stored record is replaced with the fetched one when its progress points
                    // at neither a final file nor a temporary file, or when its MD5 differs.
                    // Otherwise the stored record is reused, with its URL refreshed if it changed.
                    if (name != null && mindItem.progress > 0 && !new File(name).exists() && !new File(tmpName).exists()) {
                        // 有下载进度记录但文件不存在，更新记录
                        item.update();
                    } else if (!TadUtil.isSameIgnoreCase(mindItem.md5, item.md5)) {
                        // 更新文件
                        item.update();
                    } else {
                        if (!TadUtil.isSameIgnoreCase(mindItem.url, item.url)) {
                            // 更新DB
                            mindItem.url = item.url;
                            mindItem.updateUrl();
                        }
                        // 沿用已有记录
                        item = mindItem;
                    }
                } else {
                    // 更新DB
                    item.insert();
                }

                // Unlike images, the fetcher receives the whole record rather than only a URL,
                // with type argument 1.
                FodderFetcher runnable = new FodderFetcher(vidToOrderMap.get(item.videoId),
                        item, name, tmpName, sharedFile,
                        1, new VideoCacheListener(this, total, counterCheckpoint, reported));

                // Keyed by videoId, matching the removal in VideoCacheListener.onFetched.
                addDownloading(item.videoId);
                if (isAsync) {
                    AdRequestExecutor.getInstance().execute(runnable);
                } else {
                    HttpService.getInstance().execute(runnable);
                }

                AdLogger.debug("TadVideoManager",  "loadResource, addRunnableTask Video, name: " + name + ", tmpName: " + tmpName);
            }
        }
    }

    @Override
    public void loadResources(ArrayList<TadOrder> commonOrders) {
        loadResources(commonOrders, false);
    }

    /**
     * 组装临时文件路径
     */
    @Override
    public String getTmpFilePath(String vid) {
        String filePath = getFilePath(vid);
        if (filePath == null) {
            return null;
        }
        // Example: video id "abc" gives ".../splash_video/abc.mp4.tmp"; null while cacheDir is
        // unset.
        return filePath + ".tmp";
    }

    @Override
    public String getSharedFilePath(String vid) {
        if (this.sharedDir == null) {
            return null;
        }
        // Named by the raw video id, unlike images, which use an MD5 of the URL.
        return this.sharedDir + vid + this.fileExtension;
    }

    /**
     * 检测硬件是否达标
     */
    public boolean isDeviceLevelEnough() {
        // True when the saved or newly measured device level is at least the value
        // AdConfigManager.getRetryCount() returns.
        return getDeviceLevel() >= AdConfigManager.getInstance().getRetryCount();
    }

    /**
     * 删除本地视频缓存文件
     */
    public boolean deleteCachedVideo(String videoId) {
        // cacheDir is null-checked only indirectly; a null path means there is no cached file.
        if (TextUtils.isEmpty(videoId)) {
            return false;
        }
        return isFileExists(getFilePath(videoId));
    }

    /**
     * 根据视频URL id删除视频缓存
     */
    public boolean deleteVideoFile(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return false;
        }
        // Checks the shared copy instead of the private one; a null sharedDir gives a null path.
        return isFileExists(getSharedFilePath(videoId));
    }

    /**
     * 根据视频url id获得本地视频存储路径
     */
    @Override
    public String getFilePath(String videoId) {
        if (this.cacheDir == null) {
            return null;
        }
        // Example: cacheDir ".../tad_cache/splash_video/" plus "abc" plus ".mp4".
        return this.cacheDir + videoId + this.fileExtension;
    }

    /**
     * 配置中心控制是否播放视频
     */
    public boolean isTVideoSplashEnabled() {
        // Any Throwable from the strategy lookup falls through to true, so the video splash counts
        // as enabled when the lookup fails.
        try {
            return AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TVideoSplash);
        } catch (Throwable e) {
        }
        return true;
    }

    public boolean isCanvasVideoEnabled() {
        // Unlike isTVideoSplashEnabled, an exception from this lookup is not caught here.
        boolean canPlayCanvasVideo = AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TLaunchCanvas);
        AdLogger.debug("TadVideoManager", "canPlayCanvasVideo :" + canPlayCanvasVideo);
        return canPlayCanvasVideo;
    }

    
    /**
     * The record is checked before the file. No record gives -3 and an unfinished download gives
     * -2. A path that cannot be built because cacheDir is null gives 0. Otherwise the result is
     * validateFileMd5 on the file against the record's MD5.
     */
    public int validateVideoForReason(String videoId, String videoPath) {
        TadFodderItem item = TadFodderItem.findByVid(videoId);
        AdLogger.debug("TadVideoManager",  "validateFileForReason, video: " + item);
        if (item == null) {
            // no record for this video.
            AdLogger.debug("TadVideoManager", "key not found.");
            return -3;
        } else if (!item.isFinished(true)) {
            // video downloading thread not finish it yet.
            AdLogger.debug("TadVideoManager", "file not finished.");
            return -2;
        }

        if (TextUtils.isEmpty(videoPath)) {
            videoPath = getFilePath(videoId);
        }
        if (videoPath == null) {
            AdLogger.debug("TadVideoManager",  "validate file name error, name: " + videoPath);
            return 0;
        }
        return validateFileMd5(videoPath, item.md5);
    }

    @Override
    public boolean isReady(String videoId) {
        // Only a result of exactly 1 counts as ready, so the negative record codes and 0 both mean
        // not ready.
        return (validateFile(videoId) == 1);
    }

    @Override
    public int validateFile(String videoId) {
        return validateVideoForReason(videoId, null);
    }
}
