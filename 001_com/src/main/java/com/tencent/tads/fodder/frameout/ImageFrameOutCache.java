/*
 * Disk cache for frame-out ad images. loadResources collects the http image URLs of a list of
 * orders and queues one FrameOutDownloadTask for each URL not already downloading, giving each
 * task a final path and a .tmp path. Files are named by the MD5 of their URL under
 * tad_cache/<name>/ in the storage directory. If no context or storage directory is available,
 * cacheDir stays null, every path method returns null, and no task is queued. Readiness comes from
 * validateFile, which checks the file against the MD5 that getMd5FromUrl derives from the URL.
 * ImageCacheListener clears entries from the downloadingUrls set as fetches finish.
 */
package com.tencent.tads.fodder.frameout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.TadFodderManager;
import com.tencent.tads.http.AdRequestExecutor;
import com.tencent.tads.http.HttpService;
import com.tencent.tads.utility.TadHttpUtils;
import com.tencent.tads.utility.TadUtil;

import jq.ColorParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageFrameOutCache extends TadFodderManager {
   ImageFrameOutCache(String name) {
      super();
      this.fileExtension = ".pic";
      // Limits are in bytes: 52428800 is 50 MiB and 104857600 is 100 MiB, stored in the inherited
      // fields.
      this.cacheLimit = 52428800L;
      this.sharedCacheLimit = 104857600L;
      Context context = AdCoreUtils.CONTEXT;
      if (context != null) {
         File rootDir = ColorParser.getStorageDir(context);
         if (rootDir != null) {
            String rootPath = rootDir.getAbsolutePath();
            String separator = fileSeparator;
            // For name "focus_image" this gives <root>/tad_cache/focus_image/ with a trailing
            // separator, so file names can be appended directly.
            this.cacheDir = rootPath + separator + "tad_cache" + separator + name + separator;
         }
      }

      StringBuilder message = new StringBuilder();
      message.append("TadFrameOutImageCache, path: ");
      message.append(this.cacheDir);
      AdLogger.debug("TadFrameOutImageCache", message.toString());
   }

   /**
    * Clock used by validateImage when it sets a file's modification time after a successful check.
    */
   public static long currentTimeMillis() {
      return RenbeLixManager.getInstance().getCurrentTimeSync();
   }

   /**
    * Reads only the image header. With inJustDecodeBounds set, decodeFile fills outWidth,
    * outHeight and outMimeType without building a bitmap. A missing file returns default options.
    * Decode errors are printed, and the options are returned as far as they were filled.
    */
   public BitmapFactory.Options readImageBounds(File file) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      if (file.exists()) {
         try {
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            options.inDither = false;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
         } catch (OutOfMemoryError e) {
            e.printStackTrace();
         } catch (IllegalArgumentException e) {
            e.printStackTrace();
         }
      }

      return options;
   }

   @Override
   public String getFilePath(String url) {
      // Hashing the URL gives a fixed-length name with no path characters and maps the same URL to
      // the same file each time: cacheDir + md5(url) + ".pic".
      if (this.cacheDir == null) {
         return null;
      } else {
         StringBuilder path = new StringBuilder();
         path.append(this.cacheDir);
         path.append(AdCoreUtils.toMd5(url));
         path.append(this.fileExtension);
         return path.toString();
      }
   }

   @Override
   public String getSharedFilePath(String url) {
      // There is no shared copy for images. Callers therefore get an empty path.
      return "";
   }

   @Override
   public String getTmpFilePath(String url) {
      // The temporary path is the final path plus ".tmp", and it is null whenever the final path
      // is null.
      String path = this.getFilePath(url);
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

   public Bitmap loadBitmap(String path) {
      Bitmap bitmap;
      if (path != null) {
         bitmap = TadHttpUtils.loadFileBitmap(path);
      } else {
         bitmap = null;
      }

      return bitmap;
   }

   public boolean isImageCached(String url) {
      // Only the final file's existence is checked here. The MD5 is not compared, unlike isReady.
      if (TextUtils.isEmpty(url)) {
         return false;
      } else {
         return this.isFileExists(this.getFilePath(url));
      }
   }

   public boolean deleteTempImage(String url) {
      // Returns isFileExists on the .tmp path for url, or false for an empty url.
      if (TextUtils.isEmpty(url)) {
         return false;
      } else {
         return this.isFileExists(this.getTmpFilePath(url));
      }
   }

   @Override
   public boolean isReady(String url) {
      boolean ready;
      // Only status 1 counts as ready. Every other status, including 0 for an empty url, does not.
      if (this.validateFile(url) == 1) {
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
   public void loadResources(ArrayList<TadOrder> orders, boolean useExecutor) {
      if (AdCoreUtils.isEmpty(orders)) {
         AdLogger.debug("TadFrameOutImageCache", "loadResource, Image, list is empty, return.");
         return;
      }

      HashMap<String, TadOrder> orderByUrl = new HashMap<>();
      ArrayList<String> urls = new ArrayList<>();
      StringBuilder sizeMessage = new StringBuilder();
      sizeMessage.append("loadResource, Image, order list size: ");
      sizeMessage.append(orders.size());
      AdLogger.debug("TadFrameOutImageCache", sizeMessage.toString());

      // Both resource URLs of each order are gathered. Only http URLs count, and the contains
      // check keeps each URL once, mapped to the first order that listed it.
      for (TadOrder order : orders) {
         StringBuilder urlMessage = new StringBuilder();
         urlMessage.append("loadResource, Image, resourceUrl0: ");
         urlMessage.append(order.resourceUrl0);
         AdLogger.debug("TadFrameOutImageCache", urlMessage.toString());
         if (AdCoreUtils.isHttpUrl(order.resourceUrl0) && !urls.contains(order.resourceUrl0)) {
            urls.add(order.resourceUrl0);
            orderByUrl.put(order.resourceUrl0, order);
         }

         if (AdCoreUtils.isHttpUrl(order.resourceUrl1) && !urls.contains(order.resourceUrl1)) {
            urls.add(order.resourceUrl1);
            orderByUrl.put(order.resourceUrl1, order);
         }
      }

      if (AdCoreUtils.isEmpty(urls)) {
         AdLogger.debug("TadFrameOutImageCache", "loadResource, Image, urlList is empty, return.");
         return;
      }

      // Countdown shared by this call's listeners. Two orders with two distinct URLs each start it
      // at 4.
      int[] pending = new int[]{urls.size()};
      StringBuilder listMessage = new StringBuilder();
      listMessage.append("loadResource, Image, url list size: ");
      listMessage.append(urls.size());
      AdLogger.debug("TadFrameOutImageCache", listMessage.toString());

      // Holding the lock across isDownloading and addDownloading stops two concurrent calls from
      // queuing the same URL. ImageCacheListener removes the URL under this same lock.
      synchronized (this.downloadingUrls) {
         for (String url : urls) {
            if (AdCoreUtils.isHttpUrl(url) && !this.isDownloading(url)) {
               String name = this.getFilePath(url);
               String tmpName = this.getTmpFilePath(url);
               if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(tmpName)) {
                  // Type 0 and a null shared name. The order passed is the first one that listed
                  // this URL.
                  FrameOutDownloadTask task = new FrameOutDownloadTask(orderByUrl.get(url), url, name, tmpName, (String)null, 0, new ImageCacheListener(this, pending));
                  // The URL is marked before the task is handed to an executor, so no later pass
                  // or call can queue it again until the listener clears it.
                  this.addDownloading(url);
                  if (useExecutor) {
                     AdRequestExecutor.getInstance().execute(task);
                  } else {
                     HttpService.getInstance().execute(task);
                  }

                  StringBuilder taskMessage = new StringBuilder();
                  taskMessage.append("loadResource, addRunnableTask Image, name: ");
                  taskMessage.append(name);
                  taskMessage.append(", tmpName: ");
                  taskMessage.append(tmpName);
                  AdLogger.debug("TadFrameOutImageCache", taskMessage.toString());
               } else {
                  StringBuilder errorMessage = new StringBuilder();
                  errorMessage.append("loadResource, name or tmpName error, name: ");
                  errorMessage.append(name);
                  errorMessage.append(", tmpName: ");
                  errorMessage.append(tmpName);
                  AdLogger.warn("TadFrameOutImageCache", errorMessage.toString());
               }
            } else {
               StringBuilder filterMessage = new StringBuilder();
               filterMessage.append("filter this url:");
               filterMessage.append(url);
               AdLogger.debug("TadFrameOutImageCache", filterMessage.toString());
            }
         }
      }
   }

   /**
    * Returns true without reading the file when the URL yields no MD5. On a case-insensitive
    * match, the file's modification time is set to the current time. On a mismatch, or when the
    * file's MD5 cannot be computed, the file is deleted and false is returned.
    */
   public boolean validateImage(String url, String path) {
      String expectedMd5 = this.getMd5FromUrl(url);
      if (expectedMd5 == null) {
         return true;
      }

      File file = new File(path);
      String actualMd5 = TadUtil.toMd5(file);
      if (actualMd5 != null && expectedMd5.equalsIgnoreCase(actualMd5)) {
         StringBuilder successMessage = new StringBuilder();
         successMessage.append("validate image succeed for img: ");
         successMessage.append(url);
         AdLogger.debug("TadFrameOutImageCache", successMessage.toString());
         file.setLastModified(currentTimeMillis());
         return true;
      }

      file.delete();
      StringBuilder failureMessage = new StringBuilder();
      failureMessage.append("validate image failed for img: ");
      failureMessage.append(url);
      AdLogger.debug("TadFrameOutImageCache", failureMessage.toString());
      return false;
   }

   public int checkImageStatus(String url, String path) {
      // Returns 0 for an empty url. Otherwise it returns the code from validateFileMd5, with an
      // empty path falling back to the cache path for url. isReady accepts only 1.
      if (TextUtils.isEmpty(url)) {
         return 0;
      } else {
         if (TextUtils.isEmpty(path)) {
            path = this.getFilePath(url);
         }

         return this.validateFileMd5(path, this.getMd5FromUrl(url));
      }
   }

   @Override
   public int validateFile(String url) {
      // Passes a null path so that checkImageStatus uses the default cache location.
      return this.checkImageStatus(url, (String)null);
   }
}
