/*
 * Holds process-wide ad settings behind the IAdConfig interface. It is a lazily created singleton
 * whose setters store values in instance fields for other code to read back through matching
 * getters. Each field keeps its default, such as -99 for the numeric limits, until its setter
 * runs. Several setters instead forward to other singletons (the ads-service AppAdConfig,
 * ServiceConfig, AdToggle, AdCoreEnvironment), and the related getters, as well as shouldAutoPlay
 * through AdConfig2, read back from there. Two switches are static and so belong to the class
 * rather than to the instance.
 */
package com.tencent.tads.main;

import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.adcore.service.AsyncDataGetter;
import com.tencent.adcore.service.ServiceConfig;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.view.CommonAdServiceHandler;
import com.tencent.tads.view.TadServiceHandler;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class AppAdConfig implements IAdConfig
{
	/**
	 * Public and not final, so callers may reassign it. pauseAdUiSpec copies the width when the
	 * instance is built, so a change after the first getInstance call does not reach the stored
	 * spec.
	 */
	public static int DEFAULT_PAUSE_WIDTH = 1152;
	public static int DEFAULT_PAUSE_HEIGHT = 558;
	
	/**
	 * Static switches that are set and read without an instance. Both start true and last for the
	 * whole process.
	 */
	private static boolean isAdDefaultOn = true;
	private static boolean isEnableSkipAd = true;
	/**
	 * Set to true by the first getInstance call and never cleared, so initialized() reports
	 * whether the singleton has been built yet.
	 */
	private static boolean initialized = false;

	public static enum BGTYPE
	{
		IMAGE, LAYOUT, WINDOW_BG
	}

	private int mBGResId;
	/**
	 * Splash background defaults to the image type with FIT_CENTER until setSplashBackGround
	 * changes them.
	 */
	private BGTYPE mBGType = BGTYPE.IMAGE;
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
	/**
	 * Opaque white as an ARGB int.
	 */
	private int landingPageBackgroundColor = 0xffffffff;
	/**
	 * These numeric limits start at -99 and no code here checks or clamps them. A reader sees -99
	 * until the matching setter runs, and after that exactly the value that was passed.
	 */
	private int mMaxAdFrequencyPerDay = -99;
	private int mMinAdInterval = -99;
	private int mMaxSameAdInterval = -99;
	private int mSkipAdThreshold = -99;

	/**
	 * The single instance, created on the first getInstance call.
	 */
	private static AppAdConfig mAppConfig;

	// { left, top, right, widthTV, heightTV }, -1 leaves the dimension unset
	private int[] pauseAdUiSpec = new int[] { 219, 20, 219, DEFAULT_PAUSE_WIDTH, -1 };

	/**
	 * Starts empty, and setSkipAdText only ever replaces it with non-empty text.
	 */
	private String mSkipAdText = "";
	private boolean mIsShowAdDetailButton = true;
	private int mAdDetailShowTime = -99;

	private boolean mIsLowDevLevel;
	private boolean mIsPlayingAd;
	private boolean enableCallbackCountdownPosition;

	private int mOpenLandingPageWay = 1;
	private int mMaxAdAmount = -99;
	private int mMinVideoDurationForAd = -99;
	private int mAdRequestTimeout = -99;
	private boolean mSupportFullscreenClick = true;
	private boolean mUseMma = true;

	private boolean mShowAdLog = false;
	private boolean mEnableAdForCacheVideo = true;

	private boolean mEnableLoginFreeAd = true;

	private boolean mShouldWarnerHaveAd = true;

	private boolean mUseLocalImageForShare = false;

	private boolean mEnableH5 = true;

	private String mAssetsPath = null;

	private CommonAdServiceHandler mAdServiceHandler;
	private boolean isShowReturn = true;
	private boolean isShowCountDown = true;
	private boolean isShowSkip = true;
	private boolean isShowVolume = true;
	private boolean isShowDetail = true;
	private boolean isShowFullScrn = true;
	private boolean isShowPauseTip = true;
	private boolean useFullSrcnClickable = false;

	private boolean isSupportRichMedia = true;

	private boolean isSupportMiniWindow = true;
	private boolean enableVipCountdown = true;
	private boolean disableQAdZOrderMediaOverlay = false;
	private boolean enableGetWifiMacFromARPCache = true;
	private String mTvChid = "";

	private boolean interceptVideoAdKeyevent = true;
	
	private String mid = "";
	/**
	 * Proxy host and port, written together by setProxy. The default port of -1 keeps getProxy
	 * returning null.
	 */
	private String address = null;
	private int port = -1;
	/**
	 * The SSL factory and hostname verifier are only held here for other code to fetch, and both
	 * stay null until set.
	 */
	private SSLSocketFactory mSSLSocketFactory;
	private HostnameVerifier mHostnameVerifier;

	private AppAdConfig()
	{

	}

	/**
	 * Builds the instance under the class lock, so concurrent first calls all receive the same
	 * object. Later calls return it without building again.
	 */
	public static synchronized AppAdConfig getInstance()
	{
		if (mAppConfig == null)
		{
			mAppConfig = new AppAdConfig();
			initialized = true;
		}
		return mAppConfig;
	}

	public static boolean initialized()
	{
		return initialized;
	}

	public static boolean isAdDefaultOn()
	{
		return isAdDefaultOn;
	}

	public static boolean isEnableSkipAd()
	{
		return isEnableSkipAd;
	}

	public static void setAdDefaultOn(boolean isAdDefaultOn)
	{
		AppAdConfig.isAdDefaultOn = isAdDefaultOn;
	}

	public static void setEnableSkipAd(boolean isEnableSkipAd)
	{
		AppAdConfig.isEnableSkipAd = isEnableSkipAd;
	}

	/**
	 * Drops the wrapped service handler. setAdServiceHandler ignores null, so this is the only way
	 * here to unset it.
	 */
	public void clear()
	{
		if (mAdServiceHandler != null)
		{
			mAdServiceHandler = null;
		}
	}

	public int getAdDetailShowTime()
	{
		return mAdDetailShowTime;
	}

	public int getAdRequestTimeout()
	{
		return mAdRequestTimeout;
	}

	public CommonAdServiceHandler getAdServiceHandler()
	{
		return mAdServiceHandler;
	}

	/**
	 * The channel is read from the ads-service AppAdConfig singleton, where setAppChannel stores
	 * it, not from a field of this object.
	 */
	public String getAppChannel()
	{
		return com.tencent.ads.service.AppAdConfig.getInstance()
				.getAppChannel();
	}

	public String getAssetsPath()
	{
		return mAssetsPath;
	}

	public int getBGResId()
	{
		return mBGResId;
	}

	public BGTYPE getBGType()
	{
		return mBGType;
	}

	public HostnameVerifier getHostnameVerifier()
	{
		return mHostnameVerifier;
	}

	public boolean getInterceptVideoAdKeyevent()
	{
		return interceptVideoAdKeyevent;
	}

	public int getLandingPageBackgroundColor()
	{
		return landingPageBackgroundColor;
	}

	public int getMaxAdAmount()
	{
		return mMaxAdAmount;
	}

	public int getMaxAdFrequencyPerDay()
	{
		return mMaxAdFrequencyPerDay;
	}

	public int getMaxSameAdInterval()
	{
		return mMaxSameAdInterval;
	}

	public String getMid()
	{
		return mid;
	}

	public int getMinAdInterval()
	{
		return mMinAdInterval;
	}

	public int getMinVideoDurationForAd()
	{
		return mMinVideoDurationForAd;
	}

	public int getOpenLandingPageWay()
	{
		return mOpenLandingPageWay;
	}

	/**
	 * Returns the stored array itself, not a copy, so a caller writing into it changes the spec
	 * this object holds.
	 */
	public int[] getPauseAdUiSpec()
	{
		return pauseAdUiSpec;
	}

	/**
	 * Builds a new HTTP proxy on each call, but only when the host is non-empty and the port is 0
	 * or more. For example, a host with port 8080 yields an HTTP proxy to that host on 8080, while
	 * an empty host or the default port of -1 yields null. A port above 65535 makes
	 * InetSocketAddress throw IllegalArgumentException.
	 */
	public Proxy getProxy()
	{
		if (!TextUtils.isEmpty(this.address) && port > -1)
		{
			InetSocketAddress adress = new InetSocketAddress(this.address, port);
			return new Proxy(Proxy.Type.HTTP, adress);
		}
		else
		{
			return null;
		}
	}

	public SSLSocketFactory getSSLSocketFactory()
	{
		return mSSLSocketFactory;
	}

	public ImageView.ScaleType getScaleType()
	{
		return mScaleType;
	}

	public String getSkipAdText()
	{
		return mSkipAdText;
	}

	public int getSkipAdThreshold()
	{
		return mSkipAdThreshold;
	}

	public String getTvChid()
	{
		return mTvChid;
	}

	@Override
	public void init()
	{

	}

	public boolean isDisableQAdZOrderMediaOverlay()
	{
		return disableQAdZOrderMediaOverlay;
	}

	public boolean isEnableAdForCacheVideo()
	{
		return mEnableAdForCacheVideo;
	}

	public boolean isEnableCallbackCountdownPosition()
	{
		return enableCallbackCountdownPosition;
	}

	public boolean isEnableGetWifiMacFromARPCache()
	{
		return enableGetWifiMacFromARPCache;
	}

	public boolean isEnableH5()
	{
		return mEnableH5;
	}

	public boolean isEnableLoginFreeAd()
	{
		return mEnableLoginFreeAd;
	}

	public boolean isEnableVipCountdown()
	{
		return enableVipCountdown;
	}

	@Override
	public boolean isLowDevLevel()
	{
		return mIsLowDevLevel;
	}

	@Override
	public boolean isPlayingAd()
	{
		return mIsPlayingAd;
	}

	public boolean isShowAdDetailButton()
	{
		return mIsShowAdDetailButton;
	}

	public boolean isShowAdLog()
	{
		return mShowAdLog;
	}

	public boolean isShowCountDown()
	{
		return isShowCountDown;
	}

	public boolean isShowDetail()
	{
		return isShowDetail;
	}

	public boolean isShowFullScrn()
	{
		return isShowFullScrn;
	}

	public boolean isShowPauseTip()
	{
		return isShowPauseTip;
	}

	public boolean isShowReturn()
	{
		return isShowReturn;
	}

	public boolean isShowSkip()
	{
		return isShowSkip;
	}

	public boolean isShowVolume()
	{
		return isShowVolume;
	}

	public boolean isSupportFullscreenClick()
	{
		return mSupportFullscreenClick;
	}

	public boolean isSupportMiniWindow()
	{
		return isSupportMiniWindow;
	}

	public boolean isSupportRichMedia()
	{
		return isSupportRichMedia;
	}

	/**
	 * Test mode has no field here: it reads the ServiceConfig ready flag, which setTestMode
	 * writes.
	 */
	public boolean isTestMode()
	{
		return ServiceConfig.getInstance().isReady();
	}

	/**
	 * Reads the ServiceConfig enabled flag, which setUseMma writes, rather than a field of this
	 * object.
	 */
	public boolean isUseMma()
	{
		return ServiceConfig.getInstance().isEnabled();
	}

	@Override
	public void setAdDetailShowTime(int adDetailShowTime)
	{
		this.mAdDetailShowTime = adDetailShowTime;
	}

	@Override
	public void setAdRequestTimeout(int adRequestTimeout)
	{
		this.mAdRequestTimeout = adRequestTimeout;
	}

	@Override
	public void setAdServiceHandler(TadServiceHandler handler)
	{
		// Null is ignored and leaves any earlier handler in place. Otherwise each call wraps the
		// handler in a fresh CommonAdServiceHandler that replaces the previous wrapper.
		if (handler != null)
		{
			mAdServiceHandler = new CommonAdServiceHandler(handler);
		}
	}

	@Override
	public void setAdToggle(String config)
	{
		// Hands the raw config string to the AdToggle singleton, and nothing is kept here.
		AdToggle.getInstance().setConfig(config);
	}

	@Override
	public void setAppChannel(String channel)
	{
		com.tencent.ads.service.AppAdConfig.getInstance().setAppChannel(
				channel);
	}

	@Override
	public void setAppUI(boolean isShowReturn, boolean isShowCountDown,
			boolean isShowSkip, boolean isShowVolume, boolean isShowDetail,
			boolean isShowFullScrn)
	{
		this.isShowReturn = isShowReturn;
		this.isShowCountDown = isShowCountDown;
		this.isShowSkip = isShowSkip;
		this.isShowVolume = isShowVolume;
		this.isShowDetail = isShowDetail;
		this.isShowFullScrn = isShowFullScrn;
	}

	@Override
	public void setAssetsPath(String assetsPath)
	{
		mAssetsPath = assetsPath;
	}

	@Override
	public void setAsyncDataGetter(AsyncDataGetter dataGetter)
	{
		// Stored in AdCoreEnvironment rather than in this object, and there is no matching getter
		// here.
		AdCoreEnvironment.getInstance().setDataGetter(dataGetter);
	}

	public void setDisableQAdZOrderMediaOverlay(
			boolean disableQAdZOrderMediaOverlay)
	{
		this.disableQAdZOrderMediaOverlay = disableQAdZOrderMediaOverlay;
	}

	@Override
	public void setEnableAdForCacheVideo(boolean enableAdForCacheVideo)
	{
		mEnableAdForCacheVideo = enableAdForCacheVideo;
	}

	public void setEnableCallbackCountdownPosition(
			boolean enableCallbackCountdownPosition)
	{
		this.enableCallbackCountdownPosition = enableCallbackCountdownPosition;
	}

	public void setEnableGetWifiMacFromARPCache(
			boolean enableGetWifiMacFromARPCache)
	{
		this.enableGetWifiMacFromARPCache = enableGetWifiMacFromARPCache;
		// Each change is logged at debug level.
		AdLogger.debug("enableGetWifiMacFromARPCache = "
				+ enableGetWifiMacFromARPCache);
	}

	@Override
	public void setEnableH5(boolean enableH5)
	{
		this.mEnableH5 = enableH5;
	}

	public void setEnableLoginFreeAd(boolean enable)
	{
		mEnableLoginFreeAd = enable;
	}

	public void setEnableVipCountdown(boolean enableVipCountdown)
	{
		this.enableVipCountdown = enableVipCountdown;
	}

	@Override
	public void setEnableWarnerHaveAd(boolean shouldWarnerHaveAd)
	{
		mShouldWarnerHaveAd = shouldWarnerHaveAd;
	}

	public void setHostnameVerifier(HostnameVerifier hostnameVerifier)
	{
		this.mHostnameVerifier = hostnameVerifier;
	}

	public void setInterceptVideoAdKeyevent(boolean interceptVideoAdKeyevent)
	{
		this.interceptVideoAdKeyevent = interceptVideoAdKeyevent;
	}

	@Override
	public void setInterceptList(List<String> interceptList, boolean isEnable)
	{
		
	}

	@Override
	public void setIsLowDevLevel(boolean isLowDevLevel)
	{
		mIsLowDevLevel = isLowDevLevel;
	}

	public void setIsPlayingAd(boolean isPlayingAd)
	{
		mIsPlayingAd = isPlayingAd;
	}

	@Override
	public void setIsShowAdDetailButton(boolean isShowAdDetailButton)
	{
		mIsShowAdDetailButton = isShowAdDetailButton;
	}

	@Override
	public void setLandingPageBackgroundColor(int landingPageBackgroundColor)
	{
		this.landingPageBackgroundColor = landingPageBackgroundColor;
	}

	@Override
	public void setMaxAdAmount(int maxAdAmount)
	{
		this.mMaxAdAmount = maxAdAmount;
	}

	@Override
	public void setMaxAdFrequencyPerDay(int maxAdFrequencyPerDay)
	{
		this.mMaxAdFrequencyPerDay = maxAdFrequencyPerDay;
	}

	@Override
	public void setMaxSameAdInterval(int maxSameAdInterval)
	{
		this.mMaxSameAdInterval = maxSameAdInterval;
	}

	@Override
	public void setMid(String mid)
	{
		this.mid = mid;
	}

	@Override
	public void setMinAdInterval(int minAdInteval)
	{
		this.mMinAdInterval = minAdInteval;
	}

	@Override
	public void setMinVideoDurationForAd(int minVideoDurationForAd)
	{
		this.mMinVideoDurationForAd = minVideoDurationForAd;
	}

	@Override
	public void setOpenLandingPageWay(int landingPageWay)
	{
		mOpenLandingPageWay = landingPageWay;
	}

	// Only applied when all three values are positive
	public void setPauseAdUiSpec(int left, int top, int right)
	{
		// A zero or negative value in any one of the three leaves all three unchanged. For
		// example, (10, 0, 10) changes nothing.
		if (left > 0 && top > 0 && right > 0)
		{
			pauseAdUiSpec[0] = left;
			pauseAdUiSpec[1] = top;
			pauseAdUiSpec[2] = right;
		}
	}

	public void setPauseAdImageWidth(int widthTV)
	{
		// Width and height are exclusive: setting the width resets the height to -1. From the
		// default {219, 20, 219, 1152, -1}, a width of 960 gives {219, 20, 219, 960, -1}.
		pauseAdUiSpec[3] = widthTV;
		pauseAdUiSpec[4] = -1;
	}
	
	public void setPauseAdImageHeight(int heightTV)
	{
		// The mirror case resets the width, so a height of 300 gives {219, 20, 219, -1, 300}.
		// Whichever of the two setters ran last decides which dimension is set.
		pauseAdUiSpec[3] = -1;
		pauseAdUiSpec[4] = heightTV;
	}

	public void setProxy(String mAddress, int sPort)
	{
		// Only stores the values; nothing is checked until getProxy runs.
		address = mAddress;
		port = sPort;
	}

	public void setSSLSocketFactory(SSLSocketFactory factory)
	{
		mSSLSocketFactory = factory;
	}

	@Override
	public void setShowAdLog(boolean showAdLog)
	{
		mShowAdLog = showAdLog;
		// Also passes the flag to AdCoreSetting.enableAdLog, so one call sets both this field and
		// the core setting.
		AdCoreSetting.enableAdLog(showAdLog);
	}

	public void setShowPauseTip(boolean isShowPauseTip)
	{
		this.isShowPauseTip = isShowPauseTip;
	}

	@Override
	public void setSkipAdText(String skipAdText)
	{
		// A null or empty text is ignored and the previous text is kept.
		if (!TextUtils.isEmpty(skipAdText))
		{
			mSkipAdText = skipAdText;
		}
	}

	@Override
	public void setSkipAdThreshold(int skipAdThreshold)
	{
		mSkipAdThreshold = skipAdThreshold;
	}

	public void setSplashBackGround(int resId, BGTYPE bgType,
			ImageView.ScaleType scaleType)
	{
		mBGResId = resId;
		mBGType = bgType;
		// A given scale type always wins. With null, WINDOW_BG falls back to CENTER, and the other
		// types keep whatever scale type was stored before. For example, (id, LAYOUT, null) keeps
		// FIT_CENTER if nothing changed it earlier. The resource id and type are stored in every
		// case.
		if (scaleType != null)
		{
			this.mScaleType = scaleType;
		}
		else if (bgType == BGTYPE.WINDOW_BG)
		{
			this.mScaleType = ImageView.ScaleType.CENTER;
		}
	}

	@Override
	public void setSupportFullscreenClick(boolean support)
	{
		mSupportFullscreenClick = support;
	}

	public void setSupportMiniWindow(boolean isSupportMiniWindow)
	{
		this.isSupportMiniWindow = isSupportMiniWindow;
	}

	public void setSupportRichMedia(boolean isSupportRichMedia)
	{
		this.isSupportRichMedia = isSupportRichMedia;
	}

	@Override
	public void setTestMode(boolean testMode)
	{
		ServiceConfig.getInstance().setReady(testMode);
	}

	@Override
	public void setTvChid(String tvChid)
	{
		mTvChid = tvChid;
	}

	@Override
	public void setUseFullScreenClick(boolean fullScreenClick)
	{
		// This flag is separate from the one setSupportFullscreenClick writes, and each has its
		// own getter.
		this.useFullSrcnClickable = fullScreenClick;
	}

	public void setUseLocalImageForShare(boolean useLocalImageForShare)
	{
		this.mUseLocalImageForShare = useLocalImageForShare;
	}

	@Override
	public void setUseMma(boolean useMma)
	{
		ServiceConfig.getInstance().setEnabled(useMma);
	}

	@Override
	public boolean shouldAutoPlay()
	{
		// Auto-play is read from AdConfig2 and has no setter in this class.
		return AdConfig2.getInstance().isAutoPlay();
	}

	public boolean shouldWarnerHaveAd()
	{
		return mShouldWarnerHaveAd;
	}

	public boolean useFullSrcnClickable()
	{
		return useFullSrcnClickable;
	}

	public boolean useLocalImageForShare()
	{
		return mUseLocalImageForShare;
	}
}
