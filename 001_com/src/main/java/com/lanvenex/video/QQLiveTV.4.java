package com.lanvenex.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.text.TextUtils;
import com.iflytek.xiri.scene.ISceneListener;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.tvapp.easyndk.TvCommonSyncHelper;
import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.guid.GUIDUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.md5.MD5;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.aidl.IUpgradeService;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.voice.scene.VoiceSceneCallback;
import com.lanvenex.video.voice.util.VoiceHelper;
import com.lanvenex.voice.iter.IVoiceSecneListener;
import com.tencent.assistant.uninstall.ProcessUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.projection.ProjectionApi;
import com.tencent.qqlive.utils.AppstartRenderTime;
import com.tencent.qqlive.utils.DomainChooseUtils;
import com.tencent.qqlivetv.accountcenter.AccountCenterProxy;
import com.tencent.qqlivetv.android.AndroidTVManager;
import com.tencent.qqlivetv.frameManager.CommonJumpUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.accountstrike.AccountStrikeManager;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.mine.CommonCfgUtils;
import com.tencent.qqlivetv.model.monitor.MonitorProxy;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.provider.OperatorHandlerInstance;
import com.tencent.qqlivetv.model.sports.MatchCollectionHelper;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.plugin.load.MediaPlayerLoadHelper;
import com.tencent.qqlivetv.plugincenter.data.PluginPreferences;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.start.AppStartManagerImpl;
import com.tencent.qqlivetv.start.HatcherManager;
import com.tencent.qqlivetv.statusbarmanager.StatusbarHelper;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.utils.NetworkBroadcastUtil;
import com.tencent.qqlivetv.utils.TVExitDialogHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;
import com.tencent.qqlivetv.midelia.Midelia;
import com.tencent.tads.main.AdManager;
import java.lang.reflect.Method;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;

@SuppressWarnings({"HardCodedStringLiteral", "Convert2Lambda"})
public class QQLiveTV extends Cocos2dxActivity implements ISceneListener, GUIDUtils.OnGuidChangedListener,
        TvBaseHelper.CustomCallback, QQSplashWindow.SplashWindowListener, VoiceSceneCallback, IVoiceSecneListener,
        NetworkBroadcastUtil.onNetworkListener, WindowPlayerPresenter.OnSwitchPlayerWindowListener {

    @SuppressLint("StaticFieldLeak")
    private static Context mContext = null;

    protected final Handler mUIHandler = new MessageHandler(this);

    private Properties mProps = new Properties();

    private boolean isSplashClickShouldDelay;
    private boolean mSplashClickParamClicked;
    private String mSplashClickParamJumpTo = "";
    private boolean mIsTerminatingApp = false;
    private QQSplashWindow mQQSplashWindow;

    public static boolean s_Cocos2dInitFinished = false;

    private IUpgradeService mUpgradeService;

    protected void exitApp() {
        // Marks the app as terminating before any teardown starts, so code that checks this flag
        // can tell a deliberate exit from other shutdowns.
        mIsTerminatingApp = true;

        Intent intent = new Intent();
        intent.setAction("com.lanvenex.video.framemgr.action.CLEAR_STACK");
        getApplication().sendOrderedBroadcast(intent, null);

        AdManager.getAdUtil().stopADService();

        StatusbarHelper.getInstance(mContext).sendMessageRejectBroadcast();

        // Passing false records that this end was user driven; onCocos2dInitFinished sets it back
        // to true after startup, so a process that dies without passing here is counted as killed
        // by the system.
        StatUtil.recordKillBySystemFlag(false);

        // 记录应用使用时长
        StatUtil.trackCustomEndKVEvent("app_use_time", mProps);

        // 记录应用使用时长事件
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(UniformStatConstants.Page.PAGE_QQ_LIVE_TV.pageName, null, null,
                "event_app_use_time", null, null);
        StatUtil.setUniformStatData(uniformStatData, mProps, PathRecorder.getInstance().getPath(), null, null);

        if ("PHILIPS".equals(TvBaseHelper.getPt()) || TvBaseHelper.getVRomType() == 4) {
            ProjectionApi.disConnect(QQLiveApplication.getAppContext());
        }

        TvCommonSyncHelper.clearRecommendInfo();
        GUIDUtils.unregisterReceiveGuid(QQLiveApplication.getAppContext());

        // 判断是否开启内部进程
        int p2pUseService = TvBaseHelper.getIntegerForKey("p2p_use_service", 0);
        // A p2p_use_service value of 0 (the default when the key is unset) always kills the P2P
        // process. Any other value keeps it alive and only tells it the app went to the back,
        // unless a plugin update or a player host config change means the running process is
        // stale.
        if (p2pUseService == 0) {
            TVCommonLog.i("QQLiveTV", "exitApp, killSubProcess P2P_USE_SERVICE: " + p2pUseService);
            MediaPlayerLoadHelper.killP2pProcess();
        } else {
            // 插件升级，退出进程
            if (PluginLoader.isPluginUpdated()) {
                // A failure while killing the P2P process after a plugin update is only logged, so
                // exit still goes on to notify the process and tear down the rest.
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

        // The upgrade service is told about the exit before it is unbound; after unbinding, the
        // binder could no longer be called.
        if (mUpgradeService != null) {
            try {
                mUpgradeService.notifyAppExit();
            } catch (Exception e) {
                TVCommonLog.e("QQLiveTV", "terminateApp " + e.getMessage());
            }
        }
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
        // Runtime is measured in whole seconds from the app start stamp, for example 125400 ms
        // elapsed since start gives 125, and is stored as "app_runtime" for the next launch to
        // read.
        long appRuntime = (SystemClock.elapsedRealtime() - AppStartManagerImpl.start) / 1000;
        TVCommonLog.i("QQLiveTV", "appRuntime: " + appRuntime);
        CapabilityProxy.setValue(this, "app_runtime", appRuntime);
        MediaPlayerLoadHelper.deinitP2pProcess();

        if ("MEIXUN".equals(TvBaseHelper.getUseThirdpartyPaySdk())) {
            try {
                TVCommonLog.i("QQLiveTV", "exitApp, MeiXun SDK exit");
                // The MeiXun helper is looked up by reflection, so builds without it only log the
                // failure instead of failing to link.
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
                // Same reflective lookup for the third party auth helper; any error is logged and
                // exit goes on.
                Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.TencentThirdProxy");
                Method method = clazz.getMethod("exitNotice", Context.class);
                method.invoke(null, getContext());
            } catch (Exception e) {
                TVCommonLog.i("QQLiveTV", "TencentThirdClient exitNotice err, " + e.getMessage());
            }
        }
        // Every frame activity is finished before this one, so no stacked activity is left to be
        // restored when the process dies just below.
        FrameManager.getInstance().finishAllActivity();
        finish();

        // The last step of exit ends the process outright; the capability flag
        // "is_need_system_exit" chooses System.exit(0) over killing our own pid. Everything that
        // must reach other processes or services (broadcasts, unbind, P2P notices) has to run
        // before this point, because nothing after it runs.
        if (CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "is_need_system_exit", 0) != 0) {
            System.exit(0);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public void startPay(int vipType, int vodPrice, String appId, String openId, String openKey, int projectId, String productId, String good_info) {
        startPay(vipType, vodPrice, appId, "", openId, openKey, 0, projectId, productId, good_info, null);
    }

    public void startPay(int vipType, int vodPrice, String appId, String pid, String openId, String openKey, int businessType, int projectId, String productId, String good_info) {
        startPay(vipType, vodPrice, appId, pid, openId, openKey, businessType, projectId, productId, good_info, null);
    }

    public void startPay(String uiType, int vodPrice, String vid, String good_info, int mPayType, String sid) {
        // Pay type 201 while an account strike is active sends an empty vid to the pay page
        // instead of the given one.
        if (mPayType == 201 && AccountStrikeManager.getInstance().getStrikeData() != null) {
            TVCommonLog.i("QQLiveTV", "startPay,accontstrike now!");
            vid = "";
        }
        H5Helper.startPay(this, uiType, vodPrice, vid, good_info, mPayType, sid);
    }

    private void startPay(int vipType, int vodPrice, String appId, String pid, String openId, String openKey, int businessType, int projectId, String productId, String good_info, Bundle bundle) {
        H5Helper.startPay(this, vipType, vodPrice, appId, pid, openId, openKey, businessType, projectId, productId, good_info, bundle);
    }

    private void preLoadH5service() {
        H5Helper.preloadH5UrlBySonic(this, null, false);
    }

    /**
     * 预加载H5页面
     */
    private void preloadH5UrlBySonic(String url, boolean isTrust) {
        H5Helper.preloadH5UrlBySonic(this, url, isTrust);
    }

    public void closeH5Process() {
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
        ActionValueMap actionValueMap = ActionValueMap.parseToMap(extraData);
        FrameManager.getInstance().startAction(QQLiveTV.this, actionId, actionValueMap);
    }

    public void sendSportVipInfo(int vipPkgId, String noVipLogoUrl, String vipLogoUrl, int actionId, String actionJson) {
        TVCommonLog.i("QQLiveTV", "sendSportVipInfo  vipPkgId= " + vipPkgId + ",noVipLogoUrl=" + noVipLogoUrl + ",vipLogoUrl:" + vipLogoUrl + ",actionId:" + actionId + ",actionJson:" + actionJson);
        VoiceHelper.saveSportVipAction(actionId, actionJson);
    }

    public void sendSvipInfo(int vipPkgId, String noVipLogoUrl, String vipLogoUrl, int actionId, String actionJson) {
        TVCommonLog.i("QQLiveTV", "sendSvipInfo  vipPkgId= " + vipPkgId + ",noVipLogoUrl=" + noVipLogoUrl + ",vipLogoUrl:" + vipLogoUrl + ",actionId:" + actionId + ",actionJson:" + actionJson);
        Midelia.getInstance().saveSvipAction(actionId, actionJson);
        VoiceHelper.saveSvipAction(actionId, actionJson);
    }

    public void notifyCocos2dInitFinished() {
        TVCommonLog.i("QQLiveTV", "notifyCocos2dInitFinished!");
        s_Cocos2dInitFinished = true;
        HatcherManager.getHatcher().setRestoredFinished(true);
        // An explicit "action_id" in the launch intent turns off the open-jump flow. When the
        // hatcher is not valid, the frame is started here, with 4 used if the extra has no int
        // value.
        if (getIntent() != null && getIntent().hasExtra("action_id")) {
            HatcherManager.getHatcher().setIsGaldaZo(false);
            if (!HatcherManager.getHatcher().isHatcherValid()) {
                int actionId = getIntent().getIntExtra("action_id", 4);
                FrameManager.getInstance().startFrame(actionId);
            }
        }
        // The renderer is given priority -2 for resume and its thread, and the operator handler
        // thread is dropped to background priority 10, so rendering wins the CPU after init.
        Cocos2dxRenderer cocos2dxRenderer = getGLSurfaceView().getCocos2dxRenderer();
        cocos2dxRenderer.setResumePriority(-2);
        cocos2dxRenderer.setThreadPrority(-2);
        OperatorHandlerInstance.getInstance().post(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(10);
            }
        });
        // The rest of the init work is posted to the UI thread because this notification can
        // arrive on the render thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCocos2dInitFinished();
            }
        });
    }

    protected void onCocos2dInitFinished() {
        TVCommonLog.i("QQLiveTV", "onCocos2dInitFinished!");
        // Puts the UI thread back to default priority 0 before the startup work below.
        android.os.Process.setThreadPriority(0);

        // A splash click that arrived before Cocos2d finished was stored and is replayed now.
        if (isSplashClickShouldDelay) {
            setSplashClick(mSplashClickParamClicked, mSplashClickParamJumpTo);
        }
        // Cached stat data is flushed only after a 100 ms delay, from the operator thread, once
        // the init flags below have been set.
        OperatorHandlerInstance.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                StatUtil.reporotAllCachedStatData();
            }
        }, 100);
        StatUtil.setAppInitFinished(true);
        StatUtil.setCocos2dInitFinished(true);
        StatUtil.setCommonParams(mProps);
        //记录应用使用时长事件
        StatUtil.trackCustomBeginKVEvent("app_use_time", mProps);
        StatUtil.reportAppInstalledEvent();
        //用户启动次数
        StatUtil.reportAppStart(PluginLoader.getCurrentPluginInfo());
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PluginPreferences.getInstance().recordQQLiveTvUpdateLoad(true);
                checkGUID();
                if (enableTerminateApp()) {
                    TVExitDialogHelper.getInstance().initExitDialogData();
                }
            }
        }, 1000L);
        if (getIntent() != null && "com.tencent.qqlivetv.projection.open".equals(TvVideoUtils.getQQLiveTvAction(getIntent()))) {
            CommonJumpUtils.startProjectionPlayer(this, getIntent());
            // The intent is cleared after the projection player starts, so a later pass cannot
            // open it again.
            setIntent(null);
        }

        TVCommonLog.i("QQLiveTV", "HatcherManager.getHatcher().isGaldaZo() : " + HatcherManager.getHatcher().isGaldaZo());
        // With no access token, user info is requested only after 6000 ms on KTBOX or 4500 ms
        // elsewhere, and login state is read when the delay ends. With a token, it is requested at
        // once.
        if (TextUtils.isEmpty(AccountProxy.getAccount().access_token)) {
            long reqUserInfoDelayTime = TvBaseHelper.isKTBOX() ? 6000 : 4500;
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TVCommonLog.i("QQLiveTV", "StatusbarHelper delay cookie: " + AccountProxy.getCommonCookie());
                    StatusbarHelper.getInstance(QQLiveTV.this).reqUserInfo(true, AccountProxy.isLogin());
                    notifySendRequestSignInfoImpl();
                }
            }, reqUserInfoDelayTime);
        } else {
            StatusbarHelper.getInstance(this).reqUserInfo(true, false);
            notifySendRequestSignInfoImpl();
        }
        if (HatcherManager.getHatcher().isGaldaZo()) {
            initOther();
        }

        // With no splash window, the splash destroy callback is still called after 1000 ms, so
        // code waiting on it always runs.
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

        OperatorHandlerInstance.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 5 s, and only while an activity is active: a kill flag left by the
                // previous run is reported, then the flag is set again for this run.
                if (BaseActivity.isActive) {
                    if (StatUtil.getIsKillBySystemSp()) {
                        StatUtil.reportIsKilledBySystem();
                    }
                    StatUtil.recordKillBySystemFlag(true);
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
            // Devices with more than two cores run initOther at once with no status bar setup
            // here. Devices with two or fewer wait 3000 ms, or 6000 ms on KTBOX, for both the
            // status bar work and initOther.
            int runTime = 0;
            int cpuCount = TvBaseHelper.getCPUNumCores();
            if (cpuCount <= 2) {
                runTime = 3000;
                if (TvBaseHelper.isKTBOX()) {
                    runTime = 6000;
                }
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StatusbarHelper.getInstance(QQLiveTV.this).reqUserInfo(true, false);
                        StatusbarHelper.getInstance(QQLiveTV.this).initStatusbar();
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
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StatusbarHelper.getInstance(QQLiveTV.this).reqUserInfo(true, true);
            }
        }, 500);
        MediaPlayerLoadHelper.notifyClearChargeVideoInfo();
        // Only "wx" or "qq" logins pull VIP messages, asking for page size 100 from offset 0
        // without clearing, sent only to this package. Any other login type clears the stored
        // video cookie.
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
        AccountCenterProxy.getInstance(QQLiveApplication.getAppContext())
                .logout("tv.video.kj");
        // getPt() is dereferenced directly here, so it must not return null.
        if (TvBaseHelper.getPt().equals("CH") || TvBaseHelper.getPt().equals("CHIQ")) {
            updateMTAPublicField("openid", "");
        }
        // 登录态退出, 退出时清除vip里预约订阅的收藏Id列表
        MatchCollectionHelper.clearVipForVipBid(mContext);

        MediaPlayerLoadHelper.notifyClearChargeVideoInfo();
        StatusbarHelper.getInstance(this).reqUserInfo(true, true);
        //注销清除kt_extend信息
        TvBaseHelper.setStringForKey("kt_extend", "");
        //注销时，若当前为vip清晰度则切换清晰度
        String currentDef = AppUtils.getSystemDefinitionSetting(mContext);
        // On logout, a VIP definition falls back to "auto" when the native side also treats it as
        // VIP. Otherwise it becomes "shd", but only when a switch to "fhd" is supported at login.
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

        // The expiry call is passed an MD5 of the access token, never the raw token.
        String openid = AccountProxy.getOpenID();
        final String token = AccountProxy.getAccessToken();
        AccountCenterProxy.getInstance(QQLiveApplication.getAppContext())
                .setExpired("tv.video.kj", openid, MD5.md5ForString(token));
        if (TvBaseHelper.getPt().equals("CH") || TvBaseHelper.getPt().equals("CHIQ")) {
            updateMTAPublicField("openid", "");
        }
        MediaPlayerLoadHelper.notifyClearChargeVideoInfo();
        StatusbarHelper.getInstance(this).reqUserInfo(true, true);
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
}
