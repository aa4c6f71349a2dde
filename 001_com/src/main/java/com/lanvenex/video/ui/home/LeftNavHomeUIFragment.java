package com.lanvenex.video.ui.home;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.widget.LeftNavNormalFragment;
import com.lanvenex.video.widget.NavChannelListener;
import com.lanvenex.video.widget.multi.MultiPager;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.start.AppStartModel;
import com.tencent.qqlivetv.statusbar.base.StatusBarFactory;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarLayout;
import com.tencent.qqlivetv.uikit.widget.OnHomePageScrollListener;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.VerticalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;

import java.util.Map;

import app.home.channel.ChannelSwitchTracker;
import app.home.layout.LeftNavHomePageLayoutCalibrator;
import app.home.layout2.HomeLayoutManager;
import app.statusbar.rich.StatusBarVisibleListener;
import app.ui.HomeActivityHelper;
import event.HomeChannelSwitchEvent;
import event.HomeSplashEndEvent;
import frame.HomeFrameHost;

/**
 * 侧边导航首页：左侧频道菜单 + 频道页的 MultiPager，由 {@link LeftNavNormalFragment} 驱动，
 * 本页负责开屏、状态栏、布局校准以及向子 Fragment 提供宿主能力（{@link HomeFrameHost}）。
 * Started by the one-page home activity for action 4.
 */
public class LeftNavHomeUIFragment extends AbsHomeUIFragment implements HomeFrameHost, OnHomePageScrollListener {
    private static final String TAG = "LeftNavHomeUIFragment";

    /** views of the page layout */
    private MultiPager pager;
    private VerticalScrollGridView menuList;
    private NetworkImageView subMenuIcon;
    private FrameLayout contentParent;
    private AutoFrameLayout pageContainer;

    /** arguments of the start action (extra "extra_data"), may be null */
    private ActionValueMap actionValues;

    /** 0: content not built yet, 1: home fragment created */
    private int initStep = 0;
    /** set when the home was shown without a splash, so the first channel load ends the page load */
    private boolean needsPageLoad = false;
    /** set once the splash (or the loading path) has handed over to the home content */
    private boolean contentShown = false;

    /** the channel last reported to the status bar and the popups */
    private String shownChannelId = null;

    public static LeftNavHomeUIFragment newInstance(Bundle args) {
        LeftNavHomeUIFragment fragment = new LeftNavHomeUIFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TVCommonLog.i(TAG, "[appstart] onCreateView");
        rootLayout = (AutoFrameLayout) inflater.inflate(R.layout.left_nav_home_layout, container, false);
        viewManager = new HomeLayoutManager(rootLayout);
        richStatusBarLayout = rootLayout.findViewById(R.id.STATUS_BAR);
        pager = rootLayout.findViewById(R.id.PAGER);
        menuList = rootLayout.findViewById(R.id.home_menu_list);
        subMenuIcon = rootLayout.findViewById(R.id.home_sub_menu_icon);
        contentParent = rootLayout.findViewById(R.id.home_container);
        pageContainer = rootLayout.findViewById(R.id.page_container);
        tipText = rootLayout.findViewById(R.id.filing_number);
        loadingView = rootLayout.findViewById(R.id.loadingView);

        homeNavigator = new LeftNavHomePageLayoutCalibrator(rootLayout);
        if (homeController == null && activity != null) {
            homeController = new HomeActivityHelper(activity);
            homeController.onHomeCreate();
        }

        actionValues = TvVideoUtils.getActionValueMapFromBundle(getArguments(), "extra_data");
        if (actionValues != null) {
            channelId = actionValues.getString("channel_id");
            if (TextUtils.isEmpty(channelId)) {
                channelId = actionValues.getString("tab_id");
            }
            parseBackStrategy(actionValues.getString("back_strategy"));
            checkNeedExitWhenJump();
        }

        // the first channel load is awaited until onChannelLoadFinishedEvent clears this flag
        isFirstLoad = true;

        // The splash ad is requested by default when no arguments came in, and otherwise only when
        // need_request_splash_ad is set.
        boolean needSplashAd = actionValues == null || actionValues.getBoolean("need_request_splash_ad");
        boolean quickStart = AppStartModel.isCurrentModel(AppStartModel.Model.QUICK_HOME) && !TvBaseHelper.isLauncher();
        if (!quickStart && needSplashAd && supportsSplash() && !AppRuntimeEnv.get().hasShowedSplash()) {
            TVCommonLog.i(TAG, "need_ad = " + needSplashAd + " , initSplashAd");
            removeHomeModeFragment();
            showSplash(true);
        } else {
            TVCommonLog.i(TAG, "need_ad = " + needSplashAd + " ad_showed = " + AppRuntimeEnv.get().hasShowedSplash());
            needsPageLoad = true;
            AppInitHelper.getInstance().update(InitStep.SPLASH_CREATE);
            showSplashLoading();
            loadHomeContent();
        }
        return rootLayout;
    }

    private void checkNeedExitWhenJump() {
        if (actionValues != null && actionValues.getBoolean("need_exit_back")) {
            TVCommonLog.i(TAG, "checkNeedExitWhenJump: need_exit_back");
            if (homeController != null) {
                homeController.terminateApp(false);
            }
        }
    }

    /**
     * Builds the home content once: the left-nav fragment bound to this page's views, added in the
     * pager under the home mode tag. Later calls with a channel only switch to it.
     */
    private void initContentView() {
        if (initStep >= 1) {
            TVCommonLog.i(TAG, "initContentView return, step = " + initStep);
            if (!TextUtils.isEmpty(channelId)) {
                InterfaceTools.getEventBus().post(new HomeChannelSwitchEvent(channelId, backStrategy));
                channelId = "";
            }
            return;
        }
        TVCommonLog.i(TAG, "initContentView channelId = " + channelId);
        Fragment old = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_HOME_MODE);
        LeftNavNormalFragment homeFragment = old instanceof LeftNavNormalFragment
                ? (LeftNavNormalFragment) old : LeftNavNormalFragment.newInstance(channelId, backStrategy);
        homeFragment.bindViews(pager, menuList, subMenuIcon, contentParent, pageContainer, this);
        homeFragment.setOnPageScrollListener(this);
        homeFragment.setNavListener(new NavChannelListener() {
            @Override
            public void onChannelChanged(String channelId, boolean fullScreen) {
                updateChannel(channelId);
            }
        });
        // The channel is handed to the fragment once, so a later fragment does not reuse it.
        channelId = "";
        if (homeFragment != old) {
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            if (old != null) {
                transaction.remove(old);
            }
            transaction.add(R.id.PAGER, homeFragment, FRAGMENT_TAG_HOME_MODE);
            transaction.commitAllowingStateLoss();
        }
        initStep = 1;
    }

    /**
     * Creates this page's status bar on the page layout when the host gave none, and ties its rich
     * mode to the layout calibration.
     */
    private void initStatusBar() {
        if (richStatusBarLayout == null || statusBar != null || activity == null) {
            return;
        }
        TVCommonLog.i(TAG, "initStatusBar");
        statusBar = StatusBarFactory.createDefaultStatusBar(activity, richStatusBarLayout, actionValues, true);
        statusBar.setRichListener(new StatusBarVisibleListener() {
            @Override
            public void onVisibleChanged(boolean visible) {
                TVCommonLog.i(TAG, "onRichStatusBarVisibleChange: visible = [" + visible + "]");
                if (homeNavigator != null) {
                    homeNavigator.alignStatusBarInRich2(visible);
                }
            }
        });
        statusBar.setEnableRichStatusBar(true, false);
        StatusBarFactory.setCmsRequestPage(statusBar, "HOMEPAGE");
        StatusBarFactory.setPage(statusBar, "HOMEPAGE");
        String curChannelId = getCurrentTabId();
        statusBar.addItemCard(curChannelId, toUiType(curChannelId), "", "");
        richStatusBarLayout.setVisibility(View.VISIBLE);
        updateFilingNumber();
    }

    /**
     * Work is done only when the channel really changes: the status bar follows after 100 ms and
     * the popup check after 1.5 s, each repost cancelling the pending one.
     */
    private void updateChannel(String newChannelId) {
        if (TextUtils.equals(shownChannelId, newChannelId)) {
            return;
        }
        shownChannelId = newChannelId;
        currentTabId = newChannelId == null ? "" : newChannelId;
        handler.removeMessages(HOME_HANDLER_WHAT_WINDOW);
        handler.sendMessageDelayed(handler.obtainMessage(HOME_HANDLER_WHAT_WINDOW, newChannelId), 100L);
        handler.removeMessages(HOME_HANDLER_WHAT_POPUP);
        handler.sendMessageDelayed(handler.obtainMessage(HOME_HANDLER_WHAT_POPUP, newChannelId), 1500L);
        ChannelSwitchTracker.getInstance().updateChannel(newChannelId);
    }

    /** Moves focus to the top bar of the home page (the status bar). */
    public void requestTopFocus() {
        if (homeNavigator != null) {
            homeNavigator.showStatusBar(false);
        }
        if (richStatusBarLayout != null) {
            richStatusBarLayout.requestFocus();
        }
    }

    // region summary: AbsHomeUIFragment hooks
    @Override
    protected void loadHomeContent() {
        TVCommonLog.i(TAG, "loadHomeContent step = " + initStep);
        initContentView();
        initStatusBar();
        contentShown = true;
        handler.removeMessages(HOME_HANDLER_WHAT_END_SPLASH_TIMEOUT);
        handler.sendEmptyMessageDelayed(HOME_HANDLER_WHAT_END_SPLASH_TIMEOUT, 3000L);
    }

    @Override
    protected void onSplashStartTimeout() {
        // the content is built behind the splash once it has started, or late when it never does
        initContentView();
    }

    @Override
    protected void onSplashEndTimeout() {
        TVCommonLog.i(TAG, "logicInit");
        if (activity != null) {
            ADProxy.checkSplashShown(activity.getIntent());
        }
        ChannelSwitchTracker.getInstance().register();
    }

    @Override
    protected void onDataRefresh() {
        // the splash is gone: the home content takes the focus back
        InterfaceTools.getEventBus().post(new HomeSplashEndEvent(isSplashShowing()));
    }

    @Override
    protected void onChannelReady() {
        initStatusBar();
        if (needsPageLoad) {
            notifyPageLoadFinished();
        }
    }

    @Override
    protected void onSplashAndHomeReady() {
        notifyPageLoadFinished();
    }

    @Override
    protected void notifyChosenAdShow(boolean show) {
        // the focus ad lies over the top of the page: the top bar makes room for it
        if (homeNavigator != null) {
            if (show) {
                homeNavigator.alignContent(false);
            } else {
                homeNavigator.resetAlignment();
            }
        }
    }

    @Override
    protected void onPopTimeout() {
        dispatchHomeReady();
        homeReady = true;
    }

    @Override
    boolean isHomeFragmentValid(Fragment homeFragment) {
        return homeFragment instanceof LeftNavNormalFragment && homeFragment.isAdded();
    }

    @Override
    protected void handleWindowMessage(Message msg) {
        if (statusBar != null && msg.obj instanceof String) {
            String channel = (String) msg.obj;
            statusBar.addItemCard(channel, toUiType(channel), "", "");
        }
    }

    @Override
    protected MultiPager getMultiPager() {
        return pager;
    }

    @Override
    protected BaseGridView getContentGrid() {
        return menuList;
    }
    // endregion

    @Override
    public boolean onBackPressed() {
        // Nothing happens before content is shown; then the home fragment, the rich status bar and
        // only then the exit flow handle back.
        if (!contentShown) {
            return true;
        }
        Fragment fragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_HOME_MODE);
        if (fragment instanceof LeftNavNormalFragment && ((LeftNavNormalFragment) fragment).onBackPressed()) {
            return true;
        }
        if (statusBar != null && statusBar.isRichBarShowing()) {
            statusBar.hideRichBar();
            return true;
        }
        if (homeController != null) {
            homeController.terminateApp(true);
            return true;
        }
        return false;
    }

    @Override
    public String getExtras() {
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // touch goes to the views; the page itself takes none
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (homeController != null) {
            homeController.onHomeResume(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (homeController != null) {
            homeController.onHomePause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (homeController != null) {
            homeController.onHomeStop();
        }
    }

    @Override
    public void onDestroy() {
        if (homeController != null) {
            homeController.onHomeDestroy();
        }
        super.onDestroy();
    }

    // region summary: OnHomePageScrollListener
    @Override
    public void onPageItemSelect(int position, boolean top) {
        onPageItemSelect(position, top, false);
    }

    @Override
    public void onPageItemSelect(int position, boolean top, boolean subChannel) {
        if (homeNavigator == null) {
            return;
        }
        if (top) {
            homeNavigator.showStatusBar(false);
        } else if (subChannel) {
            homeNavigator.resetAlignment();
        } else {
            homeNavigator.alignContent(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    // endregion

    // region summary: HomeFrameHost
    @Override
    public View getRootView() {
        return rootLayout;
    }

    @Override
    public ViewGroup getFocusGroup() {
        return getFocusLayout();
    }

    @Override
    public HomeLayoutManager getLayerManager() {
        return viewManager;
    }

    @Override
    public boolean isTopBarShowing() {
        return statusBar != null && statusBar.isRichBarShowing();
    }

    @Override
    public void requestTopBarFocus() {
        requestTopFocus();
    }

    @Override
    public void setTopBarVisible(boolean visible) {
        if (homeNavigator == null) {
            return;
        }
        if (visible) {
            homeNavigator.showStatusBar(false);
        } else {
            homeNavigator.alignContent(false);
        }
    }

    @Override
    public void addReportParams(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        updatePlayerReportParams(params);
    }

    @Override
    public void removeReportParam(String key) {
        DatongReportHelper.removeElementParam(getPlayerLayer(), key);
    }
    // endregion
}
