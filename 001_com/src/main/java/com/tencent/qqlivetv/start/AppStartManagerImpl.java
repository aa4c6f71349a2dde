/*
 * Runs app startup in stages. setAppInitStatuts takes a stage code and runs the matching init
 * routine. Each routine does a little work on the calling thread and posts the rest to a shared
 * work handler or to a main-looper handler. Process checks (main, P2P, push) decide which pieces
 * run in which process. Boolean flags make the splash, start-finished, crash and P2P steps run
 * only once per instance. The start-finished stage broadcasts a local "app_create_action" intent,
 * and only the receiver registered in the splash stage handles it, so the splash stage must come
 * first. The class is also the crash-report listener, classifying each crash before it is saved.
 */
package com.tencent.qqlivetv.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.LanmeVan.LanmeVan;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.lib.renbelix.util.ILog;
import app.core.PushController;
import com.lanvenex.msg.lib.utils.AppUtils;
import com.lanvenex.msg.lib.utils.MsgFilterMng;
import com.lanvenex.tencent.volley.RequestQueue;
import com.tencent.httpdns.HttpDNS;
import com.tencent.httpdns.IpStatusCache;
import com.lanvenex.tencent.volley.VolleyLog;
import com.lanvenex.utils.exception.ExceptionHandler;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.aidl.IUpgradeService;
import com.lanvenex.video.VolleyLogImpl;
import com.lanvenex.video.palette.PaletteHelper;
import com.lanvenex.video.service.UpgradeService;
import com.lanvenex.video.voice.util.VoiceHelper;
import com.lanvenex.voice.log.IVoiceLog;
import com.lanvenex.voice.log.VoiceLog;
import com.tencent.assistant.uninstall.ProcessUtils;
import com.tencent.beacon.event.UserAction;
import com.tencent.feedback.eup.CrashHandleListener;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.odk.LogCallback;
import com.tencent.odk.StatService;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.report.NetworkReportManager;
import com.tencent.qqlive.utils.DateUtils;
import com.tencent.qqlive.utils.DomainChooseUtils;
import com.tencent.qqlive.utils.FileUtils;
import com.tencent.qqlive.utils.GlobalCompileConfig;
import com.tencent.qqlive.utils.InitializeUtils;
import app.util.IpConfigFetcher;
import com.tencent.qqlive.utils.OmgIdUtils;
import com.tencent.qqlive.utils.TVErrorTips;
import com.tencent.qqlive.utils.log.LogUploadManager;
import com.tencent.qqlive.utils.log.LogUploadSetting;
import app.alvinia.AlviNiaRegistry;
import com.tencent.qqlivetv.GlobalManager;
import app.jump.NotificationChannels;
import com.tencent.qqlivetv.capability.util.CapabilityLog;
import com.tencent.qqlivetv.capability.util.ICapabilityLog;
import com.tencent.qqlivetv.frameManager.CommFrameFactory;
import com.tencent.qqlivetv.framemgr.FrameFactoryType;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.auth.AuthFactory;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.datapreload.DataPreloadManager;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctionManager;
import app.license.LicenseAccountManager;
import com.tencent.qqlivetv.model.localcache.LocalCache;
import com.tencent.qqlivetv.model.mine.CommonCfgManager;
import com.tencent.qqlivetv.model.mine.VideoConfigParser;
import com.tencent.qqlivetv.model.monitor.MonitorProxy;
import com.tencent.qqlivetv.model.monitor.ScreenSaveImpl;
import com.tencent.qqlivetv.model.open.LoginStateSyncManager;
import com.tencent.qqlivetv.model.open.synchronize.OpenStorageManager;
import operation.monitor.OperationMonitor;
import app.ott.OttFlagManager;
import com.tencent.qqlivetv.model.provider.DBLog;
import com.tencent.qqlivetv.model.provider.DBLogListener;
import com.tencent.qqlivetv.model.provider.DatabaseUtils;
import com.tencent.qqlivetv.model.provider.OperatorHandlerInstance;
import com.tencent.qqlivetv.model.provider.constract.TVProviderConstract;
import db.convertor.ConvertorFactoryRegistry;
import db.convertor.JceConvertorFactory;
import com.tencent.qqlivetv.model.record.BlackListManager;
import com.tencent.qqlivetv.model.record.utils.ChildHistoryManager;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.model.report.AppInfoRegist;
import com.tencent.qqlivetv.model.report.IRSIVTDataReport;
import app.splash.SplashManager2;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import app.timer.TimerManager;
import com.tencent.qqlivetv.model.videoplayer.sdkimpl.TVK_SDKMgrOnLogImpl;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.plugin.load.MediaPlayerLoadHelper;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;
import com.tencent.qqlivetv.plugincenter.utils.PluginUtils;
import com.tencent.qqlivetv.ultimatefix.UltimateFix;
import com.tencent.qqlivetv.upgrade.UpgradeProcessHelper;
import com.tencent.qqlivetv.upgrade.UpgradeManager;
import com.tencent.qqlivetv.utils.HDCPUtils;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.utils.HttpDnsUtil;
import app.bootstrap.AdLoadManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLocalStorage;

/**
 * 应用程序初始化、启动的管理类
 */
public class AppStartManagerImpl implements CrashHandleListener, IAppStart {
    private static final String TAG = "AppStartManagerImpl";
    /**
     * LocalCache keys that processAppUpdate sets or removes after it compares the installed
     * version with the saved one.
     */
    private final static String SYS_CACHE_HOMEPAGEINFO_KEY = "sys_cache_homepageinfo";
    private final static String SYS_CACHE_HOMEPAGEINFO_KEY_ELDER = "sys_cache_homepageinfo_elder";
    private final static String SYS_CACHE_PERSONALAGEINFO_KEY = "sys_cache_personalpageinfo";
    private final static String SYS_CACHE_UPGRADE_NEW_VERSION = "sys_cache_upgrade_new_version";
    private final static String SYS_CACHE_NEW_USER = "sys_cache_new_user";
    /**
     * Set to SystemClock.elapsedRealtime() when initWhenAppCreate begins. Being public and static,
     * it can be read without the singleton.
     */
    public static long start = 0;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile AppStartManagerImpl mInstance = null;
    private Context mContext = null;
    /**
     * Bound to the main looper in the constructor. Work posted here runs on the main thread;
     * everything else goes to getWorkHandler().
     */
    private Handler mUiHandler = null;
    /**
     * Returns the shared handler on each call. Tasks posted to it run one at a time on its looper,
     * in post order, with delayed tasks ordered by due time. So a task posted from inside another
     * task runs only after the current one returns.
     */
    public Handler getWorkHandler () {
        return OperatorHandlerInstance.getInstance();
    }
    /**
     * Filled only by the splash stage. It stays null until then, and that null is what
     * getAppStarTime returns.
     */
    private String mStartTime = null;
    private String mPlatform = "";
    /**
     * Last stage code passed to setAppInitStatuts, starting at 1. A code that has no case in the
     * switch is still stored here.
     */
    private int mAppStartStatus = 1;
    private IUpgradeService mUpgradeService = null;
    /**
     * One-shot guards. mIsPlaySDKInited is read and written only inside the synchronized
     * initPlayerSdkIfNeed. The other flags are plain fields that are checked and then set.
     */
    private boolean mIsPlaySDKInited = false;
    private boolean mIsCrashInited = false;
    private boolean mIsP2PInited = false;
    private boolean mIsSplashShowInited = false;
    private boolean mIsStartFinishedInited = false;

    /**
     * Double-checked locking builds the single instance. Only the context of the first call is
     * used; contexts passed on later calls are ignored.
     */
    public static AppStartManagerImpl getInstance (Context context) {
        if ( mInstance == null )
        {
            synchronized ( AppStartManagerImpl.class )
            {
                if ( mInstance == null )
                {
                    mInstance = new AppStartManagerImpl(context);
                }
            }
        }
        return mInstance;
    }

    private AppStartManagerImpl(Context context)
    {
        // Keeps the application context rather than the one passed in, so the long-lived singleton
        // never holds an activity or service.
        mContext = context.getApplicationContext();
        mUiHandler = new Handler(mContext.getMainLooper());
    }

    @Override
    public void setAppInitStatuts(int state) {
        // The code is stored before dispatch, so getAppInitStatuts already reports it while the
        // init runs. Codes 2 and 5 both run the splash stage; 5 passes true and skips the home
        // data preload. Any other code only updates the field.
        mAppStartStatus = state;
        switch (state) {
            case 1 :
                // initWhenAppCreate has no once-guard, so each call with code 1 repeats the whole
                // sequence.
                initWhenAppCreate();
                break;
            case 2 :
                initWhenAdSplashShow(false);
                break;
            case 4 :
                initWhenStartFinished();
                break;
            case 5 :
                initWhenAdSplashShow(true);
                break;
        }
    }
    
    @Override
    public int getAppInitStatuts() {
        return mAppStartStatus;
    }

    /**
     * Runs in every process. It sets up the database, config, stat logging, plugins and networking
     * on the calling thread. It posts capability setup, the fix startup, ad config, HTTP DNS,
     * crash init and the log level to the work handler, and branches on the main, P2P and push
     * process checks.
     */
    private void initWhenAppCreate() {
        start = SystemClock.elapsedRealtime();
        StatUtil.setApplicationContext(mContext);
        Cocos2dxLocalStorage.setApplicationContext(mContext);
        initDatabase(mContext);
        boolean isMainProces = ProcessUtils.isInMainProcess();
        if (isMainProces) {
            // The launch-time record is only taken in the main process.
            OperationMonitor.getInstance().recordLaunchTimeAsync();
        }
        // This timestamp and the ones below feed only the "DexLoading" cost logs.
        long loadingdexstart = SystemClock.elapsedRealtime();
        TVCommonLog.d("DexLoading", "loading dex start");
        // initGlobalConfig runs first because it calls GlobalCompileConfig.initConfig(), and
        // initMtaConfig reads GlobalCompileConfig values after it.
        initGlobalConfig();
        // Sends the stat library's log output into TVCommonLog so that it follows the app's log
        // level.
        StatUtil.setLogCallback(new LogCallback() {
            @Override
            public void onDebug (String tag, String msg) {
                TVCommonLog.d(tag, msg);
            }

            @Override
            public void onDebug (String tag, Throwable tr) {
                TVCommonLog.d(tag, tr.toString());
            }

            @Override
            public void onError (String tag, String msg, Throwable tr) {
                TVCommonLog.e(tag, msg, tr);
            }

            @Override
            public void onError (String tag, String msg) {
                TVCommonLog.e(tag, msg);
            }

            @Override
            public void onInfo (String tag, String msg) {
                TVCommonLog.i(tag, msg);
            }

            @Override
            public void onVervose (String tag, String msg) {
                TVCommonLog.v(tag, msg);
            }

            @Override
            public void onWarn (String tag, String msg, Throwable tr) {
                // A warning that carries a throwable is logged at error level; the warning
                // overload without one uses w.
                TVCommonLog.e(tag, msg, tr);
            }

            @Override
            public void onWarn (String tag, String msg) {
                TVCommonLog.w(tag, msg);
            }
        });

        initMtaConfig();
        StatService.startStatService(mContext, "", "");

        // Only non-main processes mark app init as finished here; this method never sets that flag
        // in the main process.
        if (!isMainProces) {
            StatUtil.setAppInitFinished(true);
        }

        // 更新plugin 属性
        CustomAssetListGetter customAssetListGetter = new CustomAssetListGetter();
        // Set before loadDexPlugin, so that plugin code listing or checking assets goes through
        // CustomAssetListGetter.
        PluginUtils.setAssetListGetter(customAssetListGetter);

        // Loaded synchronously on this thread, so the plugin is in place before the posted task
        // below calls UltimateFix.startFix.
        PluginLoader.loadDexPlugin("ultimatefix");
        long loadingdexstartloadingultimatefix = SystemClock.elapsedRealtime();
        TVCommonLog.d("DexLoading", "loading ultimatefix cost = " + (loadingdexstartloadingultimatefix - loadingdexstart));

        // Capability setup comes before the fix starts within one task, so the capability log
        // bridge is already set when startFix runs.
        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                CapabilityProxy.init(mContext, TvBaseHelper.getTvAppQUA(false), TVCommonLog.isDebug());
                CapabilityLog.setILog(new ICapabilityLog() {
                    @Override
                    public void i(String tag, String msg) {
                        TVCommonLog.i(tag, msg);
                    }

                    @Override
                    public void e(String tag, String msg) {
                        TVCommonLog.e(tag, msg);
                    }

                });
                // Catching Throwable means a failing fix startup only prints a stack trace and
                // does not end the work-handler task.
                try {
                    UltimateFix.startFix(mContext);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        // Processes whose name is empty are treated like the main and P2P processes for ad
        // configuration.
        if (isMainProces || ProcessUtils.isInP2PProcess() || ProcessUtils.isProcessNameEmpty()) {
            TVCommonLog.i(TAG, "this is MainProcess or P2PProcess");
            long loadingadstart = SystemClock.elapsedRealtime();
            TVCommonLog.d("DexLoading", "loading ad cost = " + (loadingadstart - loadingdexstartloadingultimatefix));
            long loadingdexstartfinish = SystemClock.elapsedRealtime();
            TVCommonLog.i("DexLoading", "loading end~~~~~~~~~~~~~~cost = " + (loadingdexstartfinish - loadingdexstart));
            getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    TVCommonLog.i(TAG, "AdLoadManager");
                    AdLoadManager.configAd(mContext);
                }
            });

            // The P2P process sets up HTTP DNS and the player SDK on the main thread, passing
            // false for the main-process argument.
            if (ProcessUtils.isInP2PProcess()) {
                TVCommonLog.i(TAG, "this is P2PProcess");
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TVCommonLog.i(TAG, "initWhenAppCreate, TencentDownloadProxy set context");
                        HttpDnsUtil.initHttpDns(mContext, isMainProces, true, TvBaseHelper.getProcessSimpleNameOrEmpty(mContext));
                        MediaPlayerLoadHelper.initPlayerSdkInP2P(mContext);
                        QLogUtil.setOnLogLisener(new TVK_SDKMgrOnLogImpl());
                    }
                });

            }
        }
        // Push and main processes set up HTTP DNS on the work handler. The main process does it
        // again in the splash stage, where it passes true for the main-process argument.
        if (ProcessUtils.isInPushProcess() ||
                ProcessUtils.isInMainProcess()) {
            getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    HttpDnsUtil.initHttpDns(mContext, isMainProces, true, TvBaseHelper.getProcessSimpleNameOrEmpty(mContext));
                }
            });
        }


        // After 1.5 s, and only in the push process, push message filtering starts unless the
        // message strategy tag is "no".
        getWorkHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ProcessUtils.isInPushProcess()) {
                    if (!"no".equals(TvBaseHelper.getMessageStrategyTag())) {
                        initPushMsg();
                    }
                }
            }
        } , 1500);
        // Non-main processes set up crash handling here; the main process does it in the splash
        // stage. initCrashRelated's own flag keeps a second call from installing anything again.
        if (!isMainProces) {
            getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    initCrashRelated();
                }
            });
        }

        TVUtils.initDnsResolverIfNeed(mContext);
        VolleyLog.initVolleyLog(new VolleyLogImpl(), TVCommonLog.isDebug());
        // GlobalManager must be set up before the getAppEngine() call below and before the splash
        // stage uses getRequestQueue().
        GlobalManager.init(mContext, 2, true, null);
        NetworkReportManager.getInstance().init(mContext);

        GlobalManager.getInstance().getAppEngine().setThreadPriority(10);

        // Applies a log level saved by LogUploadSetting. initP2pAndOther may later reset it to the
        // build default.
        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (LogUploadSetting.isLevelSet(mContext)) {
                    int logLevel = LogUploadSetting.getLogLevel(mContext);
                    int tvcommonlogLevel = LogUploadSetting.getLevel(logLevel);
                    TVCommonLog.setLevel(tvcommonlogLevel);
                }
            }
        });

        // The frame manager and its common factory exist only in the main process.
        if (isMainProces) {
            FrameManager.getInstance().init(QQLiveApplication.getApplication());
            FrameManager.getInstance().registerFrameFactory(FrameFactoryType.FF_Common, new CommFrameFactory());
        }


        CommonCfgManager.addConfigParser(new VideoConfigParser());
        Log.i(TAG, "appstart initWhenAppCreate end");

        // Sets the calling thread to Android priority -8 (urgent display) for the rest of startup.
        // initWhenAdSplashShow sets its calling thread back to 0.
        android.os.Process.setThreadPriority(-8);

        // Notification channels exist only from API 26, so older systems skip creating them.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannels.createChannels(mContext);
        }

        // The first IRS report runs 10 s after startup; the runnable then reposts itself every two
        // hours.
        getWorkHandler().postDelayed(mIRSHmtReportRunnable, 10000);//10s
    }

    /**
     * Splash-stage init, run at most once. It loads native pieces, crash handling, the IP fallback
     * listener, an optional data preload, splash covers, the app-created receiver, and the upgrade
     * check. isSplashFinished is true for stage code 5.
     */
    private void initWhenAdSplashShow(boolean isSplashFinished) {
        if (!mIsSplashShowInited) {
            mIsSplashShowInited = true;
            getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The webview plugin and native libraries load off the main thread. The
                    // start-finished stage loads the webview plugin again.
                    PluginLoader.loadDexPlugin("webview");
                    PluginLoader.loadLibrary("qqlivetv", "libqqlivetv.so");
                    System.loadLibrary("gif");
                }
            });
            // Runs on the calling thread and always passes true for the main-process argument.
            HttpDnsUtil.initHttpDns(mContext, true, true, TvBaseHelper.getProcessSimpleNameOrEmpty(mContext));
            mStartTime = DateUtils.parserDate(System.currentTimeMillis());
            getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    initCrashRelated();
                }
            });
            // Routes the request queue's IP fallback queries to IpStatusCache, and its per-IP
            // request results to HttpDNS.updateHttpResult.
            GlobalManager.getInstance().getRequestQueue().setDefaultIPListener(new RequestQueue.RequestDefaultIPListener() {

                @Override
                public String getDefaultIP(String host) {
                    String ip = IpStatusCache.getDefaultIp(host, true);
                    TVCommonLog.i(TAG, "getDefaultIP.host=" + host + ",ip=" + ip);
                    return ip;
                }

                @Override
                public void setDefaultIPStatus(String host, boolean availble) {
                    IpStatusCache.setDefaultIpStatus(host, availble);
                }

                @Override
                public String getUnusedIp(String url, String previousIp) {
                    return IpStatusCache.getUnusedIp(url, previousIp);
                }

                @Override
                public void setIpResult(String host, String ip, int result) {
                    HttpDNS.updateHttpResult(host, ip, result);
                }

            });

            // The home page data preload runs only when the splash has not finished yet and the
            // build config enables it.
            if (!isSplashFinished) {
                if (GlobalCompileConfig.isHomeDataPreloadEnable()) {
                    TVCommonLog.i(TAG, "[timeSend] open home data prelaod");
                    getWorkHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            DataPreloadManager.getInstance().loadAllPageDataAndfinish();
                        }
                    });
                }
            }

            getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    AccountProxy.getCommonCookie();
                }
            });


            // Cover request one second later on the main thread. The app-created receiver requests
            // covers again through TimerManager.
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashManager2.getInstance().requestSplashCovers();
                }
            }, 1000);
            TvBaseHelper.setTranslucent(true);
            Cocos2dxHelper.setTranslucent(true);
            IntentFilter filter = new IntentFilter();
            filter.addAction("app_create_action");
            // Registered here so that the broadcast sent from notifyAppCreated in the
            // start-finished stage finds a receiver. If the start-finished stage runs first, that
            // broadcast is lost.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mAppCreateReceiver, filter);


            // Starting the service, processAppUpdate and TVErrorTips.init run in this order inside
            // one work-handler task.
            getWorkHandler().post(new Runnable() {
                @Override
                public void run(){
                    mContext.startService(new Intent(mContext , UpgradeService.class));
                    processAppUpdate();
                    TVCommonLog.i(TAG, "processAppUpdate end");
                    TVErrorTips.getInstance().init(mContext);
                }
            });
            // Returns the calling thread to the default priority 0 after the -8 set during app
            // creation.
            android.os.Process.setThreadPriority(0);
            MonitorProxy.getInstance().setMonitorImpl(new ScreenSaveImpl());
        }
    }

    private void initMtaConfig() {
        // Debug logging for the stat config is turned on when the build is a debug version or has
        // logging enabled.
        TvBaseHelper.setLicenseTag(GlobalCompileConfig.getLicenseTag());
        InitializeUtils.setMtaRelate();
        InitializeUtils.initMTAConfig(GlobalCompileConfig.isDebugVersion() || GlobalCompileConfig.isLogEnable(),mContext);
        TVCommonLog.i("TAG", "initMtaConfig debug =" + TVCommonLog.isDebug());
    }
    
    /**
     * Loads shared preference data before getChannelID is read, then sets the domain flag and
     * finally the compile config.
     */
    private void initGlobalConfig() {
        TvBaseHelper.initSharepreferenceData();
        TvBaseHelper.setCurrentDomainFlag(DomainChooseUtils.getDomainChooseFlag());
        if (TvBaseHelper.getChannelID() == 12031 ||
                TvBaseHelper.getChannelID() == 12032) {
            // Only these two channel IDs override AppConstants.OPEN_APP_ID; all other channels
            // keep the value they have.
            AppConstants.OPEN_APP_ID = "YOUR_OPEN_APP_ID";
        }
        GlobalCompileConfig.initConfig();
    }

    /**
     * Sets up RenbeLixManager with the video domain and a log bridge. It is called from the
     * start-finished stage.
     */
    private void initRenbeLix(Context context) {
        RenbeLixManager manager = RenbeLixManager.getInstance();
        manager.init(context, GlobalCompileConfig.getVideoDomain(), new ILog() {
            @Override
            public void i(String tag, String msg) {
                TVCommonLog.i(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                TVCommonLog.e(tag, msg);
            }
        });
    }

    /**
     * Static, so it can run without the singleton. It registers the converter factory under key 1
     * and routes database logs to TVCommonLog, whose return value each listener method passes
     * back.
     */
    public static void initDatabase(Context context) {
        DatabaseUtils.init(context, TVProviderConstract.AUTHORITY);
        ConvertorFactoryRegistry.getInstance().registerFactory(1, new JceConvertorFactory());
        DBLog.setDBLogListener(new DBLogListener() {

            @Override
            public int w(String tag, String msg) {
                return TVCommonLog.w(tag, msg);
            }

            @Override
            public int v(String tag, String msg) {
                return TVCommonLog.v(tag, msg);
            }

            @Override
            public int i(String tag, String msg) {
                return TVCommonLog.i(tag, msg);
            }

            @Override
            public int e(String tag, String msg) {
                return TVCommonLog.e(tag, msg);
            }

            @Override
            public int d(String tag, String msg) {
                return TVCommonLog.d(tag, msg);
            }
        });
    }

    /**
     * Installs the uncaught-exception handler that writes to the crash log dir, then crash
     * reporting with this object as listener, so the onCrash callbacks below get called. It runs
     * at most once per instance, from the splash stage or, in non-main processes, from app
     * creation.
     */
    public void initCrashRelated() {
        if (mIsCrashInited) return;
        mIsCrashInited = true;
        String crashDir = AppFilePaths.getCrashLogDir(mContext);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(mContext, crashDir, TAG));

        InitializeUtils.initCrashReport(TVCommonLog.isDebug(), mContext, this);
        InitializeUtils.initGlobalConfig(mContext, mContext.getMainLooper());

        //根据条件确定是否要检查升级
        if (ProcessUtils.isInPushProcess() && ProcessUtils.checkMainProcessAlive()) {
            UpgradeProcessHelper.getInstance().bindUpgradeService();
        }
    }

    /**
     * Sets the message center GUID and chooses a filter type. "self" gives VIDEO. "service", when
     * the message-center package is missing, gives ALL if the auto-upgrade package is installed
     * and VIDEO otherwise. Every other case gives NONE, including "service" with the message
     * center installed.
     */
    private void initPushMsg() {
        // A failure setting the GUID is logged and does not stop the filter setup below.
        try {
            MsgFilterMng.getInstance().setGuid(TvBaseHelper.getPt());
            TVCommonLog.i(TAG, " Pt set to MsgCenter is " + TvBaseHelper.getPt());
        }catch (Throwable e){
            TVCommonLog.e(TAG, " Set Pt to MsgCenter failed. ");
        }
        String strLicenseTag = TvBaseHelper.getMessageStrategyTag();
        String strRestrictedPlatform = TvBaseHelper.getLicenseTag();
        // With domain flag 1 the restricted-platform argument is replaced; with any other flag the
        // license tag is passed.
        if (1 == TvBaseHelper.getCurrentDomainFlag()) {
            strRestrictedPlatform = "SARFT";
        }
        if (ProcessUtils.isInMainProcess()) {
            StatUtil.clearPushCrashSp();
        }
        // Example: tag "service", message-center package absent and auto-upgrade package present
        // gives MsgFilterType.ALL.
        if ("self".equals(strLicenseTag)) {
            MsgFilterMng.getInstance().init(QQLiveApplication.getAppContext(), MsgFilterMng.MsgFilterType.VIDEO, strRestrictedPlatform);
        } else if ("service".equals(strLicenseTag)
                && !AppUtils.getInstalledAppInfo(QQLiveApplication.getAppContext(), "com.lanvenex.message.center")) {
            boolean serviceInstall = AppUtils.getInstalledAppInfo(QQLiveApplication.getAppContext(), "com.lanvenex.autoupgrade");
            if (serviceInstall) {
                MsgFilterMng.getInstance().init(QQLiveApplication.getAppContext(), MsgFilterMng.MsgFilterType.ALL, strRestrictedPlatform);
            } else {
                MsgFilterMng.getInstance().init(QQLiveApplication.getAppContext(), MsgFilterMng.MsgFilterType.VIDEO, strRestrictedPlatform);
            }
        } else {
            MsgFilterMng.getInstance().init(QQLiveApplication.getAppContext(), MsgFilterMng.MsgFilterType.NONE, strRestrictedPlatform);
        }
    }

    /**
     * Synchronized, so concurrent callers start the player SDK only once. The flag is set after
     * initPlayerSdk returns, so if that call throws, the flag stays false and the next call tries
     * again.
     */
    @Override
    public synchronized void initPlayerSdkIfNeed() {
        if (!mIsPlaySDKInited) {
            TVCommonLog.i(TAG, "initPlayerSdk start");
            MediaPlayerLoadHelper.initPlayerSdk(mContext);
            mIsPlaySDKInited = true;
            TVCommonLog.i(TAG, "initPlayerSdk end");
        }
    }

    @Override
    public void initMagnifierSDK() {
    }

    /**
     * On "app_create_action", the push process binds the upgrade service while mUpgradeService is
     * null. Then the domain check is scheduled 15 s out, and in the main process a TimerManager
     * task posts a splash-cover request to the main thread.
     */
    private BroadcastReceiver mAppCreateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("app_create_action")) {
                if (ProcessUtils.isInPushProcess()) {
                    if (mUpgradeService == null) {
                        //根据条件确定是否要检查升级
                        UpgradeProcessHelper.getInstance().bindUpgradeService();
                    }
                }

                if (getWorkHandler() != null) {
                    // Each broadcast received starts another domain-check chain that reposts
                    // itself hourly.
                    getWorkHandler().postDelayed(mDomainCheckRunnable, 15 * 1000);
                    if (ProcessUtils.isInMainProcess()) {
                        TimerManager.getInstance().schedule(new Runnable() {

                            @Override
                            public void run() {
                                mUiHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        SplashManager2.getInstance().requestSplashCovers();
                                    }
                                });
                            }
                        });
                    }
                }

            }
        }
    };

    /**
     * Posted to the main thread, so the broadcast goes out after the current main-thread work.
     * LocalBroadcastManager delivers it only to receivers inside this process.
     */
    private void notifyAppCreated() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("app_create_action");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        });
    }

    /**
     * Start-finished stage, run at most once. It posts record updates, loads VIP data, starts
     * push, runs the deferred init, broadcasts app-created, requests network data, loads plugins,
     * and starts auth when the domain flag is 2.
     */
    private void initWhenStartFinished () {
        if (!mIsStartFinishedInited) {
            mIsStartFinishedInited = true;
            TVCommonLog.i(TAG, "appstart initWhenSplashCreate end");
            // Posts three record-update events, for watch history, follow history and children's
            // watch history.
            RecordCommonUtils.postRecordUpdate("WACTH_HISPTORY_UPDATE");
            RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
            RecordCommonUtils.postRecordUpdate("WACTH_CHILDREN_HISPTORY_UPDATE");
            VipManagerProxy.loadVipDataFromDB();
            startPushService();
            //delay其他非核心功能
            initP2pAndOther();
            // The broadcast comes after initP2pAndOther has posted its tasks, and is itself posted
            // to the main thread.
            notifyAppCreated();
            VipManagerProxy.reqeustVipDataFromHttp();
            LanmeVan.requestTvskeyFromNetwork(QQLiveApplication.getAppContext());
            getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    PluginLoader.loadDexPlugin("webview");
                    // 注册插件的更新事件
                    PluginUpgradeManager.getInstance().registerPluginUpdateReceiver();
                }
            });
            initRenbeLix(mContext);
            if (2 == TvBaseHelper.getCurrentDomainFlag()) {
                if (getWorkHandler() != null) {
                    getWorkHandler().post(mAuthRunnable);
                }
            }
        }
    }

    /**
     * First run comes 15 s after the app-created broadcast; each run reposts itself one hour
     * later.
     */
    private Runnable mDomainCheckRunnable = new Runnable() {
        @Override
        public void run() {
            DomainChooseUtils.checkDomainChooseConfig();
            getWorkHandler().postDelayed(this, 60 * 60 * 1000);
        }
    };

    private void startPushService() {
        // The push service's work now runs in PushController (its log lines still say
        // "PushMsgService"); TaskPushMsg starts it the same way.
        PushController.setAppContext(QQLiveApplication.getAppContext());
        PushController.getInstance().start();
    }

    private static final int MAX_AUTH_TRY_COUNT = 5;
    /**
     * Static, so the retry count is shared by all instances; it is never reset in this class.
     */
    private static int mAuthCount = 0;
    /**
     * With no license account, the runnable asks the main thread to refresh the account and
     * retries one second later. Trace: runs with count 0 to 4 each refresh and repost, and the
     * sixth run sees 5 < 5 fail and stops. That makes at most six runs and five refreshes. A
     * non-empty account runs auth once and does not repost.
     */
    private Runnable mAuthRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i(TAG, "### startAuth.");
            String licenseAccount = TvBaseHelper.getStringForKey("license_account", "");
            if (!TextUtils.isEmpty(licenseAccount)) {
                AuthFactory.getAuthManager(mContext, GlobalCompileConfig.getVideoDomain()).auth();
            } else {
                if ((mAuthCount++) < MAX_AUTH_TRY_COUNT) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LicenseAccountManager.getInstance().refreshLicenseAccount();
                        }
                    });

                    getWorkHandler().postDelayed(this, 1000 * 1);
                }
            }
        }
    };

    /**
     * Reposts itself every 2 × 3600 × 1000 = 7,200,000 ms (two hours) after each report.
     */
    private Runnable mIRSHmtReportRunnable = new Runnable() {
        @Override
        public void run() {
            IRSIVTDataReport.getInstance().reportIRSHmt();
            getWorkHandler().postDelayed(this, 2 * 3600 * 1000);
        }
    };

    /**
     * Checks the HTTP cache after 3 s and posts one large one-shot task for P2P, player, account,
     * logging, config and SDK setup.
     */
    private void initP2pAndOther() {
        TVCommonLog.i(TAG, "initP2pAndOther.");
        getWorkHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalCache.checkHttpCache();
            }
        } , 3 * 1000);


        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // The flag is read and set on the work-handler thread, so repeated posts of this
                // task do the setup only once.
                if (!mIsP2PInited) {
                    mIsP2PInited = true;
                    MediaPlayerLoadHelper.initP2P();
                    // The player SDK starts after initP2P and before the P2P cookie and settings
                    // are applied.
                    initPlayerSdkIfNeed();
                    
                    MediaPlayerLoadHelper.setP2pCookie();

                    MediaPlayerLoadHelper.setPlayerP2PSetting();
                    OpenStorageManager.getInstance().updateDel();
                    // Only this channel ID syncs a pending logout from the login-state manager.
                    if (TvBaseHelper.getChannelID() == 13052) {
                        if (LoginStateSyncManager.getInstance().isNeedLogoutSync()) {
                            LoginStateSyncManager.getInstance().setLogout();
                        }
                    }
                    TVCommonLog.e(TAG, "### LOGOUT_TAG:" + TvBaseHelper.getLogoutTag());
                    TVCommonLog.e(TAG, "### isNeedLogout:" + LoginStateSyncManager.getInstance().isNeedLogout());
                    // A logout tag of "1" logs out only when the login-state manager also reports
                    // that a logout is needed.
                    if (TextUtils.equals(TvBaseHelper.getLogoutTag(), "1")
                            && LoginStateSyncManager.getInstance().isNeedLogout()) {
                        LoginStateSyncManager.getInstance().setLogout();
                    }
                    UpgradeManager.getInstance().reportUpgradeFinished();
                    // The crash and stat user ID is set only while the login has not expired.
                    if (AccountProxy.isLoginNotExpired()) {
                        String accountId = AccountProxy.getOpenID();
                        CrashReport.setUserId(QQLiveApplication.getAppContext(), accountId);
                        StatUtil.reportAccountId(accountId);
                    }
                    AppInfoRegist.registAppInfo();

                    IpConfigFetcher.getClientIp(true);
                    PaletteHelper.getInstance();

                    LogUploadManager.getInstance().configAndCheckUploadLog(CommonCfgManager.getCommonCfg("log_upload_config"));
                    if (LogUploadSetting.isRevertLevel(mContext)) {
                        TVCommonLog.i(TAG, "Revert log level to default.");
                        LogUploadSetting.clearChangeLevelInfo(mContext);
                        // Reverting sets level 0 for debug or log-enabled builds and 2 otherwise,
                        // replacing any level applied from LogUploadSetting at startup.
                        TVCommonLog.setLevel(GlobalCompileConfig.isDebugVersion() || GlobalCompileConfig.isLogEnable() ? 0 : 2);
                    }
                    // Exceptions from the update check are printed and the rest of the setup
                    // continues.
                    if (mUpgradeService != null) {
                        try {
                            mUpgradeService.checkUpdate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    initBeaconSDK();
                    // This block runs on the main thread after the current task. It loads the
                    // common config, device functions and IDs, then syncs history, follows,
                    // children's history and the block list.
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonCfgManager.loadingCommonCfg(QQLiveApplication.getAppContext());
                            DeviceFunctionManager.getInstance().getDeviceFunction();
                            /*omgid: 客户端启动每次钱 获取一下 */
                            OmgIdUtils.initOmgId(mContext);
                            OttFlagManager.getInstance().refreshOttFlag();
                            // 授权过期检查
                            AccountProxy.checkIfNeedAuthRefresh();
                            HistoryManager.syncRecord();
                            FollowManager.syncLocalRecords();
                            ChildHistoryManager.getInstance().syncRecordToLocal();
                            BlackListManager.init(false);
                        }
                    });
                    // Unlike the 1.5 s push-process call, this one runs in whichever process
                    // reaches this stage, unless the strategy tag is "no".
                    if (!"no".equals(TvBaseHelper.getMessageStrategyTag())) {
                        initPushMsg();
                    }
                        // The pay SDK class is looked up by name at runtime, so nothing refers to
                        // it at compile time. A missing class or a failing reflective call is
                        // caught as Exception and only logged.
                        if ("MEIXUN".equals(TvBaseHelper.getUseThirdpartyPaySdk())) {
                            try {
                                TVCommonLog.i(TAG, "initP2pAndOther, MeiXun SDK init");
                                Class clazz = Class.forName("com.tencent.qqlivetv.thirdpartypay.meixunpay.MeiXunUtils");
                                Method m = clazz.getMethod("init", Context.class);
                                m.invoke(null, QQLiveTV.getContext());
                            } catch (Exception e) {
                                TVCommonLog.e(TAG, "initP2pAndOther, " + e.getMessage());
                            }
                        }
                    
                    int alviNiaOpenFlag = CapabilityProxy.getValue(QQLiveApplication.getAppContext(),
                            "is_net_detect_open", 0);
                    TVCommonLog.i(TAG, "NetDetectManager IS_NET_DETECT_OPEN=" + alviNiaOpenFlag);
                    // Only the value 1 turns on the real manager. Any other value, for example the
                    // default 0 or a 2, gives false.
                    boolean needOpen = (alviNiaOpenFlag == 1) ? true : false;//0表示关
                    AlviNiaRegistry.setUseRealManager(needOpen);
                    AlviNiaRegistry.getManager().setup(QQLiveApplication.mContext,
                            UrlConstants.CGIPrefix.DEFAULT_CGI_SHANPIN_CONFIG_DOMAIN);
                    // Posted as a separate task, so it runs after this whole task has finished on
                    // the work handler.
                    getWorkHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            String configPath = CommonCfgManager.getCommonCfg("error_tips_path");
                            TVErrorTips.getInstance().setConfigContent(configPath);
                        }
                    });

                    // The voice log bridge is set only when voice is enabled.
                    if (VoiceHelper.isVoiceEnabled()) {
                        VoiceLog.setILog(new IVoiceLog() {
                            @Override
                            public void i(String tag, String msg) {
                                TVCommonLog.i(tag, msg);
                            }

                            @Override
                            public void e(String tag, String msg) {
                                TVCommonLog.e(tag, msg);
                            }
                        });
                    }
                    HDCPUtils.dynamicHDCPAbilities();
                }
            }
        });
    }

    /**
     * Compares the installed version with the saved one. Example: saved 100 and installed 101
     * gives updated true, new-user false, former version 100, saved 101, and cleared caches. Saved
     * -1 with no legacy cache gives updated false and new-user true, and 101 is saved.
     */
    private void processAppUpdate() {
        boolean updated = false;

        int nAppVersionCode = TvBaseHelper.getAppVersionCode();
        String appVersionName = TvBaseHelper.getAppVersion();
        // migrate the saved version info once after installation
        if (TvBaseHelper.getMigrateVersionCode() == -1) {
            // The read values are written back unchanged through the setters, and the current code
            // becomes the migration marker, so later launches skip this block.
            int oldVer = TvBaseHelper.getSavedVersionCode();
            String oldVersionName = TvBaseHelper.getSavedVersionName();
            TvBaseHelper.setSavedVersionCode(oldVer);
            TvBaseHelper.setSavedVersionName(oldVersionName);
            TvBaseHelper.setMigrationVersionCode(nAppVersionCode);
        }


        int localVersionCode = TvBaseHelper.getSavedVersionCode();
        String localVersionName = TvBaseHelper.getSavedVersionName();

        TVCommonLog.d(TAG, "nAppVersionCode :" + nAppVersionCode + " appVersionName :" + appVersionName + " savedVersionCode:" + localVersionCode + " savedVersionName:" + localVersionName);
        // -1 means no version was ever saved; any saved value marks the user as not new.
        if (localVersionCode != -1) {
            if (localVersionCode != nAppVersionCode) {
                updated = true;
            }
            LocalCache.setItem(SYS_CACHE_NEW_USER, false);
            TVCommonLog.d(TAG, "SYS_CACHE_NEW_USER set false");
        } else {

            boolean hasNewLogoCache = false;
            boolean hasOldServiceCache = false;

            byte[] oldCodeCache = null;
            byte[] oldServiceCache = null;

            // If the Cocos2dx storage fails to open, both cache values stay null and the install
            // is treated as new.
            boolean cocoInit = Cocos2dxLocalStorage.init("LocalCache", "data");

            if (cocoInit) {
                oldCodeCache = Cocos2dxLocalStorage.getByteItem("sys_cache_app_version_code");
                oldServiceCache = Cocos2dxLocalStorage.getByteItem("sys_cache_channel_filter");
            } else {
                TVCommonLog.e(TAG, "Cocos2dxLocalStorage.init falied");
            }
            // an old Cocos2dx cache means the app was installed before, so treat it as an update
            hasNewLogoCache = oldCodeCache != null;
            hasOldServiceCache = oldServiceCache != null;

            // Either legacy cache being present is enough to count the install as an update.
            if (hasNewLogoCache || hasOldServiceCache) {
                updated = true;
            } else {
                updated = false;
                LocalCache.setItem(SYS_CACHE_NEW_USER, true);
                TVCommonLog.d(TAG, "SYS_CACHE_NEW_USER set true");
            }
        }

        // 存储前一个版本的版本号
        if (nAppVersionCode != localVersionCode) {
            // Only a real saved code becomes the former version, so -1 is never stored there.
            if (localVersionCode != -1) {
                TvBaseHelper.setSavedFormerVersionCode(localVersionCode);
            }
            TvBaseHelper.setSavedVersionCode(nAppVersionCode);
        }

        // The name is compared and saved on its own, so a change in name alone updates the stored
        // name without counting as an update.
        if (!TextUtils.equals(appVersionName, localVersionName)) {
            TvBaseHelper.setSavedVersionName(appVersionName);
        }

        TVCommonLog.i(TAG, "processAppUpdate LocalAppVersionCode: " + localVersionCode + ", AppVersionCode: " + nAppVersionCode + ", LocaclAppVersion: " + localVersionName + ", AppVersion: " + appVersionName);
        // An update sets the upgrade flag and drops the cached home, elder-home and personal page
        // data and the home page DB. Otherwise the flag is set false.
        if (updated) {
            TVCommonLog.i(TAG, "processAppUpdate Process Update");
            LocalCache.setItem(SYS_CACHE_UPGRADE_NEW_VERSION, true);
            LocalCache.removeItem(SYS_CACHE_HOMEPAGEINFO_KEY);//处理升级后缓存。
            LocalCache.removeItem(SYS_CACHE_HOMEPAGEINFO_KEY_ELDER);//处理升级后缓存。
            LocalCache.removeItem(SYS_CACHE_PERSONALAGEINFO_KEY);
            LocalCache.cleanHomePageDB();
        } else {
            LocalCache.setItem(SYS_CACHE_UPGRADE_NEW_VERSION, false);
        }
    }

    @Override
    public String getAppStarTime() {
        // Null until the splash stage has run.
        return mStartTime;
    }

    @Override
    public String getPlatform() {
        return mPlatform;
    }

    @Override
    public byte[] getCrashExtraData(boolean crashAtJniLevel, String type, String tag, String sig, int version, long timeSec) {
        TVCommonLog.i(TAG, "crash! getCrashExtraData");
        return null;
    }

    /**
     * Builds one string of plugin versions, or returns null when the version map is null or empty.
     * Entries are joined with no separator. For example, a→1 and b→2 give "0crash moduleName:a
     * version:11crash moduleName:b version:2", in whatever order the map yields.
     */
    @Override
    public String getCrashExtraMessage(boolean crashAtJniLevel, String type, String tag, String sig, int version, long timeSec) {
        TVCommonLog.i(TAG, "crash! getCrashExtraMessage");
        String details = null;

        //显示每个插件模块的version配置
        if (PluginLoader.mPluginVerMaps != null && !PluginLoader.mPluginVerMaps.isEmpty()){
            StringBuffer ps = new StringBuffer();
            Iterator iter = PluginLoader.mPluginVerMaps.entrySet().iterator();
            int index = 0; //HashMap的遍历顺序和存入的顺序不一样。需要加一个index
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                ps.append(index).append("crash moduleName:" + ((String)entry.getKey()) + " version:" + ((String)entry.getValue()));
                index++;
            }
            details = ps.toString();
        }
        return details;
    }

    @Override
    public boolean onCrashHandleEnd(boolean crashAtJniLevel) {
        TVCommonLog.i(TAG, "crash! onCrashHandleEnd");
        // Returning true is passed back to the crash reporter unchanged on every call.
        return true;
    }

    @Override
    public void onCrashHandleStart(boolean crashAtJniLevel) {
        TVCommonLog.i(TAG, "crash! onCrashHandleStart");
        // Only the push process records its crash through StatUtil.
        if (ProcessUtils.isInPushProcess()) {
            TVCommonLog.i(TAG, "crash! onCrashHandleStart recordPushCrash");
            StatUtil.recordPushCrash();
        }
    }

    /**
     * Sets log type 101, marks the app as not killed by the system, picks a crash type code, saves
     * it with the current plugin info, then flushes the log. It always returns true.
     */
    @Override
    public boolean onCrashSaving(boolean crashAtJniLevel, String type, String tag, String sig, int version, long timeSec, String title, String details1, String details2, String details3) {
        boolean isMainProcess = ProcessUtils.isInMainProcess();
        TVCommonLog.i(TAG, "crash! onCrashSaving, ismain = " + isMainProcess + ", crashType = " + type + ", isNativeCrashed = " + crashAtJniLevel);
        LogUploadSetting.setLogType(mContext, 101);
        AppStartInfoProvider.getInstance().setKilledBySystem(false);
        String crashpluginInfo = PluginLoader.getCurrentPluginInfo();
        // 0: signal 11
        // 1: java crash
        // 2: core dump
        // 3: anr 
        String reportCarshType = "1";

        // Native example: type "SIGSEGV" with a sig containing "glClear" gives "0"; type "SIGABRT"
        // gives "2". Each branch checks the text for emptiness first, so a null type or sig falls
        // through to the default.
        if (crashAtJniLevel) {
            // signal 11
            if (!TextUtils.isEmpty(type) && type.contains("SIGSEGV")) {
                // sig is checked for null here, as in the Java branch below.
                if (!TextUtils.isEmpty(sig) && (sig.contains("eglSwapBuffers") || sig.contains("glClear"))) {
                    reportCarshType = "0";
                } else {
                    reportCarshType = "2";
                }
            } else {
                reportCarshType = "2";
            }
        } else {
            // The type is checked before the sig, so a Java ANR whose sig contains "EGL_BAD_ALLOC"
            // is still "3". A Java crash matching neither check keeps "1".
            if (!TextUtils.isEmpty(type) && (type.contains("ANR_RQD_EXCEPTION") || type.contains("ANR_EXCEPTION"))) {
                reportCarshType = "3";
            } else if (!TextUtils.isEmpty(sig) && (sig.contains("com.mstar.android.intent.action.TV_INPUT_BUTTON")
                    || sig.contains("EGL_BAD_ALLOC") || sig.contains("EGL_BAD_MATCH"))) {
                reportCarshType = "0";
            }
        }
        
        StatUtil.saveCrashInfo(reportCarshType, crashpluginInfo, isMainProcess);

        // Passes true so that buffered logs are flushed right away, before the process ends.
        TVCommonLog.appenderFlush(true);//马上flush，别跑了，要没了。
        return true;
    }

    /**
     * 初始化beacon配置
     */
    public void initBeaconSDK() {
        // Key, domains, user ID and extra info are all set before initUserAction. Any Exception is
        // logged at info level and is not rethrown.
        try {
            TVCommonLog.i(TAG, "### ini beacon.");
            UserAction.setLogAble(true, false);//控制台打印
            UserAction.setAppkey(TvBaseHelper.getBeaconAppKey());

            UserAction.setReportDomain(TvBaseHelper.getBeaconPolicyDomain(), TvBaseHelper.getBeaconLogDomain());
            UserAction.setUserID(TvBaseHelper.getGUID());

            // Extra fields sent with every event: PR, PT, channel ID, device, model and board.
            Map<String, String> additional = new HashMap<String, String>();
            additional.put("PR", TvBaseHelper.getPr());
            additional.put("PT", TvBaseHelper.getPt());
            additional.put("CHID", TvBaseHelper.getChannelID() + "");
            additional.put("DV", TvBaseHelper.getDevice());
            additional.put("MD", TvBaseHelper.getModel());
            additional.put("BD", TvBaseHelper.getBoard());
            UserAction.setAdditionalInfo(additional);

            UserAction.initUserAction(mContext);
        } catch (Exception e) {
            TVCommonLog.i(TAG, "### ini beacon err:" + e.toString());
        }
    }

    /**
     * Asset access for plugin utilities. Listing uses the qqlive FileUtils.dirList, while the
     * existence check uses the video util FileUtils class.
     */
    public static final class CustomAssetListGetter implements PluginUtils.AssetListGetter {

        @Override
        public String[] getAssetList(Context context, String assetPath) {
            return FileUtils.dirList(context, assetPath);
        }

        @Override
        public boolean isAssetFileExists(Context context, String path) {
            return com.lanvenex.video.util.FileUtils.isAssetFileExists(context, path);
        }
    }
}
