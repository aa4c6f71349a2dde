/*
 * Holds one splash ad order with the media paths, durations and display options derived from it.
 * setOrder checks the requested type against the prepared paths, falling back to image or to -1,
 * and copies the order's fields. In the resource and lifetime queries, index 0 then means the main
 * media and index 1 the banner. Real-time loading asks TadManager for an order and schedules a
 * follow-up runnable, which onLviewFinished may also run early. Exposure pings, play-round
 * counting and lazy bitmap loading all act on the stored order.
 */
package com.tencent.tads.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.fodder.ImageCacheManager;
import com.tencent.tads.main.ITadWrapper;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.utility.CostAnalysis;
import com.tencent.tads.utility.SplashHighSpeedFileUtils;
import com.tencent.tads.utility.SplashSharedPreferencesUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashAdLoader extends TadLoader
  implements ITadWrapper
{
  private String desc;
  /**
   * Placeholder ad whose exposure pingEmptyIfCan reports; cleared by invalidateOrder.
   */
  public TadEmptyItem emptyItem;
  /**
   * Must be set before setOrder(order, 2), or the type falls back to image.
   */
  public String h5Path;
  private int h5TimeLife;
  private int height;
  private String icon;
  /**
   * Written under the lock in getSplashImageBitmap but polled without it by
   * tryGetSplashImageBitmap, hence volatile.
   */
  private volatile Bitmap imageBitmap;
  /**
   * Left as the caller set it; setOrder resolves it from the cache only while it is still null.
   */
  public String imgPath;
  public boolean isFirstPlay;
  /**
   * Read by the real-time listener runnable, which runs on the scheduled executor's thread.
   */
  public volatile boolean isLviewSuccess;
  private boolean isRealtimeDownload;
  private String linkToVid;
  /**
   * Kept only so onLviewFinished can run it before its scheduled delay.
   */
  private Runnable mPostRunnable;
  private String openSchemeData;
  private int openSchemeType;
  private TadOrder order;
  public boolean shareMode;
  private String title;
  private String url;
  /**
   * Must be set before setOrder(order, 1) for a video type to stick.
   */
  public String videoPath;
  private int videoTimelife;
  private int volume;
  private int width;
  /**
   * Default 5000, replaced by 1000 times order.timelife only when that value is positive.
   */
  private int timelife = 5000;
  /**
   * -1 invalid, 0 image, 1 video, 2 h5, matching the mapping in getResourcePath.
   */
  public int type = -1;
  /**
   * Replaced by order.logoHeight when that is positive.
   */
  private int splashMargin = 288;
  public boolean isWaiting = true;
  public boolean hideCountDown = false;
  public int clickStyle = 0;
  public int skipStyle = 0;
  public int clickShowTime = 0;
  public String adIcon = null;
  /**
   * Same default rule as timelife, driven by order.bannerTimeLife.
   */
  private int bannerTimeLife = 5000;
  /**
   * Either a cached file path or the raw bannerUrl when no valid cached copy exists.
   */
  private String bannerPath = "";
  public String selectId;

  public SplashAdLoader(String selectId)
  {
    this.selectId = selectId;
  }

  // Current time, aligned with the server clock.
  public static long currentTimeMillis()
  {
    return RenbeLixManager.getInstance().getCurrentTimeSync();
  }

  public String getDesc()
  {
    return this.desc;
  }

  public String getH5Path()
  {
    return this.h5Path;
  }

  public int getHeight()
  {
    return this.height;
  }

  public String getIcon()
  {
    return this.icon;
  }

  @Override
  public String getId()
  {
    // "" when there is no order, including after invalidateOrder; otherwise the uoid.
    if (this.order == null)
    {
      AdLogger.debug("SplashAdLoader", "getId error, order == null.");
      return "";
    }
    return this.order.uoid;
  }

  public String getLinkToVid()
  {
    return this.linkToVid;
  }

  @Override
  public String getOpenSchemeData()
  {
    return this.openSchemeData;
  }

  @Override
  public int getOpenSchemeType()
  {
    return this.openSchemeType;
  }

  public TadOrder getOrder()
  {
    return this.order;
  }

  @Override
  public String getResourcePath(int index)
  {
    // Index 1 is the banner whatever the type; index 0 follows type, so type 1 returns videoPath;
    // other indexes, or type -1, give "".
    if (index == 1)
      return this.bannerPath;
    if (index == 0)
    {
      int resourceType = getResourceType(index);
      if (resourceType == 0)
        return this.imgPath;
      if (resourceType == 1)
        return this.videoPath;
      if (resourceType == 2)
        return this.h5Path;
    }
    return "";
  }

  @Override
  public int getResourceType(int index)
  {
    // The banner is always reported as an image (0).
    if (index == 1)
      return 0;
    if (index == 0)
    {
      if (this.type == 0)
        return 0;
      if (this.type == 1)
        return 1;
      if (this.type == 2)
        return 2;
    }
    return -1;
  }

  @Override
  public TadResource getTadResource()
  {
    // Always null for this loader.
    return null;
  }

  public synchronized Bitmap getSplashImageBitmap()
  {
    AdLogger.debug("SplashAdLoader", "getSplashImageBitmap, imageBitmap: " + this.imageBitmap + ", imgPath: " + this.imgPath);
    // Loaded lazily and only once; a null result (no order or an empty imgPath) is retried on the
    // next call.
    if (this.imageBitmap == null)
    {
      // Timestamps Q and R bracket the load attempt even when nothing is loaded.
      CostAnalysis.timestampQ = currentTimeMillis();
      if ((getOrder() != null) && (!TextUtils.isEmpty(this.imgPath)))
        this.imageBitmap = ImageCacheManager.getInstance().getBannerBitmap(this.imgPath);
      CostAnalysis.timestampR = currentTimeMillis();
    }
    return this.imageBitmap;
  }

  public int getSplashMargin()
  {
    return this.splashMargin;
  }

  @Override
  public int getTimeLife(int index)
  {
    // Same index rule as getResourcePath; for example, type 2 at index 0 returns h5TimeLife.
    if (index == 1)
      return this.bannerTimeLife;
    if (index == 0)
    {
      int resourceType = getResourceType(index);
      if (resourceType == 0)
        return this.timelife;
      if (resourceType == 1)
        return this.videoTimelife;
      if (resourceType == 2)
        return this.h5TimeLife;
    }
    return 0;
  }

  @Override
  public int getTimelife()
  {
    // Returns the image lifetime whatever the type, unlike getTimeLife(0).
    return this.timelife;
  }

  public String getTitle()
  {
    return this.title;
  }

  @Override
  public int getType()
  {
    return this.type;
  }

  public String getUrl()
  {
    return this.url;
  }

  public int getVolume()
  {
    return this.volume;
  }

  public int getWidth()
  {
    return this.width;
  }

  public void gotoNextPlayroundForDisplay()
  {
    AdLogger.debug("SplashAdLoader", "gotoNextPlayroundForNoDisplay, order: " + this.order);
    if (this.order == null)
      return;
    // A first-play splash records today as the first-play date instead of advancing the play
    // round.
    if (!this.order.isFirstPlaySplash)
    {
      TadManager.getInstance().addPlayRound();
      return;
    }
    SplashSharedPreferencesUtil.getInstance(AdCoreUtils.CONTEXT).setFirstPlayDate(TadUtil.getTodayDate());
  }

  public void gotoNextPlayroundForNoDisplay()
  {
    AdLogger.debug("SplashAdLoader", "gotoNextPlayroundForNoDisplay, order: " + this.order + ", isFirstPlay: " + this.isFirstPlay);
    // Acts only when there is no order: the round advances unless this is the first play, and
    // reports are then sent at once.
    if (this.order == null)
    {
      if (!this.isFirstPlay)
        TadManager.getInstance().addPlayRound();
      SplashReporter.getInstance2().reportNow();
    }
  }

  public void invalidateOrder()
  {
    AdLogger.debug("SplashAdLoader", "invalidateOrder");
    // Paths, durations and bannerPath are kept, so a later setOrder reuses them.
    this.type = -1;
    this.order = null;
    this.emptyItem = null;
  }

  @Override
  public boolean isEmpty()
  {
    // Always false, even with no order; isValidSplash reports whether an order is usable.
    return false;
  }

  public boolean isRealtimeDownload()
  {
    return this.isRealtimeDownload;
  }

  public boolean isValidImageAd()
  {
    // Dimensions come from the bitmap bounds read in setOrder; both are 0 before that.
    return (this.height > 0) && (this.width > 0);
  }

  public boolean isValidSplash()
  {
    if (this.order == null)
    {
      AdLogger.debug("SplashAdLoader", "isValidSplash = false, order == null.");
      return false;
    }
    AdLogger.debug("SplashAdLoader", "isValidSplash, type: " + this.type);
    // Any other type is invalid, including the -1 set for an unreadable image.
    return (this.type == 0) || (this.type == 1) || (this.type == 2);
  }

  public void loadRTAdvert(Runnable postRunnable, long delayMillis, String requestInfo)
  {
    // The request is made before anything is scheduled; a null postRunnable schedules nothing and
    // leaves mPostRunnable as it was.
    TadManager.getInstance().requestRealTimeSplashAd(this, requestInfo);
    if (postRunnable != null)
    {
      this.mPostRunnable = postRunnable;
      // Neither onLviewFinished nor removePostRunnable cancels this schedule, so the runnable can
      // run twice: once early and again after the delay.
      WorkThreadManager.getInstance().getScheduledExecutor().schedule(postRunnable, delayMillis, TimeUnit.MILLISECONDS);
    }
  }

  /**
   * Told once how a real-time request ended: with its order, or failed when no order came or the
   * timeout passed first.
   */
  public interface OnTadLoadListener
  {
    void onAdLoadFailed(int errorCode, String msg);

    void onAdLoadSucc(TadOrder tadOrder);
  }

  public void loadRTAdvert(final OnTadLoadListener listener, long timeoutMillis, String requestInfo)
  {
    // Guards against that double run: only the first run, whether early or on timeout, calls the
    // listener.
    final AtomicBoolean told = new AtomicBoolean(false);
    loadRTAdvert(new Runnable()
    {
      public void run()
      {
        if (listener == null || !told.compareAndSet(false, true))
          return;
        // Success is judged when the run happens: a timeout firing before the order arrives
        // reports failure -1, and a later onLviewFinished run is then ignored.
        if (isLviewSuccess && order != null)
          listener.onAdLoadSucc(order);
        else
          listener.onAdLoadFailed(-1, "no real-time order.");
      }
    }, timeoutMillis, requestInfo);
  }

  /**
   * Clears the stored splash loader state ("SPLASH_AD_MANAGER"); used when the splash is closed.
   */
  public static void resetSharedPreferences()
  {
    if (AdCoreUtils.CONTEXT != null)
      AdCoreUtils.CONTEXT.getSharedPreferences("SPLASH_AD_MANAGER", 0).edit().clear().apply();
    SplashSharedPreferencesUtil.clearInstance();
  }

  public void onLviewFinished()
  {
    // Runs on the caller's thread; does nothing after removePostRunnable.
    if (this.mPostRunnable != null)
      this.mPostRunnable.run();
  }

  @Override
  public void onPageShown()
  {
    // Empty pinging comes first; the play round advances here only when there is no order.
    pingEmptyIfCan();
    gotoNextPlayroundForNoDisplay();
  }

  public void pingEmptyIfCan()
  {
    // isExposured is not changed here.
    if ((this.emptyItem != null) && (!this.emptyItem.isExposured))
    {
      AdLogger.debug("SplashAdLoader", "pingEmpty, ping empty.");
      // Pings twice, with true and then false, then fills ping-ext and ping; the play time is
      // saved with the true flag.
      SplashReporter.getInstance2().pingExp(this.emptyItem, true);
      SplashReporter.getInstance2().pingExp(this.emptyItem, false);
      SplashReporter.getInstance2().fillPingExt(this.emptyItem);
      SplashReporter.getInstance2().fillPing(this.emptyItem);
      SplashHighSpeedFileUtils.saveLastOrderPlayTime(true, currentTimeMillis());
    }
  }

  public void pingExposure()
  {
    // Mirrors pingEmptyIfCan for the order but without fillPing, and saves the play time with the
    // false flag.
    if ((this.order != null) && (!this.order.isExposured))
    {
      AdLogger.debug("SplashAdLoader", "pingExposure, ping exposure.");
      SplashReporter.getInstance2().pingExp((TadPojo)this.order, true);
      SplashReporter.getInstance2().pingExp((TadPojo)this.order, false);
      SplashReporter.getInstance2().fillPingExt((TadPojo)this.order);
      SplashHighSpeedFileUtils.saveLastOrderPlayTime(false, currentTimeMillis());
    }
  }

  public void recycleImageBitmap()
  {
    this.imageBitmap = null;
  }

  public void removePostRunnable()
  {
    this.mPostRunnable = null;
  }

  public void setOrder(TadOrder order, int type)
  {
    AdLogger.debug("SplashAdLoader", "setOrder, type: " + type);
    // A null order changes nothing.
    if (order == null)
      return;
    if (type == 0)
    {
      // Example: timelife 3 gives 3000; zero or less keeps the current value, which is 5000 by
      // default.
      if (order.timelife > 0)
        this.timelife = (1000 * order.timelife);
      this.type = type;
    }
    else if (type == 1)
    {
      // Example: videoTimeLife 4 gives 4000; zero, a negative value, or a product that wraps
      // negative gives 5000.
      this.videoTimelife = (1000 * order.videoTimeLife);
      if (this.videoTimelife <= 0)
        this.videoTimelife = 5000;
      // A volume outside 0..100 keeps the previous value.
      if ((order.volume >= 0) && (order.volume <= 100))
        this.volume = order.volume;
      if (!TextUtils.isEmpty(this.videoPath))
      {
        this.type = type;
        this.hideCountDown = order.hideCountDown;
        this.clickStyle = order.clickStyle;
        this.skipStyle = order.skipStyle;
        this.clickShowTime = order.clickShowTime;
        this.adIcon = order.adIcon;
        AdLogger.debug("SplashAdLoader", "setOrder video, hideCountDown[" + this.hideCountDown + "]clickStyle[" + this.clickStyle + "]skipStyle[" + this.skipStyle + "]clickShowTime[" + this.clickShowTime + "]");
      }
      else
      {
        // Without a videoPath the ad falls back to image, and on this path timelife is not updated
        // from the order.
        this.type = 0;
      }
    }
    else if (type == 2)
    {
      this.h5TimeLife = (1000 * order.h5TimeLife);
      if (this.h5TimeLife <= 0)
        this.h5TimeLife = 5000;
      // Same fallback to image for h5 when h5Path is empty.
      if (!TextUtils.isEmpty(this.h5Path))
        this.type = type;
      else
        this.type = 0;
    }
    else
    {
      // Unknown types return before anything is stored, so order and all fields keep their old
      // values.
      return;
    }
    if (order.bannerTimeLife > 0)
      this.bannerTimeLife = (1000 * order.bannerTimeLife);
    if (!TextUtils.isEmpty(order.bannerUrl))
    {
      // Falls back to the raw URL when there is no cached file or the cached file fails
      // validation.
      this.bannerPath = ImageCacheManager.getInstance().getBannerImagePath(order.bannerUrl);
      if ((TextUtils.isEmpty(this.bannerPath)) || (!ImageCacheManager.getInstance().validateImage(order.bannerUrl, this.bannerPath)))
        this.bannerPath = order.bannerUrl;
    }
    this.order = order;
    // Records the type actually resolved, which may differ from the requested one after a
    // fallback.
    this.order.realPlayType = this.type;
    this.title = order.title;
    this.desc = order.abstractStr;
    this.url = order.url;
    this.openSchemeType = order.openSchemeType;
    this.linkToVid = order.videoVid;
    try
    {
      // Canvas (3) needs the TCanvas feature and landing page (0) needs TPage; when the feature is
      // off, openSchemeData is left unchanged. If the check throws, the data is set anyway.
      if ((this.openSchemeType == 3) && (!AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TCanvas)))
        AdLogger.verbose("SplashAdLoader", "cannot support canvas, disable click!");
      else if ((this.openSchemeType == 0) && (!AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TPage)))
        AdLogger.verbose("SplashAdLoader", "cannot support landingpage disable click!");
      else
        this.openSchemeData = order.getSchemeData();
    }
    catch (Throwable e)
    {
      this.openSchemeData = order.getSchemeData();
      AdLogger.error("SplashAdLoader", e);
    }
    this.icon = order.icon;
    // The longer skip label is cut to its two-character prefix.
    if ((!TextUtils.isEmpty(this.icon)) && (this.icon.equals("跳过广告")))
      this.icon = "跳过";
    if (this.order.logoHeight > 0)
      this.splashMargin = this.order.logoHeight;
    // A caller-set imgPath wins; otherwise shareMode chooses the shared cache location for
    // resourceUrl0.
    if (this.imgPath == null)
    {
      if (this.shareMode)
        this.imgPath = ImageCacheManager.getInstance().getSharedFilePath(this.order.resourceUrl0);
      else
        this.imgPath = ImageCacheManager.getInstance().getFilePath(this.order.resourceUrl0);
    }
    // Bounds are read for every type, so isValidImageAd also reflects video and h5 orders.
    File file = new File(this.imgPath);
    BitmapFactory.Options options = ImageCacheManager.getInstance().getBitmapOptions(file);
    this.height = options.outHeight;
    this.width = options.outWidth;
    AdLogger.debug("SplashAdLoader", "setOrder, height: " + this.height + ", width: " + this.width + ", type: " + this.type + ", imgPath: " + this.imgPath);
    // Only an image ad drops to -1 when its file has no readable size, and the order stays stored.
    if ((this.type == 0) && ((this.height <= 0) || (this.width <= 0)))
      this.type = -1;
  }

  public void setRealtimeDownload(boolean isRealtimeDownload)
  {
    this.isRealtimeDownload = isRealtimeDownload;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  @Override
  public String toString()
  {
    return this.channel + "@SPLASH:" + this.type + this.order;
  }

  public Bitmap tryGetSplashImageBitmap(int maxTries)
  {
    // Polls without loading anything: returns as soon as getSplashImageBitmap has set the bitmap,
    // else null after maxTries checks about 1 ms apart, with no checks when maxTries is 0 or less.
    // For example, maxTries 50 waits at least about 50 ms.
    for (int i = 0; ; i++)
    {
      if (i < maxTries)
      {
        if (this.imageBitmap != null)
          return this.imageBitmap;
      }
      else
        break;
      try
      {
        Thread.sleep(1L);
      }
      catch (InterruptedException e)
      {
      }
    }
    return null;
  }
}
