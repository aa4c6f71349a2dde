/*
 * Base screen for the TV app's activities: it routes key, touch and motion input through tracking,
 * reporting, shortcut and easter-egg hooks before default dispatch, and drives a page-render
 * report strategy through the lifecycle. onCreate must run first, because it sets up the report
 * strategy, the frame key and the receiver that later callbacks and onDestroy use. When
 * configured, it swaps the activity's window manager, through reflection, for a dynamic proxy that
 * forwards to the real one and restores it after the first successful addView. It also sets up a
 * voice scene on resume and releases it on pause, and manages the half-screen dialog container, a
 * full-window overlay, loading views and network-error views.
 */
package com.lanvenex.video.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.activity.onepage.base.OnePageActivity;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.helper.CursorWindowSizeChangeHelper;
import com.lanvenex.video.helper.LayoutInflaterDebugHelper;
import com.lanvenex.video.helper.autosize.AutoSizeCompat;
import com.lanvenex.video.evvivo.EvvivoUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.animation.DrawAnimationHandler;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.widget.FrameLayoutInflaterFactory;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.util.FirstJumpUtil;
import com.tencent.qqlivetv.arch.util.batchasync.AsyncUiScheduler;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import com.tencent.qqlivetv.detail.solrania.DialogFragmentManager;
import com.tencent.qqlivetv.externalapk.DownloadApkService;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.path.PathType;
import com.tencent.qqlivetv.model.popup.PopupDialogManager;
import com.tencent.qqlivetv.model.popup.PopupManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.monitor.MonitorConst;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.utils.MemoryUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.WindowPlayerListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.bootstrap.AppLifecycleObserver;

import app.config2.AutoPlayWatcher;

import app.bootstrap2.AppBootstrap;

import app.perf2.ChoreographerInjectorHelper;

import app.config5.CommonCfgUtils;

import app.detail2.DetailPageUtils;

import app.easteregg.EasterEggDetector;

import hook.ViewRootHooker;

import androidx.core.view.LayoutInflaterCompat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.keys.KeyEventUtils2;

import app.lifecycle3.LifecycleManager;

import app.perf.RunningReportManager;

import app.player2.DetailPageEvents;

import app.obrolio.PushBroadcastTipsManager;

import app.report4.EmptyPageReportStrategy;
import app.report4.NormalPageReportStrategy;
import app.report4.PageReportStrategy;

import app.resources.StringResources;

import app.scene3.SceneParamsBuilder;

import app.frequency.FrequencySessionHelper;

import app.midelia.ShortcutControllerHolder;

import app.thirdpay2.ThirdPayProxy;

import evmedor.EvmeDor;

import jq.ColorParser;

import app.voice.VoiceScene;
import app.voice.VoiceSceneStack;

import config2.AppConfig;

import app.voicecontrol.VoiceControlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply getPathName and getExtras, which are recorded with PathRecorder on create
 * and stop; the many boolean hooks below return defaults that subclasses override to change
 * behaviour.
 */
public abstract class BaseActivity extends TvBaseBackActivity implements ISceneListener, VoiceScene, WindowPlayerListener {

    /**
     * Empty by default; subclasses override it when they have a player layer to turn on.
     */
    public void enablePlayerLayer() {
    }

    private static final String TAG = "BaseActivity";
    /**
     * Key code whose events dispatchKeyEvent also hands to the player config's handleKeyEvent, on
     * both down and up.
     */
    private static final int VK_SPEED_UP = 170;
    /**
     * Event names passed to EvmeDor.trackEvent at the very start of onCreate, onResume and
     * onPause, before the superclass runs.
     */
    private static final String EVENT_ACTIVITY_ON_CREATE = "event_activity_on_create";
    private static final String EVENT_ACTIVITY_ON_RESUME = "event_activity_on_resume";
    private static final String EVENT_ACTIVITY_ON_PAUSE = "event_activity_on_pause";

    /**
     * Callback run by onUserInteraction on every listener, in the order they were added.
     */
    public interface OnUserInteractionListener {
        void onInteraction();
    }

    /**
     * this value can be reset by sub activity
     */
    public static boolean isFirstCreate = true;
    /**
     * whether the app is in foreground, kept by the main activity
     */
    public static boolean isActive = false;
    public boolean isLaunchOnSelf = false;
    /**
     * View id that the loading-visibility receiver latches onto; 0 means none yet, so the first
     * broadcast fixes it and later broadcasts for other ids are ignored.
     */
    public int mLastViewId;
    /**
     * Created on the first addOnUserInteractionListener call; stays null until then, which
     * onUserInteraction and removal both allow for.
     */
    private ArrayList<OnUserInteractionListener> mOnUserInteractionListeners;
    /**
     * While true, onSaveInstanceState stores mControlDefSwitch under "controlDef";
     * setControlDefSwitchInfo and clearControlDefSwitchInfo set and reset all three fields
     * together.
     */
    protected boolean mIsControlDefSwitchH5 = false;
    protected String mControlDefSwitch = "";
    protected String mDefBeforeSwitchControlDef = "";

    /**
     * 网络错误提示
     */
    protected View mNetWorkErrorTips;
    /**
     * Network-error views are looked up by subclasses and may stay null; the show and hide methods
     * null-check each one.
     */
    protected Button mSettingButton;
    protected Button mRefreshButton;
    protected TextView mTextView;
    protected TextView mExtraTextView;

    /**
     * Loading bar and background are always shown or hidden together by showLoadingProgress and
     * hideLoadingProgress.
     */
    protected View mLoadingProgressBar;
    protected View mBackgroudView;
    /**
     * Sent to PathRecorder with the frame key in onStop; subclasses set it before the page is
     * left.
     */
    protected String mJumpOutInfo;

    /**
     * 页面顶部的状态栏，由有状态栏的页面创建
     */
    protected com.tencent.qqlivetv.statusbar.base.StatusBar mTvStatusBar;

    /**
     * Player fragment that onActivityResult forwards every result to before any other handling.
     */
    protected com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment mBasePlayerFragment = null;

    /**
     * Created once by onInitScene and cleared by onReleaseScene, so a non-null value means a scene
     * is live.
     */
    private Scene mScene;
    private String mSimpleClassName;
    private int delayTime = 0;
    /**
     * Set in onCreate when the bad-token config is enabled; it makes getSystemService("window")
     * return mTokenWindowManager.
     */
    private boolean mIsNeedFixBadToken = false;
    // 为true表示当前没有进行中的View插入
    public boolean mAddViewFinish = true;
    private String mABTestAid = "";

    /**
     * 首焦延迟上报
     */
    private boolean isDelayLanding = false;

    /**
     * The activity's own window manager, captured in onCreate; the proxy forwards every call to it
     * and setWindowManagerObject(null) puts it back into the field. Nulled in onDestroy.
     */
    public WindowManager mTokenWindowManager;
    /**
     * Parent that half-screen containers are added to; defaults to the decor view in
     * initHalfContainer unless setHalfParentView set it first.
     */
    private ViewGroup mHalfParentView;
    private String mExactTag;
    /**
     * Random UUID made per creation when an intent exists; it keys this page in PathRecorder and
     * in every page-report callback.
     */
    private String framekey;
    /**
     * Chosen in onCreate; dispatchKeyEvent, onResume, onWindowFocusChanged, the loading receiver
     * and onDestroy call it without a null check, so none of them may run before onCreate.
     */
    public PageReportStrategy mPageRenderReportCallback;
    /**
     * Runs on every onResume; disabled unless the config flag is on, and the default size is 50 *
     * 1024 * 1024 = 52,428,800 bytes when no size is configured.
     */
    protected void maybeModifyCursorWindowSize() {
        if (!ConfigManager.getInstance().getConfigWithFlag("cursor_window_size", "enable", false)) {
            return;
        }

        CursorWindowSizeChangeHelper.setCursorWindowSize(ConfigManager.getInstance().getConfigWithFlag("cursor_window_size", "size", 50 * 1024 * 1024));
    }

    /**
     * With a null intent no key is made, so framekey keeps its previous value (null on a first
     * create) and is still used by onStop and the report calls.
     */
    private void addActivityPath(Intent intent) {
        if (intent == null) {
            return;
        }
        framekey = UUID.randomUUID().toString();
        PathRecorder.getInstance().addPath(framekey, getPathName(), PathType.ACTIVITY, getExtras());
    }

    /**
     * When true, onCreate advances FirstJumpUtil's state before super.onCreate runs.
     */
    protected boolean canConsumeFirstJump() {
        return false;
    }

    protected boolean isSupportZDialog() {
        return TvBaseHelper.isLauncher();
    }


    /**
     * Builds a proxy that implements every interface found up the window manager's class chain, so
     * it can be stored in Activity's WindowManager-typed field. The passed object only supplies
     * that list; calls always go to mTokenWindowManager.
     */
    private Object generatorProxyObject(Object windowManager) {
        HashSet<Class<?>> concrete_interfaces = new HashSet();
        Class target_class = windowManager.getClass();
        getAllInterfaces(target_class, concrete_interfaces);
        Class[] interfaces = new Class[concrete_interfaces.size()];
        concrete_interfaces.toArray(interfaces);
        // For addView, removeViewImmediate and updateViewLayout, an exception is logged and the
        // call returns null instead of throwing; a failed addView also finishes the activity.
        // Other methods pass exceptions through.
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String method_name = method.getName();
                Object method_invoke = null;
                boolean add_view_exception = false;
                if (TextUtils.equals(method_name, "addView")
                        || TextUtils.equals(method_name, "removeViewImmediate")
                        || TextUtils.equals(method_name, "updateViewLayout")) {
                    try {
                        method_invoke = ReflectMonitor.invoke(method, mTokenWindowManager, args);
                    } catch (Exception e) {
                        TVCommonLog.e(TAG, "method: [" + method_name + "] exception: " + e.getMessage());
                        if (TextUtils.equals(method_name, "addView")) {
                            finish();
                        }
                        add_view_exception = true;
                    }
                } else {
                    method_invoke = ReflectMonitor.invoke(method, mTokenWindowManager, args);
                }
                // After the first successful addView the real manager is put back into the field,
                // so the proxy only covers calls up to and including that addView.
                if (TextUtils.equals(method_name, "addView") && !add_view_exception) {
                    setWindowManagerObject(null);
                    mAddViewFinish = true;
                }
                return method_invoke;
            }
        };
        // Without a context class loader no proxy is built; setWindowManagerObject then leaves the
        // field as it was, and mAddViewFinish is not cleared.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            return null;
        }
        mAddViewFinish = false;
        return Proxy.newProxyInstance(loader, interfaces, handler);
    }

    /**
     * Walks the superclass chain and collects the interfaces each class declares directly,
     * stopping once the superclass is Object; a HashSet drops interfaces declared at more than one
     * level.
     */
    private void getAllInterfaces(Class<?> concrete, HashSet<Class<?>> set) {
        Class<?>[] arrays = concrete.getInterfaces();
        if (arrays.length != 0) {
            set.addAll(Arrays.asList(arrays));
        }
        if (concrete.getSuperclass() != Object.class) {
            getAllInterfaces(concrete.getSuperclass(), set);
            return;
        }
    }

    /**
     * Any generic motion event counts as activity for LifecycleManager; a hover-move is consumed
     * here and never reaches the superclass.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        LifecycleManager.getInstance().reset();

        // handle scroll event
        return handleHoverEvent(ev) ||
                handleScrollEvent(ev) ||
                super.dispatchGenericMotionEvent(ev);
    }

    private boolean handleHoverEvent(MotionEvent ev) {
        return ev.getAction() == MotionEvent.ACTION_HOVER_MOVE;
    }

    /**
     * Always returns false, so scroll events go on to super.dispatchGenericMotionEvent.
     */
    private boolean handleScrollEvent(MotionEvent ev) {
        ev.getAction();
        return false;
    }

    /**
     * Order matters: tracking and the FPS report run for every key, then the subclass intercept,
     * then the long-press filter, push tips, menu check, speed key, easter eggs, and finally
     * default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        EvmeDor.trackKeyEvent(event);
        AsyncUiScheduler.onKeyEvent(event);

        // Browse FPS is reported at most once per second of key-down activity, and never while a
        // Evvivo page is on top. mLastKeyDownTime starts at 0, so the first key-down after
        // boot-relative time passes one second always reports.
        if (!EvvivoUtils.isEvvivoActivityOnTop() && event.getAction() == KeyEvent.ACTION_DOWN
                && (SystemClock.elapsedRealtime() - mLastKeyDownTime) > TimeUnit.SECONDS.toMillis(1)) {
            mLastKeyDownTime = SystemClock.elapsedRealtime();
            RunningReportManager.getInstance().reportBrowseFps(getCurrentPageName(), getFpsModuleName());
        }
        // A back-key down signals onAppStart to the report strategy before any subclass or default
        // handling sees the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mPageRenderReportCallback.onAppStart();
        }

        // A subclass that returns true swallows the key, but only after tracking, FPS reporting
        // and the back-key report above have run.
        if (onInterceptKeyEvent(event)) {
            return true;
        }
        // Drops the up event that follows a long press on a confirm key, so it does not also act
        // as a click.
        if (event.isLongPress() && KeyEventUtils2.isConfirmKey(event.getKeyCode()) && event.getAction() == KeyEvent.ACTION_UP) {
            // 长按后的抬起事件直接忽略
            TVCommonLog.i(TAG, "onLongClick, ignore keyUp!");
            return true;
        } else if (PushBroadcastTipsManager.getInstance().handleKeyEvent(event)) {
            return true;
        } else {
            // Reached only when nothing above consumed the key; the menu panel and idle reset run
            // before the superclass gets the event.
            menuCheck(event);
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                LifecycleManager.getInstance().reset();
            }
            if (event.getKeyCode() == VK_SPEED_UP) {
                AppBootstrap.getPlayerConfig().handleKeyEvent(event.getKeyCode(), event);
            }

            // Easter-egg detection is skipped in full-screen playback and when a subclass turns it
            // off.
            if (isSupportEasterEggs() && mEasterEggsHelper != null && !BaseLifecycleManager.isFullScreen()) {
                mEasterEggsHelper.onKeyEvent(event);

                mEasterEggsHelper.tryLaunchEasterEgg(this, event);
            }
            return super.dispatchKeyEvent(event);
        }
    }

    protected boolean onInterceptKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Reacts only to a menu-key down while no push tips are showing. When this activity owns the
     * full-screen player, the shortcut panel opens only if isPlayerFullScreenShow returns true,
     * which is false by default.
     */
    private void menuCheck(KeyEvent event) {
        if (PushBroadcastTipsManager.getInstance().isShowing()) {
            // push tips 显示时不检测菜单键
            return;
        }
        if (event.getKeyCode() != KeyEvent.KEYCODE_MENU || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }

        boolean isVideoFullscreen = (this == MediaPlayerLifecycleManager.getInstance().getCurrentContext()
                && BaseLifecycleManager.isFullScreen());
        TVCommonLog.isDebug();
        if (isVideoFullscreen) {
            boolean isPlayerFullScreenShow = isPlayerFullScreenShow();
            if (!isPlayerFullScreenShow)
            return;
        }
        // Shortcut panel is offered only where the Z dialog is supported, by default only when
        // running as the launcher.
        if (isSupportZDialog()) {
            ShortcutControllerHolder.getInstance().init();
            ShortcutControllerHolder.getInstance().showIfAllowed(this);
        }
    }

    protected boolean isPlayerFullScreenShow() {
        return false;
    }

    /**
     * The collector is told about each touch twice, before dispatch and again afterwards with the
     * real result.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        LifecycleManager.getInstance().reset();
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        LifecycleManager.getInstance().reset();
        return super.dispatchTrackballEvent(ev);
    }

    /**
     * The inflater hooks go in before super.onCreate, since a LayoutInflater accepts a factory
     * only once and the views inflated later must pass through them.
     */
    @TargetApi(14)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EvmeDor.trackEvent(EVENT_ACTIVITY_ON_CREATE);
        if (isHookRecycledBitmap()) {
            setInflateFactory4Exception();
            setSafeImageView();
        }
        if (canConsumeFirstJump()) {
            FirstJumpUtil.advanceState();
        }
        super.onCreate(savedInstanceState);
        addBackground();
        // FPS monitoring starts on create only for single-page activities that ask for it, and
        // never while an Evvivo page is on top.
        if (!EvvivoUtils.isEvvivoActivityOnTop() && isSinglePageInActivity() && isStartFpsMonitorOnCreate()) {
            startFpsMonitor();
        }

        if (TvBaseHelper.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The config defaults to 1, so the fix is on unless turned off; from here until the first
        // addView, the Activity's mWindowManager field holds the proxy.
        if (1 == ConfigManager.getInstance().getConfigIntValue("is_need_fix_badtoken", 1)) {
            mIsNeedFixBadToken = true;
            mTokenWindowManager = getWindowManager();
            setWindowManagerObject(mTokenWindowManager);
        }
        mEasterEggsHelper = new EasterEggDetector();

        // Path recording comes before the report strategy, because onPageStart needs the frame key
        // made here.
        addActivityPath(getIntent());

        registerLoadingVisibility();
        // Single-page activities get the normal report strategy; the others get the empty one, so
        // every later report call has a target.
        if (isSinglePageInActivity()) {
            mPageRenderReportCallback = new NormalPageReportStrategy();
        } else {
            mPageRenderReportCallback = new EmptyPageReportStrategy();
        }
        mPageRenderReportCallback.onPageStart(getFramekey(), getCurrentPageName(), isOpenDefaultReport());
        MediaPlayerLifecycleManager.getInstance().registerSwitchWindowPlayer(this);

    }

    /**
     * 是否在activity创建时启动FPS监听
     *
     * @return true会在创建时启动监听
     */
    protected boolean isStartFpsMonitorOnCreate() {
        return true;
    }

    /**
     * 是否单列表界面
     */
    protected boolean isSinglePageInActivity() {
        return true;
    }

    /**
     * PrivacyAgreementActivity, matched by full class name, skips onPageEnd; every activity
     * unregisters the receiver that onCreate registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!"com.lanvenex.video.activity.PrivacyAgreementActivity".equals(getClass().getName())) {
            mPageRenderReportCallback.onPageEnd(getFramekey());
        }
        mTokenWindowManager = null;
        LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).unregisterReceiver(mBroadcastReceiver);
        MemoryUtils.fixInputMethodLeak(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mIsControlDefSwitchH5) {
            outState.putString("controlDef", mControlDefSwitch);
            TVCommonLog.i(TAG, "### onSaveInstanceState controlDef:" + mControlDefSwitch);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Path name and extras are recorded with PathRecorder when the page is created; extras are
     * sent again with the jump-out info in onStop.
     */
    protected abstract String getPathName();

    protected abstract String getExtras();

    protected Action getFocusAction() {
        return null;
    }

    /**
     * The report is scheduled after getScheduleDelay, 0 by default. TVPlayerActivity does not set
     * up a voice scene here.
     */
    @Override
    protected void onResume() {
        EvmeDor.trackEvent(EVENT_ACTIVITY_ON_RESUME);
        super.onResume();
        TVCommonLog.isDebug();
        mPageRenderReportCallback.scheduleReport(getScheduleDelay());
        StatUtil.setPageId(this.getClass().getSimpleName(), true);
        if (!(this instanceof TVPlayerActivity)) {
            initScene();
        }
        DrawAnimationHandler.getInstance().resume(this);
        maybeModifyCursorWindowSize();
        // mLastStopTime is non-zero only after onStop, so the Choreographer hook is redone only on
        // a resume after a stop and not on the first resume after creation.
        if (0 != mLastStopTime) {
            ChoreographerInjectorHelper.hookChoreographerImmediately();
        }
        mLastStopTime = 0;
    }

    protected long getScheduleDelay() {
        return 0L;
    }

    @Override
    protected void onPause() {
        EvmeDor.trackEvent(EVENT_ACTIVITY_ON_PAUSE);
        super.onPause();
        TVCommonLog.isDebug();
        DrawAnimationHandler.getInstance().pause();
        // The bridge's pause step is initSdk(Context): LeTV dismisses its dialogs there, the same
        // step QQLiveTV.onPause runs for the LETV build.
        AppBootstrap.getPlayerConfig().initSdk(this);
        // Releases the voice scene that onResume set up, keeping the two calls paired.
        releaseScene();
    }

    /**
     * isFirstCreate is static, so onAppEnter runs on the first onStart of any BaseActivity in the
     * process and afterwards only when AppLifecycleObserver.isForeground() returns false.
     */
    @Override
    protected void onStart() {
        super.onStart();
        boolean isFromBackground = AppLifecycleObserver.isForeground();
        if (isFirstCreate || !isFromBackground) {
            onAppEnter();
            isFirstCreate = false;
        }
        if (CommonCfgUtils.isVuLoginType()) {
            ThirdPayProxy.startup(this);
        }
    }

    /**
     * Records the app entry, tells PopupManager the app has started and refreshes the frequency
     * session id.
     */
    protected void onAppEnter() {
        AppStartInfoProvider.getInstance().recordAppEnter(this);

        PopupManager.getInstance().onAppStart();

        // 每次进入app的时都需要刷新会话id
        FrequencySessionHelper.refreshSession();
    }

    protected void onAppExit() {

    }

    /**
     * The result is set before super.onStop, and the stop time stored here is what lets onResume
     * tell a return from the first resume.
     */
    @Override
    protected void onStop() {
        setResult(Activity.RESULT_OK, getIntent());

        mLastStopTime = SystemClock.elapsedRealtime();

        super.onStop();
        PathRecorder.getInstance().addJumpOutInfo(framekey, mJumpOutInfo, getExtras());

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both KitKat-only hooks depend on config: the EGL hook is off unless set to 1, and the
        // input-channel hook is on unless set to something other than 1.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT && 1 == ConfigManager.getInstance().getConfigIntValue("is_need_fix_bad_alloc", 0)) {
            ViewRootHooker.hookEgl(this);
        }
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT && 1 == ConfigManager.getInstance().getConfigIntValue("is_need_fix_input_channel_error", 1)) {
            ViewRootHooker.hookViewRootHandler(this);
        }
    }

    @Override
    public void finish() {
        TVCommonLog.isDebug();
        super.finish();
    }

    /**
     * 获取page source，用于广告
     *
     * @return 默认为0
     */
    public String getPageSourceForAd() {
        return "0";
    }

    /**
     * On every other API level the add-view state is not tracked, so this returns true.
     */
    public boolean isViewAddedSafely() {
        // 仅在android 4.4上检测addView是否完成
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            return mAddViewFinish;
        }
        return true;
    }

    /**
     * Returns true only if a half-screen fragment exists and dismissTopEvent closed something;
     * onBackPressed then stops there.
     */
    public boolean halfScreenCheck() {

        FragmentManager dialogFragmentManager = getSupportFragmentManager();

        Fragment halfFragment = dialogFragmentManager.findFragmentByTag(DialogFragmentManager.getFragmentTag());
        if (!(halfFragment instanceof DialogFragmentManager)) {
            return false;
        }

        return ((DialogFragmentManager) halfFragment).dismissTopEvent();
    }

    /**
     * 是否是有新的跳转
     */
    public boolean isNewIntent() {
        return false;
    }

    public void setAbTestAid(String abTestAid) {
        mABTestAid = abTestAid;
        TVCommonLog.isDebug();
    }

    public String getAbTestAid() {
        return mABTestAid;
    }

    public void setDelayLanding(boolean delayLanding) {
        isDelayLanding = delayLanding;
    }

    /**
     * The monitor type depends on setDelayLanding: true reports DELAY_LANDING and false reports
     * LANDING.
     */
    public void startFpsMonitor() {
        RunningReportManager.getInstance().reportFps(isDelayLanding ? MonitorConst.Type.DELAY_LANDING : MonitorConst.Type.LANDING, getCurrentPageName(), getFpsModuleName());
    }

    /**
     * A null intent or missing extras count as GONE with view id 0. Example: a first broadcast
     * with view_id 5 and VISIBLE latches 5 and turns reporting on, and a later one with id 7 is
     * ignored. If the first id is 0, the latch stays 0, so any later id is still accepted.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int visibility = View.GONE;
            int viewId = 0;
            if (null != intent) {
                visibility = intent.getIntExtra("visibility", View.GONE);
                viewId = intent.getIntExtra("view_id", 0);
            }
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "onReceive visibility:" + visibility + ",mLastViewId:" + mLastViewId + ",viewId:" + viewId);
            }
            if (mLastViewId == 0 || mLastViewId == viewId) {
                mLastViewId = viewId;
                mPageRenderReportCallback.setReportEnabled(visibility == View.VISIBLE);
            }
        }

    };


    protected boolean isOpenDefaultReport() {
        return true;
    }

    protected String getFpsModuleName() {
        return "";
    }

    /**
     * Uses the app-wide local broadcast manager with the application context; onDestroy
     * unregisters through the same manager.
     */
    private void registerLoadingVisibility() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanvenex.video.LOADING_VISIBILITY_ACTION");
        LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Defaults to the cached simple class name; FPS and page reports use this value.
     */
    public String getCurrentPageName() {
        return getSimpleClassName();
    }

    private View mOverlayView;

    /**
     * 用纯色视图盖住整个窗口，直到 removeOverlay，页面切换未完成时不露出中间状态
     */
    public void showOverlay() {
        // The view is made once and kept; it is added as the last child of the decor view so it
        // draws over everything, and repeat calls do nothing while it is attached.
        if (mOverlayView == null) {
            mOverlayView = new View(this);
            mOverlayView.setBackgroundColor(Color.BLACK);
        }
        if (mOverlayView.getParent() == null) {
            ((ViewGroup) getWindow().getDecorView()).addView(mOverlayView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void removeOverlay() {
        // The view is detached but kept, so the next showOverlay adds the same instance again.
        if (mOverlayView != null && mOverlayView.getParent() != null) {
            ((ViewGroup) mOverlayView.getParent()).removeView(mOverlayView);
        }
    }

    /**
     * 根布局不裁剪子视图，获焦放大的内容可以画出父视图的边界
     */
    public void setClipChildren(boolean clipChildren) {
        ((ViewGroup) getWindow().getDecorView()).setClipChildren(clipChildren);
    }

    /**
     * 在需要时将半窗容器从根布局移除
     */
    public void removeHalfRootView() {
        // Does nothing until a parent view exists and the subclass opts in through
        // needRemoveHalfRootView; half-screen dialogs for this activity are disabled before the
        // container is removed.
        if (null == mHalfParentView) {
            return;
        }
        if (!needRemoveHalfRootView()) {
            return;
        }
        DialogFragmentManager.disableForActivity(this);
        View halfView = getHalfView();
        if (null != halfView) {
            mHalfParentView.removeView(halfView);
        }
    }

    public void showHalfScreen(int focusViewId, Action action) {
        // The container must exist before the action dialog is shown, since the dialog is placed
        // in it.
        if (!initHalfContainer()) {
            TVCommonLog.i(TAG, "showHalfScreen initError");
            return;
        }
        DetailPageUtils.showActionDialog(this, action, null, null);
    }

    public void hideHalfScreen(boolean animation) {
        // In debug builds each back-stack entry name is logged before the half-screen state is
        // checked.
        boolean debug = TVCommonLog.isDebug();
        if (debug) {
            int entryCount = getSupportFragmentManager().getBackStackEntryCount();
            for (int i = 0; i < entryCount; i++) {
                FragmentManager.BackStackEntry StackEntry = getSupportFragmentManager().getBackStackEntryAt(i);
                TVCommonLog.i(TAG, "BackStackEntry enty = " + StackEntry.getName());
            }
        }
        // 半窗未显示时不处理
        FragmentManager dialogFragmentManager = getSupportFragmentManager();
        Fragment halfFragment = dialogFragmentManager.findFragmentByTag(DialogFragmentManager.getFragmentTag());
        if (!(halfFragment instanceof DialogFragmentManager)) {
            return;
        }
        DialogFragmentManager fragmentManager = (DialogFragmentManager) halfFragment;
        // Hides nothing unless the half-screen manager reports a visible event.
        if (!fragmentManager.hasVisibleEvent()) {
            return;
        }

        fragmentManager.hideAllFragments(animation, true);
    }

    /**
     * 是否移除半窗根布局 true：移除 false：不移除
     */
    protected boolean needRemoveHalfRootView() {
        return false;
    }

    /**
     * Returns true at once if a view with the container id is already present. Otherwise it
     * inflates a new container, gives it the dialog manager's container id and appends it after
     * the parent's last child.
     */
    public boolean initHalfContainer() {
        // 初始化半窗容器
        if (getHalfView() != null) {
            return true;
        }
        if (mHalfParentView == null) {
            mHalfParentView = getDecorView();
            if (mHalfParentView == null) {
                TVCommonLog.i(TAG, "initHalfContainer HalfParentView is null!");
                return false;
            }
        }

        View content = getLayoutInflater().inflate(ResourceIds2.half_screen_container, null);
        content.setId(getHalfViewId());

        int count = mHalfParentView.getChildCount();
        mHalfParentView.addView(content, count);
        return true;
    }

    /**
     * Returns null when no dialog-manager fragment exists (id -1). OnePageActivity looks the id up
     * through its own container instead of findViewById.
     */
    private View getHalfView() {
        int halfViewId = getHalfViewId();

        if (halfViewId == -1) {
            return null;
        }

        if (this instanceof OnePageActivity) {
            return ((OnePageActivity) this).findHalfContainerView(halfViewId);
        }

        return findViewById(halfViewId);
    }

    /**
     * The container id comes from the DialogFragmentManager fragment found by its tag; -1 means no
     * such fragment.
     */
    private int getHalfViewId() {
        FragmentManager dialogFragmentManager = getSupportFragmentManager();
        Fragment fragment = dialogFragmentManager.findFragmentByTag(DialogFragmentManager.getFragmentTag());
        if (fragment instanceof DialogFragmentManager) {
            return ((DialogFragmentManager) fragment).getContainerId();
        }

        return -1;
    }

    protected void initScene() {
        VoiceSceneStack.getInstance().initScene(this);
    }

    private void releaseScene() {
        VoiceSceneStack.getInstance().releaseScene(this);
    }

    /**
     * Builds a scene only when voice control is enabled and none exists yet, so repeat calls
     * before onReleaseScene are no-ops.
     */
    @Override
    public void onInitScene() {
        /*
         * this should not be executed in TVPlayerActivity
         */
        if (!(this instanceof TVPlayerActivity) && VoiceControlUtils.isVoiceControlEnabled() && null == mScene) {
            mScene = new Scene(this);
            mScene.init(this);
        }
    }

    @Override
    public void onReleaseScene() {
        if (null != mScene) {
            mScene.release();
            mScene = null;
        }
    }

    /**
     * The slots merge the config's entries, the "0_exit" commands and whatever subclasses add in
     * onVoiceQuery. On a JSON error the empty string is returned.
     */
    @Override
    public String onQuery() {
        HashMap<String, String[]> slots = new HashMap<String, String[]>();
        AppConfig.getConfig(1).onResult(slots);
        slots.put("0_exit", getResources().getStringArray(R.array.voice_exit_commands));
        onVoiceQuery(slots);
        String params = "";
        try {
            params = SceneParamsBuilder.buildParams(getClass().getName(), slots, null, null).toString();
        } catch (JSONException e) {
            TVCommonLog.e(TAG, e.getMessage());
        }
        return params;
    }

    @Override
    public void onExecute(Intent intent) {
        // Tries the config first, then this activity's own handling; if both give an empty text,
        // the generic failure string is spoken instead.
        String sceneConfig = AppConfig.getConfig(1).parseResult(intent);
        if (TextUtils.isEmpty(sceneConfig)) {
            sceneConfig = onInnerVoiceExecute(intent, 1);
        }

        Feedback feedback = new Feedback(this);
        feedback.begin(intent);
        if (TextUtils.isEmpty(sceneConfig)) {
            sceneConfig = StringResources.getStringSafe(this, R.string.voice_execute_failed);
        }
        feedback.feedback(sceneConfig, 3);
    }

    public String onInnerVoiceExecute(Intent intent, int type) {
        String command = intent.getStringExtra("_command");
        String action = intent.getStringExtra("_action");
        String result;
        // "0_exit" is the slot key that onQuery registers for the exit commands; it acts like a
        // back press.
        if (TextUtils.equals(command, "0_exit")) {
            onBackPressed();
            result = StringResources.getStringSafe(this, R.string.voice_exit_feedback);
        } else {
            result = onVoiceExecute(command, action);
        }
        return result;
    }

    /**
     * Only the skip-ad command is handled here; an empty result makes onExecute speak the failure
     * message.
     */
    public String onVoiceExecute(String command, String action) {
        String result = VoiceControlUtils.getInstance().handleSkipAd(action);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }

    protected void onVoiceQuery(HashMap<String, String[]> slots) {
    }

    protected JSONObject onMediaInfoQuery() {
        return null;
    }

    /**
     * Returns null when the activity has no window yet, which initHalfContainer reports as a
     * failure.
     */
    public ViewGroup getDecorView() {
        Window window = getWindow();
        if (null == window) {
            return null;
        }
        return (ViewGroup) ColorParser.getDecorView(window);
    }

    /**
     * Built once from the simple class name and hashCode, so two instances of one class get
     * different tags; a class X with hash 123 gives "X123".
     */
    public String getExactTag() {
        if (mExactTag == null) {
            mExactTag = getSimpleClassName() + hashCode();
        }
        return mExactTag;
    }

    public void setHalfParentView(ViewGroup halfParentView) {
        mHalfParentView = halfParentView;
    }

    @Override
    public String getTag() {
        return getClass().getSimpleName();
    }

    /**
     * A missing or empty config means true; any other value goes through Boolean.parseBoolean, so
     * only "true" in any letter case keeps the hook on.
     */
    protected boolean isHookRecycledBitmap() {
        String config = ConfigManager.getInstance().getConfig("hook_recycled_bitmap");
        if (!TextUtils.isEmpty(config)) {
            return Boolean.parseBoolean(config);
        }
        return true;
    }

    /**
     * Frame layouts are inflated through FrameLayoutInflaterFactory.
     */
    protected void setInflateFactory4Exception() {
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), new FrameLayoutInflaterFactory());
    }

    /**
     * ImageView tags are mapped to TVCompatImageView, and the mapping is installed on this
     * activity's inflater.
     */
    protected void setSafeImageView() {
        LayoutInflaterDebugHelper.setHookedMap("ImageView", TVCompatImageView.class.getName());
        LayoutInflaterDebugHelper.hook(this);
    }

    /**
     * Does nothing when keep-screen-on is set globally (onCreate already added the flag) or when
     * the app is not the launcher; entering full screen clears and re-adds the flag.
     */
    protected void changeScreenSaverConfig(boolean isFullScreen) {
        if (TvBaseHelper.isKeepScreenOn()) {
            return;
        }
        if (getWindow() != null && TvBaseHelper.isLauncher()) {
            if (isFullScreen) {
                TVCommonLog.i(TAG, "add flag FLAG_KEEP_SCREEN_ON");
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                TVCommonLog.i(TAG, "clear flag FLAG_KEEP_SCREEN_ON");
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        DetailPageEvents.reportWindowFocus(hasFocus);
        if (!hasFocus) {
            TVCommonLog.isDebug();
        }
        // A focus loss after a low-memory notice is recorded as the app status and quit trigger,
        // but only when the provider asks for window-focus checks.
        if (!hasFocus && AppStartInfoProvider.getInstance().isLowMemoryNotified()) {
            if (AppStartInfoProvider.getInstance().shouldCheckWindowFocus()) {
                AppStartInfoProvider.getInstance().setAppStatus(3);
                AppStartInfoProvider.getInstance().setQuitTrigger(12);
            }
        }
        super.onWindowFocusChanged(hasFocus);
        // Runs after super on every focus change, whether gained or lost.
        mPageRenderReportCallback.onPageChanged(getFramekey());
        TVCommonLog.i(TAG, "onWindowFocusChanged " + hasFocus + ", this: " + this);
    }

    public boolean isShowSplash() {
        return false;
    }

    @Override
    public Object getSystemService(String name) {
        // With the fix on, the window service is the stored real manager rather than whatever the
        // Activity field holds at the moment.
        if ("window".equals(name) && mIsNeedFixBadToken) {
            return mTokenWindowManager;
        }
        return super.getSystemService(name);
    }

    protected void checkNetWork() {
        if (!isNetworkAvailable()) {
            showNetWorkErrorTips(false);
        } else {
            hideNetWorkErrorTips();
        }
    }

    protected boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    /**
     * Duplicates are allowed, and the same listener added twice is called twice.
     */
    public void addOnUserInteractionListener(OnUserInteractionListener onUserInteractionListener) {
        if (mOnUserInteractionListeners == null) {
            mOnUserInteractionListeners = new ArrayList<>();
        }
        mOnUserInteractionListeners.add(onUserInteractionListener);
    }

    /**
     * ArrayList.remove drops only the first matching entry.
     */
    public void removeOnUserInteractionListener(OnUserInteractionListener onUserInteractionListener) {
        if (mOnUserInteractionListeners != null) {
            mOnUserInteractionListeners.remove(onUserInteractionListener);
        }
    }

    @Override
    public boolean isSupportBroadcastTips(String tips) {
        return PopupManager.isSupportObroLio(tips);
    }

    public void setControlDefSwitchInfo(String control, String defBefore) {
        mIsControlDefSwitchH5 = true;
        mControlDefSwitch = control;
        mDefBeforeSwitchControlDef = defBefore;
    }

    public void clearControlDefSwitchInfo() {
        mIsControlDefSwitchH5 = false;
        mControlDefSwitch = "";
        mDefBeforeSwitchControlDef = "";
    }

    /**
     * Writes Activity's private mWindowManager field by reflection. Null restores the real
     * manager, and any other object is wrapped in a proxy. A missing field or denied access is
     * only logged, and a null proxy leaves the field unchanged.
     */
    public void setWindowManagerObject(Object obj) {
        try {
            Field field = Activity.class.getDeclaredField("mWindowManager");
            field.setAccessible(true);
            Object windowManager = mTokenWindowManager;
            if (obj == null) {
                windowManager = mTokenWindowManager;
            } else {
                windowManager = generatorProxyObject(obj);
            }
            if (windowManager != null) {
                field.set(this, windowManager);
            }
        } catch (NoSuchFieldException e) {
            TVCommonLog.e(TAG, "setWindowManagerObject NoSuchFieldException " + e.getMessage());
        } catch (IllegalAccessException e) {
            TVCommonLog.e(TAG, "setWindowManagerObject IllegalAccessException " + e.getMessage());
        }
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String getFramekey() {
        return framekey;
    }

    protected boolean isSupportEasterEggs() {
        return true;
    }

    protected void updateEasterEggsHelper(int brightness) {
        if (this.mEasterEggsHelper != null) {
            mEasterEggsHelper.setSequenceType(brightness);
        }
    }

    /**
     * Created in onCreate; dispatchKeyEvent and updateEasterEggsHelper null-check it for calls
     * made before that.
     */
    private EasterEggDetector mEasterEggsHelper;

    protected void hideLoadingProgress() {
        if (mLoadingProgressBar != null) {
            mLoadingProgressBar.setVisibility(View.GONE);
        }

        if (mBackgroudView != null) {
            mBackgroudView.setVisibility(View.GONE);
        }
    }

    protected void showLoadingProgress() {
        if (mLoadingProgressBar != null) {
            mLoadingProgressBar.setVisibility(View.VISIBLE);
        }

        if (mBackgroudView != null) {
            mBackgroudView.setVisibility(View.VISIBLE);
        }
    }

    protected void reLoad() {
    }

    protected void hideNetWorkErrorTips() {
        if (mNetWorkErrorTips != null) {
            mNetWorkErrorTips.setVisibility(View.GONE);
        }

        if (mTextView != null) {
            mTextView.setVisibility(View.GONE);
        }

        if (mExtraTextView != null) {
            mExtraTextView.setVisibility(View.GONE);
        }

        if (mRefreshButton != null) {
            mRefreshButton.setVisibility(View.GONE);
        }

        if (mSettingButton != null) {
            mSettingButton.setVisibility(View.GONE);
        }
    }

    /**
     * Passing true keeps the extra text hidden. The refresh button takes focus and calls reLoad
     * when clicked, and the setting button is handed to the player config, which binds it.
     */
    protected void showNetWorkErrorTips(boolean onlyNoSetting) {
        if (mNetWorkErrorTips != null) {
            mNetWorkErrorTips.setVisibility(View.VISIBLE);
        }

        if (mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
        }

        if (!onlyNoSetting && mExtraTextView != null) {
            mExtraTextView.setVisibility(View.VISIBLE);
        }

        if (mRefreshButton != null) {
            mRefreshButton.setVisibility(View.VISIBLE);
            mRefreshButton.requestFocus();
            mRefreshButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClicked(v);
                    reLoad();
                }
            });

        }

        AppBootstrap.getPlayerConfig().bindView(mSettingButton, this);
    }

    /**
     * Listeners are told first, then AutoPlayWatcher starts again for this activity on every
     * interaction.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        if (null != mOnUserInteractionListeners) {
            for (OnUserInteractionListener l : mOnUserInteractionListeners) {
                l.onInteraction();
            }
        }

        AutoPlayWatcher.getInstance().begin(this);
    }

    /**
     * An open half-screen takes the back press; otherwise the result is set and this page's path
     * is removed before the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (halfScreenCheck()) {
            return;
        }

        setResult(Activity.RESULT_OK, getIntent());
        PathRecorder.getInstance().removePath(framekey);
        super.onBackPressed();
    }

    /**
     * The player fragment sees every result first. Request code 10092 goes to DownloadApkService
     * and returns early, skipping the popup, player config and login sync that follow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mBasePlayerFragment != null) {
            mBasePlayerFragment.dispatchActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 10092) {
            DownloadApkService.onActivityForResult(this, requestCode, resultCode, data);
            return;
        }
        // A popup that was shown before is shown again only when none is showing now.
        if (!PopupManager.getInstance().isPopupShowing()) {
            if (PopupManager.getInstance().hasShownPopup()) {
                PopupDialogManager.showPopupDialog();
            }
        }
        AppBootstrap.getPlayerConfig().onActivityResult(requestCode, resultCode, data);

        TVCommonLog.isDebug();
        AppBootstrap.getPlayerConfig().onActivityResultHandled(this);
        ThirdPayProxy.syncLoginUser();
    }

    public void setBasePlayerFragment(AbstractPlayerFragment basePlayerFragment) {
        mBasePlayerFragment = basePlayerFragment;

        TVCommonLog.i(TAG, "### setBasePlayerFragment:" + mBasePlayerFragment);
    }

    public void onPageLoadFinished() {
        TVCommonLog.i(TAG, "onPageLoadFinished");
        mPageRenderReportCallback.onPageLoaded();
    }

    private long mLastKeyDownTime = 0;
    /**
     * Set in onStop and reset in onResume; a non-zero value on resume means the activity is coming
     * back from a stop.
     */
    private long mLastStopTime = 0;

    @Override
    public Resources getResources() {
        // On API 32 and 33 the density is converted with the fixed value 540f; on other levels the
        // global conversion is used. Either way the conversion runs on every getResources call.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S_V2 || Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            AutoSizeCompat.autoConvertDensity(super.getResources(), 540f, false);
        } else {
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        }
        return super.getResources();
    }

    /**
     * Cached on first use; the path name, page id and exact tag all build on this value.
     */
    public String getSimpleClassName() {
        if (mSimpleClassName == null) {
            mSimpleClassName = getClass().getSimpleName();
        }
        return mSimpleClassName;
    }

    /**
     * Entering the window player keeps the screen on, and leaving it clears the flag, both through
     * changeScreenSaverConfig.
     */
    @Override
    public void onWindowPlayerEnter(AbstractPlayerFragment fragment) {
        changeScreenSaverConfig(true);
    }

    @Override
    public void onWindowPlayerExit(AbstractPlayerFragment fragment) {
        changeScreenSaverConfig(false);
    }

    @Override
    public void onSwitchPlayerWindow(MediaPlayerConstants.WindowType windowType) {

    }

    /**
     * Unchecked cast: a wrong type shows up as a ClassCastException where the caller assigns the
     * result.
     */
    protected <T> T getView(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * Any Throwable from the default search is logged and turned into false.
     */
    @Override
    public boolean onSearchRequested() {
        TVCommonLog.isDebug();

        boolean result = false;
        try {
            result = super.onSearchRequested();
        } catch (Throwable ex) {
            TVCommonLog.e(TAG, ex.getMessage());
        }

        return result;
    }
}
