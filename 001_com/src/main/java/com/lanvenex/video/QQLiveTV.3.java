package com.lanvenex.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;
import com.iflytek.xiri.scene.ISceneListener;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.guid.GUIDUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.activity.MainActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.aidl.IUpgradeService;
import com.lanvenex.video.evvivo.TvEvvivoBundleManager;
import com.lanvenex.video.evvivo.TvEvvivoEngineManager;
import com.lanvenex.video.voice.agent.AgentActivityLifeHelper;
import com.lanvenex.video.voice.scene.VoiceSceneCallback;
import com.lanvenex.voice.iter.IVoiceSecneListener;
import com.tencent.ads.view.widget.WidgetAdManager;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.utils.RenderTimeUtil;
import com.tencent.qqlivetv.accountcenter.AccountCenterProxy;
import com.tencent.qqlivetv.frameManager.ActionID;
import com.tencent.qqlivetv.frameManager.FrameManagerNative;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.framemgr.PageType;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.model.advertisement.TVADUtil;
import com.tencent.qqlivetv.model.autoboot.AutoBootProxy;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.child.ParentIdent;
import com.tencent.qqlivetv.model.dialoghelper.NetworkHelper;
import com.tencent.qqlivetv.model.mine.CommonCfgManager;
import com.tencent.qqlivetv.model.mine.CommonCfgUtils;
import com.tencent.qqlivetv.model.monitor.MonitorProxy;
import com.tencent.qqlivetv.model.operationmonitor.OperationMonitor;
import com.tencent.qqlivetv.model.provider.OperatorHandlerInstance;
import com.tencent.qqlivetv.model.redrot.RedDotManager;
import com.tencent.qqlivetv.model.splash.SplashUtils;
import com.tencent.qqlivetv.model.sports.MatchCollectionHelper;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.plugin.load.MediaPlayerLoadHelper;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.start.AppStartFactory;
import com.tencent.qqlivetv.statusbarmanager.StatusbarHelper;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.utils.NetworkBroadcastUtil;
import com.tencent.qqlivetv.utils.TVH5RecommendHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.TVAlertDialog;
import com.tencent.qqlivetv.widget.TVExitDialog;
import com.tencent.qqlivetv.widget.TVH5RecommendDialog;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;
import com.tencent.qqlivetv.midelia.Midelia;
import com.tencent.tads.utility.AppInfo;
import java.lang.reflect.Method;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class QQLiveTV extends Cocos2dxActivity implements ISceneListener, GUIDUtils.OnGuidChangedListener,
        TvBaseHelper.CustomCallback, QQSplashWindow.SplashWindowListener,
        VoiceSceneCallback, IVoiceSecneListener, NetworkBroadcastUtil.onNetworkListener, WindowPlayerPresenter.OnSwitchPlayerWindowListener {

    private static final String TAG = "QQLiveTV";

    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    public static boolean s_Cocos2dInitFinished = false;

    public static boolean isNeedTipBackMusic = false;

    private static String mUpgradeTag;

    private static boolean mIsQQLiveTVDestroyed;

    private boolean isJumpFromAd = false;

    private boolean isJumpFromAdProceed = false;

    private volatile boolean mIsActivityDestroyed;

    private volatile boolean mIsActivityResumed;

    private static NetworkHelper mNetworkHelper;

    /**
     * 用于接收各种事件，进行UI定时添加
     */
    protected final Handler mUIHandler = new MessageHandler(this);

    private boolean mIsAppStopService = false;

    // mIsActive表示app是否在前台，onStop时置成false
    private volatile boolean mIsActive = true;

    // 表示是不是在退出应用
    private boolean mIsTerminatingApp = false;

    // for cocos
    private boolean mIsCanGoHome = false;

    // 是否支持开放能力
    private boolean isCapabilityStarted = false;

    private long mPressBackKeyTime;

    private IUpgradeService mUpgradeService;

    @Override
    protected void onStop() {
        // Native notification failures, including Errors from the native library, are swallowed so
        // onStop always goes on.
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
            TVCommonLog.i(TAG, "onStop, on background appToBack");
            FrameManager.getInstance().setAppForeGround(false);
            MediaPlayerLoadHelper.notifyAppToBack(); // 通知进程切后台
            StatUtil.recordKillBySystemFlag(false);
            // Exiting on stop returns at once, so the steps below, including super.onStop(), are
            // skipped on that path.
            if (isExitOnStop()) {
                TVCommonLog.i(TAG, "512M devices, on background terminate app.");
                FrameManager.getInstance().terminateApp();
                return;
            }
            BaseActivity.isActive = false;
            // A background switch caused by our own exit is not reported as the user sending the
            // app to the background.
            if (!mIsTerminatingApp) {
                TVCommonLog.i(TAG, "Go background!");
                StatUtil.reportAppGoBackground();
            }
        }

        mIsCanGoHome = true;

        releaseScene();

        if (null != backMusicDialog && backMusicDialog.isShowing()) {
            backMusicDialog.dismiss();
            backMusicDialog = null;
        }
        realeaseH5RecommendDialog();

        // mIsActive is cleared before super.onStop() so code run from the superclass already sees
        // the app as inactive.
        mIsActive = false;
        super.onStop();
        AppInfo.changeAppStatus(this);
        // Elapsed realtime is used so the stop time is not affected by wall clock changes.
        mOnStopTimestamp = SystemClock.elapsedRealtime();
        TVCommonLog.i(TAG, "mOnStopTimestamp=" + mOnStopTimestamp);
        // BaseActivity.isActive is cleared only on the background path above, so the monitor
        // ignores this stop only when the app really went to the background.
        if (!BaseActivity.isActive) {
            OperationMonitor.getInstance().ignoreStop();
        }
    }

    protected boolean isExitOnStop() {
        // && binds tighter than ||, so "yes" always exits, while "auto" exits only on device level
        // 2 and only when the message strategy is not "service".
        return "yes".equals(TvBaseHelper.getBackgroundQuitType())
                || "auto".equals(TvBaseHelper.getBackgroundQuitType()) && AndroidNDKSyncHelper.getDevLevel() == 2 && !"service".equals(TvBaseHelper.getMessageStrategyTag());
    }

    @Override
    protected void onPause() {
        TVCommonLog.i(TAG, "onPause. start");
        super.onPause();
        mIsActivityResumed = false;
        WindowPlayerProxy.onPause();
        MonitorProxy.getInstance().stop();
        Midelia.getInstance().dismissDialog();
        ParentIdent.getInstance().dismissDialog();
        if (isCapabilityStarted) {
            CapabilityProxy.setGLThreadState(false);
        }
        // The LeTV helper is looked up by reflection, so builds without that class only log the
        // failure instead of crashing.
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
            // Exceptions from super.finish() are swallowed so the Cocos2d finish notice below
            // still runs.
            super.finish();
        } catch (Exception e) {

        }
        FrameManager.getInstance().onCocos2dActivityFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsActivityDestroyed = true;
        MediaPlayerContextManager.getInstance().onDestroy(this);
        TVCommonLog.i(TAG, "onDestroy.");

        // 退出当前游戏（如果有）及删除游戏支持库对象
        FrameManager.getInstance().onCocos2dActivityFinish();

        unRegisterBroadcastReceiver();
        unRegisterOpAlertReceiver();

        AccountCenterProxy.getInstance(QQLiveApplication.getAppContext()).destory();
        AndroidNDKSyncHelper.destroyPathRecorderImpl();

        // 清除statusbar
        StatusbarHelper.getInstance(this).releaseStatusbar();

        destroySplashWindow();

        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        mIsQQLiveTVDestroyed = true;
        boolean isTerminateApp = true;

        // The app is terminated with this activity unless a player activity is on top; in that
        // case playback goes on after the home activity is destroyed.
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        if (topActivity != null && topActivity instanceof TVPlayerActivity) {
            isTerminateApp = false;
        }

        if (isTerminateApp) {
            TVCommonLog.i(TAG, "QQLiveTV terminateApp");
            if (mUpgradeService != null) {
                try {
                    // The upgrade service is told about the exit before termination; a remote
                    // failure is logged and does not stop termination.
                    mUpgradeService.notifyAppExit();
                } catch (Exception e) {
                    TVCommonLog.e(TAG, "terminateApp " + e.getMessage());
                }
            }
            FrameManager.getInstance().terminateApp();
        }
        MatchCollectionHelper.clearVipForVipBid(mContext);
        // unbindService runs on every destroy.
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
        RedDotManager.deInit();

        RenbeLixManager.getInstance().destroy(this);
        AgentActivityLifeHelper.onActivityDestroy();
    }

    protected boolean enableTerminateApp() {
        return true;
    }

    public boolean isActivityResumed() {
        return mIsActivityResumed;
    }

    public boolean isActivityDestoryed() {
        return mIsActivityDestroyed;
    }

    TVH5RecommendDialog mExitRecommendH5Dailog = null;

    private TVH5RecommendDialog mHomeStartH5Dialog = null;

    TVExitDialog dialog = null;

    private TVAlertDialog backMusicDialog = null;

    protected void initOther() {
        TVCommonLog.i(TAG, "QQLiveTV::initOther enter");
        Intent jumpIntent = getIntent();
        if (jumpIntent != null) {
            TVCommonLog.i(TAG, "initOther pkgName=" + jumpIntent.getStringExtra("from_package_name"));
            // The jump intent is acted on at most once per ad jump: when the launch came from an
            // ad, doJumpAction runs only until isJumpFromAdProceed is set, so a later initOther
            // does not repeat it. Without an ad jump it runs every time.
            if (!isJumpFromAd || (isJumpFromAd && !isJumpFromAdProceed)) {
                doJumpAction(jumpIntent);
                if (isJumpFromAd) {
                    isJumpFromAdProceed = true;
                }
            }
            // isJumpFromAd is cleared after every pass, so the ad guard applies only to the first
            // initOther after it was set.
            isJumpFromAd = false;
        }

        if (!TvBaseHelper.isKTBOX()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Only the exact value "no" turns off the starts of the upgrade and message center
        // services; any other value, null included, starts all three.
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
            loadExitRecommendH5PageUrl();
        }
        // The debug SDK is started unless the debug log setting is exactly "0"; Errors are caught
        // as well, so a missing native part cannot break start-up.
        if (!"0".equals(TvBaseHelper.getDebugLog())) {
            try {
                initMagnifierSdk();
            } catch (Exception e) {
                TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
            } catch (Throwable e) {
                TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
            }
        }

        // 不是vip却定义了vip definition
        if (s_Cocos2dInitFinished && !AccountProxy.isLoginNotExpired()) {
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
            String adParams = jumpIntent.getStringExtra("ad_params");
            int adTime = jumpIntent.getIntExtra("ad_time", 0);
            // The splash ad is shown only when the intent carries non-empty ad parameters; a
            // missing ad_time defaults to 0.
            if (!TextUtils.isEmpty(adParams)) {
                ADProxy.showSplashAd(adParams, adTime);
            }
        }

        TVADUtil.refreshSplashLogoConfig(CommonCfgManager.getCommonCfg("splash_ad_logo"));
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

        // The launch type is "selfstart" only when boot_type is "auto"; a missing intent or any
        // other boot type reports an empty type.
        Properties sdPros = new Properties();
        if(null != jumpIntent) {
            String bootType = jumpIntent.getStringExtra("boot_type");
            TVCommonLog.i(TAG, "hsjmsg initOther bootType: " + bootType);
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

        WindowPlayerProxy.setSwitchPlayerWindowListener(this);

        OperatorHandlerInstance.getInstance().post(new Runnable() {
            public void run() {
                WidgetAdManager.getInstance().preloadAd();
            }
        });

        // After 1500 ms, if the app stop service flag is set, MainActivity is started in a new
        // task and marked as a return to the front.
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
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
        TvEvvivoEngineManager.preloadEvvivoEngine(getApplication());
        TvEvvivoBundleManager.updateModuleListFromConfig();
        TvEvvivoBundleManager.updateAllBundle(this);

        // Third-party auth is bound by reflection so builds without the proxy class only log the
        // error.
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
        Midelia.getInstance().dismissDialog();
        AndroidNDKSyncHelper.showAccountExpiredDialog();
    }

    // api reseve for cocos2dx
    public void handleRequest(JSONObject jsonData) {
    }

    // api reseve for cocos2dx
    public void receiveByte() {
        Toast.makeText(this, "来自于cocos2d-x的调用", Toast.LENGTH_LONG).show();
    }

    private long mOnStopTimestamp = 0;

    private int getActionId(){
        try {
            String uri = TvVideoUtils.getQQLiveTvJumpUriData(getIntent());
            String[] da = uri.split("\\?");
            // Only a URI with exactly one "?" is parsed; no query string, or a second "?", gives
            // -1.
            if(da.length == 2){
                String[] paramList = da[1].split("&");
                for (String param : paramList) {
                    if (!TextUtils.isEmpty(param)) {
                        int pos = param.indexOf("=");
                        // pos > 0 drops parameters that start with "=" or have no "=" at all, so
                        // an empty key is never compared against "action".
                        if(pos > 0 && pos < param.length()) {
                            String key = param.substring(0, pos);
                            String value = param.substring(pos + 1, param.length());
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                if(TextUtils.equals(key, "action")){
                                    // The first "action" parameter wins; a non-numeric value
                                    // throws NumberFormatException, which the catch below turns
                                    // into -1.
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
        // -1 is the result for a missing URI, a missing or empty action, or any parse failure.
        return -1;
    }

    private boolean shouldFinishAppWhilePressBack(){
        try{
            // Back press finishes the app only for these two pt/channel pairs, and only when the
            // launch action targets a Java page; every other case, and any error, returns false
            // and keeps the move-to-back behaviour.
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
        // Only this overload checks enableTerminateApp(); the boolean overload below always
        // proceeds.
        if (!enableTerminateApp()) {
            return;
        }
        // The exit work is posted to the UI thread because it shows dialogs and toasts and moves
        // the task, and this may be called from the Cocos2d thread.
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
        // The back-music prompt takes priority over every exit type.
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
                    // Moving to the background keeps the process alive, so the Cocos2d stack is
                    // cleared on the GL thread, which owns that state.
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
                // With exit type "3" the first back press only shows a toast and records its time;
                // a second press within 2000 ms exits. A press at 10000 ms then one at 11500 ms
                // exits, while one at 12500 ms shows the toast again and restarts the window.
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
}
