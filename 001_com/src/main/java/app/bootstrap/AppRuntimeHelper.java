/*
 * Ties the app's runtime lifecycle together: it registers broadcast receivers and a network
 * listener in four groups, runs deferred startup work, and tears everything down when the app
 * exits. Startup callers invoke the register* groups, initP2pAndOther (which moves background
 * setup onto an IO thread), onAppInitFinished (which schedules domain auth at 3 s and the multidex
 * service at 10 s) and onHomeReady. Work is spread across a main-looper handler, HandlerHolder's
 * handler, TaskSchedulers and ThreadPoolUtils. Exit goes through exitApp, reached from the
 * screen-off, home-key, kill-process and locale receivers. exitApp resets many singletons and then
 * calls virtualExit, which unregisters receivers, releases bindings and kills the process. State
 * shared across calls includes pending mainHandler messages, firstNetworkEvent, authRetryCount and
 * the receiver fields that unregisterReceivers sets to null.
 */
package app.bootstrap;

import app.scene.ClientSceneProxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.LanmeVan.LanmeVan;
import com.lanvenex.lib.renbelix.ServerTimeInfo;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.msg.lib.PushEnvChangeReceiver;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.cache_list.CacheLevel;
import com.lanvenex.video.helper.CapabilityHelper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.evvivo.EvvivoPerformer;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.projection.ProjectionHelper;
import com.lanvenex.video.service.VMultidexService;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.upgrade.self.MainPluginUpgrader;
import com.lanvenex.video.upgrade.self.UpgradeCleanHelper;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ProcessStrategy;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.utils.log.LogUploadManager;
import com.tencent.qqlive.utils.log.LogUploadSetting;
import com.tencent.qqlivetv.accountcenter.AccountCenterClient;
import com.tencent.qqlivetv.arch.util.FirstJumpUtil;
import com.tencent.qqlivetv.datong.AppEnvironment2;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.externalapk.DownloadApkService;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.infmgr.inf.IAppRun;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctions;
import com.tencent.qqlivetv.model.open.synchronize.OpenStorageManager;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.popup.PopupDialogManager;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.LikeManager;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.model.redrot.RedDotManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.user.UserPushMsgManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.modules.ottglideservice.InstanceHolder;
import com.tencent.qqlivetv.multidex.SystemUtil;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;
import com.tencent.qqlivetv.recycler.size.ReflectSizeGetter;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.start.AppStartModel;
import com.tencent.qqlivetv.statusbarmanager.StatusbarHelper;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;
import com.tencent.qqlivetv.utils.ConnectivityHelper;
import com.tencent.qqlivetv.utils.GuidHelper;
import com.tencent.qqlivetv.utils.MemReleaseUtil;
import com.tencent.qqlivetv.utils.MemSpongeUtils;
import com.tencent.qqlivetv.utils.hook.NativeHooker;
import com.tencent.qqlivetv.widget.exitdialog.ExitDialogHelper;
import com.tencent.qqlivetv.widget.exitdialog.TVExitDialogHelper;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.tads.main.AdManager;

import com.tencent.qqlivetv.model.open.LoginStateSyncManager;
import app.galdazo.OpenPermissionCheck;

import com.tencent.qqlivetv.model.auth.AuthFactory;

import beacon.BeaconHelper;

import app.localcache.LocalCache2;

import app.alritro.AlriTroManager;

import com.tencent.qqlive.core.constants.UrlConstants;

import partner.ChannelFilter;

import app.config5.CommonCfgUtils;

import media.CrashReporter;

import app.dorrovex.DeviceLevelUtils;

import app.follow.event.PositionHolder;

import app.feedback2.FeedbackInfoManager;

import app.ott.OttFlagManager;

import app.data3.HandlerHolder;


import ad.incentive.IncentiveAdManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.license.LicenseAccountManager;

import app.lifecycle3.LifecycleManager;
import app.lifecycle3.ScreenSaverLifecycle;

import launch.InitTaskScheduler;

import app.perf2.AnrTracerHelper;
import app.perf2.ChoreographerInjectorHelper;
import app.perf2.MainThreadIoOptHelper;

import app.alvinia.AlviNiaRegistry;

import app.thirdpay2.ThirdPayProxy;

import app.perf.RunningReportManager;

import app.permission.PermissionManager;

import app.player.options.PlayerLoadManager;

import app.history.RecordHelper;

import app.recovery.RecoveryManager;

import page.render.PageRenderReport;

import app.report6.AppStartReporter;

import app.player2.VideoReuseConfig;

import scheduler.TaskSchedulers;

import sensory.SensoryReportManager;

import app.session2.AppSessionManager;

import ad.AdUtil;
import app.splash.SplashManager2;

import app.bootstrap2.AppBootstrap;

import timesync.TimeAlignListener;

import app.ui.ImageSlideRequestScheduler;

import app.upgrade.UpgradeRecord;

import account2.UserSessionManager;

import app.util.AppStartTimer;
import app.util.ErrorBtnConfig;
import app.util.ErrorTipConfig;
import app.util.IpConfigFetcher;
import app.util.FastQueryManager;

import home.channel.AsyncDataWorker;

/**
 * Implements the IAppRun hooks exitApp, onAppInitFinished and onHomeReady. getInstance reuses the
 * registered IAppRun when it is this type, so the hooks and direct callers share one object and
 * its receiver fields.
 */
public class AppRuntimeHelper extends IAppRun.Wrapper {
    private static final String TAG = "AppRuntimeHelper";
    /**
     * authRunnable compares with a post-increment. Counts 0 through 4 pass and repost, so a device
     * without a stored license account gets at most five delayed retries. Nothing in this class
     * resets the public authRetryCount, so the budget is shared by every run of authRunnable in
     * the process.
     */
    private static final int AUTH_MAX_RETRY = 5;
    public static int authRetryCount = 0;
    private static AppRuntimeHelper instance = null;
    /**
     * Bound to the main looper, so GUID checks and the delayed account reset are dispatched on the
     * UI thread. exitApp removes every callback and message queued here, including the delayed
     * initDomainAuth and startMultidexService posts.
     */
    private final MainHandler mainHandler = new MainHandler(Looper.getMainLooper());
    /**
     * The first NetworkUtils callback only updates feedback info and then flips this flag.
     * Connectivity handling (detect, GUID fetch, account-reset timer) starts with the second
     * callback.
     */
    protected boolean firstNetworkEvent = true;

    /**
     * The listener is created once as a field so that the same object is passed to
     * addNetworkStateListener and removeNetworkStateListener. A fresh method reference at removal
     * time would not match.
     */
    private final NetworkUtils.NetworkStateListener networkStateListener = AppRuntimeHelper.this::onNetworkStateChanged;
    /**
     * One event object is reused for every post. onNetworkConnected sets position to 1 before
     * posting, so subscribers read the value at delivery time.
     */
    private final PositionHolder networkStatusEvent = new PositionHolder();
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
                TVCommonLog.i(TAG, "received ACTION_SCREEN_OFF-------");
                // The lifecycle flag is true while the screen is off and reset to false only after
                // the screen-on work has run.
                AppLifecycleObserver.setFlag(true);
                // When the config asks for self-kill, all activities are finished and the app
                // exits with killSelf true. Otherwise only the player is stopped, and the process
                // keeps running.
                if (CommonCfgUtils.isKillSelfWhenScreenOff()) {
                    TVCommonLog.i(TAG, "screen off and killself");
                    FrameManager.getInstance().finishAllActivity();
                    exitApp(true);
                } else {
                    // 息屏后停止播放器
                    MediaPlayerLifecycleManager.getInstance().onScreenOff();
                }
            } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_ON)) {
                TVCommonLog.i(TAG, "received ACTION_SCREEN_ON----------");
                // The cached account is cleared before playback resumes, so user info is rebuilt
                // after the screen comes back on.
                UserAccountInfoServer.getInstance().getUserInfo().clearAccount();
                // 亮屏后重新开始播放
                MediaPlayerLifecycleManager.getInstance().onScreenOn();
                AppLifecycleObserver.setFlag(false);
            }
        }
    };
    /**
     * Reacts only to ACTION_CLOSE_SYSTEM_DIALOGS whose "reason" extra is "homekey"; other reasons
     * still reach the process recording at the end.
     */
    private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null &&
                    TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS) &&
                    TextUtils.equals(intent.getStringExtra("reason"), "homekey")) {
                // Quit trigger 11 marks a home-key exit. If the kill-self tag is "1", exitApp then
                // overwrites it with trigger 1.
                AppStartInfoProvider.getInstance().setQuitTrigger(11);
                AppStartInfoProvider.getInstance().setAppForeground(false);
                TVCommonLog.i(TAG, "home key pressed");
                if (TextUtils.equals(TvBaseHelper.getIsNeedKillSelf(), "1")) {
                    TVCommonLog.i(TAG, "home key pressed, kill self!");
                    FrameManager.getInstance().finishAllActivity();
                    exitApp(false);
                }
            }
            // Runs for every broadcast this receiver gets, including a null intent or another
            // reason. The current pid is recorded as living even when the app keeps running.
            ProcessStrategy.recordLivingProcess(android.os.Process.myPid());
        }
    };
    private BroadcastReceiver localeReceiver;
    private BroadcastReceiver projectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the intent names this app's package explicitly. A broadcast with no
            // package set is ignored.
            if (!TextUtils.isEmpty(intent.getPackage()) && intent.getPackage().equals(context.getPackageName())) {
                String action = intent.getAction();
                if ("H5_OPEN_PROJECTION_BRODCAST_ACTION".equals(action)) {
                    TVCommonLog.i(TAG, "startProjection called in QQliveTV::mPullProjectionReceiver");
                    ProjectionHelper.startInteractComp();
                }
            }
        }
    };
    private final BroadcastReceiver devLevelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as level 0. The receiver only logs the value and changes
            // nothing.
            int devLevel = intent.getIntExtra("dev_level", 0);
            TVCommonLog.i(TAG, "onDevLevelChanged: " + devLevel);
        }
    };
    private BroadcastReceiver killProcessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the same explicit-package check as the projection receiver, so only
            // package-scoped "action.kill.process" broadcasts end the process, via exitApp(true).
            if (!TextUtils.isEmpty(intent.getPackage()) && intent.getPackage().equals(context.getPackageName())) {
                String action = intent.getAction();
                if (TextUtils.equals("action.kill.process", action)) {
                    TVCommonLog.i(TAG, "onReceive kill process");
                    exitApp(true);
                }
            }
        }
    };
    private BroadcastReceiver pushEnvReceiver = null;
    private BroadcastReceiver meiXunReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // All handling is delegated to handleIntent, which reacts only to the smartcard action
            // this receiver is registered for.
            handleIntent(intent);
        }
    };

    /**
     * Passed to RenbeLixManager in initRenbeLix and invoked after each time alignment.
     */
    private final TimeAlignListener renbeLixCallback = AppRuntimeHelper::onTimeAligned;
    /**
     * For the "icntv" license tag, auth always runs and the license account is then refreshed on
     * the main thread. Otherwise auth runs only when "license_account" is already stored. If it is
     * not, a refresh is posted and this runnable re-queues itself after 1000 ms. Example: the
     * account appears during the third retry, so the fourth run finds it and authenticates.
     */
    private final Runnable authRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i(TAG, "### startAuth.");
            if (DeviceHelper.getLicenseTag().equals("icntv")) {
                AuthFactory.getAuthManager(ApplicationConfig.getAppContext(), GlobalCompileConfig.getVideoDomain()).auth();
                ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LicenseAccountManager.getInstance().refreshLicenseAccount();
                    }
                });
            } else {
                if (!TextUtils.isEmpty(DeviceHelper.getStringForKey("license_account", ""))) {
                    AuthFactory.getAuthManager(ApplicationConfig.getAppContext(), GlobalCompileConfig.getVideoDomain()).auth();
                } else {
                    if (authRetryCount++ < AUTH_MAX_RETRY) {
                        ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                LicenseAccountManager.getInstance().refreshLicenseAccount();
                            }
                        });
                        // Here "this" is the anonymous Runnable, not the outer class, so the same
                        // task is executed again after one second.
                        ThreadPoolUtils.excuteWithDelay(this, 1000, TimeUnit.MILLISECONDS);
                    }
                }
            }
        }
    };

    private boolean isPrivacyAgreed() {
        // A missing key reads as the "-1" sentinel and counts as not agreed. Any other stored
        // value counts as agreed.
        return !TextUtils.equals(MmkvUtils.getString("privacy_agreement_agree", "-1"), "-1");
    }

    private boolean isLauncherApp() {
        return TvBaseHelper.isLauncher();
    }

    /**
     * All activities are finished before the process dies. The native helper chooses between
     * System.exit and killing the own pid.
     */
    private void killCurrentProcess() {
        TVCommonLog.i(TAG, "kill process");

        FrameManager.getInstance().finishAllActivity();

        if (AndroidNDKSyncHelper.isNeedSystemExit()) {
            System.exit(0);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * A positive pid means the upgrade process is running. It is killed only when the upgrade
     * config is merged or a "tinker" upgrade plugin is present. The "current_upgrade" strategy is
     * set to 0 first, so it no longer reads as in use.
     */
    private void killUpgradeProcess() {
        //如果装了新的触发点插件则杀进程
        boolean newTriggerStrategy = PluginLoader.hasUpgrdePlugin("tinker");
        int subProcessPid = TvProcessUtils.getProcessId(ApplicationConfig.getAppContext(), ProcessUtils.getUpgradeProcessName());
        if (subProcessPid > 0 && (ProcessStrategy.isConfigMerge("config_upgrade") || newTriggerStrategy)) {
            TVCommonLog.i(TAG, "exitApp, killSubProcess " + ProcessUtils.getUpgradeProcessName());
            ProcessStrategy.setStrategyInUse("current_upgrade", 0);
            android.os.Process.killProcess(subProcessPid);
        }
    }

    private void delayedForceUpgradeCheck() {
        // Adds one more main-thread hop after the 1500 ms delay set in checkUpgrade.
        TaskSchedulers.postMain(this::checkForceUpgrade);
    }

    private void checkForceUpgrade() {
        // Only upgrade strategy tag "1" enables the legacy force-upgrade check.
        if ("1".equals(TvBaseHelper.getUpgradeStrategyTag())) {
            TVCommonLog.i(TAG, "checkForceUpgrade~");
            checkForceUpgradeLegacy();
        }
    }

    /**
     * Runs on an IO thread from initP2pAndOther, so none of these steps block the UI thread. The
     * steps run in order, and an exception in one would stop the rest; only the reflective block
     * is guarded.
     */
    private void initBackgroundServices() {
        OpenStorageManager.getInstance().updateDel();
        // A pending logout is applied only when the logout-on-login setting is on or the channel
        // is disabled.
        if (TvBaseHelper.isLogoutWhenLogin() || ChannelFilter.isDisabled(DeviceHelper.getChannelID())) {
            TVCommonLog.i(TAG, "### isNeedLogout:" + LoginStateSyncManager.getInstance().isNeedLogout());
            if (LoginStateSyncManager.getInstance().isNeedLogout()) {
                LoginStateSyncManager.getInstance().setLogout();
            }
        }

        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            String nickName = UserAccountInfoServer.getInstance().getUserInfo().getUserNick();
            CrashReporter.setUserName(ApplicationConfig.getAppContext(), nickName);
        }
        AppStartReporter.reportAppInfo(ApplicationConfig.getAppContext());

        // 发送一个get ip的请求
        IpConfigFetcher.getClientIp(true);

        // 设置日志等级
        LogUploadManager.getInstance().configAndCheckUploadLog(ConfigManager.getInstance().getConfig("log_upload_config"));

        // 处理log等级
        Context context = ApplicationConfig.getAppContext();
        // When a remote log-level change is reverted, the saved change is cleared. The level then
        // falls back to 0 for debug-log builds and 2 otherwise.
        if (LogUploadSetting.isRevertLevel(context)) {
            TVCommonLog.i(TAG, "Revert log level to default.");
            LogUploadSetting.clearChangeLevelInfo(context);
            if (GlobalCompileConfig.isDebugLogEnable()) {
                TVCommonLog.setLevel(0);
            } else {
                TVCommonLog.setLevel(2);
            }
        }

        // 查询obtain ott flag
        OttFlagManager.getInstance().refreshOttFlag();

        refreshUserRecords();

        //测试图片格式
        checkPictureFormat();

        // The payment helper is reached by reflection and its static init(Context) is invoked with
        // a null receiver. Any failure, such as the class being absent from the build, is logged
        // and startup continues.
        if ("MEIXUN".equals(TvBaseHelper.getUseThirdpartyPaySdk())) {
            try {
                // MeiXun SDK init
                TVCommonLog.i(TAG, "initP2pAndOther, MeiXun SDK init");
                Class<?> thirdpartyUtils = Class.forName("com.tencent.qqlivetv.thirdpartypay.meixunpay.MeiXunUtils");
                Method method = thirdpartyUtils.getMethod("init", new Class[]{Context.class});
                ReflectMonitor.invoke(method, null, ApplicationConfig.getApplication());
            } catch (Exception ex) {
                TVCommonLog.e(TAG, "initP2pAndOther, " + ex.getMessage());
            }
        }

        int netDeteceOpen = DeviceFunctions.IS_NET_DETECT_OPEN;
        TVCommonLog.i(TAG, "AlviNiaManager IS_NET_DETECT_OPEN=" + netDeteceOpen);
        // The real manager is used only when the flag is exactly 1. setup is then called on
        // whichever manager the registry returns.
        AlviNiaRegistry.setUseRealManager(netDeteceOpen == 1);
        // 网络检测：开始初始化
        AlviNiaRegistry.getManager().setup(ApplicationConfig.getAppContext(), UrlConstants.CGIPrefix.DEFAULT_CGI_SHANPIN_CONFIG_DOMAIN);

        // 异常提示规则表
        String errTipsPathConfig = ConfigManager.getInstance().getConfig("error_tips_path");
        // Each config key holds a path handed to its loader. The tip rules load before the button
        // rules.
        ErrorTipConfig.getInstance().loadConfig(errTipsPathConfig);
        // 弹窗按钮规则配置
        String errBtnPathConfig = ConfigManager.getInstance().getConfig("error_config_path_v2");
        ErrorBtnConfig.getInstance().loadConfig(errBtnPathConfig);
    }

    private static void logServerTime(long time) {
        // Formats with the device's default locale and time zone. The value is only logged.
        TVCommonLog.i(TAG, "RenbeLix:get time from server:" +
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
    }

    private static void onTimeAligned(ServerTimeInfo aligntime, boolean isCorrectTime) {
        // An upgrade record is written only when the server reports the time as correct, so local
        // clock skew cannot stamp it.
        if (isCorrectTime) {
            UpgradeRecord.recordUpgradeIfNeeded();
        }
    }

    private static void applyLogLevel() {
        Context application = ApplicationConfig.getApplication();
        // Applies a level only if one was saved. The stored value is mapped through getLevel
        // before being set.
        if (LogUploadSetting.isLevelSet(application)) {
            int level = LogUploadSetting.getLogLevel(application);
            // 设置log等级
            TVCommonLog.setLevel(LogUploadSetting.getLevel(level));
        }
    }

    private void initDomainAuth() {
        // Domain flag 2 is the only case that starts authRunnable on the IO pool. The periodic
        // cache release starts for every flag.
        if (2 == DeviceHelper.getCurrentDomainFlag()) {
            ThreadPoolUtils.execIo(authRunnable);
        }
        // 启动trim cache,定时释放cache
        MemReleaseUtil.startCacheRelease();
    }

    private static void startMultidexService() {
        // 如果vdex还没生成启动服务
        if (!SystemUtil.isOptFinished()) {
            TVCommonLog.i(TAG, "start VMultidexService!");
            Intent intent = new Intent(ApplicationConfig.getAppContext(), VMultidexService.class);
            ContextOptimizer.startService(ApplicationConfig.getAppContext(), intent);
        }
    }

    private static void clearFeedbackInfo() {
        // 及时清除反馈信息！！！
        FeedbackInfoManager.getInstance().clearAll();
    }

    private static void reportFocusAd() {
        AdManager.getAdUtil().reportFocusAdStart();
    }

    /**
     * Wrapper used when the main IO option moves splash refresh onto HandlerHolder's handler.
     */
    private static void preloadSplashLogo(String splashLogo) {
        AdUtil.refreshSplashLogoConfig(splashLogo);
    }

    private static void reqStatusbarUserInfo() {
        TVCommonLog.i(TAG, "StatusbarHelper delay cookie empty: "
                + TextUtils.isEmpty(UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie()));
        StatusbarHelper.getInstance().reqUserInfo(true, UserAccountInfoServer.getInstance().getUserInfo().isLogin());
    }

    private static void delayedReqUserInfo() {
        // Adds a main-thread hop after the 4.5 or 6 second delay set in requestUserInfo.
        TaskSchedulers.postMain(AppRuntimeHelper::reqStatusbarUserInfo);
    }

    private static void updateEvvivoBundles() {
        // The module list is refreshed first because getAllBundleList, read next, depends on it.
        EvvivoPerformer.updateModuleListFromConfig();
        EvvivoPerformer.updateAllBundle(EvvivoPerformer.getAllBundleList());
    }


    /**
     * The GUID fetch is re-queued only when the device id or the GUID is empty. Calling remove
     * before send keeps at most one pending request.
     */
    private void onNetworkConnected() {
        TVCommonLog.i(TAG, "network is connected.");
        if (TextUtils.isEmpty(DeviceHelper.getTvAppDevId()) || TextUtils.isEmpty(DeviceHelper.getGUID())) {
            mainHandler.removeMessages(MainHandler.MSG_WHAT_GET_GUID);
            mainHandler.sendEmptyMessage(MainHandler.MSG_WHAT_GET_GUID);
        }
        BeaconHelper.getInstance().checkAlsaraOnNetworkAvailable();
        // Every connect restarts the 20 s account-reset timer. Connects 5 s apart therefore push
        // the reset back each time.
        mainHandler.removeMessages(MainHandler.MSG_WHAT_USER_INFO_RESET);
        mainHandler.sendEmptyMessageDelayed(MainHandler.MSG_WHAT_USER_INFO_RESET, MainHandler.DELAY_USER_INFO_RESET);
        networkStatusEvent.position = 1;
        InterfaceTools.getEventBus().post(networkStatusEvent);
    }

    private void onNetworkStateChanged() {
        // Feedback info is told about every change, including the skipped first one.
        FeedbackInfoManager.getInstance().onNetworkChange();
        // 忽略首次网络状态回调
        if (firstNetworkEvent) {
            firstNetworkEvent = false;
            return;
        }

        // Detection is scheduled on every change after the first, including disconnects. Only a
        // connected state continues into onNetworkConnected.
        AlviNiaRegistry.getManager().scheduleDetect();
        boolean isConnected = NetworkUtils.isNetworkConnected(ApplicationConfig.getAppContext());
        if (isConnected) {
            TVCommonLog.i(TAG, "network is connected, try get guid.");
            onNetworkConnected();
        }
    }

    private void registerDevLevelReceiver() {
        IntentFilter devLevelFilter = new IntentFilter();
        devLevelFilter.addAction("dev_level_change_action");
        // Registered through LocalBroadcastManager, so only in-process local broadcasts with
        // "dev_level_change_action" reach the receiver.
        LocalBroadcastManager.getInstance(ApplicationConfig.getApplication()).registerReceiver(devLevelReceiver,
                devLevelFilter);
    }

    private void registerHomeKeyReceiver() {
        IntentFilter endCallIntentFilter = new IntentFilter();
        endCallIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The home-key receiver is registered on the application context and unregistered in
        // unregisterReceivers.
        ContextOptimizer.registerReceiver(ApplicationConfig.getApplication(), homeKeyReceiver, endCallIntentFilter);
        TVCommonLog.isDebug();
    }

    //注册杀进程的广播
    private void registerKillProcessReceiver() {
        IntentFilter killProcessIntentFilter = new IntentFilter();
        killProcessIntentFilter.addAction("action.kill.process");
        ContextOptimizer.registerReceiver(ApplicationConfig.getApplication(), killProcessReceiver, killProcessIntentFilter);
    }

    private void registerMeiXunReceiver() {
        // Registered only for the "MEIXUN" payment SDK. unregisterReceivers checks the same
        // condition.
        if ("MEIXUN".equals(TvBaseHelper.getUseThirdpartyPaySdk())) {
            IntentFilter mxIntent = new IntentFilter();
            mxIntent.addAction("sys.mmcp.smartcard.id");
            ContextOptimizer.registerReceiver(ApplicationConfig.getApplication(), meiXunReceiver, mxIntent);
        }
    }

    private void registerProjectionReceiver() {
        IntentFilter endCallIntentFilter = new IntentFilter();
        endCallIntentFilter.addAction("H5_OPEN_PROJECTION_BRODCAST_ACTION");
        ContextOptimizer.registerReceiver(ApplicationConfig.getApplication(), projectionReceiver, endCallIntentFilter);
        TVCommonLog.isDebug();
    }

    /**
     * Listens for thirteen push and message-centre actions. An existing PushEnvChangeReceiver is
     * reused rather than replaced, and unregisterReceivers sets it to null after unregistering.
     */
    private void registerPushReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.guid");
        filter.addAction("test_env");
        filter.addAction("com.lanvenex.message.center.SHOW_RALDADOR_UPDATE");
        filter.addAction("com.lanvenex.video.MSG_RED_DOT_UPDATE_ACTION");
        filter.addAction("com.lanvenex.message.center.RECEIVABLE_MSG");
        filter.addAction("com.lanvenex.message.center.REJECTIVE_MSG");
        filter.addAction("com.lanvenex.message.center.SET_COOKIE");
        filter.addAction("com.konka.message.SYSTEM_MSG");
        filter.addAction("com.lanvenex.message.center.PULL_VIP_MESSAGE");
        filter.addAction("com.lanvenex.message.center.DELETE_VIP_MESSAGE");
        filter.addAction("com.lanvenex.message.center.CLEAR_VIP_MESSAGE");
        filter.addAction("com.lanvenex.message.center.UPDATE_MESSAGE_STATUS");
        filter.addAction("com.tencent.oma.push.ACTION_PUSH_MSG_RECEIVE");
        if (pushEnvReceiver == null) {
            pushEnvReceiver = new PushEnvChangeReceiver();
        }
        ContextOptimizer.registerReceiver(ApplicationConfig.getApplication(), pushEnvReceiver, filter);
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        ContextOptimizer.registerReceiver(ApplicationConfig.getApplication(), screenReceiver, filter);
        TVCommonLog.isDebug();

    }

    private void registerLocaleReceiver() {
        // The receiver is created only when the setting is on, so localeReceiver stays null
        // otherwise. Any locale change then exits with killSelf true.
        if (TvBaseHelper.isRegisterLocaleChangedAction()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            localeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    TVCommonLog.i(TAG, "SwitchLanguageReceiver action: " + action);
                    exitApp(true);
                }
            };
            ContextOptimizer.registerReceiver(ApplicationConfig.getApplication(), localeReceiver, filter);
        }
    }

    private void refreshUserRecords() {
        // Watch history is synced only for a logged-in user. Follow and like syncs run for
        // everyone, and local records are cleared last.
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            HistoryManager.doSyncRecord(14, false, false);
        }
        FollowManager.syncLocalRecords();

        LikeManager.syncRecords();

        RecordHelper.clearRecords();
    }

    /**
     * Each unregister is guarded because some receivers are registered conditionally, and the
     * platform throws IllegalArgumentException for an unknown receiver. The meiXun, locale and
     * push fields are set to null after the attempt. The projection and kill fields are set to
     * null only when unregistering throws. The final home and screen receivers swallow any
     * Throwable.
     */
    private void unregisterReceivers() {
        TVCommonLog.isDebug();
        ConnectivityHelper.getInstance().unregister(ApplicationConfig.getApplication());
        NetworkUtils.removeNetworkStateListener(networkStateListener);

        SplashManager2.getInstance().unregisterUpdateReceiver();

        // Mirrors the condition in registerMeiXunReceiver, so this receiver is unregistered only
        // in the configuration where it was registered.
        if ("MEIXUN".equals(TvBaseHelper.getUseThirdpartyPaySdk())) {
            if (meiXunReceiver != null) {
                try {
                    ContextOptimizer.unregisterReceiver(ApplicationConfig.getApplication(), meiXunReceiver);
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                }
                meiXunReceiver = null;
            }
        }

        if (homeKeyReceiver != null) {
            try {
                ContextOptimizer.unregisterReceiver(ApplicationConfig.getApplication(), homeKeyReceiver);
                TVCommonLog.isDebug();
            } catch (Throwable e1) {
            }
        }
        if (screenReceiver != null) {
            try {
                ContextOptimizer.unregisterReceiver(ApplicationConfig.getApplication().getApplicationContext(), screenReceiver);
                TVCommonLog.isDebug();
            } catch (Throwable e1) {
            }
        }

        //区域解析相关
        PathRecorder.getInstance().unregisterPathUpdateReceiver(ApplicationConfig.getApplication().getApplicationContext());
        VipSourceManager.getInstance().unregisterVipSourceUpdateReceiver(ApplicationConfig.getApplication().getApplicationContext());

        //取消投影注册的广播
        if (projectionReceiver != null) {
            try {
                ContextOptimizer.unregisterReceiver(ApplicationConfig.getApplication(), projectionReceiver);
                TVCommonLog.isDebug();
            } catch (IllegalArgumentException e1) {
                projectionReceiver = null;
            }
        }

        if (killProcessReceiver != null) {
            try {
                ContextOptimizer.unregisterReceiver(ApplicationConfig.getApplication(), killProcessReceiver);
            } catch (IllegalArgumentException e) {
                killProcessReceiver = null;
            }
        }

        // Uses the same setting as registerLocaleReceiver, plus a null check, since the receiver
        // exists only when that setting was on.
        if (TvBaseHelper.isRegisterLocaleChangedAction() && localeReceiver != null) {
            try {
                ContextOptimizer.unregisterReceiver(ApplicationConfig.getApplication(), localeReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            localeReceiver = null;
        }

        TVExitDialogHelper.getInstance().unregisterReceiver(ApplicationConfig.getApplication());

        //取消注册的Receiver
        if (pushEnvReceiver != null) {
            try {
                ContextOptimizer.unregisterReceiver(ApplicationConfig.getApplication(), pushEnvReceiver);
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
            pushEnvReceiver = null;
        }
    }


    /**
     * Reads a multi-process preference owned by the auto-upgrade package, keyed by this app's
     * package name. If that package is missing, the context lookup throws and forceUpgrade stays
     * false. Only a stored true sends the Force_Upgrade broadcast.
     */
    @Deprecated
    private void checkForceUpgradeLegacy() {
        boolean forceUpgrade = false;
        try {
            Context appContext = ApplicationConfig.getAppContext();
            Context rootContext = appContext.createPackageContext("com.lanvenex.autoupgrade", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sp = AppUtils.getSharedPreferences(rootContext, "upgrade_shared_reference", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            forceUpgrade = sp.getBoolean(ApplicationConfig.getAppContext().getPackageName(), false);
        } catch (Exception ex) {
            TVCommonLog.i(TAG, "upgrade not exist");
        }

        if (forceUpgrade) {
            // 有影响 需要启动升级
            Intent intent = new Intent();
            intent.setAction("com.lanvenex.autoupgrade.Force_Upgrade");
            ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(), intent);
            TVCommonLog.i(TAG, "start Force_Upgrade!!!");
        } else {
            TVCommonLog.i(TAG, "forceUpgrade is false");
        }
    }

    /**
     * Compares the last applied picture format (default "origin") with the configured one. On a
     * difference the Glide disk cache is cleared and the new value saved. Example: stored
     * "origin", config differs, so the cache is cleared once and the next start finds them equal.
     */
    private void checkPictureFormat() {
        String lastPictureFormat = MmkvUtils.getString("PIC_LAST_FORMAT", "origin");
        String configPictureFormat = ConfigManager.getInstance().getConfig("switch_picture_format");
        TVCommonLog.i(TAG, "lastPictureFormat : " + lastPictureFormat + " configPictureFormat : " + configPictureFormat);
        if (!TextUtils.equals(lastPictureFormat, configPictureFormat)) {
            TVCommonLog.i(TAG, "picture format changed");
            GlideServiceHelper.getGlideService().get(ApplicationConfig.getAppContext()).clearDiskCache();
            MmkvUtils.setString("PIC_LAST_FORMAT", configPictureFormat);
        }
    }


    public static void stopWebviewProcess() {
        // The webview process name is this package plus ":webview". The stop broadcast is sent
        // only when that process is alive and is scoped to this package.
        String appService = ApplicationConfig.getAppContext().getPackageName();
        boolean webviewProAlive = ProcessUtils.checkProcessAlive(appService + ":webview");
        if (webviewProAlive) {
            Intent i = new Intent("com.lanvenex.video.H5.stop_service");
            i.setPackage(appService);
            ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(), i);
        }
    }

    /**
     * Runs last in exitApp: it clears in-memory config, helpers and receivers, drops the push
     * channel, service binding and status bar, and then destroys managers. killCurrentProcess
     * comes at the end so that every release call finishes first.
     */
    private void virtualExit() {
        TVCommonLog.i(TAG, "virtual exit exitProcess");
        ConfigManager.getInstance().clearMemoryConfig();
        TvBaseHelper.clear();
        InstanceHolder.clear();
        unregisterReceivers();

        //取消消息wss链接
        UserPushMsgManager.getInstance().unregisterWssChannel();
        AppRuntimeEnv.get().setIsPrivacyActivityShowed(false);
        // 解绑服务
        AccountCenterClient.getInstance(ApplicationConfig.getAppContext()).unbind();
        //取消Statusbar绑定
        StatusbarHelper.getInstance().releaseStatusbar();

        // 小红点管理器
        RedDotManager.deInit(ApplicationConfig.getApplication());

        // 释放时间
        RenbeLixManager.getInstance().destroy(ApplicationConfig.getApplication());

        // 焦点图上报
        if (AdManager.getAdUtil() != null) {
            AdManager.getAdUtil().stopADService();
        }

        // 生命周期管理器
        LifecycleManager.getInstance().destroy();

        // 释放时间
        RenbeLixManager.getInstance().destroy(ApplicationConfig.getApplication());

        // Marks this exit as not being a system kill before the process is ended.
        AppStartInfoProvider.getInstance().setKilledBySystem(false);

        killCurrentProcess();
    }

    /**
     * A registered IAppRun of this type is adopted as the singleton. Otherwise a new helper is
     * created under the class lock.
     */
    public static AppRuntimeHelper getInstance() {
        if (instance == null) {
            synchronized (AppRuntimeHelper.class) {
                IAppRun appRun = InterfaceTools.appRun();
                if (appRun instanceof AppRuntimeHelper) {
                    instance = (AppRuntimeHelper) appRun;
                } else {
                    instance = new AppRuntimeHelper();
                }
            }
        }
        return instance;
    }

    public void resetHistoryUpdateFlags() {
        // Posts update notices for three record keys, watch history, follow and children's
        // history, so their listeners reload.
        RecordCommonUtils.postRecordUpdate("WACTH_HISPTORY_UPDATE");
        RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
        RecordCommonUtils.postRecordUpdate("WACTH_CHILDREN_HISPTORY_UPDATE");
    }

    /**
     * For the smartcard action, an empty card id with a logged-in user calls the reflective
     * logout. Every other case calls login, including an empty id while logged out. For the
     * webview restart action, a reflective login is tried, and failures are logged.
     */
    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        TVCommonLog.i(TAG, "onReceive, action: " + action);
        if (TextUtils.equals(action, "sys.mmcp.smartcard.id")) {
            String cardId = intent.getStringExtra("sys.mmcp.smartcard.id");
            TVCommonLog.i(TAG, "onReceive, smartcard=" + cardId);

            try {
                // MeiXun SDK init
                Class<?> thirdpartyUtils = Class.forName("com.tencent.qqlivetv.thirdpartypay.meixunpay.MeiXunUtils");
                if (TextUtils.isEmpty(cardId) && UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                    Method method = thirdpartyUtils.getMethod("logout", new Class[]{});
                    ReflectMonitor.invoke(method, null);
                } else {
                    TVCommonLog.i(TAG, "onReceive, MeiXun SDK init");
                    Method method = thirdpartyUtils.getMethod("login", new Class[]{});
                    ReflectMonitor.invoke(method, null);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if ("com.lanvenex.video.webview.restart".equals(action)) {
            try {
                Class<?> thirdpartyUtils = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
                Method method = thirdpartyUtils.getMethod("login", new Class[]{});
                ReflectMonitor.invoke(method, null);
            } catch (Exception e1) {
                TVCommonLog.i(TAG, "login err, " + e1.getMessage());
            }

        } else if ("com.lanvenex.video.webview.restart".equals(action)) {
            AppBootstrap.getPlayerConfig().onRestart();
        }
    }

    public void preloadSplashAd() {
        // The config is read on the caller's thread. When "main_io_opt" is enabled (default
        // false), the refresh runs on HandlerHolder's handler instead.
        String splashLogo = ConfigManager.getInstance().getConfig("splash_ad_logo");
        if (ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "enable", false)) {
            HandlerHolder.getHandler().post(() -> preloadSplashLogo(splashLogo));
        } else {
            AdUtil.refreshSplashLogoConfig(splashLogo);
        }
    }

    public void registerNetworkReceivers() {
        // First receiver group: connectivity, the network state listener and the local
        // device-level receiver.
        TVCommonLog.i(TAG, "registerReceiver1");
        //网络状态注册
        ConnectivityHelper.getInstance().register(ApplicationConfig.getApplication());
        NetworkUtils.addNetworkStateListener(networkStateListener);
        registerDevLevelReceiver();
    }

    public void registerPathReceivers() {
        // Second group: path and VIP source update receivers plus the home-key receiver.
        TVCommonLog.i(TAG, "registerReceiver2");
        //区域解析相关
        PathRecorder.getInstance().registerPathUpdateReceiver(ApplicationConfig.getApplication());
        VipSourceManager.getInstance().registerVipSourceUpdateReceiver(ApplicationConfig.getApplication());

        registerHomeKeyReceiver();
    }

    @Override
    public void exitApp(boolean killSelf) {
        // Foreground is cleared and quit trigger 1 is set first. A home-key exit therefore ends up
        // recorded with trigger 1.
        AppStartInfoProvider.getInstance().setAppForeground(false);
        AppStartInfoProvider.getInstance().setQuitTrigger(1);
        RecoveryManager.getInstance().onUserExitApp();

        RunningReportManager.getInstance().stopAppInitFps();
        IncentiveAdManager.getInstance().unregisterFollowHeart();
        ClientSceneProxy.resetCache();
        ChoreographerInjectorHelper.stopHookTimer();
        InitTaskScheduler.getInstance().setInitPending(true);
        PermissionManager.clearHasCheckFlag();
        LanmeVan.reset();
        PageRenderReport.clearRecords();
        AppInitHelper.getInstance().setIsGaldaZo(false);
        AppSessionManager.getInstance().reset();
        AnrTracerHelper.resetInited();
        FirstJumpUtil.reset();
        //清楚安装包
        DownloadApkService.deleteAllExternalApp(!killSelf);

        //清除退出弹窗标记
        ExitDialogHelper.getInstance().clearShowing();

        // An updated plugin forces a real process kill at exit.
        if (PluginLoader.isPluginUpdated()) { // 若插件被升级更新，退出时杀进程
            AppEnvironment.killProcessOnExit();
        }

        DeviceLevelUtils.reset();

        stopWebviewProcess();

        long start = AppInitHelper.getInstance().getStart();
        final long now = SystemClock.elapsedRealtime();
        // Integer division truncates. Example: start 10000 ms, now 135500 ms, which gives 125
        // seconds stored as "app_runtime".
        final long seconds = (now - start) / 1000L;
        TVCommonLog.i(TAG, "appRuntime: " + seconds);
        CapabilityHelper.setValue(ApplicationConfig.getApplication(), "app_runtime", seconds);

        // Exits the "MEIXUN" payment SDK by reflection. A failure is logged and the exit
        // continues.
        if ("MEIXUN".equals(TvBaseHelper.getUseThirdpartyPaySdk())) {
            try {
                // MeiXun SDK exit
                TVCommonLog.i(TAG, "exitApp, MeiXun SDK exit");
                Class<?> thirdpartyUtils = Class.forName("com.tencent.qqlivetv.thirdpartypay.meixunpay.MeiXunUtils");
                Method method = thirdpartyUtils.getMethod("exit", new Class[]{});
                ReflectMonitor.invoke(method, null);
            } catch (Exception e1) {
                TVCommonLog.e(TAG, "startActivity, " + e1.getMessage());
            }
        }
        //通知第三方支付退出
        ThirdPayProxy.notifyExit(ApplicationConfig.getAppContext());
        AppEnvironment.markFirstInit(false);

        //播放器资源释放
        MediaPlayerLifecycleManager.getInstance().onAppExit();
        ClientSceneProxy.getSceneProcess().release();

        killUpgradeProcess();

        //总需要销毁掉
        AppEnvironment2.destroy();
        UpgradeCleanHelper.resetSilentClean();

        AppRuntimeEnv.get().setShowedSplash(false);

        // 清除对话框
        PopupDialogManager.clearDialogs();
        PlayerLoadManager.resetInstance();

        ConnectivityHelper.getInstance().dismissDialog();

        // 清除内存中SceneConfig缓存
        ClientSceneProxy.clearCache();

        // 清空图片大小记录
        ReflectSizeGetter.clear();

        AlriTroManager.getInstance().reset();

        RunningReportManager.getInstance().resetAsync();
        AppStartTimer.getInstance().reset();

        // 清除所有消息，防止内存泄漏
        mainHandler.removeCallbacksAndMessages(null);

        AppRuntimeEnv.get().setIsAppStarted(false);

        // 退出app埋点上报
        DatongReportHelper.reportAppOut();
        DatongReportHelper.resetPageStats();

        VideoReuseConfig.getInstance().clearCache();

        PluginUpgradeManager.getInstance().resetUpgradeService();
        UpgradePerformer.getInstance().onAppExit(killSelf);
        // 主动释放进程内的对接关系，防止内存泄漏
        FastQueryManager.getInstance().clearCache();

        SensoryReportManager.getInstance().resetIds();

        TVCommonLog.i(TAG, "virtual exit");

        // With virtual exit disabled, the process is marked to be killed. virtualExit still runs
        // below in both cases and ends by killing the current process.
        if ((!AppStartModel.isVirtualExitEnabled())) {
            AppEnvironment.killProcessOnExit();
        }

        virtualExit();
    }

    public void registerSystemReceivers() {
        // Third group: screen, payment SDK, projection and kill-process receivers.
        TVCommonLog.i(TAG, "registerReceiver3");
        //屏幕状态监听
        registerScreenReceiver();

        registerMeiXunReceiver();

        //投影注册的广播
        registerProjectionReceiver();

        registerKillProcessReceiver();
    }

    public void registerMessageReceivers() {
        // Fourth group: the optional locale receiver and the push receivers.
        TVCommonLog.i(TAG, "registerReceiver4");
        //屏幕切换语言广播监听
        registerLocaleReceiver();

        registerPushReceivers();
    }

    public void syncVideoCookie() {
        UserSessionManager userAccountInfo = UserAccountInfoServer.getInstance().getUserInfo();
        TVCommonLog.isDebug();
        // Only a logged-in user whose login type is "wx" or "qq" has the cookie stored. The app
        // then requests the first page (cur 0, 20 items) of VIP messages with a package-scoped
        // broadcast. Every other case stores an empty cookie.
        if (userAccountInfo.isLogin() && (TextUtils.equals(userAccountInfo.getKtLogin(), "wx") || TextUtils.equals(userAccountInfo.getKtLogin(), "qq"))) {
            MmkvUtils.setString("video_cookie", userAccountInfo.getCommonCookie());
            Intent msgV = new Intent("com.lanvenex.message.center.PULL_VIP_MESSAGE");
            msgV.putExtra("cur", 0);
            msgV.putExtra("page", 20);
            msgV.putExtra("isClear", false);
            msgV.setPackage(ApplicationConfig.getApplication().getPackageName());
            ContextOptimizer.sendBroadcast(ApplicationConfig.getApplication(), msgV);
        } else {
            MmkvUtils.setString("video_cookie", "");
        }
    }

    public void initLifecycle() {
        // The delegate must be set before create so the screen-saver lifecycle receives the
        // creation.
        LifecycleManager.getInstance().setDelegate(new ScreenSaverLifecycle());
        LifecycleManager.getInstance().create();
    }

    public void startMemSponge() {
        //根据配置，启动一些后台任务和服务
        if (ClientSceneProxy.getMemorySpongeConfig().isMemSpongeEnabled()) {
            MemSpongeUtils.openMemSponge(true, false);
        }
    }


    public void requestUserInfo() {
        //如果没有access_token，延迟请求一下用户信息
        if (TextUtils.isEmpty(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken())) {
            long delay = TvBaseHelper.isLauncher() ? 6000L : 4500L;
            mainHandler.postDelayed(AppRuntimeHelper::delayedReqUserInfo, delay);
        } else {
            StatusbarHelper.getInstance().reqUserInfo(true, false);
        }
    }

    @Override
    public void onAppInitFinished() {
        TVCommonLog.i(TAG, "onAppInitFinished!");

        UserPushMsgManager.getInstance().registerWssChannel();
        EvvivoPerformer.initComponent();
        AsyncDataWorker.postThreadPriority(9);

        // The privacy answer stored in MMKV decides whether account data may be synced.
        OpenPermissionCheck.getInstance().setAgreeSyncAccountData(isPrivacyAgreed());

        boolean mtaOpen = OpenPermissionCheck.getInstance().isChMtaOpen();
        AppBootstrap.getPlayerConfig().setSwitch(ApplicationConfig.getAppContext(), mtaOpen);

        // 设置日志等级
        HandlerHolder.getHandler().post(AppRuntimeHelper::applyLogLevel);

        // 调试模式下发送启动覆盖率广播
        if (TVCommonLog.isDebug()) {
            Intent intent = new Intent();
            intent.setAction("app_start_coverage");
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            ContextOptimizer.sendBroadcast(ApplicationConfig.getApplication(), intent);
            TVCommonLog.isDebug();
        }

        // Domain auth and cache release start 3 s after init, and the multidex service check
        // starts at 10 s. exitApp cancels both if they are still pending.
        mainHandler.postDelayed(this::initDomainAuth, 3000);

        mainHandler.postDelayed(AppRuntimeHelper::startMultidexService, 10 * 1000);

        if (AppEnvironment.isRunningPluginType()) {
            // Only the plugin build runs the main-plugin optimisation, and it runs on the task
            // pool.
            ThreadPoolUtils.execTask(MainPluginUpgrader::optimizeOnAndroidQ);
        }

        HandlerHolder.getHandler().post(AppRuntimeHelper::clearFeedbackInfo);
    }

    @Override
    public void onHomeReady() {
        TVCommonLog.i(TAG, "onHomeReady!");
        //焦点图上报start
        if (AdManager.getAdUtil() != null) {
            if (MainThreadIoOptHelper.isAdReportAsync()) {
                ThreadPoolUtils.execTask(AppRuntimeHelper::reportFocusAd);
            } else {
                AdManager.getAdUtil().reportFocusAdStart();
            }
        }
    }

    public void refreshEvvivoBundles() {
        // Same "main_io_opt" switch as preloadSplashAd. When it is on, bundle updates move to
        // HandlerHolder's handler.
        if (ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "enable", false)) {
            HandlerHolder.getHandler().post(AppRuntimeHelper::updateEvvivoBundles);
        } else {
            EvvivoPerformer.updateModuleListFromConfig();
            EvvivoPerformer.updateAllBundle(EvvivoPerformer.getAllBundleList());
        }
    }

    public void checkLicenseAccount() {
        // Requires a GUID. With no stored account, a refresh is requested. When the stored license
        // tag differs from the current one, the account is cleared and refreshed. A matching tag
        // leaves it untouched.
        if (!TextUtils.isEmpty(DeviceHelper.getGUID())) {
            String pref = DeviceHelper.getStringForKey("license_account", "");
            if (TextUtils.isEmpty(pref)) {
                LicenseAccountManager.getInstance().refreshLicenseAccount();
            } else {
                // license tag不一致时清除数据
                String licensedVersion = DeviceHelper.getStringForKey("license_tag", "");
                if (!TextUtils.equals(licensedVersion, DeviceHelper.getLicenseTag())) {
                    TvBaseHelper.setStringForKey("license_account", "");
                    LicenseAccountManager.getInstance().refreshLicenseAccount();
                }
            }
        }
    }

    public void checkUpgrade() {
        // 检查新版本
        if (!"no".equals(TvBaseHelper.getMessageStrategyTag()) && TvBaseHelper.isLauncher()) {
            Intent intent = new Intent();
            intent.setAction("auto_upgrade_start");
            intent.setPackage("com.lanvenex.autoupgrade");
            try {
                ContextOptimizer.startService(ApplicationConfig.getApplication(), intent);
            } catch (Exception e1) {
                TVCommonLog.i(TAG, "start service with exception:" + e1 + "intent:" + intent);
            }
        }

        // 启动强制升级
        if (TvBaseHelper.isLauncher() && isLauncherApp()) {
            mainHandler.postDelayed(this::delayedForceUpgradeCheck, 1500);
        }
    }

    public void initNativeHook() {
        NativeHooker.doHook();
        // The hooker version is logged after the hook call.
        TVCommonLog.i(TAG, "NativeHookder version: " + NativeHooker.getHookerVersion());
    }

    /**
     * The HTTP cache trim runs async. Carousel polling is set to 1 and 150, and the network
     * layer's cache size to 5. The main thread priority is raised to -2 before background services
     * are handed to the IO pool.
     */
    public void initP2pAndOther() {
        TVCommonLog.i(TAG, "initP2pAndOther.");

        // trim cache
        TaskSchedulers.postAsync(LocalCache2::trimHttpCache);

        // 设置轮播图高低速
        ImageSlideRequestScheduler.getInstance().setPollConfig(1, 150);

        // 设置网络层最大并行处理能力
        InterfaceTools.netWorkService().setCacheSize(5);

        ThreadPoolUtils.setMainThreadPriority(-2);

        ThreadPoolUtils.execIo(this::initBackgroundServices);
        TVCommonLog.i(TAG, "initP2pAndOther end.");
    }

    // 小红点信息
    public void initRedDot() {
        RedDotManager.init(ApplicationConfig.getAppContext());
    }

    public void initRenbeLix(Context context) {
        // Log output from the time service goes to TVCommonLog, and alignment results go to
        // renbeLixCallback. The async current-time query only logs the server time.
        RenbeLixManager.getInstance().init(
                context,
                GlobalCompileConfig.getVideoDomain(),
                DeviceHelper.getTvAppQua(true),
                new com.lanvenex.lib.renbelix.util.Logger() {
                    @Override
                    public void error(String msg, String tr) {
                        TVCommonLog.e(msg, tr);
                    }

                    @Override
                    public void info(String msg, String tr) {
                        TVCommonLog.i(msg, tr);
                    }
                },
                renbeLixCallback);
        RenbeLixManager.getInstance().getCurrentTimeAsync(AppRuntimeHelper::logServerTime);
    }

    /**
     * Static, so it holds no reference to the outer helper. Within this class only
     * MSG_WHAT_GET_GUID and MSG_WHAT_USER_INFO_RESET are sent; the other two codes only log.
     */
    private static class MainHandler extends Handler {
        private static final long DELAY_USER_INFO_RESET = 20 * 1000;
        private static final int MSG_WHAT_USER_INFO_RESET = 10003;
        private static final int MSG_WHAT_SERVER_GUID = 10002;
        private static final int MSG_WHAT_GET_GUID = 10001;
        private static final int MSG_WHAT_NETWORK_TESTED = 10006;

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_WHAT_SERVER_GUID: {
                    TVCommonLog.i(TAG, "guid: " + DeviceHelper.getGUID() + " got from server");
                    break;
                }
                case MSG_WHAT_NETWORK_TESTED: {
                    removeMessages(MSG_WHAT_NETWORK_TESTED);
                    TVCommonLog.i(TAG, "notify network ok");
                    break;
                }
                case MSG_WHAT_GET_GUID: {
                    // Removing queued duplicates lets a burst of requests run checkGuid once. The
                    // check itself runs on HandlerHolder's handler, off the main thread.
                    removeMessages(MSG_WHAT_GET_GUID);
                    HandlerHolder.getHandler().post(GuidHelper::checkGuid);
                    break;
                }
                case MSG_WHAT_USER_INFO_RESET:
                    // Fires 20 s after the last network connect and clears the cached account.
                    UserAccountInfoServer.getInstance().getUserInfo().clearAccount();
                    break;
            }
        }
    }
}
