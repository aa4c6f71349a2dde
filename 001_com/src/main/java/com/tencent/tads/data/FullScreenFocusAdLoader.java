/*
 * Adapts an AdSingleLoader's order to a full-screen focus video ad. The constructor copies display
 * settings from the order, normalizes duration and volume, and sends the page-view report. It also
 * fills resourcePath from video cache 36 when the playVid video is ready there. getResourceType
 * and getTimeLife recheck the cache on each call, so the path appears once the cache reports
 * ready. pingExposure sends the exposure report and a dp3 event only while isExposured is false.
 */
package com.tencent.tads.data;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.fodder.TadFodderManager;
import com.tencent.tads.fodder.frameout.FrameOutCacheRegistry;
import com.tencent.tads.fodder.frameout.VideoFrameOutCache;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.main.ITadWrapper;
import com.tencent.tads.report.AdReportSender;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.utility.TadUtil;

public class FullScreenFocusAdLoader extends TadLoader implements ITadWrapper {
   private AdSingleLoader adLoader = null;
   private ITadOrder tadOrder = null;
   /**
    * Both resourcePath and timeLife are written only by getResourceType, and they keep their
    * initial values ("" and 0) until the video is ready.
    */
   private String resourcePath = "";
   private long videoTimelife;
   /**
    * Kept within 0 to 100, and stays 0 when the order's volume is out of range.
    */
   private int volume;
   private int timeLife = 0;
   private String url;
   private int skipStyle;
   private int clickStyle;
   private int clickShowTime;
   private String linkToVid;
   private TadOrder tOrder;

   public FullScreenFocusAdLoader(AdSingleLoader adLoader) {
      // With a null adLoader every field keeps its default and nothing is reported.
      if(adLoader != null) {
         this.adLoader = adLoader;
         this.channel = adLoader.channel;
         this.tadOrder = adLoader.getAdOrder();
         if(this.tadOrder != null && this.tadOrder instanceof TadOrder) {
            this.tOrder = (TadOrder)this.tadOrder;
            this.text = this.tOrder.getText();
            // Converts seconds to milliseconds, defaulting to 5000 ms for zero or negative values.
            // Example: 15 gives 15000, 0 gives 5000.
            this.videoTimelife = this.tOrder.videoTimeLife * 1000L;
            if(this.videoTimelife <= 0L) {
               this.videoTimelife = 5000L;
            }

            int orderVolume = this.tOrder.volume;
            // Out-of-range values such as -1 or 150 leave volume at 0.
            if(orderVolume >= 0 && orderVolume <= 100) {
               this.volume = orderVolume;
            }

            this.clickShowTime = this.tOrder.clickShowTime;
            this.linkToVid = this.tOrder.videoVid;
            this.clickStyle = this.tOrder.clickStyle;
            this.skipStyle = this.tOrder.skipStyle;
            this.url = this.tOrder.url;
            // Called only for its side effect of filling timeLife and resourcePath when the video
            // is already cached.
            this.getResourceType(0);
            AdLogger.debug("FullScreenFocusAdLoader", "setOrder video, clickShowTime[" + this.clickShowTime + "]");
         }

         AdReportSender.reportOrder(this.tOrder, false);
      }

   }

   private VideoFrameOutCache getVideoFodderManager() {
      return FrameOutCacheRegistry.getVideoCache(36);
   }

   public int getClickShowTime() {
      return this.clickShowTime;
   }

   public int getClickStyle() {
      return this.clickStyle;
   }

   @Override
   public String getId() {
      return this.tadOrder == null?"":this.tadOrder.getId();
   }

   public String getLinkToVid() {
      return this.linkToVid;
   }

   public String getOid() {
      return this.tadOrder instanceof TadOrder?this.tadOrder.getOid():"";
   }

   @Override
   public String getOpenSchemeData() {
      return this.tadOrder == null?"":this.tadOrder.getSchemeData();
   }

   @Override
   public int getOpenSchemeType() {
      return this.tadOrder == null?-1:this.tadOrder.getSchemeType();
   }

   public TadOrder getOrder() {
      return this.tadOrder instanceof TadOrder?(TadOrder)this.tadOrder:null;
   }

   @Override
   public String getResourcePath(int index) {
      return this.resourcePath;
   }

   /**
    * Returns the computed type, or 1 when there is no order. timeLife and resourcePath change
    * only when the playVid video is ready in cache 36, otherwise they keep earlier values.
    */
   @Override
   public int getResourceType(int index) {
      TadFodderManager fodderManager = this.getVideoFodderManager();
      int notReady = -1;
      if(this.tadOrder != null && this.tadOrder instanceof TadOrder) {
         TadOrder order = (TadOrder)this.tadOrder;
         int type = notReady;
         if(!TextUtils.isEmpty(order.playVid)) {
            boolean ready;
            if(fodderManager != null) {
               ready = fodderManager.isReady(order.playVid);
            } else {
               ready = false;
            }

            type = notReady;
            if(ready) {
               this.timeLife = order.videoTimeLife * 1000;
               // fodderManager is non-null here because ready can only be true when it was.
               // timeLife gets no 5000 default, unlike videoTimelife, so a videoTimeLife of 0
               // gives 0.
               this.resourcePath = fodderManager.getFilePath(order.playVid);
               type = 1;
            }
         }

         AdLogger.debug("FullScreenFocusAdLoader", "getResourceType:type[" + type + "]timeLife[" + this.timeLife + "]resourcePath[" + this.resourcePath + "]isLow[" + AppAdConfig.getInstance().isLowDevLevel() + "]oid[" + order.oid + "]playVid[" + order.playVid + "]resource1[" + order.resourceUrl1 + "]text[" + this.text + "]schemeType[" + this.getOpenSchemeType() + "]schemeData[" + this.getOpenSchemeData() + "]");
         return type;
      } else {
         return 1;
      }
   }

   @Override
   public ITadWrapper.TadResource getTadResource() {
      return null;
   }

   public AdSingleLoader getSingleAdLoader() {
      return this.adLoader;
   }

   public int getSkipStyle() {
      return this.skipStyle;
   }

   public TadOrder getTadOrder() {
      TadOrder order = null;
      if(this.tadOrder != null) {
         if(this.tadOrder instanceof TadOrder) {
            order = (TadOrder)this.tadOrder;
         }
      }

      return order;
   }

   /**
    * Rechecks the cache first, so a video that became ready since the constructor ran gets its
    * duration here.
    */
   @Override
   public int getTimeLife(int index) {
      this.getResourceType(index);
      return this.timeLife;
   }

   /**
    * Returns 1 when the order has resourceUrl1 or playVid, 0 when it has neither, and -1 without a
    * TadOrder. Unlike getResourceType, it does not check cache readiness.
    */
   @Override
   public int getType() {
      int type = -1;
      if(this.tadOrder != null && this.tadOrder instanceof TadOrder) {
         TadOrder order = (TadOrder)this.tadOrder;
         if(!TextUtils.isEmpty(order.resourceUrl1) || !TextUtils.isEmpty(order.playVid)) {
            type = 1;
         } else {
            type = 0;
         }
      }

      AdLogger.debug("FullScreenFocusAdLoader", "getType:" + type);
      return type;
   }

   public String getUrl() {
      return this.url;
   }

   public int getVolume() {
      return this.volume;
   }

   @Override
   public boolean isEmpty() {
      return this.getTadOrder() == null;
   }

   @Override
   public void onPageShown() {
      this.adLoader.onPageShown();
      AdLogger.debug("FullScreenFocusAdLoader", "onPageShown");
   }

   /**
    * The dp3 event 1350 pairs the five keys, in order, with oid, cid, soid, priceMode and 36. That
    * 36 is the same id used to fetch the video cache.
    */
   public void pingExposure() {
      if(this.tOrder != null && !this.tOrder.isExposured) {
         AdLogger.debug("FullScreenFocusAdLoader", "pingExposure, ping exposure.");
         AdReportSender.reportOrder(this.tOrder, true);
         if(this.tOrder != null) {
            SplashReporter reporter = ReporterFactory.scheduleCookieInit();
            String[] keys = TadUtil.stringArray(new String[]{"oid", "cid", "soid", "iscpm", "ottadtype"});
            Object[] values = new Object[]{this.tOrder.oid, this.tOrder.cid, this.tOrder.soid, this.tOrder.priceMode, 36};
            reporter.fillDp3(1350, keys, TadUtil.stringArray(values));
         }
      }

   }
}
