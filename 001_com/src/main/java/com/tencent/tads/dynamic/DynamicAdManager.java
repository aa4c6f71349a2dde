/*
 * Sets up a JavaScript-driven dynamic ad engine and its QuickJS native library once per process,
 * through a lazily created singleton. configMosaic is gated by the dynamic-enabled flag and a
 * double-checked mInited flag. It pushes logging, global and extra parameters, device info, a
 * connection factory, service URLs and thread pools into the engine configuration. It then queues
 * preloading and a background scan of locally present templates, whose comma-joined ids
 * getCacheTemplateIds later returns. loadMosaicSo loads the native library on a worker thread and
 * returns a latch that opens on success or failure, reporting timing; one failure code retries
 * through loadOnlineSo, and both set mQuickJsSoLoaded on success.
 */
package com.tencent.tads.dynamic;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.network.NetworkClientManager;

import com.tencent.adcore.network.http.HttpsDomainConfig;
import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.utility.FastQueryManager;
import com.tencent.ams.dsdk.cache.TemplateConfigCache;
import com.tencent.ams.dsdk.core.DKConfiguration;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.core.mosaic.DKMosaicDownloadManagerImpl;
import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine;
import com.tencent.ams.dsdk.data.TemplateInfo;
import com.tencent.ams.dsdk.fodder.TemplateManager;
import com.tencent.ams.mosaic.MosaicConfig;
import com.tencent.ams.mosaic.load.QuickJSSoConfig;
import com.tencent.ams.mosaic.load.QuickJSSoItem;
import com.tencent.ams.mosaic.load.QuickJSSoLoader;
import com.tencent.qmethod.pandoraex.monitor.NetHttpMonitor;
import com.tencent.tads.dynamic.utils.DynamicLog;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.reward.followheart.QAdFollowHeartManager;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.utility.TadDebugUtil;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.utility.ViewIdManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 动态化AdManager
 */
public class DynamicAdManager {

    /**
     * 动态化视图创建监听类
     */
    public interface DynamicAdCreateListener {

        void onDynamicViewCreateSuccess(View dynamicAdView);

        void onDynamicViewCreateFailed(int errorCode);

    }

    /**
     * JS引擎视图的ViewId
     */
    public static final int VIEW_JSENGINE_ID = ViewIdManager.nextViewId();

    /**
     * Guarded by the synchronized configLog, so the log adapter is installed only once even when
     * configMosaic and loadMosaicSo both call it.
     */
    private boolean mLogInited;
    private boolean mDebug = false;
    /**
     * Read once when the singleton is built, so later changes in AdServiceConfig do not affect it;
     * the private enableDynamic uses it alone, without the force-native debug switch that
     * isEnableDynamic adds.
     */
    private boolean mEnableDynamic = AdServiceConfig.getInstance().isDynamicEnabled();

    /**
     * Stays null until the low-priority task queued by configMosaic finishes; after that it holds
     * comma-joined template ids, or an empty string when none are on disk.
     */
    private String mCacheTemplateIds;

    /**
     * Volatile so that the unlocked first check in configMosaic sees the true value written inside
     * the synchronized block.
     */
    private volatile boolean mInited;
    /**
     * Set to true by the success callbacks of loadMosaicSo and loadOnlineSo; nothing in this class
     * resets it to false.
     */
    public boolean mQuickJsSoLoaded;

    /**
     * Holder idiom: class initialization creates the single instance on the first getInstance
     * call, with no explicit locking.
     */
    private static class DynamicAdManagerHolder {

        public static final DynamicAdManager sInstance = new DynamicAdManager();

    }

    /**
     * Clock used for the load-cost figures measured in loadMosaicSo.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * One DynamicLog instance is shared by DKConfiguration and MosaicConfig, so both engines log
     * through the same adapter.
     */
    private synchronized void configLog() {
        if (mLogInited) {
            return;
        }
        DynamicLog log = new DynamicLog();
        DKConfiguration.setLogSupport(log);
        MosaicConfig.getInstance().setLogSupport(log);
        mLogInited = true;
    }

    // 为动态化SDK配置不同优先级任务的线程池
    private void configThreadPool() {
        // The dynamic SDK's own WorkThreadManager is given the host's immediate, high and low
        // priority executors, so SDK tasks of each priority run on the host's matching pool.
        com.tencent.ams.dsdk.utils.WorkThreadManager.getInstance()
                .setImmediateExecutor(WorkThreadManager.getInstance().getImmediateExecutor());
        com.tencent.ams.dsdk.utils.WorkThreadManager.getInstance()
                .setHighPriorityExecutor(WorkThreadManager.getInstance().getHighPriorityExecutor());
        com.tencent.ams.dsdk.utils.WorkThreadManager.getInstance()
                .setLowPriorityExecutor(WorkThreadManager.getInstance().getLowPriorityExecutor());
    }

    private boolean enableDynamic() {
        return mEnableDynamic;
    }

    public static DynamicAdManager getInstance() {
        return DynamicAdManagerHolder.sInstance;
    }

    /**
     * Builds the QuickJS 1.1.2 download descriptor with one item per ABI. Each item holds a
     * download URL, a fixed hex digest string, the library base name and a trailing 0.
     */
    public static QuickJSSoConfig getQuickJSSoConfig() {
        QuickJSSoItem armarm64QuickJSSoItem = new QuickJSSoItem(
                "https://cdn.ads.example/resources/mosaic/quickjs-so/1.1.2/arm64-v8a/libquickjs-android.so",
                "2c0bb1422cbd73a4827e1096fc1443ae",
                "libquickjs-android", 0);
        QuickJSSoItem armeabiV7QuickJSSoItem = new QuickJSSoItem(
                "https://cdn.ads.example/resources/mosaic/quickjs-so/1.1.2/armeabi-v7a/libquickjs-android.so",
                "5000ae6fe389f8dbcbb44b7638b06036",
                "libquickjs-android", 0);
        QuickJSSoItem armeabiQuickJSSoItem = new QuickJSSoItem(
                "https://cdn.ads.example/resources/mosaic/quickjs-so/1.1.2/armeabi/libquickjs-android.so",
                "d61751163964398ab18cb778ee4f2f81",
                "libquickjs-android", 0);
        QuickJSSoItem x86_64QuickJSSoItem = new QuickJSSoItem(
                "https://cdn.ads.example/resources/mosaic/quickjs-so/1.1.2/x86_64/libquickjs-android.so",
                "284a78114f8592e7058c6e80240992f3",
                "libquickjs-android", 0);
        QuickJSSoItem x86QuickJSSoItem = new QuickJSSoItem(
                "https://cdn.ads.example/resources/mosaic/quickjs-so/1.1.2/x86/libquickjs-android.so",
                "b2808df37ab69e35ba806349c905e546",
                "libquickjs-android", 0);

        List<QuickJSSoItem> arm64_v8aItems = new ArrayList<>();
        List<QuickJSSoItem> armeaV7Items = new ArrayList<>();
        List<QuickJSSoItem> armeabiItems = new ArrayList<>();
        List<QuickJSSoItem> x86Items = new ArrayList<>();
        List<QuickJSSoItem> x86_64Items = new ArrayList<>();
        arm64_v8aItems.add(armarm64QuickJSSoItem);
        armeaV7Items.add(armeabiV7QuickJSSoItem);
        armeabiItems.add(armeabiQuickJSSoItem);
        x86Items.add(x86QuickJSSoItem);
        x86_64Items.add(x86_64QuickJSSoItem);

        // Lists are passed in the order arm64-v8a, armeabi-v7a, armeabi, x86, x86_64; x86 comes
        // before x86_64 here even though the items were built in the opposite order.
        return new QuickJSSoConfig("1.1.2", arm64_v8aItems, armeaV7Items, armeabiItems, x86Items, x86_64Items);
    }

    /**
     * Does nothing when dynamic is disabled or already initialized. The unlocked mInited check
     * skips locking after setup, and the second check inside the lock stops two threads from both
     * configuring. mInited is set last, so if a step throws it stays false and a later call
     * restarts from the beginning.
     */
    public void configMosaic() {
        if (!enableDynamic()) {
            return;
        }
        if (mInited) {
            return;
        }
        synchronized (this) {
            if (mInited) {
                return;
            }
            configLog();
            Map<String, String> globalParam = new HashMap<>();
            // Global params carry "9" in player SDK mode and "7" otherwise, while ext params below
            // carry AdCoreSetting.getChid(), so the two chid values can differ.
            globalParam.put("chid", AdManager.getInstance().isPlayerSDKMode() ? "9" : String.valueOf(7));
            globalParam.put("appVersion", DeviceInfoUtil.getAppVersionName());
            globalParam.put("ad_sdk_version", AdManager.getInstance().getSdkVersion());
            // The same isDebug value also decides below whether test or release service URLs are
            // used.
            DKEngine.setDebug(isDebug());
            DKEngine.setGlobalParams(AdCoreUtils.CONTEXT, globalParam);
            Map<String, String> extParam = new HashMap<>();
            extParam.put("chid", AdCoreSetting.getChid());
            extParam.put("embed_mode", String.valueOf(AdManager.getInstance().getEmbedMode()));
            DKEngine.setExtParams(extParam);

            DKConfiguration.setPlatform("ATV");
            MosaicConfig.getInstance().setGlobalInfo((Map)FastQueryManager.getGlobalInfo());
            // callSizeChanged回调是否在主线程执行
            MosaicConfig.getInstance().setCallSizeChangedOnUIThread(true);
            MosaicConfig.getInstance().setNativeBridgeCallbackOnCurrentThread(true);
            MosaicConfig.getInstance().setIgnoreImageLoaderLog(true);
            boolean enableAnimationGroupRepeatForever = AdServiceConfig.getInstance().isAnimationGroupRepeatForever();
            MosaicConfig.getInstance().setEnableAnimationGroupRepeatForever(enableAnimationGroupRepeatForever);
            DKConfiguration.setIgnoreImageLoaderLog(true);
            DKConfiguration.setFixDefaultVideoViewPlayCompleted(AdServiceConfig.getInstance().isDefaultVideoViewPlayCompleted());
            MosaicConfig.getInstance().setOptCreateBitmapInOnDraw(AdServiceConfig.getInstance().isOptCreateBitmapInOnDraw());
            MosaicConfig.getInstance().addFrequentFunctionName("updatePosition");
            // When QuickJS download is enabled, this installs a download manager and the
            // hand-built per-ABI config, then starts loading. These callbacks only log and, unlike
            // those in loadMosaicSo, do not set mQuickJsSoLoaded.
            if (AdServiceConfig.getInstance().isQuickJsDownloadEnabled()) {
                MosaicConfig.getInstance().setDownloadManager(new DKMosaicDownloadManagerImpl(AdCoreUtils.CONTEXT));
                QuickJSSoLoader.getInstance().setQuickJSSoConfig(DynamicAdManager.getQuickJSSoConfig());
                QuickJSSoLoader.getInstance().loadSo(AdCoreUtils.CONTEXT, new QuickJSSoLoader.SoLoadListener() {
                    @Override
                    public void onSoLoadStart() {
                        // no-op
                    }

                    @Override
                    public void onSoLoadFailed(int failCode) {
                        AdLogger.error("DynamicAdManager", "QuickJS so load failed, failCode: " + failCode);
                    }

                    @Override
                    public void onSoLoadSuccess(int loadSoState) {
                        AdLogger.info("DynamicAdManager", "QuickJS so load success, loadSoState: " + loadSoState);
                    }
                });
            }

            // Only the guid is supplied; getAlsara36, getTaid and getOaid all return null.
            DKEngine.setDeviceInfoGetter(new DKEngine.DeviceInfoGetter() {
                @Override
                public String getGuid() {
                    return AdCoreEnvironment.getInstance().getGuid();
                }

                @Override
                public String getAlsara36() {
                    return null;
                }

                @Override
                public String getTaid() {
                    return null;
                }

                @Override
                public String getOaid() {
                    return null;
                }
            });
            // The three URLs stay null unless debug is on or CLIENT_DOMAIN is non-empty; null ones
            // are skipped when configuring below, so those engine settings are left untouched.
            String templateServiceUrl = null;
            String bundleConfigUrl = null;
            String soConfigUrl = null;
            // One builder yields the base URL, and appending /module_list gives the bundle URL;
            // the so URL appends /lib_list to the base, not to the bundle URL. For example, base B
            // gives B/module_list and B/lib_list.
            if (isDebug()) {
                StringBuilder builder = new StringBuilder();
                builder.append("http");
                builder.append("://");
                builder.append("test.ads.example/style_factory");
                templateServiceUrl = builder.toString();
                builder.append("/module_list");
                bundleConfigUrl = builder.toString();
                soConfigUrl = templateServiceUrl + "/lib_list";
            } else {
                // In release, all three URLs share a host built from the HTTPS suffix and
                // CLIENT_DOMAIN, and differ only in their path.
                String clientDomain = AdCoreSetting.CLIENT_DOMAIN;
                if (!TextUtils.isEmpty(clientDomain)) {
                    String httpsSuffixC = HttpsDomainConfig.getInstance().getSuffixC();
                    templateServiceUrl = "https://xsgdt" + httpsSuffixC + ".play." + clientDomain + "/style_factory";
                    bundleConfigUrl = "https://xsgdt" + httpsSuffixC + ".play." + clientDomain + "/style_factory/module_list";
                    soConfigUrl = "https://xsgdt" + httpsSuffixC + ".play." + clientDomain + "/style_factory/lib_list";
                }
            }
            // Connection factory for the engine. It first asks NetworkClientManager and returns
            // that connection if it is non-null. If that call returns null or throws, it falls
            // back to NetHttpMonitor.openConnection. Only on this fallback, and only for HTTPS
            // with the TTrustByHostApp feature enabled, the host's SSL socket factory and hostname
            // verifier are applied, each skipped when null. Any exception, such as a malformed
            // URL, is logged and the current value, possibly null, is returned.
            DKConfiguration.setConnectionCreator(urlString -> {

                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL(urlString);
                    try {
                        urlConnection = NetworkClientManager.getInstance().openConnection(url);
                        if (urlConnection != null) {
                            return urlConnection;
                        }
                    } catch (Throwable tr) {
                        AdLogger.error("DynamicAdManager", "networkClientManager createHttpUrlConnect error.", tr);
                    }
                    urlConnection = (HttpURLConnection) NetHttpMonitor.openConnection(url);
                    if (urlConnection instanceof HttpsURLConnection) {
                        if (AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TTrustByHostApp)) {
                            SSLSocketFactory sslSocketFactory =
                                    AppAdConfig.getInstance().getSSLSocketFactory();
                            if (sslSocketFactory != null) {
                                ((HttpsURLConnection)urlConnection).setSSLSocketFactory(sslSocketFactory);
                            }
                            HostnameVerifier hostnameVerifier =
                                    AppAdConfig.getInstance().getHostnameVerifier();
                            if (hostnameVerifier != null) {
                                ((HttpsURLConnection)urlConnection).setHostnameVerifier(hostnameVerifier);
                            }
                        }
                    }
                } catch (Exception e) {
                    AdLogger.error("DynamicAdManager", "getURLConnection", e);
                }
                return urlConnection;
            });
            if (!TextUtils.isEmpty(templateServiceUrl)) {
                DKConfiguration.setTemplateServiceConfigUrl(templateServiceUrl);
            }
            if (!TextUtils.isEmpty(bundleConfigUrl)) {
                DKConfiguration.setBundleConfigUrl(bundleConfigUrl);
            }

            if (!TextUtils.isEmpty(soConfigUrl)) {
                DKConfiguration.setSoConfigServiceUrl(soConfigUrl);
            }
            configThreadPool();
            WorkThreadManager.getInstance().getImmediateExecutor().execute(DKEngine::preloadFrontEndSrc);
            if (AdManager.getInstance().isBaseEmbedMode()) {
                QAdFollowHeartManager.INSTANCE.sendPermissionRequest(1);
            }
            // The template scan runs at low priority off the calling thread, so
            // getCacheTemplateIds returns null until it completes.
            WorkThreadManager.getInstance().getLowPriorityExecutor().execute(() -> {
                mCacheTemplateIds = getTemplateIds();
                AdLogger.info("DynamicAdManager", "getTemplateIds: " + mCacheTemplateIds);
            });
            // Set once every configuration call has been issued; the tasks queued above may still
            // be running at this point.
            mInited = true;
        }
    }

    public String getCacheTemplateIds() {
        return mCacheTemplateIds;
    }

    /**
     * Joins the ids of cached templates whose local file exists, separated by commas with no
     * trailing comma. For example, ids A, B, C with only A and C on disk give "A,C". A null or
     * empty list gives "".
     */
    public String getTemplateIds() {
        List<TemplateInfo> templateInfoList = TemplateConfigCache.getInstance().getTemplateList();
        if (templateInfoList == null || templateInfoList.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirst = true;
        for (TemplateInfo info: templateInfoList) {
            String templateId = info.getTemplateId();
            File templateFile = TemplateManager.getInstance().getTemplateFileWithoutLastModifiedUpdated(templateId);
            if (templateFile != null && templateFile.exists()) {
                // isFirst flips only when an id is actually appended, so templates skipped at the
                // start do not produce a leading comma.
                if (!isFirst) {
                    stringBuilder.append(",");
                }
                isFirst = false;
                stringBuilder.append(templateId);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Either the setDebug flag or the debug-utility switch turns debug on. configMosaic reads it
     * only during its single setup, so enabling it later does not change URLs already configured.
     */
    public boolean isDebug() {
        return mDebug || TadDebugUtil.isDynamicViewDebug();
    }

    /**
     * The public check also honours the force-native debug switch, whereas the private
     * enableDynamic used by configMosaic and loadMosaicSo does not.
     */
    public boolean isEnableDynamic() {
        return mEnableDynamic && !TadDebugUtil.isForceUseNativeView();
    }

    public boolean isQuickJsSoLoaded() {
        return mQuickJsSoLoaded;
    }

    /**
     * Returns at once; callers may await the latch. The latch counts down once: immediately when
     * dynamic is disabled, otherwise in whichever load callback fires, so a caller awaiting
     * without a timeout relies on the loader calling one of them.
     */
    public CountDownLatch loadMosaicSo() {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AdTaskMgr.runOnWorkThread(() -> {
            if (!enableDynamic()) {
                countDownLatch.countDown();
                return;
            }
            configLog();
            // readConfigCost covers only setting the so config, while the reported cost runs from
            // this start to the callback. For example, a 5 ms config read and a load ending at 40
            // ms report cost 40 and readConfigCost 5.
            long startTime = DynamicAdManager.currentTimeMillis();
            // This path uses DKMosaicEngine's config, set on MosaicConfig, rather than the
            // hand-built getQuickJSSoConfig that configMosaic gives to QuickJSSoLoader.
            MosaicConfig.getInstance().setQuickJSSoConfig(DKMosaicEngine.getQuickJSSoConfig());
            long readConfigCost = DynamicAdManager.currentTimeMillis() - startTime;
            QuickJSSoLoader.getInstance().loadSo(AdCoreUtils.CONTEXT, true, new QuickJSSoLoader.SoLoadListener() {
                @Override
                public void onSoLoadStart() {
                    // no-op
                }

                @Override
                public void onSoLoadFailed(int failCode) {
                    // both onSoLoadSuccess and onSoLoadFailed trigger countDown method
                    countDownLatch.countDown();
                    // Counting down before reporting releases waiting threads without making them
                    // wait for the report.
                    reportSoLoadResult(false, DynamicAdManager.currentTimeMillis() - startTime, readConfigCost);
                    // Only failure code 7 leads to loadOnlineSo; any other code ends here. There
                    // is no retry loop, since loadOnlineSo ignores its own failure.
                    if (failCode == 7) {
                        loadOnlineSo();
                    }
                }

                @Override
                public void onSoLoadSuccess(int loadSoState) {
                    // The flag is set before countDown, so a thread woken by the latch already
                    // sees it true.
                    mQuickJsSoLoaded = true;
                    countDownLatch.countDown();
                    reportSoLoadResult(true, DynamicAdManager.currentTimeMillis() - startTime, readConfigCost);
                }
            });
        }, WorkThreadManager.getInstance().getImmediateExecutor());
        return countDownLatch;
    }

    /**
     * Uses the two-argument loadSo with whatever config the loader currently holds. Only success
     * is handled, by setting the flag; there is no report and no latch.
     */
    public void loadOnlineSo() {
        QuickJSSoLoader.getInstance().loadSo(AdCoreUtils.CONTEXT, new QuickJSSoLoader.SoLoadListener() {
            @Override
            public void onSoLoadStart() {
                // no-op
            }

            @Override
            public void onSoLoadFailed(int failCode) {
                // no-op
            }

            @Override
            public void onSoLoadSuccess(int loadSoState) {
                mQuickJsSoLoaded = true;
            }
        });
   }

    /**
     * Sends event 10014 with parallel key and value arrays: customType gets the success flag,
     * duration the total cost and custom the config-read cost.
     */
    public void reportSoLoadResult(boolean isSuccess, long cost, long readConfigCost) {
        ReporterFactory.scheduleCookieInit().fillDp3(10014, TadUtil.stringArray(
                "customType", "duration", "custom"), TadUtil.stringArray(isSuccess, cost, readConfigCost));
    }

    /**
     * Affects only later isDebug calls; a configMosaic that has already run keeps its debug
     * setting and URLs.
     */
    public void setDebug(boolean enableDebug) {
        mDebug = enableDebug;
    }
}
