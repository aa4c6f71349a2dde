/*
 * Wraps one launch-canvas order taken from an AdSingleLoader and answers the ITadWrapper queries
 * about which cached media to show. Images and videos are looked up either in the frame-out cache
 * registry or in the ImageCacheManager and VideoCacheManager instances. That choice is made once,
 * from the full-screen focus flag read at construction. getResourceType picks a video or an image
 * and stores its path and lifetime in fields that getResourcePath and getTimeLife then return, so
 * it must run before them. getTadResource builds a separate result object and leaves those fields
 * alone. Canvas video is chosen only when VideoCacheManager reports it enabled, and the
 * resourceUrl0 image is the fallback.
 */
package com.tencent.tads.data;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.tads.fodder.TadFodderManager;
import com.tencent.tads.fodder.frameout.FrameOutCacheRegistry;
import com.tencent.tads.fodder.ImageCacheManager;
import com.tencent.tads.fodder.VideoCacheManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.main.ITadWrapper;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.utility.TadUtil;

public class LaunchCanvasAdLoader extends TadLoader implements ITadWrapper
{
  /**
   * Must be non-null: the constructor reads its order from it and onPageShown forwards to it.
   */
  private AdSingleLoader adLoader = null;
  /**
   * Fixed at construction; every query treats an order that is null or not a TadOrder as no ad.
   */
  private ITadOrder tadOrder = null;
  /**
   * Last result of getResourceType, -1 when nothing was usable.
   */
  private int resourceType = 0;
  /**
   * Set only by getResourceType; stays "" until then and keeps its previous value when a later
   * call returns -1.
   */
  private String resourcePath = "";
  /**
   * Copied unchanged from order.timelife or order.videoTimeLife, with no unit conversion here; 0
   * until getResourceType succeeds.
   */
  private int timeLife = 0;
  /**
   * Read once, so every cache lookup in this loader uses the same pair of managers even if the
   * config changes later.
   */
  private final boolean enableFullScreenFocusAd;

  public LaunchCanvasAdLoader(AdSingleLoader adLoader)
  {
    this.enableFullScreenFocusAd = AdServiceConfig.getInstance().isFullScreenFocusAdEnabled();
    this.adLoader = adLoader;
    this.tadOrder = adLoader.getAdOrder();
    // Only a TadOrder supplies text; otherwise text is left as inherited.
    if ((this.tadOrder != null) && ((this.tadOrder instanceof TadOrder)))
      this.text = ((TadOrder)this.tadOrder).getText();
  }

  private void fillCommonParamInTadResource(ITadWrapper.TadResource resource, TadOrder order)
  {
    // Does nothing if either argument is null.
    if ((resource != null) && (order != null))
    {
      resource.noClick = order.noClick;
      resource.navTitle = order.navTitle;
    }
  }

  private TadFodderManager getImageFodderManager() {
    // The registry lookup uses key 36 for both the image and the video cache.
    return this.enableFullScreenFocusAd ? FrameOutCacheRegistry.getImageCache(36) : ImageCacheManager.getInstance();
  }

  private TadFodderManager getVideoFodderManager() {
    return this.enableFullScreenFocusAd ? FrameOutCacheRegistry.getVideoCache(36) : VideoCacheManager.getInstance();
  }

  @Override
  public String getId()
  {
    return this.tadOrder == null ? "" : this.tadOrder.getId();
  }

  @Override
  public String getOpenSchemeData()
  {
    return this.tadOrder == null ? "" : this.tadOrder.getSchemeData();
  }

  @Override
  public int getOpenSchemeType()
  {
    return this.tadOrder == null ? -1 : this.tadOrder.getSchemeType();
  }

  @Override
  public String getResourcePath(int index)
  {
    // index is ignored; returns the path stored by the last getResourceType call, or "" before any
    // call.
    return this.resourcePath;
  }

  /**
   * Takes the resourceUrl0 image when it is ready in the image cache, setting timeLife and
   * resourcePath and returning 0; otherwise leaves them alone and returns -1.
   */
  private int useReadyResourceUrl0(TadOrder order, TadFodderManager imageFodderManager)
  {
    // An empty resourceUrl0 counts as not ready, so -1 is returned without touching the fields.
    if ((!TextUtils.isEmpty(order.getResourceUrl0())) && (imageFodderManager.isReady(order.getResourceUrl0())))
    {
      this.timeLife = order.timelife;
      this.resourcePath = imageFodderManager.getFilePath(order.getResourceUrl0());
      return 0;
    }
    return -1;
  }

  @Override
  public int getResourceType(int index)
  {
    int type = -1;
    // A null order also fails instanceof, so it goes straight to -1.
    if ((this.tadOrder != null) && ((this.tadOrder instanceof TadOrder)))
    {
      TadOrder order = (TadOrder)this.tadOrder;
      TadFodderManager imageFodderManager = getImageFodderManager();
      TadFodderManager videoFodderManager = getVideoFodderManager();
      // resourceUrl1 is probed in the image cache, not the video cache, even though it leads to a
      // type 1 (video) result.
      if ((!TextUtils.isEmpty(order.getResourceUrl1())) && (imageFodderManager.isReady(order.getResourceUrl1())))
      {
        // With canvas video off, the path comes from resourceUrl0, used only if resourceUrl0 is
        // itself ready.
        if (!VideoCacheManager.getInstance().isCanvasVideoEnabled())
        {
          type = useReadyResourceUrl0(order, imageFodderManager);
        }
        else
        {
          // Example: resourceUrl1 ready and canvas video on gives type 1, timeLife = videoTimeLife
          // and resourcePath = resourceUrl1's cached file; playVid is then never consulted.
          this.timeLife = order.videoTimeLife;
          this.resourcePath = imageFodderManager.getFilePath(order.getResourceUrl1());
          type = 1;
        }
      }
      else if ((TextUtils.isEmpty(order.playVid)) || (!videoFodderManager.isReady(order.playVid))
          || (!VideoCacheManager.getInstance().isCanvasVideoEnabled()))
      {
        // Reached when resourceUrl1 is not ready and playVid is empty or not cached, or canvas
        // video is off.
        type = useReadyResourceUrl0(order, imageFodderManager);
      }
      else
      {
        // Only reached when resourceUrl1 is not ready, playVid is cached and canvas video is on;
        // the path comes from the video cache.
        this.timeLife = order.videoTimeLife;
        this.resourcePath = videoFodderManager.getFilePath(order.playVid);
        type = 1;
      }
      AdLogger.debug("LaunchCanvasAdLoader", "getResourceType:type[" + type + "]" + "timeLife[" + this.timeLife + "]" + "resourcePath[" + this.resourcePath + "]" + "isLow[" + AppAdConfig.getInstance().isLowDevLevel() + "]" + "canPlayCanvasVideo[" + VideoCacheManager.getInstance().isCanvasVideoEnabled() + "]" + "oid[" + order.oid + "]" + "playVid[" + order.playVid + "]" + "resource0[" + order.resourceUrl0 + "]" + "resource1[" + order.resourceUrl1 + "]" + "text[" + this.text + "]" + "schemeType[" + getOpenSchemeType() + "]" + "schemeData[" + getOpenSchemeData() + "]");
    }
    // Stored even when the result is -1.
    this.resourceType = type;
    return type;
  }

  public TadOrder getTadOrder()
  {
    if ((this.tadOrder != null) && ((this.tadOrder instanceof TadOrder)))
      return (TadOrder)this.tadOrder;
    return null;
  }

  @Override
  public ITadWrapper.TadResource getTadResource()
  {
    ITadWrapper.TadResource resource = null;
    // A null tadOrder fails instanceof, so the result is null; for a TadOrder a resource is always
    // returned, carrying only subType when no media is usable.
    if ((this.tadOrder instanceof TadOrder))
    {
      TadOrder order = (TadOrder)this.tadOrder;
      resource = new ITadWrapper.TadResource();
      resource.subType = order.subType;
      TadFodderManager imageFodderManager = getImageFodderManager();
      TadFodderManager videoFodderManager = getVideoFodderManager();
      boolean hasImageRes;
      // hasImageRes decides both the image fallback and whether a video result also gets
      // imgResPath.
      if ((!TextUtils.isEmpty(order.getResourceUrl0())) && (imageFodderManager.isReady(order.getResourceUrl0())))
        hasImageRes = true;
      else
        hasImageRes = false;
      String resourceUrl1 = order.getResourceUrl1();
      boolean isResourceUrl1Valid;
      if ((!TextUtils.isEmpty(resourceUrl1)) && (imageFodderManager.isReady(resourceUrl1)))
        isResourceUrl1Valid = true;
      else
        isResourceUrl1Valid = false;
      AdLogger.debug("LaunchCanvasAdLoader", "getTadResource, isResourceUrl1Valid: " + isResourceUrl1Valid + ", hasImageRes: " + hasImageRes + ", resourceUrl1: " + resourceUrl1);
      // Priority is a ready resourceUrl1, then a cached playVid, then the resourceUrl0 image
      // alone; when resourceUrl1 is ready but canvas video is off, playVid is not tried.
      if (isResourceUrl1Valid)
      {
        boolean canPlayCanvasVideo = VideoCacheManager.getInstance().isCanvasVideoEnabled();
        AdLogger.debug("LaunchCanvasAdLoader", "getTadResource, canPlayCanvasVideo: " + canPlayCanvasVideo);
        if (canPlayCanvasVideo)
        {
          resource.type = 1;
          resource.timeLife = order.videoTimeLife;
          // resourceUrl1 is resolved through the image cache but stored as the video path.
          resource.videoResPath = imageFodderManager.getFilePath(order.getResourceUrl1());
          fillCommonParamInTadResource(resource, order);
          if (hasImageRes)
            resource.imgResPath = imageFodderManager.getFilePath(order.getResourceUrl0());
        }
        else if (hasImageRes)
        {
          resource.type = 0;
          resource.timeLife = order.timelife;
          resource.imgResPath = imageFodderManager.getFilePath(order.getResourceUrl0());
          fillCommonParamInTadResource(resource, order);
        }
        else
        {
          AdLogger.debug("LaunchCanvasAdLoader", "getTadResource, no img & can not play video.");
        }
      }
      else if ((!TextUtils.isEmpty(order.playVid)) && (videoFodderManager.isReady(order.playVid)))
      {
        boolean canPlayCanvasVideo = VideoCacheManager.getInstance().isCanvasVideoEnabled();
        AdLogger.debug("LaunchCanvasAdLoader", "getTadResource, has playVid, canPlayCanvasVideo: " + canPlayCanvasVideo);
        if (canPlayCanvasVideo)
        {
          resource.type = 1;
          resource.timeLife = order.videoTimeLife;
          resource.videoResPath = videoFodderManager.getFilePath(order.playVid);
          fillCommonParamInTadResource(resource, order);
          if (hasImageRes)
            resource.imgResPath = imageFodderManager.getFilePath(order.getResourceUrl0());
        }
        else if (hasImageRes)
        {
          resource.type = 0;
          resource.timeLife = order.timelife;
          resource.imgResPath = imageFodderManager.getFilePath(order.getResourceUrl0());
          fillCommonParamInTadResource(resource, order);
        }
        else
        {
          AdLogger.debug("LaunchCanvasAdLoader", "getTadResource, no img & can not play video.");
        }
      }
      else if (hasImageRes)
      {
        AdLogger.debug("LaunchCanvasAdLoader", "getTadResource, hasImageRes");
        resource.type = 0;
        resource.timeLife = order.timelife;
        resource.imgResPath = imageFodderManager.getFilePath(order.getResourceUrl0());
        fillCommonParamInTadResource(resource, order);
      }
      else
      {
        AdLogger.debug("LaunchCanvasAdLoader", "getTadResource, no img & video.");
      }
    }
    // Leaves timeLife, resourcePath and resourceType unchanged.
    return resource;
  }

  @Override
  public int getTimeLife(int index)
  {
    return this.timeLife;
  }

  @Override
  public int getType()
  {
    int i = -1;
    // Classifies by URL presence only, without checking caches or the canvas-video switch, so it
    // can return 1 where getResourceType returns 0 or -1.
    if ((this.tadOrder != null) && ((this.tadOrder instanceof TadOrder)))
    {
      TadOrder order = (TadOrder)this.tadOrder;
      // Reads the resourceUrl1 field directly, while the other methods call getResourceUrl1().
      if (!TextUtils.isEmpty(order.resourceUrl1))
      {
        i = 1;
      }
      else
      {
        // Example: an empty resourceUrl1 with playVid "v1" gives 1; both empty gives 0.
        boolean isPlayVidEmpty = TextUtils.isEmpty(order.playVid);
        i = 0;
        if (!isPlayVidEmpty)
          i = 1;
      }
    }
    AdLogger.debug("LaunchCanvasAdLoader", "getType:" + i);
    return i;
  }

  @Override
  public boolean isEmpty()
  {
    // True for a null order or for an ITadOrder that is not a TadOrder.
    return getTadOrder() == null;
  }

  @Override
  public void onPageShown()
  {
    // The loader is told first, then the exposure is reported.
    this.adLoader.onPageShown();
    String oid = "";
    if (this.tadOrder != null)
      oid = this.tadOrder.getOid();
    // The oid is sent as a one-element value paired with the "oid" key, and is "" when there is no
    // order.
    ReporterFactory.scheduleCookieInit().fillDp3(34060, TadUtil.stringArray("oid"), TadUtil.stringArray(oid));
    AdLogger.debug("LaunchCanvasAdLoader", "onPageShown");
  }
}
