/*
 * Implements the SDK init bridge as one lazily created shared instance: initSdk runs a single
 * ordered setup pass (app key and licence, host config, cached config, module-update logging,
 * download-proxy hooks, reporting, ad and player config fetch, CKey, player core update check) and
 * logs the elapsed time of each step. Most other methods forward settings to static holders such
 * as TencentVideo, QLogUtil, the download proxy and Volley. State shared across calls lives in
 * static fields: the host config and its set-once flag, the server-time timer and the log report
 * listener. getPlayerCoreType feeds getPlayerCoreVersion and the background core update check.
 */
package com.tencent.qqlive.mediaplayer.wrapper;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.apiinner.DownloadProxyConfig;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.utils.Utils;
import com.tencent.moduleupdate.IModuleUpdateLog;
import com.tencent.moduleupdate.ModuleUpdateLog;
import com.tencent.moduleupdate.UpdateLibHelper;
import com.tencent.qqlive.ck.CKeyFacade;
import com.tencent.qqlive.mediaplayer.api.TVK_ISDKInitBridge;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.auth.AppKeyManager;
import com.tencent.qqlive.mediaplayer.config.ConfigStorage;
import com.tencent.qqlive.mediaplayer.config.ConfigUrl;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.http.volley.toolbox.Volley;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.logic.PlayerUtils;
import com.tencent.qqlive.mediaplayer.player.self.HWUtils;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNativeWrapper;
import com.tencent.qqlive.mediaplayer.qqvideoproxy.api.VideoProxyFactory;
import com.tencent.qqlive.mediaplayer.report.ReportOptions;
import com.tencent.qqlive.mediaplayer.uicontroller.api.UIFactoryCreate;
import com.tencent.qqlive.mediaplayer.utils.FileSystem;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory;
import com.tencent.qqlive.mediaplayer.vodcgi.ServerTimeProcessor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SDK全局配置管理类
 *
 */
public class SDKMgrWrapper implements TVK_ISDKInitBridge {

    /**
     * Created on first use by getSdkMgrWarpperInstance and kept for the life of the process.
     */
    private static SDKMgrWrapper sdkMgrWrapper = null;
    private static String FILE_NAME = "TVK_SDKMgr.java";
    private static String TAG = "MediaPlayerMgr";

    /**
     * Set to true before the first setup step runs, so any later initSdk call returns at once,
     * even if an earlier call threw partway through.
     */
    private boolean isInit = false;
    /**
     * Static, so the first host config given, by the app or by the licence inside initSdk, is the
     * one kept for the process.
     */
    private static boolean isHostSet = false;
    /**
     * Replaced each time getAdAndSDKConfig runs, and the previous timer is cancelled first so only
     * one server-time task repeats.
     */
    private static Timer mGetRandkeyTimer = null;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, so the server-time task repeats every 30 minutes.
     */
    private static final int mTimerInter = 30 * 60 * 1000;
    public static boolean isDebug = false;
    //自定义日志上报回调
    private static TVK_SDKMgr.OnLogReportListener mOnLogReportListener = null;

    /**
     * The class lock makes concurrent first calls see one instance instead of each creating its
     * own.
     */
    public static synchronized SDKMgrWrapper getSdkMgrWarpperInstance() {
        if (sdkMgrWrapper == null) {
            sdkMgrWrapper = new SDKMgrWrapper();
        }
        return sdkMgrWrapper;
    }

    private SDKMgrWrapper() {
    }

    @Override
    public synchronized void initSdk(final Context context, final String strAppId,
                                     final String strAppKey) {
        // Steps run in a fixed order; after each one curTime is reset, so each log line shows the
        // time of that step alone.
        if (!isInit) {
            long startTime = System.currentTimeMillis();
            long curTime = startTime;
            isInit = true;
            // Must come before getLicence below, because the licence string is read from
            // AppKeyManager.
            AppKeyManager.init(context, strAppId);

            TencentVideo.init(context, strAppKey);

            //licence
            if (!AppKeyManager.getLicence().equals("")) {
                // An empty licence is skipped; licence_host_config is checked next, and when
                // non-empty it goes through setHostConfigBeforeInitSDK, which ignores it if the
                // app already set a host config.
                ConfigUrl.parseLicenceConfig(AppKeyManager.getLicence());
            }
            if (!ConfigUrl.licence_host_config.equals("")) {
                QLogUtil.printTag("SDKMgr", 0,
                        40, TAG, "initSdk licence_host_config: "
                                + ConfigUrl.licence_host_config);
                setHostConfigBeforeInitSDK(ConfigUrl.licence_host_config);
            }

            // Only schedules loading of the cached config on the thread pool, so this step returns
            // without waiting for that load.
            initConfig(context);
            QLogUtil.printTag("SDKMgr", 0,
                    40, TAG, "Init SDK, 1 auth, times: "
                            + (System.currentTimeMillis() - curTime));
            curTime = System.currentTimeMillis();

            // Maps Android log priorities to QLogUtil levels: VERBOSE to 60, DEBUG to 50, INFO to
            // 40, WARN to 20, ERROR to 10; any other value passes through unchanged, so Log.WARN
            // (5) is logged at level 20.
            ModuleUpdateLog.setUtils(new IModuleUpdateLog() {

                @Override
                public void printLog(String arg0, int arg1, int logLevel, String arg3, String arg4) {
                    switch (logLevel) {
                        case android.util.Log.VERBOSE:
                            logLevel = 60;
                            break;
                        case android.util.Log.DEBUG:
                            logLevel = 50;
                            break;
                        case android.util.Log.INFO:
                            logLevel = 40;
                            break;
                        case android.util.Log.WARN:
                            logLevel = 20;
                            break;
                        case android.util.Log.ERROR:
                            logLevel = 10;
                            break;
                    }
                    QLogUtil.printTag(arg0, arg1, logLevel, arg3, arg4);
                }
            });
            UpdateLibHelper.initUpdateLib(context);
            QLogUtil.printTag("SDKMgr", 0,
                    40, TAG, "Init SDK, 2 update, times: "
                            + (System.currentTimeMillis() - curTime));
            curTime = System.currentTimeMillis();

            // Only when is_shouq is on. Of the proxy callbacks, only javaUtilLog does anything,
            // logging at level 40 under FILE_NAME; the report and download callbacks are empty.
            // Any exception is logged and init goes on.
            if (MediaPlayerConfigBak.PlayerConfig.is_shouq.getValue()) {
                try
                {
                    VideoProxyFactory.createVideoProxy().setUtilsObject(new com.tencent.qqvideo.proxy.uniform.api.IUtils() {

                        @Override
                        public void kvReport(String... arg0) {
                        }

                        @Override
                        public void javaUtilLog(int arg0, String arg1, String arg2) {
                            QLogUtil.printTag(FILE_NAME, 0,
                                    40, arg1, arg2);
                        }

                        @Override
                        public void httpproxyReport(String... arg0) {

                        }

                        @Override
                        public void idKeyReport(String arg0, String arg1, String arg2) {

                        }

                        @Override
                        public void downloadCallBack(String arg0) {

                        }
                    });
                } catch (Exception e) {
                    QLogUtil.printTag(FILE_NAME, 0,
                            40, TAG, e.toString());
                }
            }

            // Hands the download proxy the same level mapping as above, plus getters that read
            // config, strategy and TencentVideo values on each call instead of copying them now.
            com.tencent.httpproxy.api.IUtils httproxy = new com.tencent.httpproxy.api.IUtils() {

                @Override
                public void printLog(String arg0, int arg1, int logLevel, String arg3, String arg4) {
                    switch (logLevel) {
                        case android.util.Log.VERBOSE:
                            logLevel = 60;
                            break;
                        case android.util.Log.DEBUG:
                            logLevel = 50;
                            break;
                        case android.util.Log.INFO:
                            logLevel = 40;
                            break;
                        case android.util.Log.WARN:
                            logLevel = 20;
                            break;
                        case android.util.Log.ERROR:
                            logLevel = 10;
                            break;
                    }

                    QLogUtil.printTag(arg0, arg1, logLevel, arg3, arg4);
                }

                @Override
                public int getEncryptVer() {
                    return MediaPlayerConfigBak.PlayerConfig.encrypt_ver.getValue();
                }

                @Override
                public String getStaGuid() {
                    return TencentVideo.getStaGuid();
                }

                @Override
                public String getPlayerVersion() {
                    return PlayerStrategy.getPlayerVersion();
                }

                @Override
                public String getPlatfrom() {

                    return PlayerStrategy.getPlatform();
                }

                @Override
                public String getOnlineSdtfrom() {
                    return PlayerStrategy.getSdtfrom();
                }

                @Override
                public String getHostConfig() {
                    // Reads the static hostConfig, which is null until setHostConfigBeforeInitSDK
                    // has run once.
                    return SDKMgrWrapper.getHostConfig();
                }

                @Override
                public String getAppVer() {
                    return VcSystemInfo.getAppVersionName(context);
                }

                @Override
                public boolean isAuthorized() {
                    return SDKMgrWrapper.isAuthorized_();
                }

                @Override
                public int getDownloadType() {
                    return PlayerStrategy.getDownloadType(null);
                }

                @Override
                public int getOTTFlag() {
                    return TencentVideo.getOttFlag();
                }
            };

            // The proxy is initialized here only when it is not used through the service, but
            // Utils gets the callbacks in both cases.
            if (!FactoryManager.getIsUseService()) {
                TencentDownloadProxy.init(context, strAppKey, httproxy, null);
            }
            Utils.setUtils(httproxy);
            QLogUtil.printTag("SDKMgr", 0,
                    40, TAG, "Init SDK, 4 download, times: "
                            + (System.currentTimeMillis() - curTime));
            curTime = System.currentTimeMillis();

            ReportOptions.init(context);
            QLogUtil.printTag("SDKMgr", 0,
                    40, TAG, "Init SDK, 5 static, times: "
                            + (System.currentTimeMillis() - curTime));
            curTime = System.currentTimeMillis();

            //获取广告和SDK的配置信息
            getAdAndSDKConfig();
            QLogUtil.printTag("SDKMgr", 0,
                    40, TAG, "Init SDK, 6 get config, times: "
                            + (System.currentTimeMillis() - curTime));
            curTime = System.currentTimeMillis();
            // Uses the GUID held by TencentVideo, so a GUID set by initSdkWithGuid or setGuid
            // before this point is the one passed here.
            CKeyFacade.instance().init(context, TencentVideo.getStaGuid());
            QLogUtil.printTag("SDKMgr", 0,
                    40, TAG, "Init SDK, 7 ckey, times: "
                            + (System.currentTimeMillis() - curTime));
            curTime = System.currentTimeMillis();
            // Runs on the thread pool, so the total time logged next does not include the update
            // check itself.
            checkPlayersoUpdate();
            QLogUtil.printTag("SDKMgr", 0,
                    40, TAG, "Init SDK, 8 check full so update, times: "
                            + (System.currentTimeMillis() - curTime));
            QLogUtil.printTag("SDKMgr", 0,
                    40, TAG, "Init SDK all times: "
                            + (System.currentTimeMillis() - startTime));


            // TV builds only: the use_proxy flag is passed to the play manager as the string "1"
            // or "0" under enable_p2pproxy.
            if (PlayerStrategy.IS_TV) {
                Map<String, Object> extraMap = new HashMap<String, Object>();
                boolean value = MediaPlayerConfigBak.PlayerConfig.use_proxy.getValue();
                extraMap.put("enable_p2pproxy", "" + (value == false ? 0 : 1));
                FactoryManager.getPlayManager().setUserData(extraMap);
            }

            // 异步预加载硬解黑名单
            if (PlayerStrategy.IS_TV) {
                HWUtils.initHWCodecSurportListAsync();
            }
        }
    }


    /**
     * The GUID is stored before initSdk so the CKey step sees it; if the SDK is already
     * initialized, only the GUID changes.
     */
    @Override
    public synchronized void initSdkWithGuid(final Context context, final String strAppId,
                                             final String strAppKey, String strGuid) {
        TencentVideo.setStaGuid(strGuid,true);
        initSdk(context, strAppId, strAppKey);
    }


    @Override
    public void setOnLogListener(TVK_SDKMgr.OnLogListener onLogListener)
    {
        QLogUtil.setOnLogLisener(onLogListener);
    }


    /**
     * Only clears the log listener; isInit stays true, so a later initSdk call does no setup.
     */
    public synchronized void unInitSdk() {
        QLogUtil.setOnLogLisener(null);
    }


    /**
     * Same result as the static isAuthorized_, which the proxy callbacks use because they hold no
     * instance.
     */
    @Override
    public boolean isAuthorized() {
        return AppKeyManager.isValid();
    }


    @Override
    public String getSdkVersion() {
        return PlayerStrategy.getPlayerVersion();
    }


    /**
     * 0: 未知, 1: 硬解(无ffmpeg), 2: min版本, 3: full版本
     */
    @Override
    public int getPlayerCoreType() {
        // An empty FFmpeg version gives 1. Otherwise "min" is checked before "full", so a version
        // containing both gives 2; one containing only "full" gives 3; one containing neither
        // gives 0.
        int nPlayerCoreType = 0;

        String strVersion = PlayerNativeWrapper.getFFmpegVersion();
        if (TextUtils.isEmpty(strVersion)) {
            nPlayerCoreType = 1;
        } else {
            if (strVersion.contains("min")) {
                nPlayerCoreType = 2;
            } else if (strVersion.contains("full")) {
                nPlayerCoreType = 3;
            }
        }

        return nPlayerCoreType;

    }


    @Override
    public String getPlayerCoreVersion() {
        String strPlayerCoreVersion = "";
        if (getPlayerCoreType() == 1 || getPlayerCoreType() == 0) {
            String versionNum = "0.0.0.0";
            if (VcSystemInfo.getCpuArchitecture() == 1) {
                strPlayerCoreVersion = "V_X86" + versionNum;
            } else if (VcSystemInfo.getCpuArchitecture() == 2) {
                strPlayerCoreVersion = "V_MIPS" + versionNum;
            } else {
                strPlayerCoreVersion = "V" + versionNum;
            }
        } else {
            // Types 2 and 3 read the version from the native library, passing 0.
            strPlayerCoreVersion = PlayerNativeWrapper.getPlayerCoreVersion(0);
        }

        return strPlayerCoreVersion;
    }


    @Override
    public String getPlayerCoreModuleName() {
        // Architecture 1 gives x86 and 2 gives mips. Architecture 7 gives neon or 64 depending on
        // is_use_neonso_for_arch64. Architecture 6 and anything above 7 give neon. Every other
        // value, including 0 and 3 to 5, gives the C core; checkPlayersoUpdate uses the same
        // mapping.
        String strModuleName = "";
        if (VcSystemInfo.getCpuArchitecture() == 1) {
            strModuleName = "player_core_x86";
        } else if (VcSystemInfo.getCpuArchitecture() == 2) {
            strModuleName = "player_core_mips";
        } else if (VcSystemInfo.getCpuArchitecture() >= 6) {
            if (VcSystemInfo.getCpuArchitecture() == 7) {
                if (MediaPlayerConfigBak.PlayerConfig.is_use_neonso_for_arch64.getValue()) {
                    strModuleName = "player_core_neon";
                } else {
                    strModuleName = "player_core_64";
                }
            } else {
                strModuleName = "player_core_neon";
            }
        } else {
            strModuleName = "player_core_c";
        }

        return strModuleName;
    }


    @Override
    public String getPlatform() {
        return PlayerStrategy.getPlatform();
    }


    @Override
    public String getAdChid() {
        return PlayerStrategy.getAdChId();
    }

    /**
     * Written only on the first setHostConfigBeforeInitSDK call and read through getHostConfig by
     * the download proxy callbacks.
     */
    private static String hostConfig;


    /**
     * 设置切换配置项，只在第一次调用时生效
     *
     */
    @Override
    public void setHostConfigBeforeInitSDK(String hostString) {
        // Once any call has set the flag, later calls are ignored even when they pass a different
        // string. An empty string also uses up the single call.
        if (!isHostSet) {
            isHostSet = true;
            hostConfig = hostString;
            QLogUtil.printTag(FILE_NAME, 0,
                    40, TAG, "SDKMgrWrapper, setHostConfigBeforeInitSDK:"
                            + hostConfig);
            ConfigUrl.parseHostConfig(hostString);
        }
    }


    @Override
    public synchronized void setGuid(String strGuid) {
        TencentVideo.setStaGuid(strGuid,true);
    }


    /**
     * 初始化播放器本地配置
     *
     */
    private void initConfig(Context context) {
        // A null context does nothing. The try only covers scheduling the task; an exception
        // thrown inside run is not caught here.
        if (context != null) {
            try {
                //先从缓存初始化配置
                final Context appContext = context.getApplicationContext();

                ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {

                    @Override
                    public void run() {
                        String configContent = ConfigStorage.getPlayerConfig(appContext.getApplicationContext());
                        // When a cached config exists, the same content goes to the module updater
                        // and to both download proxy config setters; when none is stored, the
                        // values they already hold stay in place.
                        if (!TextUtils.isEmpty(configContent)) {
                            UpdateLibHelper.setServerConfig(configContent, appContext.getApplicationContext());
                            DownloadProxyConfig.getInstance().setUpdateServerConfig(configContent);
                            DownloadProxyConfig.getInstance().setServerConfig(configContent);
                        }
                    }
                });
            } catch (Throwable ex) {
                QLogUtil.printTag(FILE_NAME, 0,
                        10, TAG,
                        "initConfig()  setPlayerConfig" + ex.toString());
            }
        }
    }


    /**
     * The ad SDK is set up and its config fetched only when is_ad_on is set, but the player config
     * fetch always starts.
     */
    private static void getAdAndSDKConfig() {
        if (MediaPlayerConfigBak.PlayerConfig.is_ad_on.getValue()) {
            VideoAdFactory.initAdSdk();
            // 获取广告配置信息
            MediaPlayerConfigBak.asynGetAdConfig();
        }

        // 获取sdk配置信息
        MediaPlayerConfigBak.asynGetPlayerConfig();

        // Cancelling the old timer first keeps a repeated call from leaving two server-time tasks
        // running.
        if (mGetRandkeyTimer != null) {
            mGetRandkeyTimer.cancel();
            mGetRandkeyTimer = null;
        }
        mGetRandkeyTimer = new Timer();
        // Looper.prepare gives this timer thread a message queue once, so the run returns and the
        // timer can run it again. The first run starts at once, and the period is mTimerInter.
        mGetRandkeyTimer.schedule(new TimerTask() {
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                ServerTimeProcessor.getInstance().execute();
            }
        }, 0, mTimerInter);

    }


    /**
     * Works on the thread pool and only when is_need_fullversion_core is on and the loaded core is
     * the min build (type 2), so a full or hardware-only core is never checked here.
     */
    private void checkPlayersoUpdate() {
        ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                //开启检查升级开关的时候，才检查完整版的升级
                if (MediaPlayerConfigBak.PlayerConfig.is_need_fullversion_core.getValue()) {
                    if (getPlayerCoreType() == 2) {
                        QLogUtil.printTag(FILE_NAME, 0,
                                40, TAG, "checkPlayersoUpdate()  ");

                        // player_use_C_Version selects the C core for every architecture;
                        // otherwise the module name follows the same architecture mapping as
                        // getPlayerCoreModuleName, and the current core version is passed with it.
                        if (MediaPlayerConfigBak.PlayerConfig.player_use_C_Version.getValue()) {
                            UpdateLibHelper.checkModuleUpdate("player_core_c", getPlayerCoreVersion());
                        } else {
                            if (VcSystemInfo.getCpuArchitecture() == 1) {
                                UpdateLibHelper.checkModuleUpdate("player_core_x86", getPlayerCoreVersion());
                            } else if (VcSystemInfo.getCpuArchitecture() == 2) {
                                UpdateLibHelper.checkModuleUpdate("player_core_mips", getPlayerCoreVersion());
                            } else if (VcSystemInfo.getCpuArchitecture() >= 6) {
                                if (VcSystemInfo.getCpuArchitecture() == 7) {
                                    if (MediaPlayerConfigBak.PlayerConfig.is_use_neonso_for_arch64.getValue()) {
                                        UpdateLibHelper.checkModuleUpdate(
                                                "player_core_neon", getPlayerCoreVersion());
                                    } else {
                                        UpdateLibHelper.checkModuleUpdate("player_core_64", getPlayerCoreVersion());
                                    }
                                } else {
                                    UpdateLibHelper.checkModuleUpdate(
                                            "player_core_neon", getPlayerCoreVersion());
                                }
                            } else {
                                UpdateLibHelper.checkModuleUpdate("player_core_c", getPlayerCoreVersion());
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setDebugEnable(boolean enable) {
        // Stores the flag in the static isDebug field and also passes it to QLogUtil.
        isDebug = enable;
        QLogUtil.setDebugEnable(enable);
    }

    /**
     * Static form of isAuthorized, used by the download proxy callbacks, which hold no instance.
     */
    public static boolean isAuthorized_() {
        return AppKeyManager.isValid();
    }


    public static String getHostConfig() {
        return hostConfig;
    }


    @Override
    public void setExtraMapInfo(String key, Object data) {
        // Keys are matched without regard to case, and only "assetPath" is handled; any other key
        // is silently ignored.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (key.equalsIgnoreCase("assetPath")) {
            // A non-String value makes the cast fail, and that exception is logged.
            // AbstractMethodError is an Error, not an Exception, so it needs its own catch.
            try {
                setAssetsFilePath((String) data);
            } catch (Exception e) {
                QLogUtil.e(TAG, e);
            } catch (AbstractMethodError e) {
                QLogUtil.e(TAG,e);
            }
        }
    }

    @Override
    public void setOnLogReportListener(TVK_SDKMgr.OnLogReportListener listener){
        // Only one listener is kept; a new one replaces the old, and passing null stops reporting.
        mOnLogReportListener = listener;
    }

    /**
     * SDK自定义日志上报接口
     * @param data 日志数据map
     */
    public static void onLogReport(Map<String, String> data){
        // With no listener set, the report data is dropped.
        if(mOnLogReportListener!=null) {
            mOnLogReportListener.onLogReport(data);
        }
    }

    /**
     * setAssetsFilePath 初始化assets文件
     * @param filePath
     */
    private void setAssetsFilePath(String filePath) {
        // An empty or null path logs a warning at level 20 and sets up neither the player UI
        // assets nor the ad assets.
        if (!TextUtils.isEmpty(filePath)) {
            UIFactoryCreate.initPlayerAssets(filePath);
            VideoAdFactory.initAdAssets(filePath);
            QLogUtil.printTag("SDKMgr", 0,
                    40, TAG, "Init AssetsPath Successed, : " + filePath);
        } else {
            QLogUtil.printTag("SDKMgr", 0,
                    20, TAG, "Init AssetsPath Failed : assets file do not exist");
        }
    }

    @Override
    public void setUpc(String upc) {
        // An empty or null upc clears both the request map (to null) and the stored original (to
        // "").
        if (TextUtils.isEmpty(upc)) {
            TencentVideo.mFreeNetFlowRequestMap = null;
            TencentVideo.mOriginalUpc = "";
        } else {
            TencentVideo.mOriginalUpc = upc;
            // Items are split on "&" and then "=", and only pairs with exactly two non-empty parts
            // are kept, so "a=1&b=&c=2=3&d=4" gives {a=1, d=4}. A later duplicate key overwrites
            // the earlier value.
            String[] itemsArr = upc.split("&");
            if (itemsArr != null && itemsArr.length > 0) {
                Map<String, String> upcMap = new HashMap<String, String>();
                for (int i = 0; i < itemsArr.length; i++) {
                    String[] itemArr = itemsArr[i].split("=");
                    if (itemArr == null || itemArr.length != 2
                            || TextUtils.isEmpty(itemArr[0])
                            || TextUtils.isEmpty(itemArr[1])) {
                        continue;
                    }
                    upcMap.put(itemArr[0], itemArr[1]);
                }

                // upcMap is never null here, so the map is replaced even when no pair was valid
                // and it ends up empty.
                if (upcMap != null) {
                    TencentVideo.mFreeNetFlowRequestMap = upcMap;
                }
            }
        }
    }

    /**
     * Resolves the preload cache folder, then inits the video proxy with it; a non-zero init
     * result logs a failure and skips setting the size.
     */
    public void setPreloadMaxStorageSize(final Context context, final long maxStorageSize) {
        try {
            File save = FileSystem.getProperCacheDirectory(context,
                    MediaPlayerConfigBak.PlayerConfig.preload_download_folder.getValue());

            // When the folder is null, init is not called and the else branch still sets the
            // maximum size.
            if (save != null && VideoProxyFactory.createVideoProxy().init(context,
                    MediaPlayerConfigBak.PlayerConfig.cache_default_service_type.getValue(),
                    save.getAbsolutePath()) != 0) {
                QLogUtil.printTag("SDKMgr", 0,
                        40, TAG, "setPreloadMaxStorageSize failed, : "
                                + maxStorageSize);
            } else {
                VideoProxyFactory.createVideoProxy().setMaxStorageSize(MediaPlayerConfigBak.PlayerConfig
                        .cache_default_service_type.getValue(), maxStorageSize);
            }
        } catch (Throwable e) {
            QLogUtil.e(TAG, e);
        }
    }

    @Override
    public void deInitDownload()
    {
        try {
            // Passes -1 to deinit; any Throwable from the proxy is logged and swallowed.
            VideoProxyFactory.createVideoProxy().deinit(-1);
        } catch (Throwable e) {
            QLogUtil.e(TAG, e);
        }
    }

    @Override
    public int cleanStorage(Context context) {
        try {
            File save = FileSystem.getProperCacheDirectory(context,
                    MediaPlayerConfigBak.PlayerConfig.preload_download_folder.getValue());
            // Returns 0 only when the directory exists and deleting it with its contents succeeds.
            // A null directory, a failed delete or an exception all give -1.
            if (save != null && deleteRecursively(save)) {
                return 0;
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        return -1;
    }

    /**
     * Children are deleted first because File.delete fails on a directory that is not empty. A
     * child that cannot be deleted is not reported on its own, but it keeps the parent delete from
     * succeeding, so false comes back.
     */
    private static boolean deleteRecursively(File file) {
        // listFiles returns null for a plain file or an unreadable directory, and then only the
        // file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    @Override
    public void setNetWorkUtilsListener(TVK_SDKMgr.NetworkUtilsListener networkUtilsListener) {
        // The same listener is given to both TencentVideo and the download proxy.
        TencentVideo.setNetworkUtilsListener(networkUtilsListener);
        TencentDownloadProxy.setJceNetWorkUtilsListener(networkUtilsListener);
    }

    @Override
    public void setSdkConfig(String sdkConfig) {
        // Logs the full config content at level 40 before handing it to the player config.
        QLogUtil.printTag("SDKMgr", 0,
                40, TAG, "App set config content:" + sdkConfig);
        MediaPlayerConfigBak.appSetSDKConfig(sdkConfig);
    }

    @Override
    public Map<String, String> getRequestParamsMap(Map<String, String> mapQualityInfo) {
        String sysLevel = "";
        String definition = "";
        if (mapQualityInfo != null) {
            try {
                // syslevel is read with optInt, so a missing or non-numeric value becomes 0; defn
                // may be null when the key is absent.
                sysLevel = "" + com.tencent.qqlive.mediaplayer.utils.Utils.optInt(mapQualityInfo.get("syslevel"), 0);
                definition = mapQualityInfo.get("defn");
                QLogUtil
                        .printTag("SDKMgr", 0, 40,
                                TAG, "syslevel:" + sysLevel + "defn:" + definition);
            } catch (Exception ex) {
                // On any exception both values are reset, so the request uses syslevel 0 and an
                // empty definition.
                sysLevel = "0";
                definition = "";
            }
        } else {
            sysLevel = "0";
            definition = "";
        }

        // sysLevel holds digits only, from optInt or a reset to "0", so Integer.valueOf turns it
        // back into the number.
        return PlayerUtils.getExtraRequestParamsMap(
                definition, Integer.valueOf(sysLevel));
    }

    @Override
    public void setQUA(String qua) {
        // The same QUA string is given to both the download proxy and TencentVideo.
        TencentDownloadProxy.setQUA(qua);
        TencentVideo.setQUA(qua);
    }


    @Override
    public void setAppDnsResolver(TVK_SDKMgr.DnsResolver resolver)
    {
        // Passes the resolver to Volley; this class keeps no copy of it.
        Volley.setAppDnsResolver(resolver);
    }
}
