/*
 * Holds the result for one ad slot: an order, an empty item, or neither. It sends that slot's
 * reports. onPageShown sends the page-view report for whichever is present, and also the exposure
 * report for an empty item, then calls reportDp3. addErrorCode attaches an error to the order
 * first, then to the empty item, and only falls back to the loader-level error when both are null.
 */
package com.tencent.tads.data;

import com.tencent.tads.main.IAdLoader;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.report.AdReportItem;
import com.tencent.tads.report.AdReportSender;

public class AdSingleLoader extends TadLoader implements IAdLoader {
   public TadOrder order = null;
   public TadEmptyItem emptyItem = null;

   public AdSingleLoader(String channel) {
      this.channel = channel;
   }

   /**
    * The order takes priority over the empty item, and errorType is only used in the fallback. The
    * fallback also passes this loader's loadId.
    */
   @Override
   public void addErrorCode(int errorType, int errorCode) {
      if(this.order != null) {
         this.addDp3Item(new AdReportItem(this.order, errorCode));
      } else if(this.emptyItem != null) {
         this.addDp3Item(new AdReportItem(this.emptyItem, errorCode));
      } else {
         super.addErrorCode(errorType, errorCode, loadId);
      }
   }

   @Override
   public ITadOrder getAdOrder() {
      return this.order;
   }

   /**
    * True only when there is an empty item and no order. A loader with neither is not counted as
    * empty.
    */
   public boolean isEmptyAd() {
      return this.order == null && this.emptyItem != null;
   }

   /**
    * True only when other is non-null and both the orders and the empty items match, as judged by
    * isSameOrder and isSame. A null other gives false.
    */
   public boolean isSame(AdSingleLoader other) {
      boolean notSame = false;
      boolean result = notSame;
      if(other != null) {
         if(TadOrder.isSameOrder(other.order, this.order)) {
            result = notSame;
            if(TadEmptyItem.isSame(other.emptyItem, this.emptyItem)) {
               result = true;
            }
         } else {
            result = notSame;
         }
      }

      return result;
   }

   @Override
   public void onPageShown() {
      // The order gets only the page-view report (false flag), guarded by isPv. The empty item
      // below gets both reports, each guarded by its own flag.
      if(this.order != null && !this.order.isPv) {
         AdReportSender.reportOrder(this.order, false);
      }

      if(this.emptyItem != null) {
         if(!this.emptyItem.isPv) {
            AdReportSender.reportEmptyItem(this.emptyItem, false);
         }

         if(!this.emptyItem.isExposured) {
            AdReportSender.reportEmptyItem(this.emptyItem, true);
         }
      }

      this.reportDp3();
      // postFlushEvent is sent only when there is an empty item.
      if(this.emptyItem != null) {
         AdReportSender.postFlushEvent();
      }

   }

   /**
    * Copies the same seq onto both the order and the empty item, whichever exist.
    */
   public void setPosition(int seq) {
      if(this.order != null) {
         this.order.seq = seq;
      }

      if(this.emptyItem != null) {
         this.emptyItem.seq = seq;
      }

   }
}
