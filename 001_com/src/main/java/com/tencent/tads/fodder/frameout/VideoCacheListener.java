/*
 * Completion callback for one video download queued by VideoFrameOutCache.loadResources. onFetched
 * removes the item's videoId, the same key that loadResources added, from the cache's downloading
 * set under that set's lock, so the vid can be queued again later. onFetchedUrl counts down a
 * one-element array shared by every listener of the same loadResources call, which starts at the
 * size of that call's pruned video list, and logs what remains.
 */
package com.tencent.tads.fodder.frameout;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.fodder.FodderFetcher;
import com.tencent.tads.fodder.TadFodderItem;

class VideoCacheListener implements FodderFetcher.FetchCallback {
   final int[] pending;
   final VideoFrameOutCache cache;

   VideoCacheListener(VideoFrameOutCache cache, int[] pending) {
      this.cache = cache;
      this.pending = pending;
   }

   @Override
   public void onFetched(TadFodderItem item) {
      synchronized (this.cache.downloadingUrls) {
         if (item != null) {
            this.cache.removeDownloading(item.videoId);
            StringBuilder message = new StringBuilder();
            message.append("onRunFinish vid:");
            message.append(item.videoId);
            message.append(" url:");
            message.append(item.url);
            AdLogger.debug("TadFrameOutVideoCache", message.toString());
         }
      }
   }

   @Override
   public void onFetchedUrl(String url) {
      this.pending[0]--;
      StringBuilder message = new StringBuilder();
      message.append("Video cache rest: ");
      message.append(this.pending[0]);
      AdLogger.debug("TadFrameOutVideoCache", message.toString());
   }
}
