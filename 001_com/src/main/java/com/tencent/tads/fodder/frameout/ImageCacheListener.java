/*
 * Completion callback for one image download queued by ImageFrameOutCache.loadResources. onFetched
 * removes the item's URL from the cache's downloading set while holding that set's lock, which is
 * the same lock loadResources holds when it adds the URL, so a finished URL can be queued again.
 * onFetchedUrl lowers a shared countdown and only logs it.
 */
package com.tencent.tads.fodder.frameout;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.fodder.FodderFetcher;
import com.tencent.tads.fodder.TadFodderItem;

class ImageCacheListener implements FodderFetcher.FetchCallback {
   final ImageFrameOutCache cache;
   /**
    * One-element array shared by every listener made in the same loadResources call. It starts at
    * the number of URLs that call collected, including any it skipped as already downloading.
    */
   final int[] pending;

   ImageCacheListener(ImageFrameOutCache cache, int[] pending) {
      this.cache = cache;
      this.pending = pending;
   }

   @Override
   public void onFetched(TadFodderItem item) {
      synchronized (this.cache.downloadingUrls) {
         if (item != null) {
            this.cache.removeDownloading(item.url);
            StringBuilder message = new StringBuilder();
            message.append("onRunFinish url:");
            message.append(item.url);
            AdLogger.debug("TadFrameOutImageCache", message.toString());
         }
      }
   }

   @Override
   public void onFetchedUrl(String url) {
      this.pending[0]--;
      StringBuilder message = new StringBuilder();
      message.append("Image cache rest: ");
      message.append(this.pending[0]);
      AdLogger.verbose("TadFrameOutImageCache", message.toString());
   }
}
