/*
 * Central singleton that holds the cached splash, launch-canvas, full-screen focus and channel ad
 * state, picks the order to play and checks that its creative files are present. start loads the
 * splash and channel caches, optionally on worker threads, and blocks until they finish; stop
 * saves the channel cache and drops listeners and, on exit, the caches. Splash selection runs
 * getNextOrderInCache, which calls getNextOrder to step round-robin through a channel's uoid array
 * using splashRound. getCacheSplashAd then passes the order to applySplashOrder or
 * validateAndApplySplashOrder, which write file paths onto the SplashAdLoader. validateSplashOrder
 * instead returns a SplashFodderResult whose deferred report callbacks run only when
 * fillIntoSplashAdLoader applies it. Static maps, loaders and the focusAdCalled flag are shared by
 * every caller, and the channel methods return early until start has set started.
 */
package com.tencent.tads.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.tads.base.AppSwitchObserver;
import com.tencent.tads.cache.AdShowStat;
import com.tencent.tads.cache.TadDataCache;
import com.tencent.tads.data.AdSingleLoader;
import com.tencent.tads.data.ChannelAdItem;
import com.tencent.tads.data.ChannelAdLoader;
import com.tencent.tads.data.ExitAdLoader;
import com.tencent.tads.data.FakeLaunchCanvasAdLoader;
import com.tencent.tads.data.FullScreenFocusAdLoader;
import com.tencent.tads.data.LaunchCanvasAdLoader;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.data.StandbyAdLoader;
import com.tencent.tads.data.TadCacheChannel;
import com.tencent.tads.data.TadCacheSplash;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadLoader;
import com.tencent.tads.data.TadLocItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.data.TadPlayRound;
import com.tencent.tads.fodder.ImageCacheManager;
import com.tencent.tads.fodder.TadH5Manager;
import com.tencent.tads.fodder.VideoCacheManager;
import com.tencent.tads.fodder.frameout.FrameOutCacheRegistry;
import com.tencent.tads.fodder.frameout.VideoFrameOutCache;
import com.tencent.tads.lview.FocusAdRealTimeLoader;
import com.tencent.tads.lview.FrameOutAdLoader;
import com.tencent.tads.lview.LaunchCanvasLview;
import com.tencent.tads.lview.SplashLviewRequest;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.report.AdReportItem;
import com.tencent.tads.report.AdReportSender;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.utility.CostAnalysis;
import com.tencent.tads.utility.SplashHighSpeedFileUtils;
import com.tencent.tads.utility.SplashSharedPreferencesUtil;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告管理器，负责广告生命周期
 */
public class TadManager {

    /**
     * Date string of the day the daily state belongs to; start and resetDailyState set it, and
     * isToday and readChannelCache compare it with TadUtil.getTodayDate().
     */
    protected static String todayDate;

    /**
     * Result of validateSplashOrder: the creative path that was found, its splashType and the
     * order, plus report actions held back as callbacks so they fire only when the result is
     * applied to a loader.
     */
    public static class SplashFodderResult {

        public boolean ret;

        /**
         * Synchronized because checkImageFodderMd5 adds callbacks from an executor thread while
         * the validating thread may add its own.
         */
        public final List<Runnable> callbacks = Collections.synchronizedList(new ArrayList<>());

        @Override
        public String toString() {
            return super.toString() + "{"
                    + "ret: " + ret
                    + "}";
        }

        void addCallback(Runnable callback) {
            callbacks.add(callback);
        }

        /**
         * Copies only non-null paths, so values already on the loader survive a partial result.
         * The order is set when global optimal is enabled; otherwise it is set only if the order
         * is not itself a global optimal ad. The callbacks then run on the calling thread in the
         * order they were added, which is when deferred reports and async file checks actually
         * start. The list is not cleared, so a second call runs them again.
         */
        public void fillIntoSplashAdLoader(SplashAdLoader loader) {
            AdLogger.info("TadManager", "fillIntoSplashAdLoader, splashAdLoader: " + loader);
            if (loader == null) {
                return;
            }
            if (null != videoPath) {
                loader.videoPath = videoPath;
            }
            if (null != h5Path) {
                loader.h5Path = h5Path;
            }
            if (null != imgPath) {
                loader.imgPath = imgPath;
            }
            if (null != order) {
                if (AdServiceConfig.getInstance().isGlobalOptimalEnabled()) {
                    loader.setOrder(order, splashType);
                } else {
                    if (!order.isGlobalOptimalAd) {
                        loader.setOrder(order, splashType);
                    }
                }
            }
            // Callbacks run after the order is set, so any async check they start sees the loader
            // already filled.
            if (!AdCoreUtils.isEmpty(callbacks)) {
                for (Runnable callback : callbacks) {
                    if (callback != null) {
                        callback.run();
                    }
                }
            }
        }

        public String videoPath;

        public String imgPath;

        public int splashType;

        public String h5Path;

        public TadOrder order;
    }

    /**
     * Cache pick handed from getNextOrderInCache to getCacheSplashAd; needRealTime tells the
     * caller to also ask the server.
     */
    public static class NextOrderResult {

        public TadOrder order;

        public TadEmptyItem emptyItem;

        public boolean needRealTime;

        /**
         * When set to exactly two arrays (keys, values), getCacheSplashAd reports code 1103 with
         * them and applies no order.
         */
        public String[][] reportArgs;

        public SplashFodderResult fodderResult;
    }

    /**
     * Bound to this instance; registered by registerAdListener and removed again by stop only when
     * it exits.
     */
    private AppSwitchObserver.AppSwitchListener adListener = new ForegroundSwitchListener(this);

    /**
     * Registered for connectivity changes in registerConnectivityReceiver and unregistered in
     * stop.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

    /**
     * The "AD_MANAGER" store; it keeps "cache_date", which decides whether readChannelCache trusts
     * the persisted channel cache.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * Per-channel focus rounds used by getNextChannelOrder; readChannelCache replaces the whole
     * object when the cache holds one.
     */
    private static TadPlayRound playRound = new TadPlayRound();

    /**
     * Set to a non-null loader only by setFocusAdLoader, under the focusAdCalled lock, and cleared
     * by downgradeFullScreenFocusAd.
     */
    private static FullScreenFocusAdLoader fullScreenFocusAdLoader;

    /**
     * Channel name to ChannelAdItem, shared statically. Hashtable rejects null keys and values, so
     * cached maps have their null key removed before putAll.
     */
    private static final Hashtable<String, ChannelAdItem> channelMap = new Hashtable<>();

    /**
     * Channel order id to TadOrder, shared statically. cacheChannelAd and readChannelCache lock it
     * while copying it in bulk.
     */
    private static final Hashtable<String, TadOrder> orderMap = new Hashtable<>();

    /**
     * Cold-start splash index: channel to TadLocItem, whose uoid array drives the round-robin in
     * getNextOrder.
     */
    private final Hashtable<String, TadLocItem> splashIndexMap = new Hashtable<>();

    /**
     * Hot-start counterpart of splashIndexMap; getSplashServerData reads it when
     * SplashManager.isHotStart() is true.
     */
    private final Hashtable<String, TadLocItem> hotSplashIndexMap = new Hashtable<>();

    /**
     * Splash orders looked up in getNextOrder by the uoid taken from a TadLocItem slot.
     */
    private final Hashtable<String, TadOrder> splashOrderMap = new Hashtable<>();

    private static StandbyAdLoader standbyAdLoader = null;

    private static ExitAdLoader exitAdLoader = null;

    private static LaunchCanvasAdLoader launchCanvasAdLoader = null;

    /**
     * Becomes true once any caller has asked for the full-screen focus loader; its monitor also
     * guards every write of the full-screen and launch-canvas loaders.
     */
    private static final AtomicBoolean focusAdCalled = new AtomicBoolean(false);

    public boolean started = false;

    protected Context context;

    /**
     * Cold-start round counter; -1 until the first addPlayRound, and the value
     * getRoundIndexForChannel returns.
     */
    int splashRound = -1;

    /**
     * -1 means not yet loaded; getLaunchCanvasPlayRound fills it lazily, and volatile lets the
     * unlocked first check see a value set by another thread.
     */
    private volatile int launchCanvasPlayRound = -1;

    private static ChannelAdLoader channelAdLoader = null;

    /**
     * Tag to the time in ms of the last request; tags are "splash", "focusAd" or channel names,
     * and shouldRequest reads them to throttle requests.
     */
    private final Hashtable<String, Long> requestTimes = new Hashtable<>();

    /**
     * Protected so subclasses can exist; callers obtain the shared instance through getInstance.
     */
    protected TadManager() {

    }

    /**
     * Persists the channel cache: it snapshots orderMap and channelMap under their locks so the
     * persisting code never iterates a live table. Orders created before today are dropped first,
     * and "cache_date" is written so readChannelCache accepts the data only on the same day.
     */
    private static void cacheChannelAd() {
        AdLogger.debug("TadManager", "cacheChannelAd");
        HashMap<String, TadOrder> orders = new HashMap<>();
        synchronized (orderMap) {
            orders.putAll(orderMap);
        }
        removeExpiredOrders(orders);
        TadCacheChannel channelCache = new TadCacheChannel();
        String todayDate = TadUtil.getTodayDate();
        sharedPreferences.edit()
                .putString("cache_date", todayDate)
                .apply();
        HashMap<String, ChannelAdItem> tmpChannelMap = new HashMap<>();
        synchronized (channelMap) {
            tmpChannelMap.putAll(channelMap);
        }
        channelCache.setChannelMap(tmpChannelMap);
        channelCache.setOrderMap(orders);
        AdLogger.debug("TadManager", "cacheAd: " + channelCache);
        TadDataCache.cacheChannel(channelCache);
    }

    /**
     * 读取缓存的负载均衡轮次
     * @return 负载均衡轮次
     */
    private int readLaunchCanvasPlayRound() {
        // Starts from a random value in [0, 9999] when there is no context, no store or no saved
        // key. The value read is written back, so a freshly drawn random start becomes the
        // persisted one and later launches continue from it.
        int playRound;
        if (context == null) {
            playRound = new Random().nextInt(10000);
        } else {
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences("AD_MANAGER", Context.MODE_PRIVATE);
            if (null == sharedPreferences) {
                playRound = new Random().nextInt(10000);
            } else {
                playRound = sharedPreferences
                        .getInt("launch_canvas_play_round", new Random().nextInt(10000));
                saveLaunchCanvasPlayRound(playRound);
            }
        }
        return playRound;
    }

    /**
     * Every time check in this class goes through this clock, so shouldRequest and
     * getCurrentMinuteOfDay share one time source.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static StandbyAdLoader getStandbyAdLoader() {
        return standbyAdLoader;
    }

    public static ExitAdLoader getExitAdLoader() {
        AdLogger.debug("TadManager", "getExitAdLoader" + exitAdLoader);
        return exitAdLoader;
    }

    /**
     * 判断是否存在全屏焦点广告数据，同时将请求标志设为true。
     */
    public static boolean hasFullScreenFocusAd() {
        // Setting the flag under the same lock as setFocusAdLoader means a full-screen order
        // arriving later is downgraded there with error code 1. An answer of false therefore
        // cannot turn true through setFocusAdLoader afterwards.
        synchronized (focusAdCalled) {
            focusAdCalled.set(true);
            return fullScreenFocusAdLoader != null;
        }
    }

    /**
     * Turns a pending full-screen focus ad into an ordinary launch-canvas ad. The order is cloned
     * before subType is set to 1 and playVid and imgUrls1 are emptied, so the original order
     * object is left unchanged. It does nothing when no full-screen loader, order or single loader
     * is present.
     */
    public static void downgradeFullScreenFocusAd() {
        synchronized (focusAdCalled) {
            FullScreenFocusAdLoader loader = fullScreenFocusAdLoader;
            if (loader == null) {
                AdLogger.warn("TadManager", "downgrade, fullScreenFocusAdLoader is null");
                return;
            }
            TadOrder order = loader.getOrder();
            AdSingleLoader singleAdLoader = loader.getSingleAdLoader();
            if (order == null || singleAdLoader == null) {
                return;
            }
            AdLogger.warn("TadManager", "downgrade fsfocusad after click splash");
            // 降级focus
            TadOrder downgradeOrder = order.clone();
            downgradeOrder.subType = 1;
            downgradeOrder.playVid = "";
            downgradeOrder.imgUrls1 = "";
            singleAdLoader.order = downgradeOrder;
            // 上报降档
            ReporterFactory.scheduleCookieInit().fillDp3(34001,
                    TadUtil.stringArray("errorCode"),
                    TadUtil.stringArray(Integer.valueOf(6)));
            // The full-screen loader is cleared before the plain launch-canvas loader is
            // installed, all under the lock, so a reader never sees both pointing at the
            // downgraded ad.
            setFullScreenFocusAdLoader(null);
            setLaunchCanvasAdLoader(new LaunchCanvasAdLoader(singleAdLoader));
        }
    }

    public static LaunchCanvasAdLoader getLaunchCanvasAdLoader() {
        AdLogger.debug("TadManager", "getLaunchCanvasAdLoader" + launchCanvasAdLoader);
        return launchCanvasAdLoader;
    }

    public static void preloadStandByAd() {
        // Preloading runs only when the active standby preload switch is on; error code 25050 is
        // reported before the task is posted to the UI thread.
        if (!AdCoreConfig.getInstance().isActivePreloadStandByEnabled()) {
            return;
        }

            SplashReporter.getInstance().fillErrorCode(25050);
            AdLogger.debug("TadManager", "preloadStandByAd without delay");
            AdTaskMgr.runOnUIThread(new LViewUuidRetryTask());
    }

    public static ChannelAdLoader getChannelAdLoader() {
        return channelAdLoader;
    }

    static void loadChannelCache() {
        readChannelCache();
    }

    static void initAdServices() {
        initAdServiceConfig();
    }

    private static void initAdServiceConfig() {
        // CPD real-time selection is on if either the experiment is hit or the config flag is set;
        // the result is pushed to SplashManager before the config refresh.
        boolean enableCPD = TadUtil.hitExperiment(AdServiceConfig.getInstance()
                .getCpdExperimentConfig())
                || AdServiceConfig.getInstance().isCpdEnabled();
        SplashManager.assignEnableCPDRealTimeSelect(enableCPD);
        AdServiceConfig.getInstance().refreshConfig();
        AdServiceConfig.getInstance().isRealTimeSelectDisabled();
        AdServiceConfig.getInstance().reloadSwitches();
    }

    final void registerAdListener() {
        AppSwitchObserver.registerListener(adListener);
    }

    final void registerConnectivityReceiver() {
        // Any failure is logged and swallowed, so a registration error does not abort the caller.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            ContextOptimizer.registerReceiver(context, connectivityReceiver, filter);
            AdLogger.debug("TadManager", "start registerReceiver");
        } catch (Throwable e) {
            AdLogger.error("TadManager", "registerReceiver error.", e);
        }
    }

    private int getCurrentMinuteOfDay() {
        // Minutes since midnight by the ad clock, in 0..1439; for example 13:05 gives 13 * 60 + 5
        // = 785, the unit isOrderInPlayTime compares ranges against.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis());
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    private static void readChannelCache() {
        // The local todayDate is the date stored with the cache, and it hides the static field;
        // the cache is loaded only when it equals TadManager.todayDate, so a cache from an earlier
        // day is ignored.
        String todayDate = sharedPreferences.getString("cache_date", null);
        AdLogger.debug("channelCache:" + todayDate + "-" + TadManager.todayDate);
        if (!TadUtil.isSame(todayDate, TadManager.todayDate)) {
            return;
        }
        AdLogger.debug("TadManager", "readChannelCache start Read");
        TadCacheChannel channelCache = TadDataCache.readChannelCache();
        AdLogger.debug("TadManager", "readChannelCache end read: " + channelCache);
        if (channelCache == null) {
            return;
        }

        // Cached entries are merged over the live maps with putAll, so a cached order replaces a
        // live one with the same key.
        HashMap<String, TadOrder> cacheMap = channelCache.getOrderMap();
        if (!AdCoreUtils.isEmpty(cacheMap)) {
            cacheMap.remove(null);
            synchronized (orderMap) {
                orderMap.putAll(cacheMap);
            }
        }

        HashMap<String, ChannelAdItem> cacheChannelMap = channelCache.getChannelMap();
        if (!AdCoreUtils.isEmpty(cacheChannelMap)) {
            cacheChannelMap.remove(null);

            synchronized (channelMap) {
                channelMap.putAll(cacheChannelMap);
            }
        }
        // The cached play round replaces the live one only when present; otherwise rounds carry on
        // from memory.
        TadPlayRound cachePlayRound = channelCache.getPlayRound();
        if (cachePlayRound != null) {
            playRound = cachePlayRound;
        }
    }

    protected boolean isToday() {
        // Returns false while todayDate is still null, so the first shouldRequest or
        // preloadChannelAds call runs resetDailyState.
        if (TadUtil.getTodayDate().equals(todayDate)) {
            return true;
        }
        return false;
    }

    protected void resetDailyState() {
        // Only channelMap and the date are reset; orderMap, requestTimes and the splash maps keep
        // their content across the day change.
        if (channelMap != null) {
            channelMap.clear();
        }
        todayDate = TadUtil.getTodayDate();
    }

    public void updateSplashAd() {
        // The request time is marked before the request is sent, so a second call within the
        // interval is suppressed even if the first request fails.
        long requestInterval = SplashConfigManager.getInstance().getSplashPreloadInterval();
        boolean shouldRequest = shouldRequest("splash", requestInterval);
        AdLogger.debug("TadManager", "updateSplashAd, shouldRequestPreload: " + shouldRequest);
        if (shouldRequest) {
            markRequestTime("splash");
            TadSplashExecutor.requestSplashAd();
        }
    }

    public void updateFocusAdCache() {
        // Does nothing while full-screen focus ads are disabled; otherwise it uses the same
        // throttle as splash, under the tag "focusAd".
        if (!AdServiceConfig.getInstance().isFsFocusAdEnabled()) {
            return;
        }

        long requestInterval = AdServiceConfig.getInstance().getFocusAdRequestInterval();
        boolean shouldRequest = shouldRequest("focusAd", requestInterval);
        AdLogger.debug("TadManager", "updateFocusAdCache, shouldRequestPreload: " + shouldRequest);
        if (shouldRequest) {
            markRequestTime("focusAd");
            String uuid = AdCoreUtils.getUUID();
            new FrameOutAdLoader(uuid).sendRequest();
        }
    }

    public void addPlayRound() {
        // Wraps at 10000: 9999 becomes 10000 and then 0. Only positive rounds are written to
        // SplashHighSpeedFileUtils, so the first call (-1 to 0) and a wrap to 0 stay in memory
        // only.
        splashRound++;

        if (splashRound >= 10000) {
            splashRound -= 10000;
        }
        if (splashRound > 0) {
            SplashHighSpeedFileUtils.setSplashRound(splashRound);
            AdLogger.debug("TadManager",
                    "addPlayRound, splashRound added, splashRound: " + splashRound);
        } else {
            AdLogger.debug("TadManager",
                    "addPlayRound, splashRound no added, splashRound: " + splashRound);
        }
    }

    public int getSplashRound() {
        return splashRound;
    }

    /**
     * Clears the stored channel orders ("AD_MANAGER"); used when the splash is closed.
     */
    public void resetSharedPreferences() {
        // The whole "AD_MANAGER" file is cleared, which also removes "cache_date" and
        // "launch_canvas_play_round"; the next getLaunchCanvasPlayRound read in a new process then
        // starts again from a random value.
        Context context = AdCoreUtils.CONTEXT;
        if (context != null) {
            context.getSharedPreferences("AD_MANAGER", Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    /**
     * After a splash was shown, fetches any of its image, video or H5 creatives that are not in the
     * cache yet, so the next start finds them.
     */
    public void preCacheSplashRes(TadOrder order) {
        ArrayList<TadOrder> orders = new ArrayList<>();
        orders.add(order);
        ImageCacheManager.getInstance().loadResources(orders, true);
        VideoCacheManager.getInstance().loadResources(orders, true);
        TadH5Manager.getInstance().loadResources(orders, true);
    }

    public void clearCaches() {
        // splashOrderMap is left untouched here, so getSplashOrder can still resolve orders after
        // the indexes are cleared.
        splashIndexMap.clear();
        hotSplashIndexMap.clear();
        requestTimes.clear();
        if (channelMap != null) {
            channelMap.clear();
        }
        if (orderMap != null) {
            orderMap.clear();
        }
        TadCacheSplash.get().reset();
    }

    /**
     * 启动时预加载开屏广告
     */
    public void preloadLaunchCanvasAd() {
        // When full-screen focus ads are enabled the launch ad is fetched in real time; otherwise
        // a LaunchCanvasLview pre-request is sent and code 1199 is reported with ottadtype 36.
        AdLogger.debug("TadManager", "preloadLaunchCanvasAd");
        if (!SplashConfigManager.getInstance().isLaunchCanvas()) {
            AdLogger.debug("TadManager", "launchCanvasAd is disabled : " + started);
            return;
        }
        if (AdServiceConfig.getInstance().isFsFocusAdEnabled()) {
            AdLogger.warn("TadManager", "enableFsFocusAd, disable preloadLaunchCanvasAd");
            // 开屏走实时请求
            FocusAdRealTimeLoader.launchRealTimeAd();
        } else {
            String uuid = AdCoreUtils.getUUID();
            new LaunchCanvasLview(uuid).sendRequest();  // 开屏预请求
            ReporterFactory.scheduleCookieInit().fillDp3(
                    1199,
                    TadUtil.stringArray("ottadtype"),
                    TadUtil.stringArray(Integer.valueOf(36))
            );
        }
    }

    public int getLaunchCanvasPlayRound() {
        // Lazy load with a second check inside the lock, so concurrent first callers read the
        // store once; later calls skip the lock.
        if (launchCanvasPlayRound < 0) {
            synchronized ("launch_canvas_play_round") {
                if (launchCanvasPlayRound < 0) {
                    launchCanvasPlayRound = readLaunchCanvasPlayRound();
                }
            }
        }
        return launchCanvasPlayRound;
    }

    public void addLaunchCanvasPlayRound() {
        // Counts only after the round has been loaded (>= 0), persists every increment and never
        // wraps, unlike addPlayRound.
        if (launchCanvasPlayRound >= 0) {
            launchCanvasPlayRound += 1;
            saveLaunchCanvasPlayRound(launchCanvasPlayRound);
        }
    }

    public static int getChannelFocusRound(String channel) {
        return playRound.getChannelFocusRound(channel);
    }

    private static void reportVideoNotExist(TadOrder order, String curSelectId) {
        SplashReporter.getInstance().fillResourceCheckWithSelect(
                1250, order, curSelectId);
    }

    /**
     * 读取开屏数据
     */
    public void readSplashCache() {
        // Each index map is loaded in its own try block, so a failure on the cold map still lets
        // the hot map and the orders load. The order map is not guarded and any exception there
        // reaches the caller.
        long startTime = CostAnalysis.getCurrentTime();
        TadCacheSplash adData = TadCacheSplash.get();
        CostAnalysis.logCost("[readSplashCache] TadCacheSplash.get", CostAnalysis.getCurrentTime() - startTime);
        if (adData == null) {
            AdLogger.debug("TadManager", "readSplashCache, adData is null.");
            return;
        }
        try {
            HashMap<String, TadLocItem> cacheChannelMap = adData.getSplashAdMap();
            if (!AdCoreUtils.isEmpty(cacheChannelMap)) {
                // Hashtable.putAll throws on a null key, so the null key is removed from the
                // cached map first.
                cacheChannelMap.remove(null);
                synchronized (splashIndexMap) {
                    AdLogger.debug("TadManager", "readSplashCache, splash: " + cacheChannelMap);
                    splashIndexMap.putAll(cacheChannelMap);
                }
            } else {
                AdLogger.warn("TadManager", "adData.getSplashAdMap is null.");
            }
        } catch (Throwable throwable) {
            AdLogger.error("TadManager", "splashIndexMap error.", throwable);
        }
        try {
            HashMap<String, TadLocItem> hotSplashMap = adData.getHotSplashAdMap();
            if (!AdCoreUtils.isEmpty(hotSplashMap)) {
                hotSplashMap.remove(null);
                synchronized (hotSplashIndexMap) {
                    AdLogger.debug("TadManager", "readSplashCache, hotSplash: " + hotSplashMap);
                    hotSplashIndexMap.putAll(hotSplashMap);
                }
            } else {
                AdLogger.warn("TadManager", "adData.getHotSplashAdMap is null.");
            }
        } catch (Throwable throwable) {
            AdLogger.error("TadManager", "hotSplashIndexMap error.", throwable);
        }
        HashMap<String, TadOrder> cacheOrderMap = adData.getOrderMap();
        if (!AdCoreUtils.isEmpty(cacheOrderMap)) {
            cacheOrderMap.remove(null);
            synchronized (splashOrderMap) {
                splashOrderMap.putAll(cacheOrderMap);
            }
        } else {
            AdLogger.warn("TadManager", "adData.getOrderMap is null.");
        }
    }

    public Hashtable<String, TadLocItem> getHotSplashIndexMap() {
        return hotSplashIndexMap;
    }

    protected TadOrder getSplashOrderByOid(String oid) {
        // The caller gets the map value itself, not a copy; getNextOrder clones it before changing
        // per-play fields.
        synchronized (splashOrderMap) {
            return splashOrderMap.get(oid);
        }
    }

    public static TadManager getInstance() {
        // SingletonHolder builds the instance on first use; the JVM class initialisation lock
        // makes sure only one is created.
        return SingletonHolder.instance;
    }

    private static void checkH5SplashAsync(TadOrder order, String selectId) {
        // Runs validateH5Fodder on the high-priority executor, so file hashing never blocks the
        // caller.
        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(
                () -> validateH5Fodder(order, selectId));
    }

    private static void validateVideoFodder(TadOrder order, String selectId) {
        // Result codes handled: -1 md5 mismatch (2), 0 missing (32), -2 unfinished (35), -3 key
        // absent (34); any other value, such as a valid file, reports nothing.
        int ret = VideoCacheManager.getInstance().validateFile(order.playVid);
        AdLogger.debug("TadManager", "validateSplashOrderExists, video splash async check ret: " + ret);
        if (ret == -1) {
            // 文件存在且md5校验失败
            SplashReporter.getInstance().fillCustomWithSelect(
                    2,
                    "runtime video md5 check error.", selectId);
        } else if (ret == 0) {
            SplashReporter.getInstance().fillCustomWithSelect(
                    32, "runtime video file not exist.", selectId);
        } else if (ret == -2) {
            // 文件未下载完成
            SplashReporter.getInstance().fillCustomWithSelect(
                    35,
                    "runtime video file not finished.",
                    selectId);
        } else if (ret == -3) {
            // key 不存在
            SplashReporter.getInstance().fillCustomWithSelect(
                    34,
                    "runtime video key not found.",
                    selectId);
        }
    }

    public TadOrder getSplashOrder(String tadOid) {
        // Empty ids give null. Otherwise the live splashOrderMap is checked first and the order
        // map of TadCacheSplash is the fallback.
        if (TextUtils.isEmpty(tadOid))
            return null;

        TadOrder order = getSplashOrderByOid(tadOid);
        if (order == null
                && TadCacheSplash.get() != null
                && TadCacheSplash.get().getOrderMap() != null) {
            order = TadCacheSplash.get().getOrderMap().get(tadOid);
        }
        return order;
    }

    /**
     * 广告管理器入口
     * @param needReloadCache 是否在后台读取开屏与频道缓存
     */
    public synchronized void start(boolean needReloadCache) {
        // Synchronized, so concurrent callers run one after another; once started is true, later
        // calls return at once.
        long beginTime = CostAnalysis.getCurrentTime();
        try {
            if (started) {
                return;
            }
            context = AdCoreUtils.CONTEXT;
            // Two counts, one per background task on the reload path; the other path counts down
            // twice itself so the await below returns at once.
            CountDownLatch countDown = new CountDownLatch(2);
            AdLogger.debug("TadManager", "TadManager start, mContext: " + context);
            if (AdConfigManager.getInstance().isFodderEnabled()) {
                TadManager.getInstance().preloadLaunchCanvasAd();
            }
            if (needReloadCache) {
                // sharedPreferences is assigned only on this path. cacheChannelAd and
                // readChannelCache dereference it, so stop skips caching until a reload start
                // has assigned it.
                sharedPreferences = context.getSharedPreferences("AD_MANAGER", Context.MODE_PRIVATE);

                long readSplashBeginTime = CostAnalysis.getCurrentTime();
                // Reading the splash cache and the remaining start-up work run in parallel on the
                // immediate executor; both receive the latch that start waits on.
                WorkThreadManager.getInstance().getImmediateExecutor().execute(new ReadSplashCacheTask(this,
                        readSplashBeginTime, countDown));

                long startTime = CostAnalysis.getCurrentTime();
                WorkThreadManager.getInstance().getImmediateExecutor().execute(new StartInitTask(this, startTime, countDown));

            } else {
                // Without a reload, only a splash update is scheduled, and none when splash is
                // closed.
                if (!SplashHighSpeedFileUtils.isSplashClose()) {
                    WorkThreadManager.getInstance().getHighPriorityExecutor()
                            .execute(new SplashUpdateTask(this));
                }
                countDown.countDown();
                countDown.countDown();
            }

            todayDate = TadUtil.getTodayDate();

            long awaitTime = CostAnalysis.getCurrentTime();
            // Blocks until the latch reaches zero and has no timeout. started is set only after
            // this wait, and an exception leaves it false so a later start can retry.
            countDown.await();  // 等待异步任务执行完成
            CostAnalysis.logCost("[TadManager.start] await", CostAnalysis.getCurrentTime() - awaitTime);
            started = true;
        } catch (Throwable e) {
            AdLogger.debug("TadManager", "start failed: " + Log.getStackTraceString(e));
        }
        CostAnalysis.logCost("[TadManager.start] TOTAL", CostAnalysis.getCurrentTime() - beginTime);
    }

    public String getFirstPlayUoid(String tadChannel) {
        // Returns null when the index is empty, the channel is empty or the channel has no item.
        String ret = null;
        if (AdCoreUtils.isEmpty(splashIndexMap) || TextUtils.isEmpty(tadChannel))
            return ret;
        TadLocItem tadLocItem = null;
        try {
            tadLocItem = splashIndexMap.get(tadChannel);
        } catch (Throwable throwable) {
            AdLogger.error("TadManager", "getFirstPlayUoidToday", throwable);
        }
        if (tadLocItem != null) {
            ret = tadLocItem.getFirstPlayUoid();
        }
        return ret;
    }

    private SplashFodderResult checkSplashFodderExists(TadOrder order, String curSelectId) {
        // Checks presence only, with no md5 check. Every report is added as a callback and does
        // not run until fillIntoSplashAdLoader. For example, a video order (subType 1) whose
        // deleteCachedVideo call returns false queues reportVideoNotExist and falls through to the
        // image. If deleteImage then returns true, the result is ret true, splashType 0 and
        // imgPath set.
        SplashFodderResult result = new SplashFodderResult();
        AdLogger.info("TadManager", "validateSplashOrderExists, oid: " + order.oid
                + ", selectId: " + curSelectId);
        boolean ret = false;
        int splashType = 0;
        if (1 == order.subType) {
            if (VideoCacheManager.getInstance().deleteCachedVideo(order.playVid)) {
                ret = true;
                splashType = 1;
                result.videoPath = VideoCacheManager.getInstance().getFilePath(order.playVid);

                result.addCallback(() -> {
                    checkVideoSplashAsync(order, curSelectId);
                });

            } else {
                result.addCallback(() -> {
                    reportVideoNotExist(order, curSelectId);
                });

            }
        } else if (2 == order.subType) {
            if (TadH5Manager.getInstance().isCacheFileReady(order.resourceUrl1)) {
                ret = true;
                splashType = 2;
                result.h5Path =
                        TadH5Manager.getInstance().getFilePath(AdCoreUtils.toMd5(order.resourceUrl1));

                result.addCallback(() -> {
                    checkH5SplashAsync(order, curSelectId);
                });
            } else {
                result.addCallback(() -> {
                    reportH5FileMissing(order, curSelectId);
                });
            }
        }

        // The image is tried for image orders and as a fallback when a video or H5 order found
        // nothing; any other subType with no image ends with ret false.
        if (order.subType == 0 || !ret) {
            if (ImageCacheManager.getInstance().deleteImage(order.resourceUrl0)) {
                ret = true;
                splashType = 0;
                result.imgPath = ImageCacheManager.getInstance().getFilePath(order.resourceUrl0);

                result.addCallback(() -> {
                    checkImageSplashAsync(order, curSelectId);
                });
            } else {
                ret = false;
            }
        }

        AdLogger.info("TadManager", "validateSplashOrderExists, ret: " + ret
                + ", oder.subType: " + order.subType
                + ", splashType: " + splashType);
        if (ret) {
            result.order = order;
            result.splashType = splashType;
        } else {
            // Only a complete miss queues reportSplashOrderMissing (1200), on top of any per-type
            // callback queued above.
            result.addCallback(() -> {
                reportSplashOrderMissing(order, curSelectId);
            });
        }

        result.ret = ret;
        return result;
    }

    private static void reportSplashOrderFailure(TadOrder order, String curSelectId) {
        SplashReporter.getInstance().fillResourceCheckWithSelect(
                1200, order, curSelectId);
    }

    public TadOrder getOrderById(String tadOid) {
        // Splash orders win over channel orders; empty ids give null from getSplashOrder and then
        // go on to the channel lookups.
        TadOrder tadOrder;
        tadOrder = getSplashOrder(tadOid);
        if (tadOrder != null) {
            return tadOrder;
        }

        // The standby loader is consulted only when the orderMap has no order for the id, so a
        // channel order is returned whenever one is cached.
        tadOrder = orderMap != null ? orderMap.get(tadOid) : tadOrder;
        tadOrder = tadOrder == null && standbyAdLoader != null ? standbyAdLoader.getOrderByOid(tadOid) : tadOrder;

        return tadOrder;
    }

    public static void addChannelFocusRound(String loadId) {
        playRound.addChannelFocusRound(loadId);
    }

    public String getSplashServerData(SplashAdLoader splashAd, String curSelectId) {
        // Empty string, not null, for any missing input, channel item or uoid array.
        if (TextUtils.isEmpty(curSelectId)) {
            return "";
        }
        if (splashAd == null) {
            return "";
        }

        Hashtable<String, TadLocItem> splashIndexMap;
        // Hot starts read the hot index, so a select id is matched against the uoids of the start
        // type actually in progress.
        if (SplashManager.isHotStart()) {
            splashIndexMap = this.hotSplashIndexMap;
        } else {
            splashIndexMap = this.splashIndexMap;
        }

        if (splashIndexMap == null) {
            return "";
        }

        TadLocItem tadLocItem = splashIndexMap.get(splashAd.channel);
        if (tadLocItem == null) {
            return "";
        }

        String[] uoidArray = tadLocItem.getUoidArray();
        if (uoidArray == null) {
            return "";
        }

        int splashRound = -1;
        // The select id is matched against the uoids ignoring case, and the first match sets the
        // slot; for example uoids ["a","B"] with select id "b" give slot 1 and that slot's server
        // data.
        for (int i = 0; i < uoidArray.length; i++) {
            if (curSelectId.equalsIgnoreCase(uoidArray[i])) {
                splashRound = i;
                break;
            }
        }

        if (splashRound >= 0) {
            return tadLocItem.getServerData(splashRound);
        }
        return "";
    }

    private static void reportSplashOrderMissing(TadOrder order, String curSelectId) {
        SplashReporter.getInstance().fillResourceCheckWithSelect(
                1200, order, curSelectId);
    }

    public static ITadOrder getChannelAdById(String id) {
        // Returns null until a loader has been stored by fillChannelAdLoader.
        if (channelAdLoader != null) {
            return channelAdLoader.getChannelAdById(id);
        }
        return null;
    }

    private static void reportH5FileMissing(TadOrder order, String curSelectId) {
        SplashReporter.getInstance().fillResourceCheckWithSelect(
                1253, order, curSelectId);
    }

    private static void validateH5Fodder(TadOrder order, String selectId) {
        // The H5 cache is keyed by the md5 of resourceUrl1, the same key getFilePath uses; only -1
        // and 0 produce a report.
        int ret = TadH5Manager.getInstance().validateFile(AdCoreUtils.toMd5(order.resourceUrl1));
        AdLogger.info("TadManager", "validateSplashOrderExists, H5 splash async check ret: " + ret);
        if (ret == -1) {
            // 文件存在且md5校验失败
            SplashReporter.getInstance().fillCustomWithSelect(
                    3,
                    "runtime H5 md5 check error.", selectId);
        } else if (ret == 0) {
            // 文件不存在
            SplashReporter.getInstance().fillCustomWithSelect(
                    33, "runtime H5 file not exist.", selectId);
        }
    }

    private static void checkImageSplashAsync(TadOrder order, String selectId) {
        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(
                () -> validateImageFodder(order, selectId));
    }

    private static void validateImageFodder(TadOrder order, String selectId) {
        // Only -1 (report 1) and 0 (report 31) are reported; other results pass silently.
        int ret = ImageCacheManager.getInstance().validateFile(order.resourceUrl0);
        AdLogger.info("TadManager", "validateSplashOrderExists, image splash async check ret: " + ret);
        if (ret == -1) {
            // 文件存在且md5校验失败
            SplashReporter.getInstance().fillCustomWithSelect(
                    1,
                    "runtime image md5 check error.", selectId);
        } else if (ret == 0) {
            SplashReporter.getInstance().fillCustomWithSelect(
                    31,
                    "runtime image file not exist.", selectId);
        }
    }

    private static void checkVideoSplashAsync(TadOrder order, String selectId) {
        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(
                () -> validateVideoFodder(order, selectId));
    }

    public static FullScreenFocusAdLoader getFullScreenFocusAdLoader(boolean isPlayed) {
        // Only a query with isPlayed true sets focusAdCalled; a query with false just reads the
        // field, without the lock, and leaves later full-screen orders allowed.
        if (isPlayed) {
            synchronized (focusAdCalled) {
                focusAdCalled.set(true);
                return fullScreenFocusAdLoader;
            }
        } else {
            return fullScreenFocusAdLoader;
        }
    }

    private static void reportImageFodderFailed(TadOrder order, String curSelectId) {
        SplashReporter.getInstance().fillResourceCheckWithSelect(
                1201, order, curSelectId);
    }

    private static void removeExpiredOrders(HashMap<String, TadOrder> orderMap) {
        // Removes entries in place through the iterator. Null orders go, and so does any order
        // whose createTime is before the start-of-day timestamp, so only orders created today are
        // persisted.
        Iterator<Map.Entry<String, TadOrder>> iterator = orderMap.entrySet().iterator();
        long time = TadUtil.getTodayTimestamp();
        while (iterator.hasNext()) {
            Map.Entry<String, TadOrder> entry = iterator.next();
            TadOrder tadOrder = entry.getValue();
            if (tadOrder == null) {
                iterator.remove();
                continue;
            }
            if (tadOrder.createTime < time) {
                iterator.remove();
            }
        }
    }

    private SplashFodderResult validateSplashOrderMd5(TadOrder tadOrder, String curSelectId) {
        AdLogger.info("TadManager", "validateSplashOrderMd5, order: " + tadOrder
                + ", selectId: " + curSelectId);
        // One-element arrays act as mutable holders that the two worker tasks write and this
        // thread reads after the wait.
        int[] splashType = new int[1];
        splashType[0] = 0;
        boolean[] hasFodder = new boolean[1];
        hasFodder[0] = false;
        boolean[] md5CheckRet = new boolean[1];
        md5CheckRet[0] = true;
        SplashFodderResult result = new SplashFodderResult();
        // Two counts: OrderCheckTask covers the video or H5 path and checkImageFodderMd5 covers
        // the image.
        CountDownLatch mdCounter = new CountDownLatch(2);

        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new OrderCheckTask(
                this, tadOrder, result, curSelectId, splashType, hasFodder, md5CheckRet, mdCounter));

        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(() -> {
            checkImageFodderMd5(tadOrder, md5CheckRet, result, curSelectId, hasFodder, mdCounter);
        });

        try {
            // Waits at most 3000 ms and ignores the returned flag; on timeout the holders keep
            // whatever the tasks have written so far, defaulting to no fodder and md5 passed.
            mdCounter.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AdLogger.info("TadManager", "hasFodder: " + hasFodder[0] + ", md5CheckRet: "
                + md5CheckRet[0] + ", splashType: " + splashType[0]);
        if (hasFodder[0]) {
            result.order = tadOrder;
            result.splashType = splashType[0];
        } else {
            // When md5CheckRet is false the image md5 failure already queued its own report
            // (1201), so the generic 1200 report is queued only for a plain miss.
            if (md5CheckRet[0]) {
                result.addCallback(() -> {
                    reportSplashOrderFailure(tadOrder, curSelectId);
                });
            }
        }
        result.ret = hasFodder[0];
        return result;
    }

    public void clearRequestTime(String tag) {
        requestTimes.remove(tag);
    }

    /**
     * 根据时间间隔判断广告请求是否应该进行
     * @param interval 时间间隔，单位秒
     * @return 是否进行广告请求
     */
    public boolean shouldRequest(String tag, long interval) {
        // A new day resets channel state first, so the date check happens even when the tag is
        // empty.
        if (!isToday()) {
            AdLogger.debug("TadManager", "shouldRequest, is not today.");
            resetDailyState();
        }

        if (TextUtils.isEmpty(tag)) {
            AdLogger.debug("TadManager", "shouldRequest = false, tag is empty.");
            return false;
        }

        if (!requestTimes.containsKey(tag)) {
            AdLogger.debug("TadManager", "shouldRequest = true, !requestMap.containsKey(tag).");
            return true;
        }

        // The interval arrives in seconds. For 300 s the limit is 300000 ms: a request 100000 ms
        // ago gives false, one 400000 ms ago gives true, and exactly 300000 ms still gives false
        // because the test is strictly greater.
        interval *= 1000;
        long now = currentTimeMillis();
        Long startTime = requestTimes.get(tag);
        if (startTime == null)
            return true;

        long duration = now - startTime;
        AdLogger.debug("TadManager", "shouldRequest, duration: " + duration + ", interval: " + interval);
        // A negative duration, where the clock is now behind the stored time, also allows a
        // request, so a clock moved backwards cannot block requests.
        return duration < 0 || duration > interval;
    }

    public void markRequestTime(String tag) {
        requestTimes.put(tag, currentTimeMillis());
    }

    public NextOrderResult getNextOrderInCache(SplashAdLoader splashAd, String selectId) {
        // A fresh TadEmptyItem is passed down; getNextOrder writes "55" into its oid in the
        // empty-slot cases, and that is the only value kept below.
        AdLogger.debug("TadManager", "getNextOrderInCache, selectId: " + selectId);
        TadOrder order = null;
        TadLocItem tadLocItem = null;
        TadEmptyItem emptyItem = new TadEmptyItem();
        if (!AdCoreUtils.isEmpty(splashIndexMap)) {
            if (splashAd != null && splashAd.channel != null) {
                try {
                    tadLocItem = splashIndexMap.get(splashAd.channel);
                } catch (Throwable throwable) { }
                order = getNextOrder(0, tadLocItem, splashAd, emptyItem,
                        selectId);

                // Report 1105 is sent when no order was found and no "55" empty item was produced.
                if (order == null && !"55".equalsIgnoreCase(emptyItem.oid)) {
                    SplashReporter.getInstance().fillDp3(
                            1105,
                            TadUtil.stringArray("channel"),
                            TadUtil.stringArray(splashAd.channel));
                }
            } else {
                SplashReporter.getInstance().fillCustomError(
                        25, "SplashAd or SplashAd.channel is null in getNextOrderInCache.");
            }

        } else {
            AdLogger.debug("TadManager", "splashIndexMap is empty.");
            SplashReporter.getInstance().fillDp3(
                    1101, new String[]{"channel"},
                    new String[]{splashAd.channel});
        }

        AdLogger.debug("TadManager", "getNextOrderInCache, order: " + order
                + ", emptyItem: " + emptyItem);
        // An empty item whose oid is not "55" is discarded, so callers see either a "55" empty
        // item or null.
        if (!"55".equalsIgnoreCase(emptyItem.oid)) {
            AdLogger.debug("TadManager", "getNextOrderInCache, set emptyItem = null.");
            emptyItem = null;
        }

        NextOrderResult result = new NextOrderResult();
        result.order = order;
        result.emptyItem = emptyItem;

        // needRealTime is computed only while real-time selection is allowed; otherwise it stays
        // false.
        if (!AdServiceConfig.getInstance().isRealTimeSelectDisabled()) {
            result.needRealTime = needRealTimeRequest(tadLocItem, emptyItem, order);
        }


        return result;
    }

    public void requestRealTimeSplashAd(SplashAdLoader splashAd, String curSelectId) {
        AdLogger.debug("getRealTimeSplashAd, selectId: " + curSelectId);

        if (splashAd == null) {
            AdLogger.warn("TadManager", "getRealTimeSplashAd, param splashAd is null.");
            return;
        }
        // The request carries the loader's load id, type 3 and the select id; the loader is
        // attached so the response can fill it.
        SplashLviewRequest request = new SplashLviewRequest(splashAd.loadId,
                3, curSelectId);
        request.setLoader(splashAd);

        CostAnalysis.timestampL = CostAnalysis.getCurrentTime();
        request.sendRequest();
    }

    private boolean needRealTimeRequest(TadLocItem tadLocItem, TadEmptyItem emptyItem, TadOrder tadOrder) {
        // With no order, a real-time request is needed only when an empty item exists and the
        // slot's order array holds at least one oid that is neither empty nor "55". With an order,
        // CPM orders need one, and CPD orders too when CPD real-time selection is on.
        boolean ret = false;

        if (tadOrder == null) {
            if (emptyItem == null) {
                AdLogger.error("TadManager", "needRealTimeRequest, tadOrder == null && emptyItem == null.");
            } else if (tadLocItem == null) {
                AdLogger.error("TadManager", "needRealTimeRequest, tadLocItem == null.");
            } else {
                String[] oidArray = tadLocItem.getOrderArray();
                if (oidArray == null) {
                    AdLogger.error("TadManager", "needRealTimeRequest, oidArray == null.");
                } else {
                    for (String oid : oidArray) {
                        if ("55".equalsIgnoreCase(oid))
                            continue;

                        if (oid == null || oid.length() <= 0)
                            continue;
                        ret = true;
                        AdLogger.debug("TadManager", "needRealTimeRequest, order array, oid = " + oid );
                        break;
                    }
                }
            }
        } else {
            if (SplashManager.isEnableCPDRealTimeSelect()) {
                ret = TadUtil.isCPM(tadOrder) || TadUtil.isCPD(tadOrder);
            } else {
                ret = TadUtil.isCPM(tadOrder);
            }
            AdLogger.debug("TadManager", "needRealTimeRequest, oid: " + tadOrder.oid);
        }

        AdLogger.debug("TadManager", "needRealTimeRequest, needRealTime: " + ret);
        return ret;
    }

    public void applySplashOrder(SplashAdLoader splashAd, final TadOrder order, String curSelectId) {
        // The shared-creative path is tried first in share mode and the normal cache second, then
        // the image as a fallback. The loader's path fields and splashType come from whichever
        // step last succeeded, and each success starts a background check task. Both splashAd and
        // order must be non-null because they are read at once.
        int splashType = 0;
        boolean ret = false;
        boolean isInShareMode = TadUtil.isInShareMode();
        splashAd.shareMode = isInShareMode;
        AdLogger.debug("TadManager", "validateSplashOrderExists, oid: " + order.oid
                + ", shareMode: " + isInShareMode + ", selectId: " + curSelectId);

        if (1 == order.subType) {
            boolean isShareOk = false;
            if (isInShareMode) {
                if (VideoCacheManager.getInstance().deleteVideoFile(order.playVid)) {
                    ret = true;
                    isShareOk = true;
                    splashType = 1;
                    splashAd.videoPath = VideoCacheManager.getInstance().getSharedFilePath(
                            order.playVid);

                    WorkThreadManager.getInstance().getHighPriorityExecutor()
                            .execute(new SharedVideoCheckTask(this, order, splashAd, curSelectId));
                } else {
                    SplashReporter.getInstance().fillCustomWithSelect(
                            39,
                            "share creative mod, runtime video file not exist.", curSelectId);
                }
            }
            AdLogger.debug("TadManager", "validateSplashOrderExists, video, isShareOk: " + isShareOk);

            // The normal cache is tried whenever the shared file was not usable, including when
            // share mode is off.
            if (!isShareOk) {
                if (VideoCacheManager.getInstance().deleteCachedVideo(order.playVid)) {
                    ret = true;
                    splashType = 1;
                    splashAd.videoPath = VideoCacheManager.getInstance().getFilePath(order.playVid);

                    WorkThreadManager.getInstance().getHighPriorityExecutor()
                            .execute(new SplashVideoCheckTask(this, order, curSelectId));
                } else {
                    SplashReporter.getInstance().fillResourceCheckWithSelect(
                            1250, order, curSelectId);
                }
            }
        } else if (2 == order.subType) {
            boolean isShareOk = false;
            if (isInShareMode) {
                if (TadH5Manager.getInstance().isSharedFileReady(order.resourceUrl1)) {
                    ret = true;
                    isShareOk = true;
                    splashType = 2;
                    splashAd.h5Path = TadH5Manager.getInstance().
                            getSharedFilePath(AdCoreUtils.toMd5(order.resourceUrl1));

                    WorkThreadManager.getInstance().getHighPriorityExecutor()
                            .execute(new SharedH5CheckTask(this, order, splashAd, curSelectId));
                } else {
                    SplashReporter.getInstance().fillCustomWithSelect(
                            38,
                            "share creative mod, runtime H5 file not exist.", curSelectId);
                }
            }
            AdLogger.debug("TadManager", "validateSplashOrderExists, h5, isShareOk: " + isShareOk);

            if (!isShareOk) {
                if (TadH5Manager.getInstance().isCacheFileReady(order.resourceUrl1)) {
                    ret = true;
                    splashType = 2;
                    splashAd.h5Path = TadH5Manager.getInstance()
                            .getFilePath(AdCoreUtils.toMd5(order.resourceUrl1));

                    WorkThreadManager.getInstance().getHighPriorityExecutor()
                            .execute(new H5CheckTask(this, order, curSelectId));
                } else {
                    SplashReporter.getInstance().fillResourceCheckWithSelect(
                            1253, order, curSelectId);
                }
            }
        }

        // The image path is also the fallback for video or H5 orders whose files were not found,
        // with the same shared-then-cache order.
        if (order.subType == 0 || !ret) {
            boolean isShareOk = false;
            if (isInShareMode) {
                if (ImageCacheManager.getInstance().deleteSpiImage(order.resourceUrl0)) {
                    ret = true;
                    isShareOk = true;
                    splashType = 0;
                    splashAd.imgPath = ImageCacheManager.getInstance().getSharedFilePath(order.resourceUrl0);

                    WorkThreadManager.getInstance().getHighPriorityExecutor()
                            .execute(new SharedImageCheckTask(this, order, splashAd, curSelectId));
                } else {
                    SplashReporter.getInstance().fillCustomWithSelect(
                            37,
                            "share creative mod, runtime image file not exist.", curSelectId);
                }
            }
            AdLogger.debug("TadManager", "validateSplashOrderExists, image, isShareOk: " + isShareOk);

            if (!isShareOk) {
                if (ImageCacheManager.getInstance().deleteImage(order.resourceUrl0)) {
                    ret = true;
                    splashType = 0;
                    splashAd.imgPath = ImageCacheManager.getInstance().getFilePath(order.resourceUrl0);

                    WorkThreadManager.getInstance().getHighPriorityExecutor()
                            .execute(new SplashOrderExistsCheckTask(this, order, curSelectId));
                }
            }
        }

        AdLogger.debug("TadManager", "validateSplashOrderExists, ret: " + ret
                + ", oder.subType: " + order.subType
                + ", splashType: " + splashType);
        // On a miss the loader is invalidated and report 1200 is sent at once, not deferred as in
        // checkSplashFodderExists.
        if (ret) {
            long time = CostAnalysis.getCurrentTime();
            splashAd.setOrder(order, splashType);
            CostAnalysis.logCost("[validateSplashOrderExists] splashAd.setOrder",
                    (CostAnalysis.getCurrentTime() - time));
        } else {
            splashAd.invalidateOrder();
            SplashReporter.getInstance().fillResourceCheckWithSelect(
                    1200, order, curSelectId);
        }
    }

    public void getCacheSplashAd(SplashAdLoader splashAd, NextOrderResult result, String selectId) {
        AdLogger.debug("getCacheSplashAd, selectId: " + selectId);
        if (splashAd == null)
            return;

        TadOrder order;
        TadEmptyItem emptyItem;
        // Without a precomputed result the cache is consulted now; with one, its report arguments
        // take precedence and stop the apply.
        if (result == null) {
            NextOrderResult inCacheResult = getNextOrderInCache(splashAd, selectId);
            order = inCacheResult.order;
            emptyItem = inCacheResult.emptyItem;
        } else {
            if (result.reportArgs != null && result.reportArgs.length == 2) {
                SplashReporter.getInstance().fillDp3WithSelect(
                        1103,
                        result.reportArgs[0], result.reportArgs[1], selectId);
                return;
            }
            order = result.order;
            emptyItem = result.emptyItem;
        }

        if (order == null) {
            // An empty item is attached only when its oid is non-empty, so the loader never
            // receives a placeholder without an id.
            if (emptyItem != null) {
                if (!TextUtils.isEmpty(emptyItem.oid)) {
                    splashAd.emptyItem = emptyItem;
                }
            }
        } else {
            // The md5 path blocks for up to 3000 ms while files are hashed; the plain path checks
            // presence only.
            if (SplashHighSpeedFileUtils.needCheckSplashMd5()) {
                validateAndApplySplashOrder(splashAd, order, selectId);
            } else {
                applySplashOrder(splashAd, order, selectId);
            }
        }
    }

    public void validateAndApplySplashOrder(SplashAdLoader splashAd, TadOrder tadOrder, String curSelectId) {
        AdLogger.debug("TadManager", "validateSplashOrderMd5, order: " + tadOrder
                + ", selectId: " + curSelectId);
        // Same two-task scheme as validateSplashOrderMd5, but the tasks write straight onto
        // splashAd and the loader is set or invalidated here instead of returning a result.
        int[] splashType = {0};
        boolean[] hasFodder = {false};
        boolean[] md5CheckRet = {true};
        CountDownLatch md5timeTask = new CountDownLatch(2);

        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new SplashOrderCheckTask(
                this, tadOrder, curSelectId, splashType, hasFodder, splashAd, md5CheckRet, md5timeTask));

        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new SplashImageValidateTask(
                this, tadOrder, md5CheckRet, curSelectId, hasFodder, splashAd, md5timeTask));

        try {
            md5timeTask.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AdLogger.debug("TadManager", "hasFodder: " + hasFodder[0] + ", md5CheckRet: "
                + md5CheckRet[0] + ", splashType: " + splashType[0]);
        if (hasFodder[0]) {
            splashAd.setOrder(tadOrder, splashType[0]);
        } else {
            splashAd.invalidateOrder();

            if (md5CheckRet[0]) {
                SplashReporter.getInstance().fillResourceCheckWithSelect(
                        1200, tadOrder, curSelectId);
            }

        }
    }

    /**
     * Get the ad order to play
     * 
     * @param adType ad type of the order[splash/channel/...]
     * @param tadLocItem all tad information at loc
     * @param tadLoader ad loader
     * @param emptyItem empty item filled when no order is picked
     */
    protected TadOrder getNextOrder(int adType, TadLocItem tadLocItem, TadLoader tadLoader,
                                    TadEmptyItem emptyItem, String curSelectId) {
        // The first lookup that finds no order ends the search at once. After that, unplayable
        // orders just advance the round, until every slot has been tried once.
        AdLogger.debug("TadManager", "getNextOrder, adType: " + adType
                + ", adItem: " + tadLocItem
                + ", loadItem: " + tadLoader
                + ", emptyItem: " + emptyItem
                + ", selectId: " + curSelectId);
        // A missing loader reports 1104; a missing loc item or empty uoid array reports 1100 with
        // the channel.
        if (tadLoader == null) {
            SplashReporter.getInstance().fillErrorCode(1104);
            return null;
        }

        String channel = tadLoader.channel;
        if (tadLocItem == null) {
            SplashReporter.getInstance().fillDp3(
                    1100,
                    new String[]{"channel"},
                    new String[]{channel});
            return null;
        }
        String[] uoidArray = tadLocItem.getUoidArray();
        if (uoidArray == null || uoidArray.length == 0) {
            SplashReporter.getInstance().fillDp3(
                    1100,
                    new String[]{"channel"},
                    new String[]{channel});
            return null;
        }

        TadOrder tadOrder;
        int round = -1;
        int len = uoidArray.length;
        // Check all orders, if not return null
        for (int i = 0; i < len; ) {
            // i is increased first, so the passes are numbered 1..len; canOrderBePlayed uses that
            // number to let priceMode 1 orders play only on pass 1.
            i++;
            String uoid;
            String oid;
            if (round < 0) {
                // The round is read once and then only increased locally; the stored splashRound
                // is not changed by the search.
                round = getRoundIndexForChannel(adType, channel);
            }
            // For example round 4 with len 3 gives slot 1, then 2, then 0. A negative round such
            // as the initial -1 gives -1 % 3 = -1, which reports 1106 and returns null.
            int adRound = getRoundIndex(round, len);
            if (adRound < 0) {
                SplashReporter.getInstance().fillDp3(
                        1106,
                        TadUtil.stringArray("channel"),
                        TadUtil.stringArray(channel));
                return null;
            }

            uoid = uoidArray[adRound];

            AdLogger.debug("TadManager", "getNextOrder, pick uoid: " + uoid
                    + ", adRound: " + adRound
                    + ", len: " + len);

            tadOrder = getSplashOrderByOid(uoid);

            AdLogger.debug("TadManager", "getNextOrder, pick order, "
                    + "order: " + tadOrder
                    + ", channel: " + channel
                    + " adType: " + adType);

            String[] oidArray = tadLocItem.getOrderArray();
            // The oid array may be shorter than the uoid array; a missing entry gives an empty
            // oid.
            oid = oidArray == null || adRound >= oidArray.length ? "" : oidArray[adRound];

            AdLogger.debug("TadManager", "getNextOrder, pick oid: " + oid + " times: " + i);

            // A missing order on the first pass ends the search. A slot whose oid is "55" fills
            // the empty item from that slot; any other oid is reported as 1103.
            if (i == 1 && tadOrder == null) {

                if (!"55".equals(oid)) {
                    SplashReporter.getInstance().fillDp3(
                            1103,
                            new String[]{"channel", "uoid",
                                    "isfirst"}, new String[]{channel, uoid, "0"});
                } else {
                    fillEmptyItem(emptyItem, oid, uoid, channel, adType, tadLocItem.getLoc(),
                            tadLoader.loadId, tadLocItem.getServerData(adRound),
                            tadLocItem.getReqId());
                    AdLogger.debug("TadManager", "getNextOrder channel:" + channel + " adType:" + adType
                            + " oid:" + oid);
                }

                return null;
            }

            if (tadOrder != null) {
                List<List<String>> orderEffectTimeArrayList = tadLocItem.getEffectTimeArrayList();
                AdLogger.debug("TadManager", "getNextOrder, orderEffectTimeArrayList: "
                        + orderEffectTimeArrayList);

                if (orderEffectTimeArrayList == null || adRound >= orderEffectTimeArrayList.size()) {
                    AdLogger.debug("TadManager", "getNextOrder, orderEffectTimeArrayList == null "
                            + "|| adRound >= orderEffectTimeArrayList.size()");
                } else {
                    // The effect time list is written onto the shared cached order, before
                    // cloning, so isOrderInPlayTime can read it in canOrderBePlayed.
                    tadOrder.effectTimeArrayList = orderEffectTimeArrayList.get(adRound);

                    AdLogger.debug("TadManager", "getNextOrder, effectTimeArrayList: "
                            + tadOrder.effectTimeArrayList);
                }
            }

            if (!canOrderBePlayed(tadOrder, i)) {
                round++;  // 检查下条广告
                continue;
            }
            // The clone gets the per-play fields, so channel, slot and server data of this pick
            // are not written into splashOrderMap.
            tadOrder = tadOrder.clone();
            tadOrder.oid = oid;
            tadOrder.uoid = uoid;
            tadOrder.channel = channel;
            tadOrder.loid = adType;
            tadOrder.loadId = tadLoader.loadId;
            tadOrder.loc = tadLocItem.getLoc();
            tadOrder.requestId = tadLocItem.getReqId();
            tadOrder.serverData = tadLocItem.getServerData(adRound);

            AdLogger.debug("TadManager", "getNextOrder channel:" + channel + " adType:" + adType
                    + " oid:" + oid);
            return tadOrder;
        }
        // There are no valid orders
        fillEmptyItem(emptyItem, "55", "", channel, adType,
                tadLocItem.getLoc(), tadLoader.loadId, "", tadLocItem.getReqId());
        emptyItem.setGeneratedBecauseOfInvalidOrders(true);

        SplashReporter.getInstance().fillDp3(
                1156,
                new String[]{"channel"},
                new String[]{channel});

        return null;
    }

    // 停止广告服务
    public synchronized void stop(boolean isExit) {
        // Returns early only when not started and not exiting; an exit always releases listeners
        // and caches.
        try {
            AdLogger.debug("TadManager", "stop, isExit: " + isExit);
            if (!started && !isExit) {
                return;
            }
            try {
                if (context != null) {
                    ContextOptimizer.unregisterReceiver(context, connectivityReceiver);
                }
            } catch (Throwable e) {
            }
            // The channel cache is saved only after a reload start has assigned sharedPreferences.
            if (sharedPreferences != null) {
                cacheChannelAd();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                WorkThreadManager.getInstance().getHighPriorityExecutor()
                        .execute(new ServiceDispatchTask(this));
            }
            // Only an exit clears the caches, the index maps and the listener; a plain stop keeps
            // them for the next start.
            if (isExit) {
                AppSwitchObserver.unregisterListener(adListener);
                clearCaches();
                SplashSharedPreferencesUtil.clearInstance();
                WorkThreadManager.getInstance().preload();
            }
            started = false;

        } catch (Throwable e) {
            AdLogger.debug("TadManager", "stop failed: " + Log.getStackTraceString(e));
        }

    }

    /**
     * 判断广告当前是否处于有效展示时间内<br>
     * @param order 广告订单
     * @return 当前是否处于有效展示时间内
     */
    private boolean isOrderInPlayTime(TadOrder order) {
        // Each non-empty entry is "start-end" in minutes of the day, clamped to 0..1440 and
        // inclusive at both ends. For example "480-1200" at 12:30 (minute 750) plays. Empty
        // entries are ignored, and a list of only empty entries means no restriction. Once any
        // non-empty entry exists, a malformed or inverted entry such as "1300-60" counts as
        // restricting, so the order plays only if some valid range holds the current minute.
        if (order == null) {
            AdLogger.debug("TadManager", "isOrderInPlayTime, order == null");
            return false;
        }

        List<String> effectTimeArrayList = order.effectTimeArrayList;
        if (AdCoreUtils.isEmpty(effectTimeArrayList)) {
            AdLogger.debug("TadManager", "isOrderInPlayTime, effectTimeArrayList is empty.");
            return true;
        }

        // 只含空时间段时视为不受限制
        boolean inPlayTime = true;
        String timeRange;
        for (String string : effectTimeArrayList) {
            timeRange = string;

            AdLogger.debug("TadManager", "isOrderInPlayTime, timeRange: " + timeRange);
            if (TextUtils.isEmpty(timeRange)) {
                continue;
            }
            inPlayTime = false;

            String[] startEndStr;
            startEndStr = timeRange.split("-");
            if (startEndStr == null || startEndStr.length != 2) {
                AdLogger.debug("TadManager", "isOrderInPlayTime, time range split error.");
                continue;
            }

            int start;
            int end;
            try {
                start = Integer.valueOf(startEndStr[0]);
                end = Integer.valueOf(startEndStr[1]);
            } catch (Exception e) {
                AdLogger.error("TadManager", "isOrderInPlayTime, exact start & end time error.", e);
                continue;
            }

            if (start < 0) {
                start = 0;
            }
            if (end > 1440) {
                end = 1440;
            }
            if (start >= end) {
                AdLogger.debug("TadManager", "isOrderInPlayTime, start should < end, start: "
                        + start + ", end: " + end);
                continue;
            }

            int currentMinuteOfDay = getCurrentMinuteOfDay();
            AdLogger.debug("TadManager", "isOrderInPlayTime, start: " + start
                    + ", end: " + end
                    + ", current: " + currentMinuteOfDay);
            if (currentMinuteOfDay <= end && currentMinuteOfDay >= start) {
                return true;
            }
        }

        return inPlayTime;
    }

    /**
     * 缓存订单并重置其展示次数<br>
     * @param adOrders 广告订单
     */
    public static void putOrdersToCache(HashMap<String, TadOrder> adOrders) {
        // Orders are keyed by their own oid, not by the map key; entries without an oid are
        // skipped, and each stored order has its show count reset.
        if (adOrders == null || adOrders.size() == 0) {
            return;
        }
        Iterator<TadOrder> values = adOrders.values().iterator();
        TadOrder order;
        while (values.hasNext()) {
            order = values.next();
            if (order == null || TextUtils.isEmpty(order.oid)) {
                continue;
            }
            orderMap.put(order.oid, order);
            AdShowStat.getInstance().resetShowTimes(order.oid);
        }
    }

    public static void preloadStandByAdWithDelay(long delay) {
        if (AdCoreConfig.getInstance().isActivePreloadStandByEnabled()) {
            return;
        }

            AdLogger.debug("TadManager", "preloadStandByAd");
            // Posts LViewUuidTask to the UI thread after the given delay in ms.
            AdTaskMgr.runOnUIThread(new LViewUuidTask(), delay);
    }

    private void fillEmptyItem(TadEmptyItem emptyItem, String oid, String uoid, String channel,
            int adType, String loc, String loadId, String serverData, String requestId) {
        // A null item is allowed and nothing is written, so callers without an empty holder can
        // still reach this.
        if (emptyItem != null) {
            emptyItem.oid = oid;
            emptyItem.uoid = uoid;
            emptyItem.channel = channel;
            emptyItem.loid = adType;
            emptyItem.loc = loc;
            emptyItem.loadId = loadId;
            emptyItem.serverData = serverData;
            emptyItem.requestId = requestId;
        }
    }

    public SplashFodderResult validateSplashOrder(TadOrder tadOrder, String curSelectId) {
        // The md5 variant can block for up to 3000 ms; both variants run on the singleton, even
        // when called on another instance.
        SplashFodderResult result = null;
        if (SplashHighSpeedFileUtils.needCheckSplashMd5()) {
            result = getInstance().validateSplashOrderMd5(tadOrder, curSelectId);
        } else {
            result = getInstance().checkSplashFodderExists(tadOrder, curSelectId);
        }
        return result;
    }

    private static class SingletonHolder {
        private static TadManager instance = new TadManager();
    }

    /**
     * 根据轮次计算在订单列表中的位置
     * @param index 当前轮次
     * @param size 总轮次
     * @return 轮次位置
     */
    protected int getRoundIndex(int index, int size) {
        // No guard on the sign: a negative index returns a negative slot, which getNextOrder
        // treats as an error; size must be non-zero, and getNextOrder checks that before calling.
        return index % size;
    }

    /**
     * 返回当前开屏轮次
     */
    protected int getRoundIndexForChannel(int loid, String channel) {
        // Both arguments are ignored here, so every channel and ad type shares the cold-start
        // splashRound; subclasses may override this.
        return getSplashRound();
    }

    public static boolean hasOrderReachLimit(TadOrder tadOrder) {
        // A null order counts as capped, and pvLimit <= 0 as uncapped. Otherwise pvFcs is deducted
        // first: pvLimit 5 with pvFcs 2 asks AdShowStat whether oid has reached 3 shows.
        if (tadOrder == null)
            return true;
        int pvLimit = tadOrder.pvLimit;
        if (pvLimit <= 0)
            return false;
        String oid = tadOrder.oid;

        int pvFcs = tadOrder.pvFcs;

        AdLogger.debug("TadManager", "hasOrderReachLimit, oid: " + oid
                + ", pvLimit: " + pvLimit
                + ", pvFcs: " + pvFcs);

        if (pvFcs > 0) {
            pvLimit -= pvFcs;
        }

        if (AdShowStat.getInstance().hasReachLimit(oid, pvLimit)) {
            AdLogger.debug("TadManager", "oid: " + oid + " hasReachLimit!");
            return true;
        }

        return false;
    }

    public void fillOrderChannelInfo(TadOrder tadOrder, String channel) {
        // Fills the order from the channel's first-play slot, overwriting any serverData, loc and
        // channel it already had.
        if (AdCoreUtils.isEmpty(splashIndexMap) || tadOrder == null)
            return;

        TadLocItem tadLocItem = splashIndexMap.get(channel);
        if (tadLocItem == null)
            return;
        tadOrder.serverData = tadLocItem.getFirstPlayServerData();
        tadOrder.loc = tadLocItem.getLoc();
        tadOrder.channel = channel;
    }

    /**
     * 判断广告是否可以播放<br>
     * CPD订单仅首轮可播；有网时可播；无网时需未设置离线停播、处于播放时间内且未达到播放上限
     * 返回：是否可以播放
     */
    private boolean canOrderBePlayed(TadOrder order, int times) {
        // Checks run in this order: null, priceMode 1 (allowed only on pass 1), network connected
        // (allowed), offline stop flag, play time window, show limit. A connected device therefore
        // skips the time and limit checks entirely.
        if (order == null) {
            AdLogger.debug("TadManager", "canOrderBePlayed, order == null");
            return false;
        }
        if (order.priceMode == 1) {
            if (times == 1) {
                AdLogger.debug("TadManager", "canOrderBePlayed, order.priceMode == 1, "
                    + "CPD order, times = " + times);
                return true;
            } else {
                AdLogger.debug("TadManager", "canOrderBePlayed, order.priceMode == 1, "
                    + "CPD order, times = " + times + ", abnormal round ,return false");
                return false;
            }
        }
        if (DeviceInfoUtil.isNetworkConnectedCached()) {
            AdLogger.debug("TadManager", "canOrderBePlayed, network available, CPM.");
            return true;
        }
        if (order.offlineStopFlag) {
            AdLogger.debug("TadManager", "canOrderBePlayed, no network and offlineStopFlag = true.");
            return false;
        }
        if (!isOrderInPlayTime(order)) {
            AdLogger.debug("TadManager", "canOrderBePlayed, no network and order not in play time.");
            return false;
        }
        if (hasOrderReachLimit(order)) {
            AdLogger.debug("TadManager", "canOrderBePlayed, no network and order reach limit.");
            return false;
        }
        return true;
    }

    public String getServerDataFromMap(HashMap<String, TadLocItem> splashIndexMap,
            TadLoader loader, String curSelectId) {
        // Same slot search as getSplashServerData, but on a map supplied by the caller instead of
        // the hot or cold index.
        if (TextUtils.isEmpty(curSelectId)) {
            return "";
        }
        if (loader == null) {
            return "";
        }

        if (splashIndexMap == null) {
            return "";
        }

        TadLocItem tadLocItem = splashIndexMap.get(loader.channel);
        if (tadLocItem == null) {
            return "";
        }

        String[] uoidArray = tadLocItem.getUoidArray();
        if (uoidArray == null) {
            return "";
        }

        int splashRound = -1;
        for (int i = 0; i < uoidArray.length; i++) {
            if (curSelectId.equalsIgnoreCase(uoidArray[i])) {
                splashRound = i;
                break;
            }
        }

        if (splashRound >= 0) {
            return tadLocItem.getServerData(splashRound);
        }
        return "";
    }

    protected TadOrder getNextChannelOrder(int adType,
                                           TadLocItem tadLocItem, TadLoader tadLoader,
                                           TadEmptyItem emptyItem) {
        // The slot comes from the channel's focus round plus one, recomputed each pass. A capped
        // order moves the stored round forward and the next pass tries the following slot. A
        // missing order fills emptyItem, which must be non-null, and stops the search. After len
        // capped orders, report 903 is added.
        if (tadLoader == null) {
            return null;
        }
        String channel = tadLoader.channel;
        if (tadLocItem == null) {
            tadLoader.addDp3Item(new AdReportItem(adType, channel, "", "",
                    tadLoader.loadId, "", 900));
            return null;
        }

        String[] orderArray = tadLocItem.getOrderArray();
        if (orderArray == null || orderArray.length == 0) {
            tadLoader.addDp3Item(new AdReportItem(adType, channel, "", "",
                    tadLoader.loadId, tadLocItem.getReqId(),
                    909));
            return null;
        }

        TadOrder tadOrder;
        int adRound = -1;
        String oid;

        int len = orderArray.length;
        // Check all orders, if not return null
        for (int i = 0; i < len; i++) {
            // For example focus round 2 with three orders gives slot (2 + 1) % 3 = 0; a capped
            // order moves the round to 3, so the next pass picks slot 1.
            adRound = (playRound.getChannelFocusRound(channel) + 1) % len;

            oid = orderArray[adRound];

            tadOrder = orderMap.get(oid);
            AdLogger.debug("TadManager", "ChannelAdRound channel: " + channel
                    + " adType: " + adType
                    + " adRound: " + adRound
                    + " orders:" + orderArray);

            if (tadOrder == null) {
                emptyItem.seq = 1;
                emptyItem.index = 1;
                emptyItem.oid = oid;
                emptyItem.channel = channel;
                emptyItem.loid = adType;
                emptyItem.loc = tadLocItem.getLoc();
                emptyItem.loadId = tadLoader.loadId;
                emptyItem.serverData = tadLocItem.getServerData(adRound);
                emptyItem.requestId = tadLocItem.getReqId();
                AdLogger.debug("TadManager", "getNextOrder channel:" + channel + " adType:" + adType
                        + " oid:" + oid);
                return null;
            } else {
                if (hasOrderReachLimit(tadOrder)) {
                    playRound.addChannelFocusRound(channel);
                    continue;
                }
            }
            // The clone keeps seq and index at 1 and takes the slot's server data, leaving the
            // order in orderMap unchanged.
            tadOrder = tadOrder.clone();
            tadOrder.seq = 1;
            tadOrder.index = 1;
            tadOrder.oid = oid;
            tadOrder.channel = channel;
            tadOrder.loid = adType;
            tadOrder.loadId = tadLoader.loadId;
            tadOrder.loc = tadLocItem.getLoc();
            tadOrder.requestId = tadLocItem.getReqId();
            tadOrder.serverData = tadLocItem.getServerData(adRound);
            AdLogger.debug("TadManager", "getNextOrder channel:" + channel + " adType:" + adType
                    + " oid:" + oid);

            return tadOrder;
        }

        tadLoader.addDp3Item(new AdReportItem(adType, channel, "", "",
                tadLoader.loadId, tadLocItem.getReqId(),
                903));

        return null;
    }

    public static void mergeChannelAdItems(HashMap<String, ChannelAdItem> items) {
        // A new channel is stored as given; an existing ChannelAdItem is merged in place with the
        // new one. A null channel is logged and skipped because Hashtable rejects null keys.
        if (AdCoreUtils.isEmpty(items))
            return;
        String channel;
        ChannelAdItem item1;
        ChannelAdItem item2;
        Iterator<String> iterator = items.keySet().iterator();

        while (iterator.hasNext()) {
            channel = iterator.next();
            item1 = items.get(channel);
            if (item1 == null)
                continue;
            item2 = channelMap.get(channel);
            if (item2 == null) {
                if (channel != null) {
                    channelMap.put(channel, item1);
                } else {
                    AdLogger.warn("TadManager", "channelIndexMap put failed: empty channel");
                }
            } else {
                item2.merge(item1);
            }
        }
    }

    public static void setStandbyAdLoader(StandbyAdLoader value) {
        standbyAdLoader = value;
    }

    public void preloadExitAd(long delay) {
        AdLogger.debug("TadManager", "preloadExitAd");
        // Posts LViewReportTask after the delay only when started and exit ads are enabled.
        if (started && SplashConfigManager.getInstance().isExitEnabled()) {
            AdTaskMgr.runOnUIThread(new LViewReportTask(this), delay);
        } else {
            AdLogger.debug("TadManager", "exitad is disabled : " + started);
        }
    }

    public static void setExitAdLoader(ExitAdLoader value) {
        AdLogger.debug("TadManager", "setExitAdLoader" + value);
        TadManager.exitAdLoader = value;
    }

    public static void setFocusAdLoader(AdSingleLoader singleAdLoader) {
        // Only subType 2 orders are full-screen candidates. The checks run in sequence, and the
        // first failure sets the error code: 1 flag already set, 2 device level above threshold, 3
        // cache missing or disabled, 4 empty vid, 5 video not ready. A failed order is cloned and
        // downgraded, and 34001 is reported with that code. For example, with the flag set and a
        // weak device the code stays 1.
        boolean isFsFocusAd = false;
        if (singleAdLoader == null) {
            return;
        }
        synchronized (focusAdCalled) {
            if (singleAdLoader.order != null) {
                TadOrder order = singleAdLoader.order;
                if (order.subType == 2) {
                    boolean vidReady = true;
                    int errorCode = -1;
                    if (focusAdCalled.get()) {
                        vidReady = false;
                        errorCode = 1;
                        AdLogger.warn("TadManager", "setFocusAdLoader, isHasFsFocusCalled:true");
                    }
                    int deviceLevelThreshold =
                            AdServiceConfig.getInstance().getDeviceLevelThreshold();
                    int deviceLevel = AdCoreEnvironment.getInstance().getDeviceLevel();
                    if (vidReady && deviceLevel > deviceLevelThreshold) {
                        vidReady = false;
                        errorCode = 2;
                        AdLogger.warn("TadManager", "deviceLevel:" + deviceLevel
                                + " ,deviceLevelThreshold:" + deviceLevelThreshold);
                    }
                    VideoFrameOutCache videoCache =
                            FrameOutCacheRegistry.getVideoCache(36);
                    if (vidReady && (videoCache == null || !videoCache.isFullScreenFocusEnabled())) {
                        vidReady = false;
                        errorCode = 3;
                        AdLogger.warn("TadManager", "can not play full screen focus");
                    }
                    String vid = order.playVid;
                    if (vidReady && TextUtils.isEmpty(vid)) {
                        vidReady = false;
                        errorCode = 4;
                        AdLogger.warn("TadManager", "setFocusAdLoader, vid is empty");

                    }
                    if (vidReady && (videoCache == null || !videoCache.isReady(vid))) {
                        vidReady = false;
                        errorCode = 5;
                        AdLogger.warn("TadManager", "validateFile false");
                    }
                    if (vidReady) {
                        isFsFocusAd = true;
                    } else {
                        AdLogger.warn("TadManager", "fsfocusad downgrade focusad");
                        TadOrder downgradeOrder = order.clone();
                        downgradeOrder.subType = 1;
                        downgradeOrder.playVid = "";
                        downgradeOrder.imgUrls1 = "";
                        singleAdLoader.order = downgradeOrder;
                        ReporterFactory.scheduleCookieInit().fillDp3(34001,
                                TadUtil.stringArray("errorCode"),
                                TadUtil.stringArray(Integer.valueOf(errorCode)));
                    }
                }
            } else if (singleAdLoader.emptyItem != null) {
                // An empty-item pick still advances the launch-canvas round, so the next launch
                // moves to the next slot.
                TadManager.getInstance().addLaunchCanvasPlayRound();
                AdLogger.info("TadManager", "select emptyItem, addLaunchCanvasPlayRound");
            }
            AdLogger.warn("TadManager", "isFsFocusAd:" + isFsFocusAd);
            // Published under the lock: a full-screen ad also gets a FakeLaunchCanvasAdLoader, and
            // anything else gets a plain LaunchCanvasAdLoader.
            if (isFsFocusAd) {
                setFullScreenFocusAdLoader(new FullScreenFocusAdLoader(singleAdLoader));
                setLaunchCanvasAdLoader(new FakeLaunchCanvasAdLoader(singleAdLoader));
            } else {
                setLaunchCanvasAdLoader(new LaunchCanvasAdLoader(singleAdLoader));
            }
        }
    }

    /**
     * @param loader 开屏广告单元
     */
    public static void setLaunchCanvasAdLoader(LaunchCanvasAdLoader loader) {
        launchCanvasAdLoader = loader;
        AdLogger.debug("TadManager", "setLaunchCanvasAdLoader" + launchCanvasAdLoader);
    }

    private static void setFullScreenFocusAdLoader(FullScreenFocusAdLoader loader) {
        fullScreenFocusAdLoader = loader;
        AdLogger.debug("TadManager", "setFullScreenFocusAdLoader" + fullScreenFocusAdLoader);
    }

    public void fillChannelAdLoader(ChannelAdLoader loader) {
        // The loader is cleared and stored as the current channel loader before the service check,
        // so getChannelAdById reads it even when no ads are added.
        if (!started) {
            return;
        }
        if (loader == null) {

            return;
        }
        loader.clear();
        channelAdLoader = loader;
        if (!AdCoreConfig.getInstance().isTadServiceEnabled()) {

            AdLogger.debug("TadManager", "no ad due to not use ad sdk");

            return;
        }
        ChannelAdItem channelAdItem = channelMap.get(loader.channel);
        if (channelAdItem == null) {

            return;
        }

        TadLocItem tadLocItem = channelAdItem.getStreamAd();
        if (tadLocItem == null) {
            loader.addDp3Item(new AdReportItem(1, loader.channel, "", "",
                    loader.loadId, "", 900));

            return;
        }

        String[] orderArray = tadLocItem.getOrderArray();
        if (!tadLocItem.isValidStream() || orderArray == null || orderArray.length == 0) {
            loader.addDp3Item(new AdReportItem(1, loader.channel, "", "",
                    loader.loadId, "", 901));

            return;
        }

        TadOrder tadOrder;
        String oid;
        TadEmptyItem emptyItem;
        int seq;
        // seqArray is read at the same positions as orderArray. Index counts only added orders and
        // empties: with [A capped, B, C missing], A keeps raw index 0 and is reported 903 with a
        // delay, B gets index 1 and C becomes an empty with index 2.
        int[] seqArray = tadLocItem.getSeqArray();
        int index = 0;
        // Check all orders, if not return null
        for (int i = 0; i < orderArray.length; i++) {

            oid = orderArray[i];
            seq = seqArray[i];

            tadOrder = orderMap.get(oid);
            if (tadOrder != null) {
                tadOrder = tadOrder.clone();
                tadOrder.seq = seq;
                tadOrder.requestId = tadLocItem.getReqId();
                tadOrder.loadId = loader.loadId;
                tadOrder.channel = loader.channel;
                tadOrder.loid = 1;
                tadOrder.loc = tadLocItem.getLoc();
                if (hasOrderReachLimit(tadOrder)) {
                    tadOrder.index = i;
                    // 上报 903 DP3
                    AdReportSender.reportOrderDelayed(tadOrder, 903);
                    continue;
                }
                // 添加index控制最大顺序位
                tadOrder.index = ++index;
                tadOrder.serverData = tadLocItem.getServerData(i);
                loader.addOrder(tadOrder);
                AdLogger.debug("TadManager", "addStreamOrder channel:" + loader.channel + " seq:" + seq
                        + " oid:" + oid);
                continue;

            } else {
                // Slots with an empty oid are skipped without taking an index.
                if (!TextUtils.isEmpty(oid)) {
                    emptyItem = new TadEmptyItem();

                    index = index + 1;
                    emptyItem.oid = oid;
                    emptyItem.channel = loader.channel;
                    emptyItem.loid = 1;
                    emptyItem.loadId = loader.loadId;
                    emptyItem.loc = tadLocItem.getLoc();
                    emptyItem.index = index;
                    emptyItem.seq = seq;
                    emptyItem.serverData = tadLocItem.getServerData(i);
                    emptyItem.requestId = tadLocItem.getReqId();

                    loader.addEmpty(emptyItem);
                    AdLogger.debug("TadManager", "addStreamOrder channel:" + loader.channel + " seq:" + seq
                            + " oid:" + oid);
                }

            }
        }
    }

    public void getFocusAd(ChannelAdLoader loader, Runnable runnable) {
        if (!started) {
            return;
        }
        if (loader == null) {

            return;
        }
        // A runnable triggers a fresh channel request, and the focus pick below still uses the
        // data already cached.
        if(runnable != null){
            requestChannelAd(loader.channel, runnable);
        }
        String channel = loader.channel;
        AdLogger.debug("TadManager", "getFocusAd channel: " + channel);
        ChannelAdItem channelAdItem = channelMap.get(channel);
        TadLocItem tadLocItem = null;
        if (channelAdItem != null) {
            tadLocItem = channelAdItem.getFocusAd();
        }
        TadEmptyItem emptyItem = new TadEmptyItem();
        // Focus ads use ad type 4; a missing channel item passes a null loc item, which
        // getNextChannelOrder reports as 900.
        TadOrder tadOrder = getNextChannelOrder(4, tadLocItem, loader, emptyItem);
        if (tadOrder != null) {
            loader.addOrder(tadOrder);
        } else if (!TextUtils.isEmpty(emptyItem.oid)) {
            loader.addEmpty(emptyItem);
        }
    }




    public void preloadChannelAds(ArrayList<String> channelList) {
        if (!started) {
            return;
        }
        if (!isToday()) {
            resetDailyState();
        }
        if (!AdCoreConfig.getInstance().isTadServiceEnabled()) {
            AdLogger.debug("TadManager", "no ad due to not use ad sdk");
            return;
        }
        if (channelList == null || channelList.isEmpty()) {
            AdLogger.debug("TadManager", "channelList is null or empty");
            return;
        }
        Iterator<String> iterator = channelList.iterator();
        // The caller's list is filtered in place: throttled channels are removed and the rest are
        // marked before the stream request, so the list afterwards holds exactly the channels
        // requested.
        while (iterator.hasNext()) {
            String channel = iterator.next();
            if (!shouldRequest(channel, SplashConfigManager.getInstance().getChannelAdInterval())) {
                iterator.remove();
                continue;
            }
            markRequestTime(channel);
        }
        if (!channelList.isEmpty()) {
            AdExecutor.requestStreamAd(channelList);
        }


    }

    private void requestChannelAd(final String channel, Runnable runnable) {
        // Marks the channel's request time, so a later preloadChannelAds within the interval skips
        // this channel.
        markRequestTime(channel);
        AdExecutor.requestChannelAd(channel, runnable);
    }

    /**
     * 保存负载均衡轮次
     * @param playRound 负载均衡轮次
     */
    private void saveLaunchCanvasPlayRound(int playRound) {
        // Without a context nothing is saved and the round lives only in memory.
        if (context != null) {
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences("AD_MANAGER", Context.MODE_PRIVATE);
            if (null == sharedPreferences) {
                return;
            } else {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (null == editor) {
                    return;
                } else {
                    editor.putInt("launch_canvas_play_round", playRound).apply();
                }
            }
        }
    }

    private static void checkImageFodderMd5(TadOrder tadOrder, boolean[] md5CheckRet,
            SplashFodderResult result, String curSelectId, boolean[] hasFodder,
            CountDownLatch mdCounter) {
        // 0 means no image and leaves the holders alone; -1 marks md5 failed and queues report
        // 1201; any other value counts as present. The latch is counted down at the end, so if
        // validateFile throws, the waiting caller ends on its 3000 ms timeout.
        int ret = ImageCacheManager.getInstance().validateFile(tadOrder.resourceUrl0);
        if (ret != 0) {
            if (ret == -1) {
                md5CheckRet[0] = false;
                result.addCallback(() -> {
                    reportImageFodderFailed(tadOrder, curSelectId);
                });
            } else {
                hasFodder[0] = true;
                result.imgPath = ImageCacheManager.getInstance().getFilePath(tadOrder.resourceUrl0);
            }
        }

        AdLogger.debug("TadManager", "getSplashOrder image validate ret: " + ret);
        mdCounter.countDown();
    }
}
