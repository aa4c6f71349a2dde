/*
 * Shows one home channel as a focusable list of rows. HomeLineDataAdapter loads the line data, and
 * ChannelRowAdapter with ComponentLayoutManager renders it on an ItemRecyclerView. Until rows
 * arrive, a placeholder skeleton, a loading view or an error view covers the list. onCreateView
 * wires these together. Lifecycle and visibility callbacks gate one delayed initial request
 * through initDataState, while focus and page-selection callbacks queue per-line requests on the
 * AsyncDataWorker handler. HomeDataListener answers each data change by clearing loading and error
 * views, resetting scroll and debouncing layout and preload-finished tasks. Clicks resolve item
 * actions, add channel and report parameters, then start them.
 */
package com.lanvenex.video.widget;

import app.scene.HomeLiteConfig;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SpecificLicenseInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.HighPerformanceHelper;
import com.lanvenex.video.helper.autosize.AutoSize;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ViewConfig;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.widget.component.ComponentItemListener;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataAdapter;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.home.dataserver.HomeLineDataAdapter;
import com.tencent.qqlivetv.arch.home.dataserver.Item;
import com.tencent.qqlivetv.arch.util.batchasync.AsyncUiScheduler;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ErrorViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.detail.solrania.HalfScreenUtils;
import com.tencent.qqlivetv.error.BtnType;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.error.DefaultErrorViewCallback;
import com.tencent.qqlivetv.error.ErrorActionListener;
import com.tencent.qqlivetv.error.ErrorButton;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.uikit.DefaultViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.observable.ObservableArrayList;
import com.tencent.qqlivetv.uikit.observable.ObservableChanges;
import com.tencent.qqlivetv.uikit.widget.OnPageScrollListener;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.DelegateAdapter;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.PlaceHolderManager;
import com.tencent.qqlivetv.widget.PlaceHolderViewInfo;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.ShortVideoPlayerFragment;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.action.ActionProvider;
import app.action.FocusActionHelper;
import app.cache.PageCacheManager;
import app.chase.ChaseListHelper;
import app.config2.PlayerUtils;
import app.config5.CommonCfgUtils;
import app.follow.event.BundleState;
import app.follow.event.EnabledHolder;
import app.follow.event.LabelCount;
import app.follow.event.ScrollToLineEvent;
import app.follow.event.ToggleState;
import app.frame.ActionReportCache;
import app.guide.HomeGuideTips;
import app.hometab.HomeTabSwitchData;
import app.home.data.HomeDataHelper;
import app.home.data.SectionUpdateHelper;
import app.home.data.ShortVideosDataHelper;
import app.home.data2.ItemListDataProvider;
import app.home.layout2.LayoutHelperFinder;
import app.launcher.LauncherBridge;
import app.rows.CardAdapter;
import app.rows.ChannelRowAdapter;
import app.rows.RowAdapterDelegate;
import app.session.PlayerEventManager;
import frame.HomeFrameHost;
import app.ui.BooleanStateNotifier;
import app.ui.PreloadUtils;
import app.util.AttrPgUtils;
import app.viewconvert.ViewTypeCodec;
import app.midelia.ShortcutControllerHolder;
import feeds.HomeFeedsCardViewModel;
import home.channel.AsyncDataWorker;
import home.channel.HomeDataChangedEvent;
import home.channel.HomeDataSource;
import home.channel.LineItemContext;
import home.channel.PageStateListener;
import layout.SpacedLayoutStrategy;
import sensory.DisplayTracker;
import sensory.SensoryReportManager;
import ui.diff.UpdateSource;
import ui.style.LayoutInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as ActionProvider for the focused item's action and as PageStateListener for data
 * readiness, and stays subscribed to EventBus from onCreateView until onDestroy.
 */
public class HomeFragment extends TvWidgetFragment implements ActionProvider, PageStateListener {

    /**
     * Runs on the AsyncDataWorker handler after being posted by scheduleIndexRequest or
     * autoRequestNextPage. Only one instance is kept in pendingIndexRequest, so a newer request
     * replaces an older one that has not started yet.
     */
    private class IndexRequestTask implements Runnable {

        private final int index;

        private final boolean updateLast;

        IndexRequestTask(int index, boolean updateLast) {
            this.index = index;

            this.updateLast = updateLast;
        }

        @Override
        public void run() {
            // An out-of-range index, such as the -1 that findVideoLine gives for an unknown vid,
            // is only logged. The lastVisibleIndex step below still runs and is skipped only when
            // the mapped section index is negative or unchanged.
            if (index >= 0 && index < lineDataAdapter.getCount()) {
                lineDataAdapter.requestData(index);
            } else {
                TVCommonLog.e(TAG, "requestData index outOfBounds return ! index=" + index);
            }
            int realIndex = lineDataAdapter.getRealSectionIndex(index);
            // lastVisibleIndex moves only for tasks created with updateLast, which come from focus
            // or page selection and never from autoRequestNextPage. onResume and updatePlayList
            // use it to pick the short-video section.
            if (updateLast && lastVisibleIndex != realIndex && realIndex >= 0) {
                TVCommonLog.isDebug();
                lastVisibleIndex = realIndex;
                // The page-back tip is scheduled each time the tracked section changes to exactly
                // 4. For example, moving from section 3 to 4 schedules it, but requesting section
                // 4 again does not, because realIndex then equals lastVisibleIndex.
                if (lastVisibleIndex == 4) {
                    HomeGuideTips.schedulePageBackTip();
                }
            }
        }
    }

    private static final String TAG = "HomeFragment";
    /**
     * Computed once at class load through AutoDesignUtils.designpx2px. LARGE_SPACE and SMALL_SPACE
     * are the extra-space levels picked in updateExtraSpace. The left offsets feed
     * startLineLoader, and SUB_CHANNEL_TOP_MARGIN shifts both the list and the skeleton for sub
     * channels.
     */
    private static final int LARGE_SPACE = AutoDesignUtils.designpx2px(400f);
    private static final int SMALL_SPACE = AutoDesignUtils.designpx2px(90f);
    private static final int SUB_CHANNEL_TOP_MARGIN = AutoDesignUtils.designpx2px(80f);
    private static final int DEFAULT_LEFT_OFFSET = AutoDesignUtils.designpx2px(36f);
    private static final int PAGE_LEFT_OFFSET = AutoDesignUtils.designpx2px(180f);
    private static final int ELDER_LEFT_OFFSET = AutoDesignUtils.designpx2px(176f);
    /**
     * Debounced in onRecordsChanged, where each data change removes and re-posts it. It therefore
     * runs once, HomeLiteConfig.taskDelayMs after the last change.
     */
    public static final Runnable PRELOAD_FINISH_TASK = HomeFragment::postPreloadFinished;

    /**
     * Set from the "channelId" argument in onCreate. It keys the page cache, the section listener,
     * the preload builder and the ad exposure record, and it selects the startup paths for the
     * "chosen" channel.
     */
    public String channelId = "";
    /**
     * Line index of the focused row as last seen by ChildViewHolderSelectListener; this is a line
     * index, not an adapter position. It stays -1 until the first focused selection.
     */
    public int currentSelection = -1;
    /**
     * Initial-request state: 0 idle, 1 posted by scheduleInitData, 2 requested by InitDataTask.
     * scheduleInitData acts only in state 0 or 1, so once the request is made it is not repeated.
     * It resets to 0 in onDestroyView or on a hidden-to-visible setUserVisibleHint, and
     * cancelInitData drops 1 back to 0.
     */
    public int initDataState = 0;
    public RecyclerViewScrollHelper lineDataLoader = new RecyclerViewScrollHelper();
    private ErrorViewModel tipView;

    /**
     * Maps global adapter positions to LayoutInfo, which carries the line index. The layout
     * manager, line adapter and data adapter share it, and the selection listener and isDataReady
     * read it.
     */
    public LayoutHelperFinder itemCache = new LayoutHelperFinder();

    /**
     * Holds the skeleton placeholders shown before real rows. onDataChanged replaces it only with
     * a non-empty manager, so an empty update never discards existing placeholders.
     */
    public PlaceHolderManager dataCache = new PlaceHolderManager();
    /**
     * Section index of the last row whose data was requested with updateLast; -1 until the first
     * such request.
     */
    public int lastVisibleIndex = -1;
    private boolean wasPaused = false;
    private boolean isViewReady = false;
    /**
     * Set in onCreateView so the first updateNavView that shows the skeleton applies its nodes,
     * even when dataCache reports no change.
     */
    private boolean needFullRefresh;
    /**
     * Set by onAsyncDataUpdateEvent and consumed by compareAndSet in onRecordsChanged. Several
     * async updates before one data change therefore trigger a single delayed exposure traversal.
     */
    public AtomicBoolean asyncUpdatePending = new AtomicBoolean(false);

    /**
     * Timing record for display reporting. displayId and the create, display, resume, pause and
     * update-end times are filled in across the lifecycle. onPause zeroes displayId so the next
     * onCreateView or onWidgetReady takes a fresh id.
     */
    public final HomeTabSwitchData switchData = new HomeTabSwitchData();

    protected boolean isSubChannel = false;
    public boolean isElderChannel = false;
    protected HomeLineDataAdapter lineDataAdapter;
    public ChannelRowAdapter lineAdapter;
    public boolean backToTopPending = false;
    /**
     * Reentrancy guard for backToTop, cleared in a finally block so an exception cannot leave it
     * set.
     */
    private boolean inBackToTop;

    protected ComponentLayoutManager layoutManager;
    private ChildViewHolderSelectListener childSelectListener;
    private ItemClickListener itemClickListener;
    private FocusBoundaryHelper.BoundaryKeyListener beforeBoundaryListener;
    /**
     * While needRealign is set and the list is unfocused, every layout pass snaps the selection
     * back to the top. resetScrollPosition sets needRealign again whenever the list is unfocused,
     * so this repeats until the list gains focus.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {
            if (needRealign && recyclerView != null && !recyclerView.hasFocus()) {
                resetScrollPosition();
            }
        }
    };
    /**
     * Tells the focus boundary logic whether the list is at an edge. Going up, it is true only
     * when the first laid-out child is position 0. Going down, it is false while the last child is
     * not the final item or more data can still load. It is true for any other direction and
     * before the views exist.
     */
    private BoundaryHelper.LayoutJudger layoutJudger = new BoundaryHelper.LayoutJudger() {
        @Override
        public boolean judge(View view, int direction) {
            if (recyclerView != null && layoutManager != null && lineDataAdapter != null) {
                if (direction == View.FOCUS_UP) {
                    return layoutManager.getFirstChildPosition() == 0;
                } else
                    if (direction == View.FOCUS_DOWN && (layoutManager.getLastChildPosition() != lineDataAdapter.getItemCount() - 1 || lineDataAdapter.isHasMoreData())) {
                        return false;
                    }
            }
            return true;
        }
    };

    public String getChannelId() {
        return channelId;
    }

    public ModelRecycledPool getRecycledViewPool() {
        return recycledViewPool;
    }

    private FrameLayout rootLayout;
    private FrameLayout containerLayout;
    public ItemRecyclerView recyclerView;
    private HiveView navView;
    private ModelRecycledPool recycledViewPool;

    /**
     * Read only by applyChannelConfig; when null, the channel counts as not a sub channel.
     */
    private KeyResolver channelConfig;

    /**
     * Only its splash state is read, through isStatusBlocked.
     */
    private HomeFrameHost statusManager;
    /**
     * Set by startLoading and cleared by stopLoading; updateNavView does nothing while it is
     * false.
     */
    private boolean isLoading;
    private TVLoadingView loadingView;
    private PendingErrorTask pendingErrorTask;

    public boolean isRecyclerShown() {
        return recyclerView != null && recyclerView.isShown();
    }

    /**
     * Cleared when the list gains focus in onChildFocusChanged and again in onDestroyView.
     */
    public boolean needRealign = false;
    /**
     * Posted with a 500 ms delay by startLoading when no placeholders exist yet, giving them time
     * to arrive before the loading view decides what to show.
     */
    private final Runnable showEmptyTask = this::refreshNavView;
    private HomeDataAdapter dataProvider;
    private DisplayTracker reportHelper;
    /**
     * Accepts a new PlaceHolderManager only when it carries placeholders; any other data, or an
     * empty manager, leaves dataCache as it is.
     */
    @Override
    public void onDataChanged(Object data) {
        super.onDataChanged(data);

        if (data instanceof PlaceHolderManager) {
            PlaceHolderManager manager = (PlaceHolderManager) data;
            if (!manager.getPlaceholders().isEmpty()) {
                dataCache = manager;
            }
        }
    }

    /**
     * Records whether the last page selection came from scrolling. It is also the fallback answer
     * of isDataReady before layout info exists.
     */
    public boolean isFirstSelection = true;
    /**
     * One-shot request, consumed in onRecordsChanged, to focus the first elder free item once data
     * arrives.
     */
    public boolean needFocusElder = false;
    /**
     * While this is set, onShow does not schedule the initial request; only onHomeSplashEnd clears
     * it.
     */
    private boolean pendingInitData = false;

    @Override
    public Object transformData(Object data) {
        // Whenever placeholders exist, the base class gets the cached skeleton instead of the
        // incoming data.
        if (!dataCache.getPlaceholders().isEmpty()) {
            return dataCache;
        }
        return super.transformData(data);
    }

    /**
     * True only for the "chosen" channel during app start while no splash is showing;
     * startLineLoader then defers attaching and starts preloading.
     */
    private boolean isChosenInitPending() {
        return AppInitHelper.getInstance().isInAppStart()
                && "chosen".equals(channelId)
                && !isStatusBlocked();
    }

    /**
     * Creates the error view model lazily. When its root view is detached, it attaches it to
     * rootLayout full size, with a negative top margin and invisible. Calling it again while
     * attached returns the same model unchanged, so callers below use it repeatedly.
     */
    private ErrorViewModel ensureTipView() {
        if (tipView == null) {
            tipView = ErrorViewModel.create(rootLayout, R.id.error_view);
        }
        if (tipView.getRootView() != null && tipView.getRootView().getParent() == null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipView.getRootView().getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            lp.topMargin = AutoDesignUtils.designpx2px(-92f);
            tipView.getRootView().setLayoutParams(lp);
            tipView.getRootView().setVisibility(View.INVISIBLE);
            if (tipView.getRootView().getParent() == null && rootLayout != null) {
                rootLayout.addView(tipView.getRootView());
            }
        }
        return tipView;
    }

    /**
     * Selects position 0 and applies the upward scroll strategy. needRealign becomes true when the
     * list lacks focus, so the layout listener keeps the list at the top until the user focuses
     * it.
     */
    public void resetScrollPosition() {
        if (layoutManager != null) {
            layoutManager.setSelectedPosition(0);
            FocusBoundaryHelper.applyScrollStrategy(isSubChannel, true, channelId, layoutManager);
            needRealign = !recyclerView.hasFocus();
        }
    }

    /**
     * Dropping the reference makes the next ensureTipView build a new model. The old view stays in
     * rootLayout, invisible.
     */
    public void clearTipView() {
        TVCommonLog.isDebug();
        restoreListView();
        tipView = null;
    }

    private void restoreListView() {
        TVCommonLog.isDebug();

        // A queued PendingErrorTask is cancelled first, so an error reported just before data
        // arrives does not appear after the list is restored.
        if (pendingErrorTask != null) {
            MainThreadUtils.removeCallbacks(pendingErrorTask);
            pendingErrorTask = null;
        }

        // Focus is read before the tip view is hidden so it can be handed to the list when the
        // error view held it.
        boolean hasFocus = false;
        if (tipView != null) {
            hasFocus = tipView.getRootView().hasFocus();
            if (tipView.isBound()) {
                ensureTipView().unbind(this);
            }
            tipView.getRootView().setVisibility(View.INVISIBLE);
        }

        // The list is made visible only while the fragment is shown; otherwise onScrollEnd or
        // setUserVisibleHint decides its visibility later.
        if (recyclerView != null && isShow()) {
            recyclerView.setVisibility(View.VISIBLE);
            if (hasFocus) {
                recyclerView.requestFocus();
            }
        }
    }

    /**
     * For action ids 98 and 99, a feed card view model is told the player switch is ready before
     * the action starts. Other ids and other view models are ignored.
     */
    private static void handleSpecialAction(ItemViewModel itemViewModel, Action action) {
        switch (action.actionId) {
            case 99:
            case 98: {
                if (itemViewModel instanceof HomeFeedsCardViewModel) {
                    ((HomeFeedsCardViewModel) itemViewModel).onPlayerSwitchReady();
                }

                break;
            }
        }
    }

    /**
     * Marks that an async update happened, for the exposure traversal in onRecordsChanged, and
     * asks the data adapter to refresh the line group named by groupKey.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsyncDataUpdateEvent(ToggleState event) {
        TVCommonLog.i(TAG, "onAsyncDataUpdateEvent channelId=" + channelId);
        asyncUpdatePending.set(true);
        lineDataAdapter.onLineRefreshed(event.groupKey);
    }

    /**
     * Delayed error display posted by scheduleErrorView; showErrorView clears pendingErrorTask
     * when it runs.
     */
    private class PendingErrorTask implements Runnable {

        private final TVErrorUtil.TVErrorData errorData;

        public PendingErrorTask(TVErrorUtil.TVErrorData errorData) {
            this.errorData =  errorData;
        }

        @Override
        public void run() {
            showErrorView(errorData);
        }
    }

    /**
     * Registered on the layout manager in onCreateView. It holds the fragment weakly and returns
     * once the fragment has been collected.
     */
    private static class ChildViewHolderSelectListener extends ComponentItemListener {

        private final WeakReference<HomeFragment> owner;

        public ChildViewHolderSelectListener(HomeFragment owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void onBindItem(RecyclerView parent, RecyclerView.ViewHolder item, int position) {
            TVCommonLog.i(TAG, "onChildViewHolderSelected globalPosition=" + position);
            HomeFragment fragment = owner.get();
            if (fragment == null) return;

            // The adapter position is mapped to a line through itemCache; a position without
            // layout info is ignored.
            LayoutInfo layoutInfo = fragment.itemCache.getComponent(position);
            if (layoutInfo == null)
                return;
            int lineIndex = layoutInfo.getIndex();

            // Only a line change while the list has focus counts, so bindings from background
            // layout or preload do not move currentSelection or request data.
            if (fragment.currentSelection != lineIndex) {
                if (parent.hasFocus()) {
                    fragment.currentSelection = lineIndex;
                    fragment.onLinePositionChanged(fragment.currentSelection);
                    if (fragment.backToTopPending) {
                        if (lineIndex == 0) {
                            fragment.lineDataAdapter.resetRequestSectionId();
                            fragment.backToTopPending = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Click handler set on the line adapter, holding the fragment weakly.
     */
    private static class ItemClickListener implements CardAdapter.OnItemClickListener {

        private final WeakReference<HomeFragment> owner;

        public ItemClickListener(HomeFragment owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, int lineIndex, int itemIndex) {
            HomeFragment fragment = owner.get();
            if (fragment == null) return;

            TVCommonLog.i(TAG, "clicked " + lineIndex + "_" + itemIndex);
            ItemViewModel itemViewModel = ((ComponentViewHolder) holder).getViewModel();
            Action action = itemViewModel.resolveAction();
            DTReportInfo dtReportInfo = itemViewModel.getDtReportInfo();
            // An item without an action only logs; nothing is reported.
            if (action == null) {
                TVCommonLog.i(TAG, "clicked " + lineIndex + "_" + itemIndex + " action = null");
                return;
            }
            AttrPgUtils.updateHomeChannelAttr(dtReportInfo, fragment.channelId);
            // 给startAction准备
            ActionValueMap params = TvVideoUtils.toActionValueMap(action);
            // The line context is fetched here for the report parameters added in
            // startActionWithReport.
            LineItemContext lineData = fragment.lineDataAdapter.getItem(lineIndex);
            // tryHandleAction may consume the click, either on a launcher identity failure or by
            // opening login for history entries. Otherwise, action id 71 goes through
            // backToTop(true) and every other id is started with report parameters.
            if (!tryHandleAction(fragment, action, params)) {
                if (action.actionId == 71) {
                    fragment.backToTop(true);
                } else {
                    startActionWithReport(fragment, itemViewModel, params, lineData);
                }
            }
        }
    }

    /**
     * Initial data request posted by scheduleInitData, scheduleDataRefresh and the retry button.
     * It is removed in onDestroyView, in cancelInitData and before every re-post.
     */
    private static class InitDataTask implements Runnable {

        WeakReference<HomeFragment> owner;

        public InitDataTask(HomeFragment owner) {
            this.owner = new WeakReference<>(owner);
        }
        @Override
        public void run() {
            HomeFragment fragment = owner.get();
            if (fragment == null) return;

            // The loading flag passed to the request is the fragment's enabled flag at the moment
            // the task runs.
            final boolean showLoading = fragment.isEnabledFlag();
            TVCommonLog.isDebug();
            // State 2 stops later scheduleInitData calls from repeating the request.
            fragment.initDataState = 2;
            fragment.lineDataAdapter.requestDataOnThread(0, false, showLoading);
        }
    }

    public InitDataTask initDataTask = new InitDataTask(this);
    public HomeFragment() {
        super();
    }

    /**
     * Actions 1 and 104 that lack a channel_id get the current channel added by the caller. Any
     * other id, or a map that already has the key, returns false.
     */
    private static boolean needsChannelId(Action action, ActionValueMap params) {
        switch (action.actionId) {
            case 1:
            case 104: {
                if (!params.containsKey("channel_id")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads sub-channel status and the parent id from channelConfig. When channelConfig is null,
     * isSubChannel becomes false and the parent id empty, overriding the "sub_channel" argument.
     * It needs recyclerView set, because it reads its layout params directly.
     */
    private void applyChannelConfig() {
        String parentId = "";
        boolean isSubChannel = false;
        if (channelConfig != null) {
            isSubChannel = channelConfig.isSubChannel(channelId);
            parentId = channelConfig.getParentChannelId(channelId);
        }
        this.isSubChannel = isSubChannel;
        if (lineAdapter != null) {
            lineAdapter.setHasParentChannel(isSubChannel);
            lineAdapter.setParentChannelId(parentId);
        }
        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        // Only margin-capable layout params get the top margin: SUB_CHANNEL_TOP_MARGIN for sub
        // channels, 0 otherwise.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            int topMargin = this.isSubChannel ? SUB_CHANNEL_TOP_MARGIN : 0;
            ((ViewGroup.MarginLayoutParams) lp).topMargin = topMargin;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, channelId stays "" and both flags stay false.
        if (getArguments() != null) {
            this.channelId = getArguments().getString("channelId");
            this.isSubChannel = getArguments().getBoolean("sub_channel");
            this.isElderChannel = getArguments().getBoolean("elder_channel");
        }

        itemClickListener = new ItemClickListener(this);
        childSelectListener = new ChildViewHolderSelectListener(this);

        // The data adapter's listener is registered only if the adapter already exists at this
        // point.
        HomeLineDataAdapter lineDataAdapter = this.lineDataAdapter;
        if (lineDataAdapter != null) {
            lineDataAdapter.registerListener();
        }
    }

    /**
     * Overridable factory so subclasses can supply their own row adapter; onCreateView passes
     * source type 1.
     */
    protected ChannelRowAdapter createLineAdapter(TVLifecycleOwner tvLifecycleOwner, LayoutHelperFinder itemCache, HomeDataSource dataAdapter, String channelId, ModelRecycledPool recycledViewPool, int sourceType) {
        return new ChannelRowAdapter(tvLifecycleOwner, itemCache, dataAdapter, channelId, recycledViewPool, sourceType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Checked first because the view can be created again after onDestroyView, while
        // unregistering happens only in onDestroy.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        // Keeps an existing display id, for example one taken in onWidgetReady, and takes a new
        // one only after onPause has zeroed it.
        if (switchData.displayId == 0) {
            switchData.displayId = SensoryReportManager.getInstance().nextViewId();
        }
        switchData.onCreateViewTime = SensoryReportManager.getInstance().now();

        recyclerView.setContentDescription(this.channelId);
        recyclerView.setOnChildFocusChangedListener(pageScrollListener);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);

        containerLayout.setContentDescription(this.channelId);
        if (navView != null) {
            navView.setContentDescription(this.channelId);
        }
        needFullRefresh = true;

        {
            // The data adapter has to share itemCache before the layout manager and line adapter
            // are built on it.
            lineDataAdapter.setLayoutHelper(itemCache);
        }

        // Has to be true before the setUserVisibleHint call below, which otherwise returns early.
        isViewReady = true;

        layoutManager = new ComponentLayoutManager(getContext(), recyclerView);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("ComponentLayoutManager-HF", "ChannelId:" + channelId
                    + " create layoutManager:" + layoutManager.hashCode());
        }
        layoutManager.setContainer(itemCache);
        lineAdapter = createLineAdapter(this, itemCache, lineDataAdapter, getChannelId(), getRecycledViewPool(), 1);
        lineAdapter.setGlideManager(GlideServiceHelper.getGlideService().with(this));
        lineAdapter.setFocusEnabled(true);
        lineAdapter.setSeekPosition(switchData.displayId);
        // Called after lineAdapter is created so the parent-channel flags reach it.
        applyChannelConfig();

        recyclerView.setSaveEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        if (this.recycledViewPool != null) {
            recyclerView.setRecycledViewPool(recycledViewPool);
        }
        recyclerView.setAdapter(new DelegateAdapter.AdapterWrapper(lineAdapter));
        recyclerView.setLayoutJudger(layoutJudger);
        recyclerView.setItemAnimator(null);
        // Before each down or up key, page keys included, the scroll strategy is switched for that
        // direction. Returning false lets the key continue to normal handling.
        recyclerView.setOnKeyInterceptListener(new ItemRecyclerView.KeyInterceptor() {
            @Override
            public boolean intercept(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                        || event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN)) {
                    FocusBoundaryHelper.applyScrollStrategy(isSubChannel, false, channelId, layoutManager);
                } else if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                        || event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP)) {
                    FocusBoundaryHelper.applyScrollStrategy(isSubChannel, true, channelId, layoutManager);
                }
                return false;
            }
        });

        // Extra space depends on focus and channel type, and it is recomputed on every focus
        // change of the list.
        updateExtraSpace();
        dataCache.attach(recyclerView);

        // The before-boundary listener acts before the list moves focus off its edges; the plain
        // boundary listener is cleared.
        beforeBoundaryListener = new FocusBoundaryHelper.BoundaryKeyListener(layoutManager, recyclerView);
        beforeBoundaryListener.setScrollFlag(false);
        beforeBoundaryListener.setChannelId(channelId);
        recyclerView.setBeforeBoundaryListener(beforeBoundaryListener);
        recyclerView.setBoundaryListener(null);

        lineAdapter.setOnItemClickListener(itemClickListener);
        setScrolling(false);
        layoutManager.addChildSelectedListener(childSelectListener);
        lineDataLoader.setPageScrollCallback(AsyncUiScheduler.getScrollListener());
        lineDataLoader.start(recyclerView, this, this);

        lineDataAdapter.setDataCallback(new HomeDataListener(this));

        TVCommonLog.isDebug();
        // Starts at the top with the upward strategy, the same state resetScrollPosition produces.
        layoutManager.setSelectedPosition(0);
        FocusBoundaryHelper.applyScrollStrategy(isSubChannel, true, channelId, layoutManager);
        // Hidden when the fragment is not shown or during a very long scroll. The enabled flag
        // then overrides both cases and forces the list visible.
        if (!isShow() || isSuperLongScrolling()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (isEnabledFlag()) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        startLineLoader();

        if ("chosen".equals(getChannelId())) {
            if (AppInitHelper.getInstance().isInPreloadModel()) {
                lineDataAdapter.forceUpdate();
            } else if (lineDataAdapter.isPageLoaded()) {
                lineDataAdapter.requestDataWithFlag(0, true);
                lineDataAdapter.forceUpdate();
            }
        }
        // Re-applies the current visibility hint now that isViewReady is true, so the visible or
        // hidden branch runs against the new views.
        setUserVisibleHint(getUserVisibleHint());
        // With no rows and no enabled flag, the skeleton or loading view appears. With the enabled
        // flag, from value 2 is recorded for reporting and the initial request is scheduled right
        // away.
        if (lineDataAdapter.getCount() == 0 && !isEnabledFlag()) {
            startLoading();
        }
        if (isEnabledFlag()) {
            switchData.from = 2;
            if(reportHelper != null){
                reportHelper.attach(switchData);
            }
            scheduleInitData();
        }
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, null);

        return null;
    }

    /**
     * Removes a listener from enabledFlag; pairs with containsItem, which adds one only while the
     * flag is set.
     */
    @Override
    public void setItemState(BooleanStateNotifier.Listener notifier) {
        enabledFlag.removeListener(notifier);
    }

    /**
     * Returns the enabled flag and subscribes the notifier to its changes only when the flag is
     * true.
     */
    @Override
    public boolean containsItem(BooleanStateNotifier.Listener notifier) {
        boolean enabled = isEnabledFlag();
        if (enabled) {
            enabledFlag.addListener(notifier);
        }
        return enabled;
    }

    /**
     * Only a posted request that has not run yet (state 1) is cancelled; state 2 is left
     * untouched.
     */
    private void cancelInitData() {
        if (initDataState == 1) {
            initDataState = 0;
            TVCommonLog.isDebug();
            MainThreadUtils.removeCallbacks(initDataTask);
        }
    }

    private void releaseResources() {
    }

    /**
     * Tears down in reverse of onCreateView. It stops loading, clears the page container and
     * cancels every posted task: the error task, the index request on the worker handler, the init
     * task and the layout task. It then detaches adapter and listeners from the list, releases the
     * preload helper and placeholders, and drops the views and tip view. initDataState returns to
     * 0 so the next view schedules a fresh request.
     */
    @Override
    public void onDestroyView() {
        TVCommonLog.isDebug();
        stopLoading();
        initDataState = 0;
        loadingView = null;
        if (lineDataAdapter != null) {
            lineDataAdapter.setPageContainer(null);
        }
        MainThreadUtils.removeCallbacks(pendingErrorTask);
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        this.navView = null;
        needRealign = false;
        lineDataLoader.stop();
        AsyncDataWorker.getHandler().removeCallbacks(pendingIndexRequest);
        pendingIndexRequest = null;
        MainThreadUtils.removeCallbacks(initDataTask);
        MainThreadUtils.removeCallbacks(requestLayoutTask);
        lineAdapter.setGlideManager(null);
        lineAdapter.setOnItemClickListener(null);
        if (recyclerView != null) {
            recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
            layoutManager.removeChildSelectedListener(childSelectListener);
            recyclerView.setBoundaryListener(null);
            recyclerView.setAdapter(null);
            recyclerView.setLayoutJudger(null);
            recyclerView.setOnChildFocusChangedListener(null);
            recyclerView.setBeforeBoundaryListener(null);
            PreloadUtils.PreloadBuilder.releaseWithHelper(recyclerView, lineAdapter);
        }
        dataCache.detach();
        recyclerView = null;
        layoutManager = null;
        clearTipView();
        tipView = null;
        releaseResources();
        super.onDestroyView();
    }

    /**
     * Releases channel-keyed state that outlives the view: the page cache entry of type 1, the
     * section listener added in onResume, the data adapter and the EventBus subscription.
     * switchData is also reset.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        TVCommonLog.isDebug();
        PageCacheManager.getInstance().clear(1, channelId);
        SectionUpdateHelper.getInstance().removeLineInfoListener(channelId);
        isViewReady = false;
        if (lineDataAdapter != null) {
            lineDataAdapter.onDestroy();
        }
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        switchData.reset();
    }

    /**
     * An action is offered only while the list holds focus; getAction then returns the focused
     * item's action.
     */
    @Override
    public boolean isActionAvailable() {
        return recyclerView != null && recyclerView.hasFocus();
    }

    @Override
    public Action getAction() {
        return FocusActionHelper.getFocusedAction(recyclerView);
    }

    /**
     * Reports a pending update only while the lifecycle is at least RESUMED.
     */
    @Override
    public boolean hasPendingUpdate() {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return false;
        }
        return true;
    }

    /**
     * Focus in the list or in its container counts as fragment focus before the base class is
     * asked.
     */
    @Override
    public boolean fragmentHasFocus() {
        if ((recyclerView != null && recyclerView.hasFocus())
                || (containerLayout != null && containerLayout.hasFocus())) {
            return true;
        }
        return super.fragmentHasFocus();
    }

    /**
     * Does nothing before CREATED, with chosen default data, while an error view is bound, or
     * while already loading. Otherwise, with no placeholders the skeleton is hidden and the
     * loading decision waits 500 ms. With placeholders, that wait is cancelled and the skeleton is
     * shown at once.
     */
    public void startLoading() {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }
        if (AppRuntimeEnv.get().isChosenDefaultData()) {
            return;
        }
        TVCommonLog.isDebug();
        if (isErrorShowing()) {
            TVCommonLog.i(TAG, "startLoading isError ignore!");
            return;
        }
        if (isLoadingShown()) {
            TVCommonLog.i(TAG, "startLoading is shown!");
            return;
        }
        isLoading = true;
        if (dataCache.takePlaceholders(false).isEmpty()) {
            TVCommonLog.isDebug();
            if (navView != null) {
                navView.setVisibility(View.GONE);
            }
            MainThreadUtils.postDelayed(showEmptyTask, 500L);
        } else {
            MainThreadUtils.removeCallbacks(showEmptyTask);
            refreshNavView();
        }
    }

    /**
     * Runs only from state 0 or 1 and never during a very long scroll. When canRequestData allows
     * it, the state becomes 1 and a single delayed InitDataTask is re-posted, so repeated calls
     * just restart the ViewConfig delay.
     */
    private void scheduleInitData() {
        if (!(initDataState == 0) && !(initDataState == 1)) {
            return;
        }
        if(isSuperLongScrolling()){
            return;
        }
        if (canRequestData()) {
            initDataState = 1;
            MainThreadUtils.removeCallbacks(initDataTask);
            long delay = ViewConfig.getSwitchInitDataDelay();
            TVCommonLog.isDebug();
            MainThreadUtils.postDelayed(initDataTask, delay);
        }

    }

    // Hides a leftover error view when no tip view is attached
    private void hideStaleTipView() {
        // Before the view exists there is nothing to hide.
        if (rootLayout == null) {
            return;
        }
        View view = rootLayout.findViewById(R.id.error_view);
        if (tipView == null && view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The line info listener is keyed by channelId and removed in onDestroy.
        SectionUpdateHelper.getInstance().addLineInfoListener(channelId, dataProvider, lineDataAdapter);
        // Points the short-video helper back at the last section this fragment requested.
        ShortVideosDataHelper.getInstance().setCurSectionIndex(lastVisibleIndex);
        AutoSize.autoConvertDensityOfGlobal(getActivity());
        hideStaleTipView();
        TVCommonLog.isDebug();
        // Skipped for the "chosen" channel while the preload model is active; onCreateView forces
        // that channel's update instead.
        if (!AppInitHelper.getInstance().isInPreloadModel() || !"chosen".equals(getChannelId())) {
            // While the splash shows (statusManager, a HomeFrameHost), the init request is held in
            // pendingInitData and replayed by onHomeSplashEnd, so data loading does not compete
            // with the splash.
            if (!isStatusBlocked()) {
                scheduleInitData();
            } else {
                pendingInitData = true;
            }
        }
        // Image requests resume only after a real pause, not during a scroll, and only once the TV
        // lifecycle has initialized.
        if (wasPaused && !isScrolling() && getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            GlideServiceHelper.getGlideService().with(this).resumeRequests();
        }
        switchData.resumeTime = SensoryReportManager.getInstance().now();
        if (reportHelper != null) {
            reportHelper.markShown(switchData);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing from, displayTime and displayId after detaching the reporter starts the next
        // display record fresh. wasPaused lets onResume resume image requests.
        switchData.pauseTime = SensoryReportManager.getInstance().now();
        if(reportHelper != null){
            reportHelper.detach(switchData);
        }
        switchData.from = 0;
        switchData.displayTime = 0;
        switchData.displayId = 0;
        wasPaused = true;
        TVCommonLog.isDebug();
        cancelInitData();
    }

    @Override
    public void onLongScrollStart() {
        super.onLongScrollStart();
        TVCommonLog.isDebug();
    }

    /**
     * Retries the initial request that onScrollStart cancelled and shows a list hidden for the
     * scroll. Image requests resume only when HighPerformanceHelper pauses them during scrolls and
     * the fragment is resumed.
     */
    @Override
    public void onScrollEnd() {
        super.onScrollEnd();
        TVCommonLog.isDebug();
        scheduleInitData();
        if (isShow() && recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (HighPerformanceHelper.isPauseGlideRequest() && isResumed()
                && getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            GlideServiceHelper.getGlideService().with(this).resumeRequests();
        }
    }

    /**
     * Cancels an initial request that has not run yet, so loading does not compete with the
     * scroll.
     */
    @Override
    public void onScrollStart() {
        super.onScrollStart();
        TVCommonLog.isDebug();
        cancelInitData();
        if (HighPerformanceHelper.isPauseGlideRequest()
                && getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            GlideServiceHelper.getGlideService().with(this).pauseRequests();
        }
    }

    /**
     * Does nothing unless startLoading set isLoading. Otherwise it also cancels the pending
     * showEmptyTask and hides both the loading view and the skeleton.
     */
    public void stopLoading() {
        if (!isLoadingShown()) {
            return;
        }
        TVCommonLog.isDebug();
        isLoading = false;
        MainThreadUtils.removeCallbacks(showEmptyTask);
        if (loadingView != null &&
                loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        if (navView != null && navView.getVisibility() == View.VISIBLE) {
            navView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs InitDataTask on the next main-thread turn, bypassing both the delay and the
     * initDataState checks of scheduleInitData.
     */
    public void scheduleDataRefresh() {
        MainThreadUtils.removeCallbacks(initDataTask);
        MainThreadUtils.post(initDataTask);
    }

    /**
     * Each home data change event refreshes the short-video playlist, which only acts while the
     * fragment is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelVideoUpdateEvent(HomeDataChangedEvent event){
        updatePlayList();
    }

    /**
     * The bottom edge offset is always LARGE_SPACE. Extra space is LARGE for a focused idle
     * channel, SMALL for other focused channels and for an unfocused idle one, and 0 for other
     * unfocused channels. A larger configured value wins: an unfocused non-idle channel with
     * config 50 gets 50, and a focused idle channel keeps LARGE_SPACE.
     */
    public void updateExtraSpace() {
        if (layoutManager == null || recyclerView == null) {
            return;
        }
        int extraSpace = LARGE_SPACE;
        layoutManager.setBottomEdgeOffset(extraSpace);
        // Idle here means a sub channel, a channel the data utilities judge normal, or a launcher
        // build.
        boolean isIdleChannel = isSubChannel || HomeDataUtils.isNormalChannel(lineDataAdapter.getChannelInfo()) || TvBaseHelper.isLauncher();
        if (recyclerView.hasFocus()) {
            extraSpace = isIdleChannel ? LARGE_SPACE : SMALL_SPACE;
        } else {
            extraSpace = isIdleChannel ? SMALL_SPACE : 0;
        }
        int cfg = CommonCfgUtils.getRecyclerExtraSpace();
        if (cfg > extraSpace) {
            TVCommonLog.i(TAG, "updateExtraSpace cfg_space = " + cfg);
            extraSpace = cfg;
        }
        layoutManager.setExtraSpace(extraSpace);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back or escape key-down applies the upward strategy, runs backToTop without a focus
        // request and marks backToTopPending. The event is always passed on to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE
            || event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            FocusBoundaryHelper.applyScrollStrategy(isSubChannel, true, channelId, layoutManager);
            backToTop(false);
            backToTopPending = true;
        } else if (event.getAction() == KeyEvent.ACTION_UP
                && ShortcutControllerHolder.getInstance().isShowing()) {
            TVCommonLog.i(TAG, "dispatchKeyEvent KEYCODE_MENU Midelia isShowing");
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean isKeyEnabled(int key) {
        // While the list is on screen, its own vertical scroll check answers, receiving the key
        // value as the direction argument; otherwise the base class decides.
        if (isRecyclerShown()) {
            return recyclerView.canScrollVertically(key);
        } else {
            return super.isKeyEnabled(key);
        }
    }

    /**
     * A call made during another backToTop returns at once. Only when requestFocus is true and the
     * fragment is shown does it post onBackPressed on the activity after 20 ms.
     */
    public void backToTop(boolean requestFocus) {
        if (inBackToTop) {
            TVCommonLog.i(TAG, "onBackToTopEvent in back");
            return;
        }

        inBackToTop = true;
        try {
            TVCommonLog.i(TAG, "onBackToTopEvent");
            if (isShow()) {
                getChannelId();
                if(requestFocus){
                    MainThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().onBackPressed();
                        }
                    }, 20L);
                }
            }

        } finally {
            inBackToTop = false;
        }
    }

    /**
     * Acts only if onResume deferred a request; that request then goes through the usual
     * scheduleInitData checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeSplashEnd(BundleState event) {
        TVCommonLog.i(
                TAG,
                "onHomeSplashEnd mPauseInitData = "
                        + pendingInitData
                        + " channelid = "
                        + channelId);
        if (pendingInitData) {
            scheduleInitData();
            pendingInitData = false;
        }
    }


    /**
     * Set by onPageItemSelect and read by notifyPageSelect.
     */
    public int selectedPageIndex;
    /**
     * Toggled by onShow and onHide; the EventBus handlers for next page, next line and dialogs do
     * nothing while it is false.
     */
    private boolean isFragmentShown;

    /**
     * Line focus changes request data immediately, unlike page selections, which wait 2 s.
     */
    public void onLinePositionChanged(int currentPosition) {
        scheduleIndexRequest(currentPosition, false);
    }

    @Override
    public boolean isDataReady() {
        if (layoutManager == null || itemCache == null) return isFirstSelection;
        int index = layoutManager.getFocusPosition();
        LayoutInfo component = itemCache.getComponent(index);
        if (component == null) {
            return isFirstSelection;
        }
        int lineIndex = component.getIndex();
        return lineIndex >= 0 && lineIndex < PreloadUtils.getFirstPageLineCount();
    }

    private IndexRequestTask pendingIndexRequest;
    /**
     * Cancels any queued task before posting, so at most one index request waits on the worker
     * handler; delayed requests wait 2000 ms. Tasks from here always update lastVisibleIndex.
     */
    public void scheduleIndexRequest(int index, boolean delayed) {
        if (pendingIndexRequest != null) {
            AsyncDataWorker.getHandler().removeCallbacks(pendingIndexRequest);
            pendingIndexRequest = null;
        }
        TVCommonLog.isDebug();
        pendingIndexRequest = new IndexRequestTask(index, true);
        if (delayed) {
            AsyncDataWorker.getHandler().postDelayed(pendingIndexRequest, 2000L);
        } else {
            AsyncDataWorker.getHandler().post(pendingIndexRequest);
        }
    }

    /**
     * View listener for the preload builder. After a non-empty update it returns the list to the
     * top, but only when nothing else holds the screen: no list focus, no window player, chase
     * lists collapsed, no half-screen panel and no active player.
     */
    private void autoScrollIfNoFocus(List data, UpdateSource source, boolean changed, Object payload) {
        if (!source.isEmpty() && !recyclerView.hasFocus()
                && !MediaPlayerLifecycleManager.getInstance().isShowWindowPlayer()
                && ChaseListHelper.isCollapsedGlobally() && !HalfScreenUtils.isHalfScreenShowing(getActivity())
                && !PlayerEventManager.getInstance().getDispatcher().isPlayerActive()) {
            resetScrollPosition();
        }
    }

    /**
     * Ends the preload model if it is still active and posts an enabled event with true; onError
     * posts false.
     */
    private static void postPreloadFinished() {
        if (AppInitHelper.getInstance().isInPreloadModel()) {
            AppInitHelper.getInstance().invalidPreloadModel();
        }
        InterfaceTools.getEventBus().post(new EnabledHolder(true));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        TVCommonLog.isDebug();
        super.onDetach();
    }

    /**
     * Hiding cancels an initial request that has not run yet and clears the visible line
     * positions. isFragmentShown turns false, which silences the EventBus handlers gated on it.
     */
    @Override
    public void onHide() {
        TVCommonLog.i(TAG, "onHide " + channelId);
        super.onHide();
        isFragmentShown = false;
        cancelInitData();
        visibleLinePositions.clear();
    }

    /**
     * Re-reads the channel config, which may have changed while hidden, and schedules the initial
     * request unless the splash is holding it.
     */
    @Override
    public void onShow() {
        TVCommonLog.i(TAG, "onShow " + channelId);
        super.onShow();
        applyChannelConfig();
        if (!pendingInitData) {
            scheduleInitData();
        }
        isFragmentShown = true;
    }

    /**
     * Needs CREATED and a context, and updateNavView does nothing unless loading is in progress.
     * Without a nav view an empty list is passed, so the loading view is shown instead of a
     * skeleton.
     */
    private void refreshNavView() {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        boolean changed = dataCache.isChanged();
        List<PlaceHolderViewInfo> nodes = navView == null ?
                Collections.emptyList() : dataCache.getPlaceholders();
        updateNavView(nodes, changed);
    }

    private boolean isErrorShowing() {
        ErrorViewModel holder = tipView;
        return holder != null && holder.isBound();
    }

    private boolean isLoadingShown() {
        return isLoading;
    }

    /**
     * Blocked only while a HomeFrameHost is set and reports its splash as showing.
     */
    private boolean isStatusBlocked() {
        return statusManager != null && statusManager.isSplashShowing();
    }

    /**
     * Builds the preload pipeline over the line adapter and the data adapter, keyed by channelId,
     * with a fixed layout range and page offset. Elder channels get the wider spacing. For the
     * "chosen" channel at startup, attaching is deferred and preloading starts early.
     */
    private void startLineLoader() {
        RowAdapterDelegate adapterDelegate = new RowAdapterDelegate<>(lineAdapter);
        ItemListDataProvider dataProvider = new ItemListDataProvider(lineDataAdapter);
        int defaultlOffset = isElderChannel ? ELDER_LEFT_OFFSET : DEFAULT_LEFT_OFFSET;
        PreloadUtils.PreloadBuilder builder = new PreloadUtils.PreloadBuilder<>(recyclerView, adapterDelegate, dataProvider)
                .setLayoutRange(1920, 980)
                .setLifecycle(getTVLifecycle())
                .setCacheSize(PreloadUtils.getExtraLayoutSpace2())
                .setScale(PreloadUtils.getRatio())
                .setKeyed(channelId)
                .setDataAdapter(lineAdapter)
                .setSpanCount(PreloadUtils.getPoolSize())
                .setOffset(PAGE_LEFT_OFFSET, 0)
                .setDecoration(new SpacedLayoutStrategy().setSpacing(defaultlOffset))
                .setViewListener(this::autoScrollIfNoFocus);
        if (isChosenInitPending()) {
            builder.setDeferAttach(true).enableStartPreload();
        }
        builder.build();
    }

    /**
     * The enabled flag alone allows a request; otherwise the fragment must be both shown and
     * resumed.
     */
    private boolean canRequestData() {
        return isEnabledFlag() || (isShow() && isResumed());
    }

    public static boolean tryHandleAction(HomeFragment fragment, Action action, ActionValueMap params) {
        return tryHandleHistoryEntry(fragment.getActivity(), action, params);
    }

    /**
     * In a launcher build, a failed identity check consumes every action. For a logged-out user,
     * action 1 opens history login when login dialogs are allowed: for chosen entries, or for home
     * entries with a non-empty id. Action 53 opens it for either entry type; for example, 53 with
     * "homeHistoryEntry" uses code "133" and returns true. Anything else returns false, so the
     * caller starts the action.
     */
    public static boolean tryHandleHistoryEntry(Activity activity, Action action, ActionValueMap params) {
        if (TvBaseHelper.isLauncher()) {
            if (LauncherBridge.getProxy().isIdentityFailed()) {
                LauncherBridge.getProxy().handleIdentityFailed();
                TVCommonLog.i(TAG, "launcher identity failed!!");
                return true;
            }
        }
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            switch (action.actionId) {
                case 1: {
                    String historyEntry = params.getString ("history_entry");
                    if (TextUtils.equals(historyEntry, "chosenHistoryEntry") && HomeDataUtils.canShowLoginDialog()) {
                        HomeDataUtils.openHistoryLogin(activity, "131", params);
                        return true;
                    } else if (TextUtils.equals(historyEntry, "homeHistoryEntry") && HomeDataUtils.canShowLoginDialog()
                            && !TextUtils.isEmpty(params.getString("id"))){
                        HomeDataUtils.openHistoryLogin(activity, "132", params);
                        return true;
                    }
                }
                break;

                case 53: {
                    String historyEntry = params.getString("history_entry");
                    if (android.text.TextUtils.equals(historyEntry, "homeHistoryEntry")) {
                        HomeDataUtils.openHistoryLogin(activity, "133", params);
                        return true;
                    } else if (android.text.TextUtils.equals(historyEntry, "chosenHistoryEntry")){
                        HomeDataUtils.openHistoryLogin(activity, "116", params);
                        return true;
                    }
                }
                break;

            }
        }
        return false;
    }

    /**
     * Re-resolves the action from the view model and layers parameters onto it. These are a
     * default channel id, child and 4K flags by channel, a target channel for action 69, and
     * report fields. Entry info is added for 205, plus any ab_ext_str value and a license for 33
     * and 35. Reporting and special handling run just before FrameManager starts the action.
     */
    public static void startActionWithReport(HomeFragment fragment, ItemViewModel itemViewModel, ActionValueMap params,
            LineItemContext lineData) {
        Action action = itemViewModel.resolveAction();
        if (action == null) {
            TVCommonLog.i(TAG, "startAction action = null");
            return;
        }
        ReportInfo reportInfo = itemViewModel.getReportInfo();
        DTReportInfo dtReportInfo = itemViewModel.getDtReportInfo();
        Map extraData = itemViewModel.getExtraData();
        if (needsChannelId(action, params)) {
            params.put("channel_id", new ActionValue(fragment.getChannelId()));
        }
        if (TextUtils.equals(fragment.getChannelId(), "children")) {
            params.put("is_child_mode", new ActionValue(1));
        }
        if (TextUtils.equals(fragment.getChannelId(), "hevc")) {
            params.put("is_from_4k_channel", new ActionValue(1));
        }
        // For action 69, a non-empty channel_id in the item's extra data overrides params; a
        // missing or empty value leaves params unchanged.
        if (action.actionId == 69 && extraData != null) {
            Value value = (Value) extraData.get("channel_id");
            String targetChannelId = value == null ? "" : value.strVal;
            if (!TextUtils.isEmpty(targetChannelId)) {
                params.put("channel_id", new ActionValue(targetChannelId));
            }
        }
        // The report parameters depend on whether the line's group is marked individual.
        boolean isIndividual = HomeDataUtils.getGroupForLine(lineData).isIndividual;
        HomeDataUtils.fillReportParams(params, action.actionId, reportInfo, isIndividual);
        if (action.actionId == 205) {
            params.put("enter_way", "2");
            params.put("channelId", fragment.channelId);
        }
        if (reportInfo != null) {
            Map<String, String> reportData = reportInfo.reportData;
            if (reportData != null) {
                String abExtStr = reportData.get("ab_ext_str");
                if (!TextUtils.isEmpty(abExtStr)) {
                    params.put("ab_ext_str", abExtStr);
                }
            }
        }
        ActionReportCache.reportAction(action, dtReportInfo);
        handleSpecialAction(itemViewModel, action);
        // The license id comes from the channel's base info and is added only when every level
        // down to it exists.
        if (action.actionId == 35 || action.actionId == 33) {
            ChannelInfo channelInfo = fragment.lineDataAdapter.getChannelInfo();
            if (channelInfo != null) {
                BasicChannelInfo baseInfo = channelInfo.base_info;
                if (baseInfo != null) {
                    SpecificLicenseInfo licenseInfo = baseInfo.specificLicenseInfo;
                    if (licenseInfo != null) {
                        params.put("license", licenseInfo.LicenseID);
                    }
                }
            }
        }
        FrameManager.getInstance().startAction(fragment.getActivity(), action.getActionId(), params);
    }


    public PlaceHolderManager getData() {
        return dataCache;
    }

    /**
     * Acts only after CREATED and while loading. Empty nodes or no nav view show the loading view.
     * Otherwise loading hides and the skeleton shows, with its nodes laid out against the list's
     * left edge and top margin. Nodes are applied only on a change or on the first display after
     * onCreateView.
     */
    public void updateNavView(List<PlaceHolderViewInfo> nodes, boolean change) {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }

        if (!isLoading) {
            return;
        }

        if (nodes.isEmpty() || navView == null) {
            TVCommonLog.isDebug();
            if (navView != null &&
                    navView.getVisibility() == View.VISIBLE) {
                navView.setVisibility(View.GONE);
            }
            if (loadingView != null &&
                    loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadingView != null &&
                    loadingView.getVisibility() != View.GONE) {
                loadingView.setVisibility(View.GONE);
            }
            if (navView != null && (navView.getVisibility() != View.VISIBLE || change)) {
                navView.setVisibility(View.VISIBLE);

                if (change || needFullRefresh) {
                    needFullRefresh = false;
                    TVCommonLog.isDebug();
                    PreloadUtils.applyNodes(navView, nodes, recyclerView.getLeft(), isSubChannel ? SUB_CHANNEL_TOP_MARGIN : 0);
                }
            }
        }
    }

    /**
     * Posted 100 ms after each data change. If the list itself is not waiting for layout but any
     * child is, it requests a layout on the list so the child's change is applied.
     */
    public final Runnable requestLayoutTask = new Runnable() {
        @Override
        public void run() {
            if (recyclerView != null && !recyclerView.isLayoutRequested()) {
                boolean needLayout = false;
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    if (recyclerView.getChildAt(i).isLayoutRequested()) {
                        needLayout = true;
                        break;
                    }
                }
                if (needLayout) {
                    recyclerView.requestLayout();
                }
            }
        }
    };

    /**
     * Takes a display id only if none is set, then records when the widget became ready.
     */
    @Override
    public void onWidgetReady() {
        super.onWidgetReady();
        if (switchData.displayId == 0) {
            switchData.displayId = SensoryReportManager.getInstance().nextViewId();
        }
        switchData.displayTime = SensoryReportManager.getInstance().now();
    }

    /**
     * At most one error display is pending, and it is ignored before CREATED. It waits 500 ms, so
     * data arriving meanwhile can cancel it through restoreListView.
     */
    public void scheduleErrorView(TVErrorUtil.TVErrorData errorData) {
        if (pendingErrorTask != null) {
            return;
        }
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }
        MainThreadUtils.postDelayed(pendingErrorTask = new PendingErrorTask(errorData), 500L);
    }

    /**
     * If rows already exist, the error is not shown and the row adapter is refreshed instead.
     * Otherwise the tip view is bound over the list, with auto-retry off when not resumed and a
     * loading state when the list had focus, and the list is hidden.
     */
    public void showErrorView(TVErrorUtil.TVErrorData errorData) {
        pendingErrorTask = null;
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }
        stopLoading();
        if (lineDataAdapter.getCount() != 0) {
            lineAdapter.refresh();
            return;
        }
        if (rootLayout == null) {
            return;
        }
        TVCommonLog.isDebug();
        rootLayout.setVisibility(View.VISIBLE);
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            ensureTipView().setAutoRetryEnabled(false);
        }
        ensureTipView().updateViewData(errorData);
        ensureTipView().bind(this);
        ensureTipView().setErrorCallback(errorViewListener);
        if (recyclerView != null) {
            if (recyclerView.hasFocus() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                ensureTipView().showLoading();
            }
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Cleared each time the fragment hides.
     */
    private final Set<Integer> visibleLinePositions = new LinkedHashSet<>();


    private final ErrorActionListener errorViewListener = new DefaultErrorViewCallback() {

        // Retry clears the tip view before startLoading, because startLoading ignores calls while
        // an error view is bound. It then re-posts the initial request to run at once. Back is
        // routed to the activity.
        @Override
        protected void onLeftButtonUnhandled(CommonErrorView view, ErrorButton button) {
            BtnType btnType = BtnType.fromErrorButton(button);
            if (btnType == BtnType.BTN_RETRY) {
                clearTipView();
                MainThreadUtils.removeCallbacks(initDataTask);
                MainThreadUtils.post(initDataTask);
                startLoading();
            } else if (btnType == BtnType.BTN_BACK) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            } else {
                TVCommonLog.i(TAG, "onLeftBtnClickedBackend: unHandle: " + button);
            }
        }

        @Override
        public void onRightButtonUnhandled(CommonErrorView view, ErrorButton button) {
            BtnType btnType = BtnType.fromErrorButton(button);
            if (btnType == BtnType.BTN_BACK) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            } else {
                TVCommonLog.i(TAG, "onRightBtnClickedBackend: unHandle: " + button);
            }
        }
    };

    /**
     * Acts only when the fragment is shown and the current player is an initialized
     * special-type-one short-video fragment. Its videos are then replaced with those of section
     * lastVisibleIndex; otherwise it only logs in debug.
     */
    public void updatePlayList() {
        if (!isShow()) {
            return;
        }
        AbstractPlayerFragment f = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
        boolean isSamePlayer = PlayerUtils.isCurrentShortVideo();
        boolean shouldUpdate = isSamePlayer && f instanceof ShortVideoPlayerFragment && ((ShortVideoPlayerFragment) f).isSpecialTypeOne();
        if (f != null && shouldUpdate && !f.isUninitialized()) {
            ((ShortVideoPlayerFragment) f).setVideos(
                    ShortVideosDataHelper.getInstance().getShortVideos(lastVisibleIndex), null, true);
        } else {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "updatePlayList mFragment == null ?" + (f==null) + " isSamePlayer == " + isSamePlayer);
            }
        }
    }

    /**
     * The old hint is read before the base call to detect a hidden-to-visible change, which resets
     * initDataState to 0 so a fresh request can be scheduled. Nothing runs until onCreateView sets
     * isViewReady.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean wasVisible = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (!isViewReady) {
            return;
        }
        if (isVisibleToUser) {
            // Becoming visible clears the enabled flag, so the later visibility check no longer
            // keeps a hidden list shown.
            if (isEnabledFlag()) {
                setEnabledFlag(false);
            }
            if (!wasVisible) {
                initDataState = 0;
            }
            if (lineDataAdapter.getCount() > 0) {
                stopLoading();
                clearTipView();
            } else if (!isErrorShowing()) {
                startLoading();
            }
            lineDataLoader.resetScrollOffset();
        } else {
            // Hiding resets the section request id, removes the loading and error views and clears
            // the channel's ad exposure record.
            lineDataAdapter.resetRequestSectionId();
            stopLoading();
            clearTipView();
            ADProxy.clearExposureRecord(channelId);
        }
        // A visible fragment shows the list at its top; a hidden one hides the list unless the
        // enabled flag is set.
        if (recyclerView != null) {
            if (getUserVisibleHint()) {
                recyclerView.setVisibility(View.VISIBLE);
                if (layoutManager != null) {
                    layoutManager.setSelectedPosition(0);
                    FocusBoundaryHelper.applyScrollStrategy(isSubChannel, true, channelId, layoutManager);
                }
            } else if (!isEnabledFlag()) {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When shown, finds the line of the label's vid and queues an immediate request for it without
     * touching lastVisibleIndex. An unknown vid yields -1, which IndexRequestTask logs as out of
     * bounds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoRequestNextPage(LabelCount event) {
        if (isFragmentShown) {
            String currentVid = event.label;
            int[] currentPosition = lineDataAdapter.findVideoLine(currentVid, true);
            int currentLineIndex = currentPosition[0];
            int currentItemIndex = currentPosition[1];
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "autoRequestNextPage currentVid=" + currentVid + ",currentPosition=" + currentLineIndex + " " + currentItemIndex);
            }
            if (pendingIndexRequest != null) {
                AsyncDataWorker.getHandler().removeCallbacks(pendingIndexRequest);
                pendingIndexRequest = null;
            }
            pendingIndexRequest = new IndexRequestTask(currentLineIndex, false);
            AsyncDataWorker.getHandler().post(pendingIndexRequest);
        }

    }

    /**
     * Moves the selection only when the vid is found, the event reports scroll state 0 and isFull
     * is set; the found item index becomes the selected position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoScrollToNextLine(ScrollToLineEvent event) {
        if (isFragmentShown && recyclerView != null) {
            String currentVid = event.vid;
            int[] currentPosition = lineDataAdapter.findVideoLine(currentVid, true);
            int currentLineIndex = currentPosition[0];
            int currentItemIndex = currentPosition[1];
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("VideoFeedsLineModel", "mVerticalRowView currentPosition= " + currentLineIndex + " " + currentItemIndex + ","
                        + event.scrollState + ", vid=" + currentVid);
            }
            if (currentLineIndex != -1 && currentItemIndex != -1 && event.scrollState == 0 && event.isFull) {
                layoutManager.setSelectedPosition(currentItemIndex);
            } else {
                TVCommonLog.i("VideoFeedsLineModel", "autoScrollToNextLine State Wrong " + event.vid + " isFull= " + event.isFull);
            }
        }
    }
    private final PageScrollDispatcher pageScrollListener = new PageScrollDispatcher();

    /**
     * The base always gets this fragment's dispatcher, and the caller's listener is kept for
     * forwarding. Page events therefore pass through the dispatcher, which adds index requests
     * first.
     */
    @Override
    public void setOnPageScrollListener(OnPageScrollListener onPageScrollListener) {
        super.setOnPageScrollListener(pageScrollListener);
        pageScrollListener.pageListener = onPageScrollListener;
    }

    /**
     * Also installed as the list's child focus listener in onCreateView.
     */
    private class PageScrollDispatcher implements OnPageScrollListener, ItemRecyclerView.OnChildFocusChangedListener {
        public OnPageScrollListener pageListener;

        @Override
        public void onPageItemSelect(int selection, boolean fromScroll) {
            // Selections made before any rows exist, or without a list, are dropped.
            if (lineDataAdapter == null || lineDataAdapter.getItemCount() <= 0
                    || recyclerView == null) {
                TVCommonLog.i(TAG, "mHomeLineDataAdapter is null or getItemCount is zero,return!");
                return;
            }
            TVCommonLog.i(TAG, "onPageItemSelect selection:" + selection + " isFirstSelection:" + fromScroll);
            isFirstSelection = fromScroll;
            selectedPageIndex = selection;
            notifyPageSelect(fromScroll);
            // Page selections request the selected index after 2 s, so quick paging leaves only
            // the last request queued.
            scheduleIndexRequest(selection, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageListener != null) {
                pageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onChildFocusChanged(ItemRecyclerView parent, boolean gainFocus) {
            // Every focus change re-reports the selected page and recomputes extra space, which
            // depends on list focus.
            notifyPageSelect(isFirstSelection);
            updateExtraSpace();
            if (gainFocus) {
                needRealign = false;
            }
        }

        /**
         * For a first-page selection on a line of type 1015 while the list has focus, the listener
         * is told the selection did not come from scrolling; otherwise isFirstSelection is passed
         * through. pageListener has to be set by setOnPageScrollListener before any call.
         */
        private void notifyPageSelect(boolean selectFirstPage) {
            Item item = lineDataAdapter.getItem2(selectedPageIndex);
            boolean pagePlayer = item != null && item.lineInfo != null && item.lineInfo.lineType == 1015;
            if (selectFirstPage && pagePlayer && recyclerView.hasFocus()) {
                pageListener.onPageItemSelect(selectedPageIndex, false);
            } else {
                pageListener.onPageItemSelect(selectedPageIndex, isFirstSelection);
            }
        }
    }

    /**
     * Focuses the first row whose section flag is elder_free_content or elder_free_act and whose
     * layout type decodes to index 1. If no row matches, neither focus nor selection changes.
     */
    public void focusElderFirstItem() {
        for (int i = 0; i < lineAdapter.getCount(); i++) {
            Item item = lineAdapter.getItem(i);
            if (item == null || item.lineData == null || item.lineData.section == null) {
                continue;
            }
            String type = item.lineData.section.sectionFlag;
            if (!("elder_free_content".equals(type) || "elder_free_act".equals(type))) {
                continue;
            }
            if (ViewTypeCodec.decodeIndex(item.layoutType) != 1) {
                continue;
            }
            if (!recyclerView.hasFocus()) {
                recyclerView.requestFocus();
            }
            layoutManager.setSelectedPosition(i);
            break;
        }
    }

    /**
     * Data callback set on the line data adapter in onCreateView. It holds the fragment weakly and
     * returns once the fragment is collected; record changes are also skipped before CREATED.
     */
    private static class HomeDataListener extends HomeLineDataAdapter.HomeLineDataCallback<LineItemContext> {

        private WeakReference<HomeFragment> owner;

        public HomeDataListener(HomeFragment fragment) {
            this.owner = new WeakReference<>(fragment);
        }

        /**
         * Runs one frame after the single-tip change. It records the update end time, zeroes the
         * adapter's seek position and turns its focus flag off, reversing the values onCreateView
         * set.
         */
        private static void refreshAfterFrame(HomeFragment fragment, long frameTimeNanos) {
            fragment.switchData.updateEndTime = SensoryReportManager.getInstance().now();
            fragment.lineAdapter.setSeekPosition(0L);
            fragment.lineAdapter.setFocusEnabled(false);
        }

        /**
         * Posts again from inside a frame callback, so refreshAfterFrame runs two frames after the
         * change.
         */
        private static void scheduleFrameRefresh(HomeFragment fragment, long frameTimeNanos) {
            Choreographer.getInstance().postFrameCallback(l -> refreshAfterFrame(fragment, l));
        }

        /**
         * A cleared data set triggers an immediate re-request only while the fragment is shown.
         */
        @Override
        public void onClear() {
            super.onClear();
            HomeFragment fragment = owner.get();
            if (fragment == null) {
                return;
            }
            if (fragment.isShow()) {
                fragment.scheduleDataRefresh();
            }
        }

        /**
         * Schedules the delayed error view and posts an enabled event with false.
         */
        @Override
        public void onError(String channelId, TVErrorUtil.TVErrorData errorCode, boolean afterData) {
            super.onError(channelId, errorCode, afterData);
            HomeFragment fragment = owner.get();
            if (fragment == null) {
                return;
            }
            fragment.scheduleErrorView(errorCode);
            InterfaceTools.getEventBus().post(new EnabledHolder(false));
        }

        @Override
        public void onRecordsChanged(ObservableArrayList<LineItemContext> data, Collection<ObservableChanges.ChangeRecord> changes) {
            HomeFragment fragment = owner.get();
            if (fragment == null || !fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                return;
            }
            if (TVCommonLog.isDebug()) {
                for (ObservableChanges.ChangeRecord change : changes) {
                }
                TVCommonLog.d(TAG, "Transaction " + (data == null ? null : data.size())
                        + " visible" + fragment.getUserVisibleHint());
            }
            // Any change record refreshes the short-video playlist.
            if (changes.size() > 0) {
                fragment.updatePlayList();
            }
            // Non-empty data removes the loading and error views and makes the list focusable. It
            // invalidates the skeleton's parent when no child is laid out yet, and sets the
            // loader's page index from the channel's first-line count. Empty data shows loading
            // instead.
            if (data != null && data.size() > 0) {
                if (fragment.getUserVisibleHint()) {
                    fragment.stopLoading();
                }
                fragment.clearTipView();
                if (fragment.recyclerView != null && !fragment.recyclerView.isFocusable()) {
                    fragment.recyclerView.setFocusable(true);
                }
                if (fragment.recyclerView != null && fragment.recyclerView.getChildCount() == 0) {
                    fragment.dataCache.invalidateParent();
                }
                int firstLineCount = HomeDataHelper.getInstance().getFirstLineCount(fragment.channelId);
                TVCommonLog.i(TAG, "Transaction size=" + data.size()
                        + ", firstLineIndex=" + firstLineCount);
                fragment.lineDataLoader.setPageIndex(firstLineCount);
            } else {
                fragment.startLoading();
            }
            // The layout check here and the preload-finished task below are both debounced by
            // removing and re-posting them on every change.
            MainThreadUtils.removeCallbacks(fragment.requestLayoutTask);
            MainThreadUtils.postDelayed(fragment.requestLayoutTask, 100L);
            // The list returns to the top only while visible, unfocused and on screen, with chase
            // lists collapsed and no half-screen panel.
            if (fragment.getUserVisibleHint() && fragment.recyclerView != null && !fragment.recyclerView.hasFocus() && fragment.isRecyclerShown()
                    && ChaseListHelper.isCollapsedGlobally() && !HalfScreenUtils.isHalfScreenShowing(fragment.getActivity())) {
                TVCommonLog.i(TAG, "onTransactionCommited clear position as no focus, channel_id="
                        + fragment.channelId);
                fragment.resetScrollPosition();
            }

            if (fragment.isElderChannel && fragment.needFocusElder) {
                fragment.focusElderFirstItem();
                fragment.needFocusElder = false;
            }

            MainThreadUtils.removeCallbacks(PRELOAD_FINISH_TASK);
            MainThreadUtils.postDelayed(PRELOAD_FINISH_TASK, HomeLiteConfig.taskDelayMs);
            // A single-tip change starts a chain of frame callbacks that ends in
            // refreshAfterFrame.
            if (HomeDataUtils.isSingleTipShown(changes)) {
                Choreographer.getInstance().postFrameCallback(l -> scheduleFrameRefresh(fragment, l));
            }

            // compareAndSet clears the flag, so only the first change after async updates triggers
            // the delayed exposure traversal.
            if (fragment.asyncUpdatePending.compareAndSet(true, false)) {
                DatongReportHelper.traverseExposureDelayed(500L);
            }
        }

        @Override
        public void onListChanged(ObservableArrayList<LineItemContext> newData) {
        }
    }

    /**
     * Shows the event's dialog through the child fragment manager with reordering allowed, but
     * only while added and shown and when the event is a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDialogEvent(ShowDialogEvent event){
        if (event == null){
            return;
        }
        if(isAdded() && isFragmentShown && event.isDialog()){
            FragmentManager manager =  getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setReorderingAllowed(true);
            event.showDialog(manager, transaction);
        }
    }
}
