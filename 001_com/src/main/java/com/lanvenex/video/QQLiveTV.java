/*
 * Root home activity of a TV video app that hosts a cocos2d-x GL engine view and connects it to
 * Android services, broadcasts and a bound upgrade service. onCreate either reuses the engine view
 * already prepared by the hatcher or initializes a fresh one, shows a splash window for GaldaZo
 * launches, binds the upgrade AIDL service and registers receivers. Once native code calls
 * notifyCocos2dInitFinished and notifyHomeInit, deferred startup runs through
 * onCocos2dInitFinished and initOther, mostly as delayed posts on the UI handler, the GL thread or
 * the operator handler. Incoming intents go onNewIntent → jump → doJumpAction →
 * processIntentCompatible and GaldaZoParser to a GaldaZoAction. Exit goes terminateApp →
 * terminateAppImpl → exitApp, which ends by killing the process. Static state (g_instance,
 * mContext, s_Cocos2dInitFinished, mNetworkHelper, sp/edit) is shared with other classes and is
 * set only once onCreate has run.
 */
package com.lanvenex.video;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.WindowManager;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;
import com.lanvenex.tvapp.easyndk.TvCommonSyncHelper;
import com.lanvenex.utils.guid.GUIDUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.AppstartActivity;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.aidl.IUpgradeCallback;
import com.lanvenex.video.aidl.IUpgradeService;
import com.lanvenex.video.upgrade.self.strategy.UpgradeBannerStrategy;
import com.lanvenex.video.upgrade.self.strategy.UpgradeDialogStrategy;
import com.lanvenex.video.upgrade.self.strategy.UpgradeStrategyInfo;
import com.lanvenex.video.projection.ProjectionHelper;
import com.lanvenex.video.voice.agent.AgentActivityLifeHelper;
import com.lanvenex.video.voice.scene.VoiceSceneCallback;
import com.lanvenex.video.voice.util.VoiceSceneAdbDebugger;
import com.lanvenex.voice.iter.IVoiceSecneListener;
import com.lanvenex.voice.scene.VoiceScene;
import com.tencent.qqlive.utils.helper.EasterEggsHelper;
import com.tencent.qqlive.utils.log.LogUploadSetting;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.dialoghelper.NetworkHelper;
import com.tencent.qqlivetv.model.mine.CommonCfgUtils;
import com.tencent.qqlivetv.model.monitor.MonitorProxy;
import com.tencent.qqlivetv.model.open.GaldaZoParser;
import com.tencent.qqlivetv.model.provider.OperatorHandlerInstance;
import com.tencent.qqlivetv.model.splash.SplashUtils;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.opalert.OpAlert;
import com.tencent.qqlivetv.opalert.OpAlertHelper;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.start.HatcherManager;
import com.tencent.qqlivetv.statusbarmanager.StatusbarHelper;
import com.tencent.qqlivetv.upgrade.UpgradeManager;
import com.tencent.qqlivetv.utils.NetworkBroadcastUtil;
import com.tencent.qqlivetv.utils.QQLiveTVBackgroundHelper;
import com.tencent.qqlivetv.utils.TVH5RecommendHelper;
import com.tencent.qqlivetv.widget.TVAlertDialog;
import com.tencent.qqlivetv.widget.exitdialog.TVExitDialog;
import com.tencent.qqlivetv.widget.TVH5RecommendDialog;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;
import java.lang.reflect.Method;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;
import android.content.IntentFilter;
import android.os.SystemClock;
import com.lanvenex.video.activity.MainActivity;
import com.lanvenex.video.activity.UserAgreementActivity;
import com.lanvenex.video.voice.config.VoiceAgentConfig;
import com.lanvenex.video.voice.helper.VoiceReceiverHelper;
import com.tencent.qqlive.easyndk.AndroidNDKHelper;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import app.account.AccountStatusHelper;
import com.tencent.qqlive.easyndk.NativeHttpProxy;
import com.tencent.qqlive.easyndk.NativeOperatorProxy;
import com.tencent.qqlive.utils.OmgIdUtils;
import com.tencent.qqlivetv.externalapk.DownloadApkService;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.dialoghelper.CommonNetworkHelper;
import com.tencent.qqlivetv.model.open.NativeActivityStackTools;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.permission.PermissionManager;
import com.tencent.qqlivetv.model.videoplayer.ProjectionPlayerLogic;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.plugin.load.MediaPlayerLoadHelper;
import com.tencent.qqlivetv.start.AppStartFactory;
import com.tencent.qqlivetv.widget.exitdialog.TVExitDialogHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.tads.utility.AppInfo;
import java.util.Random;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import android.app.Activity;
import android.widget.Toast;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.evvivo.TvEvvivoBundleManager;
import com.lanvenex.video.evvivo.TvEvvivoEngineManager;
import com.lanvenex.video.evvivo.CoreBundleType;
import com.lanvenex.video.evvivo.EvvivoPreloadManager;
import com.tencent.ads.view.widget.WidgetAdManager;
import com.tencent.qqlive.utils.RenderTimeUtil;
import com.tencent.qqlivetv.accountcenter.AccountCenterClient;
import com.tencent.qqlivetv.frameManager.ActionID;
import com.tencent.qqlivetv.frameManager.FrameManagerNative;
import com.tencent.qqlivetv.framemgr.PageType;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.model.advertisement.TVADUtil;
import com.tencent.qqlivetv.model.autoboot.AutoBootProxy;
import com.tencent.qqlivetv.model.child.ParentIdent;
import com.tencent.qqlivetv.model.mine.CommonCfgManager;
import operation.monitor.OperationMonitor;
import com.tencent.qqlivetv.model.redrot.RedDotManager;
import com.tencent.qqlivetv.model.sports.MatchCollectionHelper;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.midelia.Midelia;
import org.json.JSONObject;
import android.os.PersistableBundle;
import com.lanvenex.utils.md5.MD5;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.voice.util.VoiceHelper;
import com.tencent.assistant.uninstall.ProcessUtils;
import com.tencent.qqlive.projection.Projection;
import com.tencent.qqlive.utils.AppstartRenderTime;
import com.tencent.qqlive.utils.DomainChooseUtils;
import com.tencent.qqlivetv.android.AndroidTVManager;
import com.tencent.qqlivetv.frameManager.CommonJumpUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.accountstrike.AccountStrikeManager;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.plugincenter.data.PluginPreferences;
import com.tencent.qqlivetv.start.AppStartManagerImpl;
import com.tencent.tads.main.AdManager;
import org.cocos2dx.lib.Cocos2dxRenderer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.lanvenex.video.activity.FeedBackNewActivity;
import com.tencent.qqlive.utils.FeedBackUtils;
import app.alvinia.AlviNiaRegistry;
import com.tencent.qqlivetv.model.carousel.CarouselPlayerManager;
import com.tencent.qqlivetv.model.hovermanager.HoverManager;
import com.tencent.qqlivetv.model.multimode.MultiModeManager;
import java.util.Iterator;
import java.util.Set;
import android.content.DialogInterface;
import com.lanvenex.utils.app.JumpAction;
import com.tencent.qqlivetv.GlobalManager;
import android.view.Gravity;
import com.iflytek.xiri.Feedback;
import com.konka.android.tv.KKFactoryManager;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.lanvenex.video.voice.VoiceCommandParser;
import com.lanvenex.video.voice.feedback.VoiceFeedbackSender;
import com.lanvenex.video.voice.feedback.VoiceFeedbackText;
import com.lanvenex.voice.utils.VoiceJsonUtil;
import com.tencent.qqlive.utils.GlobalCompileConfig;
import app.license.LicenseAccountManager;
import com.tencent.qqlivetv.utils.TCLDeviceInfo;
import app.scene3.SceneParamsBuilder;
import java.util.HashMap;
import org.json.JSONException;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.ViewConfiguration;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.voice.report.VoiceSceneTracker;
import com.lanvenex.video.voice.scene.VoiceSceneManager;
import com.tencent.qqlivetv.capability.logic.CapabilityReportListener;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctionManager;
import com.tencent.qqlivetv.utils.TVUtils;
import java.lang.reflect.Field;
import java.util.Vector;
import android.os.Message;
import com.tencent.qqlivetv.model.vip.PTagManager;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

/**
 * Besides being the engine host, the activity is the callback target for voice scenes, GUID
 * changes, the custom TvBaseHelper callback, network broadcasts and window-player switches, so
 * those helpers route back into this single instance.
 */
public class QQLiveTV extends Cocos2dxActivity implements
        ISceneListener, GUIDUtils.OnGuidChangedListener, TvBaseHelper.CustomCallback,
        VoiceSceneCallback, IVoiceSecneListener,
        NetworkBroadcastUtil.onNetworkListener,
        WindowPlayerPresenter.OnSwitchPlayerWindowListener {
    // public static constants
    public static final String ACTION_ID = "action_id";
    /**
     * These three priorities equal the literals used at init time: the renderer gets -2 in
     * notifyCocos2dInitFinished, the operator handler thread 10, and the UI thread is put back to
     * 0 in onCocos2dInitFinished.
     */
    public static final int COCOS_NORMAL_THREAD_PRIORITY = 0;
    public static final int COCOS_PAUSED_THREAD_PRIORITY = 10;
    public static final int COCOS_RUNNING_THREAD_PRIORITY = -2;
    public static final String DEFAULT_PULL_FROM = "10000";
    /**
     * Values of the "external_pull_play_back_page" setting; onCreate, jump and doJumpAction treat
     * HOME (1) as forcing mStayFlag to STAY_FLAG_VIDEO_HOME, whatever the intent asked for.
     */
    public static final int EXTERNAL_PULL_PALY_BACK_PAGE_APP = 2;
    public static final int EXTERNAL_PULL_PALY_BACK_PAGE_DEFAULT = 0;
    public static final int EXTERNAL_PULL_PALY_BACK_PAGE_HOME = 1;
    /**
     * Loaded by name through reflection on one platform tag only; every reflective call on it
     * catches Exception and just logs, so a missing class never breaks the caller.
     */
    public static final String LETV_MANAGER_PROXY = "com.tencent.qqlivetv.utils.LeTVManagerProxy";
    /**
     * Possible mStayFlag values. TIPS (2) is never left standing: onCreate and jump turn it into 0
     * unless the back-page setting forces 1, and doJumpAction resolves it to 0 or 1.
     */
    public static final int STAY_FLAG_DEFAULT = 0;
    public static final int STAY_FLAG_VIDEO_HOME = 1;
    public static final int STAY_FLAG_VIDEO_TIPS = 2;
    /**
     * Third-party auth proxy, only reached by reflection when CommonCfgUtils.isOpenThirdAuth() is
     * on, in onCreate, initOther and exitApp.
     */
    public static final String TENCENT_THIRD_CLASS = "com.tencent.qqlivetv.utils.TencentThirdProxy";

    /**
     * Chosen once in the static block; it falls back to QQLiveTV.class when no main activity class
     * name is given or the named class cannot be loaded.
     */
    public static final Class CLASS;

    /**
     * Becomes true either in setCocosContentView when a ready engine view is reused or when native
     * code calls notifyCocos2dInitFinished. Many entry points (onNewIntent, voice queries, VIP
     * refresh, sign-info requests) do nothing until it is set.
     */
    public static boolean s_Cocos2dInitFinished = false;

    /**
     * Set by doJumpAction when the parsed pull_from equals a specific value and the target action
     * is not 4; while set, terminateAppImpl shows showBackApp instead of any exit path.
     */
    public static boolean isNeedTipBackMusic = false;

    /**
     * Same strings as the literals registered in registeBroadcastReceiver; mVoiceKeyReceiver
     * compares incoming actions against these constants.
     */
    private static final String ACTION_VOICE_KEY_DOWN = "com.lanvenex.VOICE_KEYDOWN";

    private static final String ACTION_VOICE_USED = "com.lanvenex.VOICE_USED";

    /**
     * Package whose shared preferences checkForceUpgrade reads, and whose service initOther starts
     * with the "auto_upgrade_start" action.
     */
    private static final String AUTO_UPGRADE_PACKAGE_NAME = "com.lanvenex.autoupgrade";
    private static final boolean FORCE_REQUEST_STATUSBAR = true;

    /**
     * Message codes for MessageHandler; the handler switch and checkGUID use the equal literals
     * 10001 and 10002 and the REQUEST_GUID_* aliases further down.
     */
    private static final int GET_GUID = 10001;
    private static final int GET_GUID_SUCCEED = 10002;

    /**
     * VIP refresh message; onNetworkOk sends it 20 s after each connection, replacing any one
     * still pending.
     */
    private static final int GET_VIP_INFO = 10003;
    /**
     * Matches the 60000 ms delay checkGUID uses before another GUID attempt after a failure.
     */
    private static final int GUID_GET_INTERVAL = 60000;

    /**
     * Matches the literal 3 that checkGUID uses both to stop requesting and to stop scheduling
     * retries.
     */
    private static final int GUID_REQUEST_MAX_COUNT = 3;
    /**
     * Same action string as the one registered for one platform tag in registeBroadcastReceiver;
     * onReceive answers it with a reflective login call.
     */
    private static final String H5_RESTART_ACTION = "com.lanvenex.video.webview.restart";
    /**
     * Same action that updateMTAPublicField broadcasts after changing the stored guid, qua or
     * openid.
     */
    private static final String MTA_PUBLISH_FIELD_CHANGE_ACTION = "com.tencent.mta.change";
    /**
     * When handled, MessageHandler refreshes the home page if the activity is active, otherwise it
     * only counts the event in mNetworkConnectedCount.
     */
    protected static final int NOTIFY_NETWORK_OK = 10006;

    /**
     * Matches the 2000 ms delay initOther waits after logging out an expired account before
     * showing the expired dialog.
     */
    private static final int SHOW_ACCOUT_EXPIRED_DELAY = 2000;

    private static final String TAG = "QQLiveTV";

    /**
     * Both are assigned only in onCreate for the two platform tags checked there;
     * updateMTAPublicField returns at once while either is still null.
     */
    private static SharedPreferences.Editor edit;
    private static SharedPreferences sp;

    /**
     * Holds the activity itself, assigned in onCreate and never cleared here; getContext, toasts
     * and many helpers read it, so it is null for anything that runs before the first onCreate.
     */
    @SuppressLint({
            "StaticFieldLeak"
    })
    private static Context mContext = null;

    /**
     * Counts GUID network attempts for the whole process; the worker increments it before each
     * request, and checkGUID stops once it reaches 3.
     */
    private static int guidRequestCount;

    /**
     * Set to true in onDestroy and never reset in this class, so after the first destroy
     * isQQLiveTVDestroyed keeps answering true.
     */
    private static boolean mIsQQLiveTVDestroyed;
    /**
     * Latest created instance, exposed by getInstance; static helpers such as showNetWorkDialog
     * and notifySendRequestSignInfoImpl go through it.
     */
    @SuppressLint("StaticFieldLeak")
    private static QQLiveTV g_instance = null;
    /**
     * Created lazily in initHelper as a CommonNetworkHelper only if still null, so a helper
     * installed earlier through setNetworkHelper is kept.
     */
    private static NetworkHelper mNetworkHelper = null;

    /**
     * 显示运营弹窗（全屏播放时不显示）
     */
    private static final Runnable opAlertRunnable = new Runnable() {
        @Override
        public void run() {
            // Full-screen state is checked again when the runnable runs, because it is posted to
            // the operator handler and the player may have gone full screen after it was queued;
            // in that case the dialog is blocked instead of shown.
            if (WindowPlayerProxy.isFullScreen()) {
                TVCommonLog.i("opaler-QQLiveTV", "double check is full");
                OpAlert.getInstance().setCanShowDialog(false);
            } else {
                OpAlert.getInstance().showDialogForceInQQLiveTV();
            }
        }
    };

    static {

        String mainActivityClassName = "";
        Class mainActivityCls = null;
        // The name is only looked up when non-empty; ClassNotFoundException is swallowed on
        // purpose so CLASS falls back below instead of failing class initialization.
        if (!TextUtils.isEmpty(mainActivityClassName)) {
            try {
                mainActivityCls = Class
                        .forName(mainActivityClassName);
            } catch (ClassNotFoundException e) {

            }
        }

        CLASS = mainActivityCls != null ? mainActivityCls : QQLiveTV.class;
        // Both native libraries are loaded when the class is initialized, before any of the native
        // methods at the end of the class can be called; if the "gif" library is missing,
        // System.loadLibrary throws and the class fails to initialize.
        checkPluginloaded();
        System.loadLibrary("gif");
    }

    /**
     * Returns the instance set in onCreate, or null if none has been created yet.
     */
    public static QQLiveTV getInstance() {
        return g_instance;
    }

    /**
     * Fed every key event in dispatchKeyEvent and handed to Midelia when the menu key opens its
     * dialog.
     */
    private EasterEggsHelper mEasterEggsHelper = new EasterEggsHelper();
    /**
     * 有界面的Handler操作;
     */
    protected final Handler mUIHandler = new MessageHandler(this);
    /**
     * Created by startSplashWindow only for GaldaZo launches that are not ad jumps and whose
     * splash config type is not 4; cleared after OnQQSplashWindowDestroy closes it.
     * onServiceConnected passes whether it is null to the upgrade service.
     */
    private QQSplashWindow mQQSplashWindow;
    /**
     * Scene, VoiceScene and the adb debugger are created lazily in onInitScene and set back to
     * null in onReleaseScene, so each exists at most once per init/release cycle.
     */
    private Scene mScene;
    private VoiceSceneAdbDebugger mVoiceSceneDebugger;
    private VoiceScene mVoiceScene;
    /**
     * Decides where a GaldaZo launch ends: 1 means go home when the pulled page is left, 0 means
     * terminate. It is read in onResume and onActivityResult.
     */
    public int mStayFlag = 0;
    /**
     * The first CONNECTIVITY_ACTION after start is sent to onFirstNetworkChange instead of the
     * network-ok path, since registering for the broadcast delivers the current state immediately.
     */
    protected boolean mIsFirstNetworkChange = true;
    /**
     * Set by jump when it handles a SWITCH_STACK intent so that the next onResume skips both its
     * stack-empty checks; onResume resets it before returning normally.
     */
    private boolean mIsNativeActivityStackToolsOnNewIntent = false;
    /**
     * Computed in doJumpAction from the calling package (or isKTBOX() devices being active) and
     * passed to GaldaZoAction.doAction; doJumpForLocal forces it to true.
     */
    public boolean mIsFromVideo = false;
    /**
     * Read from the launch intent and passed to the splash window constructor only.
     */
    public boolean mIsGoHomePage = false;
    /**
     * While true, doJumpAction returns at once and back, escape or home keys terminate the app; it
     * is re-read from SplashUtils in initOther and OnQQSplashWindowDestroy.
     */
    private boolean mIsAppStopService = false;
    /**
     * The pair makes sure an intent coming from an ad is turned into a jump only once: whichever
     * of initOther and onNewIntent handles it first sets isJumpFromAdProceed.
     */
    private boolean isJumpFromAd = false;
    private boolean isJumpFromAdProceed = false;
    /**
     * Common stat parameters: filled by StatHelper.setCommonParams and used to begin the
     * "app_use_time" event in onCocos2dInitFinished and to end it in exitApp.
     */
    private Properties mProps = new Properties();
    /**
     * Written on the UI thread but may be read from other threads through isActivityResumed,
     * isActive and isActivityDestoryed, hence volatile.
     */
    private volatile boolean mIsActivityResumed = false;
    private volatile boolean mIsActive = true;
    private volatile boolean mIsActivityDestroyed = false;
    /**
     * Counts network-ok messages that arrived while the activity was inactive;
     * checkRefreshHomeAfterNetworkOK turns any count into a single refresh on resume and resets
     * it.
     */
    private int mNetworkConnectedCount = 0;
    /**
     * Set at the start of exitApp so that a following onStop does not report the app as going to
     * background.
     */
    private boolean mIsTerminatingApp = false;
    /**
     * Set in onStop and consumed by the next onResume, which restarts frame 4 if the native frame
     * stack is empty; jump and onActivityResult clear it when a GaldaZo flow owns the screen.
     */
    private boolean mIsCanGoHome = false;
    /**
     * mIsCheckUpgrade记录是否已经检查过升级了,初始值为flase；当前仅用来保证检查升级本次启动只检查一次。
     */
    private boolean mIsCheckUpgrade = false;
    /**
     * Set by checkCallRotatePlayer, so onResume posts the rotate check at most once per activity
     * instance.
     */
    private boolean mCheckRotateProceed = false;
    /**
     * elapsedRealtime of the last onStop; onStart compares the gap against 10 minutes to decide on
     * the wake-up splash.
     */
    private long mOnStopTimestamp = 0;
    /**
     * Time of the last back press that only showed the exit toast; used by exit type "3" to detect
     * a second press within 2 seconds.
     */
    private long mPressBackKeyTime;
    /**
     * Read in onStart together with BaseActivity.isActive and reset there to false.
     */
    private boolean mIsScreenOff = false;
    /**
     * Set in onNewIntent so the following onResume skips moveToFrontIfNeed and
     * DownloadApkService.onResume; reset near the end of onResume.
     */
    public boolean mIsNewIntent = false;
    /**
     * Strategy tag read from UpgradeManager in initUpgrade: "0" requests download options right
     * away when the service is bound, "1" makes initOther run checkForceUpgrade.
     */
    private static String mUpgradeTag = "";
    /**
     * Payment-flow state used only in the branches for one platform tag: the pay URL handed to the
     * reflective result call, the cover id, the pull-from value (default DEFAULT_PULL_FROM) and
     * the transmit query string built by setTX_Transmit.
     */
    private String letv_pay_url;
    private String letv_cid = "";
    private String letv_pull_from = DEFAULT_PULL_FROM;
    private StringBuilder letvTransmit = new StringBuilder();
    /**
     * Action of the operation-alert broadcast; registered in registerOpAlertReceiver and answered
     * by posting opAlertRunnable.
     */
    private String APP_DIALOG_ACTION = "APP_DIALOG_ACTION";

    /* 广播监听用户点击Home键的动作 （点HOME键进入后台） */
    private BroadcastReceiver mHomeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra; only "homekey" combined with
            // the kill-self setting "1" ends the app. The killed-by-system flag is cleared first
            // so the exit is not later counted as a system kill, then all activities finish and
            // terminateApp(false) exits without a dialog.
            if (intent != null
                    && TextUtils.equals(intent.getAction(),
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")
                        && TextUtils.equals(TvBaseHelper.getIsNeedKillSelf(),
                        "1")) {
                    TVCommonLog.i(TAG, "home key pressed, kill self!");
                    AppStartInfoProvider.getInstance().setKilledBySystem(false);
                    BaseActivity.isActive = false;
                    FrameManager.getInstance().finishAllActivity();
                    QQLiveTV.this.terminateApp(false);
                }
            }
        }
    };
    /**
     * Posts opAlertRunnable to the operator handler, so the full-screen check and the dialog run
     * there rather than on the broadcast thread.
     */
    private BroadcastReceiver mOpAlertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(APP_DIALOG_ACTION)) {
                OperatorHandlerInstance.getInstance().post(opAlertRunnable);
            }
        }
    };
    /**
     * Shared by the smartcard filter and the webview-restart filter; both hand the intent to
     * onReceive(Intent), the same method the network listener uses.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            QQLiveTV.this.onReceive(intent);
        }
    };

    // H5退出推荐Dialog
    TVH5RecommendDialog mExitRecommendH5Dailog = null;

    /**
     * Assigned in prepareExitHomeH5Dialog and loadExitRecommendH5PageUrl; fields keep the
     * listeners alive as long as the exit dialog and its pending request.
     */
    TVH5RecommendDialog.PageListener mExitH5PageLoadListener = null;

    TVH5RecommendDialog.OnShowListener mExitH5VisibilityListener = null;

    TVH5RecommendHelper.OnH5UrlResultListener mH5UrlResultListener = null;

    // 退出页面H5接口返回值
    private TVH5RecommendDialog.H5RecommendData mExitRecommendH5PageData = null;

    /**
     * Built only by prepareHomeStartH5Dialog once mHomeStartRecommendH5PageData holds a non-empty
     * URL; that data is filled asynchronously by loadHomeStartRecommendH5PageUrl.
     */
    private TVH5RecommendDialog mHomeStartH5Dialog = null;

    private TVH5RecommendDialog.H5RecommendData mHomeStartRecommendH5PageData = null;

    /**
     * The native exit confirmation; showExitDialog builds it, and onStop, onDestroy and jump
     * dismiss and clear it.
     */
    TVExitDialog dialog = null;
    /**
     * Built by showBackApp; onStop dismisses and clears it.
     */
    private TVAlertDialog backMusicDialog = null;
    /**
     * When setSplashClick is called before the engine has finished init, these values wait here
     * until onCocos2dInitFinished replays them.
     */
    private String mSplashClickParamJumpTo = "";
    private boolean mSplashClickParamClicked;
    /**
     * AIDL proxy set in onServiceConnected and cleared on disconnect; every caller checks for null
     * and catches exceptions, since the remote call can fail.
     */
    private IUpgradeService mUpgradeService;

    private ServiceConnection mUpgradeConncetion = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // asInterface may return null for a null binder, which is why the result is checked
            // before the callback is registered.
            mUpgradeService = IUpgradeService.Stub.asInterface(service);
            if (null != mUpgradeService) {
                try {
                    //注册服务回调
                    mUpgradeService.registerCallback(mUpgradeCallback);
                    // mIsCheckUpgrade ensures the download options are sent only once per launch
                    // across initUpgrade and this callback; the second argument is true when no
                    // splash window is shown.
                    if (!mIsCheckUpgrade) {
                        mIsCheckUpgrade = true;
                        mUpgradeService.setDownloadOptions(false, mQQSplashWindow==null);
                    }
                } catch (Exception e) {
                    TVCommonLog.e(TAG, "onServiceConnected" + e.getMessage());
                }
                TVCommonLog.d("UpgradeService", "UpgradeService onServiceConnected   success");
            } else {
                TVCommonLog.d("UpgradeService", "UpgradeService onServiceConnected   fail");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Drops the dead proxy and immediately binds again; BIND_AUTO_CREATE lets the service
            // be recreated.
            mUpgradeService = null;
            bindUpgradeService();
        }
    };

    /**
     * Calls from the upgrade service may arrive on a binder thread, so every method that touches
     * UpgradeManager re-posts the work with runOnGLThread and catches Throwable there.
     */
    private IUpgradeCallback.Stub mUpgradeCallback = new IUpgradeCallback.Stub() {
        @Override
        public void updateProgress(final int progress, int total) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UpgradeManager.getInstance().notifyUpgradeProgress(progress);
                    } catch (Throwable e) {
                        TVCommonLog.e(TAG, "notifyUpgradeProgress" + e.getMessage());
                    }
                }
            });
        }

        @Override
        public void notifyResult(final String newNum, int result) {
            TVCommonLog.d("UpgradeService", "notifyUpgradeNewVersion");
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UpgradeManager.getInstance().notifyUpgradeNewVersion(newNum);
                    } catch (Throwable e) {
                        TVCommonLog.e(TAG, "notifyUpgradeNewVersion" + e.getMessage());
                    }
                }
            });
        }

        @Override
        public void startUpgrade() {
            TVCommonLog.d("UpgradeService", "notifyVersionAlreadyUpgraded");
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UpgradeManager.getInstance().notifyVersionAlreadyUpgraded();
                    } catch (Throwable e) {
                        TVCommonLog.e(TAG, "notifyVersionAlreadyUpgraded" + e.getMessage());
                    }
                }
            });
        }

        @Override
        public void setAutoInstall(boolean enable) {
            TVCommonLog.d("UpgradeService", "setAutoInstall " + enable);
        }

        @Override
        public boolean isUpgradeAvailable() {
            return false;
        }

        @Override
        public boolean canUpgrade() {
            // If UpgradeManager throws, result stays 0 and only TVUtils.isCanDisplayUpgradeDialog
            // decides; otherwise any non-zero answer blocks the upgrade.
            TVCommonLog.d("UpgradeService", "notifyGetIsShowingAboutMenuFragment");
            int result = 0;
            try {
                result = UpgradeManager.getInstance().isShowingAboutMenuFragment();
            } catch (Throwable e) {
                TVCommonLog.e(TAG, "notifyGetIsShowingAboutMenuFragment" + e.getMessage());
            }
            return result == 0 && TVUtils.isCanDisplayUpgradeDialog();
        }

        @Override
        public boolean isUpgradeInProgress() {
            return TVUtils.isAppActive();
        }

        @Override
        public void cancelUpgrade() {
            TVCommonLog.d("UpgradeService", "cancelUpgrade");
            // Cancelling the upgrade finishes this root activity, and finish also notifies
            // FrameManager.
            QQLiveTV.this.finish();
        }

        @Override
        public void setUpgradeState(int state) {
            TVCommonLog.d("UpgradeService", "setUpgradeState " + state);
        }

        @Override
        public boolean isForceUpgrade() {
            return WindowPlayerProxy.isFullScreen();
        }

        @Override
        public void notifyStrategyChanged(UpgradeStrategyInfo oldStrategy, UpgradeStrategyInfo newStrategy) {
            UpgradeDialogStrategy.getInstance().setLocalStrategy(oldStrategy);
            UpgradeBannerStrategy.getInstance().setLocalStrategy(newStrategy);
        }

        /**
         * The first commit's notifyActivityLife body under the callback's current name.
         */
        @Override
        public void dispatchActivityStatus(String name, int id, int state) {
            // Passes the same values in the order notifyActivityLife takes them: id first, then
            // name, then state.
            FrameManager.getInstance().notifyActivityLife(id, name, state);
        }
    };

    private BroadcastReceiver mKillProcessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents explicitly addressed to this app's own package with the kill action
            // lead to exitApp; intents without a package are ignored.
            if (!TextUtils.isEmpty(intent.getPackage())) {
                if (intent.getPackage().equals(context.getPackageName())) {
                    if (TextUtils.equals("action.kill.process", intent.getAction())) {
                        TVCommonLog.i(TAG, "kill process");
                        exitApp();
                    }
                }
            }
        }
    };

    private BroadcastReceiver mPullProjectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same package check as the kill receiver; the matching action starts the projection
            // interaction component.
            if (!TextUtils.isEmpty(intent.getPackage())) {
                if (intent.getPackage().equals(context.getPackageName())) {
                    if ("H5_OPEN_PROJECTION_BRODCAST_ACTION".equals(intent.getAction())) {
                        TVCommonLog.i(TAG, "startProjection called in QQliveTV::mPullProjectionReceiver");
                        ProjectionHelper.startInteractComp();
                    }
                }
            }
        }
    };

    /**
     * 语音按键按下及语音使用的广播
     **/
    private BroadcastReceiver mVoiceKeyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            TVCommonLog.i(TAG, "onReceive: " + intent);
            // Only the two registered actions reach native code: key-down calls notifyVoiceKeyDown
            // and usage calls notifyVoiceUsed; any other action is ignored.
            if (null != intent) {
                String action = null;
                if (intent != null) {
                    action = intent.getAction();
                }
                //语音按键被按下
                if (TextUtils.equals(action, ACTION_VOICE_KEY_DOWN)) {
                    TVCommonLog.i(TAG, "notifyVoiceKeyDown ");
                    notifyVoiceKeyDown();
                } else if (TextUtils.equals(action, ACTION_VOICE_USED)) {
                    TVCommonLog.i(TAG, "notifyVoiceUsed ");
                    notifyVoiceUsed();
                }
            }

        }

    };

    /**
     * 切换语言后退出应用
     */
    private BroadcastReceiver mSwitchLanguageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered only for one platform tag; a locale change exits the app unless this
            // activity is already finishing.
            TVCommonLog.i(TAG, "SwitchLanguageReceiver action: " + intent.getAction());
            if (!QQLiveTV.this.isFinishing()) {
                exitApp();
            }
        }
    };
    /**
     * Set by setSplashClick when it arrives before s_Cocos2dInitFinished; onCocos2dInitFinished
     * then replays the stored click.
     */
    private boolean isSplashClickShouldDelay;
    /**
     * Set only after startCapability completes; it gates GL thread state reporting in onResume and
     * onPause and per-frame reporting in onDrawFrame.
     */
    private boolean isCapabilityStarted = false;

    private static void checkPluginloaded() {
        TVCommonLog.i(TAG, "PluginLoader checkPluginload initialize~~~~~~");
        // Runs from the static block, so the main native library is loaded before any native
        // method of this class is used.
        PluginLoader.loadLibrary("qqlivetv", "libqqlivetv.so");
    }

    /**
     * 版本检查强制更新开关，默认为false 关
     */
    private void checkForceUpgrade() {
        // Reads a boolean keyed by this app's package name from the auto-upgrade package's shared
        // preferences through createPackageContext; if that package or its data is missing, the
        // exception is caught and result stays false. Only true sends the force-upgrade broadcast.
        boolean result = false;
        try {
            result = QQLiveApplication.getAppContext()
                    .createPackageContext(AUTO_UPGRADE_PACKAGE_NAME, Context.CONTEXT_IGNORE_SECURITY)
                    .getSharedPreferences("upgrade_shared_reference", Context.MODE_MULTI_PROCESS)
                    .getBoolean(QQLiveApplication.getAppContext().getPackageName(), false);
        } catch (Exception e) {
            TVCommonLog.i(TAG, "upgrade not exist");
        }

        if (result) {
            Intent intent = new Intent();
            intent.setAction("com.lanvenex.autoupgrade.Force_Upgrade");
            QQLiveApplication.getAppContext().sendBroadcast(intent);
            TVCommonLog.i(TAG, "start Force_Upgrade!!!");
        } else {
            TVCommonLog.i(TAG, "forceUpgrade is false");
        }
    }

    /**
     * preCreate()子类重写该方法实现自定义初始化
     */
    protected void preCreate() {

    }

    @SuppressLint("WorldReadableFiles")
    @Override
    protected void onCreate(Bundle bundle) {
        // The decor background is dropped so the engine surface is not covered by a window
        // background.
        super.onCreate(bundle);
        // 去掉窗口背景
        getWindow().getDecorView().setBackgroundDrawable(null);

        // Static instance and context are published before any helper below runs, because helpers
        // and native callbacks reach the activity through getInstance and getContext.
        g_instance = this;
        mContext = this;
        mIsActivityDestroyed = false;
        MediaPlayerContextManager.getInstance().onCreate(this);

        TVCommonLog.i(TAG, "QQLiveTv oncreate");

        // Set rootActivityClass
        FrameManager.getInstance().setRootActivityClass(AppstartActivity.class);
        // The GaldaZo decision is stored in the hatcher before preCreate and setCocosContentView,
        // which later read it back through HatcherManager.
        boolean galdaZoValid = GaldaZoParser.isGaldaZoValid(getIntent());
        FrameManager.getInstance().onCocos2dActivityCreate(this);
        HatcherManager.getHatcher().setIsGaldaZo(galdaZoValid);

        // Subclass hook placed after the frame manager knows this activity but before the content
        // view exists.
        preCreate();

        setCocosContentView(galdaZoValid);

        Intent intent = getIntent();
        isJumpFromAd = intent.getBooleanExtra("is_jump_from_ad", false);
        int jumpType = intent.getIntExtra("is_jump_type", -1);
        String jumpTo = intent.getStringExtra("is_jump_to");

        // The stop-service flag is read before the splash window is created, since the window
        // constructor receives it.
        mIsAppStopService = SplashUtils.getInstance().getAppStopServiceFlag();

        mIsGoHomePage = GaldaZoParser.isGoHomePage(getIntent());

        // Stay flag normalization: with the back-page setting at HOME the flag becomes 1;
        // otherwise a requested TIPS (2) becomes 0. For example intent flag 2 and setting 0 gives
        // 0, while setting 1 gives 1 whatever the intent says.
        if (galdaZoValid) {
            mStayFlag = GaldaZoParser.getStayFlag(getIntent());
            int backPage = TvBaseHelper.getIntegerForKey(
                    "external_pull_play_back_page",
                    EXTERNAL_PULL_PALY_BACK_PAGE_DEFAULT);
            TVCommonLog.i(TAG, "onCreate. backPage = " + backPage);
            if (backPage == EXTERNAL_PULL_PALY_BACK_PAGE_HOME) {
                mStayFlag = STAY_FLAG_VIDEO_HOME;
            } else if (mStayFlag == STAY_FLAG_VIDEO_TIPS) {
                mStayFlag = STAY_FLAG_DEFAULT;
            }

            // Ad jumps skip the splash window; only a GaldaZo launch without an ad gets one here.
            if (!isJumpFromAd) {
                //增加一个splash页面
                startSplashWindow();

            }
        }

        TVCommonLog.i(TAG, "onCreate. mStayFlag = " + mStayFlag);
        // Helpers are wired after the content view, since the NDK receiver and context they set
        // are used by the engine.
        initHelper(galdaZoValid);

        // For the two platform tags compared here, the shared preference file is seeded once with
        // empty guid, openid and qua and openid_type "qq", and scaleflg 0 when absent;
        // updateMTAPublicField later updates these keys.
        if (TvBaseHelper.getPt().equals("CH") || TvBaseHelper.getPt().equals("CHIQ")) {
            sp = QQLiveApplication.getAppContext().getSharedPreferences("mta_open_preferences",
                    Context.MODE_PRIVATE);
            edit = sp.edit();
            TVCommonLog.i(TAG,
                    "guid:" + sp.getString("guid", "") + "," + "openid_type:"
                            + sp.getString("openid_type", "") + "," + "openid:"
                            + sp.getString("openid", "") + "," + "qua:" + sp.getString("qua", ""));

            if (!sp.contains("guid")) {
                TVCommonLog.d(TAG, "QQLive TV onCreate create mta_open_preferences.");

                edit.putString("guid", "");
                edit.putString("openid_type", "qq");
                edit.putString("openid", "");
                edit.putString("qua", "");
                edit.apply();
            }

            if (!sp.contains("scaleflg")) {
                edit.putInt("scaleflg", 0);
                edit.apply();
            }
        }

        StatusbarHelper statusBarHelper = StatusbarHelper.getInstance();
        statusBarHelper.initStatusbar();

        StatHelper.trackCustomEventProxy(this, "onCreate", null);

        // 非KTBOX时屏幕常亮
        if (!TvBaseHelper.isKTBOX()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // 初始化升级模块
        initUpgrade();

        // Every receiver registered here is torn down by unRegisterBroadcastReceiver from
        // onDestroy; the op-alert receiver is handled separately.
        registeBroadcastReceiver();

        // TvCommonSyncHelper gets the activity context only now, after helpers and receivers are
        // in place.
        TvCommonSyncHelper.setContext(mContext);

        // 按日志上报设置调整日志级别
        OperatorHandlerInstance.getInstance().post(new Runnable() {
            // The stored log-upload level is read on the operator handler, off the UI thread, and
            // applied only when one was set.
            @Override
            public void run() {
                if (LogUploadSetting.isLevelSet(QQLiveTV.this)) {
                    TVCommonLog.setLevel(LogUploadSetting.getLevel(LogUploadSetting
                            .getLogLevel(QQLiveTV.this)));
                }
            }
        });

        // 加载背景色
        QQLiveTVBackgroundHelper.loadBackgroundColor(
                "background_color", 0,
                "background_color");

        // Monitor lifecycle follows the activity: created here, started in onResume, stopped in
        // onPause, reset on input, destroyed in exitApp.
        MonitorProxy.getInstance().create();

        // Debug builds only: announces app start to a coverage receiver.
        if (TVCommonLog.isDebug()) {
            Intent intentCoverage = new Intent();
            intentCoverage.setAction("app_start_coverage");
            intentCoverage.addFlags(0x20);
            sendBroadcast(intentCoverage);
            TVCommonLog.d(TAG, "sendBroadcast:app_start_coverage");
        }

        if ("LETV".equals(TvBaseHelper.getPt())) {

        }
        // OpAlertHelper remembers the GaldaZo launch and its action id; onResume reads both once
        // and then clears them.
        OpAlertHelper.setGaldaZo(galdaZoValid);
        if (galdaZoValid) {
            OpAlertHelper.setGaldaZoActionID(GaldaZoParser
                    .getActionId(getIntent().getDataString()));
        }
        AgentActivityLifeHelper.start();
        // Third-party auth is initialized through reflection only when enabled; any failure is
        // logged and start-up goes on.
        if (CommonCfgUtils.isOpenThirdAuth()) {
            try {
                TVCommonLog.i(TAG, "TencentThirdClient init");
                Class<?> clz = Class.forName(TENCENT_THIRD_CLASS);
                Method method = clz.getMethod("initThirdConfig", Context.class);
                method.invoke(null, getContext());
            } catch (Exception e) {
                TVCommonLog.i(TAG, "TencentThirdClient init err, " + e.getMessage());
            }
        }
        // Registered after everything else and removed by unRegisterOpAlertReceiver in onDestroy.
        registerOpAlertReceiver();
    }


    protected void registeBroadcastReceiver() {
        // ProjectionPlayerLogic.onCreate here pairs with its onDestroy call inside
        // unRegisterBroadcastReceiver.
        registerAppCreateAndProjectionReceiver();
        IntentFilter voiceIntentFilter = new IntentFilter();
        voiceIntentFilter.addAction("com.lanvenex.VOICE_KEYDOWN");
        voiceIntentFilter.addAction("com.lanvenex.VOICE_USED");
        // The literals in this filter equal ACTION_VOICE_KEY_DOWN and ACTION_VOICE_USED, which the
        // receiver compares against.
        registerReceiver(mVoiceKeyReceiver, voiceIntentFilter);

        PathRecorder.getInstance().registerPathUpdateReceiver(getApplicationContext());
        VipSourceManager.getInstance().registerVipSourceUpdateReceiver(getApplicationContext());

        registerHomeKeyReceiver();

        // 注册网络变化监听
        NetworkBroadcastUtil.registNetworkBroadcast(mContext);
        // Network changes reach onNetworkChanged, which sends them to the same onReceive(Intent)
        // used by mReceiver.
        NetworkBroadcastUtil.addListener(this);

        // mReceiver serves two conditional filters: the smartcard broadcast under one third-party
        // pay SDK setting and the webview restart under one platform tag.
        if ("MEIXUN".equals(TvBaseHelper.getUseThirdpartyPaySdk())) {
            IntentFilter filter_1 = new IntentFilter();
            filter_1.addAction("sys.mmcp.smartcard.id");
            registerReceiver(mReceiver, filter_1);
        }


        if ("LETV".equals(TvBaseHelper.getPt())) {
            IntentFilter filter_2 = new IntentFilter();
            filter_2.addAction("com.lanvenex.video.webview.restart");
            registerReceiver(mReceiver, filter_2);
        }

        // The projection receiver itself also checks the package and the action before acting.
        IntentFilter mTvManagerReceiver = new IntentFilter();
        mTvManagerReceiver.addAction("H5_OPEN_PROJECTION_BRODCAST_ACTION");
        registerReceiver(mPullProjectionReceiver, mTvManagerReceiver);

        IntentFilter killProcessFilter = new IntentFilter();
        killProcessFilter.addAction("action.kill.process");
        registerReceiver(mKillProcessReceiver, killProcessFilter);

        // Locale-change handling is registered only for one platform tag, matching the check in
        // unRegisterBroadcastReceiver.
        if ("PHILIPS".equalsIgnoreCase(TvBaseHelper.getPt())) {
            IntentFilter switchLanguage = new IntentFilter();
            switchLanguage.addAction(Intent.ACTION_LOCALE_CHANGED);
            registerReceiver(mSwitchLanguageReceiver, switchLanguage);
        }

        // Voice agent receivers exist only when the agent is enabled; unRegisterBroadcastReceiver
        // checks the same switch.
        if (VoiceAgentConfig.isEnabled()) {
            VoiceReceiverHelper.register();
        }
    }

    /**
     * 监听遥控板的home键
     */
    private void registerHomeKeyReceiver() {
        // 创建IntentFilter对象
        IntentFilter filter = new IntentFilter();
        // ACTION_CLOSE_SYSTEM_DIALOGS is what the home-key receiver inspects for the "homekey"
        // reason.
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyReceiver, filter);
    }

    /**
     * 取消监听遥控板的home键
     */
    private void unRegisterHomeKeyReceiver() {
        // Throwable is caught because unregisterReceiver throws when the receiver was not
        // registered.
        if (mHomeKeyReceiver != null) {
            try {
                unregisterReceiver(mHomeKeyReceiver);
            } catch (Throwable e) {
                //防止unregisterReceiver出现异常
            }
        }
    }

    protected void unRegisterBroadcastReceiver() {
        // 注销网络变化监听
        NetworkBroadcastUtil.unRegistNetworkBroadcast(mContext);
        // The listener is removed as well, so network changes stop reaching onReceive after
        // destroy.
        NetworkBroadcastUtil.removeListener(this);

        if ("MEIXUN".equals(TvBaseHelper.getUseThirdpartyPaySdk())) {
            if (mReceiver != null) {
                try {
                    unregisterReceiver(mReceiver);
                } catch (IllegalArgumentException e) {
                    //防止unregisterReceiver出现异常
                }
                mReceiver = null;
            }
        }
        unRegisterHomeKeyReceiver();

        PathRecorder.getInstance().unregisterPathUpdateReceiver(getApplicationContext());
        VipSourceManager.getInstance().unregisterVipSourceUpdateReceiver(getApplicationContext());

        // After unregistering, the field is nulled so a repeated call skips it;
        // IllegalArgumentException from a receiver that was never registered is ignored.
        if (mVoiceKeyReceiver != null) {
            try {
                unregisterReceiver(mVoiceKeyReceiver);
            } catch (IllegalArgumentException e) {
                //防止unregisterReceiver出现异常
            }
            mVoiceKeyReceiver = null;
        }

        if (mPullProjectionReceiver != null) {
            try {
                unregisterReceiver(mPullProjectionReceiver);
            } catch (IllegalArgumentException e) {
                mPullProjectionReceiver = null;
            }
        }

        if (mKillProcessReceiver != null) {
            try {
                unregisterReceiver(mKillProcessReceiver);
            } catch (IllegalArgumentException e) {
                mKillProcessReceiver = null;
            }
        }

        if ("PHILIPS".equalsIgnoreCase(TvBaseHelper.getPt())) {
            if (mSwitchLanguageReceiver != null) {
                try {
                    unregisterReceiver(mSwitchLanguageReceiver);
                } catch (IllegalArgumentException e) {
                    //防止unregisterReceiver出现异常
                }
                mSwitchLanguageReceiver = null;
            }
        }

        // The exit dialog helper registered its receivers against this activity, so it unregisters
        // with the same instance.
        TVExitDialogHelper.getInstance().unregisterReceiver(this);

        ProjectionPlayerLogic.getInstance().onDestroy(this);

        if (VoiceAgentConfig.isEnabled()) {
            VoiceReceiverHelper.unregister();
        }
    }

    /**
     * Subclass hook; returning false skips binding the upgrade service, the delayed force-upgrade
     * check in initOther and the force-upgrade block in onNewIntent.
     */
    protected boolean isCheckUpgrade() {
        return true;
    }

    protected void initUpgrade() {
        if (isCheckUpgrade()) {
            mIsCheckUpgrade = false;
            // bindService only starts the connection; the proxy arrives later in
            // onServiceConnected. If the bind request itself fails, it is retried once after 3 s.
            if (!bindUpgradeService()) { // 先尝试一次绑定，如果失败，延时 3s 再来一次
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindUpgradeService();
                    }
                }, 3000);
            }

            UpgradeManager.getInstance().setContext(mContext);
            mUpgradeTag = UpgradeManager.getInstance().getUpgradeStrategyTag();
            TVCommonLog.d(TAG, "UpgradeManager mUpgradeTag=" + mUpgradeTag);

            // Binding is asynchronous, so mUpgradeService is normally still null here; this branch
            // only acts if a connection is already up, otherwise onServiceConnected sends the
            // options and sets mIsCheckUpgrade.
            if (TextUtils.equals("0", mUpgradeTag) && mUpgradeService != null) {
                try {
                    mIsCheckUpgrade = true;
                    mUpgradeService.setDownloadOptions(false, false);
                } catch (Exception e) {
                    TVCommonLog.e(TAG, "checkUpgradeInfo " + e.getMessage());
                }
            }
        }
    }

    protected void initHelper(boolean isPulled) {

        // The implementation-side pull flag is true whenever the launch intent carries an action
        // for this app, independent of the GaldaZo decision passed in as isPulled.
        String action = TvVideoUtils.getQQLiveTvAction(getIntent());
        if (action != null && !action.equals("")) {
            AndroidNDKSyncHelper.setExtPullFlagImpl(true);
        } else {
            AndroidNDKSyncHelper.setExtPullFlagImpl(false);
        }

        //设置自定义事件的回调接口
        TvBaseHelper.setCustomCallback(this);
        //设置是否是主动唤醒
        AndroidNDKSyncHelper.setExtPullFlag(isPulled);
        // Registers this activity as the receiver of NDK calls before the context is handed to the
        // sync helper.
        AndroidNDKHelper.SetNDKReciever(this);
        AndroidNDKSyncHelper.setContext(mContext);

        // Only created when absent, so a helper installed earlier through setNetworkHelper
        // survives.
        if (mNetworkHelper == null) {
            mNetworkHelper = new CommonNetworkHelper();
        }
    }

    protected Handler getUIHandler() {
        return mUIHandler;
    }

    /** Whether the UI engine's GL thread is running. */
    public boolean isGLThreadRunning() {
        return HatcherManager.getHatcher().isGLThreadRunning();
    }

    /** The running home activity as a context, or null before it was created. */
    public static Context getContext() {
        return mContext;
    }

    // 预加载的Cocos视图可用时直接复用，否则重新初始化
    private void setCocosContentView(boolean isGaldaZo) {
        // The ready view is reused when the hatcher is valid and either finished, or a GaldaZo
        // launch finds it unfinished but with the GL thread already running. Example: valid,
        // unfinished, GaldaZo, GL running → reuse; valid, unfinished, not GaldaZo → fresh init.
        if (HatcherManager.getHatcher().isHatcherValid()
                && (HatcherManager.getHatcher().isHatcherFinished()
                || isGaldaZo && !HatcherManager.getHatcher().isHatcherFinished()
                && HatcherManager.getHatcher().isGLThreadRunning())) {
            TVCommonLog.i(TAG, "start mIsGaldaZo = " + isGaldaZo
                    + " isHatcherValid = " + HatcherManager.getHatcher().isHatcherValid()
                    + " = isPreloadFinished = " + HatcherManager.getHatcher().isHatcherFinished()
                    + " isGLThreadRunning = " + HatcherManager.getHatcher().isGLThreadRunning());
            // Reuse path: the existing frame layout and GL view are attached, native code is told
            // the view resumed, and init counts as finished at once, so notifyCocos2dInitFinished
            // is not waited for here.
            HatcherManager.getHatcher().setInContented(true);
            HatcherManager.getHatcher().layEgg();
            HatcherManager.getHatcher().resumeContext(this);
            setCocosContentView(HatcherManager.getHatcher().getFrameLayout(),
                    HatcherManager.getHatcher().getGLSurfaceView());
            resumeCocosViewFinished();
            s_Cocos2dInitFinished = true;
            Cocos2dxGLSurfaceView.sIsNotPerformEvent = false;
        } else {
            TVCommonLog.i(TAG, "start mIsGaldaZo = " + isGaldaZo
                    + " isHatcherValid = " + HatcherManager.getHatcher().isHatcherValid());
            HatcherManager.getHatcher().setInContented(true);
            // Fresh path: the hatcher is marked invalid first; notifyCocos2dInitFinished later
            // depends on that to start the frame named by an action_id extra.
            HatcherManager.getHatcher().setHatcherValid(false);
            HatcherManager.getHatcher().layEgg();
            // The status differs between GaldaZo and normal launches; initOther later sets it to
            // 4.
            AppStartFactory.getAppStartManager(getApplicationContext()).setAppInitStatuts(isGaldaZo ? 5 : 2);
            TvBaseHelper.init(this);
            init();
            HatcherManager.getHatcher().setGLSurfaceView(getGLSurfaceView());
            // The listener's methods are intentionally empty; the helper only needs this activity
            // as its context.
            Cocos2dxHelper.init(this, new Cocos2dxHelper.Cocos2dxHelperListener() {
                @Override
                public void showDialog(String title, String message) {
                }

                @Override
                public void runOnGLThread(Runnable runnable) {
                }
            });
            // Whenever the engine asks for queued HTTP work, both native request proxies deliver
            // their pending requests.
            setPullCallBack(new Cocos2dxActivity.PullHttpTasksCallBack() {
                @Override
                public void pullTasksJson() {
                    NativeHttpProxy.getInstance().deliveryRequest();
                    NativeOperatorProxy.deliveryRequest();
                }
            });
        }
    }

    private boolean isSelfStatusBar() {
        return TextUtils.equals(TvBaseHelper.getStatusbarStrategyTag(), "self");
    }

    private boolean isSelfMsgCenter() {
        return TextUtils.equals(TvBaseHelper.getMessageStrategyTag(), "self");
    }


    private void registerAppCreateAndProjectionReceiver() {
        ProjectionPlayerLogic.getInstance().onCreate(this);
    }

    private void startSplashWindow() {
        // Splash config type 4 means no splash window; every other type builds and shows one whose
        // destroy callback leads to OnQQSplashWindowDestroy.
        if (TvBaseHelper.getSplashConfigType() != 4) {
            mQQSplashWindow = new QQSplashWindow(this,
                    HatcherManager.getHatcher().isGaldaZo(), mIsAppStopService, mIsGoHomePage, "",
                    TvBaseHelper.getSplashConfigType());
            mQQSplashWindow.setOnQQSplashWindowDestroyListener(this::OnQQSplashWindowDestroy);
            mQQSplashWindow.show(false);
        }
    }

    private void destroySplashWindow() {
        if (mQQSplashWindow != null) {
            mQQSplashWindow.destroySplashContent();
        }
    }

    private void registerOpAlertReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(APP_DIALOG_ACTION);
        registerReceiver(mOpAlertReceiver, filter);
    }

    private void unRegisterOpAlertReceiver() {
        if (mOpAlertReceiver != null) {
            // Removes the receiver registered in onCreate; called from onDestroy.
            unregisterReceiver(mOpAlertReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Outside the onNewIntent path, FrameManager may bring another activity to the front; when
        // it does, the rest of onResume is skipped and mIsActivityResumed stays false.
        if (!mIsNewIntent) {
            boolean isBackSuccess = FrameManager.getInstance().moveToFrontIfNeed(this);
            if (isBackSuccess) {
                return;
            }
        }

        mIsActivityResumed = true;
        // The user agreement screen takes over first; its result comes back as request 3000 in
        // onActivityResult, where declining terminates the app.
        if (PermissionManager.isNeedShowUserAgreement()) {
            TVCommonLog.i(TAG, "onResume ShowUserAgreement");
            Intent intent = new Intent(this, UserAgreementActivity.class);
            FrameManager.getInstance().startTvActivityForResult(this, intent, 3000);
            return;
        }

        if (!mIsNewIntent) {
            DownloadApkService.onResume(this);
        }
        WindowPlayerProxy.onResume();
        // GL thread monitoring is resumed only when startCapability has already succeeded.
        if (isCapabilityStarted) {
            CapabilityProxy.setGLThreadState(true);
        }
        MediaPlayerContextManager.getInstance().onResume(this);

        TVCommonLog.i(TAG, "onResume.");

        // mIsActive is cleared in onStop, so the hatcher is told to bring its view back to the
        // foreground once per stop/resume cycle.
        if (!mIsActive) {
            HatcherManager.getHatcher().hatchViewGoForeground();
            mIsActive = true;
        }

        //应用切回前台
        if (!BaseActivity.isActive) {
            // BaseActivity.isActive is shared by all activities and cleared in onStop only when
            // the whole app went to background, so this branch runs once per return to foreground.
            TVCommonLog.i(TAG, "Go forceground!");
            BaseActivity.isActive = true;
            AppStartInfoProvider.getInstance().setAppForeground(true);
            OmgIdUtils.initOmgId(getApplicationContext());
        }

        // The native call can fail; any Throwable leaves the answer false, as if no jump were
        // pending.
        Boolean unfinishJump = false;
        try {
            unfinishJump = isHasUnfinishJump();
        } catch (Throwable t) {
            //要做异常捕获
        }

        // For a SWITCH_STACK launch whose native stack is now empty: go home when the stay flag is
        // 1 and no jump is pending, otherwise terminate without a dialog. The branch is skipped
        // once after jump already handled such an intent.
        if (getIntent() != null && NativeActivityStackTools.SWITCH_STACK.equals(TvVideoUtils.getQQLiveTvAction(getIntent()))
                && !mIsNativeActivityStackToolsOnNewIntent) {
            if (isFrameStackEmpty()) {
                if (mStayFlag == 1 && !unfinishJump) { //回首页
                    new GaldaZoAction(QQLiveTV.this).goHome("", null, false);
                } else {
                    terminateApp(false);
                }
            }
        } else if (mIsCanGoHome && !mIsNativeActivityStackToolsOnNewIntent) {
            // mIsCanGoHome is consumed here; frame 4 is restarted only when the engine is ready,
            // the native stack is empty and no jump is pending, and not on isKTBOX() devices,
            // which use the next block instead.
            mIsCanGoHome = false;
            if (s_Cocos2dInitFinished
                    && isFrameStackEmpty()
                    && !unfinishJump) {
                if (!TvBaseHelper.isKTBOX()) {
                    FrameManager.getInstance().startFrame(4);
                }
            }
        }
        if (TvBaseHelper.isKTBOX()) {
            // On isKTBOX() devices an empty stack always restarts frame 4, unless the activity was
            // launched as a home (CATEGORY_HOME) activity.
            if (s_Cocos2dInitFinished && isFrameStackEmpty() && (getIntent() == null || getIntent().getCategories() == null || !getIntent().getCategories().contains(Intent.CATEGORY_HOME))) {
                FrameManager.getInstance().startFrame(4, null);
            }
        }

        // 在onResume中检查更新
        if (mUpgradeService != null) {
            try {
                // Each resume clears the service's forced-update state; a failed remote call is
                // only printed.
                mUpgradeService.setForceUpdate(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (s_Cocos2dInitFinished) {
            // Sign info is requested from native code again on every resume once the engine is
            // ready.
            notifySendRequestSignInfoImpl();
        }

        TVCommonLog.i(TAG, "tvdev onResume check opAlertRunnable");
        // After a GaldaZo launch the alert is posted only for the listed action ids, and the
        // stored launch data is cleared so later resumes take the else branch and always post.
        if (OpAlertHelper.isGaldaZo()) {
            int sActId = OpAlertHelper.getGaldaZoActionID();
            TVCommonLog.i(TAG, "onResume:actionId=" + sActId);

            if (sActId == 4 || sActId == 3 || sActId == 9 || sActId == 1 || sActId == 15) {
                OperatorHandlerInstance.getInstance().post(opAlertRunnable);
            }
            OpAlertHelper.setGaldaZo(false);
            OpAlertHelper.setGaldaZoActionID(-1);
        } else {
            OperatorHandlerInstance.getInstance().post(opAlertRunnable);
        }
        mIsNativeActivityStackToolsOnNewIntent = false;

        // The rotate check is posted once, and not for ad jumps, for hatcher jumps to another
        // frame or for GaldaZo launches.
        if (!mCheckRotateProceed && !isJumpFromAd
                && !HatcherManager.getHatcher().isJumpOtherFrame()
                && !HatcherManager.getHatcher().isGaldaZo()) {
            this.mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkCallRotatePlayer();
                }
            }
            );
        }
        MonitorProxy.getInstance().start();

        mIsNewIntent = false;

        // Any network-ok events counted while the activity was inactive become one home refresh
        // now.
        checkRefreshHomeAfterNetworkOK();


        // Branch for one platform tag: the status update runs at once, and the transfer check runs
        // after 1000 plus nextInt(1000), i.e. 1000–1999 ms, once the engine is ready.
        if ("LETV".equals(TvBaseHelper.getPt())) {
            try {
                Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy")
                        .getMethod("updateTencentStatus")
                        .invoke(null);
            } catch (Exception e) {
                TVCommonLog.i(TAG, "updateTencentAccountStatus err, " + e.getMessage());
            }

            if (s_Cocos2dInitFinished) {
                mUIHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy")
                                    .getMethod("detectTransferVip")
                                    .invoke(null);
                        } catch (Exception e) {
                            TVCommonLog.i(TAG, "detectTransferVip err, " + e.getMessage());
                        }
                    }


                }, 1000 + ((new Random()).nextInt(1000)));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Voice scenes are registered on each start and released in onStop.
        initScene();
        AppInfo.changeAppStatus(this);
        // Coming back from background: the player service is told first, then the killed-by-system
        // flag is set true until a clean background transition clears it.
        if (!BaseActivity.isActive) {
            //通知player服务应用切到前台
            MediaPlayerLoadHelper.notifyAppToFront();
            AppStartInfoProvider.getInstance().setKilledBySystem(true);
        }
        String showWakeUpSplash = TvBaseHelper.getShowWakeUpSplash();
        TVCommonLog.i(TAG, "TvBaseHelper.getShowWakeUpSplash() = " + showWakeUpSplash);

        // 从后台唤醒时按需显示启动页
        if (!TvBaseHelper.isKTBOX()
                && ((!BaseActivity.isActive) || mIsScreenOff)
                && TextUtils.equals(showWakeUpSplash, "1")) {
            // The wake-up splash needs at least 10 × 60 × 1000 = 600,000 ms since the last stop.
            // Example: stop at 1,000,000 and start at 1,700,000 gives 700,000, so MainActivity
            // opens; start at 1,300,000 gives 300,000 and nothing happens.
            long time = SystemClock.elapsedRealtime();
            long interval = time - mOnStopTimestamp;
            TVCommonLog.i(TAG, "mOnStartTimestamp=" + time + ", mOnStopTimestamp=" + mOnStopTimestamp + ", distance=" + interval);
            if (interval >= 10 * 60 * 1000 && TvBaseHelper.getSplashConfigType() != 4) {
                TVCommonLog.i(TAG, "TvBaseHelper.getShowWakeUpSplash start MainActivity");
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("is_back_to_front", true);
                startActivity(intent);
                mOnStopTimestamp = time;
            }
            // The screen-off marker is reset whenever this branch runs, whether or not the splash
            // was started.
            mIsScreenOff = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Branch for one platform tag: the auth timeout is checked through reflection on every
        // restart; failures are only logged.
        if ("LETV".equals(TvBaseHelper.getPt())) {
            try {
                Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy")
                        .getMethod("checkAuthTimeout")
                        .invoke(null);
            } catch (Exception e) {
                TVCommonLog.i(TAG, "checkAuthTimeout err, " + e.getMessage());
            }
        }
    }

    @Override
    protected void onStop() {
        // The native call may be unavailable; both Exception and any other Throwable are swallowed
        // so onStop always proceeds.
        try {
            FrameManagerNative.notifyNewIntent(false);
        } catch (Exception e) {
        } catch (Throwable e) {
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // 如果app切入后台后需要退出，则调用terminateApp
        if (!BaseActivity.isAppOnForeground(QQLiveApplication.getAppContext())) {
            // Runs only when no activity of the app is in the foreground: the frame manager and
            // the player process are told, and the killed-by-system flag is cleared because the
            // transition is intentional.
            TVCommonLog.i(TAG, "onStop, on background appToBack");
            FrameManager.getInstance().setAppForeGround(false);
            MediaPlayerLoadHelper.notifyAppToBack(); // 通知进程切后台
            AppStartInfoProvider.getInstance().setKilledBySystem(false);
            // Exiting on stop calls super.onStop() and returns at once, so the steps below are
            // skipped on that path.
            if (isExitOnStop()) {
                TVCommonLog.i(TAG, "512M devices, on background terminate app.");
                FrameManager.getInstance().terminateApp();
                super.onStop();
                return;
            }
            // The app-wide active flag is cleared here; onResume and onStart check it to detect
            // the return to foreground.
            BaseActivity.isActive = false;
            if (!mIsTerminatingApp) {
                TVCommonLog.i(TAG, "Go background!");
                AppStartInfoProvider.getInstance().setAppForeground(false);
            }
        }

        // Lets the next onResume restore the home frame if the stack has been emptied meanwhile.
        mIsCanGoHome = true;

        releaseScene();

        if (null != backMusicDialog && backMusicDialog.isShowing()) {
            backMusicDialog.dismiss();
            backMusicDialog = null;
        }
        // The exit H5 dialog is dropped on every stop, so it is built again the next time it is
        // needed.
        realeaseH5RecommendDialog();

        // Marks this activity inactive so network-ok messages are only counted and the next
        // onResume brings the hatcher view forward.
        mIsActive = false;
        super.onStop();
        AppInfo.changeAppStatus(this);
        // Recorded after super.onStop; onStart measures the background time from this value.
        mOnStopTimestamp = SystemClock.elapsedRealtime();
        TVCommonLog.i(TAG, "mOnStopTimestamp=" + mOnStopTimestamp);
        // OperationMonitor is told to ignore its next stop whenever the app as a whole has gone to
        // background.
        if (!BaseActivity.isActive) {
            OperationMonitor.getInstance().ignoreNextStop();
        }
    }

    protected boolean isExitOnStop() {
        // "yes" always exits on background; "auto" exits only when the native device level is 2
        // and the message strategy is not "service". Example: "auto", level 2, strategy "self" →
        // true; "auto", level 1 → false.
        return "yes".equals(TvBaseHelper.getBackgroundQuitType())
                || "auto".equals(TvBaseHelper.getBackgroundQuitType()) && AndroidNDKSyncHelper.getDevLevel() == 2 && !"service".equals(TvBaseHelper.getMessageStrategyTag());
    }

    @Override
    protected void onPause() {
        TVCommonLog.i(TAG, "onPause. start");
        super.onPause();
        mIsActivityResumed = false;
        // The player and monitor pause with the activity; open Midelia and parental dialogs are
        // dismissed.
        WindowPlayerProxy.onPause();
        MonitorProxy.getInstance().stop();
        Midelia.getInstance().dismissDialog();
        ParentIdent.getInstance().dismissDialog();
        if (isCapabilityStarted) {
            CapabilityProxy.setGLThreadState(false);
        }
        // Branch for one platform tag: its dialogs are dismissed through reflection, and failures
        // are only logged.
        if ("LETV".equals(TvBaseHelper.getPt())) {
            try {
                Class<?> letvClass = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
                Method methodDismissAllDialog = letvClass.getMethod("dismissAllDialog", Context.class);
                methodDismissAllDialog.invoke(null, getContext());
            } catch (Exception e) {
                TVCommonLog.i(TAG, "dismissAllDialog err, " + e.getMessage());
            }
        }
        TVCommonLog.i(TAG, "onPause. end");
    }

    @Override
    public void finish() {
        try {
            // An exception from the platform finish is ignored so FrameManager is always told the
            // engine activity is finishing.
            super.finish();
        } catch (Exception e) {

        }
        FrameManager.getInstance().onCocos2dActivityFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marked destroyed right after super so isActivityDestoryed is accurate for the teardown
        // below.
        mIsActivityDestroyed = true;
        MediaPlayerContextManager.getInstance().onDestroy(this);
        TVCommonLog.i(TAG, "onDestroy.");

        // 退出当前游戏（如果有）及删除游戏支持库对象
        FrameManager.getInstance().onCocos2dActivityFinish();

        // All receivers from registeBroadcastReceiver and the op-alert receiver are removed before
        // the services and dialogs below are released.
        unRegisterBroadcastReceiver();
        unRegisterOpAlertReceiver();

        AccountCenterClient.getInstance(QQLiveApplication.getAppContext()).unbind();
        AndroidNDKSyncHelper.destroyPathRecorderImpl();

        // 清除statusbar
        StatusbarHelper.getInstance().releaseStatusbar();

        destroySplashWindow();

        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        mIsQQLiveTVDestroyed = true;
        boolean isTerminateApp = true;

        // If a player activity is on top, the app is not terminated, so playback can continue
        // after this activity is destroyed.
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        if (topActivity != null && topActivity instanceof TVPlayerActivity) {
            isTerminateApp = false;
        }

        if (isTerminateApp) {
            TVCommonLog.i(TAG, "QQLiveTV terminateApp");
            // Before FrameManager terminates, the upgrade service is told to stop using mobile
            // data; a failed remote call is only logged.
            if (mUpgradeService != null) {
                try {
                    mUpgradeService.setAllowMobileData(false);
                } catch (Exception e) {
                    TVCommonLog.e(TAG, "terminateApp " + e.getMessage());
                }
            }
            FrameManager.getInstance().terminateApp();
        }
        MatchCollectionHelper.clearVipForVipBid(mContext);
        // Releases the upgrade binding made in initUpgrade or onServiceDisconnected.
        unbindService(mUpgradeConncetion);
        if (null != mNetworkHelper) {
            mNetworkHelper.dismissNetworkDialog();
        }
        if (null != mExitRecommendH5Dailog) {
            mExitRecommendH5Dailog.dismiss();
            mExitRecommendH5Dailog = null;
        }

        if (null != mHomeStartH5Dialog) {
            mHomeStartH5Dialog.dismiss();
            mHomeStartH5Dialog = null;
        }

        // 清除红点服务
        RedDotManager.deInit(this);

        // Final cleanup of the voice agent lifecycle helper started in onCreate.
        RenbeLixManager.getInstance().destroy(this);
        AgentActivityLifeHelper.stop();
    }

    /**
     * Subclass hook checked by terminateApp() and by the exit-dialog data init in
     * onCocos2dInitFinished.
     */
    protected boolean enableTerminateApp() {
        return true;
    }

    public boolean isActivityResumed() {
        return mIsActivityResumed;
    }

    public boolean isActivityDestoryed() {
        return mIsActivityDestroyed;
    }

    protected void initOther() {
        // Runs once home is ready: from notifyHomeInit on a normal launch, or from
        // onCocos2dInitFinished on a GaldaZo launch.
        TVCommonLog.i(TAG, "QQLiveTV::initOther enter");
        Intent jumpIntent = getIntent();
        if (jumpIntent != null) {
            TVCommonLog.i(TAG, "initOther pkgName=" + jumpIntent.getStringExtra("from_package_name"));
            // An ad intent is jumped only once: the first call jumps and sets isJumpFromAdProceed,
            // later calls skip. Non-ad intents always jump. isJumpFromAd is cleared either way.
            if (!isJumpFromAd || (isJumpFromAd && !isJumpFromAdProceed)) {
                doJumpAction(jumpIntent);
                if (isJumpFromAd) {
                    isJumpFromAdProceed = true;
                }
            }
            isJumpFromAd = false;
        }

        if (!TvBaseHelper.isKTBOX()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Unless the message strategy is "no", the companion auto-upgrade and message-center
        // services are started with their own actions.
        if (!"no".equals(TvBaseHelper.getMessageStrategyTag())) {
            //向自升组件发消息
            Intent autoUpgradeIntent = new Intent();
            autoUpgradeIntent.setAction("auto_upgrade_start");
            autoUpgradeIntent.setPackage("com.lanvenex.autoupgrade");
            this.startService(autoUpgradeIntent);

            //向消息组件发心跳
            Intent msgCenterHeartBeatIntent = new Intent();
            msgCenterHeartBeatIntent.setAction("message_center_start");
            msgCenterHeartBeatIntent.setPackage("com.lanvenex.message.center");
            this.startService(msgCenterHeartBeatIntent);

            //腾讯消息中心组件通讯
            Intent tencentMsgIntent = new Intent();
            tencentMsgIntent.setAction("tencent_msg_start");
            tencentMsgIntent.setPackage("com.lanvenex.message.center");
            this.startService(tencentMsgIntent);
        }

        if (isCheckUpgrade()) {
            // 延迟一段时间检测升级
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ("1".equals(mUpgradeTag)) {
                        TVCommonLog.i(TAG, "checkForceUpgrade~");
                        checkForceUpgrade();
                    }

                    // 开机弹框
                    if (TVH5RecommendHelper.getInstance(mContext).isH5DialogSupported(false) && s_Cocos2dInitFinished) {
                        loadHomeStartRecommendH5PageUrl();
                    }

                }
            }, 1500);
        }
        // 退出弹框
        if (TVH5RecommendHelper.getInstance(mContext).isH5DialogSupported(false)) {
            // The exit H5 URL is requested now so the data is ready when the user leaves; it needs
            // a GUID and returns early without one.
            loadExitRecommendH5PageUrl();
        }
        if (TvBaseHelper.isDebug()) {
            try {
                // The debug-only SDK init is native; any Throwable is caught so a missing
                // implementation cannot break start-up.
                initMagnifierSdk();
            } catch (Exception e) {
                TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
            } catch (Throwable e) {
                TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
            }
        }

        // 不是vip却定义了vip definition
        if (s_Cocos2dInitFinished && !AccountProxy.isLoginNotExpired()) {
            // Without a valid login, a VIP definition is replaced: natively flagged VIP
            // definitions become "auto", others become "shd" when switching to "fhd" after login
            // is supported.
            String curDef = AppUtils.getSystemDefinitionSetting(mContext);
            TVCommonLog.i(TAG, "initOther def=" + curDef);
            if (TVMediaPlayerUtils.isVipDef(curDef)) {
                if (AndroidNDKSyncHelper.isVipDef(curDef)) {
                    AppUtils.setSystemDefinitionSetting("auto", mContext);
                } else if (AndroidNDKSyncHelper.isSupportSwitchDefLogin("fhd")) {
                    AppUtils.setSystemDefinitionSetting("shd", mContext);
                }
            }
        }

        if (null != jumpIntent) {
            // A splash ad is shown only when the intent carries non-empty ad_params; ad_time
            // defaults to 0.
            String adParams = jumpIntent.getStringExtra("ad_params");
            int adTime = jumpIntent.getIntExtra("ad_time", 0);
            if (!TextUtils.isEmpty(adParams)) {
                ADProxy.showSplashAd(adParams, adTime);
            }
        }

        TVADUtil.refreshSplashLogoConfig(CommonCfgManager.getCommonCfg("splash_ad_logo"));
        // App init status 4 marks the end of startup, after the values 2 or 5 set in
        // setCocosContentView.
        AppStartFactory.getAppStartManager(mContext).setAppInitStatuts(4);
        RenderTimeUtil.endReportTimeTag("APPSTART", null);
        // 若是存在账户过期则登出，并延迟打开过期dialog
        if (AccountProxy.isLogin() && AccountProxy.isExpired()) {
            AccountProxy.logout();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAccountExpiredDialog();
                }
            }, 2000);
        }
        TVCommonLog.d(TAG, "hsjmsg initOther isLogin: " + AccountProxy.isLogin());
        // 使用video_cookie来存放登陆cookie，wx或qq登录时把common_cookie写到video_cookie
        if (AccountProxy.isLogin() && (TextUtils.equals(AccountProxy.getKtLogin(), "wx") || TextUtils.equals(AccountProxy.getKtLogin(), "qq"))) {
            TvBaseHelper.setStringForKeyAsync("video_cookie", AccountProxy.getCommonCookie());
            Intent intent = new Intent("com.lanvenex.message.center.PULL_VIP_MESSAGE");
            intent.putExtra("cur", 0);
            intent.putExtra("page", 100);
            intent.putExtra("isClear", false);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else {
            TvBaseHelper.setStringForKeyAsync("video_cookie", "");
        }

        Properties sdPros = new Properties();
        if(null != jumpIntent) {
            String bootType = jumpIntent.getStringExtra("boot_type");
            TVCommonLog.i(TAG, "hsjmsg initOther bootType: " + bootType);
            // A "boot_type" of "auto" marks the launch as self-start in the app_launch report and
            // may show the auto-boot toast; any other value, or no intent, reports an empty type.
            if (TextUtils.equals(bootType, "auto")) {
                sdPros.put("type", "selfstart");
                // 提示开机启动服务开启
                if(AutoBootProxy.isNeedShowAutoBootCompleteTips()) {
                    Toast.makeText(this, ResHelper.getStringResIDByName(getContext(), "auto_boot_complete_tips"), Toast.LENGTH_LONG).show();
                }
            } else {
                sdPros.put("type", "");
            }
        }else {
            sdPros.put("type", "");
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("HOMEPAGE", "ChosenList", null, null, null, null, "app_launch");
        StatUtil.setUniformStatData(statData, sdPros, null, "show", null);
        StatUtil.reportUAStream(statData);

        RedDotManager.init(mContext);

        // From now on, window size changes reach onSwitchPlayerWindow, which gates the operation
        // alert.
        WindowPlayerProxy.setSwitchPlayerWindowListener(this);

        OperatorHandlerInstance.getInstance().post(new Runnable() {
            public void run() {
                // Widget ads are preloaded on the operator handler instead of the UI thread.
                WidgetAdManager.getInstance().preloadAd();
            }
        });

        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 1.5 s the stop-service flag is read again; if it is now set, MainActivity
                // is started in a new task.
                mIsAppStopService = SplashUtils.getInstance().getAppStopServiceFlag();
                if (mIsAppStopService) {
                    TVCommonLog.i(TAG, "TvBaseHelper.getShowWakeUpSplash start MainActivity 1");
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("is_back_to_front", true);
                    startActivity(intent);
                }
            }
        }, 1500);
        // Branch for one platform tag: reflective login and login callback setup; any failure is
        // logged once and both calls are skipped.
        if ("LETV".equals(TvBaseHelper.getPt())) {
            try {
                Class<?> letvClass = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
                Method methodLogin = letvClass.getMethod("login");
                methodLogin.invoke(null);
                Method methodSetLoginCallback = letvClass.getMethod("setLoginCallback");
                methodSetLoginCallback.invoke(null);
            } catch (Exception e) {
                TVCommonLog.i(TAG, "checkAuthTimeout err, " + e.getMessage());
            }
        }

        // 加载webview
        PluginLoader.loadDexPlugin("webview");

        // 预加载hippy，并且执行业务组件更新
        EvvivoPreloadManager.getInstance().preloadEvvivoEngine(CoreBundleType.REACT);
        // The module list is refreshed from config before all bundles are updated, so the update
        // uses the current list.
        TvEvvivoBundleManager.updateModuleListFromConfig();
        TvEvvivoBundleManager.updateAllBundle(TvEvvivoBundleManager.getAllBundleList());

        // With third-party auth enabled, its proxy binds its service through reflection; failures
        // are logged as errors.
        if (CommonCfgUtils.isOpenThirdAuth()) {
            //第三方应用绑定鉴权服务
            try {
                TVCommonLog.i(TAG, "TencentThirdClient bindService");
                Class<?> thirdClientCls = Class.forName("com.tencent.qqlivetv.utils.TencentThirdProxy");
                Method met = thirdClientCls.getMethod("bindService", Context.class);
                met.invoke(null, getContext());
            } catch (Exception e) {
                TVCommonLog.e(TAG, "TencentThirdClient bindService err, " + e.getMessage());
            }
        }
    }

    public void showAccountExpiredDialog() {
        // Any Midelia dialog is closed first so the expired-account dialog is not stacked over it.
        Midelia.getInstance().dismissDialog();
        AccountStatusHelper.showAccountExpiredDialog(this);
    }

    // api reseve for cocos2dx
    public void handleRequest(JSONObject jsonData) {
    }

    // api reseve for cocos2dx
    public void receiveByte() {
        // Called by native code; it only shows a fixed toast.
        Toast.makeText(this, "来自于cocos2d-x的调用", Toast.LENGTH_LONG).show();
    }

    private int getActionId(){
        try {
            String uri = TvVideoUtils.getQQLiveTvJumpUriData(getIntent());
            String[] da = uri.split("\\?");
            if(da.length == 2){
                String[] paramList = da[1].split("&");
                for (String param : paramList) {
                    if (!TextUtils.isEmpty(param)) {
                        int pos = param.indexOf("=");
                        // pos > 0 skips pairs that start with "=", since the key would be empty.
                        if(pos > 0 && pos < param.length()) {
                            String key = param.substring(0, pos);
                            String value = param.substring(pos + 1, param.length());
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                if(TextUtils.equals(key, "action")){
                                    return Integer.parseInt(value);
                                }
                            }
                        }
                    }
                }
            }
        }catch (Throwable t){
            TVCommonLog.e(TAG, "getActionId : " + t.getMessage());
        }
        return -1;
    }

    private boolean shouldFinishAppWhilePressBack(){
        try{
            // Only two platform/channel combinations close the app on back, and only when the
            // launch action targets a Java page.
            if((TextUtils.equals(TvBaseHelper.getPt(), "ICNKTTV") && TvBaseHelper.getChannelID() == 10076)
                    || (TextUtils.equals(TvBaseHelper.getPt(), "PHILIPS") && TvBaseHelper.getChannelID() == 16076)){
                int actionId = getActionId();
                PageType pageType = ActionID.checkTargetPageType(actionId);
                TVCommonLog.i(TAG, "shouldFinishAppWhilePressBack : " + actionId + ", page type " + pageType);
                return pageType == PageType.PAGE_JAVA;
            }
        }catch (Throwable t){
            TVCommonLog.e(TAG, t.getMessage());
        }
        return false;
    }

    public void terminateApp() {
        TVCommonLog.i(TAG, "terminateApp");
        // This variant respects enableTerminateApp and always allows the exit dialog; the boolean
        // overload checks neither.
        if (!enableTerminateApp()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                terminateAppImpl(true);
            }
        });
    }

    public void terminateApp(boolean isCheckDialog) {
        TVCommonLog.i(TAG, "terminateApp isCheckDialog:" + isCheckDialog);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                terminateAppImpl(isCheckDialog);
            }
        });
    }

    public void terminateAppImpl(boolean isCheckDialog) {
        // Dispatch order: the back-to-app tip first, then the exit tag: "1" exits, "2" goes to the
        // launcher, "3" needs a double back, anything else shows the dialog if allowed or exits.
        if (isNeedTipBackMusic) {
            showBackApp();
        } else {
            String exitType = TvBaseHelper.getExitTag();
            if (TextUtils.equals(exitType, "1")) {
                exitApp(); // 直接退出
            } else if (TextUtils.equals(exitType, "2")) {
                if (shouldFinishAppWhilePressBack()){
                    TVCommonLog.i(TAG, "terminateAppImpl , shouldFinishAppWhilePressBack");
                    exitApp();
                }else {
                    // The task goes to the background first, then native code clears its frame
                    // stack on the GL thread, so the next launch starts fresh.
                    moveTaskToBack(true); // 返回桌面
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            clearStackWhenMoveBack();
                        }
                    });
                }
            } else if (TextUtils.equals(exitType, "3")) {
                // 两次返回间隔超过2秒时只提示，否则退出
                long time = System.currentTimeMillis();
                // Double back within 2 s. Example: stored time 0, press at 10,000 → gap 10,000 >
                // 2000, toast and store 10,000; next press at 11,500 → gap 1,500, exit. A third
                // press after 13,000 would toast again.
                if (time - mPressBackKeyTime > 2000) {
                    mPressBackKeyTime = time;
                    Toast.makeText(getContext(), ResHelper.getStringResIDByName(getContext(), "toast_exit_app_double_back"), Toast.LENGTH_SHORT).show();
                } else {
                    exitApp();
                }
            } else if (isCheckDialog) {
                showExitDialog();
            } else {
                exitApp(); // 退出应用
            }
        }
    }

    protected void exitApp() {
        // Set first so an onStop during teardown does not report a normal background transition.
        mIsTerminatingApp = true;

        Intent intent = new Intent();
        intent.setAction("com.lanvenex.video.framemgr.action.CLEAR_STACK");
        // Ordered broadcast asking frame-manager listeners to clear their stacks before activities
        // are finished below.
        getApplication().sendOrderedBroadcast(intent, null);

        AdManager.getAdUtil().stopADService();

        StatusbarHelper.getInstance().sendMessageRejectBroadcast();

        AppStartInfoProvider.getInstance().setKilledBySystem(false);

        // 记录应用使用时长
        StatUtil.trackCustomEndKVEvent("app_use_time", mProps);

        // 记录应用使用时长事件
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        // Pairs with the "app_use_time" begin event from onCocos2dInitFinished, using the same
        // mProps.
        uniformStatData.setElementData(UniformStatConstants.Page.PAGE_QQ_LIVE_TV.pageName, null, null,
                "event_app_use_time", null, null);
        StatUtil.setUniformStatData(uniformStatData, mProps, PathRecorder.getInstance().getRecentPathsJson(), null, null);

        // Projection is disconnected only for one platform tag or ROM type 4.
        if ("PHILIPS".equals(TvBaseHelper.getPt()) || TvBaseHelper.getVRomType() == 4) {
            Projection.getInstance(QQLiveApplication.getAppContext()).disConnect();
        }

        TvCommonSyncHelper.clearRecommendInfo();
        GUIDUtils.unregisterReceiveGuid(QQLiveApplication.getAppContext());

        // 判断是否开启内部进程
        int p2pUseService = TvBaseHelper.getIntegerForKey("p2p_use_service", 0);
        // With "p2p_use_service" 0 the P2P process is always killed; otherwise it is killed only
        // after a plugin update or a player host change, and is always told the app went to
        // background.
        if (p2pUseService == 0) {
            TVCommonLog.i("QQLiveTV", "exitApp, killSubProcess P2P_USE_SERVICE: " + p2pUseService);
            MediaPlayerLoadHelper.killP2pProcess();
        } else {
            // 插件升级，退出进程
            if (PluginLoader.isPluginUpdated()) {
                try {
                    TVCommonLog.i("QQLiveTV", "pluginUpdated,killSubProcess");
                    MediaPlayerLoadHelper.killP2pProcess();
                } catch (Throwable e) {
                    TVCommonLog.e("QQLiveTV", "Throwable error: " + e.getMessage());
                }
            } else if (DomainChooseUtils.isPlayerHostConfigChanged()) {
                // 播放器域名配置变化，退出进程
                TVCommonLog.i("QQLiveTV", "playerHostConfigChanged,killSubProcess");
                MediaPlayerLoadHelper.killP2pProcess();
            }

            TVCommonLog.i("QQLiveTV", "exitApp, notify p2p process appToBack");
            MediaPlayerLoadHelper.notifyAppToBack();
        }

        if (mUpgradeService != null) {
            try {
                mUpgradeService.setAllowMobileData(false);
            } catch (Exception e) {
                TVCommonLog.e("QQLiveTV", "terminateApp " + e.getMessage());
            }
        }
        // Unbinding can throw if the service is no longer bound; that is only logged.
        if (mUpgradeConncetion != null) {
            try {
                unbindService(mUpgradeConncetion);
            } catch (Exception e) {
                TVCommonLog.e("QQLiveTV", "terminateApp , mUpgradeConncetion :" + e.getMessage());
            }
        }

        closeH5Process();

        MonitorProxy.getInstance().destroy();
        RenbeLixManager.getInstance().destroy(mContext);
        // Runtime in whole seconds since start. Example: start at 5,000 ms elapsed, now 65,000 →
        // (65,000 − 5,000) / 1000 = 60.
        long appRuntime = (SystemClock.elapsedRealtime() - AppStartManagerImpl.start) / 1000;
        TVCommonLog.i("QQLiveTV", "appRuntime: " + appRuntime);
        CapabilityProxy.setValue(this, "app_runtime", appRuntime);
        MediaPlayerLoadHelper.deinitP2pProcess();

        // Under the third-party pay SDK setting, its exit method is called by reflection; a
        // missing class is only logged.
        if ("MEIXUN".equals(TvBaseHelper.getUseThirdpartyPaySdk())) {
            try {
                TVCommonLog.i("QQLiveTV", "exitApp, MeiXun SDK exit");
                Class<?> clazz = Class.forName("com.tencent.qqlivetv.thirdpartypay.meixunpay.MeiXunUtils");
                Method method = clazz.getMethod("exit");
                method.invoke(null);
            } catch (Exception e) {
                TVCommonLog.e("QQLiveTV", "startActivity, " + e.getMessage());
            }
        }

        if (CommonCfgUtils.isOpenThirdAuth()) {
            try {
                TVCommonLog.i("QQLiveTV", "TencentThirdClient exitNotice");
                Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.TencentThirdProxy");
                Method method = clazz.getMethod("exitNotice", Context.class);
                method.invoke(null, getContext());
            } catch (Exception e) {
                TVCommonLog.i("QQLiveTV", "TencentThirdClient exitNotice err, " + e.getMessage());
            }
        }
        // All activities and this one are finished before the process ends.
        FrameManager.getInstance().finishAllActivity();
        finish();

        // A non-zero "is_need_system_exit" capability value chooses System.exit(0); otherwise the
        // process kills its own pid.
        if (CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "is_need_system_exit", 0) != 0) {
            System.exit(0);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public void startPay(int vipType, int vodPrice, String appId, String openId, String openKey, int projectId, String productId, String good_info) {
        // Short form: pid "", businessType 0 and no bundle.
        startPay(vipType, vodPrice, appId, "", openId, openKey, 0, projectId, productId, good_info, null);
    }

    public void startPay(int vipType, int vodPrice, String appId, String pid, String openId, String openKey, int businessType, int projectId, String productId, String good_info) {
        startPay(vipType, vodPrice, appId, pid, openId, openKey, businessType, projectId, productId, good_info, null);
    }

    public void startPay(String uiType, int vodPrice, String vid, String good_info, int mPayType, String sid) {
        // Pay type 201 with active strike data drops the video id before opening the H5 pay page.
        if (mPayType == 201 && AccountStrikeManager.getInstance().getStrikeData() != null) {
            TVCommonLog.i("QQLiveTV", "startPay,accontstrike now!");
            vid = "";
        }
        H5Helper.startPay(this, 0, vodPrice, sid, vid, mPayType, uiType, null);
    }

    private void startPay(int vipType, int vodPrice, String appId, String pid, String openId, String openKey, int businessType, int projectId, String productId, String good_info, Bundle bundle) {
        H5Helper.startPay(this, vipType, vodPrice, appId, pid, openId, openKey, businessType, projectId, productId, good_info, bundle);
    }

    private void preLoadH5service() {
        // Preloads without a URL and marks it untrusted.
        H5Helper.preloadH5UrlBySonic(this, null, false);
    }

    /**
     * 预加载H5页面
     */
    private void preloadH5UrlBySonic(String url, boolean isTrust) {
        H5Helper.preloadH5UrlBySonic(this, url, isTrust);
    }

    public void closeH5Process() {
        // The stop broadcast is sent only while the ":webview" process of this package is alive.
        if (ProcessUtils.checkProcessAlive(QQLiveApplication.getAppContext().getPackageName() + ":webview")) {
            Intent intent = new Intent("com.lanvenex.video.H5.stop_service");
            QQLiveApplication.getAppContext().sendBroadcast(intent);
        }
    }

    public void startLogin(String targetRoute) {
        H5Helper.startH5PageLogin(this, targetRoute);
    }

    public void callActivity(int actionId, String extraData) {
        TVCommonLog.i("QQLiveTV", "callActivity actionId = " + actionId + " , extraData = " + extraData);
        // The native extra string is parsed into an ActionValueMap before FrameManager starts the
        // action from this activity.
        ActionValueMap actionValueMap = ActionValueMap.parseToMap(extraData);
        FrameManager.getInstance().startAction(QQLiveTV.this, actionId, actionValueMap);
    }

    public void sendSportVipInfo(int vipPkgId, String noVipLogoUrl, String vipLogoUrl, int actionId, String actionJson) {
        TVCommonLog.i("QQLiveTV", "sendSportVipInfo  vipPkgId= " + vipPkgId + ",noVipLogoUrl=" + noVipLogoUrl + ",vipLogoUrl:" + vipLogoUrl + ",actionId:" + actionId + ",actionJson:" + actionJson);
        // Only the action id and JSON are saved for voice; the package id and logo URLs are only
        // logged.
        VoiceHelper.saveSportVipAction(actionId, actionJson);
    }

    public void sendSvipInfo(int vipPkgId, String noVipLogoUrl, String vipLogoUrl, int actionId, String actionJson) {
        TVCommonLog.i("QQLiveTV", "sendSvipInfo  vipPkgId= " + vipPkgId + ",noVipLogoUrl=" + noVipLogoUrl + ",vipLogoUrl:" + vipLogoUrl + ",actionId:" + actionId + ",actionJson:" + actionJson);
        // The SVIP action is saved both for Midelia and for voice handling.
        Midelia.getInstance().saveSvipAction(actionId, actionJson);
        VoiceHelper.saveSvipAction(actionId, actionJson);
    }

    public void notifyCocos2dInitFinished() {
        // Called from native code, possibly off the UI thread; only the UI work at the end is
        // posted with runOnUiThread.
        TVCommonLog.i("QQLiveTV", "notifyCocos2dInitFinished!");
        s_Cocos2dInitFinished = true;
        HatcherManager.getHatcher().setRestoredFinished(true);
        // An action_id extra ends GaldaZo mode; the frame it names (default 4) is started only
        // when the engine was freshly initialized, because a reused hatcher view already restored
        // its frame.
        if (getIntent() != null && getIntent().hasExtra("action_id")) {
            HatcherManager.getHatcher().setIsGaldaZo(false);
            if (!HatcherManager.getHatcher().isHatcherValid()) {
                int actionId = getIntent().getIntExtra("action_id", 4);
                FrameManager.getInstance().startFrame(actionId);
            }
        }
        Cocos2dxRenderer cocos2dxRenderer = getGLSurfaceView().getCocos2dxRenderer();
        // The renderer thread priority is raised to -2 for both resume and running.
        cocos2dxRenderer.setResumePriority(-2);
        cocos2dxRenderer.setThreadPrority(-2);
        // Process.setThreadPriority(int) affects the calling thread, so posting it lowers the
        // operator handler thread to 10.
        OperatorHandlerInstance.getInstance().post(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(10);
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCocos2dInitFinished();
            }
        });
    }

    protected void onCocos2dInitFinished() {
        TVCommonLog.i("QQLiveTV", "onCocos2dInitFinished!");
        // Runs on the UI thread, so this sets the UI thread back to normal priority 0.
        android.os.Process.setThreadPriority(0);

        // A splash click that arrived before the engine was ready is replayed now.
        if (isSplashClickShouldDelay) {
            setSplashClick(mSplashClickParamClicked, mSplashClickParamJumpTo);
        }
        // Cached stat data goes out 100 ms later on the operator handler, after the stat flags
        // below are set.
        OperatorHandlerInstance.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                StatHelper.reportAllCachedStatData();
            }
        }, 100);
        StatUtil.setAppInitFinished(true);
        StatUtil.setCocos2dInitFinished(true);
        StatHelper.setCommonParams(mProps);
        //记录应用使用时长事件
        StatUtil.trackCustomBeginKVEvent("app_use_time", mProps);
        StatUtil.reportAppInstalledEvent();
        //用户启动次数
        StatUtil.reportAppStart(PluginLoader.getCurrentPluginInfo());
        // One second later the plugin load is recorded, the GUID is checked and, if termination is
        // allowed, exit dialog data is prepared.
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PluginPreferences.getInstance().recordQQLiveTvUpdateLoad(true);
                checkGUID();
                if (enableTerminateApp()) {
                    TVExitDialogHelper.getInstance().initExitDialogData(QQLiveTV.this);
                }
            }
        }, 1000L);
        // A projection launch opens the projection player, and the intent is cleared so later
        // handling does not replay it.
        if (getIntent() != null && "com.tencent.qqlivetv.projection.open".equals(TvVideoUtils.getQQLiveTvAction(getIntent()))) {
            CommonJumpUtils.startProjectionPlayer(this, getIntent());
            setIntent(null);
        }

        TVCommonLog.i("QQLiveTV", "HatcherManager.getHatcher().isGaldaZo() : " + HatcherManager.getHatcher().isGaldaZo());
        // With no access token, user info and sign info are requested after 6000 ms on isKTBOX()
        // devices and 4500 ms elsewhere; with a token they are requested at once without the login
        // flag.
        if (TextUtils.isEmpty(AccountProxy.getAccount().access_token)) {
            long reqUserInfoDelayTime = TvBaseHelper.isKTBOX() ? 6000 : 4500;
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TVCommonLog.i("QQLiveTV", "StatusbarHelper delay cookie: " + AccountProxy.getCommonCookie());
                    StatusbarHelper.getInstance().reqUserInfo(true, AccountProxy.isLogin());
                    notifySendRequestSignInfoImpl();
                }
            }, reqUserInfoDelayTime);
        } else {
            StatusbarHelper.getInstance().reqUserInfo(true, false);
            notifySendRequestSignInfoImpl();
        }
        // GaldaZo launches run initOther here; normal launches wait for notifyHomeInit.
        if (HatcherManager.getHatcher().isGaldaZo()) {
            initOther();
        }

        // With a splash window it is destroyed now; without one, OnQQSplashWindowDestroy is called
        // directly after 1 s so its follow-up work still runs.
        if (mQQSplashWindow != null) {
            destroySplashWindow();
        } else {
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    OnQQSplashWindowDestroy();
                }
            }, 1000L);
        }

        OperatorHandlerInstance.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidTVManager.startRecommendService(mContext);
            }
        }, 5000L);

        // After 5 s in the foreground, a flag left from the previous run is reported as a system
        // kill, then set again for this run.
        OperatorHandlerInstance.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BaseActivity.isActive) {
                    if (AppStartInfoProvider.getInstance().isKilledLastTime()) {
                        StatUtil.reportIsKilledBySystem();
                    }
                    AppStartInfoProvider.getInstance().setKilledBySystem(true);
                }
            }
        }, 5000L);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        TVCommonLog.i("QQLiveTV", "onSaveInstanceState outPersistentState");
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        TVCommonLog.i("QQLiveTV", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        TVCommonLog.i("QQLiveTV", "onSaveInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        TVCommonLog.i("QQLiveTV", "onSaveInstanceState persistentState");
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    public void notifyHomeInit() {
        TVCommonLog.i("QQLiveTV", "HatcherManager.getHatcher().isGaldaZo() : " + HatcherManager.getHatcher().isGaldaZo());
        //通过跳转链接启动不再进行statusbar初始化
        if (!HatcherManager.getHatcher().isGaldaZo()) {
            int runTime = 0;
            int cpuCount = TvBaseHelper.getCPUNumCores();
            // On devices with at most 2 CPU cores, status bar init and initOther wait 3000 ms
            // (6000 ms on isKTBOX() devices); otherwise runTime stays 0 and initOther is posted
            // right away.
            if (cpuCount <= 2) {
                runTime = 3000;
                if (TvBaseHelper.isKTBOX()) {
                    runTime = 6000;
                }
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StatusbarHelper.getInstance().reqUserInfo(true, false);
                        StatusbarHelper.getInstance().initStatusbar();
                        notifySendRequestSignInfoImpl();
                    }
                }, runTime);
            }
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initOther();
                }
            }, runTime);
        }

        TVCommonLog.i("notifyHomeInit", "notifyHomeInit");
        AppstartRenderTime.getInstance().putTimeThree();
        AppstartRenderTime.getInstance().endTimeReport();
    }

    public void notifyAccountCenterLogin() {
        TVCommonLog.d("QQLiveTV", "QQLiveTV notifyAccountCenterLogin.");
        // User info is requested 500 ms after login, with the login flag set.
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StatusbarHelper.getInstance().reqUserInfo(true, true);
            }
        }, 500);
        MediaPlayerLoadHelper.notifyClearChargeVideoInfo();
        // Only wx or qq logins ask the message center for VIP messages; other login types clear
        // "video_cookie".
        if (TextUtils.equals(AccountProxy.getKtLogin(), "wx") || TextUtils.equals(AccountProxy.getKtLogin(), "qq")) {
            Intent intent = new Intent("com.lanvenex.message.center.PULL_VIP_MESSAGE");
            intent.putExtra("cur", 0);
            intent.putExtra("page", 100);
            intent.putExtra("isClear", false);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else {
            TvBaseHelper.setStringForKeyAsync("video_cookie", "");
        }
    }

    public void notifyAccountCenterLogout() {
        // The account center is logged out under the fixed "tv.video.kj" key.
        AccountCenterClient.getInstance(QQLiveApplication.getAppContext())
                .logout("tv.video.kj");
        // For the two platform tags checked here, the stored openid is cleared and the change
        // broadcast.
        if (TvBaseHelper.getPt().equals("CH") || TvBaseHelper.getPt().equals("CHIQ")) {
            updateMTAPublicField("openid", "");
        }
        // 登录态退出, 退出时清除vip里预约订阅的收藏Id列表
        MatchCollectionHelper.clearVipForVipBid(mContext);

        MediaPlayerLoadHelper.notifyClearChargeVideoInfo();
        StatusbarHelper.getInstance().reqUserInfo(true, true);
        //注销清除kt_extend信息
        TvBaseHelper.setStringForKey("kt_extend", "");
        //注销时，若当前为vip清晰度则切换清晰度
        String currentDef = AppUtils.getSystemDefinitionSetting(mContext);
        // Same definition downgrade as in initOther: VIP definitions become "auto" or, where
        // supported, "shd".
        if (TVMediaPlayerUtils.isVipDef(currentDef)) {
            if (AndroidNDKSyncHelper.isVipDef(currentDef)) {
                // 自动去除vip清晰度
                AppUtils.setSystemDefinitionSetting("auto", mContext);
            } else {
                if(AndroidNDKSyncHelper.isSupportSwitchDefLogin("fhd")){
                    AppUtils.setSystemDefinitionSetting("shd", mContext);
                }
            }
        }
        //发送broadcast，清除vip消息
        sendBroadcast(new Intent("com.lanvenex.message.center.CLEAR_VIP_MESSAGE"));
    }

    public void notifyAccountCenterExpired() {

        String openid = AccountProxy.getOpenID();
        final String token = AccountProxy.getAccessToken();
        // The account center gets the openid and the MD5 of the access token under the same key as
        // logout.
        AccountCenterClient.getInstance(QQLiveApplication.getAppContext())
                .updateAccount("tv.video.kj", openid, MD5.md5ForString(token));
        if (TvBaseHelper.getPt().equals("CH") || TvBaseHelper.getPt().equals("CHIQ")) {
            updateMTAPublicField("openid", "");
        }
        MediaPlayerLoadHelper.notifyClearChargeVideoInfo();
        StatusbarHelper.getInstance().reqUserInfo(true, true);
        //注销清除kt_extend信息
        TvBaseHelper.setStringForKey("kt_extend", "");
        //注销时，若当前为vip清晰度则切换清晰度
        String currentDef = AppUtils.getSystemDefinitionSetting(mContext);
        if (TVMediaPlayerUtils.isVipDef(currentDef)) {
            if (AndroidNDKSyncHelper.isVipDef(currentDef)) {
                // 自动去除vip清晰度
                AppUtils.setSystemDefinitionSetting("auto", mContext);
            } else {
                if(AndroidNDKSyncHelper.isSupportSwitchDefLogin("fhd")){
                    AppUtils.setSystemDefinitionSetting("shd", mContext);
                }
            }
        }

        //发送broadcast，清除vip消息
        sendBroadcast(new Intent("com.lanvenex.message.center.CLEAR_VIP_MESSAGE"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TVCommonLog.d("QQLiveTV", "onActivityResult. requestCode =" + requestCode + ". resultCode =" + resultCode);
        // H5 callbacks always see the result first, before any branch below may return.
        H5Helper.notifyOnH5backCallbacks(requestCode, resultCode, data);
        boolean isaccountban = false;
        if (null != data) {
            isaccountban = data.getBooleanExtra("IS_ACCTBAN_REOPEN", false);
        } else {
            TVCommonLog.d("QQLiveTV", "onActivityResult.data=null");
        }
        // Listed request codes, an account-ban reopen or login/pay extras make this a pay result,
        // which the window player handles; its errors are only printed.
        boolean isPayResult = requestCode == 1235
                || requestCode == 1234
                || requestCode == 1236
                || requestCode == 1237
                || requestCode == 2345
                || isaccountban;
        if (!isPayResult && null != data) {
            isPayResult = data.getBooleanExtra("isLoginStateChaged", false) || data.getBooleanExtra("isPay", false);
        }
        TVCommonLog.d("QQLiveTV", "onActivityResult.isPayResult=" + isPayResult + ",isaccountban=" + isaccountban);
        if (isPayResult) {
            try {
                WindowPlayerProxy.onActivityResult(requestCode, resultCode, data);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Download results are handed to DownloadApkService and stop all other processing.
        if (requestCode == 10092) {
            DownloadApkService.onActivityForResult(this, requestCode, resultCode, data);
            return;
        }

        boolean isGaldaZo = HatcherManager.getHatcher().isGaldaZo();
        // During GaldaZo with stay flag 0, request 1236 is treated as 1000, so it enters the
        // RESULT_OK switch below and no longer matches case 1236 in the second switch.
        if (isGaldaZo && requestCode == 1236 && mStayFlag == 0) {
            requestCode = 1000;
        }

        TVCommonLog.d("QQLiveTV", "onActivityResult. requestCode =" + requestCode
                        + " , resultCode =" + resultCode + " , " + isGaldaZo);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // GaldaZo result: extras "video" (default true) and "BackMusic" (default false) choose
            // between clearing the intent, going home through the GL thread, or leaving the pulled
            // page.
            case 1000: {
                boolean jumpFromVideo = true;
                if (HatcherManager.getHatcher().isGaldaZo()) {
                    if (data != null) {
                        jumpFromVideo = data.getBooleanExtra("video", true);
                    }

                    boolean backMusic = false;
					if (data != null) {
                        backMusic = data.getBooleanExtra("BackMusic", false);
                    }

                    TVCommonLog.i("QQLiveTV", "onActivityResult.isFromVideo = " + jumpFromVideo + ", needGoHome = "+ backMusic);
                    if (jumpFromVideo) {
                        TVCommonLog.d("QQLiveTV", "onActivityResult.isFromVideo is true.");
                        // The intent is cleared so later resumes do not jump to it again.
                        setIntent(null);
                        AndroidNDKSyncHelper.setExtPullFlagImpl(false);
                    } else if(backMusic){
                        HatcherManager.getHatcher().setIsGaldaZo(false);
                        AndroidNDKSyncHelper.setExtPullFlagImpl(false);
						runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
								clearStackWhenMoveBack();
								FrameManager.getInstance().startFrame(4);
                            }
                        });
                    } else {
						// Leaving the pulled page: if the back-music tip was pending, the external
						// app is opened first; then home for stay flag 1, else terminate without
						// dialog.
						if(isNeedTipBackMusic){
							Intent intent = new Intent("com.tencent.qqmusictv.open");
							intent.setData(Uri.parse("musictv://"));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
						isNeedTipBackMusic = false;
						mIsCanGoHome = false;
                        if (mStayFlag == 1) {
                            new GaldaZoAction(QQLiveTV.this).goHome("", null, false);
                        } else {
                            terminateAppImpl(false);
                        }
                    }
                }
            }
            break;
            }
        }

        switch (requestCode) {
        case 1236: {
			// Result 101 starts a random cover; 102 leaves the same way as above, home or
			// terminate.
			if (resultCode == 101) {
                mIsCanGoHome = false;
                new GaldaZoAction(this).onRandomOneCoverImpl();
			} else if (resultCode == 102) {
				mIsCanGoHome = false;
                if (mStayFlag == 1) {
                    new GaldaZoAction(QQLiveTV.this).goHome("", null, false);
                } else {
                    terminateAppImpl(false);
                }
			}
        }
        break;
        case 3000: {
              // Declining the agreement terminates the app without the exit dialog.
              boolean isquestion = data.getBooleanExtra("agree", false);
              if (!isquestion) {
                  terminateApp(false);
              }
        }
        break;
        }

        // Branch for one platform tag: every result is passed on with the stored pay URL by
        // reflection.
        if ("LETV".equals(TvBaseHelper.getPt())) {
            try {
                Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
                Method m = clazz.getMethod("LePayResult", int.class, Intent.class, String.class);
                m.invoke(null, requestCode, data, letv_pay_url);
            } catch (Exception e) {
                TVCommonLog.i("QQLiveTV", "LePayResult err, " + e.getMessage());
            }
        }
    }

    public Intent setExtraVideo(Intent intent) {
        try {
            // The native call can fail; the original intent is returned when it throws.
            intent = setExtraVideoInfo(intent);
        } catch (Exception e) {
        	TVCommonLog.i("QQLiveTV", "setExtraVideo Exception " + e.getMessage());
        } catch (Throwable thr) {
            TVCommonLog.e("QQLiveTV", "setExtraVideo throwable " + thr.toString());
        }

        return intent;
    }

    public void feedback() {
    	startActivity(new Intent(this, FeedBackNewActivity.class));
    }

    public void feedbackQRCode() {
    	FeedBackUtils.gotoFeedBack(this);
    }

    public void childrenHistoryPub(String string) {
        ActionValueMap actionValueMap = new ActionValueMap();
        // Native code supplies the URL, which is opened as action 28.
        actionValueMap.put("actionurl", string);
        FrameManager.getInstance().startAction(this, 28, actionValueMap);
    }

    public static void settingNetwork() {
    	// Static so other classes can open network settings through the shared helper; nothing
    	// happens while none is set.
    	TVCommonLog.i("QQLiveTV", "settingNetwork");
        if (mNetworkHelper != null) {
            mNetworkHelper.settingNetwork();
        }
	}

    @Override
    public void onNetworkChanged(Intent intent) {
        // Network broadcasts take the same path as broadcasts delivered to mReceiver.
        onReceive(intent);
    }

	protected void onReceive(Intent intent) {
		String action = intent.getAction();
		TVCommonLog.i("QQLiveTV", "onReceive, action: " + action);
		if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
			// The first connectivity broadcast goes to the onFirstNetworkChange hook only.
			if (mIsFirstNetworkChange) { // 第一次的网络变化通知无视
				mIsFirstNetworkChange = false;
				onFirstNetworkChange();
			} else {
                // Later changes schedule detection; a connected network runs onNetworkOk,
                // otherwise the carousel player is told the network is gone.
                AlviNiaRegistry.getManager().scheduleDetect();
				ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
				if (activeInfo != null && activeInfo.isConnected()) {
					TVCommonLog.i("QQLiveTV", "network is connected, try get guid.");
					onNetworkOk();
				} else {
                    CarouselPlayerManager.getInstance().notifyNetWorkChanged(false);
                }
			}
        } else if(TextUtils.equals(action, "sys.mmcp.smartcard.id")){
        	String smartcard = intent.getStringExtra("sys.mmcp.smartcard.id");
        	TVCommonLog.i("QQLiveTV", "onReceive, smartcard="+smartcard);
        	try{
        	    Class<?> clazz = Class.forName("com.tencent.qqlivetv.thirdpartypay.meixunpay.MeiXunUtils");
        	    // An empty smartcard id while logged in logs the pay SDK out; any other case logs
        	    // it in.
        	    if(TextUtils.isEmpty(smartcard) && AccountProxy.isLogin()){
                    clazz.getMethod("logout").invoke(null);
        	    } 
                else {
        	    	TVCommonLog.i("QQLiveTV", "onReceive, MeiXun SDK init");
                    clazz.getMethod("login").invoke(null);
        	    }

        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
        else if(TextUtils.equals(action, "com.lanvenex.video.webview.restart")){//重新发送登录
            // Webview restart: login is requested again through the reflective proxy.
            try{
            	Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
                clazz.getMethod("login").invoke(null);
            }catch(Exception e){
            	TVCommonLog.i("QQLiveTV", "login err, " + e.getMessage());
            }
        }
    }

    protected void onNetworkOk() {
		TVCommonLog.i("QQLiveTV", "network is connected.");
		// A GUID request is queued only while the device id or the GUID is missing; removing first
		// keeps a single pending request.
		if (TextUtils.isEmpty(TvBaseHelper.getTvAppDevId())
				|| TextUtils.isEmpty(TvBaseHelper.getGUID())) {
			mUIHandler.removeMessages(10001);
			mUIHandler.sendEmptyMessage(10001);
		}
        // VIP info is fetched 20 s after the latest connection; each new connection restarts that
        // wait.
        mUIHandler.removeMessages(10003);
        mUIHandler.sendEmptyMessageDelayed(10003, 20000);
    }

	/**
	 * Hook for subclasses; the base class ignores the first connectivity event.
	 */
	protected void onFirstNetworkChange() {
		// do nothing
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 全屏播放窗不恢复
        if (!WindowPlayerProxy.isFullScreenPlaying()) {
            // Outside full-screen playback every key gives focus back to the engine view.
            Cocos2dxGLSurfaceView.sIsNotPerformEvent = false;
            getGLSurfaceView().requestFocus();
        }

        // In stop-service mode back, escape and home terminate without a dialog, and the event is
        // still dispatched below.
        if (mIsAppStopService && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE || event.getKeyCode() == KeyEvent.KEYCODE_MOVE_HOME)) {
            TVCommonLog.d("QQLiveTV", "dispatchKeyEvent KEYCODE_BACK: terminateAppImpl");
            terminateAppImpl(false);
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            MonitorProxy.getInstance().reset();
        }
        if(event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The menu key opens Midelia only when the hatcher has restored, nothing plays full
            // screen and multi-mode guiding is not running.
            boolean isFinished = HatcherManager.getHatcher().isRestoredFinished();
            boolean isPlaying = WindowPlayerProxy.isFullScreen();
            TVCommonLog.d("QQLiveTV", "dispatchKeyEvent: isRestoredFinished" + isFinished + ":isFullScreen=" + isPlaying);
            if(isFinished && !isPlaying) {
                if(!MultiModeManager.getInstance().isGuiding()) {
                    TVCommonLog.d("QQLiveTV", "dispatchKeyEvent:zsc-");
                    Midelia.getInstance().initIfNeed();
                    Midelia.getInstance().setEasterEggsHelper(mEasterEggsHelper);
                    Midelia.getInstance().showDialogForce(this);
                } else {
                    TVCommonLog.e("QQLiveTV", "dispatchKeyEvent:zsc- guiding multimode now!");
                }
            }
        }
        // One platform tag exits on the TV key without a dialog.
        if(event.getKeyCode() == KeyEvent.KEYCODE_TV && "PHILIPS".equals(TvBaseHelper.getPt())) {
            TVCommonLog.i("QQLiveTV", "PHILIPS receive KEYCODE_TV exit");
            terminateApp(false);
        }
        mEasterEggsHelper.isRecordTag(event);
        // Full screen always passes the key on; otherwise isStartEggs is checked and a started
        // easter egg consumes the key by returning true.
        return WindowPlayerProxy.isFullScreen() || !mEasterEggsHelper.isStartEggs(this, event)? super.dispatchKeyEvent(event) : true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch resets the monitor's idle tracking, like key presses do.
        MonitorProxy.getInstance().reset();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        MonitorProxy.getInstance().reset();
        return super.dispatchTrackballEvent(ev);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        MonitorProxy.getInstance().reset();
        boolean ret = false;
        // Hover moves are consumed with a toast when hover is off; other generic motion goes to
        // the platform.
        if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE && !HoverManager.getInstance().isOpenHover()) {
            HoverManager.getInstance().showNotSupportedToast();
            ret = true;
        } else {
            ret = super.dispatchGenericMotionEvent(event);
        }
        return ret;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The flag tells the next onResume this resume comes from a new intent.
        mIsNewIntent = true;
        AndroidNDKSyncHelper.setExtPullFlagImpl(true);//外部拉起
        if (null != intent) {
            TVCommonLog.i("QQLiveTV", "onNewIntent string " + TvVideoUtils.getQQLiveTvJumpUriData(intent));
        }
        // 强制升级不跳转
        if (isCheckUpgrade() && UpgradeManager.getInstance().isForceUpgrade()) {
            // While a force upgrade is active the upgrade is shown and the intent is not stored,
            // so getIntent keeps the previous one.
            UpgradeManager.getInstance().showForceUpgrade();
            super.onNewIntent(intent);
            return;
        }
        if (null != intent) {
            isJumpFromAd = intent.getBooleanExtra("is_jump_from_ad", false);
        }
        // 在Cocos2d中进行跳转
        if (s_Cocos2dInitFinished) {
            TVCommonLog.i("QQLiveTV", "onNewIntent s_Cocos2dInitFinished true");
            jump(intent);
            if (isJumpFromAd) {
                isJumpFromAdProceed = true;
            }
        }

        setIntent(intent);
        super.onNewIntent(intent);
    }

    public void jump(Intent intent) {
        TVCommonLog.d("QQLiveTV", "jump");
        // Engine event handling is turned back on before any jump.
        if (Cocos2dxGLSurfaceView.sIsNotPerformEvent) {
            Cocos2dxGLSurfaceView.sIsNotPerformEvent = false;
        }

        // "frame_action" starts a frame directly; actionArgs is used only when it really is an
        // ActionValueMap, otherwise the frame starts without arguments.
        if (null != intent && "frame_action".equals(intent.getAction())) {
            int frameAction = intent.getIntExtra("action", 0);
            ActionValueMap actionArgs = null;
            try {
                Object extra = intent.getSerializableExtra("actionArgs");
                if (extra instanceof ActionValueMap) {
                    actionArgs = (ActionValueMap) extra;
                } else if (extra != null) {
                    TVCommonLog.e("QQLiveTV", "jump actionArgs unexpected type " + extra.getClass().getName());
                }
            } catch (Exception e) {
                TVCommonLog.e("QQLiveTV", "jump actionArgs read failed " + e.getMessage());
            }
            FrameManager.getInstance().startFrame(frameAction, actionArgs);
        } else if (null != intent && NativeActivityStackTools.SWITCH_STACK.equals(intent.getAction())) {
            GaldaZoAction actionjump = new GaldaZoAction(this);
            int frameAction = intent.getIntExtra("action", 0);
            // With the start-frame flag, every extra key is copied as a string attribute and run
            // as a "tenvideo2" action; otherwise the action number selects a GaldaZoAction method.
            if (intent.getBooleanExtra("INTENT_FLAG_ACTIVITY_START_FRAME", false)) {
                Bundle bundle = intent.getExtras();
                Set<String> keySet = bundle.keySet();
                if (null != keySet) {
                    Iterator<String> iterator = keySet.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        actionjump.putAttribute(key, bundle.getString(key));
                    }
                }
                actionjump.actionName = frameAction;
                actionjump.protoName = "tenvideo2";
                actionjump.doAction(true);
            } else {
                switch (frameAction) {
                case 3:
                    actionjump.gotoVideoList(intent.getStringExtra("channel_code"),
                            intent.getStringExtra("channel_name"),
                            intent.getStringExtra("filters"), null);
                    break;
                case 1: {
                    boolean is_child_mode = intent.getBooleanExtra("is_child_mode", false);
                    actionjump.putAttribute("cover_id", intent.getStringExtra("cover_id"));
                    actionjump.putAttribute("episode_idx", String.valueOf(intent.getIntExtra("episode_idx", 0)));
                    actionjump.putAttribute("is_child_mode", is_child_mode ? "1" : "0");
                    actionjump.putAttribute("video_id", intent.getStringExtra("video_id"));
                    actionjump.putAttribute("report_preFrame_rec_scene", intent.getStringExtra("report_preFrame_rec_scene"));
                    actionjump.putAttribute("report_preFrame_bucket_id", intent.getStringExtra("report_preFrame_bucket_id"));
                    actionjump.putAttribute("report_preFrame_algorithm_id", intent.getStringExtra("report_preFrame_algorithm_id"));
                    actionjump.gotoAlbumCover(intent.getStringExtra("cover_id"), actionjump.getAttrs());
                }
                break;
                case 6:
                    actionjump.gotoTopicDetail(intent.getStringExtra("topic_id"));
                    break;
                case -100:
                    actionjump.gotoBindList(intent.getIntExtra("bind_type", -1));
                    break;
                case 10:
                    actionjump.gotoHistoryFollowPage();
                    break;
				case 15:
					actionjump.putAttribute("pid", intent.getStringExtra("pid"));
					actionjump.gotoLiveDetailPage();
					break;
                case 9: {
                    actionjump.gotoSearch();
                }
                break;
                default:
                    // Unknown action numbers fall back to parsing a "uri" extra; nothing happens
                    // when it is empty or cannot be parsed.
                    String uri = intent.getStringExtra("uri");
                    if (!TextUtils.isEmpty(uri)) {
                        GaldaZoAction jumpAction = GaldaZoParser.parse(this, uri);
                        if (jumpAction != null) {
                            jumpAction.doAction(true);
                        }
                    }
                    break;
                }
            }
            // Tells the next onResume that this SWITCH_STACK intent was already handled.
            mIsNativeActivityStackToolsOnNewIntent = true;
        } else if (intent != null && "com.tencent.qqlivetv.projection.open".equals(TvVideoUtils.getQQLiveTvAction(intent))) {
            // Projection launches open the player, and the intent is cleared so it is not handled
            // again.
            CommonJumpUtils.startProjectionPlayer(this, intent);
            setIntent(null);
        } else {
            // Any visible H5 recommendation dialog is dismissed before a general jump.
            if(mHomeStartH5Dialog != null && mHomeStartH5Dialog.isShowing())
            {
                mHomeStartH5Dialog.dismiss();
            }

            if (mExitRecommendH5Dailog != null && mExitRecommendH5Dailog.isShowing()) {
                mExitRecommendH5Dailog.dismiss();
            }

            // Ad jumps keep the hatcher's current GaldaZo state; all other intents are checked
            // again.
            boolean isGaldaZoValid = HatcherManager.getHatcher().isGaldaZo();
            if (!isJumpFromAd) {
                isGaldaZoValid = GaldaZoParser.isGaldaZoValid(intent);
            }
			TVCommonLog.i("QQLiveTV", "jump HatcherManager.getHatcher().setIsGaldaZo = " + isGaldaZoValid + " isJumpFromAd = " + isJumpFromAd);
			HatcherManager.getHatcher().setIsGaldaZo(isGaldaZoValid);
            // Home may be restored on the next resume only when this is not a GaldaZo jump.
            mIsCanGoHome = !isGaldaZoValid;
            if (isGaldaZoValid) {
                // A GaldaZo jump drops the splash and normalizes the stay flag the same way
                // onCreate does.
                destroySplashWindow();
                // 是否需要留在原页面
                mStayFlag =  GaldaZoParser.getStayFlag(intent);
                int backToValue = TvBaseHelper.getIntegerForKey("external_pull_play_back_page", 0);
                TVCommonLog.i("QQLiveTV", "jump. backPage = " + backToValue);
                if (backToValue == 1) {
                    mStayFlag = 1;
                } else if (mStayFlag == 2) {
                    mStayFlag = 0;
                }
                TVCommonLog.i("QQLiveTV", "jump. mStayFlag = " + mStayFlag);
            }
            doJumpAction(intent);
        }

        // A visible exit dialog is closed after every jump.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }


    // Rewrites legacy sports competition jumps to their current channel or area pages.
    private Intent processIntentCompatible(final Intent intent)
    {
        // Two paths: without a jump URI the "action" and "competitionId" extras choose a URI; with
        // one, the parsed action number and competitionId substrings do. Example: extras action
        // "19", competitionId "5" → the first fixed channel URI; action "20" in either path → the
        // hot_competitions channel. The intent is changed in place and returned.
        String jumpString = TvVideoUtils.getQQLiveTvJumpUriData(intent);
        if (TextUtils.isEmpty(jumpString))
        {
            String actionString = intent.getStringExtra("action");
            if (actionString != null)
            {
                if (actionString.equals("20"))
                {
                    TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=3&channel_code=hot_competitions&channel_name=hot_competitions");
                }
                else if (actionString.equals("19") || actionString.equals("21"))
                {
                    String competitionId = intent.getStringExtra("competitionId");
                    if (competitionId != null)
                    {
                        if (competitionId.equals("5"))
                        {
                            TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=3&channel_code=eccc&channel_name=eccc");
                        }
                        else if (competitionId.equals("100008"))
                        {
                            TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=3&channel_code=cba&channel_name=cba");
                        }
                        else if (competitionId.equals("100000"))
                        {
                            TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=3&channel_code=nba&channel_name=nba");
                        }
                        else
                        {
                            TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=35&area_id=physical");
                        }
                    }
                    else
                    {
                        TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=35&area_id=physical");
                    }
                }
            }
        }
        else
        {
            final GaldaZoAction action = GaldaZoParser.parse(this, jumpString);
            if (action != null)
            {
                if (action.actionName == 20)
                {
                    TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=3&channel_code=hot_competitions&channel_name=hot_competitions");
                }
                else if (action.actionName == 19 || action.actionName == 21)
                {
                    if (jumpString.contains("competitionId=5"))
                    {
                        TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=3&channel_code=eccc&channel_name=eccc");
                    }
                    else if (jumpString.contains("competitionId=100008"))
                    {
                        TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=3&channel_code=cba&channel_name=cba");
                    }
                    else if (jumpString.contains("competitionId=100000"))
                    {
                        TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=3&channel_code=nba&channel_name=nba");
                    }
                    else
                    {
                        TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=35&area_id=all_competitions");
                    }
                }
            }
        }

        return intent;
    }

    private void doJumpAction(final Intent intent)
    {

        TVCommonLog.i("QQLiveTV", "doJumpAction,begin.intent=" + intent);
        // Nothing is done for a null intent or in stop-service mode.
        if (intent == null || mIsAppStopService)
        {
            return;
        }

        final Intent jumpIntent = processIntentCompatible(intent);

        String jumpString = TvVideoUtils.getQQLiveTvJumpUriData(jumpIntent);

        GaldaZoAction action = null;

        TVCommonLog.d("QQLiveTV", "doJumpAction.jumpString=" + jumpString);
        if (TvBaseHelper.getPt().equals("CH") || TvBaseHelper.getPt().equals("CHIQ"))
        {

            // For the two platform tags checked above, except channel 10028, an empty jump string
            // during GaldaZo with an empty stack becomes the home action.
            if (TvBaseHelper.getChannelID() != 10028)
            {
                if (TextUtils.isEmpty(jumpString))
                {
                    if (HatcherManager.getHatcher().isGaldaZo() && isFrameStackEmpty())
                    {
                        jumpString = "tenvideo2://?action=4";

                        TVCommonLog.i("QQLiveTV", "doJumpAction, jump to home");
                    }

                }
            }

            // A jump to the hollywood_pay channel becomes the home page's pay tab.
            if (jumpString != null && jumpString.indexOf("action=3") != -1 && jumpString.indexOf("channel_code=hollywood_pay") != -1)
            {
                // vip tab intent
                jumpString = "tenvideo2://?action=4&tab_id=pay";
                TVCommonLog.i("QQLiveTV", "### doJumpAction, hollywood_pay change to vip_tab.");
            }


            // 自动播放参数匹配
            if (jumpString != null)
            {
                try
                {
                    jumpString = jumpString.replaceAll("(.*)(action=1)(.*)(&cover_pulltype=2)(.*)", "$1action=7$3$5");
                    TVCommonLog.i("QQLiveTV", "### doJumpAction, after auto play replace to: " + jumpString);
                }
                catch (Exception e)
                {
                    TVCommonLog.e("QQLiveTV", "### doJumpAction, auto play replace exception: " + e.toString());
                }
            }
        }

        if (TextUtils.isEmpty(jumpString))
        {
            // Without a URI the intent itself is parsed when it has an "action" extra or one of
            // the two detail-open actions; a plain open action with nothing parsed falls back to
            // home.
            String actionType = jumpIntent.getStringExtra("action");
            TVCommonLog.i("QQLiveTV", "doJumpAction, actionType= " + actionType);
            if (TextUtils.isEmpty(actionType))
            {
                String action_name = TvVideoUtils.getQQLiveTvAction(jumpIntent);
                if (!TextUtils.isEmpty(action_name))
                {
                    if ("com.tv.tcl.open.detail".equals(action_name) || "com.tv.ktcp.sync.open.detail".equals(action_name))
                    {
                        action = GaldaZoParser.parseIntent(QQLiveTV.this, jumpIntent);
                    }
                }
            }
            else
            {
                action = GaldaZoParser.parseIntent(QQLiveTV.this, jumpIntent);
            }
            if (action == null)
            {
                if ("com.tencent.qqlivetv.open".equals(TvVideoUtils.getQQLiveTvAction(jumpIntent)))
                {
                    TVCommonLog.i("QQLiveTV", "doJumpAction, jumpString=null jump to home");
                    // 如果没有数据跳到主页
                    jumpString = "tenvideo2://?action=4";
                    action = GaldaZoParser.parse(QQLiveTV.this, jumpString);
                }
            }
        }
        else
        {
            // Search launches drop one trailing "/" and report the click; launches ending in the
            // recommendation suffix report a recommendation click.
            if (TextUtils.equals("com.androidtv.search.open", TvVideoUtils.getQQLiveTvAction(jumpIntent)))
            {
                if (jumpString.endsWith("/"))
                {
                    jumpString = jumpString.substring(0, jumpString.length() - 1);
                }
                AndroidTVManager.reportSearchClick();
            }
            else if (jumpString.endsWith("&stay_flag=1&pull_from=androidTV"))
            {
                AndroidTVManager.reportRecommendClick();
            }
            action = GaldaZoParser.parse(QQLiveTV.this, jumpString);
        }

        if (action == null)
        {
            TVCommonLog.i("QQLiveTV", "doJumpAction, action=null");
        }
        else
        {
            String pkgName = jumpIntent.getStringExtra("from_package_name");
            TVCommonLog.i("QQLiveTV", "pull from pkgName=" + pkgName);
            // The && binds first: it is a jump from this app when the caller package is this
            // package, or when an isKTBOX() device is already active.
            if (pkgName != null && pkgName.equals(getPackageName()) || (TvBaseHelper.isKTBOX() && BaseActivity.isActive))
            {
                mIsFromVideo = true;
            }
            else
            {
                mIsFromVideo = false;
            }

            // JumpAction.matchJumpScheme must run before getPullFrom, because the pull-from value comes from
            // this parse.
            new JumpAction(QQLiveTV.this).matchJumpScheme(jumpIntent, "tenvideo2");

            // The tip is needed only for the specific pull_from value with a target other than
            // action 4; every other jump clears it.
            String pull_from = JumpAction.getPullFrom();
            if (pull_from != null && pull_from.equals("15100") && action.actionName != 4)
            {
                isNeedTipBackMusic = true;
            }
            else
            {
                isNeedTipBackMusic=false;
            }

            // A pending TIPS flag resolves to 0 for a jump from this app onto a non-empty stack,
            // otherwise to 1; the back-page setting 1 forces 1.
            if (mStayFlag == 2)
            {
                if (mIsFromVideo && !isFrameStackEmpty())
                {
                    mStayFlag = 0;
                }
                else
                {
                    mStayFlag = 1;
                }

                int backPage = TvBaseHelper.getIntegerForKey("external_pull_play_back_page", 0);
                TVCommonLog.i("QQLiveTV", "doJumpAction. backPage = " + backPage);
                if (backPage == 1)
                {
                    mStayFlag = 1;
                }
                else if (mStayFlag == 2)
                {
                    mStayFlag = 0;
                }

                TVCommonLog.i("QQLiveTV", "doJumpAction. mStayFlag = " + mStayFlag);
            }

            // The cover id is kept for the payment JSON built by openLePay.
            letv_cid = action.getAttribute("cover_id");
            if ("LETV".equals(TvBaseHelper.getPt()))
            {
                try
                {
                    Class<?> leTVManagerProxy = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
                    Method getFlowFrom = leTVManagerProxy.getMethod("getFlowFrom", String.class);
                    if (getFlowFrom != null)
                    {
                        letv_pull_from = (String)getFlowFrom.invoke(null, jumpString);
                    }
                }
                catch (Exception e)
                {
                    TVCommonLog.i("AccountProxy", "updateTencentAccountStatus err, " + e.getMessage());
                }
            }
            // The action runs with the from-video flag computed above.
            action.doAction(mIsFromVideo);
        }
    }

    public void showToast(final int resId)
    {
        // Posted to the UI handler so any thread can request the toast; it uses the static
        // context.
        mUIHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(QQLiveTV.mContext, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadExitRecommendH5PageUrl()
    {
        TVCommonLog.i("QQLiveTV", "loadExitRecommendH5PageUrl.");
        // Without a GUID nothing is requested; the GUID success message calls this again.
        if (TextUtils.isEmpty(TvBaseHelper.getGUID()))
        {
            TVCommonLog.i("QQLiveTV", "loadExitRecommendH5PageUrl.guid is null.");
            return;
        }
        mH5UrlResultListener = new TVH5RecommendHelper.OnH5UrlResultListener()
        {

            @Override
            public void onH5UrlResult(boolean result, TVH5RecommendDialog.H5RecommendData h5Data, boolean isDefault)
            {
                // Only a successful result with a non-empty URL replaces the stored exit data;
                // failures keep the previous value.
                if (result && h5Data != null && !TextUtils.isEmpty(h5Data.getUrl()))
                {
                    mExitRecommendH5PageData = h5Data;
                }
            }
        };

        String h5PageUrl = TVH5RecommendHelper.getInstance(this).getRequestUrl(2, null, null);
        GlobalManager.getInstance().getAppEngine().get(TVH5RecommendHelper.getH5PageUrlRequest(h5PageUrl),
                TVH5RecommendHelper.getH5PageUrlRspHanlder(mH5UrlResultListener));
    }

    private void prepareExitHomeH5Dialog()
    {
        if (mExitRecommendH5Dailog == null)
        {
            // The dialog is built from the URL and timeout in mExitRecommendH5PageData, which
            // loadExitRecommendH5PageUrl must have filled.
            String h5PageUrl = TVH5RecommendHelper.getInstance(this).getRequestUrl(2, null, null);

            mExitH5PageLoadListener = new TVH5RecommendDialog.PageListener()
            {

                @Override
                public void onPageFinished2(String url)
                {
                    TVCommonLog.i("QQLiveTV", "H5RecommendPage parse h5 url finished, url-->" + url);
                }

                @Override
                public void onExit(String url)
                {
                    // A page timeout drops the H5 dialog and shows the native exit dialog instead.
                    TVCommonLog.e("QQLiveTV", "H5RecommendPage load page time out, url-->" + url);
                    if (mExitRecommendH5Dailog != null && mExitRecommendH5Dailog.isShowing())
                    {
                        mExitRecommendH5Dailog.dismiss();
                        mExitRecommendH5Dailog = null;
                        showExitDialog();
                    }
                }

                @Override
                public void onError(int errorCode, String description, String url)
                {
                    TVCommonLog.e("QQLiveTV", "H5RecommendPage load page error, url-->" + url + "; errorCode-->" + errorCode + ";description-->" + description);
                    // On a load error the native dialog is shown too, but the H5 dialog reference
                    // is kept for reuse.
                    if (mExitRecommendH5Dailog != null && mExitRecommendH5Dailog.isShowing())
                    {
                        mExitRecommendH5Dailog.dismiss();
                        showExitDialog();
                    }
                }
            };

            mExitH5VisibilityListener = new TVH5RecommendDialog.OnShowListener()
            {

                @Override
                public void onShow(String url)
                {
                    // Each display of the exit dialog is reported with its URL and recent path.
                    UniformStatData statData = StatUtil.getInitedStatData();
                    statData.setElementData(UniformStatConstants.Page.PAGE_QQ_LIVE_TV.pageName, UniformStatConstants.Module.MODULE_RECOMMEND.name(), null, null, null, null, "video_home_h5_quitdialog_show");
                    Properties extraData = new Properties();
                    if (url != null)
                    {
                        extraData.put("url", url);
                    }
                    String path = PathRecorder.getInstance().getRecentPathsJson();
                    StatUtil.setUniformStatData(statData, extraData, path, "show", null);
                    StatUtil.reportUAStream(statData);

                }

                @Override
                public void onCancel()
                {

                }
            };
            mExitRecommendH5Dailog = new TVH5RecommendDialog.Builder(QQLiveTV.this, h5PageUrl, false).setExitMode(ResHelper.getStyleResIDByName(QQLiveTV.mContext, "tv_h5_dialog_transparent")).setUrl(mExitRecommendH5PageData.getUrl())
                    .setTimeout(mExitRecommendH5PageData.getTimeOut()).build();
            mExitRecommendH5Dailog.setPageListener(mExitH5PageLoadListener);

            mExitRecommendH5Dailog.setKeyListener(new TVH5RecommendDialog.KeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
                    // Back or escape while showing exits the app; the listener returns true for
                    // every key, so the dialog consumes all of them.
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                    {
                        switch (keyCode)
                        {
                            case KeyEvent.KEYCODE_BACK:
                            case KeyEvent.KEYCODE_ESCAPE:
                                if (mExitRecommendH5Dailog.isShowing()){
                                    exitApp();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    return true;
                }
            });
        }
    }

    public void showExitRecommendH5Dialog()
    {
        // 展示首页退出提示
        if (mExitRecommendH5Dailog == null)
        {
            // The webview plugin is loaded before the first build; building and showing then
            // happen on the UI thread.
            if(!PluginLoader.isLoadedBefore("webview")) {
                PluginLoader.loadDexPlugin("webview");
            }
        }
        QQLiveTV.this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mExitRecommendH5Dailog == null)
                {
                    prepareExitHomeH5Dialog();
                }
                // Nothing is shown when the dialog is already visible or the activity is
                // finishing.
                if (mExitRecommendH5Dailog.isShowing() || g_instance.isFinishing())
                {
                    return;
                }
                mExitRecommendH5Dailog.show();
            }
        });
    }

    private void loadHomeStartRecommendH5PageUrl()
    {
        TVCommonLog.i("QQLiveTV", "loadHomeStartRecommendH5PageUrl.");
        // Same GUID requirement as the exit dialog; the result URL comes from request type 1.
        if (TextUtils.isEmpty(TvBaseHelper.getGUID()))
        {
            TVCommonLog.i("QQLiveTV", "loadHomeStartRecommendH5PageUrl.guid is null.");
            return;
        }
        TVH5RecommendHelper.OnH5UrlResultListener onH5UrlResultListener = new TVH5RecommendHelper.OnH5UrlResultListener()
        {

            @Override
            public void onH5UrlResult(boolean result, TVH5RecommendDialog.H5RecommendData h5Data, boolean isDefault)
            {
                if (result && h5Data != null && !TextUtils.isEmpty(h5Data.getUrl()))
                {
                    mHomeStartRecommendH5PageData = h5Data;
                }
            }
        };

        String h5PageUrl = TVH5RecommendHelper.getInstance(mContext).getRequestUrl(1, null, null);
        GlobalManager.getInstance().getAppEngine().get(TVH5RecommendHelper.getH5PageUrlRequest(h5PageUrl),
                TVH5RecommendHelper.getH5PageUrlRspHanlder(onH5UrlResultListener));

    }

    private void prepareHomeStartH5Dialog()
    {
        if (mHomeStartH5Dialog == null)
        {

            TVCommonLog.i("QQLiveTV", "H5Dialog prepareHomeStartH5Dialog");

            TVH5RecommendDialog.KeyListener onKeyBackListener = new TVH5RecommendDialog.KeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    // Back and Escape dismiss the dialog with true, which is the same flag
                    // onCancel passes on. Returning false lets the key continue to the
                    // default handling.
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_ESCAPE:
                        case KeyEvent.KEYCODE_BACK:
                            if (mHomeStartH5Dialog.isShowing())
                            {
                                mHomeStartH5Dialog.closeWithCallback(true);
                            }
                            break;
                    }
                    return false;
                }
            };
            // Cancelling tells native code with true, the same flag the back key passes.
            TVH5RecommendDialog.OnShowListener visibilityChangeListener = new TVH5RecommendDialog.OnShowListener()
            {
                @Override
                public void onShow(String url)
                {
                    UniformStatData statData = StatUtil.getInitedStatData();
                    statData.setElementData(UniformStatConstants.Page.PAGE_QQ_LIVE_TV.pageName, UniformStatConstants.Module.MODULE_RECOMMEND.name(), null, null, null, null, "home_h5_recommend_show");
                    Properties extraData = new Properties();
                    if (url != null)
                    {
                        extraData.put("url", url);
                    }
                    String path = PathRecorder.getInstance().getRecentPathsJson();

                    StatUtil.setUniformStatData(statData, extraData, path, "show", null);
                    StatUtil.reportUAStream(statData);
                }

                @Override
                public void onCancel()
                {
                    notifyHomeStartH5PageHide(true);
                }
            };
            TVH5RecommendDialog.PageListener onPageResultListener = new TVH5RecommendDialog.PageListener()
            {
                @Override
                public void onExit(String url)
                {
                    // A timeout closes the dialog, drops it and tells native code with false.
                    if (mHomeStartH5Dialog != null && mHomeStartH5Dialog.isShowing())
                    {
                        TVCommonLog.i("QQLiveTV", "H5Dialog onPageLoadTimeOut");
                        mHomeStartH5Dialog.closeWithCallback(false);
                        mHomeStartH5Dialog = null;
                        notifyHomeStartH5PageHide(false);
                    }

                }

                @Override
                public void onPageFinished2(String s)
                {

                }

                @Override
                public void onError(int i, String s, String s1)
                {
                    // On error the dialog is closed and native code told, but the reference is
                    // kept.
                    if (mHomeStartH5Dialog != null && mHomeStartH5Dialog.isShowing())
                    {
                        TVCommonLog.i("QQLiveTV", "H5Dialog onPageLoadError");
                        mHomeStartH5Dialog.closeWithCallback(false);
                        notifyHomeStartH5PageHide(false);
                    }
                }
            };

            String h5PageUrl = TVH5RecommendHelper.getInstance(mContext).getRequestUrl(1, null, null);
            // Built from mHomeStartRecommendH5PageData's URL and timeout.
            mHomeStartH5Dialog = new TVH5RecommendDialog.Builder(QQLiveTV.this, h5PageUrl, false).setExitMode(ResHelper.getStyleResIDByName(QQLiveTV.mContext, "tv_h5_dialog_transparent")).setUrl(mHomeStartRecommendH5PageData.getUrl())
                    .setTimeout(mHomeStartRecommendH5PageData.getTimeOut()).build();
            mHomeStartH5Dialog.setPageListener(onPageResultListener);
            mHomeStartH5Dialog.setKeyListener(onKeyBackListener);
            mHomeStartH5Dialog.showListener = visibilityChangeListener;
        }

    }

    /**
     * Same values as GET_GUID and GET_GUID_SUCCEED; the GUID worker in checkGUID sends these.
     */
    private static final int REQUEST_GUID_EVENT = 10001;
    private static final int REQUEST_GUID_SUCCESS = 10002;
    
    private void showHomeStartH5Dialog() {
        runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				TVCommonLog.i(TAG, "H5Dialog showHomeStartH5Dialog");
		        // A dialog is built only when none exists and the data has a URL; the else branch,
		        // which also runs when one already exists, tells native code hide(false).
		        if(mHomeStartH5Dialog == null && mHomeStartRecommendH5PageData != null
		        		&& !TextUtils.isEmpty(mHomeStartRecommendH5PageData.getUrl())) {
					prepareHomeStartH5Dialog();
		        } else {
					TVCommonLog.e(TAG, "TVH5Dialog mHomeStartRecommendH5PageUrl is empty, abort showing");
					notifyHomeStartH5PageHide(false);
		        }
		        // An existing dialog is shown unless already visible or the activity is finishing.
		        if(mHomeStartH5Dialog != null) {
		        	if(!mHomeStartH5Dialog.isShowing() && !g_instance.isFinishing())
		        	mHomeStartH5Dialog.show();
		        }
			}
		});
    }
    
    private void notifyHomeStartH5PageHide(final boolean isDismissed) {
		// The native call runs on the GL thread.
		runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				notifyH5RecommendDialogHide(isDismissed); 
			}
		});
    }
    
    private void realeaseH5RecommendDialog() {
        // Called from onStop; the exit H5 dialog is always dropped so it is rebuilt later.
        if(mExitRecommendH5Dailog != null) {
            if(mExitRecommendH5Dailog.isShowing()) {
                mExitRecommendH5Dailog.dismiss();
            }
            mExitRecommendH5Dailog = null;
        }
    }
    
    public void showExitDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            	// Only one native exit dialog exists at a time; a visible one is left alone.
            	if( (dialog == null) || (!dialog.isShowing()) ) {
            		TVExitDialog.Builder builder = new TVExitDialog.Builder(QQLiveTV.this);
                    // Confirm exits; cancel resumes a hidden player; dismiss lifts the cover
                    // pause; back while shown also exits.
                    builder.setPositiveButton(ResHelper.getStringResIDByName(QQLiveTV.this, "back_exit_app_ok"),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    exitApp();             
                                }
                            }).setNegativeButton(ResHelper.getStringResIDByName(QQLiveTV.this, "back_exit_app_cancel"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if(WindowPlayerProxy.isHidePlaying()) {
										WindowPlayerProxy.setPlayerCoverPause(false, false);
									}
                                }
                            });
                    
                    dialog = builder.create();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							WindowPlayerProxy.setPlayerCoverPause(false, true);
						}
					});
                    if(!g_instance.isFinishing()) {
                    	dialog.show();
                    	dialog.setOnOnbackClickListener(new TVExitDialog.OnBackClickListener() {
                            
                            @Override
                            public void onBackClick() {
                                exitApp();
                            }
                        });
                    } else {
                    	TVCommonLog.e(TAG, "showExitDialog error, QQLiveTV is finishing");
                    }
					// The player cover is paused while the dialog is up.
					WindowPlayerProxy.setPlayerCoverPause(true, true);
            	}
            }
        });      
    }
    
    public void showBackApp() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                
                TVAlertDialog.Builder builder = new TVAlertDialog.Builder(QQLiveTV.this);
        		
        	   
                builder.setHighlight(false)
                .setTitle(ResHelper.getStringResIDByName(QQLiveTV.this,"exit_title"))
                .setMessage(ResHelper.getStringResIDByName(QQLiveTV.this,"back_message"),Gravity.CENTER)
                .setPositiveButton(ResHelper.getStringResIDByName(QQLiveTV.this,"back_gohome"),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // "Go home" leaves GaldaZo mode, then native code clears its stack
                                // and starts frame 4 on the GL thread.
                                HatcherManager.getHatcher().setIsGaldaZo(false);
                                isNeedTipBackMusic = false;
                                AndroidNDKSyncHelper.setExtPullFlagImpl(false);
                                QQLiveTV.this.runOnGLThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        clearStackWhenMoveBack();
                                        FrameManager.getInstance().startFrame(4);
                                    }
                                });       
                            }
                        }).setNegativeButton(ResHelper.getStringResIDByName(QQLiveTV.this,"back_backapp"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The other button opens the external app through the action and
                                // URI set here, then exits.
                                Intent intent = new Intent("com.tencent.qqmusictv.open");
                                intent.setData(Uri.parse("musictv://"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                QQLiveTV.this.startActivity(intent);
                             exitApp();
                            }
                        }).setNegativeButtonFocusDefault();
                // Shown only while the tip is pending, no such dialog is visible and the activity
                // is not finishing.
                if(isNeedTipBackMusic && (backMusicDialog == null || !backMusicDialog.isShowing()) &&
                		QQLiveTV.getInstance() != null && !g_instance.isFinishing()) {
                	backMusicDialog = builder.create();
                	backMusicDialog.show();
                }
                
                
            }
        });
    }

    public static void setNetworkHelper(NetworkHelper networkHelper) {
        mNetworkHelper = networkHelper;
    }

    public static NetworkHelper getNetworkHelper() {
        return mNetworkHelper;
    }

    public static void showNetWorkDialog() {
    	// Shown only when the setting allows; the dialog is opened on the current instance's UI
    	// thread.
    	if (TvBaseHelper.isShowNetworkDialog()) {
    		getInstance().runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				if (mNetworkHelper != null) {
    					mNetworkHelper.showNetworkDialog();
    				}
    			}
    		});
    	}
    }
    
    @Override
    public void onSurfaceCreated() {
        

    }

    private void checkGUIDWithThread() {
    	// Re-runs the check on the UI handler; MessageHandler calls this for message 10001.
    	mUIHandler.post(new Runnable() {
    		@Override
    		public void run() {
                checkGUID();
    		}
    	});
    }
    
    /**
     * 检测guid是否可用
     */
    private void checkGUID() {
        // If no GUID request is needed, the stored GUID is used: an empty one registers the GUID
        // receiver, and a present one refreshes the license account when none is stored or the
        // license tag changed.
        if (null != mContext) {
            GUIDUtils.setOnGuidChangedListener(this);
            if (!GUIDUtils.isNeedRequestGUIDWithCallback(QQLiveApplication.getAppContext())) {
                String guid = TvBaseHelper.getGUID();
                TVCommonLog.i(TAG, "guid: "+guid+" already exists, no need to request again");
                if(TextUtils.isEmpty(guid)){
                    //没有取到guid的时候注册 Guid回调，
                        GUIDUtils.registerReceiveGuid(QQLiveApplication.getAppContext());
                }
                //校验渠道包方式
                if (TvBaseHelper.getPt().equals("CH") || TvBaseHelper.getPt().equals("CHIQ")) {
                    //成功取到guid后更新MTA公共字段
                	updateMTAPublicField("guid",TvBaseHelper.getGUID());
				}
                if(!TextUtils.isEmpty(guid)) {
                	String oldAccount = TvBaseHelper.getStringForKey("license_account", "");
                	if(TextUtils.isEmpty(oldAccount)) {
                		LicenseAccountManager.getInstance().refreshLicenseAccount();
                	} else {
                		String preLicenseTag = TvBaseHelper.getStringForKey("license_tag", "");
                		String nowLicenseTag = TvBaseHelper.getLicenseTag();
                		if(!TextUtils.equals(preLicenseTag, nowLicenseTag)) {
                			// 清除上次获取的账号
                			TvBaseHelper.setStringForKey("license_account", "");
                			LicenseAccountManager.getInstance().refreshLicenseAccount();
                		}
                	}
                }
            }else {
            	// Otherwise at most 3 attempts are made per process, and only while the network is
            	// available.
            	if (guidRequestCount >= 3) {
					TVCommonLog.i(TAG, "guidRequestCount >= GUID_REQUEST_MAX_COUNT");
					return;
				}
            	ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            	NetworkInfo mNetworkInfo = connManager.getActiveNetworkInfo();
            	if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            		// The request starts 500 ms later on a pool thread, so the network call stays
            		// off the UI thread.
            		mUIHandler.postDelayed(new Runnable() {
            			
            			@Override
            			public void run() {
            				ThreadPoolUtils.execute(new Runnable() {
            					
            					@Override
            					public void run() {
            						guidRequestCount++;
            						GUIDUtils.setGuidDomain(GlobalCompileConfig.getVideoDomain());       
            						String cookie = AccountProxy.getCommonCookie();
            						boolean isRequestSuccess = false;
            						// The request URL differs by platform tag: one adds device id
            						// and serial number, three tags add a serial read from the
            						// factory manager, others use the default.
            						if (TextUtils.equals("TCL", TvBaseHelper.getPt())) {
            							String url = GUIDUtils.makeRequestUrl(QQLiveApplication.getAppContext()) + "&unique_id=" + TCLDeviceInfo.getInstance(QQLiveApplication.getAppContext()).getDeviceID() + "&sn=" + TCLDeviceInfo.getInstance(QQLiveApplication.getAppContext()).getDnum();
            							isRequestSuccess = GUIDUtils.getGUIDInfo(QQLiveApplication.getAppContext(), url, cookie);
									} else if ("KONKA".equalsIgnoreCase(TvBaseHelper.getPt())
											|| "KK".equalsIgnoreCase(TvBaseHelper.getPt())
											|| "KKCIBN".equalsIgnoreCase(TvBaseHelper.getPt())) {
										//kk with sncode
										String snCode = "";
										try {
											byte[] snBytes = KKFactoryManager.getInstance(getApplicationContext()).getSerialNumber();
											// The serial bytes are decoded with the platform
											// default charset; a failed read leaves the serial
											// empty.
											snCode = new String(snBytes);
										} catch (Throwable e) {
											TVCommonLog.e(TAG, "### KKFactoryManager getSerialNumber err:" + e.getMessage());
										}
										String url = GUIDUtils.makeRequestUrl(QQLiveApplication.getAppContext()) + "&sn=" + snCode;
										TVCommonLog.i(TAG, "### url:" + url);
										isRequestSuccess = GUIDUtils.getGUIDInfo(QQLiveApplication.getAppContext(), url, cookie);
            						} else {
            							isRequestSuccess = GUIDUtils.getGUIDInfo(QQLiveApplication.getAppContext(), cookie);
            						}
									// Failure with fewer than 3 attempts retries after 60 s;
									// otherwise the success message is sent, even after a third
									// failure, and the handler then checks whether a GUID exists.
									if ((!isRequestSuccess) && (guidRequestCount < 3)) {
										QQLiveTV.this.mUIHandler.sendEmptyMessageDelayed(REQUEST_GUID_EVENT, 60000);
									} else {
										QQLiveTV.this.mUIHandler.sendEmptyMessage(REQUEST_GUID_SUCCESS);
									}
									// For the two platform tags checked here, a new GUID is
									// written into the MTA preferences.
									if (TvBaseHelper.getPt().equals("CH") || TvBaseHelper.getPt().equals("CHIQ")) {
										//成功取到guid后更新MTA公共字段
										if (isRequestSuccess) {
											updateMTAPublicField("guid",TvBaseHelper.getGUID());
										}
									}
            					}
            				});
            			}
            		}, 500);
				} else {
					TVCommonLog.i(TAG, "network unavailable");
				}
            }
           }
    }

    public void OnQQSplashWindowDestroy() {
    	TVCommonLog.i(TAG, "OnQQSplashWindowDestroy. ");
        // In stop-service mode the flag is read again and the current intent is jumped to now that
        // the splash is gone.
        if (mIsAppStopService) {
            mIsAppStopService = SplashUtils.getInstance().getAppStopServiceFlag();
            doJumpAction(getIntent());
        }
        // The upgrade download starts only after the splash.
        if(mUpgradeService != null) {
            try {
                mUpgradeService.startDownload();
            } catch(Exception e) {
                TVCommonLog.e(TAG, "OnQQSplashWindowDestroy  notify " + e.getMessage());
            }
        }
        // On the GL thread native code learns whether init is complete (not the first GUID), then
        // the splash is closed on the UI thread and its listener detached.
        getInstance().runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				boolean cocosInitOk = false;
				if (!isQQLiveTVFisrtGuid()) {
					cocosInitOk = true;
				}
				TVCommonLog.d(TAG, "set cocosInitOk.state="+cocosInitOk);
				TvCommonSyncHelper.setCocosInitOk(cocosInitOk);
				
				getInstance().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(mQQSplashWindow != null) {
							mQQSplashWindow.closeSplashAferAnimation();
							mQQSplashWindow.setOnQQSplashWindowDestroyListener(null);
							mQQSplashWindow = null;
						}
					}
				});
			}
		});
        
        // The home-start H5 dialog may follow 2 s later.
        mUIHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(TVH5RecommendHelper.getInstance(mContext).isH5DialogSupported()) {
					showHomeStartH5Dialog();
				}
			}
		}, 2000);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	TVCommonLog.d(TAG, "onWindowFocusChanged hasFocus: [" + hasFocus + "]");
		super.onWindowFocusChanged(hasFocus);
        // Focus changes reach native code only after the engine is ready.
        if(s_Cocos2dInitFinished) {
        	if(hasFocus)
        		TvCommonSyncHelper.notifyCocosResumeFocusImpl();
        	else
            	TvCommonSyncHelper.notifyCocosLostFocusImpl();
        }
        
        // Until it succeeds, every focus change schedules another start attempt 1.5 s later.
        if(!isCapabilityStarted) {
        	OperatorHandlerInstance.getInstance().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					startCapability();
					
				}
			}, 1500);
        }
    }

	private boolean isQQLiveTVFisrtGuid() {
		boolean isFirstGuid = false;
		try {
			// Any failure of the native call counts as not the first GUID.
			isFirstGuid = isFisrtGuid();
		} catch (Exception e) {
			TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
		} catch (Throwable e) {
			TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
		}
		return isFirstGuid;
	}

	public int strLength(String text)
	{
		// Null counts as length 0.
		return text != null ? text.length() : 0;
	}

	public String earse(String text)
	{
		// Drops the last character. Example: "abc" → "ab"; one character, empty or null text gives
		// "".
		if (!TextUtils.isEmpty(text) && text.length() > 1)
		{
			return text.substring(0, text.length() - 1);
		}
		return "";
	}

	public void updateMTAPublicField(String mtaField, String mtaValue){
		TVCommonLog.i(TAG, "updateMTAPublicField mtaField:" + mtaField + ",mtaValue:" + mtaValue);
		// Works only for the two platform tags that created the preferences in onCreate.
		if(sp == null || edit == null) {
			return;
		}
		// A GUID is stored only when non-empty and new; qua gets "PR%3DVIDEO" (URL-encoded "=")
		// replaced by "PR%3DLAUNCHER" before the change broadcast.
		if(mtaField.equals("guid")) {
			String guid = sp.getString("guid","");
			if(!mtaValue.isEmpty() && !mtaValue.equals(guid)){
				String qua = TvBaseHelper.getTvAppQUA(true);
				//这里需要替换成当前的场景
				qua = qua.replaceAll("PR%3DVIDEO", "PR%3DLAUNCHER");
				TVCommonLog.i(TAG, "updateMTAPublicField qua after change:" + qua);

				edit.putString("guid",mtaValue);
				edit.putString("openid_type", "qq");
				edit.putString("qua", qua);
				edit.apply();

				Intent i = new Intent("com.tencent.mta.change");
				QQLiveApplication.getAppContext().sendBroadcast(i);
				TVCommonLog.i(TAG, "updateMTAPublicField sendBroadcast notify update guid:" + mtaValue);
			}
		}
		// Openid changes, including clearing it, are stored and broadcast.
		if(mtaField.equals("openid")){
			String openid = sp.getString("openid","");
			if(!mtaValue.equals(openid)) {
				edit.putString("openid", mtaValue);
				edit.apply();
				Intent i = new Intent("com.tencent.mta.change");
				QQLiveApplication.getAppContext().sendBroadcast(i);
				TVCommonLog.i(TAG, "updateMTAPublicField sendBroadcast notify update openid:" + mtaValue);
			}
		}
	}
	    		
	public static boolean isQQLiveTVDestroyed() {
	    return mIsQQLiveTVDestroyed;
	}

	@Override
	public void onExecute(Intent intent) {
        // With feedback text from the type 1 parser the feedback is sent; otherwise the command is
        // run through execute.
        String query = VoiceCommandParser.forType(1).parseResult(intent);
    	if(TextUtils.isEmpty(query)) {
    		// normal operation, 
    		execute(intent, 1);
    	} else {
    		Feedback feedback = new Feedback(this);
    		feedback.begin(intent);
    		feedback.feedback(query, 3);

    	}
	}

    @Override
    public String onVoiceQuery() {
        String query = "";
        // Returns an empty query before the engine is ready.
        if(!s_Cocos2dInitFinished) {
            return query;
        }
        // 开始query时，重置MTA工具类的相关内存变量
        MonitorProxy.getInstance().reset();
        
        String pageTracker = "";
        HashMap<String, String[]> params = new HashMap<String, String[]>();
        // Parser params come first, then native params from query, which can overwrite keys.
        // "_page" is taken out as the page tracker and removed from the params.
        VoiceCommandParser.forType(2).fillQuery(params);
        query(params);
        if(params.containsKey("_page")) {
        	String[] pageValues = params.get("_page");
        	if(pageValues != null && pageValues.length > 0) {
        		pageTracker = pageValues[0];
        	}
        	params.remove("_page");
        }
        try {
            String[] pageTrackers = VoiceHelper.getPageCommands(pageTracker);
        	// A JSON error leaves the query empty; only the exception message is logged.
        	query = VoiceJsonUtil.makeScenceJson(getClass().getName(), pageTracker, TvBaseHelper.getTvAppQUA(true), params, ActionID.getIdList(), pageTrackers);
        } catch (JSONException e) {
        	TVCommonLog.e(TAG, e.getMessage());
        }
        	
        return query;
    }

    @Override
    public void onVoiceExecute(Intent intent) {
        // The intent is attached and recorded before parsing so any later feedback can use the
        // session.
        VoiceFeedbackText.attachIntent(intent);
        VoiceHelper.recordIntent(intent);
        String query = VoiceCommandParser.forType(2).parseResult(intent);
    	if(TextUtils.isEmpty(query)) {
    	    // When the parser gives no feedback text, the intent is executed directly.
    	    execute(intent, 2);
    	    return;
    	} 
    	
    	VoiceFeedbackSender sender = new VoiceFeedbackSender(this);
    	// Parser feedback goes out with result code 0 and the current session id.
    	sender.send(0, query, VoiceHelper.getSessionId());
    }
    
    @Override
    public String onQuery() {
        String query = "";
        if(!s_Cocos2dInitFinished) {
            return query;
        }
        // 开始query时，重置MTA工具类的相关内存变量
        MonitorProxy.getInstance().reset();
        
        HashMap<String, String[]> params = new HashMap<String, String[]>();
        // Same params as the voice query, built into scene JSON for this class; a JSON error
        // leaves it empty.
        VoiceCommandParser.forType(1).fillQuery(params);
        query(params);
        try {
        	query = SceneParamsBuilder.
        	buildParams(getClass().getName(), params, null, null).toString();
            TVCommonLog.i(TAG, "queryStr: " + query);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, e.getMessage());
        }

        return query;
    }
  
    private void query(HashMap<String,String[]> params) {
        // Native format "k1:v1,v2&k2:v3" becomes {k1:[v1,v2], k2:[v3]}. Pairs without exactly one
        // ":" are skipped and a repeated key keeps its last values.
        String operation = getQuery();
        
        if(TextUtils.isEmpty(operation)) {
            return;
        }
        
        String[] pairs = operation.split("&");   
        for(String pair : pairs) {
            String[] keyvalue = pair.split(":");
            if(keyvalue.length == 2) {
                String[] values = keyvalue[1].split(",");
                params.put(keyvalue[0], values);
            }
        }
    } // 是否值检测过自动轮转请求

    //供java代码调用的，根据action进行跳转调用
    @SuppressWarnings("UnusedDeclaration")
    public void doJumpForLocal(String action)
    {
        // Local jumps are marked GaldaZo and from this app before the parsed action runs; an
        // unparsable string does nothing.
        TVCommonLog.d("QQLiveTV", "doJumpForLocal.action="+action);
        GaldaZoAction jumpAction = GaldaZoParser.parse(this, action);
        HatcherManager.getHatcher().setIsGaldaZo(true);
        this.mIsFromVideo = true;
        if(jumpAction != null)
            jumpAction.doAction(this.mIsFromVideo);
    }

    public void notifyTargetFinish() {
        TVCommonLog.i("QQLiveTV", "notifyTargetFinish.");

        // Forwarded only while a splash window exists.
        if (mQQSplashWindow != null) {
            mQQSplashWindow.notifyTargetFinish();
        }
    }

    // java接口调用，打开Target时，通知开机画面界面loading结束，界面合并能力，不再专门显示开机界面
    public void setTargetLoading(final boolean isLoading) {
        TVCommonLog.i("QQLiveTV", "setTargetLoading.");
        if (mQQSplashWindow != null) {
            mQQSplashWindow.setTargetLoading(isLoading);
        }
    }

    // 供java代码调用，设置闪屏页点击跳转参数
    public void setSplashClick(final boolean isClicked, String jumpTo)
    {
        TVCommonLog.d("QQLiveTV", "setSplashClick.");
        mSplashClickParamClicked = isClicked;
        mSplashClickParamJumpTo = jumpTo;
        // Delay replay is needed only when the engine is not ready yet.
        isSplashClickShouldDelay = !s_Cocos2dInitFinished;
    }

    // 开机后由cocos主动check是否需要轮转
    public void checkCallRotatePlayer() {
        TVCommonLog.i("QQLiveTV", "checkCallRotatePlayer.");
        // Marked first so onResume does not post the check again.
        mCheckRotateProceed = true;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        final int isDefaultEnter = sp.getInt("RotateDataLogic_default_set", 0);
        final String cmsName = sp.getString("rotate_last_cms_name", "");

        // Rotation starts only when the default-enter setting is 1 and nothing interrupts it; 500
        // ms later the stats are sent and the rotate player opens with the stored CMS name.
        if (isDefaultEnter == 1 && !TVUtils.isInterruptAutoRate()) {
            TVCommonLog.d("QQLiveTV", "checkCallRotatePlayer.call rotateplayer.");
            // 延迟弹出轮转频道
            mUIHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    String definition = AppUtils.getSystemDefinitionSetting(mContext);
                    // 默认进入
                    int isDefaultEnter = PreferenceManager.getDefaultSharedPreferences(mContext)
                            .getInt("RotateDataLogic_default_set", 0);
                    String default_enter = "N";

                    if (isDefaultEnter != 0) {
                        default_enter = "Y";
                    }

                    Properties properties = new Properties();
                    properties.put("video_quality", definition);
                    properties.put("default_enter", default_enter);

                    UniformStatData uniformStatData = StatUtil.getInitedStatData();
                    uniformStatData.setElementData("HomeFrame",
                            "ChosenList",
                            "watchtv",
                            "watchtv_defaultenter", null, null);
                    StatUtil.setUniformStatData(uniformStatData, properties,
                            PathRecorder.getInstance().getRecentPathsJson(),
                            "start",
                            "WatchtvFrame");
                    StatUtil.reportUAStream(uniformStatData);
                    StatUtil.reportCustomEvent("watchtv_defaultenter", properties);

                    CommonJumpUtils.callRotatePlayActivity(QQLiveTV.this, "","", cmsName,"yes");
                }
            }, 500);
        }
    }

    protected void refreshHomeAfterNetworkOK() {
        // Native data refresh must run on the GL thread.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    private void checkRefreshHomeAfterNetworkOK() {
        TVCommonLog.i("QQLiveTV", "checkRefreshHomeAfterNetworkOK " + mNetworkConnectedCount);
        // Any count above zero gives a single refresh. Example: 3 network-ok messages while
        // stopped → one refresh, count back to 0.
        if (mNetworkConnectedCount > 0) {
            refreshHomeAfterNetworkOK();
        }

        mNetworkConnectedCount = 0;
    }

    private boolean bindUpgradeService() {
        boolean result = false;

        try {
            Intent intent = new Intent("com.lanvenex.video.UPGRADE");
            intent.setPackage(getPackageName());
            // Binds to this package's own upgrade service; false on bind failure or exception.
            result = bindService(intent, mUpgradeConncetion,
                    Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            TVCommonLog.e("QQLiveTV", "bindUpgradeService Exception = " + e.getMessage());
        }

        return result;
    }

    public boolean startDownloadPlugin(String packagename, String md5){
        // True only if the remote call was made; when not bound or on RemoteException it returns
        // false.
        if (mUpgradeService != null) {
            try {
                mUpgradeService.startDownloadPlugin(packagename, md5);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }
    public void getUpdateInfoByManual(){
        // Forwards to the service's cancelUpgrade; nothing happens while unbound.
        if (mUpgradeService != null) {
            try {
                mUpgradeService.cancelUpgrade();
            } catch (Exception e) {
                TVCommonLog.e("QQLiveTV", "getUpdateInfoByManual" + e.getMessage());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyIsHandled = false;
        // 小窗直接分发下去不经过cocos
        if ( WindowPlayerProxy.onKeyDown(keyCode, event) ) {
            keyIsHandled = true;
        } else {
            if (getCurrentFocus() != getGLSurfaceView()) {
                TVCommonLog.e("QQLiveTV", "onKeyDown currentFocus is not GLSurfaceView!");
            } else {
                try {
                    keyIsHandled = super.onKeyDown(keyCode, event);
                } catch (Exception e) {

                }
            }
        }

        return keyIsHandled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean keyIsHandled = false;
        // 小窗直接分发下去不经过cocos
        if ( WindowPlayerProxy.onKeyUp(keyCode, event) ) {
            keyIsHandled = true;
        } else {
            if (getCurrentFocus() != getGLSurfaceView()) {
                TVCommonLog.e("QQLiveTV", "onKeyUp currentFocus is not GLSurfaceView!");
            } else {
                try {
                    keyIsHandled = super.onKeyUp(keyCode, event);
                } catch (Exception e) {
                }
            }
        }

        return keyIsHandled;
    }

    public void notifySSUpdateTime() {
        // Monitor updates from native code are moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MonitorProxy.getInstance().update();
            }
        });
    }

    @Override
    public void onSwitchPlayerWindow(WindowPlayerPresenter.WindowType windowType)
    {
        TVCommonLog.i("QQLiveTV", "onSwitchPlayerWindow: [" + windowType + "]");
        // Small window: the alert is posted and allowed; full window: pending posts are removed
        // and the alert blocked. Other types change nothing.
        if(windowType == WindowPlayerPresenter.WindowType.SMALL) {
            OperatorHandlerInstance.getInstance().post(opAlertRunnable);
            OpAlert.getInstance().setCanShowDialog(true);
        } else if (windowType == WindowPlayerPresenter.WindowType.FULL) {
            OperatorHandlerInstance.getInstance().removeCallbacks(opAlertRunnable);
            OpAlert.getInstance().setCanShowDialog(false);
        }
    }

    @Override
    public void onPlayerWindowEnter() {
    }

    @Override
    public void onPlayerWindowExit() {
    }

    /*
    **********************************************************************
    *  Voice Command |                                                   *
    **********************************************************************
    */

    private void initScene() {
        // Registering here lets the scene manager call onInitScene; releaseScene from onStop
        // undoes it.
        VoiceSceneManager.getInstance().register(this);
    }

    private void releaseScene() {
        VoiceSceneManager.getInstance().unregister(this);
    }

    @Override
    public String getTag() {
        return "QQLiveTV";
    }

    @Override
    public void onInitScene() {

        VoiceSceneTracker.reportInit();

        // Both voice scenes need voice enabled; each is created only once until released.
        if (VoiceHelper.isVoiceEnabled()) {
            if (mVoiceScene == null) {
                TVCommonLog.i("QQLiveTV", "initScene");

                mVoiceScene = new VoiceScene(this);
                mVoiceScene.init(this);
            }

        }

        if (VoiceHelper.isVoiceEnabled()) {
            if (mScene == null) {
                mScene = new Scene(this);
                mScene.init(this);
            }

        }

        if (VoiceHelper.isAdbDebugEnabled()) {
            if (mVoiceSceneDebugger == null) {
                // The adb debugger uses this activity's voice query, native query and native
                // execute.
                mVoiceSceneDebugger = new VoiceSceneAdbDebugger(this) {
                    
                    @Override
                    protected String queryVoice() {
                        return QQLiveTV.this.onVoiceQuery();
                    }

                    @Override
                    protected String queryCocosVoice() {
                        return QQLiveTV.this.getQuery();
                    }

                    @Override
                    protected String executeCocosCommand(String command, int index) {
                        return QQLiveTV.this.onExecute(command, index);
                    }
                };

                mVoiceSceneDebugger.register();
            }
        }
    }

    @Override
    public void onReleaseScene() {

        VoiceSceneTracker.reportRelease();

        // Release errors are ignored and the fields cleared, so onInitScene creates new scenes.
        if (mScene != null) {
            try {
                mScene.release();
            } catch (Exception e) {
            }
            mScene = null;
        }

        if (mVoiceScene != null) {
            TVCommonLog.i("QQLiveTV", "releaseScene");
            try {
                mVoiceScene.release();
            } catch (Exception e) {
            }
            mVoiceScene = null;
        }

        if (mVoiceSceneDebugger != null) {
            mVoiceSceneDebugger.unregister();

            mVoiceSceneDebugger = null;
        }
    }

    public static void cocosRequestFocus() {
        // Focus is requested only when an instance with a GL view exists and the view is not
        // focused.
        if (g_instance != null && g_instance.getGLSurfaceView() != null
                && !g_instance.getGLSurfaceView().isFocused()) {
            TVCommonLog.i("QQLiveTV", "cocosRequestFocus  isFocused = " + g_instance.getGLSurfaceView().requestFocus());
        }
    }

    public boolean isActive() {
        return mIsActive;
    }

    private void execute(final Intent intent, int type) {

        final String cmd = intent.getStringExtra("_command");

        int index = -1;
        // Only "0_episode" sets an index. INDEX reads an int (type 1) or parses a string (type 2),
        // then makes 1-based 0-based: 3 → 2; 0 stays 0; a failed parse stays -1. NEXT gives -1001,
        // PREV -1002; other commands use -1.
        if(TextUtils.equals("0_episode",cmd)) {

            String act =intent.getStringExtra("_action");

            if(TextUtils.equals("INDEX",act)){

                if(type == 1) {
                    index =intent.getIntExtra("index", 0);
                } else {
                    String indTxt =intent.getStringExtra("index");
                    if(!TextUtils.isEmpty(indTxt)) {
                        try {
                            index = Integer.parseInt(indTxt);
                        } catch(Exception ex) {
                            TVCommonLog.e("QQLiveTV", "onVoiceExecute parseInt exception: " + indTxt);
                        }
                    }
                }

                if(index > 0) {
                    index -= 1;
                }
            }
            else if(TextUtils.equals("NEXT",act)){
                index = -1001;
            }
            else if(TextUtils.equals("PREV",act)){
                index = -1002;
            }
        }

        TVCommonLog.i("QQLiveTV", "command: " + cmd + ",index: " + index);

        final int idx = index;

        // The native command runs on the GL thread, and its result goes back through the feedback
        // channel that matches the type.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String result = onExecute(cmd, idx);

                if (type == 2) {
                    VoiceFeedbackSender sender = new VoiceFeedbackSender(QQLiveTV.this);
                    VoiceHelper.recordIntent(intent);

                    sender.send(0, result, VoiceHelper.getSessionId());
                } else {
                    Feedback feedback = new Feedback(QQLiveTV.this);
                    feedback.begin(intent);
                    feedback.feedback(result, 3);
                }

            }
        });
    }

    @Override
    public void onGuidChanged(final String guid, String secret, String from, final String reqType,
                              String preGuid) {
        TVCommonLog.d("QQLiveTV", "onGuidChanged, guid=" + guid + ", ptOfGuid=" + from
                + ", reqType=" + reqType);

        // 除了GUID_REQUEST_INIT，其他场景都首先需要上报数据
        if (TextUtils.isEmpty(guid) || !"init".equals(reqType)) {
            Properties properties = new Properties();
            String wifiMac = NetworkUtils.getWifiMacAddressCanonical(mContext);
            properties.put("reqType", (reqType != null) ? reqType : "");
            properties.put("wifiMac", (wifiMac != null) ? wifiMac : "");
            properties.put("guid_from", preGuid);
            if(TextUtils.isEmpty(guid)) {
                StatUtil.reportCustomEvent("guid_empty", properties);

                // An empty GUID from a "self" request is also reported as an authentication
                // failure.
                if("self".equals(reqType)) {
                    // 标记 guid 获取失败
                    StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 4,"Authenticate", 1012, 1, "");
                }
            } else {
                TVCommonLog.i("QQLiveTV", "onGuidChanged get guid:" + guid);

                UniformStatData uniformStatData = StatUtil.getInitedStatData();
                uniformStatData.setElementData(UniformStatConstants.Page.PAGE_QQ_LIVE_TV.pageName,
                        null, null, "event_guid_update", null, null);
                StatUtil.setUniformStatData(uniformStatData, properties,
                        PathRecorder.getInstance().getRecentPathsJson(),
                        null,
                        null
                );
                StatUtil.reportUAStream(uniformStatData);
                StatUtil.reportCustomEvent("guid_update", properties);

                // The URL suffix is rebuilt on a pool thread.
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        TvBaseHelper.setCommonUrlSuffix();
                    }
                });

                // A GUID differing from the stored one refreshes the license account; below, a
                // missing account or changed license tag can refresh it again.
                if (!TextUtils.equals(guid, TvBaseHelper.getGUID())) {
                    // 拿到GUID后向后台Server请求Account
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LicenseAccountManager.getInstance().refreshLicenseAccount();
                        }
                    });
                }

                if(!TextUtils.isEmpty(guid)) {
                    if(TextUtils.isEmpty(TvBaseHelper.getStringForKey("license_account", ""))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LicenseAccountManager.getInstance().refreshLicenseAccount();
                            }
                        });
                    } else {
                        //cms 下发条件判断是否需要刷新
                        if(!TextUtils.equals(TvBaseHelper.getStringForKey("license_tag", ""),TvBaseHelper.getLicenseTag())){
                            TvBaseHelper.setStringForKey("license_account", "");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LicenseAccountManager.getInstance().refreshLicenseAccount();
                                }
                            });
                        }
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Device function data is requested on the UI thread after each GUID
                        // update.
                        DeviceFunctionManager.getInstance().getDeviceFunction();
                    }
                });
            }
        } else {
            TVCommonLog.i("QQLiveTV", "onGuidChanged GUID_REQUEST_INIT");
        }

    }

    @Override
    public String getMediaPlayerPlatform() {
        return MediaPlayerLoadHelper.getPlatform();
    }

    private void setMarqueeEnabled() {
        ViewConfiguration conf = ViewConfiguration.get(this);
        Class clazz = conf.getClass();
        try {
            // Sets a hidden ViewConfiguration field by reflection; failures are only printed.
            Field field = clazz.getDeclaredField("mFadingMarqueeEnabled");
            field.setAccessible(true);
            field.set(conf, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onDrawFrame() {
        super.onDrawFrame();

        // After capability start, each frame passes the native frame rate (0 on failure) and the
        // current nanoTime.
        if (isCapabilityStarted) {
            float frameRate = 0f;
            try {
                frameRate = getFrameRate();
            } catch (Exception e) {
            } catch (Throwable throwable) {
            }

            CapabilityProxy.onDrawFrame(frameRate, System.nanoTime());
        }
    }

    private void startCapability() {
        try {
            // The switch config must be JSON with "switch" "on"; "ishook" goes through
            // Boolean.valueOf, so only "true" (any case) enables hooking. Any exception leaves it
            // stopped for a later retry.
            String cfgSw = CommonCfgManager.getCommonCfg("capability_switch");

            JSONObject json = new JSONObject(cfgSw);
            if (!TextUtils.equals(json.optString("switch"), "on"))
                return;

            boolean isHook = Boolean.valueOf(json.optString("ishook"));

            String config = CommonCfgManager.getCommonCfg("capability_config");

            CapabilityProxy.setGLThread(getGLThread());
            CapabilityProxy.setReportListener(new CapabilityReportListener() {
                @Override
                public void doReport(String message) {
                    String levels = "[" + message + "]";
                    TVCommonLog.d("QQLiveTV", "levels: " + levels);
                    Properties properties = new Properties();
                    properties.put("capability_events", levels);
                    UniformStatData uniformStatData = StatUtil.getInitedStatData();
                    uniformStatData.setElementData(PathRecorder.getInstance().getRecentPathsJson(),
                            null, null, "capability_change_level", null, null);
                    StatUtil.setUniformStatData(uniformStatData, properties,
                            PathRecorder.getInstance().getRecentPathsJson(),
                            null,
                            null
                    );
                    StatUtil.reportUAStream(uniformStatData);
                    StatUtil.reportCustomEvent("capability_change_level", properties);
                }

                @Override
                public void doReport(Vector<String> messages) {
                    // Messages are joined into a bracketed list. Example: ["a","b"] → "[a,b]"; an
                    // empty vector gives "[]".
                    int size = messages.size();
                    StringBuilder sb = new StringBuilder();
                    sb.append("[");
                    for (int i = 0; i < size; i++) {
                        String message = messages.get(i);
                        if (i < size - 1) {
                            sb.append(message + ",");
                        } else {
                            sb.append(message);
                        }
                    }
                    sb.append("]");
                    String levels = sb.toString();
                    TVCommonLog.d("QQLiveTV", "levels: " + levels);
                    Properties properties = new Properties();
                    properties.put("capability_events", levels);
                    UniformStatData uniformStatData = StatUtil.getInitedStatData();
                    uniformStatData.setElementData(PathRecorder.getInstance().getRecentPathsJson(),
                            null, null, "capability_change_level", null, null);
                    StatUtil.setUniformStatData(uniformStatData, properties,
                            PathRecorder.getInstance().getRecentPathsJson(),
                            null,
                            null
                    );
                    StatUtil.reportUAStream(uniformStatData);
                    StatUtil.reportCustomEvent("capability_change_level", properties);
                }
            });
            CapabilityProxy.startMonitor(config, isHook);
            CapabilityProxy.setGLThreadState(true);
            isCapabilityStarted = true;

        } catch (Exception e){
        }
    }

    private Thread getGLThread() {
        Cocos2dxGLSurfaceView glView = this.getGLSurfaceView();
        // mGLThread is read from the GL view's superclass by reflection; it returns null if that
        // fails.
        Class<?> clazz = glView.getClass().getSuperclass();
        Thread glThread = null;

        try {
            // 获取glView中的GLThread(),该成员是cocos2d的面板view, 线程为OpenglThread
            java.lang.reflect.Field field = clazz.getDeclaredField("mGLThread");
            field.setAccessible(true);
            glThread = (Thread) field.get(glView);

        } catch (NoSuchFieldException e) {
            TVCommonLog.e("QQLiveTV", "blockcallback NoSuchFieldException: " + e.getMessage());
        } catch (IllegalAccessException e) {
            TVCommonLog.e("QQLiveTV", "blockcallback IllegalAccessException: " + e.getMessage());
        }

        return glThread;
    }

    public void openLePay(){
        try{
            // The payload has videoId and a "transmit" string holding the pull_from and the
            // URL-encoded transmit query.
            JSONObject jsonObject=new JSONObject();
            JSONObject tempObj=new JSONObject();
            jsonObject.put("videoId",letv_cid);
            tempObj.put("pull_from",letv_pull_from);
            String tx;
            tx=getTX_Transmit();
            tempObj.put("tx_transmit", URLEncoder.encode(tx,"UTF-8"));
            jsonObject.put("transmit",tempObj.toString());
            TVCommonLog.i("QQLiveTV","openLePay pull_from="+letv_pull_from+",tx_transmit="+tx+",cover_id="+letv_cid);
            String pt = TvBaseHelper.getPt();
            if ("LETV".equals(pt)){
                try {
                    Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
                    Method method = clazz.getMethod("openLePay",Activity.class,String.class);

                    method.invoke(null,getContext(),jsonObject.toString());
                } catch (Exception e) {
                    TVCommonLog.i("QQLiveTV","openLePay err, "+e.getMessage());
                }
            }
        }catch (Exception e){
            TVCommonLog.i("QQLiveTV","openLePay error="+e.getMessage());
        }
        // pull_from always goes back to the default after each call, even on failure.
        letv_pull_from="10000";
    }

    public String getTX_Transmit(){
        // An empty builder is filled with the template of empty keys.
        if(TextUtils.isEmpty(letvTransmit)){
            letvTransmit.append("source1=&source2=&ptag=&cid=&vid=&pull_from=");
        }
        return letvTransmit.toString();
    }

    public void setTX_Transmit(String url,String ptag,String cid,String vid){
        String pt = TvBaseHelper.getPt();
        if ("LETV".equals(pt)){
            letv_pay_url = url;
            // Removes "&pull_from" and its digits from the pay URL. Example: "p?x=1&pull_from=123"
            // → "p?x=1".
            if(!TextUtils.isEmpty(letv_pay_url) && letv_pay_url.contains("&pull_from")){
                letv_pay_url = letv_pay_url.replaceAll("&pull_from=\\d{0,}","");
            }
            letvTransmit = new StringBuilder();
            // source1 and source2 are taken from the URL up to the next "&"; otherwise they come
            // from VipSourceManager. Example: "...&source1=a&source2=b&y" → "source1=a&source2=b".
            if (!TextUtils.isEmpty(url) && url.contains("&source1=") && url.contains("&source2=")){
                String[] source1s = url.split("&source1=");
                String[] source2s = url.split("&source2=");
                if (source1s.length > 1){
                    String t = source1s[1];
                    if(t.contains("&")) {
                        letvTransmit.append("source1=").append(t.substring(0, t.indexOf("&")));
                    }else {
                        letvTransmit.append("source1=").append(t);
                    }
                    TVCommonLog.i("QQLiveTV", "letvTransmit=" + letvTransmit.toString());
                }
                if (source2s.length > 1){
                    String t = source2s[1];
                    if(t.contains("&")) {
                        letvTransmit.append("&source2=").append(t.substring(0, t.indexOf("&")));
                    }else {
                        letvTransmit.append("&source2=").append(t);
                    }
                    TVCommonLog.i("QQLiveTV", "letvTransmit=" + letvTransmit.toString());
                }
            }else {
                letvTransmit.append("source1=").append(VipSourceManager.getInstance().getFirstSource());
                letvTransmit.append("&source2=").append(VipSourceManager.getInstance().getSecondSource());
            }
            // An empty ptag is taken from the URL's PTag suffix, which may also be empty.
            if (TextUtils.isEmpty(ptag)) {
                String extendPTPaySource = PTagManager.getPTagSuffix(url);
                if (!extendPTPaySource.equals("")) {
                    letvTransmit.append("&ptag=").append(extendPTPaySource);
                } else {
                    letvTransmit.append("&ptag=");
                }
            } else {
                letvTransmit.append("&ptag=").append(ptag);
            }
            letvTransmit.append("&cid=").append(cid);
            letvTransmit.append("&vid=").append(vid);
            letvTransmit.append("&pull_from=").append(letv_pull_from);
            // Only a non-empty cid replaces the stored cover id.
            if (!TextUtils.isEmpty(cid)){
                letv_cid = cid;
            }
        }
    }

    public String getPull_from() {
        // An empty value is reset to the default first.
        if(TextUtils.isEmpty(letv_pull_from)){
             letv_pull_from ="10000";
        }
        return letv_pull_from;
    }

    public void setPull_from(int letv_pull_from) {
        this.letv_pull_from = String.valueOf(letv_pull_from);
    }

    public void notifySendRequestSignInfoImpl(){
        // Uses the static instance; the native call runs on the GL thread and any error is
        // swallowed.
        QQLiveTV.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try{
                    QQLiveTV.notifySendRequestSignInfo();
                }catch (Exception e){
                }catch (Throwable e){
                }
            }
        });
    }

    /**
     * Native methods from the libraries loaded in the static block; the ones with Impl wrappers
     * are called from the GL thread.
     */
    public static native void notifySendRequestSignInfo();

    public static native void notifyVoiceUsed();

    public static native void notifyVoiceKeyDown();

    private static class MessageHandler extends Handler
    {

        /**
         * A weak reference lets delayed messages, such as the 60 s GUID retry, not keep the
         * activity; they are dropped once it is collected.
         */
        private final WeakReference<QQLiveTV> tvRef;

        public MessageHandler(QQLiveTV tv)
        {
            super();
            tvRef = new WeakReference<>(tv);
        }

        @Override
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            QQLiveTV t = tvRef.get();

            if (t == null)
            {
                return;
            }

            switch (msg.what)
            {
                case 10001:
                {
                    // Duplicate GUID messages are removed before the check runs.
                    removeMessages(10001);
                    t.checkGUIDWithThread();
                    break;

                }
                case 10002:
                {
                    String guid = TvBaseHelper.getGUID();
                    TVCommonLog.i("QQLiveTV", "guid: " + guid + " got from server");
                    // Once a GUID exists, H5 URLs load when supported and exit dialog data is
                    // fetched from the network.
                    if(!TextUtils.isEmpty(guid))
                    {
                        if (TVH5RecommendHelper.getInstance(mContext).isH5DialogSupported(false))
                        {
                            t.loadExitRecommendH5PageUrl();
                            t.loadHomeStartRecommendH5PageUrl();
                        }

                        TVExitDialogHelper.getInstance().loadExitDialogDataFromNetwork(true);
                    }
                    break;
                }
                case 10003:
                {
                    // VIP info is requested only after the engine is ready.
                    if(s_Cocos2dInitFinished)
                    {
                        VipManagerProxy.getVipInfo();
                    }
                    break;
                }
                case 10006:
                {
                    removeMessages(10006);
                    TVCommonLog.i("QQLiveTV","notify network ok , isAppForeground " + t.mIsActive);
                    // Active activity: refresh now; inactive: count for
                    // checkRefreshHomeAfterNetworkOK on the next resume.
                    if(t.mIsActive)
                    {
                        // notify refresh
                        t.refreshHomeAfterNetworkOK();
                    }
                    else
                    {
                        t.mNetworkConnectedCount++;
                    }
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
    }

    public static native void onThirdpartyPay(int type, String jsonCode);

    public static native void refreshData();

    protected native void clearStackWhenMoveBack();

    protected native String getCurrentFrameKey();

    protected native int getFrameSize();

    private native String getQuery();

    public native String getChannelId();

    private native void resumeCocosViewFinished();

    private native String getTasksJson();

    private native boolean isFisrtGuid();

    private native String onExecute(String key, int type);

    public native float getFrameRate();

    public native Intent setExtraVideoInfo(Intent intent);
    private native String getCustomEventStr();

    private native void notifyH5RecommendDialogHide(boolean isFirstThenJump);

    public native boolean isHasUnfinishJump();

    public native void notifyPreviewComplete();

    public native void nativePopDetailPageBack();

    public native boolean isFrameStackEmpty();
    public native void initMagnifierSdk();
    private native void setCheckRotate(boolean bEnable, String pagName, String dtStatStr);
}
