/*
 * Runs the shared base of a home activity: a splash ad fragment, a loading view, a focus ad shown
 * after a chosen-ad event, the history list host and the voice scene. A main-looper HomeHandler
 * dispatches message codes through mCommonMap (no-argument callbacks) and mMsgMap (callbacks that
 * take the Message), both filled in the constructor, and most of their targets are abstract hooks
 * for subclasses. Splash progress arrives through onAdSplash: "splash_start" may schedule focus,
 * "splash_jump" shows loading for a while, and "splash_end" removes the splash and posts message
 * 1048585, which ends in onHomeLoaded and onHomeReady. onResume enables the controllable lifecycle
 * and onPause disables it, while onStop stores the time that onStart compares with the splash
 * interval before it relaunches AdSplashActivity.
 */
package com.lanvenex.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.Scene;
import app.device.AbiInfoStore;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.evvivo.CoreBundleType;
import com.lanvenex.video.evvivo.EvvivoPreloadManager;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.voice.VoiceCommandParser;
import com.lanvenex.video.widget.HomeModeFragment;
import com.lanvenex.video.widget.ListPositionSaver;
import com.lanvenex.video.widget.SplashAdFragment;
import com.lanvenex.video.widget.multi.MultiPager;
import app.scene3.SceneParamsBuilder;
import app.voice.VoiceScene;
import app.ui.VoiceControl2;
import app.lifecycle3.LifecycleManager;
import app.voicecontrol.VoiceControlUtils;
import app.bootstrap2.AppBootstrap;
import com.tencent.qqlivetv.accountcenter.AccountCenterClient;
import app.viewmodel2.FocusAdViewModel;
import com.tencent.qqlivetv.arch.history.HistoryListManager;
import com.tencent.qqlivetv.arch.home.layouthelper.HomeLayoutHelper;
import app.ui.HomeActivityHelper;
import com.tencent.qqlivetv.arch.viewmodels.event.AccountStatusEvent;
import event.ChosenAdEvent;
import event.DestroySplashWindowEvent;
import app.follow.event.BundleState;
import com.tencent.qqlivetv.arch.viewmodels.event.HomeTabJumpEvent;
import event.ShowWindowEvent;
import com.tencent.qqlivetv.arch.yjview.FocusAdPlayerComponent;
import com.tencent.qqlivetv.datong.DTReportHelper;
import resume.HomeResumeNotifier;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.immerse.ImmersiveHost;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import app.galdazo.GaldaZoHelper;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import app.thirdpay2.ThirdPayUtils;
import com.tencent.qqlivetv.model.open.launch.LaunchReporter;
import com.tencent.qqlivetv.model.permission.PermissionManager;
import com.tencent.qqlivetv.model.popup.PopupDialogManager;
import com.tencent.qqlivetv.model.popup.PopupManager;
import app.config5.CommonCfgUtils;
import com.tencent.qqlivetv.model.sports.SportsAccountHelper;
import helper.DialogCentralManager;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.start.AppStartModel;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarLayout;
import com.tencent.qqlivetv.statusbarmanager.StatusbarHelper;
import com.tencent.qqlivetv.uikit.lifecycle.ControllableLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleObserver;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.uikit.widget.TvBaseFragment;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.widget.ClippingVerticalGridView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.WindowPlayerListener;
import ui.listener.ViewKeyListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import playmodel.MultiPlayModel;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 首页 Activity 的公共基类：开屏、加载态、焦点广告与语音场景
 */
public abstract class AbstractHomeActivity extends BasePlayerActivity<MultiPlayModel> implements
        VoiceScene, SplashAdFragment.AdSplashListener,
        HistoryListManager.Host,
        ImmersiveHost, WindowPlayerListener, ViewKeyListener {
    /**
     * Chosen once, when the class is initialized. If the configured class name is non-empty and
     * Class.forName resolves it, that class is used. Otherwise, or after a ClassNotFoundException,
     * which is only printed, HomeActivity.class is used.
     */
    public static final Class CLASS;

    static {
        Class cls = null;
        if (!TextUtils.isEmpty("")) {
            try {
                cls = Class.forName("");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        CLASS = cls != null ? cls : HomeActivity.class;
    }

    /**
     * Created lazily in onInitScene, and only while voice control is enabled. onReleaseScene
     * releases it and sets it back to null, so a later onInitScene builds a new one.
     */
    private Scene mScene;

    protected HomeActivityHelper mStartupHelper;
    protected HomeLayoutHelper mLayoutManager;

    protected TVLoadingView mLoadingView = null;

    /**
     * Not assigned in this class. While true, showLoading returns early. It is also required by
     * hideLoadingAfterJump, by scheduleDelayedLoad and by the onPageLoadFinished call made at
     * splash end.
     */
    protected boolean mHomeLoadFinished = false;

    /**
     * Chooses how handleActionIntent delivers a tab jump. When true it posts a HomeTabJumpEvent.
     * When false it stores the tab in mChannelId and calls onHomeReady directly.
     */
    protected boolean mEventBusReady = false;

    /**
     * scheduleFocusOnSplashStart sends message 1048584 (onFocusReady) only while this is true.
     * When mWindowFocusArmed is set, a window focus gain sets it.
     */
    protected boolean mFocusPending = false;
    protected boolean mWindowFocusArmed = false;

    /**
     * Volatile because isActivityResumed may read it off the main thread. It becomes true only on
     * the onResume path where every permission is granted, so the activity can be resumed while
     * this stays false.
     */
    private volatile boolean mActivityResumed = false;
    /**
     * Makes scheduleDelayedLoad post message 1048582 at most once, because nothing in this class
     * resets it.
     */
    private boolean mPageLoadScheduled = false;

    protected FragmentManager mFragmentManager;
    protected SplashAdFragment mSplashFragment;

    /**
     * The splash flags are set only by onAdSplash. canShowChosenAd, removeSplashAd and
     * hideLoadingAfterJump combine them to decide on focus and on loading visibility.
     */
    protected boolean mSplashStarted = false;
    protected boolean mSplashEnded = false;
    protected boolean mSplashJumped = false;
    protected boolean mChosenAdShown = false;

    protected RichStatusBarLayout mStatusBarLayout;

    protected FocusAdViewModel mAdViewModel;
    protected AutoFrameLayout mAdContainer;

    protected TVCompatTextView mTitleView;

    protected HomeHandler mHandler;
    private boolean mNewIntent = false;

    // 用于判断回到前台时是否需要重新展示开屏
    private long mOnStopTimestamp = 0;

    /**
     * An inner class, so it reads the outer activity's maps directly. mCommonMap is checked first,
     * so a code registered in both maps runs only the no-argument callback. A code found in
     * neither map is dropped without any effect.
     */
    protected class HomeHandler extends Handler {

        private WeakReference<AbstractHomeActivity> activityRef;

        HomeHandler(AbstractHomeActivity activity, Looper looper) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mCommonMap.containsKey(msg.what)) {
                CommonCallback c = mCommonMap.get(msg.what);
                if (c != null) {
                    c.onHandle();
                }
            } else if (mMsgMap.containsKey(msg.what)) {
                MessageCallback m = mMsgMap.get(msg.what);
                if (m != null) {
                    m.onHandle(msg);
                }
            }
        }
    }

    /**
     * mChannelId holds a tab id that handleActionIntent stores while the event bus is not ready.
     * mJumpStrategy comes from "back_strategy" and is reset to 0 after each handled action intent.
     */
    protected String mChannelId = "";
    protected String mCurChannelId = "";
    protected int mJumpStrategy;

    public AbstractHomeActivity() {
        // Field initializers run before the constructor body, so mCommonMap and mMsgMap already
        // exist here even though they are declared near the end of the class. Codes 1048582,
        // 1048583 and 1048584 reach the abstract onLayoutReady, onPageReady and onFocusReady
        // hooks.
        mCommonMap.put(1048577, this::preloadEvvivo);
        mCommonMap.put(1048582, this::onLayoutReady);
        mCommonMap.put(1048583, this::onPageReady);
        mCommonMap.put(1048584, this::onFocusReady);

        mMsgMap.put(1048578, this::onPopupMessage);
        mMsgMap.put(1048579, this::onMessageHandled);
        mMsgMap.put(1048585, this::onHomeLoaded);
        mMsgMap.put(1048587, this::probeOpenGL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper, so every mapped callback and posted runnable runs on the UI
        // thread. onDestroy clears all of its messages and callbacks.
        mHandler = new HomeHandler(this, Looper.getMainLooper());
        mFragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Registered after creation and cleared with setHost(null) in onDestroy, so
        // HistoryListManager calls createListViewIfNeeded and hideListView only while this
        // activity is alive.
        HistoryListManager.getInstance().setHost(this);
    }

    @Override
    public void createListViewIfNeeded() {
        TVCommonLog.i("HomeActivity", "createListViewIfNeeded");
        mLayoutManager.inflate(R.layout.layout_home_history_list, R.id.negative_button_list);

        // The list is looked up after it is inflated. If the lookup finds nothing, no position
        // saver is installed.
        ClippingVerticalGridView listView = (ClippingVerticalGridView)findViewById(R.id.negative_button_list);
        if (listView != null) {
            ListPositionSaver positionSave = new ListPositionSaver(listView);
            HistoryListManager.getInstance().setPositionSaver(positionSave);
        }
    }

    @Override
    public void hideListView() {
        TVCommonLog.i("HomeActivity", "hideListView");
        mLayoutManager.remove(R.id.negative_button_list);
    }

    public HomeLayoutHelper getHomeLayoutManager() {
        return mLayoutManager;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Zero until the first onStop, so the first start after creation never relaunches the
        // splash.
        if(mOnStopTimestamp != 0) {
            String showSplash = TvBaseHelper.getShowWakeUpSplash();
            TVCommonLog.i("HomeActivity", "TvBaseHelper.getShowWakeUpSplash() = " + showSplash);
            if (!TvBaseHelper.isLauncher() &&
                    !isActive &&
                    TextUtils.equals(showSplash, "1")) {
                // elapsedRealtime is monotonic and keeps counting during sleep, so wall-clock
                // changes do not affect the distance. Example: stopped at 100000, started at
                // 400000, distance 300000; with an interval of 180000 and a config type other than
                // 4, AdSplashActivity is started.
                long mOnStartTimestamp = SystemClock.elapsedRealtime();
                long distance = mOnStartTimestamp - mOnStopTimestamp;

                long intervalDuration = TvBaseHelper.getSplashAdInterval();

                TVCommonLog.i("HomeActivity", "mOnStartTimestamp=" + mOnStartTimestamp + ", mOnStopTimestamp=" + mOnStopTimestamp +
                        ", distance=" + intervalDuration);
                if (distance > intervalDuration && TvBaseHelper.getSplashConfigType() != 4) {
                    TVCommonLog.i("HomeActivity", "TvBaseHelper.getShowWakeUpSplash start AdSplashActivity");
                    Intent intent = new Intent(this, AdSplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("is_back_to_front", true);
                    startActivity(intent);
                    // Moves the reference point to this launch, so the next start measures from
                    // here unless onStop records a newer time first.
                    mOnStopTimestamp = mOnStartTimestamp;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Enabled before super.onResume so the resume dispatched by the base class passes through
        // an enabled lifecycle. onPause disables it only after super.onPause.
        setLifecycleAllowed(true);
        super.onResume();

        Activity activity = FrameManager.getInstance().getTopActivity();
        // When another activity is on top, the permission check, the popup request and the
        // mActivityResumed update are all skipped for this resume.
        if (!(activity instanceof AbstractHomeActivity)) {
            TVCommonLog.i("HomeActivity", "[appstart] not top, ignore!  activity: " +this);
            return;
        }
        FrameManager.getInstance().checkOnActivityResumed(this);
        TVCommonLog.i("HomeActivity", "[appstart] onResume");
        ThreadPoolUtils.setMainThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);

        // The result arrives in onActivityResult with request code 3000. Cancelling there exits
        // the app.
        if (TvBaseHelper.isLauncher() && CommonCfgUtils.isNeedShowPrivacy(this)) {
            TVCommonLog.i("HomeActivity", "onCreate ShowPrivacyAgreement");
            Intent intent = new Intent(this, PrivacyAgreementActivity.class);
            FrameManager.getInstance().startTvActivityForResult(this, intent, 3000);
        }

        String[] lackPermissions = PermissionManager.checkPermissions(this);
        // With permissions missing, the code only logs. The resume notification, the popup request
        // and the resumed flag are left alone.
        if (lackPermissions != null && lackPermissions.length > 0) {
            TVCommonLog.i("HomeActivity", "checkPermissions lackPermissions");
        } else {
            TVCommonLog.i("HomeActivity", "checkPermissions all permission is OK");
            HomeResumeNotifier.getInstance().notifyResume();
            mActivityResumed = true;
            mNewIntent = false;
            PopupManager.getInstance().recordReadyToPopupTimestamp();
            PopupManager.getInstance().requestPopup(false);
        }
    }

    /**
     * The page-load report that BaseActivity.onResume schedules waits 3 * 60 * 100 = 18000 ms on
     * the home page.
     */
    @Override
    protected long getScheduleDelay() {
        return 3 * 60 * 100;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppBootstrap.getPlayerConfig().onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Set before handling so that code reacting to the new intent can see it through
        // isNewIntent. Only the permission-granted path of onResume clears it.
        mNewIntent = true;
        handleNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Disables the controllable lifecycle while paused. onResume enables it again.
        setLifecycleAllowed(false);

        // Reverses what onResume does: it clears the popup-ready timestamp recorded there and
        // dismisses the popup dialogs.
        PopupManager.getInstance().clearReadyToPopupTimestamp();
        PopupDialogManager.clearDialogs();
        mActivityResumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Read by the next onStart to decide whether to relaunch the splash ad.
        mOnStopTimestamp = SystemClock.elapsedRealtime();
        TVCommonLog.i("HomeActivity", "mOnStopTimestamp=" + mOnStopTimestamp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HistoryListManager.getInstance().setHost(null);
        // Also drops the delayed splash-jump runnable and any pending 1048582, 1048584 or 1048585
        // message, so none of them runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        // Guarded by isRegistered, so this step is skipped when the activity was never registered
        // with the event bus.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }

        if (mAdViewModel != null) {
            FocusAdPlayerComponent adPlayerComponent = mAdViewModel.getComponent2();
            if (adPlayerComponent != null) {
                // Clears the ad player's listener so it no longer holds this activity.
                adPlayerComponent.setListener(null);
            }
        }

        HistoryListManager.getInstance().release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TVCommonLog.i("HomeActivity", "onActivityResult requestcode = " + requestCode + " resultcode = " + resultCode +" intent = " + data);
        // H5 callbacks receive the original request code, because the remap below comes after this
        // call.
        H5Helper.notifyOnH5backCallbacks(requestCode,resultCode,data);
        if (AppInitHelper.getInstance().isGaldaZo()){
            if (requestCode == 1236){
                requestCode = 1000;
            }
        }
        TVCommonLog.isDebug();
        //检查权限返回
        switch (requestCode) {
            case 3000:
                // Cancelling the privacy agreement started in onResume ends the app.
                if (resultCode == RESULT_CANCELED) {
                    mStartupHelper.exitApp3();
                }
                break;
            // When the permission screen is cancelled, the app exits at once with Huawei pay
            // enabled; otherwise it terminates without the exit dialog.
            case 3001:
                if (resultCode == RESULT_CANCELED) {
                    TVCommonLog.i("HomeActivity", "permission denied by user");
                    if (ThirdPayUtils.isHuaweiPayEnabled()) {
                        mStartupHelper.exitApp3();
                    } else
                        mStartupHelper.terminateApp(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus gains before mWindowFocusArmed is set are ignored.
        if (mWindowFocusArmed && hasFocus) {
            mFocusPending = true;
            scheduleFocusOnSplashStart(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(super.dispatchKeyEvent(event)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean onKey(View focused, int direction) {
        // Arrow moves that the focused view does not handle go to the pager. Without a pager the
        // key stays unhandled.
        MultiPager viewPager = getViewPager();
        if (viewPager != null) {
            return viewPager.dispatchUnhandledMove(focused, direction);
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowWindownEvent(ShowWindowEvent showWindownEvent) {
        // The show and destroy window events change the loading view only while the lifecycle is
        // at least RESUMED.
        if (!getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.RESUMED)) {
            return;
        }
        TVCommonLog.isDebug();
        showLoading();
    }

    private void setLifecycleAllowed(boolean isAllowed) {
        // Only a ControllableLifecycle can be toggled. Any other lifecycle is left unchanged.
        if (getTVLifecycle() instanceof ControllableLifecycle) {
            ((ControllableLifecycle)getTVLifecycle()).setEnabled(isAllowed);
        }
    }

    //目前只处理页面id
    private boolean handleActionIntent(Intent intent) {
        // Without ActionValueMap args the method returns false, and handleNewIntent then tries
        // GaldaZoHelper.
        Serializable args = intent.getSerializableExtra("actionArgs");
        if (!(args instanceof ActionValueMap)) return false;
        ActionValueMap actionValueMap = (ActionValueMap) args;
        String channelId = actionValueMap.getString("channel_id");
        String tabId=channelId;
        // A non-empty channel_id wins, and back_strategy is read only when it is absent. Example:
        // channel_id empty, tab_id "movie", back_strategy "2" gives tab "movie" with strategy 2.
        // When both ids are empty, the tab becomes "chosen".
        if (TextUtils.isEmpty(channelId)) {
            tabId=actionValueMap.getString("tab_id");
            String strategy=actionValueMap.getString("back_strategy");
            setJumpStrategy(strategy);
        }else{
           tabId = channelId;
        }

        if (TextUtils.isEmpty(tabId)) {
            tabId = "chosen";
        }

        if (mEventBusReady) {
            InterfaceTools.getEventBus().post(new HomeTabJumpEvent(tabId,mJumpStrategy));
        } else {
            mChannelId = tabId;
            showLoading();
            onHomeReady();
        }

        // Runs on both delivery paths, so the strategy never carries over into the next action
        // intent.
        AppInitHelper.getInstance().setIsGaldaZo(false);
        mJumpStrategy=0;
        return true;
    }

    protected void setJumpStrategy(String strategy){
        if(!TextUtils.isEmpty(strategy)){
            try {
                // An unparsable value is only logged, and mJumpStrategy keeps its previous value.
                mJumpStrategy=Integer.parseInt(strategy);
            } catch (NumberFormatException e) {
                TVCommonLog.i("HomeActivity", "goHomeActivity format strategy fail");
            }
        }
    }

    private void handleNewIntent(Intent intent) {
        if (intent != null) {
            // New intents are ignored before the startup helper exists or while the app is
            // exiting.
            if (mStartupHelper == null || mStartupHelper.exiting) {
                return;
            }

            if (handleActionIntent(intent)) {
                return;
            }

            // The fallback route for intents without action args. setIntent(null) after the jump
            // makes getIntent return null, so the same jump is not run again from the stored
            // intent.
            GaldaZoHelper galdaZoHelper = new GaldaZoHelper(this, true);
            GaldaZoAction action = galdaZoHelper.doJumpAction(this, intent);
            if (action != null) {
                galdaZoHelper.executeJumpAction(this, intent, action, false);
                this.setIntent(null);
            }
        }
    }

    public boolean isActivityResumed() {
        return mActivityResumed;
    }

    public boolean isNewIntent() {
        return mNewIntent;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDestroySplashWindownEvent(DestroySplashWindowEvent destroySplashWindownEvent) {
        if (!getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.RESUMED)) {
            return;
        }
        TVCommonLog.isDebug();
        hideLoading();
    }

    public boolean isShowSplash() {
        // True from showSplash until removeSplashFragment drops the reference.
        return mSplashFragment != null;
    }

    private void initAdView() {
        // Built only once per ad. onAdFinished sets mAdViewModel back to null, so a later
        // chosen-ad event can build a new one.
        if (mAdViewModel == null) {
            mAdViewModel = new FocusAdViewModel();
            mAdViewModel.initView(mAdContainer);
            View adView = mAdViewModel.getRootView();
            adView.setId(R.id.home_focus_ad_view);

            mLayoutManager.add(adView);
            layoutAdView(mAdViewModel);

            TVCommonLog.i("HomeActivity", "initADViewModel: created");

            // The observer unbinds the ad on ON_HIDE and then removes itself.
            getTVLifecycle().addObserver(mADLifeObserver);

            mAdViewModel.setStopListener(new FocusAdViewModel.StopListener() {
                @Override
                public void onStopped(boolean hasFocus) {
                    // The stop listener is cleared first, so the rest of this callback runs once
                    // per ad.
                    mAdViewModel.setStopListener(null);
                    mChosenAdShown = false;
                    View homeGridView = getHomeGridView();
                    if (hasFocus && homeGridView != null) {
                        homeGridView.requestFocus();
                    }

                    // Removal, unbinding and nulling of mAdViewModel are handed to
                    // MainThreadUtils.post. Focus, the pager offset reset and the report run right
                    // away.
                    MainThreadUtils.post(this::onAdFinished);
                    MultiPager viewPager = getViewPager();
                    if (viewPager != null) {
                        // Reverses the pager offset that showChosenAD applied for the ad.
                        viewPager.getOffsetHelper().resetOffset(800);
                    }

                    LaunchReporter.report("choose");
                }

                private void onAdFinished() {
                    mLayoutManager.remove(R.id.home_focus_ad_view);
                    mAdViewModel.unbind(getTVLifecycleOwnerRef().get());
                    mAdViewModel = null;
                }
            });
            // Pressing up from the ad moves focus to the home menu list.
            mAdViewModel.getRootView().setNextFocusUpId(R.id.home_menu_list);
            mAdViewModel.getRootView().setVisibility(View.VISIBLE);
            mAdViewModel.bind(getTVLifecycleOwnerRef().get());

            FocusAdPlayerComponent adPlayerComponent = mAdViewModel.getComponent2();
            // Left and right moves are intercepted so focus cannot leave the ad sideways.
            adPlayerComponent.setFocusIntercept(true, View.FOCUS_LEFT);
            adPlayerComponent.setFocusIntercept(true, View.FOCUS_RIGHT);
        }
    }

    protected void layoutAdView(FocusAdViewModel viewModel) {
        if (viewModel == null) return;

        View adView = viewModel.getRootView();
        if (adView == null) return;

        // The sizes are design pixels that designpx2px scales to the screen.
        ViewUtils.setLayoutWidth(adView, AutoDesignUtils.designpx2px(1775));
        ViewUtils.setLayoutHeight(adView, AutoDesignUtils.designpx2px(697));
        ViewUtils.setLayoutGravity(adView, Gravity.CENTER_HORIZONTAL);
        ViewUtils.setLayoutMarginLeft(adView, 0);
        MultiPager pager = getViewPager();
        if (pager != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pager.getLayoutParams();
            if (params != null) {
                // The ad sits one pixel above the pager's top margin. Example: a pager topMargin
                // of 200 gives an ad topMargin of 199.
                ViewUtils.setLayoutMarginTop(adView, params.topMargin - 1);
            }
        }
    }

    protected void showSplash(boolean isSplashFinished) {
        TVCommonLog.isDebug();

        // The container must exist before findFragmentById can find a fragment in it. An existing
        // fragment is reused with only its listener set again, while a new one also gets canShowAd
        // and sets the showing-splash flag.
        mLayoutManager.inflate(R.layout.frag_splash_container, R.id.splash_container);
        Fragment fragment = mFragmentManager.findFragmentById(R.id.splash_container);
        if (fragment == null) {
            TVCommonLog.isDebug();

            mSplashFragment = SplashAdFragment.newInstance(false);
            mSplashFragment.setAdSplashListener(this);
            mSplashFragment.setCanShowAd(isSplashFinished);
            // commitAllowingStateLoss commits even after the activity state has been saved, where
            // commit would throw.
            mFragmentManager.beginTransaction().add(R.id.splash_container, mSplashFragment).commitAllowingStateLoss();
            AppRuntimeEnv.get().setShowingSplash(true);
        } else {
            mSplashFragment = (SplashAdFragment) fragment;
            mSplashFragment.setAdSplashListener(this);
        }
    }

    public void removeSplashAd() {
        removeSplashFragment();

        // Three cases: a splash that never started shows loading; a splash that started without a
        // jump hides it; after a jump, loading stays visible until hideLoadingAfterJump hides it.
        if (!mSplashStarted) {
            showLoading();
        } else if (!mSplashJumped) {
            hideLoading();
        }
        mLayoutManager.remove(R.id.splash_container);

        onSplashRemoved();
    }

    private void removeSplashFragment() {
        if (mSplashFragment != null) {
            mFragmentManager.beginTransaction().remove(mSplashFragment).commitAllowingStateLoss();
            // The listener is detached so the removed fragment cannot call onAdSplash again.
            mSplashFragment.setAdSplashListener(null);
            mSplashFragment = null;
        }
    }

    // SplashAdFragment.AdSplashListener
    @Override
    public void onAdSplash(String action) {
        TVCommonLog.i("HomeActivity", "[appstart] onAdSplash action = " + action);
        if ("splash_end".equals(action)) {
            // 开屏结束
            mSplashEnded = true;
            removeSplashAd();
            AppRuntimeEnv.get().setShowingSplash(false);

            // The page-load report runs here only when the splash started and the home had already
            // loaded.
            if (mSplashStarted && mHomeLoadFinished) {
                onPageLoadFinished();
            }

            if (TVUtils.isJumpAd() && !mHomeLoadFinished) {
                showLoading();
            }

            PopupManager.getInstance().showPopUp();

            DialogCentralManager.getInstance().onDialogsDismiss();

            // A chosen ad recorded while the splash covered the screen receives focus now that the
            // splash is gone.
            boolean showAd = mChosenAdShown && mAdViewModel != null && mAdViewModel.getRootView() != null;
            if (showAd) {
                mAdViewModel.getRootView().requestFocus();
            }

            // Any earlier pending 1048585 is dropped so only one is queued. arg1 is
            // Integer.MAX_VALUE when the ad is shown and 0 otherwise, and onHomeLoaded reads it to
            // mark the bundle state loaded.
            mHandler.removeMessages(1048585);
            Message msg = Message.obtain(mHandler, 1048585);
            msg.arg1 = showAd ? Integer.MAX_VALUE : 0;
            mHandler.sendMessage(msg);
        } else if ("splash_start".equals(action)) {
            // 开屏开始
            mSplashStarted = true;

            scheduleFocusOnSplashStart(mSplashStarted);
        } else if ("splash_jump".equals(action)) {
            mSplashJumped = true;
            showLoading();
            // After 3000 ms loading is hidden, but only if the home has loaded by then. Otherwise
            // it stays visible.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingAfterJump();
                }
            }, 3000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showChosenAD(ChosenAdEvent action) {
        Fragment fragment = mFragmentManager.findFragmentByTag("home_mode_fragment");

        if (!(fragment instanceof HomeModeFragment)) {
            TVCommonLog.e("HomeActivity", "checkChosenADStatus fragment wrong" + fragment);
            return;
        }

        boolean ads = ((HomeModeFragment)fragment).hasChosenAd();
        // With no chosen ad, "splash" is reported and nothing is shown.
        if (!ads) {
            LaunchReporter.report("splash");
            return;
        }

        initAdView();

        MultiPager viewPager = getViewPager();
        if (viewPager != null) {
            // Moves the pager down by 727 design pixels to make room for the ad. The ad's stop
            // listener resets it.
            viewPager.getOffsetHelper().setOffset(AutoDesignUtils.designpx2px(727));
        }

        // While a splash is still showing, focus is deferred, and onAdSplash gives it at splash
        // end through mChosenAdShown.
        if (canShowChosenAd()) {
            mAdViewModel.getRootView().requestFocus();
        }
        mChosenAdShown = true;
    }

    protected boolean canShowChosenAd() {
        // Example: started with no end yet gives false; never started gives true; started and
        // ended gives true.
        return mSplashEnded || !mSplashStarted;
    }

    public boolean isHomeLoadFinished() {
        return mHomeLoadFinished;
    }

    protected void scheduleFocusOnSplashStart(boolean splashStarted) {
        // A repeated call restarts the 300 ms delay instead of queuing a second focus message.
        if (splashStarted && mFocusPending) {
            mHandler.removeMessages(1048584);
            mHandler.sendEmptyMessageDelayed(1048584, 300);
        }
    }

    protected void scheduleDelayedLoad() {
        // Needs the home loaded, a chosen ad allowed and no earlier scheduling. onLayoutReady then
        // runs through message 1048582 after 4000 ms.
        if (mHomeLoadFinished && canShowChosenAd() && !mPageLoadScheduled) {
            mPageLoadScheduled = true;
            mHandler.removeMessages(1048582);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(1048582), 4000);
        }
    }

    protected void showLoading() {
        TVCommonLog.i("HomeActivity", "[splash] startLoading isChosenDefaultData:"
                + AppRuntimeEnv.get().isChosenDefaultData()
                + ",isHomeLoadFinished:" + mHomeLoadFinished);
        if (this.mHomeLoadFinished) {
            TVCommonLog.i("HomeActivity", "[splash] homeLoadFinished, not show loading");
            return;
        }

        if (AppStartModel.isCurrentModel(AppStartModel.Model.QUICK_HOME)) {
            TVCommonLog.i("HomeActivity", "[splash] not from privacy, not show loading");
            return;
        }
        if (this.mLoadingView == null) {
            // The view is looked up lazily and cached. hideLoading does nothing until showLoading
            // has found it.
            this.mLoadingView = (TVLoadingView) findViewById(R.id.home_loading_view);
        }
        if (this.mLoadingView != null) {
            this.mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        TVCommonLog.i("HomeActivity", "[splash] hideLoading");
        if (this.mLoadingView != null) {
            this.mLoadingView.setVisibility(View.GONE);
        }
    }

    protected void hideLoadingAfterJump() {
        TVCommonLog.i("HomeActivity", "[splash] hideLoadingAfterJump");
        // Clearing mSplashJumped here means a later removeSplashAd hides loading as usual again.
        if (mSplashJumped && mHomeLoadFinished) {
            mSplashJumped = false;
            hideLoading();
        }
    }

    protected void preloadEvvivo() {
        EvvivoPreloadManager.getInstance().preloadEvvivoBundles();
        EvvivoPreloadManager.getInstance().preloadEvvivoEngine(CoreBundleType.REACT);
    }

    protected void probeOpenGL(Message msg) {
        // Skipped on first init and when device info is already stored, so the GL probe runs only
        // when neither holds.
        if (AppEnvironment.isFirstInit()) {
            return;
        }

        if (AbiInfoStore.getDeviceInfo() != null) {
            return;
        }

        // The probe surface is inflated after the status bar in the layout helper's ordering.
        mLayoutManager.inflateAfter(mStatusBarLayout,
                R.layout.layout_prob_surface_view, R.id.prob_surface_view);
        final GLSurfaceView glSurfaceView = (GLSurfaceView) findViewById(R.id.prob_surface_view);
        if (glSurfaceView == null) {
            return;
        }
        glSurfaceView.setVisibility(View.VISIBLE);
        // A GLES 1 context is enough for the glGetString calls.
        glSurfaceView.setEGLContextClientVersion(1);
        glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // onSurfaceCreated runs on the GL thread, which is why the probe view is hidden
                // through runOnUiThread.
                if (gl != null) {
                    AbiInfoStore.GlInfo glInfo = new AbiInfoStore.GlInfo(gl.glGetString(GL10.GL_RENDERER),
                            gl.glGetString(GL10.GL_VENDOR), gl.glGetString(GL10.GL_VERSION));
                    TVCommonLog.i("HomeActivity", "probe OpenGL when surface created: " + glInfo);
                    AbiInfoStore.saveGlInfo(glInfo);
                }
                // 获取到结果后隐藏视图，从布局分层中移除
                runOnUiThread(()-> hideProbeView(glSurfaceView));
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {

            }

            @Override
            public void onDrawFrame(GL10 gl) {

            }

            private void hideProbeView(GLSurfaceView view) {
                view.setVisibility(View.GONE);
                mLayoutManager.remove(R.id.prob_surface_view);
            }
        });
    }

    public String getCurChannelId() {
        return mCurChannelId;
    }

    // 监听用户账户状态变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStatusChanged(AccountStatusEvent event) {
        try {
            // Statuses 2 and 3 also log out of the account center.
            if (2 == event.getStatus() || 3 == event.getStatus()) {
                AccountCenterClient.getInstance(ApplicationConfig.getAppContext()).logout("com.lanvenex.video");
            }
            SportsAccountHelper.update(this);
            // 通知StatusbarApi 刷新用户态
            StatusbarHelper.getInstance().reqUserInfo(true, true);
            // The "kt_extend" value is cleared on every account status change.
            TvBaseHelper.setStringForKey("kt_extend", "");

            // Statuses 2 and 3 (logged out, expired) drop the default definition to the logged-out
            // one; any other status restores the logged-in default.
            if (2 == event.getStatus() || 3 == event.getStatus()) {
                DefinitionUtils.adjustDefinitionOnLoginInvalid();
            } else {
                DefinitionUtils.adjustDefinitionOnLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void removeHomeModeFragment() {
        Fragment modeFragment = mFragmentManager.findFragmentByTag("home_mode_fragment");
        if (modeFragment != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            // commitNowAllowingStateLoss() is used here, while removeSplashFragment uses
            // commitAllowingStateLoss(). The two removals are committed through different calls.
            transaction.remove(modeFragment);
            // commitNow runs the removal synchronously, so findFragmentByTag no longer returns it
            // once this returns.
            transaction.commitNowAllowingStateLoss();
        }
    }

    protected void focusHomeModeFragment() {
        Fragment fragment = mFragmentManager.findFragmentByTag("home_mode_fragment");
        if (fragment instanceof TvBaseFragment) {
            // Default focus is requested only when the fragment is a HomeModeFragment that does
            // not already hold focus.
            if (!((TvBaseFragment) fragment).fragmentHasFocus() && fragment instanceof HomeModeFragment) {
                ((HomeModeFragment) fragment).requestDefaultFocus();
            }
        }
    }

    @Override
    public void onSwitchPlayerWindow(MediaPlayerConstants.WindowType from) {
        TVCommonLog.i("opaler-HomeActivity", "onSwitchPlayerWindow: [" + from + "]");
    }

    public void updatePlayerLayerPageParams(Map<String, String> params) {
        PlayerLayer playerLayer = getPlayerLayer();
        // Page parameters are attached only when a player layer exists. Otherwise the map is
        // ignored.
        if (playerLayer == null) {
            return;
        }
        DTReportHelper.setPageParams(playerLayer, params);
    }

    /**
     * Called at the end of every removeSplashAd, after the container has been removed.
     */
    protected abstract void onSplashRemoved();

    /**
     * The three ready hooks run from handler messages 1048582, 1048583 and 1048584.
     */
    protected abstract void onLayoutReady();
    protected abstract void onPageReady();
    protected abstract void onFocusReady();

    @Override
    protected boolean isIgnoreDatongPgin() {
        return true;
    }

    @Override
    protected String getDTReportPageId() {
        return "page_home_channel";
    }

    protected abstract MultiPager getViewPager();
    protected abstract HorizontalScrollGridView getHomeGridView();

    /**
     * Receives message 1048579 from HomeHandler.
     */
    protected abstract void onMessageHandled(Message msg);

    /**
     * Reached from onHomeLoaded and from handleActionIntent while the event bus is not ready.
     */
    protected abstract void onHomeReady();

    protected boolean isSplashEnabled() {
        return true;
    }

    @Override
    public String getTag() {
        return super.getTag();
    }

    @Override
    public void onInitScene() {
        if (VoiceControlUtils.isVoiceControlEnabled()) {
            // With voice control disabled, no scene is created and mScene stays null.
            if (mScene == null) {
                mScene = new Scene(this);
                mScene.init(this);
            }
        }
    }

    @Override
    public void onReleaseScene() {
        if (mScene != null) {
            try {
                mScene.release();
            } catch (Exception e) { }
            mScene = null;
        }
    }

    @Override
    public void onExecute(Intent intent) {
        // Parsed text gets direct feedback. Without it, the "0_exit" command goes back and says
        // so, and any other command goes to executeCommand.
        String text = VoiceCommandParser.forType(1).parseResult(intent);
        if (TextUtils.isEmpty(text)) {
            String command = intent.getStringExtra("_command");
            if (!TextUtils.isEmpty(command) && command.equals("0_exit")) {
                onBackPressed();
                text = getString(R.string.voice_feedback_open_back);
            }

            if (TextUtils.isEmpty(text)) {
                executeCommand(intent, 1);
                return;
            }
        }

        Feedback feedback = new Feedback(this);
        feedback.begin(intent);
        feedback.feedback(text, 3);
    }

    @Override
    public String onQuery() {
        // A finishing activity answers with an empty query.
        if (isFinishing()) {
            return "";
        }
        LifecycleManager.getInstance().reset();

        HashMap<String, String[]> params = new HashMap<>();
        VoiceCommandParser.forType(1).fillQuery(params);
        fillQueryMap(params);

        try {
            // The scene is keyed by this runtime class name, so subclasses report their own name.
            // A JSONException is logged and gives "".
            String queryResult = SceneParamsBuilder.buildParams(getClass().getName(), params, null, null).toString();
            TVCommonLog.i("HomeActivity", "queryStr: "+queryResult);
            return queryResult;
        } catch (JSONException e) {
            TVCommonLog.e("HomeActivity", e.getMessage());
        }
        return "";
    }

    private void fillQueryMap(HashMap<String, String[]> params) {
        // Example: "a:x,y&b:z" gives {a:[x,y], b:[z]}. A piece with no colon or more than one,
        // such as "c" or "d:e:f", is skipped, and a repeated key keeps its last value.
        String queryStr = VoiceControl2.buildHomeQuery();
        if (!TextUtils.isEmpty(queryStr)) {
            String[] queryStrArray = queryStr.split("&");
            if (queryStrArray != null) {
                for (String str : queryStrArray) {
                    String[] strArray = str.split(":");
                    if (strArray != null && strArray.length == 2) {
                        String[] array = strArray[1].split(",");
                        params.put(strArray[0], array);
                    }
                }
            }
        }
    }

    private void executeCommand(Intent intent, int version) {
        String command = intent.getStringExtra("_command");
        TVCommonLog.i("HomeActivity", "command: " + command);

        // The speech feedback uses the text returned for the "_command" extra.
        String text = VoiceControl2.handleCommand(command);

        Feedback feedback = new Feedback(this);
        feedback.begin(intent);
        feedback.feedback(text, 3);
    }

    protected void onHomeLoaded(Message msg) {
        BundleState event = new BundleState(null);
        // Only Integer.MAX_VALUE, which onAdSplash sends when the chosen ad is shown, marks the
        // posted bundle state loaded.
        if (msg.arg1 == Integer.MAX_VALUE) {
            event.setLoaded(true);
        }

        InterfaceTools.getEventBus().post(event);

        onHomeReady();
    }

    protected void onPopupMessage(Message message) {
        // msg.obj must be a String menu id. The popup is shown only when it equals the current
        // popup sub-scene id.
        String viewMenuId = (String) message.obj;
        if (TextUtils.equals(PopupManager.getInstance().getPopupSubSceneId(), viewMenuId)) {
            PopupManager.getInstance().showPopUp();
        }
    }

    private interface CommonCallback {
        void onHandle();
    }

    private interface MessageCallback {
        void onHandle(Message msg);
    }
    /**
     * Filled by the constructor and read by HomeHandler.handleMessage.
     */
    public final HashMap<Integer, CommonCallback> mCommonMap = new HashMap<>();
    public final HashMap<Integer, MessageCallback> mMsgMap = new HashMap<>();

    @Override
    public void onWindowPlayerEnter(AbstractPlayerFragment fragment) {
    }

    @Override
    public void onWindowPlayerExit(AbstractPlayerFragment fragment) {
    }

    public TVLifecycleObserver mADLifeObserver = new TVLifecycleObserver() {
        @Override
        public void onStateChanged(TVLifecycleOwner lifeOwner, TVLifecycle.Callback2 event) {
            // On ON_HIDE the ad gets the event, is unbound and the observer removes itself.
            // initAdView adds it again for the next ad.
            if (event.getType() == TVLifecycle.EventType.ON_HIDE) {
                if (mAdViewModel != null) {
                    mAdViewModel.onStateChanged(lifeOwner, event);
                    mAdViewModel.unbind(getTVLifecycleOwnerRef().get());
                }
                getTVLifecycle().removeObserver(mADLifeObserver);
            }
        }

        @Override
        public boolean isIgnoreAddingStates() {
            // Returns false for isIgnoreAddingStates.
            return false;
        }
    };
}
