/*
 * A download task whose priority is read from the shared FodderPriorityManager table. The video
 * cache uses the item constructor with type 1, so the priority is looked up by the item's videoId.
 * Type 2 looks up item.url, and any other type or a null item leaves the inherited priority
 * unchanged. setPriorityFromUrl looks up the URL string itself, the same form as the resourceUrl0
 * keys that generatePriorityMap writes.
 */
package com.tencent.tads.fodder.frameout;

import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.FodderFetcher;
import com.tencent.tads.fodder.TadFodderItem;

public class FrameOutDownloadTask extends FodderFetcher {
   public FrameOutDownloadTask(TadOrder order, TadFodderItem item, String name, String tmpName, String sharedName, int type, FodderFetcher.FetchCallback callback) {
      super(order, item, name, tmpName, sharedName, type, callback);
   }

   public FrameOutDownloadTask(TadOrder order, String url, String name, String tmpName, String sharedName, int type, FodderFetcher.FetchCallback callback) {
      super(order, url, name, tmpName, sharedName, type, callback);
   }

   @Override
   protected void setPriorityForType(TadFodderItem item, int type) {
      if (item != null) {
         if (type == 1) {
            this.priority = FodderPriorityManager.getInstance().getPriority(item.videoId);
         } else if (type == 2) {
            this.priority = FodderPriorityManager.getInstance().getPriority(item.url);
         }
      }

   }

   @Override
   protected void setPriorityFromUrl(String url) {
      this.priority = FodderPriorityManager.getInstance().getPriority(url);
   }
}
