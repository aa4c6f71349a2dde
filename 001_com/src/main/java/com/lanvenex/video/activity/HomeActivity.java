/*
 * Runs the home screen of a TV video app. It builds a root layout with a hidden player layer, a
 * pager hosting the fragment tagged "home_mode_fragment", a top menu with a mask image, and a
 * status bar, and it drives a layout calibrator that expands, collapses or recalibrates the top
 * area. onCreate either shows a splash or calls onHomeReady directly. The base-class callbacks
 * onFocusReady, onPageReady and onLayoutReady then run initAdView, logicInit and
 * dispatchHomeReady, and initStep keeps the view setup to a single run. EventBus events,
 * registered in initAdView, hide loading, finish first-load setup and toggle tips, the filing
 * number and the top area. mMenuMaskVisible and mPlayerIsFullScreen are shared by the calibrator's
 * mask listener and the player full-screen and mini-screen callbacks.
 */
package com.lanvenex.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.widget.BaseFragment;
import com.lanvenex.video.widget.ChannelStatusListener;
import com.lanvenex.video.widget.HomeModeFragment;
import com.lanvenex.video.widget.OnChannelSelectListener;
import com.lanvenex.video.widget.multi.MultiPager;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import app.easteregg.EasterEggDetector;
import com.tencent.qqlivetv.arch.HomePageLayoutCalibrator;
import com.tencent.qqlivetv.arch.LayoutCalibrator;
import com.tencent.qqlivetv.arch.home.dataserver.NavigationTipsManager;
import com.tencent.qqlivetv.arch.tips.NavigationTipsViewModel;
import app.ui.BackgroundHelper;
import com.tencent.qqlivetv.arch.viewmodels.event.ChannelLoadFinishedEvent;
import event.FilingNumberUpdateEvent;
import com.tencent.qqlivetv.arch.viewmodels.event.HideNavigationTipsEvent;
import event.HomeDataErrorEvent;
import com.tencent.qqlivetv.arch.viewmodels.event.HomeLoadFinishedEvent;
import com.tencent.qqlivetv.arch.viewmodels.event.HomeShownEvent;
import events.HomeTopVisibilityEvent;
import com.tencent.qqlivetv.arch.viewmodels.event.ShowNavigationTipsEvent;
import com.tencent.qqlivetv.datong.AppEnvironment2;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import com.tencent.qqlivetv.datong.DataTongReporter;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import app.midelia.ShortcutControllerHolder;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import app.config5.FilingNumberUtils;
import com.tencent.qqlivetv.model.home.HomeDataInitializer;
import homeevent.HomeReadyEvent;
import com.tencent.qqlivetv.model.mode.HomeModeManager;
import app.splash.SplashUtils;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.start.AppStartModel;
import app.statusbar.rich.StatusBarVisibleListener;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarLayout;
import app.statusbar.rich.StatusBarVisibilityHelper;
import com.tencent.qqlivetv.statusbar.base.StatusBarFactory;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.widget.OnHomePageScrollListener;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.utils.MemoryUtils;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import collection.ParamMap;

import java.io.Serializable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the home page, receives channel status changes from HomeModeFragment, and receives page
 * scroll and item-select callbacks that it turns into calibrator expand or collapse calls.
 */
public class HomeActivity extends AbstractHomeActivity implements ChannelStatusListener, OnHomePageScrollListener {
    /**
     * Mask image behind the top menu. initAdView gives it a height of 132 design px. The
     * calibrator's mask listener and the player full-screen and mini-screen callbacks switch it
     * between VISIBLE and INVISIBLE.
     */
    public TVCompatImageView mHomeMenuMaskBackground;
    /**
     * Recreated by initLayoutCalibrator, so it is null until initAdView has run. updateChannel and
     * both onPageItemSelect overloads call it without a null check, so they rely on initAdView
     * having run first.
     */
    public LayoutCalibrator mLayoutCalibrator;
    /**
     * Created in initCommonStatusBar. The rich status bar's visibility listener passes each
     * visible/hidden change to it.
     */
    public StatusBarVisibilityHelper mRichStatusBarMaskAnimator;
    /**
     * Lazily created by maskViewProvider the first time the mask is requested, then reused.
     */
    public View mRichStatusBarMaskView;
    /**
     * True between onPlayerBecomeFullScreen and onPlayerBecomeMiniScreen. onMaskShown reads it so
     * that it only records the mask state while the player covers the screen.
     */
    public boolean mPlayerIsFullScreen;
    /**
     * Top margin of the pager: 127 design px converted to device pixels, so the pager sits below
     * the menu row.
     */
    public static final int TOP_MARGIN = AutoDesignUtils.designpx2px(127.0f);
    private FrameLayout homeContainer;
    private MultiPager viewPager;
    private AutoFrameLayout backgroundContainer;
    private HorizontalScrollGridView menuList;
    /**
     * 0 until initAdView has built the views, then 1. onHomeReady switches on it so the build runs
     * once.
     */
    private int initStep = 0;
    private AutoFrameLayout rootLayout;
    private app.ui.HomeActivityHelper activityHelper;
    private TVCompatTextView filingNumberView;
    /**
     * Channel id last passed to updateChannel. A repeated id skips the calibration and the delayed
     * status-bar messages.
     */
    private String pageExtra;
    private int tabIndex;
    /**
     * Set by onHomeReady and cleared in onDestroy. Back handling, the mode refresh in onResume and
     * the cleanup in onStop only act while it is true.
     */
    private boolean contentShown;
    /**
     * Set on the first channel load and otherwise only written to the log.
     */
    private boolean isFirstLoad;
    /**
     * Set only when onCreate skips the splash. It then makes the first channel load call
     * onPageLoadFinished.
     */
    private boolean needsPageLoad;
    /**
     * True from onCreate until the first ChannelLoadFinishedEvent, so the first-load work in that
     * handler runs once.
     */
    private boolean pendingFirstLoad;
    private final EasterEggDetector keyHandler = new EasterEggDetector();
    /**
     * The intent's "actionArgs" extra, kept only when it is an ActionValueMap and null otherwise.
     * Each reader checks it for null.
     */
    private ActionValueMap actionValues = null;
    private final BackgroundHelper cacheHelper;
    /**
     * -1 means no mode has been applied yet. changeMode uses that value so the first call does not
     * count as a mode change.
     */
    private int currentMode;
    private NavigationTipsViewModel navigationTipsView;
    /**
     * One instance is kept so removeCallbacks can cancel a pending auto-hide before a new one is
     * posted or the tips are hidden by hand.
     */
    private HomeActivity.HideTipsTask hideTipsTask = new HideTipsTask();
    /**
     * Whether the menu mask should be visible once the player leaves full screen.
     * onPlayerBecomeFullScreen and onMaskShown write it, and onPlayerBecomeMiniScreen reads it.
     */
    public boolean mMenuMaskVisible;
    /**
     * The listener objects below are built once in the constructor so that the same instance can
     * be registered and later unregistered, as onDestroy does with focusListener.
     */
    final LayoutCalibrator.MaskListener calibratorListener;
    private final HomeActivity.SwipeGestureHandler touchHandler;
    private final com.tencent.qqlivetv.model.popup.PopupManager.HomeFocusListener focusListener;
    private final LayoutCalibrator.StatusBarState calibratorCallback;
    private final StatusBarVisibilityHelper.MaskProvider maskViewProvider;

    /**
     * Builds the background helper and the listener objects. Views are not available yet, so the
     * listeners only touch views when they are invoked later.
     */
    public HomeActivity() {
        cacheHelper = new BackgroundHelper();
        currentMode = -1;
        mMenuMaskVisible = false;
        calibratorListener = new LayoutCalibrator.MaskListener() {
            // When the calibrator hides the mask, the flag is cleared, the image is hidden and
            // focus goes back to the home mode fragment. This assumes initAdView has already found
            // the mask image.
            @Override
            public void onMaskHidden() {
                TVCommonLog.isDebug();

                mMenuMaskVisible = false;
                mHomeMenuMaskBackground.setVisibility(View.INVISIBLE);
                focusHomeModeFragment();
            }

            @Override
            public void onMaskShown() {
                TVCommonLog.isDebug();

                // In mode 0 with a full-screen player, only the flag is set, and
                // onPlayerBecomeMiniScreen makes the mask visible later. In mode 0 without a
                // full-screen player, the image is shown but the flag is left as it is. In any
                // other mode both the flag and the image are set.
                int mode = HomeModeManager.getInstance().getMode();
                if (mode == 0) {
                    if (mPlayerIsFullScreen) {
                        mMenuMaskVisible = true;
                    } else {
                        mHomeMenuMaskBackground.setVisibility(View.VISIBLE);
                    }
                } else {
                    mMenuMaskVisible = true;
                    mHomeMenuMaskBackground.setVisibility(View.VISIBLE);
                }
            }
        };
        touchHandler = new HomeActivity.SwipeGestureHandler();
        focusListener = new com.tencent.qqlivetv.model.popup.PopupManager.HomeFocusListener();
        // Lets the calibrator ask whether the rich status bar is currently open.
        calibratorCallback = () -> {
            return HomeActivity.this.isStatusBarShowing();
        };
        maskViewProvider = new StatusBarVisibilityHelper.MaskProvider() {
            @Override
            public View getMask() {
                // The first call creates a non-focusable full-screen view with an 80% black
                // background and adds it through the layout manager next to mStatusBarLayout.
                // Later calls return the same view. The application context is used so the view
                // does not hold the activity as its context.
                if (mRichStatusBarMaskView == null) {
                    mRichStatusBarMaskView = new View(HomeActivity.this.getApplicationContext());
                    mRichStatusBarMaskView.setFocusable(false);
                    mRichStatusBarMaskView.setFocusableInTouchMode(false);
                    mRichStatusBarMaskView.setId(R.id.rich_status_bar_mask);
                    mRichStatusBarMaskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ViewCompat.setBackground(mRichStatusBarMaskView, DrawableGetter.getDrawable(R.color.ui_color_black_80));
                    mLayoutManager.addView(mStatusBarLayout, mRichStatusBarMaskView);
                }

                return mRichStatusBarMaskView;
            }
        };
    }

    protected void onSplashShown() {
    }

    /**
     * Tags the player layer with the home channel player page id for reporting.
     */
    @Override
    protected void onPlayerLayerReady(PlayerLayer layer) {
        DataTongReporter.setPageIdOnMain(layer, "page_home_channel_player");
    }

    /**
     * getWindow can return null, in which case no background is set.
     */
    @Override
    protected void addBackground() {
        Window window = this.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_default));
        }

    }

    @Override
    protected boolean canConsumeFirstJump() {
        return true;
    }

    @Override
    public void createListViewIfNeeded() {
        // After the base class has built its list, the home mode fragment is asked to build its
        // own. This does nothing when no fragment with that tag exists or it is of another type.
        super.createListViewIfNeeded();
        Fragment fragment = this.mFragmentManager.findFragmentByTag("home_mode_fragment");
        if (fragment instanceof HomeModeFragment) {
            ((HomeModeFragment) fragment).createListView();
        }

    }

    private void dispatchHomeReady() {
        // The sticky post lets subscribers that register after this point still receive
        // HomeReadyEvent. Any pending message of the same code is removed first so only one is
        // scheduled five seconds later.
        TVCommonLog.i("HomeActivity", "dispatchHomeReady");
        InterfaceTools.getEventBus().postSticky(new HomeReadyEvent());
        this.mHandler.removeMessages(1048587);
        this.mHandler.sendEmptyMessageDelayed(1048587, 5000L);
        if (this.activityHelper != null) {
            this.activityHelper.onHomeActivityInitFinished();
        }

        // Makes the status bar visible to the user now that the home page is ready. It is a no-op
        // if the status bar has not been created yet.
        if (this.mTvStatusBar != null) {
            this.mTvStatusBar.setUserVisible(true);
            this.mTvStatusBar.onVisibilityChange(true);
        }

        helper.DialogCentralManager.getInstance().onHomeReady();
        app.home.HomePlayerLoadHelper.setHomeLoadFinished(true);
        // HomeShownEvent is posted non-sticky, so only subscribers already registered receive it.
        InterfaceTools.getEventBus().post(new HomeShownEvent());
    }

    /**
     * Restores the mask visibility recorded when the player went full screen, or set by
     * onMaskShown while it was full screen, before clearing the full-screen flag.
     */
    @Override
    protected void onPlayerBecomeMiniScreen(PlayerLayer layer, ParamMap<View, Integer> views) {
        super.onPlayerBecomeMiniScreen(layer, views);
        if (this.mHomeMenuMaskBackground != null) {
            boolean maskVisible;
            if (this.mMenuMaskVisible) {
                maskVisible = true;
            } else {
                maskVisible = false;
            }

            this.mHomeMenuMaskBackground.setVisibility(maskVisible ? View.VISIBLE : View.INVISIBLE);
        }

        this.mPlayerIsFullScreen = false;
    }

    /**
     * Handles only MENU on ACTION_DOWN: it sets up and shows the shortcut controller, feeds the
     * event to keyHandler, and tries its launch only when the player is not full screen. A MENU
     * ACTION_UP or any other key returns false.
     */
    private boolean handleMenuKey(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            ShortcutControllerHolder.getInstance().init();
            ShortcutControllerHolder.getInstance().setPageInfo(this.keyHandler);
            ShortcutControllerHolder.getInstance().showIfAllowed(this);
            this.keyHandler.onKeyEvent(event);
            // The menu key is consumed whatever the handler returns.
            if (!MediaPlayerLifecycleManager.isFullScreen() && this.keyHandler.tryLaunchEasterEgg(this, event)) {
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * While the stop-service splash is showing, every key is consumed so nothing reaches the page.
     * BACK, ESCAPE and MOVE_HOME additionally record the quit reason, finish all activities and
     * end the process, either through System.exit or by killing its own pid, depending on the NDK
     * helper.
     */
    private boolean handleStopServiceKey(KeyEvent event) {
        if (this.isShowStopServiceSplash()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE || event.getKeyCode() == KeyEvent.KEYCODE_MOVE_HOME) {
                TVCommonLog.isDebug();
                AppStartInfoProvider.getInstance().setKilledBySystem(false);
                AppStartInfoProvider.getInstance().setQuitTrigger(6);
                FrameManager.getInstance().finishAllActivity();
                if (AndroidNDKSyncHelper.isNeedSystemExit()) {
                    System.exit(0);
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Cancels the pending auto-hide first, so a later run of hideTipsTask does not repeat the
     * work. It then unbinds and drops the view model, so the next showNavigationTips builds a
     * fresh one, and removes the tips view by id.
     */
    public void hideNavigationTips() {
        this.mHandler.removeCallbacks(this.hideTipsTask);
        if (this.navigationTipsView != null) {
            this.navigationTipsView.unbind(this);
            this.navigationTipsView = null;
        }

        this.mLayoutManager.remove(R.id.home_navigation_tips_view);
    }

    /**
     * Builds the home content once. When initStep is already 1 or more, it only logs.
     */
    private void initAdView() {
        if (this.initStep >= 1) {
            TVCommonLog.i("HomeActivity", "initContentView return, step = " + this.initStep);
        } else {
            TVCommonLog.i("HomeActivity", "initContentView ");
            // EventBus throws when the same subscriber registers twice, so registration is checked
            // first. All @Subscribe handlers below receive events only from this point on.
            if (!InterfaceTools.getEventBus().isRegistered(this)) {
                InterfaceTools.getEventBus().register(this);
            }

            this.initLayoutCalibrator();
            // The channel id comes from "channel_id" and falls back to "tab_id" when that is
            // empty. checkNeedExitWhenJump uses activityHelper, which onCreate has already
            // created.
            if (this.getIntent() != null && this.actionValues != null) {
                mChannelId = this.actionValues.getString("channel_id");
                if (TextUtils.isEmpty(mChannelId)) {
                    mChannelId = this.actionValues.getString("tab_id");
                }

                this.setJumpStrategy(this.actionValues.getString("back_strategy"));
                this.checkNeedExitWhenJump();
            }

            // Added here and removed in onDestroy. Both use the same focusListener instance.
            this.rootLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(this.focusListener);
            this.backgroundContainer = (AutoFrameLayout) this.findViewById(R.id.background_home_container);
            this.backgroundContainer.setUnhandledMoveListener(this);
            this.homeContainer = (FrameLayout) this.findViewById(R.id.home_container);
            this.menuList = (HorizontalScrollGridView) this.findViewById(R.id.home_menu_list);
            this.mHomeMenuMaskBackground = (TVCompatImageView) this.findViewById(R.id.home_menu_mask_background);
            // The mask's layout params may be absent, so defaults are created before the height of
            // 132 design px is applied.
            ViewGroup.LayoutParams layoutParams = this.mHomeMenuMaskBackground.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            layoutParams.height = AutoDesignUtils.designpx2px(132.0f);
            this.mHomeMenuMaskBackground.setLayoutParams(layoutParams);
            // Adds or reuses the fragment for the current mode. This also inflates the pager
            // through bindFragment.
            this.changeMode(HomeModeManager.getInstance().getMode());
            this.refreshCache();
            tabIndex = 0;
            this.initStep = 1;
        }
    }

    /**
     * Inflates the multi pager after the player layer on the first call only. Its top margin is
     * set to TOP_MARGIN, and it is made visible.
     */
    private void removeSplashFragment() {
        if (this.viewPager == null) {
            this.mLayoutManager.inflateAfter(this.getPlayerLayer(), R.layout.layout_home_multi_pager, R.id.home_view_pager);
            this.viewPager = (MultiPager) this.findViewById(R.id.home_view_pager);
            // Default margin params are created when the inflated pager has none, so that
            // topMargin can be applied.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.viewPager.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            layoutParams.topMargin = TOP_MARGIN;
            this.viewPager.setLayoutParams(layoutParams);
            this.viewPager.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected HorizontalScrollGridView getHomeGridView() {
        return this.menuList;
    }

    /**
     * Any previous calibrator is released and its status-bar callback cleared before a new one is
     * built on rootLayout, so only the new instance reports to the mask listener.
     */
    private void initLayoutCalibrator() {
        TVCommonLog.i("HomeActivity", "initHomePageLayoutCalibrator");
        if (this.mLayoutCalibrator != null) {
            this.mLayoutCalibrator.release();
            this.mLayoutCalibrator.setStatusBarState((LayoutCalibrator.StatusBarState) null);
        }

        this.mLayoutCalibrator = new HomePageLayoutCalibrator(this.rootLayout);
        this.mLayoutCalibrator.setMaskListener(this.calibratorListener);
        this.mLayoutCalibrator.setStatusBarState(this.calibratorCallback);
    }

    private boolean isStatusBarShowing() {
        return this.mTvStatusBar != null && this.mTvStatusBar.isRichBarShowing();
    }

    /**
     * When the jump arguments set "need_exit_back" to true, the app is told to terminate with
     * false as soon as the jump is processed.
     */
    private void checkNeedExitWhenJump() {
        if (this.actionValues != null) {
            boolean needExitBack = this.actionValues.getBoolean("need_exit_back");
            TVCommonLog.i("HomeActivity", "checkNeedExitWhenJump: " + needExitBack);
            if (needExitBack) {
                this.activityHelper.terminateApp(false);
            }

        }
    }

    /**
     * The player layer is inflated hidden (GONE) and then enabled through the base class. It must
     * exist before removeSplashFragment inflates the pager after it.
     */
    private void initPlayerView() {
        TVCommonLog.i("HomeActivity", "initPlayerView");
        this.mLayoutManager.inflate(R.layout.activity_homesub_player, R.id.player_layer);
        View playerLayer = this.findViewById(R.id.player_layer);
        if (playerLayer != null) {
            playerLayer.setVisibility(View.GONE);
        }

        this.enablePlayerLayer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the saved AndroidX fragment state keeps the system from restoring old
        // fragments. The home fragment is rebuilt by changeMode instead.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }

        this.setDelayLanding(true);
        super.onCreate(savedInstanceState);
        this.pendingFirstLoad = true;
        this.ensureActivityHelper();
        this.setContentView(R.layout.activity_home);
        this.rootLayout = (AutoFrameLayout) this.findViewById(R.id.home_root_container);
        // Example: with no actionArgs, needSplashAd becomes true. If the start is not quick, the
        // splash is enabled and it has not been shown yet, the splash branch runs and the home
        // fragment is removed. Otherwise the home page is shown directly.
        boolean needSplashAd = false;
        this.setClipChildren(false);
        this.cacheHelper.init(this, R.drawable.bg_default);
        Intent intent = this.getIntent();
        if (intent != null) {
            Serializable args = intent.getSerializableExtra("actionArgs");
            if (args instanceof ActionValueMap) {
                this.actionValues = (ActionValueMap) args;
            }
        }

        // Must be created before initPlayerView, which inflates through mLayoutManager.
        this.mLayoutManager = new com.tencent.qqlivetv.arch.home.layouthelper.HomeLayoutHelper(this.rootLayout);
        this.initPlayerView();
        boolean quickStart = this.isQuickNormalStart();
        if (this.actionValues == null || this.actionValues.getBoolean("need_request_splash_ad")) {
            needSplashAd = true;
        }

        if (!quickStart && needSplashAd && this.isSplashEnabled() && !AppRuntimeEnv.get().hasShowedSplash()) {
            TVCommonLog.i("HomeActivity", "need_ad = " + needSplashAd + " , initSplashAd");
            this.removeHomeModeFragment();
            this.showSplash(true);
        } else {
            // The open-jump ad runs only on a non-quick start with a non-zero start flag when the
            // ad manager is enabled. allow_open_jump_ad defaults to true when actionArgs is
            // missing or lacks the key. Its result arrives in onActivityResult as request 1001.
            if (!quickStart && AppEnvironment2.startTypeFlag != 0 && (this.actionValues == null || this.actionValues.getBoolean("allow_open_jump_ad", true)) && !ad.AppAdManager.getInstance().isDisabled()) {
                TVCommonLog.i("HomeActivity", "start open jump ad");
                this.startActivityForResult(new Intent(this, GaldaZoAdActivity.class), 1001);
            }

            TVCommonLog.i("HomeActivity", "need_ad = " + needSplashAd + " ad_showed = " + AppRuntimeEnv.get().hasShowedSplash());
            // Marks that the first channel load must also call onPageLoadFinished, since no splash
            // will do the page-load step.
            needsPageLoad = true;
            AppInitHelper.getInstance().update(InitStep.SPLASH_CREATE);
            this.showLoading();
            this.onHomeReady();
        }

        FrameManager.getInstance().setRootActivityClass(this.getClass());
        TVCommonLog.i("HomeActivity", "[appstart] onCreate");
        DataTongReporter.traversePage(this.getWindow().getDecorView());
        DataTongReporter.setPageIdOnMain(this, this.getDTReportPageId());
    }

    /**
     * Creates the helper only if none exists and always points mStartupHelper at the current one.
     */
    private void ensureActivityHelper() {
        if (this.activityHelper == null) {
            this.activityHelper = new app.ui.HomeActivityHelper(this);
        }
        mStartupHelper = this.activityHelper;

    }

    public void setActivityHelper(app.ui.HomeActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    @Override
    protected String getExtras() {
        return null;
    }

    /**
     * True for the quick-home start model, unless the app is running as the launcher.
     */
    private boolean isQuickNormalStart() {
        return AppStartModel.isCurrentModel(AppStartModel.Model.QUICK_HOME) && !TvBaseHelper.isLauncher();
    }

    /**
     * Does nothing until content is shown, and never calls super, so back does not finish the
     * activity by default. The order is: player layer, then the home fragment, then closing the
     * rich status bar, and as the last resort terminateApp(true).
     */
    @Override
    public void onBackPressed() {
        if (this.contentShown) {
            if (this.getPlayerLayer() != null && this.getPlayerLayer().handleBackPressed2()) {
                ;
            } else {
                Fragment fragment = this.mFragmentManager.findFragmentByTag("home_mode_fragment");
                if (fragment instanceof HomeModeFragment && ((HomeModeFragment) fragment).handleBackPressed()) {
                    return;
                }

                if (this.mTvStatusBar != null && this.mTvStatusBar.isRichBarShowing()) {
                    this.mTvStatusBar.hideRichBar();
                } else {
                    this.activityHelper.terminateApp(true);
                }

            }
        }
    }

    @Override
    public String getPageExtra() {
        return this.pageExtra;
    }

    @Override
    protected String getPathName() {
        return "HomeFrameNew";
    }

    @Override
    public int getActionId() {
        return 4;
    }

    @Override
    public boolean isScrolling() {
        return false;
    }

    @Override
    public MultiPager getViewPager() {
        return this.viewPager;
    }

    @Override
    protected void onSplashRemoved() {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Reports each user interaction to the call monitor before the normal handling.
     */
    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    /**
     * A null fragment falls back to the one found by tag. Only a HomeModeFragment gets the views
     * and listeners. The pager is inflated first because bindViews needs it, and mChannelId is
     * cleared once the fragment has taken the initial channel.
     */
    private void bindFragment(Fragment fragment) {
        if (fragment == null) {
            fragment = this.mFragmentManager.findFragmentByTag("home_mode_fragment");
        }

        if (fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            if (fragment instanceof HomeModeFragment) {
                this.removeSplashFragment();
                this.menuList.setVisibility(View.VISIBLE);
                this.mHomeMenuMaskBackground.setImageResource(R.drawable.topMask);
                HomeModeFragment homeFragment = (HomeModeFragment) fragment;
                homeFragment.bindViews(this.viewPager, this.menuList, this.mHomeMenuMaskBackground, this.homeContainer, this.backgroundContainer);
                mChannelId = "";
                homeFragment.setChannelStatusListener(this);
                // Each channel selection in the fragment goes to updateChannel with the user/auto
                // flag.
                homeFragment.setOnChannelSelectListener(new OnChannelSelectListener() {
                    @Override
                    public void onChannelSelected(int position, String selectedChannelId, boolean fromUser) {
                        if (TVCommonLog.isLogEnable(1)) {
                            TVCommonLog.isDebug();
                        }

                        HomeActivity.this.updateChannel(selectedChannelId, fromUser);
                    }
                });
            }

            // Any BaseFragment, home or not, reports page scrolls to this activity.
            baseFragment.setOnPageScrollListener(this);
        }

    }

    /**
     * Only mode 0 is supported. An existing HomeModeFragment is reused, otherwise a new one is
     * created with the pending channel and tab. Other modes log an error and return null.
     */
    private BaseFragment createFragment(int mode, Fragment existing) {
        BaseFragment fragment = null;
        if (mode == 0) {
            fragment = existing instanceof HomeModeFragment ? (HomeModeFragment) existing : this.createHomeFragment(mode, mChannelId, tabIndex);
        } else {
            TVCommonLog.e("HomeActivity", "createFragment is not support! mode=" + mode);
        }

        return fragment;
    }

    public void changeMode(int mode) {
        boolean modeChanged;
        // A change counts only when a previous mode is known. Example: the first call has
        // currentMode -1 and sets modeChanged to false, while going from mode 1 to mode 0 sets it
        // to true.
        if (this.currentMode != -1 && this.currentMode != mode) {
            modeChanged = true;
        } else {
            modeChanged = false;
        }

        this.currentMode = mode;
        Fragment oldFragment = this.mFragmentManager.findFragmentByTag("home_mode_fragment");
        BaseFragment newFragment = this.createFragment(mode, oldFragment);
        // bindFragment has to run before the pager's id is read, because it inflates the pager on
        // first use.
        this.bindFragment(newFragment);
        int containerId;
        if (mode == 0) {
            containerId = this.viewPager.getId();
        } else {
            containerId = -1;
        }

        if (newFragment != null) {
            newFragment.setOnPageScrollListener(this);
            TVCommonLog.i("HomeActivity", "changeMode mode=" + mode);
            // A transaction runs only when a different fragment was produced.
            // commitAllowingStateLoss keeps a commit after state saving from throwing.
            if (newFragment != oldFragment) {
                FragmentTransaction transaction = this.mFragmentManager.beginTransaction();
                if (oldFragment != null) {
                    transaction.remove(oldFragment);
                }

                if (containerId != -1) {
                    transaction.add(containerId, newFragment, "home_mode_fragment");
                } else {
                    transaction.add(newFragment, "home_mode_fragment");
                }

                transaction.commitAllowingStateLoss();
            }

            // After a real switch back to mode 0, the status bar gets a card for the current
            // channel and takes focus.
            if (this.mTvStatusBar != null && mode == 0 && modeChanged) {
                this.mTvStatusBar.addItemCard(this.getCurChannelId(), getUiTypeByChannelId(this.getCurChannelId()), "", "");
            }

            if (modeChanged && this.mStatusBarLayout != null) {
                this.mStatusBarLayout.requestFocus();
            }
        }

    }

    /**
     * Factory hook for the home fragment, kept separate so a subclass can supply its own.
     */
    protected HomeModeFragment createHomeFragment(int mode, String channelId, int tabIndex) {
        return HomeModeFragment.newInstance(mode, channelId, tabIndex);
    }

    /**
     * Work for a new channel is debounced: pending messages are removed before new ones with the
     * channel as obj are sent at 100 ms and 1500 ms. Example: switching to A and then to B within
     * 100 ms leaves only B's messages, which onMessageHandled turns into status-bar cards.
     */
    protected void updateChannel(String channel, boolean fromUser) {
        if (!TextUtils.equals(this.pageExtra, channel)) {
            // Calibrates only for selections not made by the user and while the rich status bar is
            // closed.
            if (!fromUser && (this.mTvStatusBar == null || !this.mTvStatusBar.isRichBarShowing())) {
                this.mLayoutCalibrator.calibrate();
            }

            this.pageExtra = channel;
            this.mHandler.removeMessages(1048579);
            this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(1048579, this.pageExtra), 100L);
            this.mHandler.removeMessages(1048578);
            this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(1048578, this.pageExtra), 1500L);
        }

        // The auto-play message is cancelled on every call and re-sent after two seconds only for
        // auto-play channels, so moving to another channel stops a pending auto-play.
        this.mHandler.removeMessages(1048577);
        if (com.tencent.qqlivetv.arch.home.dataserver.ChannelAutoPlayUtils.isAutoPlayChannel(channel)) {
            this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(1048577), 2000L);
        }

        app.home.channel.ChannelSwitchTracker.getInstance().updateChannel(channel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the mode if HomeModeManager's mode changed while the activity was in the
        // background, but only after content is shown.
        if (this.contentShown && this.currentMode != HomeModeManager.getInstance().getMode()) {
            this.changeMode(HomeModeManager.getInstance().getMode());
        }

        this.hideLoadingAfterJump();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tips and the post-jump loading are cleared on stop only once content has been shown.
        if (this.contentShown) {
            this.hideNavigationTips();
            this.hideLoadingAfterJump();
        }
    }

    private void refreshCache() {
        // The background layer is installed once; later calls only set the default drawable.
        this.cacheHelper.refreshBackground(this);

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 40 is TRIM_MEMORY_BACKGROUND, and higher levels also drop the loaded background; the
        // layer is then rebuilt with the default drawable.
        if (40 <= level) {
            TVCommonLog.i("HomeActivity", "onTrimMemory level=" + level);
            this.cacheHelper.resumeBackground();
            this.cacheHelper.refreshBackground(this);
        }

    }

    /**
     * The stop-service check runs first so that no key reaches the page while that splash is up.
     * The menu key is handled only when normal dispatch did not consume the event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        TVCommonLog.isDebug();

        if (this.handleStopServiceKey(event)) {
            return true;
        } else if (this.safeDispatchKeyEvent(event)) {
            return true;
        } else {
            return this.handleMenuKey(event);
        }
    }

    /**
     * Gives the activity an empty intent if it has none before the super dispatch. Any exception
     * thrown by the dispatch is logged and the event counts as not handled, which lets
     * handleMenuKey still see it.
     */
    private boolean safeDispatchKeyEvent(KeyEvent event) {
        boolean handled = false;

        Intent intent;
        try {
            intent = this.getIntent();
            if (intent == null) {
                intent = new Intent();
                this.setIntent(intent);
            }

            handled = super.dispatchKeyEvent(event);
        } catch (Exception e) {
            TVCommonLog.e("HomeActivity", "dispatchKeyEvent exception.", e);
        }

        return handled;
    }

    /**
     * The swipe handler sees the event first. When it consumes the event, super is not called and
     * child views do not receive it. The collector is told before dispatch and afterwards with the
     * final result.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean handled = this.touchHandler.onTouchEvent(event) || super.dispatchTouchEvent(event);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, handled, false);
        return handled;
    }

    /**
     * canScrollVertically(-1) is true while the fragment's content can still scroll toward its
     * top. The result is false when no BaseFragment is tagged.
     */
    public boolean canFragmentScrollUp() {
        Fragment fragment = this.mFragmentManager.findFragmentByTag("home_mode_fragment");
        return fragment instanceof BaseFragment && ((BaseFragment) fragment).canScrollVertically(-1);
    }

    @Override
    protected void onDestroy() {
        // Content is marked hidden and the listeners and delayed message set up earlier are
        // removed. Each step checks that its view or helper exists, since setup may not have run.
        super.onDestroy();
        TVCommonLog.isDebug();
        this.contentShown = false;
        if (this.backgroundContainer != null) {
            this.backgroundContainer.setUnhandledMoveListener(null);
        }

        this.mHandler.removeMessages(1048587);
        MemoryUtils.fixInputMethodLeak(this);
        if (this.mRichStatusBarMaskAnimator != null) {
            this.mRichStatusBarMaskAnimator.cancelAnimation();
        }

        if (this.rootLayout != null) {
            this.rootLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(this.focusListener);
        }

    }

    /**
     * A selected item expands the top area. An unselected item that moved resets the layout, and
     * an unselected item that did not move collapses it.
     */
    @Override
    public void onPageItemSelect(int position, boolean selected, boolean moved) {
        TVCommonLog.isDebug();

        if (selected) {
            this.mLayoutCalibrator.expand(false);
        } else if (moved) {
            this.mLayoutCalibrator.resetLayout();
        } else {
            this.mLayoutCalibrator.collapse(false);
        }

    }

    /**
     * Same as the three-argument version, without the reset case.
     */
    @Override
    public void onPageItemSelect(int position, boolean selected) {
        TVCommonLog.isDebug();

        if (selected) {
            this.mLayoutCalibrator.expand(false);
        } else {
            this.mLayoutCalibrator.collapse(false);
        }

    }

    @Override
    protected void onPlayerBecomeFullScreen(PlayerLayer layer, ParamMap<View, Integer> views) {
        // Records whether the mask was visible before going full screen. onPlayerBecomeMiniScreen
        // restores exactly that state.
        this.mMenuMaskVisible = this.mHomeMenuMaskBackground != null && this.mHomeMenuMaskBackground.getVisibility() == View.VISIBLE;
        super.onPlayerBecomeFullScreen(layer, views);
        // Navigation tips are removed while the player is full screen.
        this.mLayoutManager.remove(R.id.home_navigation_tips_view);
        this.mPlayerIsFullScreen = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is the open-jump ad from onCreate, and -1 is Activity.RESULT_OK. Request
        // 4000 calls exitApp3 on OK, and any other request is ignored.
        switch (requestCode) {
            case 1001:
                if (resultCode == -1) {
                    ADProxy.checkSplashShown(data);
                }
                break;
            case 4000:
                if (resultCode == -1) {
                    this.activityHelper.exitApp3();
                }
            default:
        }

    }

    /**
     * Hides the loading view only while the base class has not yet marked the home load finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeLoadFinishedEvent(HomeLoadFinishedEvent event) {
        TVCommonLog.i("HomeActivity", "onHomeLoadFinishedEvent isFirstLoad=" + this.isFirstLoad);
        if (!this.mHomeLoadFinished) {
            this.hideLoading();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelLoadFinishedEvent(ChannelLoadFinishedEvent event) {
        TVCommonLog.i("HomeActivity", "onChannelLoadFinishedEvent isFirstLoad=" + this.isFirstLoad);
        if (!this.mHomeLoadFinished) {
            this.hideLoading();
        }

        // Runs once, on the first channel load. The status-bar init is a no-op if onHomeReady
        // already built it. onPageLoadFinished is called only on the no-splash path, and the
        // preload cleanup runs 1.5 seconds later.
        if (this.pendingFirstLoad) {
            this.pendingFirstLoad = false;
            this.isFirstLoad = true;
            this.initCommonStatusBar();
            if (this.needsPageLoad) {
                this.onPageLoadFinished();
            }

            this.scheduleDelayedLoad();
            MainThreadUtils.postDelayed(() -> {
                clearPendingCache();
            }, 1500L);
        }
    }

    private static void clearPendingCache() {
        // The home data preloaded at start is let go once the first channel has loaded.
        if (AppInitHelper.getInstance().isInPreloadModel()) {
            AppInitHelper.getInstance().invalidPreloadModel();
        }
    }

    /**
     * Collapses the top area after a data error unless the rich status bar is open or no
     * calibrator exists yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeDataError(HomeDataErrorEvent event) {
        boolean richStatusBarShowing = this.mTvStatusBar != null && this.mTvStatusBar.isRichBarShowing();
        TVCommonLog.i("HomeActivity", "onHomeDataError: isRichStatusBarShowing= " + richStatusBarShowing);
        if (!richStatusBarShowing && this.mLayoutCalibrator != null) {
            this.mLayoutCalibrator.collapse(false);
        }

    }

    /**
     * The menu row and the status bar are shown or removed together. GONE lets the content below
     * take their space. A null event is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideHomeTop(HomeTopVisibilityEvent event) {
        if (event != null) {
            if (this.menuList != null) {
                this.menuList.setVisibility(event.isVisible() ? View.VISIBLE : View.GONE);
            }

            if (this.mStatusBarLayout != null) {
                this.mStatusBarLayout.setVisibility(event.isVisible() ? View.VISIBLE : View.GONE);
            }
        } else if (TVCommonLog.isDebug()) {
            TVCommonLog.i("HomeActivity", "onHomeFeedsFocusChange event is null,return!");
        }

    }

    /**
     * A string switch compiled as hashCode cases followed by equals checks. Example: "pay" has
     * hashCode 110760 and equals "pay", so index 1 gives UI_VIP. Null, empty or unknown ids give
     * UI_NORMAL.
     */
    public static UiType getUiTypeByChannelId(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return UiType.UI_NORMAL;
        } else {
            byte index = -1;
            switch (channelId.hashCode()) {
                case 108845:
                    if (channelId.equals("nba")) {
                        index = 0;
                    }
                    break;
                case 110760:
                    if (channelId.equals("pay")) {
                        index = 1;
                    }
                    break;
                case 3089193:
                    if (channelId.equals("doki")) {
                        index = 2;
                    }
            }

            switch (index) {
                case 0:
                    return UiType.UI_NBA;
                case 1:
                    return UiType.UI_VIP;
                case 2:
                    return UiType.UI_DOKI;
                default:
                    return UiType.UI_NORMAL;
            }
        }
    }

    /**
     * True only while a splash fragment exists and the app is in stop-service state.
     */
    public boolean isShowStopServiceSplash() {
        return this.mSplashFragment != null && SplashUtils.getInstance().isAppStopService();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowNavigationTipsEvent(ShowNavigationTipsEvent event) {
        this.showNavigationTips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideNavigationTipsEvent(HideNavigationTipsEvent event) {
        this.hideNavigationTips();
    }

    /**
     * Shown only when the manager enables tips and they have not been shown before. markShown
     * makes later calls no-ops. The view model is reused if present, and an auto-hide after five
     * seconds replaces any pending one.
     */
    private void showNavigationTips() {
        if (NavigationTipsManager.getInstance().isEnabled() && !NavigationTipsManager.getInstance().hasShown()) {
            if (this.navigationTipsView == null) {
                this.navigationTipsView = new NavigationTipsViewModel();
                this.navigationTipsView.initView(this.rootLayout);
            }

            View tipsView = this.navigationTipsView.getRootView();
            tipsView.setId(R.id.home_navigation_tips_view);
            // Added through the layout manager relative to mStatusBarLayout. hideNavigationTips
            // and onPlayerBecomeFullScreen remove it by the id set above.
            this.mLayoutManager.addView(this.mStatusBarLayout, tipsView);
            NavigationTipsManager.getInstance().markShown();
            this.mHandler.removeCallbacks(this.hideTipsTask);
            this.mHandler.postDelayed(this.hideTipsTask, 5000L);
        }

    }

    /**
     * Only messages whose obj is a String, as sent by updateChannel, add a status-bar card for
     * that channel. Other messages are ignored here, and so are all messages before the status bar
     * exists.
     */
    @Override
    protected void onMessageHandled(Message message) {
        if (this.mTvStatusBar != null && message.obj instanceof String) {
            String channel = (String) message.obj;
            this.mTvStatusBar.addItemCard(channel, getUiTypeByChannelId(channel), "", "");
        }

    }

    /**
     * Base-class layout-ready callback, which finishes startup through dispatchHomeReady.
     */
    @Override
    protected void onLayoutReady() {
        this.dispatchHomeReady();
    }

    /**
     * Base-class page-ready callback, which runs logicInit.
     */
    @Override
    protected void onPageReady() {
        this.logicInit();
    }

    /**
     * Base-class focus-ready callback, which builds the views. initAdView ignores repeat calls.
     */
    @Override
    protected void onFocusReady() {
        this.initAdView();
    }

    /**
     * At step 0 the views are built and then the status bar, at step 1 only the status bar. Both
     * set contentShown, while any other step changes nothing. In every case the message is re-sent
     * three seconds later, replacing any pending one.
     */
    @Override
    protected void onHomeReady() {
        TVCommonLog.i("HomeActivity", "showContent mInitViewStep = " + this.initStep);
        switch (this.initStep) {
            case 0:
                this.initAdView();
                this.initCommonStatusBar();
                this.contentShown = true;
                break;
            case 1:
                this.initCommonStatusBar();
                this.contentShown = true;
                break;
            default:
                break;
        }

        this.mHandler.removeMessages(1048583);
        this.mHandler.sendEmptyMessageDelayed(1048583, 3000L);
    }

    protected boolean isHomePage() {
        return true;
    }

    /**
     * Builds the status bar only when its layout exists and no bar was made yet. This makes the
     * call from the first channel load a no-op when onHomeReady already ran it.
     */
    private void initCommonStatusBar() {
        TVCommonLog.i("HomeActivity", "initCommonStatusBar mode:" + HomeModeManager.getInstance().getMode());
        this.mStatusBarLayout = (RichStatusBarLayout) this.findViewById(R.id.tv_status_bar);
        if (this.mStatusBarLayout != null && this.mTvStatusBar == null) {
            this.mTvStatusBar = StatusBarFactory.createDefaultStatusBar(this, this.mStatusBarLayout, this.actionValues, true);
            this.mRichStatusBarMaskAnimator = new StatusBarVisibilityHelper(this.maskViewProvider);
            this.mTvStatusBar.setRichListener(new StatusBarVisibleListener() {
                @Override
                public void onVisibleChanged(boolean visible) {
                    TVCommonLog.i("HomeActivity", "onRichStatusBarVisibleChange() called with: visible = [" + visible + "]");
                    if (HomeActivity.this.mRichStatusBarMaskAnimator != null) {
                        HomeActivity.this.mRichStatusBarMaskAnimator.setVisible(visible);
                    }

                    if (HomeActivity.this.mLayoutCalibrator != null) {
                        HomeActivity.this.mLayoutCalibrator.onStatusBarVisibleChanged(visible);
                        if (!visible) {
                            HomeActivity.this.mLayoutCalibrator.recalibrate();
                        }
                    }

                }
            });
            this.mTvStatusBar.setEnableRichStatusBar(true, false);
            StatusBarFactory.setCmsRequestPage(this.mTvStatusBar, "HOMEPAGE");
            StatusBarFactory.setPage(this.mTvStatusBar, "HOMEPAGE");
            // The first card follows the current channel's UI type, for example UI_VIP for "pay".
            String curChannelId = this.getCurChannelId();
            UiType uiType = getUiTypeByChannelId(curChannelId);
            this.mTvStatusBar.addItemCard(curChannelId, uiType, "", "");
            this.mStatusBarLayout.setVisibility(View.VISIBLE);
            this.filingNumberView = (TVCompatTextView) this.findViewById(R.id.filing_number);
            this.updateFilingNumber();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilingNumberUpdateEvent(FilingNumberUpdateEvent event) {
        this.updateFilingNumber();
    }

    /**
     * Does nothing before initCommonStatusBar has found the view. An empty or null text hides the
     * view instead of showing a blank line.
     */
    private void updateFilingNumber() {
        if (this.filingNumberView != null) {
            String filingNumber = FilingNumberUtils.getFilingText();
            if (!TextUtils.isEmpty(filingNumber)) {
                this.filingNumberView.setText(filingNumber);
                this.filingNumberView.setVisibility(View.VISIBLE);
            } else {
                this.filingNumberView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Only logs the change. This activity does nothing else with it.
     */
    @Override
    public void onChannelStatusChanged(String channelId, boolean isPlayCardChannel) {
        TVCommonLog.i("HomeActivity", "onChannelStatusChanged channelId=" + channelId + ",isPlayCardChannel=" + isPlayCardChannel);
    }

    /**
     * Registers the helper as a lifecycle observer, starts home data loading, checks whether the
     * splash ad was shown, and marks the launch as handled when the app is in stop-service state.
     * It then registers for window-player switching and channel tracking.
     */
    private void logicInit() {
        TVCommonLog.i("HomeActivity", "logicInit");
        this.getTVLifecycle().addObserver(this.activityHelper);
        HomeDataInitializer.init(this);
        ADProxy.checkSplashShown(this.getIntent());
        this.activityHelper.isLaunchHandled = SplashUtils.getInstance().isAppStopService();
        this.scheduleDelayedLoad();
        MediaPlayerLifecycleManager.getInstance().registerSwitchWindowPlayer(this);
        app.home.channel.ChannelSwitchTracker.getInstance().register();
    }

    /**
     * A named Runnable, so the single hideTipsTask instance can be matched by removeCallbacks.
     */
    private class HideTipsTask implements Runnable {
        private HideTipsTask() {
        }

        @Override
        public void run() {
            HomeActivity.this.hideNavigationTips();
        }
    }

    /**
     * Turns a vertical swipe on the home page into a layout calibration of the top area.
     */
    private class SwipeGestureHandler {
        /**
         * Y of the ACTION_DOWN. The delta reported on ACTION_UP is measured from it.
         */
        private float startY;
        /**
         * X and Y of the previous event. Each MOVE compares against them, so the slop checks
         * measure per-step movement, not the total since DOWN.
         */
        private float anchorX;
        private float lastY;
        /**
         * At most one of the two direction flags is true. Once either is set, later MOVEs are
         * consumed.
         */
        private boolean scrollingDown = false;
        private boolean scrollingUp = false;
        private boolean tracking = false;
        /**
         * Minimum movement in pixels before a step counts as a horizontal or vertical drag.
         */
        private final int touchSlop = ViewConfiguration.getTouchSlop();

        SwipeGestureHandler() {
        }

        /**
         * Action codes are DOWN 0, UP 1, MOVE 2, CANCEL 3. Example with slop 8: DOWN at (100,300),
         * then MOVE to (102,320) gives dx 2 and dy 20, so scrollingDown is set. Later MOVEs return
         * true, and UP at y 340 calls onScrollDelta(40) and consumes the event.
         */
        boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            // Any event other than DOWN while nothing is being tracked resets the state and passes
            // through.
            if (action != 0 && !this.tracking) {
                this.resetTouchState();
                return false;
            } else if (!this.scrollingDown && !this.scrollingUp || action != 2) {
                float x = event.getX();
                float y = event.getY();
                switch (action) {
                    case 0:
                        this.anchorX = x;
                        this.startY = y;
                        this.lastY = y;
                        this.tracking = true;
                        this.scrollingUp = this.scrollingDown = false;
                        return false;
                    case 1:
                        // An UP after a direction was locked reports the drag and is consumed.
                        // Otherwise it falls through to the CANCEL handling.
                        if (this.tracking && (this.scrollingDown || this.scrollingUp)) {
                            this.onScrollDelta((int) (y - this.startY));
                            this.resetTouchState();
                            return true;
                        }
                    case 3:
                        this.resetTouchState();
                        return false;
                    case 2:
                        float dx = x - this.anchorX;
                        float dy = y - this.lastY;
                        float absDx = Math.abs(dx);
                        float absDy = Math.abs(dy);
                        // Gives up when a step is mainly horizontal beyond the slop, or when the
                        // finger moves up or not at all while the fragment can still scroll toward
                        // its top.
                        if (absDx > (float) this.touchSlop && absDx > absDy || dy <= 0.0F && HomeActivity.this.canFragmentScrollUp()) {
                            this.resetTouchState();
                            return false;
                        }

                        // A direction is locked only when the vertical step exceeds the slop and
                        // the horizontal step. Smaller steps keep tracking without locking.
                        if (dy != 0.0F && absDy > (float) this.touchSlop && absDy > absDx) {
                            this.scrollingDown = dy > 0.0F;
                            this.scrollingUp = dy < 0.0F;
                        }

                        // Falls through to return false, so unlocked moves still reach the views.
                        this.anchorX = x;
                        this.lastY = y;
                    case 4:
                    case 5:
                    case 6:
                    default:
                        return false;
                }
            } else {
                return true;
            }
        }

        /**
         * Sets all coordinates to -1 and clears the tracking and direction flags, so the next
         * gesture must start with ACTION_DOWN.
         */
        void resetTouchState() {
            this.startY = this.anchorX = this.lastY = -1.0F;
            this.tracking = false;
            this.scrollingDown = this.scrollingUp = false;
        }

        /**
         * A downward drag calibrates only when the calibrator is not already at the top. An upward
         * drag always calibrates. Nothing happens before the calibrator exists.
         */
        void onScrollDelta(int delta) {
            if (HomeActivity.this.mLayoutCalibrator != null) {
                if (this.scrollingDown) {
                    if (!HomeActivity.this.mLayoutCalibrator.isAtTop()) {
                        HomeActivity.this.mLayoutCalibrator.calibrate();
                    }
                } else if (this.scrollingUp) {
                    HomeActivity.this.mLayoutCalibrator.calibrate();
                }

            }
        }
    }
}
