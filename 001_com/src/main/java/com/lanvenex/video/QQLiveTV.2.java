package com.lanvenex.video;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import com.iflytek.xiri.scene.ISceneListener;
import com.lanvenex.utils.guid.GUIDUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.activity.MainActivity;
import com.lanvenex.video.activity.UserAgreementActivity;
import com.lanvenex.video.aidl.IUpgradeService;
import com.lanvenex.video.voice.config.VoiceAgentConfig;
import com.lanvenex.video.voice.helper.VoiceReceiverHelper;
import com.lanvenex.video.voice.scene.VoiceSceneCallback;
import com.lanvenex.voice.iter.IVoiceSecneListener;
import com.tencent.qqlive.easyndk.AndroidNDKHelper;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.easyndk.NativeHttpProxy;
import com.tencent.qqlive.easyndk.NativeOperatorProxy;
import com.tencent.qqlive.utils.OmgIdUtils;
import com.tencent.qqlivetv.externalApk.DownloadApkService;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.dialoghelper.CommonNetworkHelper;
import com.tencent.qqlivetv.model.dialoghelper.NetworkHelper;
import com.tencent.qqlivetv.model.monitor.MonitorProxy;
import com.tencent.qqlivetv.model.open.NativeActivityStackTools;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.permission.PermissionManager;
import com.tencent.qqlivetv.model.provider.OperatorHandlerInstance;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.videoplayer.ProjectionPlayerLogic;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.opalert.OpAlertHelper;
import com.tencent.qqlivetv.plugin.load.MediaPlayerLoadHelper;
import com.tencent.qqlivetv.start.AppStartFactory;
import com.tencent.qqlivetv.start.HatcherManager;
import com.tencent.qqlivetv.upgrade.UpgradeManager;
import com.tencent.qqlivetv.utils.NetworkBroadcastUtil;
import com.tencent.qqlivetv.utils.TVExitDialogHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;
import com.tencent.tads.utility.AppInfo;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class QQLiveTV extends Cocos2dxActivity
        implements ISceneListener,
        GUIDUtils.OnGuidChangedListener,
        TvBaseHelper.CustomCallback,
        QQSplashWindow.SplashWindowListener,
        VoiceSceneCallback,
        IVoiceSecneListener,
        NetworkBroadcastUtil.onNetworkListener,
        WindowPlayerPresenter.OnSwitchPlayerWindowListener {

    private static final String TAG = "QQLiveTV";

    public static boolean s_Cocos2dInitFinished;

    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    private static String mUpgradeTag;

    private static NetworkHelper mNetworkHelper;

    private static final Runnable opAlertRunnable;

    private boolean isJumpFromAd;

    private volatile boolean mIsActive = true;

    private boolean mIsCanGoHome = false;

    protected final Handler mUIHandler = new MessageHandler(this);
    private IUpgradeService mUpgradeService;

    public int mStayFlag = 0;

    private boolean mIsNativeActivityStackToolsOnNewIntent = false;

    public boolean mIsGoHomePage = false;

    private boolean mIsAppStopService = false;

    private boolean mIsCheckUpgrade = false;//是否已检查过更新

    private boolean mCheckRotateProceed = false;

    private QQSplashWindow mQQSplashWindow;
    private volatile boolean mIsActivityResumed;

    private long mOnStopTimestamp = 0;
    private boolean mIsScreenOff = false;

    public boolean mIsNewIntent = false;

    private String APP_DIALOG_ACTION = "APP_DIALOG_ACTION";

    private BroadcastReceiver mOpAlertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered only for APP_DIALOG_ACTION; the alert work is posted to the operator
            // handler, not run on the receiver thread.
            if (intent.getAction().equals(APP_DIALOG_ACTION)) {
                OperatorHandlerInstance.getInstance().post(opAlertRunnable);
            }
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            QQLiveTV.this.onReceive(intent);
        }
    };

    private boolean isCapabilityStarted = false;

    protected void registeBroadcastReceiver() {
        registerAppCreateAndProjectionReceiver();
        IntentFilter voiceIntentFilter = new IntentFilter();
        voiceIntentFilter.addAction("com.lanvenex.VOICE_KEYDOWN");
        voiceIntentFilter.addAction("com.lanvenex.VOICE_USED");
        registerReceiver(mVoiceKeyReceiver, voiceIntentFilter);

        PathRecorder.getInstance().registerPathUpdateReceiver(getApplicationContext());
        VipSourceManager.getInstance().registerVipSourceUpdateReceiver(getApplicationContext());

        registerHomeKeyReceiver();

        // 注册网络变化监听
        NetworkBroadcastUtil.registNetworkBroadcast(mContext);
        NetworkBroadcastUtil.addListener(this);

        // These receivers depend on the platform or pay SDK; unregistration has to check the same
        // condition so it does not remove a receiver that was never added.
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

        IntentFilter mTvManagerReceiver = new IntentFilter();
        mTvManagerReceiver.addAction("H5_OPEN_PROJECTION_BRODCAST_ACTION");
        registerReceiver(mPullProjectionReceiver, mTvManagerReceiver);

        IntentFilter killProcessFilter = new IntentFilter();
        killProcessFilter.addAction("action.kill.process");
        registerReceiver(mKillProcessReceiver, killProcessFilter);

        if ("PHILIPS".equalsIgnoreCase(TvBaseHelper.getPt())) {
            IntentFilter switchLanguage = new IntentFilter();
            switchLanguage.addAction(Intent.ACTION_LOCALE_CHANGED);
            registerReceiver(mSwitchLanguageReceiver, switchLanguage);
        }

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
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyReceiver, filter);
    }

    /**
     * 取消监听遥控板的home键
     */
    private void unRegisterHomeKeyReceiver() {
        if (mHomeKeyReceiver != null) {
            try {
                // Any Throwable is caught, so a receiver that was never registered does not break
                // teardown.
                unregisterReceiver(mHomeKeyReceiver);
            } catch (Throwable e) {
                //防止unregisterReceiver出现异常
            }
        }
    }

    protected void unRegisterBroadcastReceiver() {
        // 注销网络变化监听
        NetworkBroadcastUtil.unRegistNetworkBroadcast(mContext);
        NetworkBroadcastUtil.removeListener(this);

        if ("MEIXUN".equals(TvBaseHelper.getUseThirdpartyPaySdk())) {
            if (mReceiver != null) {
                try {
                    unregisterReceiver(mReceiver);
                } catch (IllegalArgumentException e) {
                    //防止unregisterReceiver出现异常
                }
                // Nulled after unregistering so a second teardown skips it.
                mReceiver = null;
            }
        }
        unRegisterHomeKeyReceiver();

        PathRecorder.getInstance().unregisterPathUpdateReceiver(getApplicationContext());
        VipSourceManager.getInstance().unregisterVipSourceUpdateReceiver(getApplicationContext());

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

        TVExitDialogHelper.getInstance().unregisterReceiver();

        ProjectionPlayerLogic.getInstance().onDestroy(this);

        if (VoiceAgentConfig.isEnabled()) {
            VoiceReceiverHelper.unregister();
        }
    }

    protected boolean isCheckUpgrade() {
        return true;
    }

    protected void initUpgrade() {
        if (isCheckUpgrade()) {
            mIsCheckUpgrade = false;
            // One immediate attempt; if the bind fails, a second attempt runs once after 3000 ms.
            // The check below runs right away, so it depends on the first bind having set
            // mUpgradeService.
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

            // The upgrade check runs only for strategy tag "0" with a bound service;
            // mIsCheckUpgrade is set before the call, so it stays true even if the call throws.
            if (TextUtils.equals("0", mUpgradeTag) && mUpgradeService != null) {
                try {
                    mIsCheckUpgrade = true;
                    mUpgradeService.checkUpgradeInfo(false);
                } catch (Exception e) {
                    TVCommonLog.e(TAG, "checkUpgradeInfo " + e.getMessage());
                }
            }
        }
    }

    protected void initHelper(boolean isPulled) {

        String action = TvVideoUtils.getQQLiveTvAction(getIntent());
        // The external pull flag is set whenever the intent carries a non-empty action.
        if (action != null && !action.equals("")) {
            AndroidNDKSyncHelper.setExtPullFlagImpl(true);
        } else {
            AndroidNDKSyncHelper.setExtPullFlagImpl(false);
        }

        //设置自定义事件的回调接口
        TvBaseHelper.setCustomCallback(this);
        //设置是否是主动唤醒
        AndroidNDKSyncHelper.setExtPullFlag(isPulled);
        AndroidNDKHelper.SetNDKReciever(this);
        AndroidNDKSyncHelper.setContext(mContext);

        // The network helper is static, so only the first instance creates it; later ones reuse
        // it.
        if (mNetworkHelper == null) {
            mNetworkHelper = new CommonNetworkHelper();
        }
    }

    protected Handler getUIHandler() {
        return mUIHandler;
    }

    // 预加载的Cocos视图可用时直接复用，否则重新初始化
    private void setCocosContentView(boolean isGaldaZo) {
        // Reusing the preloaded view skips init(), so Cocos initialization is flagged as finished
        // right here instead of later.
        if (HatcherManager.getHatcher().isHatcherValid()
                && (HatcherManager.getHatcher().isHatcherFinished()
                || isGaldaZo && !HatcherManager.getHatcher().isHatcherFinished()
                && HatcherManager.getHatcher().isGLThreadRunning())) {
            TVCommonLog.i(TAG, "start mIsGaldaZo = " + isGaldaZo
                    + " isHatcherValid = " + HatcherManager.getHatcher().isHatcherValid()
                    + " = isPreloadFinished = " + HatcherManager.getHatcher().isHatcherFinished()
                    + " isGLThreadRunning = " + HatcherManager.getHatcher().isGLThreadRunning());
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
            HatcherManager.getHatcher().setHatcherValid(false);
            HatcherManager.getHatcher().layEgg();
            AppStartFactory.getAppStartManager(getApplicationContext()).setAppInitStatuts(isGaldaZo ? 5 : 2);
            TvBaseHelper.init(this);
            init();
            // The hatcher takes the surface view created by init(), so init() has to run before
            // this line.
            HatcherManager.getHatcher().setGLSurfaceView(getGLSurfaceView());
            Cocos2dxHelper.init(this, new Cocos2dxHelper.Cocos2dxHelperListener() {
                @Override
                public void showDialog(String title, String message) {
                }

                @Override
                public void runOnGLThread(Runnable runnable) {
                }
            });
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
        // Splash config type 4 means no splash window is created, so mQQSplashWindow stays null
        // and destroySplashWindow has nothing to do.
        if (TvBaseHelper.getSplashConfigType() != 4) {
            mQQSplashWindow = new QQSplashWindow(this,
                    HatcherManager.getHatcher().isGaldaZo(), mIsAppStopService, mIsGoHomePage, "");
            mQQSplashWindow.setOnQQSplashWindowDestroyListener(this);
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
            // Unlike the other receivers, no exception is caught here, so this must run only after
            // registerOpAlertReceiver.
            unregisterReceiver(mOpAlertReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh intent skips the frame manager's move-to-front attempt; if that attempt
        // succeeds, the rest of resume work is skipped for this pass.
        if (!mIsNewIntent) {
            boolean isBackSuccess = FrameManager.getInstance().moveToFrontIfNeed(this);
            if (isBackSuccess) {
                return;
            }
        }

        mIsActivityResumed = true;
        // While the user agreement is pending, resume stops here, so none of the player, upgrade
        // or home-frame work below runs until a later resume.
        if (PermissionManager.isNeedShowUserAgreement()) {
            TVCommonLog.i(TAG, "onResume ShowUserAgreement");
            Intent intent = new Intent(this, UserAgreementActivity.class);
            FrameManager.getInstance().startTvActivityForResult(this, intent, 3000);
            return;
        }

        if (!mIsNewIntent) {
            DownloadApkService.onResume();
        }
        WindowPlayerProxy.onResume();
        // The GL thread state is updated only after the capability module has started.
        if (isCapabilityStarted) {
            CapabilityProxy.setGLThreadState(true);
        }
        MediaPlayerContextManager.getInstance().onResume(this);

        TVCommonLog.i(TAG, "onResume.");

        // mIsActive is cleared elsewhere when the app leaves the foreground; the hatched view is
        // brought forward once per return.
        if (!mIsActive) {
            HatcherManager.getHatcher().hatchViewGoForeground();
            mIsActive = true;
        }

        //应用切回前台
        if (!BaseActivity.isActive) {
            TVCommonLog.i(TAG, "Go forceground!");
            BaseActivity.isActive = true;
            StatUtil.reportAppGoForeground();
            OmgIdUtils.initOmgId(getApplicationContext());
        }

        // A failure while looking for an unfinished jump is treated as "none pending" so resume
        // can go on.
        Boolean unfinishJump = false;
        try {
            unfinishJump = isHasUnfinishJump();
        } catch (Throwable t) {
            //要做异常捕获
        }

        // A stack-switch intent that did not arrive through onNewIntent either goes home or ends
        // the app, but only when no frames are left.
        if (getIntent() != null && NativeActivityStackTools.SWITCH_STACK.equals(TvVideoUtils.getQQLiveTvAction(getIntent()))
                && !mIsNativeActivityStackToolsOnNewIntent) {
            if (isFrameStackEmpty()) {
                // Home is chosen only with mStayFlag equal to 1 and no pending jump; every other
                // case ends the app.
                if (mStayFlag == 1 && !unfinishJump) { //回首页
                    GaldaZoAction.goHome("", false);
                } else {
                    terminateApp(false);
                }
            }
        } else if (mIsCanGoHome && !mIsNativeActivityStackToolsOnNewIntent) {
            // The go-home request is consumed here whether or not a frame is actually started.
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
            // On KTBOX a frame is started on every resume with an empty stack, unless the intent
            // carries the HOME category.
            if (s_Cocos2dInitFinished && isFrameStackEmpty() && (getIntent().getCategories() == null || !getIntent().getCategories().contains(Intent.CATEGORY_HOME))) {
                FrameManager.getInstance().startFrame(4, null);
            }
        }

        // 在onResume中检查更新
        if (mUpgradeService != null) {
            try {
                mUpgradeService.onAppResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (s_Cocos2dInitFinished) {
            notifySendRequestSignInfoImpl();
        }

        TVCommonLog.i(TAG, "tvdev onResume check opAlertRunnable");
        if (OpAlertHelper.isGaldaZo()) {
            int sActId = OpAlertHelper.getGaldaZoActionID();
            TVCommonLog.i(TAG, "onResume:actionId=" + sActId);

            // With an open jump pending, the alert is posted only for the listed action IDs; the
            // jump state is then reset either way so it is not handled twice.
            if (sActId == 4 || sActId == 3 || sActId == 9 || sActId == 1 || sActId == 15) {
                OperatorHandlerInstance.getInstance().post(opAlertRunnable);
            }
            OpAlertHelper.setGaldaZo(false);
            OpAlertHelper.setGaldaZoActionID(-1);
        } else {
            OperatorHandlerInstance.getInstance().post(opAlertRunnable);
        }
        // Reset after use so the next resume without a new intent takes the normal path.
        mIsNativeActivityStackToolsOnNewIntent = false;

        // Checked only once no rotation check has run and the launch did not come from an ad,
        // another frame or an open jump; posting it defers the check until after the current
        // resume work.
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

        // Cleared at the end so every check above still sees whether this resume came from a new
        // intent.
        mIsNewIntent = false;

        checkRefreshHomeAfterNetworkOK();


        if ("LETV".equals(TvBaseHelper.getPt())) {
            try {
                // Called by reflection so the class is needed only on LETV builds; any failure is
                // only logged.
                Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy")
                        .getMethod("updateTencentStatus")
                        .invoke(null);
            } catch (Exception e) {
                TVCommonLog.i(TAG, "updateTencentAccountStatus err, " + e.getMessage());
            }

            if (s_Cocos2dInitFinished) {
                // The delay is random, between 1000 and 1999 ms, so the VIP transfer check does
                // not run at a fixed moment after every resume.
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

        initScene();
        AppInfo.changeAppStatus(this);
        if (!BaseActivity.isActive) {
            //通知player服务应用切到前台
            MediaPlayerLoadHelper.notifyAppToFront();
            StatUtil.recordKillBySystemFlag(true);
        }
        String showWakeUpSplash = TvBaseHelper.getShowWakeUpSplash();
        TVCommonLog.i(TAG, "TvBaseHelper.getShowWakeUpSplash() = " + showWakeUpSplash);

        // 从后台唤醒时按需显示启动页
        if (!TvBaseHelper.isKTBOX()
                && ((!BaseActivity.isActive) || mIsScreenOff)
                && TextUtils.equals(showWakeUpSplash, "1")) {
            long time = SystemClock.elapsedRealtime();
            // elapsedRealtime keeps counting during sleep, so the interval covers time with the
            // screen off; mOnStopTimestamp starts at 0, so the first check sees a large interval.
            long interval = time - mOnStopTimestamp;
            TVCommonLog.i(TAG, "mOnStartTimestamp=" + time + ", mOnStopTimestamp=" + mOnStopTimestamp + ", distance=" + interval);
            // 10 * 60 * 1000 = 600000 ms, so the splash shows only after at least ten minutes
            // away.
            if (interval >= 10 * 60 * 1000 && TvBaseHelper.getSplashConfigType() != 4) {
                TVCommonLog.i(TAG, "TvBaseHelper.getShowWakeUpSplash start MainActivity");
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("is_back_to_front", true);
                startActivity(intent);
                // Moving the stop mark to now means a start right after this one will not show the
                // splash again.
                mOnStopTimestamp = time;
            }
            // Cleared whenever the splash conditions are checked, even if the interval was too
            // short.
            mIsScreenOff = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On LETV the auth timeout check runs by reflection each time the activity restarts;
        // errors are only logged.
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
}
