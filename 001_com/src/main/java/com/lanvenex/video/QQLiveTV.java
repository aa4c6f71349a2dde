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
import com.lanvenex.video.projection.ProjectionManager;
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
import com.tencent.qqlivetv.widget.TVExitDialog;
import com.tencent.qqlivetv.widget.TVH5RecommendDialog;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;
import java.lang.reflect.Method;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;

public class QQLiveTV extends Cocos2dxActivity implements
        ISceneListener, GUIDUtils.OnGuidChangedListener, TvBaseHelper.CustomCallback,
        QQSplashWindow.SplashWindowListener, VoiceSceneCallback, IVoiceSecneListener,
        NetworkBroadcastUtil.onNetworkListener,
        WindowPlayerPresenter.OnSwitchPlayerWindowListener {
    // public static constants
    public static final String ACTION_ID = "action_id";
    public static final int COCOS_NORMAL_THREAD_PRIORITY = 0;
    public static final int COCOS_PAUSED_THREAD_PRIORITY = 10;
    public static final int COCOS_RUNNING_THREAD_PRIORITY = -2;
    public static final String DEFAULT_PULL_FROM = "10000";
    public static final int EXTERNAL_PULL_PALY_BACK_PAGE_APP = 2;
    public static final int EXTERNAL_PULL_PALY_BACK_PAGE_DEFAULT = 0;
    public static final int EXTERNAL_PULL_PALY_BACK_PAGE_HOME = 1;
    public static final String LETV_MANAGER_PROXY = "com.tencent.qqlivetv.utils.LeTVManagerProxy";
    public static final int STAY_FLAG_DEFAULT = 0;
    public static final int STAY_FLAG_VIDEO_HOME = 1;
    public static final int STAY_FLAG_VIDEO_TIPS = 2;
    public static final String TENCENT_THIRD_CLASS = "com.tencent.qqlivetv.utils.TencentThirdProxy";

    public static final Class CLASS;

    public static boolean s_Cocos2dInitFinished = false;

    public static boolean isNeedTipBackMusic = false;

    private static final String ACTION_VOICE_KEY_DOWN = "com.lanvenex.VOICE_KEYDOWN";

    private static final String ACTION_VOICE_USED = "com.lanvenex.VOICE_USED";

    private static final String AUTO_UPGRADE_PACKAGE_NAME = "com.lanvenex.autoupgrade";
    private static final boolean FORCE_REQUEST_STATUSBAR = true;

    private static final int GET_GUID = 10001;
    private static final int GET_GUID_SUCCEED = 10002;

    private static final int GET_VIP_INFO = 10003;
    private static final int GUID_GET_INTERVAL = 60000;

    private static final int GUID_REQUEST_MAX_COUNT = 3;
    private static final String H5_RESTART_ACTION = "com.lanvenex.video.webview.restart";
    private static final String MTA_PUBLISH_FIELD_CHANGE_ACTION = "com.tencent.mta.change";
    protected static final int NOTIFY_NETWORK_OK = 10006;

    private static final int SHOW_ACCOUT_EXPIRED_DELAY = 2000;

    private static final String TAG = "QQLiveTV";

    private static SharedPreferences.Editor edit;
    private static SharedPreferences sp;

    @SuppressLint({
            "StaticFieldLeak"
    })
    private static Context mContext = null;

    private static int guidRequestCount;

    private static boolean mIsQQLiveTVDestroyed;
    @SuppressLint("StaticFieldLeak")
    private static QQLiveTV g_instance = null;
    private static NetworkHelper mNetworkHelper = null;

    /**
     * 显示运营弹窗（全屏播放时不显示）
     */
    private static final Runnable opAlertRunnable = new Runnable() {
        @Override
        public void run() {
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
        if (!TextUtils.isEmpty(mainActivityClassName)) {
            try {
                mainActivityCls = Class
                        .forName(mainActivityClassName);
            } catch (ClassNotFoundException e) {

            }
        }

        CLASS = mainActivityCls != null ? mainActivityCls : QQLiveTV.class;
        checkPluginloaded();
        System.loadLibrary("gif");
    }

    public static QQLiveTV getInstance() {
        return g_instance;
    }

    private EasterEggsHelper mEasterEggsHelper = new EasterEggsHelper();
    /**
     * 有界面的Handler操作;
     */
    protected final Handler mUIHandler = new MessageHandler(this);
    private QQSplashWindow mQQSplashWindow;
    private Scene mScene;
    private VoiceSceneAdbDebugger mVoiceSceneDebugger;
    private VoiceScene mVoiceScene;
    public int mStayFlag = 0;
    protected boolean mIsFirstNetworkChange = true;
    private boolean mIsNativeActivityStackToolsOnNewIntent = false;
    public boolean mIsFromVideo = false;
    public boolean mIsGoHomePage = false;
    private boolean mIsAppStopService = false;
    private boolean isJumpFromAd = false;
    private boolean isJumpFromAdProceed = false;
    private Properties mProps = new Properties();
    private volatile boolean mIsActivityResumed = false;
    private volatile boolean mIsActive = true;
    private volatile boolean mIsActivityDestroyed = false;
    private int mNetworkConnectedCount = 0;
    private boolean mIsTerminatingApp = false;
    private boolean mIsCanGoHome = false;
    /**
     * mIsCheckUpgrade记录是否已经检查过升级了,初始值为flase；当前仅用来保证检查升级本次启动只检查一次。
     */
    private boolean mIsCheckUpgrade = false;
    private boolean mCheckRotateProceed = false;
    private long mOnStopTimestamp = 0;
    private long mPressBackKeyTime;
    private boolean mIsScreenOff = false;
    public boolean mIsNewIntent = false;
    private static String mUpgradeTag = "";
    private String letv_pay_url;
    private String letv_cid = "";
    private String letv_pull_from = DEFAULT_PULL_FROM;
    private StringBuilder letvTransmit = new StringBuilder();
    private String APP_DIALOG_ACTION = "APP_DIALOG_ACTION";

    /* 广播监听用户点击Home键的动作 （点HOME键进入后台） */
    private BroadcastReceiver mHomeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && TextUtils.equals(intent.getAction(),
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")
                        && TextUtils.equals(TvBaseHelper.getIsNeedKillSelf(),
                        "1")) {
                    TVCommonLog.i(TAG, "home key pressed, kill self!");
                    StatUtil.recordKillBySystemFlag(false);
                    BaseActivity.isActive = false;
                    FrameManager.getInstance().finishAllActivity();
                    QQLiveTV.this.terminateApp(false);
                }
            }
        }
    };
    private BroadcastReceiver mOpAlertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(APP_DIALOG_ACTION)) {
                OperatorHandlerInstance.getInstance().post(opAlertRunnable);
            }
        }
    };
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            QQLiveTV.this.onReceive(intent);
        }
    };

    // H5退出推荐Dialog
    TVH5RecommendDialog mExitRecommendH5Dailog = null;

    TVH5RecommendDialog.OnPageResultListener mExitH5PageLoadListener = null;

    TVH5RecommendDialog.OnVisibilityChangeListener mExitH5VisibilityListener = null;

    TVH5RecommendHelper.OnH5UrlResultListener mH5UrlResultListener = null;

    // 退出页面H5接口返回值
    private TVH5RecommendDialog.H5RecommendData mExitRecommendH5PageData = null;

    private TVH5RecommendDialog mHomeStartH5Dialog = null;

    private TVH5RecommendDialog.H5RecommendData mHomeStartRecommendH5PageData = null;

    TVExitDialog dialog = null;
    private TVAlertDialog backMusicDialog = null;
    private String mSplashClickParamJumpTo = "";
    private boolean mSplashClickParamClicked;
    private IUpgradeService mUpgradeService;

    private ServiceConnection mUpgradeConncetion = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            mUpgradeService = IUpgradeService.Stub.asInterface(service);
            if (null != mUpgradeService) {
                try {
                    //注册服务回调
                    mUpgradeService.registerCallback(mUpgradeCallback);
                    if (!mIsCheckUpgrade) {
                        mIsCheckUpgrade = true;
                        mUpgradeService.checkUpgrade(mQQSplashWindow==null ?  true : false);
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
            mUpgradeService = null;
            bindUpgradeService();
        }
    };

    private IUpgradeCallback.Stub mUpgradeCallback = new IUpgradeCallback.Stub() {
        @Override
        public void notifyUpgradeProgress(final int progress) {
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
        public void notifyUpgradeNewVersion(final String newNum) {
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
        public void notifyVersionAlreadyUpgraded() {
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
        public void notifyExitApp() {
            TVCommonLog.d("UpgradeService", "notifyExitApp");
            QQLiveTV.this.finish();
        }

        @Override
        public int notifyGetIsShowingAboutMenuFragment() {
            TVCommonLog.d("UpgradeService", "notifyGetIsShowingAboutMenuFragment");
            int result = 0;
            try {
                result = UpgradeManager.getInstance().isShowingAboutMenuFragment();
            } catch (Throwable e) {
                TVCommonLog.e(TAG, "notifyGetIsShowingAboutMenuFragment" + e.getMessage());
            }
            return result;
        }

        @Override
        public boolean isFullScreen() {
            return WindowPlayerProxy.isFullScreen();
        }

        @Override
        public void notifyActivityLife(String name, int id, int state) {
            FrameManager.getInstance().notifyActivityLife(id, name, state);
        }
    };

    private BroadcastReceiver mKillProcessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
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
            if (!TextUtils.isEmpty(intent.getPackage())) {
                if (intent.getPackage().equals(context.getPackageName())) {
                    if ("H5_OPEN_PROJECTION_BRODCAST_ACTION".equals(intent.getAction())) {
                        TVCommonLog.i(TAG, "startProjection called in QQliveTV::mPullProjectionReceiver");
                        ProjectionManager.startProjection();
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
            TVCommonLog.i(TAG, "SwitchLanguageReceiver action: " + intent.getAction());
            if (!QQLiveTV.this.isFinishing()) {
                exitApp();
            }
        }
    };
    private boolean isSplashClickShouldDelay;
    private boolean isCapabilityStarted = false;

    private static void checkPluginloaded() {
        TVCommonLog.i(TAG, "PluginLoader checkPluginload initialize~~~~~~");
        PluginLoader.loadLibrary("qqlivetv", "libqqlivetv.so");
    }

    /**
     * 版本检查强制更新开关，默认为false 关
     */
    private void checkForceUpgrade() {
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
        super.onCreate(bundle);
        // 去掉窗口背景
        getWindow().getDecorView().setBackgroundDrawable(null);

        g_instance = this;
        mContext = this;
        mIsActivityDestroyed = false;
        MediaPlayerContextManager.getInstance().onCreate(this);

        TVCommonLog.i(TAG, "QQLiveTv oncreate");

        // Set rootActivityClass
        FrameManager.getInstance().setRootActivityClass(AppstartActivity.class);
        boolean galdaZoValid = GaldaZoParser.isGaldaZoValid(getIntent());
        FrameManager.getInstance().onCocos2dActivityCreate(this);
        HatcherManager.getHatcher().setIsGaldaZo(galdaZoValid);

        preCreate();

        setCocosContentView(galdaZoValid);

        Intent intent = getIntent();
        isJumpFromAd = intent.getBooleanExtra("is_jump_from_ad", false);
        int jumpType = intent.getIntExtra("is_jump_type", -1);
        String jumpTo = intent.getStringExtra("is_jump_to");

        mIsAppStopService = SplashUtils.getInstance().getAppStopServiceFlag();

        mIsGoHomePage = GaldaZoParser.isGoHomePage(getIntent());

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

            if (!isJumpFromAd) {
                //增加一个splash页面
                startSplashWindow();

            }
        }

        TVCommonLog.i(TAG, "onCreate. mStayFlag = " + mStayFlag);
        initHelper(galdaZoValid);

        if (TvBaseHelper.getPt().equals("CH") || TvBaseHelper.getPt().equals("CHIQ")) {
            sp = QQLiveApplication.getAppContext().getSharedPreferences("mta_open_preferences",
                    Context.MODE_WORLD_READABLE);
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

        StatusbarHelper statusBarHelper = StatusbarHelper.getInstance(this);
        statusBarHelper.initStatusbar();

        StatUtil.trackCustomEventProxy(this, "onCreate", null);

        // 非KTBOX时屏幕常亮
        if (!TvBaseHelper.isKTBOX()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // 初始化升级模块
        initUpgrade();

        registeBroadcastReceiver();

        TvCommonSyncHelper.setContext(mContext);

        // 按日志上报设置调整日志级别
        OperatorHandlerInstance.getInstance().post(new Runnable() {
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

        MonitorProxy.getInstance().create();

        if (TVCommonLog.isDebug()) {
            Intent intentCoverage = new Intent();
            intentCoverage.setAction("app_start_coverage");
            intentCoverage.addFlags(0x20);
            sendBroadcast(intentCoverage);
            TVCommonLog.d(TAG, "sendBroadcast:app_start_coverage");
        }

        if ("LETV".equals(TvBaseHelper.getPt())) {

        }
        OpAlertHelper.setGaldaZo(galdaZoValid);
        if (galdaZoValid) {
            OpAlertHelper.setGaldaZoActionID(GaldaZoParser
                    .getActionId(getIntent().getDataString()));
        }
        AgentActivityLifeHelper.start();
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
        registerOpAlertReceiver();
    }


}
