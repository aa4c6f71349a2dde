/*
 * Disk cache for frame-out ad videos, keyed by video id rather than URL. loadResources gathers
 * each order's playVid and drops vids whose finished file is already on disk. It resolves the
 * remaining vids to video items through VideoListFetcher, reconciles them with stored
 * TadFodderItem records, and queues one type-1 FrameOutDownloadTask for each vid not already
 * downloading. checkVideoStatus decides readiness: it needs a finished stored record, then checks
 * the file against that record's MD5. The class also offers feature-flag checks through
 * AdStrategyManager and a device-level check based on saved preferences and AdConfigManager.
 */
package com.tencent.tads.fodder.frameout;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.FodderFetcher;
import com.tencent.tads.fodder.TadFodderItem;
import com.tencent.tads.fodder.TadFodderManager;
import com.tencent.tads.fodder.VideoListFetcher;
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

public class VideoFrameOutCache extends TadFodderManager {
   public VideoFrameOutCache(String name) {
      super();
      this.fileExtension = ".mp4";
      // Same limits as the image cache: 50 MiB for the cache and 100 MiB for the shared cache.
      this.cacheLimit = 52428800L;
      this.sharedCacheLimit = 104857600L;
      Context context = AdCoreUtils.CONTEXT;
      if (context != null) {
         File rootDir = ColorParser.getStorageDir(context);
         if (rootDir != null) {
            String rootPath = rootDir.getAbsolutePath();
            String separator = fileSeparator;
            // For name "focus_video" this gives <root>/tad_cache/focus_video/. It stays null
            // without a context or storage directory, which makes loadResources return early.
            this.cacheDir = rootPath + separator + "tad_cache" + separator + name + separator;
         }
      }

      StringBuilder message = new StringBuilder();
      message.append("TadFrameOutVideoCache， path: ");
      message.append(this.cacheDir);
      AdLogger.debug("TadFrameOutVideoCache", message.toString());
   }

   /**
    * Removes, in place through the iterator, each vid whose stored record is finished and whose
    * .mp4 already exists. For each such vid it asks FodderFetcher to copy the file to the shared
    * path, which getSharedFilePath gives here as an empty string.
    */
   private void filterDownloadedItems(ArrayList<String> vids) {
      if (!AdCoreUtils.isEmpty(vids)) {
         Iterator<String> iterator = vids.iterator();

         while(iterator.hasNext()) {
            TadFodderItem item = TadFodderItem.findByVid(iterator.next());
            if (item != null && item.isFinished(true)) {
               String path = this.getFilePath(item.videoId);
               if (path != null) {
                  File file = new File(path);
                  if (file.exists()) {
                     iterator.remove();
                     path = this.getFilePath(item.videoId);
                     String sharedPath = this.getSharedFilePath(item.videoId);
                     AdLogger.debug("TadFrameOutVideoCache", "filterDownloadedItem, video file is already downloaded, try copyFileToSharedPath");
                     FodderFetcher.copyFileToSharedPath(item.videoId, 1, sharedPath, path);
                  }
               }
            }
         }
      }

   }

   /**
    * A stored level of 0 means none has been saved yet, so the CPU level is measured and saved,
    * and later calls read the saved value. If the measurement itself is 0, it is measured again on
    * every call.
    */
   private int getDeviceLevel() {
      int storedLevel = SplashSharedPreferencesUtil.getInstance(AdCoreUtils.CONTEXT).getDeviceLevel();
      StringBuilder message = new StringBuilder();
      message.append("getSystemDeviceLevel: ");
      message.append(storedLevel);
      AdLogger.debug("TadFrameOutVideoCache", message.toString());
      int level = storedLevel;
      if (storedLevel == 0) {
         level = SystemInfo.getCpuLevel();
         message = new StringBuilder();
         message.append("putSystemDeviceLevel: ");
         message.append(level);
         AdLogger.debug("TadFrameOutVideoCache", message.toString());
         SplashSharedPreferencesUtil.getInstance(AdCoreUtils.CONTEXT).setDeviceLevel(level);
      }

      return level;
   }

   /**
    * vids is a "|"-joined string, for example "a|b". loadResources reads videoId, url and md5 from
    * the returned items.
    */
   private ArrayList<TadFodderItem> fetchVideoItems(String vids) {
      StringBuilder message = new StringBuilder();
      message.append("getvMind: ");
      message.append(vids);
      AdLogger.debug("TadFrameOutVideoCache", message.toString());
      ArrayList<TadFodderItem> items = (new VideoListFetcher(vids)).fetch();
      message = new StringBuilder();
      message.append("items: ");
      message.append(items);
      AdLogger.debug("TadFrameOutVideoCache", message.toString());
      return items;
   }

   @Override
   public String getFilePath(String vid) {
      if (this.cacheDir == null) {
         return null;
      } else {
         StringBuilder path = new StringBuilder();
         path.append(this.cacheDir);
         path.append(vid);
         path.append(this.fileExtension);
         return path.toString();
      }
   }

   @Override
   public String getSharedFilePath(String vid) {
      // Always empty, so filterDownloadedItems passes an empty shared path to
      // copyFileToSharedPath.
      return "";
   }

   @Override
   public String getTmpFilePath(String vid) {
      String path = this.getFilePath(vid);
      if (path == null) {
         path = null;
      } else {
         StringBuilder tmpPath = new StringBuilder();
         tmpPath.append(path);
         tmpPath.append(".tmp");
         path = tmpPath.toString();
      }

      return path;
   }

   /**
    * Reads the TLaunchCanvas flag. Unlike the two flag checks below, any exception from the lookup
    * reaches the caller.
    */
   public boolean canPlayCanvasVideo() {
      boolean enabled = AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TLaunchCanvas);
      StringBuilder message = new StringBuilder();
      message.append("canPlayCanvasVideo :");
      message.append(enabled);
      AdLogger.debug("TadFrameOutVideoCache", message.toString());
      return enabled;
   }

   /**
    * Returns whether the final .mp4 for vid exists, or false for an empty vid.
    */
   public boolean deleteCachedVideo(String vid) {
      if (TextUtils.isEmpty(vid)) {
         return false;
      } else {
         return this.isFileExists(this.getFilePath(vid));
      }
   }

   /**
    * Same existence check, applied to the .tmp path.
    */
   public boolean deleteTempVideo(String vid) {
      if (TextUtils.isEmpty(vid)) {
         return false;
      } else {
         return this.isFileExists(this.getTmpFilePath(vid));
      }
   }

   public boolean isDeviceLevelSufficient() {
      // The level must be at least AdConfigManager's getRetryCount value, so equal counts as
      // sufficient: level 3 against 3 returns true.
      int level = this.getDeviceLevel();
      AdConfigManager config = AdConfigManager.getInstance();
      boolean sufficient;
      if (level >= config.getRetryCount()) {
         sufficient = true;
      } else {
         sufficient = false;
      }

      return sufficient;
   }

   public boolean isFullScreenFocusEnabled() {
      // Defaults to true, so if the flag lookup throws, the feature counts as enabled.
      boolean enabled = true;
      try {
         enabled = AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TFullScreenFocus);
      } catch (Throwable e) {
      }
      return enabled;
   }

   public boolean isVideoSplashEnabled() {
      // Same default-true fallback, for the TVideoSplash flag.
      boolean enabled = true;
      try {
         enabled = AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TVideoSplash);
      } catch (Throwable e) {
      }
      return enabled;
   }

   @Override
   public boolean isReady(String vid) {
      boolean ready;
      // Only status 1 means ready. The codes -3, -2 and 0 from checkVideoStatus, and any other
      // value, mean not ready.
      if (this.validateFile(vid) == 1) {
         ready = true;
      } else {
         ready = false;
      }

      return ready;
   }

   @Override
   public void loadResources(ArrayList<TadOrder> orders) {
      // By default tasks run on HttpService rather than AdRequestExecutor.
      this.loadResources(orders, false);
   }

   @Override
   public synchronized void loadResources(ArrayList<TadOrder> orders, boolean useExecutor) {
      if (AdCoreUtils.isEmpty(orders)) {
         AdLogger.debug("TadFrameOutVideoCache", "loadResource, can not play video or list is empty, return.");
         return;
      }

      // Without a cache directory no file path can be built, so nothing is queued.
      if (this.cacheDir == null) {
         AdLogger.debug("TadFrameOutVideoCache", "loadResource, not wifi or path == null, return.");
         return;
      }

      HashMap<String, TadOrder> orderByVid = new HashMap<>();
      ArrayList<String> vids = new ArrayList<>();
      StringBuilder sizeMessage = new StringBuilder();
      sizeMessage.append("loadResource, Video, order list size: ");
      sizeMessage.append(orders.size());
      AdLogger.debug("TadFrameOutVideoCache", sizeMessage.toString());

      // Only playVid is used. Each distinct vid maps to the first order that listed it.
      for (TadOrder order : orders) {
         StringBuilder vidMessage = new StringBuilder();
         vidMessage.append("loadResource, Video, playVid: ");
         vidMessage.append(order.playVid);
         AdLogger.debug("TadFrameOutVideoCache", vidMessage.toString());
         if (!TextUtils.isEmpty(order.playVid) && !vids.contains(order.playVid)) {
            vids.add(order.playVid);
            orderByVid.put(order.playVid, order);
         }
      }

      if (AdCoreUtils.isEmpty(vids)) {
         AdLogger.debug("TadFrameOutVideoCache", "loadResource, vids is empty, return.");
         return;
      }

      // Creates the cache directory when it is missing. If it cannot be created, the run ends.
      File dir = new File(this.cacheDir);
      if (!dir.exists() && !dir.mkdirs()) {
         AdLogger.debug("TadFrameOutVideoCache", "loadResource, mkdirs failed, return.");
         return;
      }

      // Passing the list through a HashSet removes duplicates and leaves vids in the set's order.
      // uniqueVids keeps every vid, while filterDownloadedItems trims only vids.
      HashSet<String> uniqueVids = new HashSet<>(vids);
      vids.clear();
      vids.addAll(uniqueVids);
      this.filterDownloadedItems(vids);
      if (AdCoreUtils.isEmpty(vids)) {
         AdLogger.debug("TadFrameOutVideoCache", "loadResource, after filterDownloadedItem, vids is empty, return.");
         return;
      }

      // The fetch is given uniqueVids, which still holds vids already on disk. The result can
      // therefore contain items for vids just filtered out, and the pruning below drops them.
      ArrayList<TadFodderItem> videos = this.fetchVideoItems(TextUtils.join("|", uniqueVids));

      // Report every vid that could not be resolved to a video item.
      for (String vid : vids) {
         boolean found = false;
         for (TadFodderItem video : videos) {
            if (!TextUtils.isEmpty(vid) && vid.equals(video.videoId)) {
               found = true;
               break;
            }
         }

         if (!found) {
            TadOrder order = orderByVid.get(vid);
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append("loadResource, vid to video error, vid: ");
            errorMessage.append(vid);
            errorMessage.append(", order: ");
            errorMessage.append(order);
            AdLogger.debug("TadFrameOutVideoCache", errorMessage.toString());
            // The order comes from orderByVid, so it is the first order that named the vid.
            // Without an order, the miss is only logged.
            if (order != null) {
               SplashReporter.getInstance().fillResourceCheck(1056, order);
            }
         }
      }

      // Keeps only items whose videoId is still in vids, dropping items for vids already on disk
      // and any extra that the fetch returned.
      if (!AdCoreUtils.isEmpty(videos)) {
         Iterator<TadFodderItem> iterator = videos.iterator();
         while (iterator.hasNext()) {
            if (!vids.contains(iterator.next().videoId)) {
               iterator.remove();
            }
         }
      }

      if (AdCoreUtils.isEmpty(videos)) {
         AdLogger.debug("TadFrameOutVideoCache", "loadResource, videos is empty, return.");
         return;
      }

      // Countdown shared by this run's listeners, starting at the pruned video count.
      int[] pending = new int[]{videos.size()};
      StringBuilder listMessage = new StringBuilder();
      listMessage.append("loadResource, Video, video list size: ");
      listMessage.append(videos.size());
      AdLogger.debug("TadFrameOutVideoCache", listMessage.toString());

      synchronized (this.downloadingUrls) {
         for (TadFodderItem video : videos) {
            if (video == null) {
               continue;
            }

            // A vid still marked as downloading from an earlier run is skipped, so one vid never
            // has two tasks at once.
            if (this.isDownloading(video.videoId)) {
               StringBuilder downloadingMessage = new StringBuilder();
               downloadingMessage.append("is downloading, vid:");
               downloadingMessage.append(video.videoId);
               downloadingMessage.append(" url:");
               downloadingMessage.append(video.url);
               AdLogger.debug("TadFrameOutVideoCache", downloadingMessage.toString());
               continue;
            }

            TadFodderItem stored = TadFodderItem.findByVid(video.videoId);
            String name = this.getFilePath(video.videoId);
            String tmpName = this.getTmpFilePath(video.videoId);
            // Reconciles the fetched item with the stored record. If the record has a size but
            // neither the final nor the .tmp file exists, or the MD5 differs, the fetched item is
            // written with update() and downloaded. Otherwise the stored record is kept, takes the
            // fetched URL if it changed, and becomes the item downloaded. When no record exists,
            // the fetched item is inserted.
            if (stored != null) {
               if (name != null && stored.fileSize > 0 && !new File(name).exists() && !new File(tmpName).exists()) {
                  video.update();
               } else if (!TadUtil.isSameIgnoreCase(stored.md5, video.md5)) {
                  video.update();
               } else {
                  if (!TadUtil.isSameIgnoreCase(stored.url, video.url)) {
                     stored.url = video.url;
                     stored.update();
                  }
                  video = stored;
               }
            } else {
               video.insert();
            }

            // Type 1 makes FrameOutDownloadTask look up the priority by videoId. The downloading
            // key is also the videoId, which matches what VideoCacheListener removes.
            FrameOutDownloadTask task = new FrameOutDownloadTask(orderByVid.get(video.videoId), video, name, tmpName, (String)null, 1, new VideoCacheListener(this, pending));
            this.addDownloading(video.videoId);
            if (useExecutor) {
               AdRequestExecutor.getInstance().execute(task);
            } else {
               HttpService.getInstance().execute(task);
            }

            StringBuilder taskMessage = new StringBuilder();
            taskMessage.append("loadResource, addRunnableTask Video, name: ");
            taskMessage.append(name);
            taskMessage.append(", tmpName: ");
            taskMessage.append(tmpName);
            AdLogger.debug("TadFrameOutVideoCache", taskMessage.toString());
         }
      }
   }

   /**
    * Status codes: -3 when no record exists for vid, -2 when the record is not finished, and 0
    * when no path can be built. Otherwise it returns validateFileMd5's result for the path and the
    * record's MD5.
    */
   public int checkVideoStatus(String vid, String path) {
      TadFodderItem video = TadFodderItem.findByVid(vid);
      StringBuilder message = new StringBuilder();
      message.append("validateFileForReason, video: ");
      message.append(video);
      AdLogger.debug("TadFrameOutVideoCache", message.toString());
      if (video == null) {
         AdLogger.debug("TadFrameOutVideoCache", "key not found.");
         return -3;
      }

      if (!video.isFinished(true)) {
         AdLogger.debug("TadFrameOutVideoCache", "file not finished.");
         return -2;
      }

      // An empty path falls back to the default .mp4 path for vid, which is null only when
      // cacheDir is null.
      if (TextUtils.isEmpty(path)) {
         path = this.getFilePath(vid);
      }

      if (path == null) {
         StringBuilder errorMessage = new StringBuilder();
         errorMessage.append("validate file name error, name: ");
         errorMessage.append(path);
         AdLogger.debug("TadFrameOutVideoCache", errorMessage.toString());
         return 0;
      }

      return this.validateFileMd5(path, video.md5);
   }

   @Override
   public int validateFile(String vid) {
      // Passes a null path so that checkVideoStatus uses the default cache location.
      return this.checkVideoStatus(vid, (String)null);
   }
}
