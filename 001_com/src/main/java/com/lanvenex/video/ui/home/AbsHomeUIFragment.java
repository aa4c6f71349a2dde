/*
 * Runs the home screen's launch sequence as an abstract fragment: it shows a splash child
 * fragment, waits for both splash_end and the first channel load, and then hands off to subclasses
 * through abstract hooks such as onSplashAndHomeReady, onChannelReady and loadHomeContent. Delayed
 * work goes through HomeHandler on the main looper, which looks up each message code first in
 * runnableActions and then in messageActions, both filled in the constructor. The splash callback,
 * the event-bus subscribers and the focus ad's stop listener all read and set shared flags:
 * splashStarted, splashEnded, homeLoadFinished, isFirstLoad and chosenAdShowing. setHostComponents
 * must run before anything posts to the handler, and the event-bus registration made in onCreate
 * is undone in onDestroy. The class also answers voice-scene queries and commands, walks a queue
 * of runtime permission requests, probes OpenGL device info once, and can start a wake-up splash
 * when the app returns from the background.
 */
package com.lanvenex.video.ui.home;

import ad.AppAdManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bootstrap.AdLoadManager;
import app.bootstrap.AppLifecycleObserver;

import com.tencent.oma.push.guid.GuidUtils;

import com.bumptech.glide.integration.webp.WebpBitmapFactory;
import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.AdSplashActivity;
import com.lanvenex.video.activity.PrivacyAgreementActivity;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.evvivo.CoreBundleType;
import com.lanvenex.video.evvivo.EvvivoPreloadManager;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.ui.onepage.BaseOnePageFragment;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.widget.LeftNavNormalFragment;
import com.lanvenex.video.widget.MultiBusinessSplashFragment;
import com.lanvenex.video.widget.SplashAdFragment;
import com.lanvenex.video.widget.TvFocusLayout;
import com.lanvenex.video.widget.multi.MultiPager;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.arch.yjview.FocusAdPlayerComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.solrania.DialogFragmentManager;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.model.permission.PermissionContent;
import com.tencent.qqlivetv.model.popup.PopupManager;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.start.AppStartModel;
import com.tencent.qqlivetv.statusbar.base.StatusBar;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarLayout;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.ControllableLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.utils.GreyManager;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.WindowPlayerListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;
import com.tencent.tads.splash.SplashManager;

import app.config5.CommonCfgUtils;
import app.config5.FilingNumberUtils;

import app.device.AbiInfoStore;

import helper.DialogCentralManager;

import app.viewmodel2.FocusAdViewModel;

import app.action.ActionProvider;
import app.action.FocusActionHelper;

import app.follow.event.BoolPair;
import app.follow.event.BundleState;
import event.ChosenAdEvent;
import event.DestroySplashWindowEvent;
import app.follow.event.EnabledHolder;
import event.FilingNumberUpdateEvent;
import event.HomeDataErrorEvent;
import homeevent.HomeReadyEvent;
import event.ShowWindowEvent;
import event.HomeChannelSwitchEvent;

import app.ui.BackgroundHelper;
import app.ui.HomeActivityHelper;
import app.ui.VoiceControl2;

import app.home.HomePlayerLoadHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.lifecycle3.LifecycleManager;

import ui.listener.ViewKeyListener;

import app.home.layout.ListeningLayoutCalibrator;

import app.galdazo.GaldaZoHelper;
import com.tencent.qqlivetv.model.open.GaldaZoAction;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;


import app.thirdpay2.ThirdPayUtils;

import app.perf2.MainThreadIoOptHelper;
import app.perf2.UiThreadPriorityHelper;

import app.permission.PermissionManager;

import app.perf.RunningReportManager;

import app.resources.StringResources;

import resume.HomeResumeNotifier;

import app.scene3.SceneParamsBuilder;

import app.schedule2.ScheduleConfig;

import app.bootstrap2.AppBootstrap;

import app.home.layout2.HomeLayoutManager;

import app.voice.VoiceScene;

import config2.AppConfig;

import app.voicecontrol.VoiceControlUtils;

/**
 * 首页抽象类，提供框架层回调接口：
 * {@link #onInitScene()}、{@link #onReleaseScene()}、{@link #onExecute(Intent)}、{@link #onQuery()}、{@link #getPlayerLayer()}、{@link #getContainer()}
 */
public abstract class AbsHomeUIFragment extends BaseOnePageFragment implements SplashAdFragment.AdSplashListener, VoiceScene,
        WindowPlayerListener, ViewKeyListener {
    private static final String TAG = "AbsHomeUIFragment";

    /**
     * Delay in milliseconds before the pop-up timeout message that scheduleDelayedPop sends, so
     * 4000 gives four seconds after home and splash are both done.
     */
    private static final int DELAY_TIME_FOR_MARQUEE_BANNER = 4000;

    /**
     * Message codes for HomeHandler. Each must be distinct, because the handler looks a code up in
     * runnableActions or messageActions and ignores codes found in neither.
     */
    protected static final int HOME_HANDLER_WHAT_PRELOAD_EVVIVO = 1048577;
    protected static final int HOME_HANDLER_WHAT_POPUP = 1048578;
    protected static final int HOME_HANDLER_WHAT_WINDOW = 1048579;
    private static final int HOME_HANDLER_WHAT_POPUP_TIMEOUT = 1048582;
    protected static final int HOME_HANDLER_WHAT_END_SPLASH_TIMEOUT = 1048583;
    private static final int HOME_HANDLER_WHAT_START_SPLASH_TIMEOUT = 1048584;
    private static final int HOME_HANDLER_WHAT_HOME_HAS_SHOWED = 1048585;
    private static final int HOME_HANDLER_WHAT_PROBE_OPENGL = 1048587;

    /**
     * Vertical pager offset used while the focus ad shows, converted from 771 design pixels by
     * AutoDesignUtils when the class loads.
     */
    protected static final int pagerOffset = AutoDesignUtils.designpx2px(771f);
    /**
     * Tag of the child fragment holding the home content. getChildAction, showChosenAD and
     * removeHomeModeFragment all look it up by this tag.
     */
    protected static final String FRAGMENT_TAG_HOME_MODE = "home_mode_fragment";

    /**
     * Created on the main looper in setHostComponents and null before that, so every method that
     * posts to it relies on that call having happened.
     */
    protected HomeHandler handler;
    protected final BackgroundHelper pendingData = new BackgroundHelper();

    protected boolean supportsSplash() {
        return true;
    }

    /**
     * showSplash creates one of these two fragments, chosen by usingMultiBusinessSplash.
     * isSplashShowing treats either being non-null as a showing splash, and removeSplashFragments
     * clears both.
     */
    protected SplashAdFragment splashFragment;
    protected MultiBusinessSplashFragment bootSplashFragment;
    /**
     * Read once per instance from the config key using_multi_business_splash. Only the value 1
     * selects the multi-business splash.
     */
    protected final boolean usingMultiBusinessSplash = ConfigManager.getInstance().getConfigIntValue("using_multi_business_splash", 0) == 1;

    // home下的焦点广告
    protected FocusAdViewModel adViewModel;

    /**
     * Captured in onAttach. Splash and home-mode fragment transactions run through it.
     */
    protected FragmentManager childFragmentManager;
    // 权限提示文字
    protected TVCompatTextView permissionText;

    protected RichStatusBarLayout richStatusBarLayout;

    /**
     * Copy of the listener passed to setSceneListener. onInitScene needs it to create the voice
     * Scene, and onDestroy drops it.
     */
    protected ISceneListener sceneListener2;
    private Scene scene;

    protected int backStrategy; // 用于开屏时，外部拉起需要的退出返回码，默认0
    protected HomeLayoutManager viewManager;
    protected AutoFrameLayout rootLayout;
    protected TVCompatTextView tipText;
    protected TvFocusLayout focusLayout2;

    // permission
    private ArrayList<PermissionContent> pendingPermissions;

    // controller
    protected HomeActivityHelper homeController;
    // navigator
    protected ListeningLayoutCalibrator homeNavigator;
    /**
     * Found lazily in showSplashLoading from rootLayout. hideSplashLoading does nothing while it
     * is still null.
     */
    protected TVLoadingView loadingView = null;

    /**
     * Handler callback for codes whose work reads the Message itself, such as msg.obj or msg.arg1.
     */
    protected interface MessageAction {
        void handle(Message msg);
    }

    /**
     * Set true by the first channel load. It stops showSplashLoading from showing the loader, and
     * it gates scheduleDelayedPop and the onSplashAndHomeReady call in onAdSplash.
     */
    protected boolean homeLoadFinished = false;

    //flag that home ui ready
    protected boolean homeReady = false;

    /**
     * Kept in step by onVisibilityChanged. sendDelayedSplashMessage posts nothing while this is
     * false.
     */
    protected boolean isVisibleToUser = false;

    /**
     * onChannelLoadFinishedEvent runs its first-load work only while this is true, and clears it
     * there. onVisibilityChanged uses it to arm the start-splash timeout.
     */
    protected boolean isFirstLoad = false;

    // 当前是否处于Resume态
    private volatile boolean resumed = false;

    // 是否已发送延迟的Pop消息
    private boolean delayMessagePending = false;

    // 是否已经开始播放开屏广告
    protected boolean splashStarted = false;

    // 是否已经播放完成开屏广告
    protected boolean splashEnded = false;

    // 是否在显示焦点广告
    protected boolean chosenAdShowing = false;

    private boolean pendingRestart = false;

    // 锁屏唤醒开屏广告
    private long stopTimestamp = 0;

    /**
     * Channel to open, written by handleGaldaZoArgs when home is not yet ready, just before
     * loadHomeContent is called.
     */
    protected String channelId = "";

    protected String currentTabId = "";

    /**
     * Handler callback for codes whose work needs no message data.
     */
    private interface RunnableAction {
        void execute();
    }

    /**
     * Maps a message code to its work for HomeHandler. A key present in both maps would only ever
     * reach this one, because it is checked first.
     */
    public final HashMap<Integer, RunnableAction> runnableActions = new HashMap<>();
    public final HashMap<Integer, MessageAction> messageActions = new HashMap<>();

    /**
     * Binds each message code to a method of this instance so HomeHandler can dispatch without a
     * switch. For example, START_SPLASH_TIMEOUT ends in the subclass's onSplashStartTimeout and
     * HOME_HAS_SHOWED ends in postHomeEvent.
     */
    public AbsHomeUIFragment() {
        runnableActions.put(HOME_HANDLER_WHAT_PRELOAD_EVVIVO, this::preloadEvvivo);
        runnableActions.put(HOME_HANDLER_WHAT_POPUP_TIMEOUT, this::onPopTimeout);
        runnableActions.put(HOME_HANDLER_WHAT_END_SPLASH_TIMEOUT, this::onSplashEndTimeout);
        runnableActions.put(HOME_HANDLER_WHAT_START_SPLASH_TIMEOUT, this::onSplashStartTimeout);

        messageActions.put(HOME_HANDLER_WHAT_POPUP, this::handlePopupMessage);
        messageActions.put(HOME_HANDLER_WHAT_WINDOW, this::handleWindowMessage);
        messageActions.put(HOME_HANDLER_WHAT_HOME_HAS_SHOWED, this::postHomeEvent);
        messageActions.put(HOME_HANDLER_WHAT_PROBE_OPENGL, this::probeOpenGL);
    }

    protected boolean isTvHomeMode = true;

    /**
     * Dispatches by msg.what: runnableActions is checked first, then messageActions. An unknown
     * code, or a key mapped to null, does nothing.
     */
    protected class HomeHandler extends Handler {

        HomeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (runnableActions.containsKey(msg.what)) {
                RunnableAction action = runnableActions.get(msg.what);
                if (action != null) {
                    action.execute();
                }
            } else if (messageActions.containsKey(msg.what)) {
                MessageAction action = messageActions.get(msg.what);
                if (action != null) {
                    action.handle(msg);
                }
            }
        }
    }

    /**
     * Acts only when showPermissionTip has created the tip view. It hides the view, drops the
     * reference so the next tip is built anew, and turns skip-remind off again to match the true
     * set in showPermissionTip.
     */
    private void hidePermissionTip() {
        if (permissionText != null) {
            viewManager.hideView(R.id.permissionTip);
            permissionText = null;
            PermissionManager.setSkipRemind(false);
        }
    }

    /**
     * Posted through AppInitHelper on each onResume and removed in onDestroy. It records the
     * ready-to-pop-up time only if none is recorded yet, whereas splash_end in onAdSplash records
     * it unconditionally.
     */
    private final Runnable popRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i(TAG, "mRequestPopRunnable run");
            PopupManager.getInstance().recordReadyToPopupTimestampIfAbsent();
        }
    };

    /**
     * Creates the focus ad view only while adViewModel is null, and wires its stop handling.
     * showChosenAD calls this for each ChosenAdEvent, and the stop listener nulls the field so
     * that a later event builds a fresh model.
     */
    private void initADViewModel() {
        if (activity == null) {
            return;
        }

        if (adViewModel == null) {
            final AutoFrameLayout rootView = rootLayout;
            adViewModel = new FocusAdViewModel();
            adViewModel.initView(rootView);

            // The fixed id lets viewManager.hideView find this view again when the ad stops.
            View view = adViewModel.getRootView();
            // 加入ViewManager统一管理
            view.setId(R.id.focusAdView);
            viewManager.addExistingView(view);

            layoutAdView(adViewModel);
            TVCommonLog.i(TAG, "initADViewModel: created");
            // lifecycleObserver2 removes itself on the first ON_HIDE, so it is added again for
            // each newly created ad view model.
            activity.getTVLifecycle().addObserver(lifecycleObserver2);

            adViewModel.setStopListener(new FocusAdViewModel.StopListener() {

                private void releaseAdView() {
                    viewManager.hideView(R.id.focusAdView);
                    HomePlayerLoadHelper.setFocusAdFinished(true);
                    adViewModel = null;
                }

                @Override
                public void onStopped(boolean emptyAd) {
                    // Detaching the listener first means later stop callbacks from this model no
                    // longer run this code.
                    adViewModel.setStopListener(null);
                    chosenAdShowing = false;
                    // An empty ad never showed anything, so focus goes back to the content grid
                    // instead of staying on the ad view.
                    if (emptyAd) {
                        requestContentFocus();
                    }
                    // The release is posted rather than run inline, so adViewModel stays set for
                    // the rest of this callback and the view is hidden on the main thread.
                    MainThreadUtils.post(this::releaseAdView);

                    // Undoes the pager shift that applyAdPagerOffset made when the ad was shown.
                    resetPagerOffset();
                }
            });
            adViewModel.getRootView().setNextFocusUpId(R.id.adFocusUpTarget);
            adViewModel.getRootView().setVisibility(View.VISIBLE);
            adViewModel.bind(activity.getTVLifecycleOwnerRef().get());

            // Focus may not leave the ad component to the left or right. Moving up goes to
            // adFocusUpTarget, as set above.
            FocusAdPlayerComponent component = adViewModel.getComponent2();
            component.setFocusIntercept(true, View.FOCUS_LEFT);
            component.setFocusIntercept(true, View.FOCUS_RIGHT);
        }
    }

    /**
     * On the host lifecycle's ON_HIDE event, forwards the event to the ad model, unbinds it and
     * removes this observer. Other events are ignored, and so is any event once activity is null.
     */
    public final TvLifecycleObserver lifecycleObserver2 = new TvLifecycleObserver() {

        @Override
        public void onStateChanged(TVLifecycleOwner source, TVLifecycle.Callback2 callback) {
            if (activity == null) {
                return;
            }
            if (callback.getEventType() == TVLifecycle.EventType.ON_HIDE) {
                if (adViewModel != null) {
                    adViewModel.onStateChanged(source, callback);
                    adViewModel.unbind(activity.getTVLifecycleOwnerRef().get());
                }
                activity.getTVLifecycle().removeObserver(AbsHomeUIFragment.this.lifecycleObserver2);
            }

        }

        @Override
        public boolean isIgnoreAddingStates() {
            return false;
        }
    };

    private void initCacheDirAsync() {
        TVCommonLog.i(TAG, "cacheDir: " + GuidUtils.getCacheDirPath(ApplicationConfig.getAppContext()));
        initWebpFactoryAsync();
    }

    /**
     * Reads the GL renderer, vendor and version strings and stores them in AbiInfoStore.
     * dispatchHomeReady schedules this five seconds after home is ready. It is skipped on the
     * first app init, when device info is already stored, and when the root layout is missing.
     */
    protected void probeOpenGL(Message msg) {
        if (AppEnvironment.isFirstInit()) {
            return;
        }

        // 已经做过就不做了
        if (AbiInfoStore.getDeviceInfo() != null) {
            return;
        }

        if (rootLayout == null) {
            return;
        }

        // The probe GLSurfaceView is added after the rich status bar through viewManager and then
        // looked up by its id.
        viewManager.addViewAfter(richStatusBarLayout, ResourceIds2.glProbeLayout, R.id.glProbeView);

        GLSurfaceView glView = this.rootLayout.findViewById(R.id.glProbeView);
        if (glView == null) {
            return;
        }

        glView.setVisibility(View.VISIBLE);
        // 设置 OpenGL ES 版本
        glView.setEGLContextClientVersion(1);
        // 设置渲染器
        glView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // onSurfaceCreated runs on the GL render thread, where the GL10 strings can be
                // read. A null gl stores nothing, but the view is still hidden.
                if (gl != null) {
                    AbiInfoStore.GlInfo glInfo = new AbiInfoStore.GlInfo(gl.glGetString(GL10.GL_RENDERER),
                            gl.glGetString(GL10.GL_VENDOR),
                            gl.glGetString(GL10.GL_VERSION));
                    TVCommonLog.i(TAG, "probe OpenGL when surface created: " + glInfo);
                    AbiInfoStore.saveGlInfo(glInfo);
                }

                // View changes must happen on the main thread, so hiding the probe view is posted
                // there from the render thread.
                ThreadPoolUtils.postRunnableOnMainThread(() -> hideGlView(glView));

            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }

            private void hideGlView(GLSurfaceView glView) {
                glView.setVisibility(View.GONE);
                viewManager.hideView(R.id.glProbeView);
            }
        });
    }

    protected abstract void onSplashStartTimeout();

    protected void onSplashJumped() {
    }

    protected void onSplashJumpDelayed() {
    }

    /**
     * Returns 1 when the current tab id is exactly me, and 2 for any other value, including an
     * empty id.
     */
    public String getStatId() {
        if (TextUtils.equals("me", getCurrentTabId())) {
            return "1";
        } else {
            return "2";
        }
    }

    private void initWebpFactoryAsync() {
        TVCommonLog.i(TAG, "async init WebpBitmapFactory");

        // The never-taken throw gives the try block a statement that can throw
        // ClassNotFoundException. Java requires that before it allows a catch of that checked
        // exception.
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // 访问字段以检查webp库是否可用
            boolean flag = WebpBitmapFactory.sUseSystemDecoder;
        } catch (ClassNotFoundException e) {
            TVCommonLog.e(TAG, "WebpBitmapFactory not found");
        }
    }

    /**
     * Handles a launch whose actionArgs extra is an ActionValueMap and returns true. Any other
     * extra returns false, so startGaldaZo falls back to GaldaZoHelper. The target is channel_id,
     * or tab_id when channel_id is empty, or chosen when both are empty. back_strategy is read
     * only on the tab_id path. Example: tab_id movie with back_strategy 2 posts
     * HomeChannelSwitchEvent(movie, 2) when home is ready.
     */
    private boolean handleGaldaZoArgs(Intent intent) {
        Serializable obj = intent.getSerializableExtra("actionArgs");
        if (!(obj instanceof ActionValueMap)) {
            return false;
        }

        ActionValueMap values = (ActionValueMap) obj;
        // This local channelId shadows the field. The field is written only when home is not ready
        // yet.
        String channelId = values.getString("channel_id");
        if (TextUtils.isEmpty(channelId)) {
            channelId = values.getString("tab_id");
            String strategy = values.getString("back_strategy");
            parseBackStrategy(strategy);
        }

        if (TextUtils.isEmpty(channelId)) {
            channelId = "chosen";
        }

        // A ready home switches channel through the event bus. Otherwise the channel is stored and
        // the first load starts behind the splash loading view.
        if (homeReady) {
            InterfaceTools.getEventBus().post(new HomeChannelSwitchEvent(channelId, backStrategy));
        } else {
            this.channelId = channelId;
            showSplashLoading();
            loadHomeContent();
        }

        // The GaldaZo flag and backStrategy are reset only after the event has taken the parsed
        // value, so the next launch starts from 0.
        AppInitHelper.getInstance().setIsGaldaZo(false);
        backStrategy = 0;
        return true;
    }

    public void startGaldaZo(Intent intent) {
        TVCommonLog.i(TAG, "startGaldaZo");
        // Ignored for a null intent, when there is no controller, and while the controller is
        // exiting.
        if (intent != null && homeController != null && !homeController.exiting) {
            if (handleGaldaZoArgs(intent)) {
                return;
            }
            GaldaZoHelper galdaZoHelper = new GaldaZoHelper(activity, true);
            // doJumpAction runs only with a live activity. A null action leaves the intent in
            // place; after a jump executes, the activity's intent is cleared.
            GaldaZoAction action = activity != null ? galdaZoHelper.doJumpAction(activity, intent) : null;
            if (action != null) {
                galdaZoHelper.executeJumpAction(activity, intent, action, false);
                activity.setIntent(null);
            }
        }
    }

    /**
     * Passes results to the base class and the H5 callbacks first, then handles the home's own
     * request codes. 3000 is the privacy agreement started in onResume, and cancelling it calls
     * exitApp3. A cancelled 3001 calls exitApp3 when ThirdPayUtils reports its pay mode enabled,
     * and terminateApp(false) otherwise.
     */
    @Override
    public void dispatchActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.dispatchActivityResult(requestCode, resultCode, data);
        TVCommonLog.i(TAG, "onActivityResult requestcode = " + requestCode + " resultcode = " + resultCode + " intent = " + data);

        //H5反向通知
        H5Helper.notifyOnH5backCallbacks(requestCode, resultCode, data);
        int tempRequestCode = requestCode;
        // While the GaldaZo flag is set, request code 1236 is handled as 1000. Like every code
        // other than 3000 and 3001, 1000 takes the default branch.
        if (AppInitHelper.getInstance().isGaldaZo() && requestCode == 1236) {
            tempRequestCode = 1000;
        }
        TVCommonLog.isDebug();
        switch (tempRequestCode) {
        case 3000:
            if (resultCode == Activity.RESULT_CANCELED) {
                homeController.exitApp3();
            }
            break;
        case 3001:
            if (resultCode == Activity.RESULT_CANCELED) {
                TVCommonLog.i(TAG, "permission denied by user");
                if (ThirdPayUtils.isHuaweiPayEnabled()) {
                    homeController.exitApp3();
                } else {
                    homeController.terminateApp(false);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Host wiring step: turns on delayed landing for the activity, creates the main-looper handler
     * that every posting method uses, and reads the TV home mode flag. When configured, it also
     * logs the cache dir and checks the WebP decoder on a pool thread.
     */
    @Override
    public void setHostComponents(TVActivity activity, StatusBar statusBar, PlayerLayer playerLayer) {
        super.setHostComponents(activity, statusBar, playerLayer);
        this.activity.setDelayLanding(true);
        this.handler = new HomeHandler(Looper.getMainLooper());
        isTvHomeMode = CommonCfgUtils.isTvHomeModeEnabled();

        if (MainThreadIoOptHelper.isLoadGlideNative()) {
            ThreadPoolUtils.execTask(this::initCacheDirAsync);
        }
    }

    /**
     * Parses the home query into the map: entries are split on &, key from values on :, then
     * values on commas. Example: a:x,y&b:z gives a to [x, y] and b to [z]. An entry such as c or
     * c:d:e, which does not split into exactly two parts, is skipped. A repeated key overwrites
     * the earlier one.
     */
    private void parseQueryParams(HashMap<String, String[]> result) {
        String queryJson = VoiceControl2.buildHomeQuery();
        if (!TextUtils.isEmpty(queryJson)) {
            String[] arr = queryJson.split("&");
            for (String s : arr) {
                String[] ss = s.split(":");
                if (ss.length == 2) {
                    String[] val = ss[1].split(",");
                    result.put(ss[0], val);
                }
            }
        }
    }

    /**
     * Creates the tip view on first use and afterwards only replaces its text. Skip-remind stays
     * set while a tip is up.
     */
    private void showPermissionTip(String msg) {
        if (permissionText == null) {
            permissionText = PermissionManager.createTipView(ApplicationConfig.getAppContext());
            permissionText.setId(R.id.permissionTip);
            viewManager.addExistingView(permissionText);
        }
        permissionText.setText(msg);
        PermissionManager.setSkipRemind(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.childFragmentManager = getChildFragmentManager();
    }

    /**
     * Splash callback. splash_end removes the splash and joins with the first channel load; it
     * then gives focus to a waiting chosen ad and queues HOME_HAS_SHOWED. splash_start arms the
     * start-splash timeout after 300 ms. splash_jump dismisses the splash window, calls
     * onSplashJumped, and calls onSplashJumpDelayed three seconds later.
     */
    @Override
    public void onAdSplash(String action) {
        TVCommonLog.i(TAG, "[appstart] onAdSplash action = " + action);
        if ("splash_end".equals(action)) {
            splashEnded = true;
            onSplashFinished();
            AppRuntimeEnv.get().setShowingSplash(false);
            // onChannelLoadFinishedEvent makes the same call when splashEnded is already set, so
            // whichever of the two events comes last triggers onSplashAndHomeReady.
            if (splashStarted && homeLoadFinished) {
                onSplashAndHomeReady();
            }

            // When an ad is jumped before any channel has loaded, the loading view covers the
            // space left by the removed splash.
            if (TVUtils.isJumpAd() && !homeLoadFinished) {
                showSplashLoading();
            }

            PopupManager.getInstance().recordReadyToPopupTimestamp();
            DialogCentralManager.getInstance().onDialogsDismiss();
            boolean tryPlayChosenAD = false;
            // showChosenAD requests focus for the ad only once isSplashDone is true, so a chosen
            // ad shown during the splash gets focus here. When chosenAdShowing is set but the ad
            // view is gone, the focus-ad flag is left as it is.
            if (chosenAdShowing && adViewModel != null && adViewModel.getRootView() != null) {
                adViewModel.getRootView().requestFocus();
                HomePlayerLoadHelper.setFocusAdFinished(true);
                tryPlayChosenAD = true;
            } else if (!chosenAdShowing) {
                HomePlayerLoadHelper.setFocusAdFinished(true);
            }
            // Removing any queued copy first keeps at most one HOME_HAS_SHOWED pending. An arg1 of
            // Integer.MAX_VALUE is the marker postHomeEvent checks to know a chosen ad will play.
            handler.removeMessages(HOME_HANDLER_WHAT_HOME_HAS_SHOWED);
            Message message = Message.obtain(handler, HOME_HANDLER_WHAT_HOME_HAS_SHOWED);
            message.arg1 = tryPlayChosenAD ? Integer.MAX_VALUE : 0;
            handler.sendMessage(message);
            dismissSplashWindow();
        } else if ("splash_start".equals(action)) {
            splashStarted = true;
            // 300 ms after the splash starts, START_SPLASH_TIMEOUT reaches onSplashStartTimeout,
            // but only while the fragment is visible.
            sendDelayedSplashMessage(true, 300L);
        } else if ("splash_jump".equals(action)) {
            dismissSplashWindow();
            onSplashJumped();
            handler.postDelayed(this::onSplashJumpDelayed, 3000L);
        }
    }

    /**
     * Removes the home content child synchronously, allowing state loss, so the tag lookup no
     * longer finds it once this returns.
     */
    protected void removeHomeModeFragment() {
        Fragment modeFragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_HOME_MODE);
        if (modeFragment != null) {
            FragmentTransaction tx = childFragmentManager.beginTransaction();
            tx.remove(modeFragment);
            tx.commitNowAllowingStateLoss();
        }
    }

    /**
     * Runs on splash_end. The loading view is shown if the splash never started and hidden
     * otherwise; then the container is hidden and subclasses refresh their data.
     */
    public void onSplashFinished() {
        removeSplashFragments();
        if (!splashStarted) {
            showSplashLoading();
        } else {
            hideSplashLoading();
        }
        viewManager.hideView(R.id.splashContainer);
        onDataRefresh();
    }

    protected abstract void onDataRefresh();

    /**
     * Commits each removal and clears the fragment's listener before nulling the field, so
     * isSplashShowing returns false afterwards.
     */
    private void removeSplashFragments() {
        if (splashFragment != null) {
            childFragmentManager.beginTransaction().remove(splashFragment).commitAllowingStateLoss();
            splashFragment.setAdSplashListener(null);
            splashFragment = null;
        }
        if (bootSplashFragment != null) {
            childFragmentManager.beginTransaction().remove(bootSplashFragment).commitAllowingStateLoss();
            bootSplashFragment.setSplashListener(null);
            bootSplashFragment = null;
        }
    }

    // region summary: SystemService: Permission

    public void requestNextPermission(ArrayList<PermissionContent> pending) {
        // Requests the permissions of the first entry and removes it from the list, which is kept
        // as pendingPermissions; onRequestPermissionsResult calls back in until the list is empty.
        // Example: with two entries, two requests run in turn and then onAllPermissionsSelected
        // hides the tip. A null or empty list goes straight to that end step. The caller's own
        // list is consumed.
        if (activity == null) {
            return;
        }
        TVCommonLog.i(TAG, "requestPermissions:" + pending);
        this.pendingPermissions = pending;

        if (pending != null && !pending.isEmpty()) {
            PermissionContent content = pendingPermissions.remove(0);
            if (!TextUtils.isEmpty(content.text)) {
                showPermissionTip(content.text);
            }
            // Each entry must carry at least one permission, because index 0 is read before the
            // request. Request code 0 is what onRequestPermissionsResult checks for.
            PermissionManager.onRequestPermissionBefore(activity, content.permissions[0]);
            ActivityCompat.requestPermissions(activity, content.permissions, 0);
        } else {
            onAllPermissionsSelected();
        }
    }

    private void onAllPermissionsSelected() {
        TVCommonLog.i(TAG, "allPermissionsSelectByUser");
        hidePermissionTip();
        DialogCentralManager.getInstance().onDialogsRefresh();
    }
    // endregion

    @Override
    public void onInitScene() {
        // Creates the voice scene once, and only when voice control is on and setSceneListener has
        // supplied a listener.
        if (VoiceControlUtils.isVoiceControlEnabled() && scene == null && sceneListener2 != null) {
            scene = new Scene(ApplicationConfig.getAppContext());
            scene.init(sceneListener2);
        }
    }

    @Override
    public void onReleaseScene() {
        if (scene != null) {
            // An exception from release is logged and the scene is still dropped, so onInitScene
            // can create a new one.
            try {
                scene.release();
            } catch (Exception e) {
                TVCommonLog.i(TAG, "onReleaseScene Exception = " + e);
            }
            scene = null;
        }
    }

    /**
     * Handles a voice result. A result that maps to a page tab is fed back as that text. Otherwise
     * the 0_exit command presses back and feeds back the exit string, and any other command goes
     * to handleCommandFeedback.
     */
    @Override
    public void onExecute(Intent result) {
        String pageTab = AppConfig.getConfig(1).parseResult(result);
        int needFeedBack = 1;
        if (TextUtils.isEmpty(pageTab)) {
            final String VOICE_EXIT_COMMAND = "0_exit";
            String cmd = result.getStringExtra("_command");
            if (!TextUtils.isEmpty(cmd) && cmd.equals(VOICE_EXIT_COMMAND)) {
                activity.onBackPressed();
                pageTab = StringResources.getStringSafe(ApplicationConfig.getAppContext(), R.string.voiceExitFeedback);
            }

            if (TextUtils.isEmpty(pageTab)) {
                handleCommandFeedback(result, needFeedBack);
                return;
            }
        }

        Feedback feedback = new Feedback(ApplicationConfig.getAppContext());
        feedback.begin(result);
        feedback.feedback(pageTab, 3);
    }

    /**
     * True before any splash starts and after it ends. It is false only between splash_start and
     * splash_end.
     */
    protected boolean isSplashDone() {
        return splashEnded || !splashStarted;
    }

    // region summary: 语音语义框架
    @Override
    public String onQuery() {
        // Builds the voice query for this page from the config commands plus the parsed home
        // query, tagged with this class's runtime name. Returns an empty string when the activity
        // is gone or finishing, or when building the JSON fails.
        if (activity == null || activity.isFinishing()) {
            return "";
        }

        LifecycleManager.getInstance().reset();
        HashMap<String, String[]> cmds = new HashMap<>();
        AppConfig.getConfig(1).onResult(cmds);
        parseQueryParams(cmds);
        try {
            String result = SceneParamsBuilder.buildParams(getClass()
                    .getName(), cmds, null, null).toString();
            TVCommonLog.i(TAG, "queryStr: " + result);
            return result;
        } catch (JSONException e) {
            TVCommonLog.e(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * Hides the activity's half-screen view before the command runs, then feeds back whatever text
     * VoiceControl2 returns for the command.
     */
    private void handleCommandFeedback(Intent result, int needFeedBack) {
        String cmd = result.getStringExtra("_command");
        TVCommonLog.i(TAG, "command: " + cmd);
        if (activity != null) {
            activity.hideHalfScreen(false);
        }

        String feedback = VoiceControl2.handleCommand(cmd);
        Feedback fb = new Feedback(ApplicationConfig.getAppContext());
        fb.begin(result);
        fb.feedback(feedback, 3);
    }
    // endregion

    protected void hideSplashLoading() {
        TVCommonLog.i(TAG, "[splash] hideLoading");
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSwitchPlayerWindow(MediaPlayerConstants.WindowType windowType) {
        TVCommonLog.i("devuser-" + TAG, "onSwitchPlayerWindow: [" + windowType + "]");
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    /**
     * The home page is showing when it is resumed, visible to the user and no splash covers it.
     */
    public boolean isHomeShowing() {
        return resumed && isVisibleToUser && !isSplashShowing();
    }

    /**
     * True only when a controller exists and it reports a dialog showing.
     */
    public boolean isControllerReady() {
        return homeController != null && homeController.isAnyDialogShowing();
    }

    /**
     * Focus is reported blocked while the status bar shows its rich bar.
     */
    @Override
    public boolean isFocusBlocked() {
        return statusBar != null && statusBar.isRichBarShowing();
    }

    public boolean isChosenAdShowing() {
        return chosenAdShowing;
    }

    /**
     * Schedules the pop-up timeout once the first channel load and the splash are both done;
     * delayMessagePending stops a second call from scheduling it again. After
     * DELAY_TIME_FOR_MARQUEE_BANNER the handler runs onPopTimeout.
     */
    protected void scheduleDelayedPop() {
        if (!homeLoadFinished || !isSplashDone() || delayMessagePending) {
            return;
        }

        delayMessagePending = true;
        handler.removeMessages(HOME_HANDLER_WHAT_POPUP_TIMEOUT);

        handler.sendMessageDelayed(handler.obtainMessage(HOME_HANDLER_WHAT_POPUP_TIMEOUT),
                DELAY_TIME_FOR_MARQUEE_BANNER);
    }

    protected abstract void onChannelReady();

    /** Called once both splash_end and the first channel load have happened, whichever is later. */
    protected abstract void onSplashAndHomeReady();

    /** Tells the home content that the chosen (focus) ad is about to be shown. */
    protected abstract void notifyChosenAdShow(boolean show);

    protected abstract void onPopTimeout();

    abstract boolean isHomeFragmentValid(Fragment homeFragment);

    protected abstract void onSplashEndTimeout();

    protected abstract void handleWindowMessage(Message msg);

    /**
     * Adds the splash container last on the decor, then creates a splash child fragment only if
     * the container holds none. Creating one also marks the splash as showing in AppRuntimeEnv.
     */
    protected void showSplash(boolean showAd) {
        TVCommonLog.isDebug();
        viewManager.addLastToDecor(ResourceIds2.splashLayout, R.id.splashContainer);
        Fragment fragment = childFragmentManager.findFragmentById(R.id.splashContainer);

        if (usingMultiBusinessSplash) {
            if (fragment == null) {
                bootSplashFragment = new MultiBusinessSplashFragment();
                Bundle bundle = new Bundle();
                // The multi-business splash runs as a boot splash only when ads are not disabled.
                // is_show_ad carries the caller's choice, and is_back_to_front is false here,
                // unlike the AdSplashActivity launch in onStart, which sets it true.
                bundle.putBoolean("is_boot_splash", !AppAdManager.getInstance().isDisabled());
                bundle.putBoolean("is_show_ad", showAd);
                bundle.putBoolean("is_back_to_front", false);
                bootSplashFragment.setArguments(bundle);
                bootSplashFragment.setSplashListener(this);
                childFragmentManager.beginTransaction().add(R.id.splashContainer, bootSplashFragment).commitAllowingStateLoss();
                AppRuntimeEnv.get().setShowingSplash(true);
            }
        } else {
            if (fragment == null) {
                TVCommonLog.isDebug();
                splashFragment = SplashAdFragment.newInstance(false);
                splashFragment.setAdSplashListener(this);
                splashFragment.setCanShowAd(showAd);
                childFragmentManager.beginTransaction().add(R.id.splashContainer, splashFragment).commitAllowingStateLoss();
                AppRuntimeEnv.get().setShowingSplash(true);
            }
        }

        // Reattaches this fragment as the listener of a splash fragment that was already in the
        // container.
        if (fragment instanceof MultiBusinessSplashFragment) {
            ((MultiBusinessSplashFragment) fragment).setSplashListener(AbsHomeUIFragment.this);
        } else if (fragment instanceof SplashAdFragment) {
            ((SplashAdFragment) fragment).setAdSplashListener(AbsHomeUIFragment.this);
        }
    }

    /**
     * Needs accurate to be true and the fragment to be visible. A pending start-splash timeout is
     * then replaced by one after delay ms, so only the latest call counts.
     */
    protected void sendDelayedSplashMessage(boolean accurate, long delay) {
        if (accurate && isVisibleToUser) {
            handler.removeMessages(HOME_HANDLER_WHAT_START_SPLASH_TIMEOUT);
            handler.sendEmptyMessageDelayed(HOME_HANDLER_WHAT_START_SPLASH_TIMEOUT, delay);
        }
    }

    /**
     * Shows the pop-up only if the sub-scene id carried in msg.obj is still the one PopupManager
     * wants; a message whose id no longer matches is dropped.
     */
    protected void handlePopupMessage(Message msg) {
        String subSceneId = (String) msg.obj;
        //判断此时此刻是否要弹出
        if (TextUtils.equals(PopupManager.getInstance().getPopupSubSceneId(), subSceneId)) {
            PopupManager.getInstance().recordReadyToPopupTimestamp();
            PopupManager.getInstance().showPopUp();
        }
    }

    @Override
    public void onWindowPlayerEnter(final AbstractPlayerFragment fragment) {

    }

    @Override
    public void onWindowPlayerExit(final AbstractPlayerFragment fragment) {

    }

    @Override
    public boolean isReportEnabled() {
        return CommonCfgUtils.isPageRenderAutoReport();
    }

    @Override
    public long getStartDelay() {
        return 18000L;
    }

    /**
     * Shows the loading view unless the first channel load has finished or the app started in the
     * QUICK_HOME model. The view is found lazily from rootLayout, so nothing shows before the root
     * layout exists.
     */
    protected void showSplashLoading() {
        TVCommonLog.i(TAG, "[splash] startLoading isChosenDefaultData:" + AppRuntimeEnv.get().isChosenDefaultData() + ",isHomeLoadFinished:" + homeLoadFinished);
        if (homeLoadFinished) {
            TVCommonLog.i(TAG, "[splash] homeLoadFinished, not show loading");
            return;
        }

        if (AppStartModel.isCurrentModel(AppStartModel.Model.QUICK_HOME)) {
            TVCommonLog.i(TAG, "[splash] not from privacy, not show loading");
            return;
        }

        if (loadingView == null && rootLayout != null) {
            loadingView = rootLayout.findViewById(R.id.loadingView);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a UI type string to UiType: nba, pay and doki each pick their own type, and null, empty
     * or any other string gives UI_NORMAL. Example: pay gives UI_VIP.
     */
    public static UiType toUiType(String uiType) {
        if (TextUtils.isEmpty(uiType)) {
            return UiType.UI_NORMAL;
        }

        switch (uiType) {
            case "nba":
                return UiType.UI_NBA;
            case "pay":
                return UiType.UI_VIP;
            case "doki":
                return UiType.UI_DOKI;
            default:
                return UiType.UI_NORMAL;
        }
    }

    /**
     * Starts the app-init FPS report for the activity. Nothing happens once activity is null.
     */
    protected void dismissSplashWindow() {
        if (activity == null) {
            return;
        }

        RunningReportManager.getInstance().startAppInitFps(this.activity);
    }

    /**
     * Returns null while a splash shows. Otherwise a home-mode child that offers an available
     * action wins, even when the status bar has focus. Failing that, focus on the rich status bar
     * gives null, and anything else gives the default focus action.
     */
    @Override
    public Action getChildAction() {
        if (isSplashShowing()) {
            return null;
        }

        Fragment homeFragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_HOME_MODE);
        if (homeFragment instanceof ActionProvider) {
            ActionProvider provider = (ActionProvider) homeFragment;
            if (provider.isActionAvailable()) {
                return provider.getAction();
            }
        }

        if (richStatusBarLayout != null && richStatusBarLayout.hasFocus()) {
            return null;
        }

        return FocusActionHelper.createDefaultAction();
    }

    protected abstract MultiPager getMultiPager();

    protected abstract BaseGridView getContentGrid();

    /**
     * A null content grid leaves focus where it is.
     */
    protected void requestContentFocus() {
        View grid = getContentGrid();
        if (grid != null) {
            grid.requestFocus();
        }
    }

    /**
     * Looks the player layer up from rootLayout once and caches it. rootLayout must exist at the
     * first call made while the field is null.
     */
    @Override
    public PlayerLayer getPlayerLayer() {
        if (playerLayer == null) {
            playerLayer = rootLayout.findViewById(R.id.playerLayer);
        }

        return playerLayer;
    }

    /**
     * Report params are set only when both a player layer and an activity exist.
     */
    public void updatePlayerReportParams(Map<String, String> initKeys) {
        if (getPlayerLayer() != null && activity != null) {
            DatongReportHelper.setElementParams(getPlayerLayer(), initKeys);
        }
    }

    public String getPlayerPageId() {
        return "page_home_channel_player";
    }

    @Override
    public String getPageId() {
        return "page_home_channel";
    }

    public void updatePlayerReportValue(String value) {
        if (activity == null || getPlayerLayer() == null) {
            return;
        }

        DatongReportHelper.setElementValue(getPlayerLayer(), value);
    }

    protected void onPrivacyChecked(boolean shown) {

    }

    /**
     * Shows the filing number when FilingNumberUtils returns one and hides the tip otherwise; it
     * also runs on each FilingNumberUpdateEvent. Nothing happens before tipText is set.
     */
    protected void updateFilingNumber() {
        if (tipText == null) {
            return;
        }

        String filingNumber = FilingNumberUtils.getFilingName();
        if (!TextUtils.isEmpty(filingNumber)) {
            tipText.setText(filingNumber);
            tipText.setVisibility(View.VISIBLE);
        } else {
            tipText.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the previous backStrategy when value is empty or not an integer. Example: 2 sets 2,
     * while abc only logs.
     */
    protected void parseBackStrategy(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                int strategy = Integer.parseInt(value);
                backStrategy = strategy;
            } catch (NumberFormatException e) {
                TVCommonLog.i(TAG, "goHomeActivity format strategy fail");
            }
        }
    }

    /**
     * Undoes applyAdPagerOffset once the focus ad stops. A missing pager is skipped.
     */
    protected void resetPagerOffset() {
        MultiPager pager = getMultiPager();
        if (pager != null) {
            pager.getOffsetHelper().resetOffset(800);
        }
    }

    /**
     * Pushes the pager down by pagerOffset while the focus ad sits above it.
     */
    protected void applyAdPagerOffset() {
        MultiPager pager = getMultiPager();
        if (pager != null) {
            pager.getOffsetHelper().setOffset(pagerOffset);
        }
    }

    /**
     * Handles HOME_HAS_SHOWED from onAdSplash. It posts a BundleState marked loaded only when arg1
     * carries the Integer.MAX_VALUE marker for a chosen ad about to play, then loads the home
     * content.
     */
    protected void postHomeEvent(Message msg) {
        BundleState event = new BundleState(null);
        if (msg.arg1 == Integer.MAX_VALUE) {
            event.setLoaded(true);
        }

        InterfaceTools.getEventBus().post(event);
        loadHomeContent();
    }

    protected abstract void loadHomeContent();

    protected void preloadEvvivo() {
        EvvivoPreloadManager.getInstance().preloadEvvivoBundles();

        // 预加载Hippy Engine
        EvvivoPreloadManager.getInstance().preloadEvvivoEngine(CoreBundleType.REACT);
    }

    /**
     * Found lazily and cached. Returns null while rootLayout is null.
     */
    public TvFocusLayout getFocusLayout() {
        if (focusLayout2 == null && rootLayout != null) {
            focusLayout2 = rootLayout.findViewById(R.id.focusLayout);
        }
        return focusLayout2;
    }

    public View getContainer() {
        return rootLayout;
    }

    public HomeLayoutManager getViewManager() {
        return viewManager;
    }

    /**
     * isVisibleToUser is set before the check because sendDelayedSplashMessage reads it. When the
     * first load becomes visible, this arms the start-splash timeout for 3500 ms.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        isVisibleToUser = visible;

        if (isFirstLoad && visible) {
            sendDelayedSplashMessage(true, 3500L);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }

        return false;
    }

    /**
     * Passes a key the view did not handle to the pager as an unhandled focus move. Returns false
     * when there is no pager.
     */
    @Override
    public boolean onKey(View v, int kcode) {
        MultiPager multiPager = getMultiPager();
        if (multiPager != null) {
            return multiPager.dispatchUnhandledMove(v, kcode);
        }

        return false;
    }

    /**
     * Sizes the focus ad to 1790 by 706 design pixels, centred horizontally with no left margin,
     * and sets its top to one pixel above the pager's top margin. Example: a pager topMargin of
     * 200 puts the ad's top margin at 199.
     */
    protected void layoutAdView(final FocusAdViewModel adViewModel) {
        if (adViewModel == null) {
            return;
        }

        final View root = adViewModel.getRootView();
        if (root == null) {
            return;
        }
        int adWidth = AutoDesignUtils.designpx2px(1790f);
        int adHeight = AutoDesignUtils.designpx2px(706f);
        ViewUtils.setLayoutWidth(root, adWidth);
        ViewUtils.setLayoutHeight(root, adHeight);
        ViewUtils.setLayoutGravity(root, Gravity.CENTER_HORIZONTAL);
        ViewUtils.setLayoutMarginLeft(root, 0);
        ViewGroup pager = getMultiPager();
        if (pager != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pager.getLayoutParams();
            if (lp != null) {
                ViewUtils.setLayoutMarginTop(root, lp.topMargin - 1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // SplashManager is told about pause only while a splash shows and the config asks for it.
        // The lifecycle is disabled after super.onPause, and both pop-up timestamps are cleared.
        if (CommonCfgUtils.isSupportNotifyLifecycleToAd() && activity != null && isSplashShowing()) {
            SplashManager.onPause(activity);
        }

        setLifecycleActive(false);
        PopupManager.getInstance().clearHomeFirstFocusTimestamp();
        PopupManager.getInstance().clearReadyToPopupTimestamp();

        resumed = false;
    }

    /**
     * The controllable lifecycle is enabled before super.onResume runs, the reverse of onPause,
     * which disables it after super.onPause.
     */
    @Override
    public void onResume() {
        setLifecycleActive(true);
        super.onResume();
        TVActivity currentActivity = activity;
        if (currentActivity == null) {
            TVCommonLog.i(TAG, "[appstart] not top, ignore!  activity: " + activity);
            return;
        }
        FrameManager.getInstance().checkOnActivityResumed(currentActivity);
        TVCommonLog.i(TAG, "[appstart] onResume");
        UiThreadPriorityHelper.applyMainPriority(-2);
        // The privacy agreement opens with request code 3000, which dispatchActivityResult handles
        // when it is cancelled.
        if (CommonCfgUtils.isNeedShowPrivacy(activity)) {
            TVCommonLog.i(TAG, "onCreate ShowPrivacyAgreement");
            Intent intent = new Intent(activity, PrivacyAgreementActivity.class);
            FrameManager.getInstance().startTvActivityForResult(activity, intent, 3000);
            onPrivacyChecked(true);
        } else {
            onPrivacyChecked(false);
        }
        String[] lackPermissions = com.tencent.qqlivetv.model.permission.PermissionManager.checkPermissions(activity);
        // The permission tip is hidden only when no permission is missing; a missing one only logs
        // here.
        if (lackPermissions != null && lackPermissions.length > 0) {
            TVCommonLog.i(TAG, "checkPermissions lackPermissions");
        } else {
            hidePermissionTip();
            TVCommonLog.i(TAG, "checkPermissions all permission is OK");
        }
        HomeResumeNotifier.getInstance().notifyResume();
        // resumed is set only after the checks above, so isHomeShowing stays false while onResume
        // is still running.
        resumed = true;
        pendingRestart = false;
        AppInitHelper.getInstance().postOnSplashCreate(popRunnable);
        if (CommonCfgUtils.isSupportNotifyLifecycleToAd() && isSplashShowing()) {
            SplashManager.onResume(activity);
        }
    }

    /**
     * Only a ControllableLifecycle can be toggled; any other lifecycle type is left alone.
     */
    private void setLifecycleActive(boolean enabled) {
        if (activity != null && activity.getTVLifecycle() instanceof ControllableLifecycle) {
            ((ControllableLifecycle) activity.getTVLifecycle()).setEnabled(enabled);
        }
    }

    /**
     * Marks home as ready. It schedules the OpenGL probe in five seconds, replacing any pending
     * one, finishes controller init, shows the status bar, and notifies the dialogs and the event
     * bus. Five seconds later it tells HomePlayerLoadHelper that the home load has finished.
     */
    protected void dispatchHomeReady() {
        TVCommonLog.i(TAG, "dispatchHomeReady");

        handler.removeMessages(HOME_HANDLER_WHAT_PROBE_OPENGL);
        handler.sendEmptyMessageDelayed(HOME_HANDLER_WHAT_PROBE_OPENGL, 5000L);

        if (homeController != null) {
            homeController.onHomeActivityInitFinished();
        }

        if (statusBar != null) {
            statusBar.setUserVisible(true);
            statusBar.onVisibilityChange(true);
        }

        DialogCentralManager.getInstance().onHomeReady();
        InterfaceTools.getEventBus().post(new HomeReadyEvent());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomePlayerLoadHelper.setHomeLoadFinished(true);
            }
        }, 5000L);
    }

    @Override
    public void onRestart() {
        AppBootstrap.getPlayerConfig().onRestart();
    }

    /**
     * The splash counts as showing when either splash field is set; removeSplashFragments clears
     * both.
     */
    public boolean isSplashShowing() {
        return splashFragment != null || bootSplashFragment != null;
    }

    @Override
    public void setSceneListener(ISceneListener listener) {
        super.setSceneListener(listener);
        this.sceneListener2 = listener;
    }

    /**
     * Starts a wake-up splash when the app comes back after a long enough stop. That needs a
     * recorded stop, isLauncher false, the app not in the foreground, the wake-up flag 1, and a
     * splash config type other than 4. Example: stopped at 100000 and started at 460000 gives a
     * distance of 360000, which starts the splash when the interval is 300000.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Zero means no onStop has happened yet, so the first start never shows a wake-up splash.
        if (stopTimestamp != 0) {
            String showWakeUpSplash = TvBaseHelper.getShowWakeUpSplash();    // 是否显示锁屏唤醒广告的标识
            TVCommonLog.i(TAG, "TvBaseHelper.getShowWakeUpSplash() = " + showWakeUpSplash);
            if (!TvBaseHelper.isLauncher() && !AppLifecycleObserver.isForeground() && TextUtils.equals(showWakeUpSplash, "1")) {
                long onStartTimestamp = SystemClock.elapsedRealtime();    // 获取当前的时间戳
                long distance = onStartTimestamp - stopTimestamp;
                long value = TvBaseHelper.getSplashAdInterval();
                TVCommonLog.i(TAG, "mOnStartTimestamp=" + onStartTimestamp + ", mOnStopTimestamp=" + stopTimestamp + ", distance=" + value);
                // Both times come from elapsedRealtime, so time spent asleep counts toward the
                // distance.
                if (distance > value && TvBaseHelper.getSplashConfigType() != 4 && activity != null) {
                    TVCommonLog.i(TAG, "TvBaseHelper.getShowWakeUpSplash start AdSplashActivity");
                    Intent intent = new Intent(activity, AdSplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("is_back_to_front", true);
                    activity.startActivity(intent);
                    // Moving stopTimestamp to the start time measures the next check from this
                    // launch.
                    stopTimestamp = onStartTimestamp;
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTimestamp = SystemClock.elapsedRealtime();
        TVCommonLog.i(TAG, "mOnStopTimestamp=" + stopTimestamp);
    }

    /**
     * Drops the scene listener, the queued pop-up runnable and all handler messages, so no delayed
     * splash or pop-up work runs after destroy. It then leaves the event bus, detaches the ad
     * component's listener, and resets grey mode before clearing activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        sceneListener2 = null;

        AppInitHelper.getInstance().removeRunnable(popRunnable);
        // Passing null removes every callback and message on this handler, including the delayed
        // lambdas posted by dispatchHomeReady and onAdSplash.
        handler.removeCallbacksAndMessages(null);

        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }

        if (adViewModel != null) {
            FocusAdPlayerComponent component = adViewModel.getComponent2();
            if (component != null) {
                component.setListener(null);
            }
        }

        GreyManager.reset();
        activity = null;
    }

    /**
     * For request code 0, passes the first permission back to PermissionManager. Then it either
     * requests the next entry or, when none are left, finishes the sequence.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TVCommonLog.i(TAG, "onRequestPermissionsResult：" + requestCode);
        if (requestCode == 0 && permissions != null && permissions.length > 0) {
            PermissionManager.onRequestPermissionsResult(activity, permissions[0]);
        }
        // 如果还有剩余，则继续申请
        if (pendingPermissions != null && !pendingPermissions.isEmpty()) {
            requestNextPermission(pendingPermissions);
        } else {
            onAllPermissionsSelected();
        }
    }

    // region summary: ChosenAD
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showChosenAD(ChosenAdEvent event) {
        // Shows the chosen ad only when the home-mode child is valid and, for a left-nav layout,
        // its menu channel is ready. The ad view gets focus now only if the splash is done;
        // otherwise splash_end in onAdSplash gives it focus, because chosenAdShowing is set.
        Fragment fragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_HOME_MODE);
        if (!isHomeFragmentValid(fragment)) {
            TVCommonLog.e(TAG, "checkChosenADStatus fragment wrong" + fragment);
            return;
        }

        if (fragment instanceof LeftNavNormalFragment && !((LeftNavNormalFragment) fragment).isMenuChannelReady()) {
            return;
        }

        // The focus-ad phase stays marked unfinished until splash_end or the ad's stop listener
        // sets it back.
        HomePlayerLoadHelper.setFocusAdFinished(false);
        initADViewModel();
        notifyChosenAdShow(true);
        applyAdPagerOffset();

        if (isSplashDone()) {
            adViewModel.getRootView().requestFocus();
        }
        chosenAdShowing = true;
    }

    /**
     * Every channel load hides the loading view. Only the first, while isFirstLoad is true, marks
     * home as loaded, runs onChannelReady, joins with splash_end for onSplashAndHomeReady, and
     * schedules the delayed pop-up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelLoadFinishedEvent(EnabledHolder event) {
        TVCommonLog.i(TAG, "onChannelLoadFinishedEvent isFirstLoad = " + isFirstLoad);
        hideSplashLoading();
        if (!isFirstLoad) {
            return;
        }
        isFirstLoad = false;
        homeLoadFinished = true;

        // When boost scheduling is on and the app is still waiting for an ad, the UI_READY and
        // APP_INIT_FINISHED init steps are reported at this point.
        if (ScheduleConfig.isBoostEnabled() &&
                ScheduleConfig.isUnderAdExe() && AdLoadManager.isWaitingForAd()) {
            AppInitHelper.getInstance().update(InitStep.UI_READY);
            AppInitHelper.getInstance().update(InitStep.APP_INIT_FINISHED);
        }
        onChannelReady();

        if (splashEnded) {
            onSplashAndHomeReady();
        }

        scheduleDelayedPop();
        TVCommonLog.i(TAG, "first HomeFragment LoadFinished");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeLoadFinishedEvent(BoolPair event) {
        TVCommonLog.i(TAG, "onHomeLoadFinishedEvent isLoadFinished = " + homeLoadFinished);
        // Only hides the loading view; homeLoadFinished is logged but not changed.
        hideSplashLoading();
    }
    // endregion

    public String getCurrentTabId() {
        return currentTabId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment registers itself on the event bus before super.onCreate; onDestroy
        // unregisters it.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        super.onCreate(savedInstanceState);
        // 移除保存的子Fragment状态
        Bundle extras = savedInstanceState;
        if (extras != null) {
            extras.remove("android:support:fragments");
        }

        DialogFragmentManager.injectIntoChildFragmentWithAutoHide(this, true);
    }

    // region summary: eventbus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilingNumberUpdateEvent(FilingNumberUpdateEvent event) {
        updateFilingNumber();
    }

    /**
     * Both splash window events act only while the activity lifecycle is at least RESUMED; this
     * one hides the loading view, and the next one shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDestroySplashWindownEvent(DestroySplashWindowEvent event) {
        if (activity != null && activity.getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.RESUMED)) {
            TVCommonLog.isDebug();
            hideSplashLoading();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowWindownEvent(ShowWindowEvent event) {
        if (activity != null && activity.getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.RESUMED)) {
            TVCommonLog.isDebug();
            showSplashLoading();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeDataError(HomeDataErrorEvent event) {
        boolean isRichStatusBarShowing = statusBar != null && statusBar.isRichBarShowing();
        TVCommonLog.i(TAG, "onHomeDataError: isRichStatusBarShowing= " + isRichStatusBarShowing);
        // Content is realigned on a data error unless the rich status bar is up, in which case the
        // layout is left as it is.
        if (!isRichStatusBarShowing && homeNavigator != null) {
            homeNavigator.alignContent(false);
        }
    }
    // endregion
}
