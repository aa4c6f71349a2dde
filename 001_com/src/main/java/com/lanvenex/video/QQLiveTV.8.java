package com.lanvenex.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;
import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.guid.GUIDUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.network.NetworkUtils;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.lanvenex.video.aidl.IUpgradeService;
import com.lanvenex.video.voice.feedback.VoiceFeedbackSender;
import com.lanvenex.video.voice.tracker.VoiceSceneTracker;
import com.lanvenex.video.voice.scene.VoiceSceneCallback;
import com.lanvenex.video.voice.scene.VoiceSceneManager;
import com.lanvenex.video.voice.util.VoiceHelper;
import com.lanvenex.video.voice.util.VoiceSceneAdbDebugger;
import com.lanvenex.voice.iter.IVoiceSecneListener;
import com.lanvenex.voice.scene.VoiceScene;
import com.tencent.qqlivetv.capability.logic.CapabilityReportListener;
import com.tencent.qqlivetv.frameManager.CommonJumpUtils;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctionManager;
import com.tencent.qqlivetv.model.licenseaccount.LicenseAccountManager;
import com.tencent.qqlivetv.model.mine.CommonCfgManager;
import com.tencent.qqlivetv.model.monitor.MonitorProxy;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.open.GaldaZoParser;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.provider.OperatorHandlerInstance;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.opalert.OpAlert;
import com.tencent.qqlivetv.plugin.load.MediaPlayerLoadHelper;
import com.tencent.qqlivetv.start.HatcherManager;
import com.tencent.qqlivetv.utils.NetworkBroadcastUtil;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class QQLiveTV extends Cocos2dxActivity implements ISceneListener, GUIDUtils.OnGuidChangedListener,
        TvBaseHelper.CustomCallback, QQSplashWindow.SplashWindowListener, VoiceSceneCallback,
        IVoiceSecneListener, NetworkBroadcastUtil.onNetworkListener, WindowPlayerPresenter.OnSwitchPlayerWindowListener
{

    private IUpgradeService mUpgradeService;

    private Scene mScene; // 讯飞语音sdk
    private VoiceScene mVoiceScene;
    private VoiceSceneAdbDebugger mVoiceSceneDebugger;

    @SuppressLint("StaticFieldLeak")
    private static QQLiveTV g_instance;
    public static boolean s_Cocos2dInitFinished = false;

    protected final Handler mUIHandler = new MessageHandler(this);
    public boolean mIsFromVideo = false;
    private volatile boolean mIsActive = true;
    private int mNetworkConnectedCount = 0;



    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    private QQSplashWindow mQQSplashWindow;

    // 开机画面点击事件相关
    private boolean mSplashClickParamClicked;// 是否点击事件
    private String mSplashClickParamJumpTo = "";// 跳转目的
    // target点击(SetTarget接口)延后
    private boolean isSplashClickShouldDelay;

    private boolean mCheckRotateProceed = false; // 是否值检测过自动轮转请求

    //供java代码调用的，根据action进行跳转调用
    @SuppressWarnings("UnusedDeclaration")
    public void doJumpForLocal(String action)
    {
        TVCommonLog.d("QQLiveTV", "doJumpForLocal.action="+action);
        GaldaZoAction jumpAction = GaldaZoParser.parse(this, action);
        HatcherManager.getHatcher().setIsGaldaZo(true);
        this.mIsFromVideo = true;
        if(jumpAction != null)
            jumpAction.doAction(this.mIsFromVideo);
    }

    public void notifyTargetFinish() {
        TVCommonLog.i("QQLiveTV", "notifyTargetFinish.");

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
        // If cocos has not finished starting, the target click is held back to be handled later.
        isSplashClickShouldDelay = !s_Cocos2dInitFinished;
    }

    // 开机后由cocos主动check是否需要轮转
    public void checkCallRotatePlayer() {
        TVCommonLog.i("QQLiveTV", "checkCallRotatePlayer.");
        mCheckRotateProceed = true;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        final int isDefaultEnter = sp.getInt("RotateDataLogic_default_set", 0);
        final String cmsName = sp.getString("rotate_last_cms_name", "");

        // Rotation runs only when the stored default-enter flag is 1 and auto rotation has not
        // been interrupted.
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
                            PathRecorder.getInstance().getPath(),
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
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    private void checkRefreshHomeAfterNetworkOK() {
        TVCommonLog.i("QQLiveTV", "checkRefreshHomeAfterNetworkOK " + mNetworkConnectedCount);
        // Refresh only if at least one network connection was counted. The counter is reset in
        // either case, so a second check does nothing until it is counted again.
        if (mNetworkConnectedCount > 0) {
            refreshHomeAfterNetworkOK();
        }

        // Reset even without a refresh so that stale counts do not trigger later refreshes.
        mNetworkConnectedCount = 0;
    }

    private boolean bindUpgradeService() {
        boolean result = false;

        try {
            Intent intent = new Intent("com.lanvenex.video.UPGRADE");
            intent.setPackage(getPackageName());
            // Returns false if the bind throws, as well as when bindService itself returns false.
            result = bindService(intent, mUpgradeConncetion,
                    Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            TVCommonLog.e("QQLiveTV", "bindUpgradeService Exception = " + e.getMessage());
        }

        return result;
    }

    public boolean startDownloadPlugin(String packagename, String md5){
        // Without a bound upgrade service, or on a remote failure, this returns false.
        if (mUpgradeService != null) {
            try {
                mUpgradeService.downloadPlugin(packagename, md5);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }
    public void getUpdateInfoByManual(){
        if (mUpgradeService != null) {
            try {
                mUpgradeService.requestUpdateInfo();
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
        // The operator alert may show only while the player is small. Going full screen removes
        // the pending alert task and blocks the dialog.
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

        VoiceSceneTracker.onSceneInit();

        // Each voice backend is created once, only when it is enabled. The null checks keep
        // repeated init calls from creating a second instance.
        if (VoiceHelper.isVoiceSceneEnabled()) {
            if (mVoiceScene == null) {
                TVCommonLog.i("QQLiveTV", "initScene");

                mVoiceScene = new VoiceScene(this);
                mVoiceScene.init(this);
            }

        }

        if (VoiceHelper.isXiriSceneEnabled()) {
            if (mScene == null) {
                mScene = new Scene(this);
                mScene.init(this);
            }

        }

        if (VoiceHelper.isAdbDebugEnabled()) {
            if (mVoiceSceneDebugger == null) {
                mVoiceSceneDebugger = new VoiceSceneAdbDebugger(this) {
                    
                    @Override
                    protected String getVoiceQuery() {
                        return QQLiveTV.this.onVoiceQuery();
                    }

                    @Override
                    protected String getSceneQuery() {
                        return QQLiveTV.this.getQuery();
                    }

                    @Override
                    protected String executeCommand(String command, int index) {
                        return QQLiveTV.this.onExecute(command, index);
                    }
                };

                mVoiceSceneDebugger.start();
            }
        }
    }

    @Override
    public void onReleaseScene() {

        VoiceSceneTracker.onSceneRelease();

        // Release errors are swallowed so that the other scenes are still released and every field
        // ends up null.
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
            mVoiceSceneDebugger.stop();

            mVoiceSceneDebugger = null;
        }
    }

    public static void cocosRequestFocus() {
        // Focus is asked for only when the GL view exists and is not focused already.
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
        if(TextUtils.equals("0_episode",cmd)) {

            String act =intent.getStringExtra("_action");

            if(TextUtils.equals("INDEX",act)){

                // Type 1 intents carry the index as an int extra (default 0); the other type
                // carries it as text that has to be parsed.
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

                // A spoken index counts from 1, while onExecute expects a 0-based one, so "3"
                // becomes 2. A value of 0 or a failed parse stays as it is, and a failed parse
                // leaves -1.
                if(index > 0) {
                    index -= 1;
                }
            }
            else if(TextUtils.equals("NEXT",act)){
                // -1001 and -1002 are sentinel indices that onExecute reads as next and previous
                // episode; they lie well below any real index, including -1.
                index = -1001;
            }
            else if(TextUtils.equals("PREV",act)){
                index = -1002;
            }
        }

        TVCommonLog.i("QQLiveTV", "command: " + cmd + ",index: " + index);

        final int idx = index;

        // onExecute must run on the GL thread, so both the command and the feedback go there. idx
        // is copied into a final local so the runnable can capture it.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String result = onExecute(cmd, idx);

                // Type 2 answers through VoiceFeedbackSender; every other type answers through the
                // Xiri Feedback, with code 3.
                if (type == 2) {
                    VoiceFeedbackSender sender = new VoiceFeedbackSender(QQLiveTV.this);
                    sender.begin(intent);

                    sender.feedback(0, result, VoiceHelper.getFeedbackExtra());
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

                // Only a failed self-initiated request is marked as an authentication failure.
                if("self".equals(reqType)) {
                    // 标记 guid 获取失败
                    StatUtil.reportEagleEye(QQLiveApplication.getAppContext(), 4,"Authenticate", 1012, 1, "");
                }
            } else {
                TVCommonLog.i("QQLiveTV", "onGuidChanged get guid:" + guid);

                UniformStatData uniformStatData = StatUtil.getInitedStatData();
                uniformStatData.setElementData(UniformStatConstants.Page.PAGE_QQ_LIVE_TV.pageName,
                        null, null, "event_guid_update", null, null);
                StatUtil.setUniformStatData(uniformStatData, properties,
                        PathRecorder.getInstance().getPath(),
                        null,
                        null
                );
                StatUtil.reportUAStream(uniformStatData);
                StatUtil.reportCustomEvent("guid_update", properties);

                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        TvBaseHelper.setCommonUrlSuffix();
                    }
                });

                // An account request is made when the guid differs from the stored one. The branch
                // below can queue a second request in the same call.
                if (!TextUtils.equals(guid, TvBaseHelper.getGUID())) {
                    // 拿到GUID后向后台Server请求Account
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LicenseAccountManager.getInstance(getApplicationContext()).getLisenceAccount();
                        }
                    });
                }

                if(!TextUtils.isEmpty(guid)) {
                    // An empty guid never reaches here, so this inner check always holds. With no
                    // cached license account, one is requested.
                    if(TextUtils.isEmpty(TvBaseHelper.getStringForKey("license_account", ""))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LicenseAccountManager.getInstance(getApplicationContext()).getLisenceAccount();
                            }
                        });
                    } else {
                        //cms 下发条件判断是否需要刷新
                        if(!TextUtils.equals(TvBaseHelper.getStringForKey("license_tag", ""),TvBaseHelper.getLicenseTag())){
                            TvBaseHelper.setStringForKey("license_account", "");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LicenseAccountManager.getInstance(getApplicationContext()).getLisenceAccount();
                                }
                            });
                        }
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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
            // Turns on the fading marquee through a private ViewConfiguration field. If the field
            // is missing on a platform, the stack trace is printed and nothing else happens.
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
    
    private static final Runnable opAlertRunnable;

    private boolean isCapabilityStarted = false;
    @Override
    public void onDrawFrame() {
        super.onDrawFrame();

        // Frame sampling only begins once startCapability has completed every step; until then the
        // monitor gets nothing from draws.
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
            String cfgSw = CommonCfgManager.getCommonCfg("capability_switch");

            // Any parse failure or missing config lands in the empty catch, so monitoring stays
            // off.
            JSONObject json = new JSONObject(cfgSw);
            if (!TextUtils.equals(json.optString("switch"), "on"))
                return;

            // Boolean.valueOf is true only for "true", ignoring case; any other value, or none,
            // gives false.
            boolean isHook = Boolean.valueOf(json.optString("ishook"));

            String config = CommonCfgManager.getCommonCfg("capability_config");

            // The GL thread has to be set before monitoring starts. getGLThread may return null if
            // reflection fails.
            CapabilityProxy.setGLThread(getGLThread());
            CapabilityProxy.setReportListener(new CapabilityReportListener() {
                @Override
                public void doReport(String message) {
                    String levels = "[" + message + "]";
                    TVCommonLog.d("QQLiveTV", "levels: " + levels);
                    Properties properties = new Properties();
                    properties.put("capability_events", levels);
                    UniformStatData uniformStatData = StatUtil.getInitedStatData();
                    uniformStatData.setElementData(PathRecorder.getInstance().getPath(),
                            null, null, "capability_change_level", null, null);
                    StatUtil.setUniformStatData(uniformStatData, properties,
                            PathRecorder.getInstance().getPath(),
                            null,
                            null
                    );
                    StatUtil.reportUAStream(uniformStatData);
                    StatUtil.reportCustomEvent("capability_change_level", properties);
                }

                @Override
                public void doReport(Vector<String> messages) {
                    int size = messages.size();
                    StringBuilder sb = new StringBuilder();
                    sb.append("[");
                    // Joins the messages with commas inside brackets; for example a and b give
                    // "[a,b]". An empty vector gives "[]".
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
                    uniformStatData.setElementData(PathRecorder.getInstance().getPath(),
                            null, null, "capability_change_level", null, null);
                    StatUtil.setUniformStatData(uniformStatData, properties,
                            PathRecorder.getInstance().getPath(),
                            null,
                            null
                    );
                    StatUtil.reportUAStream(uniformStatData);
                    StatUtil.reportCustomEvent("capability_change_level", properties);
                }
            });
            CapabilityProxy.startMonitor(config, isHook);
            CapabilityProxy.setGLThreadState(true);
            // Set last, so onDrawFrame feeds frames only after the monitor is running.
            isCapabilityStarted = true;

        } catch (Exception e){
        }
    }

    private Thread getGLThread() {
        Cocos2dxGLSurfaceView glView = this.getGLSurfaceView();
        // mGLThread is read from the superclass of the GL view's runtime class, so this depends on
        // that exact class layout.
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
}
