/*
 * Singleton entry point that brings up the ad SDK and then routes key events to registered
 * extension ads. start picks one of two bring-up sequences: when split initialization is not
 * disabled it goes through initCore with a per-embed-mode InitializeCallback, otherwise through
 * legacyStart. Both store the application context, start the storage, logging, upload and
 * native-layer managers, resolve the channel id and domain against SharedPreferences, create the
 * IAdUtil implementation and schedule strategy toggles on a worker thread. Bring-up state lives in
 * static fields (context, preferences, cached config and util) plus instance flags checked under
 * the instance lock. configSDKBeforeStart must run before start, because the embed mode it sets
 * decides which initCore branch is taken.
 */
package com.tencent.tads.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.tad.core.logger.AdBusinessLogger;
import com.tencent.adcore.tad.service.log.LogUploadManager2;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.legonative.LNManager;
import com.tencent.ads.utility.Utils;
import com.tencent.ams.mosaic.utils.ViewUtils;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.tads.data.ChannelAdLoader;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.dynamic.DynamicAdManager;
import com.tencent.tads.privacy.PrivacyFieldFetcher;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.service.TadStoreManager;
import com.tencent.tads.utilimpl.TadUtilImpl;
import com.tencent.tads.utility.SplashHighSpeedFileUtils;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.utility.ViewIdManager;
import com.tencent.tads.view.CommonLPTitleBar;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AdManager {

    /**
     * Cached result of getAdConfig; it stays null while the reflective lookup keeps failing, so
     * each later call retries the lookup.
     */
    private static IAdConfig sAdConfig = null;

    /**
     * Set only by a completed legacyStart; isStart also counts isCoreInitialized, so either path
     * reports the SDK as started.
     */
    private boolean mIsStart = false;
    /**
     * Set at the top of legacyStart before any check, so it is true even when that call returned
     * false.
     */
    private boolean triedStart = false;
    private static AdManager sAdManager = null;
    /**
     * Application context from the first call that passes the context check; it is also copied
     * into AdCoreUtils.CONTEXT, which the async toggle tasks read.
     */
    private static Context sContext;

    /**
     * Volatile so the double-checked locking in initAdUtil publishes a fully constructed instance
     * to readers outside the lock.
     */
    private static volatile IAdUtil sMAdUtil = null;
    private IUrlConverter mUrlConverter;
    private IAdConfigGetter mAdConfigGetter;

    private int mEmbedMode = 0; // ad_sdk:0 player_sdk:1,
    /**
     * Set only at the very end of a successful initCore; a call that returned false leaves it
     * false, so the next start runs the whole sequence again.
     */
    private volatile boolean isCoreInitialized = false;
    /**
     * Stops initPlayerSDKEmbedMode from scheduling configMosaic a second time on its
     * already-initialized path.
     */
    private volatile boolean isSplitInitialized = false;

    /**
     * initCore calls these at fixed points of its first successful run: onAppContextInit right
     * after the context is stored, onChidConfigured once a non-empty chid is applied,
     * onAsyncTaskInit on a worker thread that may still be running when initCore returns, then
     * onCoreInitFinish; once the core is initialized, later calls get only
     * onCallAfterCoreInitialized.
     */
    public interface InitializeCallback {
        /**
         * 业务初始化存在耗时操作，请运行在非主线程
         */
        void onAsyncTaskInit();

        /**
         * 初始化AppContext后
         */
        void onAppContextInit();

        /**
         * 配置传入后
         */
        void onChidConfigured();

        /**
         * 核心初始化完成
         */
        void onCoreInitFinish();

        /**
         * 核心初始化完成后调用
         */
        void onCallAfterCoreInitialized();
    }

    private AdManager() {
    }

    /**
     * Clock used for the so-load timing in the start paths and in waitLoadSo; both ends of each
     * measured interval come from this same source.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * 异步任务初始化
     *
     * @param callback 回调
     */
    private void configAsyncInitTasks(InitializeCallback callback) {
        // The callback hook runs before the strategy toggles in the same worker task, so anything
        // it sets up is in place when they run; neither blocks the caller of initCore.
        AdTaskMgr.runOnWorkThread(() -> {
            if (callback != null) {
                callback.onAsyncTaskInit();
            }
            configAsyncInitCoreTasks();
        }, WorkThreadManager.getInstance().getImmediateExecutor());
    }

    private void configAsyncInitCoreTasks() {
        // Feature states are read from AdStrategyManager and pushed into AdToggle with the
        // application context, so this relies on initCore having set AdCoreUtils.CONTEXT before
        // scheduling the task.
        boolean optReadConfigReport = AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.OptReadConfigReport);
        AdToggle.getInstance().setOptReadConfigReport(AdCoreUtils.CONTEXT, optReadConfigReport);

        // 启动优化 - YG配置加载优化
        boolean optYgConfigImpl = AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.OptYGConfigImpl);
        AdToggle.getInstance().enableOptYgConfigImpl(AdCoreUtils.CONTEXT, optYgConfigImpl);
        AdLogger.info(TAG, "configAsyncInitCoreTasks");
    }

    /**
     * Lazily resolves the config singleton by forcing AppAdConfig's static initializer and then
     * invoking its static getInstance through ReflectMonitor with a null receiver. The method is
     * not synchronized; any exception is logged and null is returned.
     */
    public static IAdConfig getAdConfig() {
        if (null != sAdConfig) {
            return sAdConfig;
        }

        try {
            // 访问静态字段以触发类初始化
            int defaultPauseHeight = AppAdConfig.DEFAULT_PAUSE_HEIGHT;
            sAdConfig = ((IAdConfig) ReflectMonitor.invoke(AppAdConfig.class.getMethod("getInstance"), null));
        } catch (Exception e) {
            AdLogger.error(TAG, e);
        }

        return sAdConfig;
    }

    public static IAdUtil getAdUtil() {
        // Creates the util on first use; if creation fails the field stays null, callers get null,
        // and the next call tries again.
        if (null == sMAdUtil) {
            initAdUtil();
        }

        return sMAdUtil;
    }

    /**
     * Builds a new loader on every call through the String constructor; any reflective or
     * constructor failure is logged and yields null.
     */
    public static IChannelAdLoader getChannelAdLoader(String chid) {
        Constructor<?> constructor;
        IChannelAdLoader iChannelAdLoader = null;
        try {
            constructor = ChannelAdLoader.class.getConstructor(String.class);
            iChannelAdLoader = (IChannelAdLoader) constructor.newInstance(chid);
        } catch (Exception e) {
            AdLogger.error(TAG, e);
        }

        return iChannelAdLoader;
    }

    public static CommonLPTitleBar getCommonLPTitleBar() {
        CommonLPTitleBar commonLPTitleBar = null;
        Constructor<?> constructor;
        try {
            // Loaded by class name and built with the public no-arg constructor; each call returns
            // a new title bar, or null after logging any failure.
            constructor = Class.forName("com.tencent.tads.view.CommonLPTitleBar").getConstructor();
            commonLPTitleBar = (CommonLPTitleBar) constructor.newInstance();
        } catch (Exception e) {
            AdLogger.error(TAG, e);
            return null;
        }
        return commonLPTitleBar;
    }

    /**
     * Lazy singleton; synchronized so concurrent first callers share one instance.
     */
    public static synchronized AdManager getInstance() {
        if (sAdManager == null) {
            AdLogger.debug(TAG, "create new AdManager");
            sAdManager = new AdManager();
        }
        return sAdManager;
    }

    private static void initAdUtil() {
        if (sMAdUtil == null) {
            // Double-checked locking: the outer test skips the lock once the util exists, and the
            // inner test stops a thread that waited on IAdUtil.class from building a second
            // instance.
            synchronized (IAdUtil.class) {
                if (sMAdUtil == null) {
                    try {
                        // 访问静态字段以触发类初始化
                        Hashtable<String, TadOrder> posterOrders = TadUtilImpl.posterOrders;
                        Class<?> adUtilImpl = TadUtilImpl.class;
                        Constructor<?> constructor = adUtilImpl.getConstructor();
                        sMAdUtil = (IAdUtil) constructor.newInstance();
                    } catch (Throwable t) {
                        AdLogger.error(TAG, t);
                    }
                }
            }
        }
    }

    /**
     * 初始化base embed mode
     */
    private boolean initBaseEmbedMode(Context context, String chid) {
        AdLogger.info(TAG, "initBaseEmbedMode");
        // The anonymous callback's two fields carry state between hooks: onAppContextInit starts
        // loading the mosaic so and records the start time, and onCoreInitFinish waits on that
        // latch. This relies on initCore calling onAppContextInit before onCoreInitFinish in the
        // same run; on an already-initialized core only onCallAfterCoreInitialized runs, and it
        // does nothing here.
        return initCore(context, chid, new InitializeCallback() {
            private long loadSoTime;
            private CountDownLatch loadSoLatch;

            @Override
            public void onAsyncTaskInit() {
                // Runs on the worker thread, ahead of the strategy toggles in the same task.
                DynamicAdManager.getInstance().configMosaic();
            }

            @Override
            public void onAppContextInit() {
                // 拆分预加载so
                loadSoTime = currentTimeMillis();
                loadSoLatch = DynamicAdManager.getInstance().loadMosaicSo();
            }

            @Override
            public void onChidConfigured() {
            }

            @Override
            public void onCoreInitFinish() {
                // Blocks the initCore caller for at most what is left of a 500 ms budget counted
                // from onAppContextInit, then reports the timing.
                waitLoadSo(loadSoTime, loadSoLatch);
            }

            @Override
            public void onCallAfterCoreInitialized() {
            }
        });
    }

    /**
     * 初始化player SDK embed mode
     */
    private boolean initPlayerSDKEmbedMode(Context context, String chid) {
        AdLogger.info(TAG, "initPlayerSDKEmbedMode, isCoreInitialized:" + isCoreInitialized + ", isSplitInitialized:"
                + isSplitInitialized);
        // When the core is already up, for example from an earlier start, only the mosaic
        // configuration is still needed; it is scheduled on a worker thread and the flag keeps
        // later calls on this path from scheduling it again.
        if (isCoreInitialized) {
            if (!isSplitInitialized) {
                AdTaskMgr
                        .runOnWorkThread(() -> DynamicAdManager.getInstance().configMosaic(),
                                WorkThreadManager.getInstance().getImmediateExecutor());
                isSplitInitialized = true;
            } else {
                AdLogger.debug(TAG, "isCoreInitialized = true, isSplitInitialized = true, skip init split");
            }
            return true;
        } else {
            // First start in player-SDK mode: no so preload and no wait, only configMosaic in the
            // async hook.
            return initCore(context, chid, new InitializeCallback() {
                @Override
                public void onAsyncTaskInit() {
                    DynamicAdManager.getInstance().configMosaic();
                }

                @Override
                public void onAppContextInit() {
                }

                @Override
                public void onChidConfigured() {
                }

                @Override
                public void onCoreInitFinish() {
                }

                @Override
                public void onCallAfterCoreInitialized() {
                }
            });
        }
    }

    /**
     * 兼容旧版本的异步任务初始化
     */
    private void legacyConfigAsyncInitTasks() {
        // Same worker-thread work as configAsyncInitTasks, except that configMosaic always runs
        // first and there is no callback hook.
        AdTaskMgr.runOnWorkThread(() -> {
            // 拆分优化 - 预加载
            DynamicAdManager.getInstance().configMosaic();
            // 启动优化 - 本地Config读写优化
            boolean optReadConfigReport = AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.OptReadConfigReport);
            AdToggle.getInstance().setOptReadConfigReport(AdCoreUtils.CONTEXT, optReadConfigReport);
            // 启动优化 - YG配置加载优化
            boolean optYgConfigImpl = AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.OptYGConfigImpl);
            AdToggle.getInstance().enableOptYgConfigImpl(AdCoreUtils.CONTEXT, optYgConfigImpl);
        }, WorkThreadManager.getInstance().getImmediateExecutor());
    }

    /**
     * 新增拓展广告，该扩展广告可接收@AdManager的onKeyEvent事件
     *
     * @param extensionAd 广告
     */
    public synchronized void addExtensionAd(IExtensionAd extensionAd) {
        // The list is created on the first add; duplicates and null are accepted, and onKeyEvent
        // skips null entries.
        if (null == mExtensionAds) {
            mExtensionAds = new ArrayList<>();
        }
        mExtensionAds.add(extensionAd);
    }

    public void configSDKBeforeStart(int embedMode, IAdConfigGetter configGetter) {
        AdLogger.info(TAG, "embedMode: " + embedMode);
        // start reads this through isBaseEmbedMode to choose the init path, so set it before the
        // first start; 0 selects the base path and every other value selects the player-SDK path.
        this.mEmbedMode = embedMode;
        mAdConfigGetter = configGetter;
    }

    public IAdConfigGetter getAdConfigGetter() {
        return mAdConfigGetter;
    }

    public AdTickerInfo.AdQRConfig getCurrentGoOnQRConfig() {
        return mCurrentGoOnQRConfig;
    }

    public int getEmbedMode() {
        return mEmbedMode;
    }

    /**
     * Returns the live list, not a copy, and null before the first addExtensionAd; onKeyEvent
     * copies the list under the lock instead of using this getter.
     */
    public synchronized List<IExtensionAd> getExtensionAds() {
        return mExtensionAds;
    }

    public KeyEvent getNoNeedDisPatchEvent() {
        return mNoNeedDisPatchEvent;
    }

    /**
     * This and getDorroVexProcessor delegate to the getter passed to configSDKBeforeStart and
     * return null until it is set.
     */
    public PrivacyFieldFetcher getPrivacyFieldFetcher() {
        if (mAdConfigGetter != null) {
            return mAdConfigGetter.getPrivacyFieldFetcher();
        }
        return null;
    }

    public ITVKHttpProcessor getDorroVexProcessor() {
        if (mAdConfigGetter != null) {
            return mAdConfigGetter.getDorroVexProcessor();
        }
        return null;
    }

    public IUrlConverter getUrlConverter() {
        return this.mUrlConverter;
    }

    /**
     * 核心初始化
     *
     * @param context      上下文
     * @param chid         渠道ID
     * @param callback 回调
     * @return 是否初始化成功
     */
    public synchronized boolean initCore(Context context, String chid, InitializeCallback callback) {
        // Synchronized on the instance, as are start and legacyStart, so the bring-up sequences
        // never run at the same time; the whole first-run block runs only while isCoreInitialized
        // is false.
        AdLogger.debug(TAG, "ad manager initCore:chid[" + chid + "]domain[" + AdCoreSetting.CLIENT_DOMAIN + "]");
        if (!isCoreInitialized) {
            // A null context returns false before anything is touched, leaving the core
            // uninitialized.
            if (context == null) {
                AdLogger.warn(TAG, "initCore: context is null, return");
                return false;
            }

            // 点聚组件 - 配置
            ViewIdManager.setViewIdGenerator(ViewUtils::generateViewId);

            // 0.1变量赋值
            sContext = context.getApplicationContext();
            // Set before the callback and every subsystem init below, because the async toggle
            // tasks and other AdCoreUtils users read this static.
            AdCoreUtils.CONTEXT = sContext;
            if (callback != null) {
                callback.onAppContextInit();
            }
            TadStoreManager.getInstance().init(sContext);
            // 广告业务日志框架
            AdBusinessLogger.init();
            // 上传器初始化
            LogUploadManager2.getInstance().init(sContext);
            // 0.2 初始化广告SDK
            LNManager.init(sContext);
            // The log writer is created only when the store reports its file open, so the store
            // has to be initialized first.
            if (TadStoreManager.getInstance().isFileOpen()) {
                LogUploadManager2.getInstance().createWriter();
            }
            TadUtil.initParams(context);
            AdCoreUtils.initParams(context);
            sSp = sContext.getSharedPreferences("com.tencent.ads.main.appadconfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = null;
            // Channel id resolution: an empty argument falls back to the stored value, and a
            // non-empty one that differs is queued for saving. For example, with "a" stored,
            // argument "" uses "a" and writes nothing, while argument "b" uses "b" and queues
            // chid=b.
            String orginChid = sSp.getString("chid", "");
            if (TextUtils.isEmpty(chid)) {
                chid = orginChid;
            } else {
                if (!chid.equals(orginChid)) {
                    AdLogger.debug(TAG, "update chid: " + chid);
                    editor = sSp.edit();
                    editor.putString("chid", chid);
                }
            }

            // When both are empty, the default domain is set and false returned, but the
            // subsystems above are already initialized and onAppContextInit has already been
            // called; a retry runs them again because isCoreInitialized stays false.
            if (TextUtils.isEmpty(chid)) {
                AdCoreSetting.CLIENT_DOMAIN = AdCoreSetting.DEFAULT_DOMAIN;
                AdLogger.warn(TAG, "empty chid, return");
                return false;
            } else {
                AdCoreSetting.initAdSetting(chid);
                AdLogger.debug(TAG, "set chid: " + chid);
                if (callback != null) {
                    callback.onChidConfigured();
                }
            }

            // TV apps only: an empty client domain is restored from preferences, or set to the
            // default when none is stored, while a non-empty domain that differs from the stored
            // one is queued on the same editor as the chid.
            if (AdCoreSetting.getApp() == AdCoreSetting.APP.TV) {
                String curDomain = sSp.getString("domain", "");
                if (TextUtils.isEmpty(AdCoreSetting.CLIENT_DOMAIN)) {
                    if (!TextUtils.isEmpty(curDomain)) {
                        AdCoreSetting.CLIENT_DOMAIN = curDomain;
                        AdLogger.debug(TAG, "set domain: " + curDomain);
                    } else {
                        AdCoreSetting.CLIENT_DOMAIN = AdCoreSetting.DEFAULT_DOMAIN;
                        AdLogger.debug(TAG, "empty domain:" + AdCoreSetting.DEFAULT_DOMAIN);
                    }
                } else {
                    if (!AdCoreSetting.CLIENT_DOMAIN.equals(curDomain)) {
                        if (editor == null) {
                            editor = sSp.edit();
                        }
                        editor.putString("domain", AdCoreSetting.CLIENT_DOMAIN);
                        AdLogger.debug(TAG, "update domain:" + AdCoreSetting.CLIENT_DOMAIN);
                    }
                }
            }

            // One apply commits the chid and domain edits together; apply writes asynchronously
            // and does not block this thread.
            if (editor != null) {
                editor.apply();
            }

            // The util must exist before startTadManager; if creation failed, only the manager
            // start and report items are skipped, and init still succeeds.
            initAdUtil();

            AdConfig2.getInstance().init();
            if (null != sMAdUtil) {
                sMAdUtil.startTadManager();

                // Dev mode takes precedence, so at most one of the two report items is added.
                if (AdLogger.isDevMode()) {
                    sMAdUtil.addReportItem(0, 908);
                } else if (AdLogger.isTestMode()) {
                    sMAdUtil.addReportItem(0, 906);
                }
            }

            // Scheduled before onCoreInitFinish so the worker-thread tasks can run alongside any
            // blocking wait inside that hook.
            configAsyncInitTasks(callback);

            if (callback != null) {
                callback.onCoreInitFinish();
            }

            AdLogger.debug(TAG, "ad manager initCore succefully");
            // Set last, so a step above that throws leaves the core uninitialized.
            isCoreInitialized = true;
        } else {
            AdLogger.info(TAG, "ad manager isCoreInitialized");
            if (callback != null) {
                callback.onCallAfterCoreInitialized();
            }
        }
        return true;
    }

    public boolean isBaseEmbedMode() {
        return mEmbedMode == 0;
    }

    /**
     * Reads sSp, which only initCore and legacyStart assign after their context checks, so one of
     * them must have got that far first.
     */
    public boolean isDomainEmpty() {
        String curDomain = sSp.getString("domain", "");
        return TextUtils.isEmpty(curDomain);
    }

    public boolean isPlayerSDKMode() {
        return mEmbedMode == 1;
    }

    public boolean isPreRollSyncResultEnabled() {
        return mAdConfigGetter != null && mAdConfigGetter.isPreRollSyncResultEnabled();
    }

    public boolean isStart() {
        // True after either bring-up path has completed.
        return mIsStart || isCoreInitialized;
    }

    public boolean isTriedStared() {
        return triedStart;
    }

    /**
     * Bring-up sequence used when split initialization is disabled. It follows the same steps and
     * chid/domain rules as initCore, but has no callback, starts the mosaic so preload right after
     * the context is stored, waits for it at the end, and records completion in mIsStart instead
     * of isCoreInitialized.
     */
    public synchronized boolean legacyStart(Context context, String chid) {
        AdLogger.debug(TAG, "ad manager legacyStart:chid[" + chid + "]domain[" + AdCoreSetting.CLIENT_DOMAIN
                + "]triedStart[" + triedStart + "]isStart[" + mIsStart + "]");
        if (AdLogger.isTestMode()) {
            AdLogger.statckTrace("");
        }
        // Marked before any check, so isTriedStared reports the attempt even when this call
        // returns false.
        triedStart = true;
        if (!mIsStart) {
            if (context == null) {
                return false;
            }

            // 点聚组件 - 配置
            ViewIdManager.setViewIdGenerator(new ViewIdManager.ViewIdGenerator() {
                @Override
                public int generateViewId() {
                    return ViewUtils.generateViewId();
                }
            });

            // 0.1变量赋值
            sContext = context.getApplicationContext();
            AdCoreUtils.CONTEXT = sContext;
            // 拆分优化 - 预加载mosaic动态so
            long loadSoTime = currentTimeMillis();
            // Loading starts early so it overlaps the subsystem setup below; waitLoadSo at the end
            // gives it whatever remains of 500 ms.
            CountDownLatch loadSoLatch = DynamicAdManager.getInstance().loadMosaicSo();
            TadStoreManager.getInstance().init(sContext);
            // 广告业务日志框架
            AdBusinessLogger.init();
            // 上传器初始化
            LogUploadManager2.getInstance().init(sContext);
            // 0.2 初始化广告SDK
            LNManager.init(sContext);
            if (TadStoreManager.getInstance().isFileOpen()) {
                LogUploadManager2.getInstance().createWriter();
            }
            TadUtil.initParams(context);
            AdCoreUtils.initParams(context);
            sSp = sContext.getSharedPreferences("com.tencent.ads.main.appadconfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = null;
            String orginChid = sSp.getString("chid", "");
            if (TextUtils.isEmpty(chid)) {
                chid = orginChid;
            } else {
                if (!chid.equals(orginChid)) {
                    AdLogger.debug(TAG, "update chid: " + chid);
                    editor = sSp.edit();
                    editor.putString("chid", chid);
                }
            }

            // As in initCore, an empty chid returns false with mIsStart still false, so a later
            // call repeats every step above.
            if (TextUtils.isEmpty(chid)) {
                AdLogger.debug(TAG, "empty chid");
                AdCoreSetting.CLIENT_DOMAIN = AdCoreSetting.DEFAULT_DOMAIN;
                return false;
            } else {
                AdCoreSetting.initAdSetting(chid);
                AdLogger.debug(TAG, "set chid: " + chid);
            }

            if (AdCoreSetting.getApp() == AdCoreSetting.APP.TV) {
                String curDomain = sSp.getString("domain", "");
                if (TextUtils.isEmpty(AdCoreSetting.CLIENT_DOMAIN)) {
                    if (!TextUtils.isEmpty(curDomain)) {
                        AdCoreSetting.CLIENT_DOMAIN = curDomain;
                        AdLogger.debug(TAG, "set domain: " + curDomain);
                    } else {
                        AdCoreSetting.CLIENT_DOMAIN = AdCoreSetting.DEFAULT_DOMAIN;
                        AdLogger.debug(TAG, "empty domain:" + AdCoreSetting.DEFAULT_DOMAIN);
                    }
                } else {
                    if (!AdCoreSetting.CLIENT_DOMAIN.equals(curDomain)) {
                        if (editor == null) {
                            editor = sSp.edit();
                        }
                        editor.putString("domain", AdCoreSetting.CLIENT_DOMAIN);
                        AdLogger.debug(TAG, "update domain:" + AdCoreSetting.CLIENT_DOMAIN);
                    }
                }
            }

            if (editor != null) {
                editor.apply();
            }

            initAdUtil();

            AdConfig2.getInstance().init();
            if (null != sMAdUtil) {
                sMAdUtil.startTadManager();

                if (AdLogger.isDevMode()) {
                    sMAdUtil.addReportItem(0, 908);
                } else if (AdLogger.isTestMode()) {
                    sMAdUtil.addReportItem(0, 906);
                }
            }

            // Worker-thread tasks are queued before the wait so they can run while this thread
            // blocks.
            legacyConfigAsyncInitTasks();

            waitLoadSo(loadSoTime, loadSoLatch);

            AdLogger.debug(TAG, "ad manager start succefully");
            mIsStart = true;
        }
        return true;
    }

    /**
     * 处理key事件
     *
     * @param event KeyEvent
     * @return 若处理，return true；
     */
    public boolean onKeyEvent(KeyEvent event) {
        List<IExtensionAd> extensionAds;
        // Copies the list under the lock and dispatches outside it, so an extension ad may add or
        // remove ads from its handler without changing the list being iterated.
        synchronized (this) {
            extensionAds = Utils.isEmpty(mExtensionAds) ? null : new ArrayList<>(mExtensionAds);
        }
        if (null != extensionAds) {
            for (IExtensionAd extensionAd : extensionAds) {
                // The first ad that returns true consumes the event; ads after it are not called,
                // and mNoNeedDisPatchEvent keeps its value.
                if (null != extensionAd && extensionAd.onKeyEvent(event)) {
                    return true;
                }
            }
        }
        // Cleared only when no extension ad handled the event.
        mNoNeedDisPatchEvent = null;
        return false;
    }

    public void removeCurrentGoOnQRConfig() {
        mCurrentGoOnQRConfig = null;
    }

    public synchronized void removeExtensionAd(IExtensionAd extensionAd) {
        if (null != mExtensionAds) {
            // List.remove(Object) drops only the first equal entry, so an ad added twice stays
            // registered once.
            mExtensionAds.remove(extensionAd);
        }
    }

    public void setCurrentGoOnQRConfig(AdTickerInfo.AdQRConfig currentGoOnQRConfig) {
        mCurrentGoOnQRConfig = currentGoOnQRConfig;
    }

    public void setDomain(String domain) {
        // Empty or null domains are ignored, which keeps the current domain and default URL.
        if (!TextUtils.isEmpty(domain)) {
            AdLogger.debug(TAG, "ad manager setdomain:" + domain);
            AdCoreSetting.CLIENT_DOMAIN = domain;
            // 更新默认URL
            AdCoreUtils.updateDefaultUrl();
        }
    }

    public void setNoNeedDisPatchEvent(KeyEvent noNeedDisPatchEvent) {
        mNoNeedDisPatchEvent = noNeedDisPatchEvent;
    }

    public void setUrlConverter(IUrlConverter iUrlConverter) {
        this.mUrlConverter = iUrlConverter;
    }

    /**
     * 变化点：采用是否开启拆分打点，进行区分具体逻辑
     */
    public synchronized boolean start(Context context, String chid) {
        // 拆分初始化打点开启，走新的初始化流程
        if (!SplashHighSpeedFileUtils.isDisableSplitInitial()) {
            // Split path: base mode (embed mode 0) preloads the mosaic so and waits for it, and
            // any other mode goes through initPlayerSDKEmbedMode.
            if (isBaseEmbedMode()) {
                return initBaseEmbedMode(context, chid);
            } else {
                return initPlayerSDKEmbedMode(context, chid);
            }
        } else {
            // Split initialization disabled: the older single-method sequence.
            return legacyStart(context, chid);
        }
    }

    /**
     * Waits on the so-load latch for whatever remains of a 500 ms budget counted from loadSoTime,
     * then reports the measured times. Example: loadSoTime 120 ms before endTime gives duration
     * 120 and a wait of up to 380 ms; if the latch reaches zero after 50 ms, await returns true
     * and countDownDuration is 50. With a duration of 500 or more, or a null latch, nothing waits
     * and the report carries 0 and false.
     */
    public void waitLoadSo(long loadSoTime, CountDownLatch loadSoLatch) {
        long endTime = currentTimeMillis();
        long duration = endTime - loadSoTime;

        boolean appearFail = false;
        long countDownDuration = 0;
        long customValue = 500 - duration;
        if (customValue > 0) {
            try {
                if (loadSoLatch != null) {
                    appearFail = loadSoLatch.await(customValue, TimeUnit.MILLISECONDS);
                }
                if (appearFail) {
                    countDownDuration = currentTimeMillis() - endTime;
                }
            } catch (Throwable e) {
                AdLogger.error(TAG, "star countDownLatch", e);
            }
        }

        // Reported in every case, including a timeout or an interrupted wait, with the duration,
        // the measured latch wait and the await result.
        ReporterFactory.scheduleCookieInit().fillDp3(
                10013,
                TadUtil.stringArray("duration", "custom", "customType"),
                TadUtil.stringArray(duration, countDownDuration, appearFail));
    }

    public String getSdkVersion() {
        return "250926";
    }

    /**
     * Preferences holding the last chid and, for TV apps, the domain; null until initCore or
     * legacyStart gets past its context check.
     */
    private static SharedPreferences sSp;
    private List<IExtensionAd> mExtensionAds;
    /**
     * Key event stored by setNoNeedDisPatchEvent; onKeyEvent resets it to null whenever no
     * extension ad consumes an event.
     */
    private KeyEvent mNoNeedDisPatchEvent;
    /**
     * Read, set and cleared only through the three GoOnQRConfig accessors, none of which take a
     * lock.
     */
    private AdTickerInfo.AdQRConfig mCurrentGoOnQRConfig;
    private static String TAG = "AdManager";
}
