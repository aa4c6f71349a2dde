/*
 * Hosts one home channel as a vertically scrolling list of content lines on a TV screen. Views
 * arrive through bindViews and data through bindDataProvider, and both must be set before
 * onCreateView, which wires the layout manager, row adapter, preloader, sticky header and a
 * DataObserver that switches between loading, placeholder, error and list views as records change.
 * The first load goes through InitDataTask on the main thread, gated by initDataState, while later
 * per-line requests go to AsyncDataWorker's handler through DataRequestTask as focus moves. Clicks
 * pass login and back-to-top checks before dispatchItemAction starts the action, and EventBus
 * events drive scrolling, paging, play lists and dialogs.
 */
package com.lanvenex.video.widget;

import app.action.ActionProvider;
import app.action.FocusActionHelper;
import app.util.AttrPgUtils;
import home.channel.AsyncDataWorker;
import home.channel.HomeDataChangedEvent;
import home.channel.HomeDataSource;
import home.channel.LineItemContext;
import home.channel.PageStateListener;
import app.config5.CommonCfgUtils;
import ui.diff.UpdateSource;
import app.follow.event.ToggleState;
import app.follow.event.BundleState;
import app.follow.event.EnabledHolder;
import app.follow.event.LabelCount;
import app.follow.event.ScrollToLineEvent;
import feeds.HomeFeedsCardViewModel;
import app.frequency.FrequencyRegistry;
import app.guide.HomeGuideTips;
import app.home.data.HomeDataHelper;
import app.home.data.SectionUpdateHelper;
import app.home.data.ShortVideosDataHelper;
import app.hometab.HomeTabSwitchData;
import app.launcher.LauncherBridge;
import layout.SpacedLayoutStrategy;
import app.home.layout2.LayoutHelperFinder;
import app.home.data2.ItemListDataProvider;
import app.config2.PlayerUtils;
import app.frame.ActionReportCache;
import app.rows.CardAdapter;
import app.rows.ChannelRowAdapter;
import app.rows.RowAdapterDelegate;
import app.scene.HomeLiteConfig;
import sensory.DisplayTracker;
import sensory.SensoryReportManager;
import app.midelia.ShortcutControllerHolder;
import frame.HomeFrameHost;
import app.detail2.StickyHeaderProvider;
import ui.style.LayoutInfo;
import app.ui.BooleanStateNotifier;
import app.ui.PreloadUtils;
import app.viewconvert.ViewTypeCodec;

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
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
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
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.detail.view.DetailRecyclerView;
import com.tencent.qqlivetv.detail.view.sticky.StickyHeaderContainer;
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
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for one channel page; it also acts as its own action provider (getAction returns the
 * focused item's action) and page-state listener, and its subclasses may override
 * isActionIntercepted, createContentAdapter and getFirstPageIndex.
 */
public class LeftNavHomeBaseFragment extends TvWidgetFragment implements ActionProvider, PageStateListener {
    /**
     * All sizes below are design pixels scaled to the screen by designpx2px. DEFAULT_SPACE is both
     * the top edge offset and the normal extra layout space in updateExtraSpace.
     */
    private static final int DEFAULT_SPACE = AutoDesignUtils.designpx2px(400.0f);
    /**
     * Smaller extra layout space, used only for a top-level, non-normal channel outside launcher
     * mode.
     */
    private static final int SMALL_SPACE = AutoDesignUtils.designpx2px(90.0f);
    /**
     * Extra top margin for the list, sticky header and placeholder nodes when the page is a sub
     * channel.
     */
    private static final int SUB_CHANNEL_TOP_MARGIN = AutoDesignUtils.designpx2px(80.0f);
    /**
     * Horizontal offset handed to the preload builder in startDataBinding.
     */
    private static final int ITEM_SPACING = AutoDesignUtils.designpx2px(154.0f);
    /**
     * Spacing between lines on a normal channel; ELDER_SPACING replaces it when elderChannel is
     * set.
     */
    private static final int NORMAL_SPACING = AutoDesignUtils.designpx2px(36.0f);
    private static final int ELDER_SPACING = AutoDesignUtils.designpx2px(176.0f);

    /**
     * A single static Runnable shared by every instance, so each DataObserver's removeCallbacks
     * then postDelayed pair debounces it across all channel pages: only the last posting runs,
     * HomeLiteConfig.taskDelayMs after the last record change.
     */
    public static final Runnable postPreloadResumeTask = LeftNavHomeBaseFragment::finishPreload;
    /**
     * Re-entrancy guard for backToTop; it is set only while that method's body runs.
     */
    private boolean inBackToTop;
    /**
     * Page index last reported through PageScrollHandler.onPageItemSelect; it is read to look up
     * the selected line.
     */
    public int selectedPageIndex;

    /**
     * Sits between the superclass and the real page-scroll listener: setOnPageScrollListener
     * registers this handler with the superclass and stores the caller's listener here, so every
     * selection passes through the fragment's bookkeeping first.
     */
    private class PageScrollHandler implements OnPageScrollListener, ItemRecyclerView.OnChildFocusChangedListener {
        public OnPageScrollListener pageScrollListener;

        /**
         * Forwards the selection to the outer listener and resets the list to its normal layout. A
         * line of type 1015 with focus inside the list is always reported as not-first; otherwise
         * the flag is isFirstSelection, or true when the index lies before getFirstPageIndex,
         * which is 0 here so only a negative index qualifies. Example: index 3 with
         * isFirstSelection false is reported as false.
         */
        private void notifyPageSelected(boolean z) {
            Item item = LeftNavHomeBaseFragment.this.dataProvider.getItem2(LeftNavHomeBaseFragment.this.selectedPageIndex);
            if (z && item != null) {
                LineInfo lineInfo = item.lineInfo;
                if (lineInfo != null && lineInfo.lineType == 1015) {
                    if (LeftNavHomeBaseFragment.this.recyclerView.hasFocus()) {
                        this.pageScrollListener.onPageItemSelect(LeftNavHomeBaseFragment.this.selectedPageIndex, false);
                        LeftNavHomeBaseFragment.this.updateListLayout(false);
                        return;
                    }
                }
            }
            // The z argument only matters for the type-1015 check above; this general path reads
            // the stored isFirstSelection instead.
            this.pageScrollListener.onPageItemSelect(LeftNavHomeBaseFragment.this.selectedPageIndex, LeftNavHomeBaseFragment.this.isFirstSelection || LeftNavHomeBaseFragment.this.selectedPageIndex < LeftNavHomeBaseFragment.this.getFirstPageIndex());
            LeftNavHomeBaseFragment.this.updateListLayout(false);
        }

        /**
         * Runs when focus enters or leaves the list. Entering re-reports the current page, and the
         * extra layout space is recomputed in both cases.
         */
        @Override
        public void onChildFocusChanged(ItemRecyclerView recyclerView, boolean z) {
            if (z) {
                notifyPageSelected(LeftNavHomeBaseFragment.this.isFirstSelection);
            }
            LeftNavHomeBaseFragment.this.updateExtraSpace();
        }

        /**
         * Main selection entry: the focus strategy is applied before the index and flag are
         * stored, then the page is re-reported and a delayed data request is queued. It does
         * nothing while no data provider, no items or no list exist.
         */
        @Override
        public void onPageItemSelect(int i, boolean z) {
            if (LeftNavHomeBaseFragment.this.dataProvider == null || LeftNavHomeBaseFragment.this.dataProvider.getItemCount() <= 0 || LeftNavHomeBaseFragment.this.recyclerView == null) {
                TVCommonLog.i("LeftNavHomeBaseFragment", "mHomeLineDataAdapter is null or getItemCount is zero,return!");
                return;
            }
            TVCommonLog.i("LeftNavHomeBaseFragment", "onPageItemSelect selection:" + i + " isFirstSelection:" + z);
            FocusBoundaryHelper.applyFocusStrategy(LeftNavHomeBaseFragment.this.layoutManager, i, 0);
            LeftNavHomeBaseFragment.this.isFirstSelection = z;
            LeftNavHomeBaseFragment.this.selectedPageIndex = i;
            notifyPageSelected(z);
            // Delayed by 2000 ms and replacing any queued request, so quickly paging through tabs
            // leaves only the last page's request to run.
            LeftNavHomeBaseFragment.this.requestDataAtDelayed(i, true);
        }

        /**
         * Only forwarded; the local copy guards against the listener not having been set yet.
         */
        @Override
        public void onPageScrollStateChanged(int i) {
            OnPageScrollListener onPageScrollListener = this.pageScrollListener;
            if (onPageScrollListener != null) {
                onPageScrollListener.onPageScrollStateChanged(i);
            }
        }
    }

    /**
     * Click handler held by the row adapter. The fragment is held weakly, so a click arriving
     * after the fragment is gone does nothing.
     */
    private static class ItemClickListener implements CardAdapter.OnItemClickListener {
        private final WeakReference<LeftNavHomeBaseFragment> outerRef;

        public ItemClickListener(LeftNavHomeBaseFragment lineVideoVerticalRecyclerFragment) {
            this.outerRef = new WeakReference<>(lineVideoVerticalRecyclerFragment);
        }

        /**
         * Checks run in a fixed order, and each one can end the click: a missing view model, a
         * missing action, a subclass interception, a login-for-history diversion, then actionId
         * 71, which scrolls back to top, before any other action reaches dispatchItemAction.
         */
        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder, int i, int i2) {
            LeftNavHomeBaseFragment lineVideoVerticalRecyclerFragment = this.outerRef.get();
            if (lineVideoVerticalRecyclerFragment != null) {
                TVCommonLog.i("LeftNavHomeBaseFragment", "clicked " + i + "_" + i2);
                TvViewModel viewModel = ((ComponentViewHolder) viewHolder).getViewModel();
                if (viewModel == null) {
                    TVCommonLog.i("LeftNavHomeBaseFragment", "clicked viewModel null :" + i + "_" + i2);
                    return;
                }
                Action resolveAction = viewModel.resolveAction();
                DTReportInfo dt = viewModel.getDtReportInfo();
                if (resolveAction == null) {
                    TVCommonLog.i("LeftNavHomeBaseFragment", "clicked " + i + "_" + i2 + " action = null");
                    return;
                }
                // The channel attribute is written into the report info before the interception
                // check, so even intercepted clicks carry it.
                AttrPgUtils.updateHomeChannelAttr(dt, lineVideoVerticalRecyclerFragment.channelId);
                if (lineVideoVerticalRecyclerFragment.isActionIntercepted(resolveAction)) {
                    TVCommonLog.i("LeftNavHomeBaseFragment", "clicked " + i + "_" + i2 + " action intercepted by subclass.");
                    return;
                }
                ActionValueMap toActionValueMap = TvVideoUtils.toActionValueMap(resolveAction);
                // The line context is looked up by the adapter position i, and it decides whether
                // report parameters are filled as individual or group data.
                LineItemContext item = lineVideoVerticalRecyclerFragment.dataProvider.getItem(i);
                if (LeftNavHomeBaseFragment.tryHandleHistoryAction(lineVideoVerticalRecyclerFragment, resolveAction, toActionValueMap)) {
                    return;
                }
                if (resolveAction.actionId == 71) {
                    lineVideoVerticalRecyclerFragment.backToTop(true);
                } else {
                    dispatchItemAction(lineVideoVerticalRecyclerFragment, viewModel, toActionValueMap, item);
                }
            }
        }
    }

    /**
     * Initial-load task, posted on the main thread by scheduleInitData, postDataRefresh and the
     * retry button. Holding the fragment weakly lets a late post outlive the fragment without
     * keeping it alive.
     */
    private static class InitDataTask implements Runnable {
        WeakReference<LeftNavHomeBaseFragment> outerRef;

        public InitDataTask(LeftNavHomeBaseFragment lineVideoVerticalRecyclerFragment) {
            this.outerRef = new WeakReference<>(lineVideoVerticalRecyclerFragment);
        }

        @Override
        public void run() {
            LeftNavHomeBaseFragment lineVideoVerticalRecyclerFragment = this.outerRef.get();
            if (lineVideoVerticalRecyclerFragment != null) {
                boolean isEnabledFlag = lineVideoVerticalRecyclerFragment.isEnabledFlag();
                TVCommonLog.isDebug();
                // State 2 marks the load as started; scheduleInitData and cancelPendingInit both
                // leave state 2 alone, so only setUserVisibleHint or onDestroyView re-arm it.
                lineVideoVerticalRecyclerFragment.initDataState = 2;
                lineVideoVerticalRecyclerFragment.dataProvider.requestDataOnThread(0, false, isEnabledFlag);
            }
        }
    }

    /**
     * Per-line data request run on AsyncDataWorker's handler. At most one is queued, since every
     * poster first removes the previous pendingDataRequest.
     */
    private class DataRequestTask implements Runnable {
        private final int pageIndex;
        private final boolean selectOnLoad;

        DataRequestTask(int i, boolean z) {
            this.pageIndex = i;
            this.selectOnLoad = z;
        }

        @Override
        public void run() {
            // An index outside 0..getCount()-1 is logged and not requested, but the section
            // bookkeeping below still runs with it.
            if (this.pageIndex < 0 || this.pageIndex >= LeftNavHomeBaseFragment.this.dataProvider.getCount()) {
                TVCommonLog.e("LeftNavHomeBaseFragment", "requestData index outOfBounds return ! index=" + this.pageIndex);
            } else {
                LeftNavHomeBaseFragment.this.dataProvider.requestData(this.pageIndex);
            }
            // selectOnLoad is true for focus-driven requests and false for autoRequestNextPage, so
            // only focus-driven requests move lastDataPosition. Example: a request mapping to
            // section 4 after section 2 stores 4 and schedules the page-back tip.
            int realSectionIndex = LeftNavHomeBaseFragment.this.dataProvider.getRealSectionIndex(this.pageIndex);
            if (this.selectOnLoad && LeftNavHomeBaseFragment.this.lastDataPosition != realSectionIndex && realSectionIndex >= 0) {
                TVCommonLog.isDebug();
                LeftNavHomeBaseFragment.this.lastDataPosition = realSectionIndex;
                if (realSectionIndex == 4) {
                    HomeGuideTips.schedulePageBackTip();
                }
            }
        }
    }

    /**
     * Fires as the layout manager binds a selected child. It maps the adapter position to its line
     * component and requests that line's data, but only when the line index changed and the list
     * holds focus, so binds while unfocused trigger no requests.
     */
    private static class ChildSelectedListener extends ComponentItemListener {
        private final WeakReference<LeftNavHomeBaseFragment> outerRef;

        public ChildSelectedListener(LeftNavHomeBaseFragment lineVideoVerticalRecyclerFragment) {
            this.outerRef = new WeakReference<>(lineVideoVerticalRecyclerFragment);
        }

        @Override
        public void onBindItem(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int i) {
            TVCommonLog.i("LeftNavHomeBaseFragment", "onChildViewHolderSelected globalPosition=" + i);
            LeftNavHomeBaseFragment lineVideoVerticalRecyclerFragment = this.outerRef.get();
            if (lineVideoVerticalRecyclerFragment != null) {
                LayoutInfo component = lineVideoVerticalRecyclerFragment.layoutHelperFinder.getComponent(i);
                if (component != null) {
                    int index = component.getIndex();
                    if (lineVideoVerticalRecyclerFragment.currentLineIndex != index && recyclerView.hasFocus()) {
                        lineVideoVerticalRecyclerFragment.currentLineIndex = index;
                        lineVideoVerticalRecyclerFragment.requestDataAt(index);
                        if (lineVideoVerticalRecyclerFragment.pendingTopReset && index == 0) {
                            lineVideoVerticalRecyclerFragment.dataProvider.resetRequestSectionId();
                            lineVideoVerticalRecyclerFragment.pendingTopReset = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts at -1 so the first focused line always differs from it and triggers a request.
     */
    public int currentLineIndex = -1;
    /**
     * The single queued DataRequestTask, cancelled before each replacement and in onDestroyView.
     */
    private DataRequestTask pendingDataRequest;
    private StickyHeaderContainer stickyHeaderContainer;
    private StickyHeaderProvider stickyHeaderAdapter;
    private HomeFrameHost splashStateProvider;
    protected DisplayTracker statListener;
    private boolean shownFlag;
    private FrameLayout containerLayout;
    private HomeDataAdapter dataServer;
    protected HomeLineDataAdapter dataProvider;
    private TVLoadingView loadingView;
    private boolean isLoading;
    private ErrorViewModel loadingViewModel;
    private ErrorShowTask pendingErrorTask;
    private HiveView hiveView;
    private boolean needUpdateList;
    private FrameLayout errorContainer;
    protected ItemRecyclerView recyclerView;
    protected ComponentLayoutManager layoutManager;
    public ChannelRowAdapter contentAdapter;
    private ItemClickListener itemClickListener;
    private ChildSelectedListener childSelectedListener;
    /**
     * Volatile because it is written inside DataRequestTask on AsyncDataWorker's handler and read
     * by updatePlayList and onResume.
     */
    public volatile int lastDataPosition = -1;
    /**
     * 0 idle, 1 scheduled on the main thread, 2 load started. scheduleInitData acts only in 0 or
     * 1, and cancelPendingInit only rolls 1 back to 0.
     */
    public int initDataState = 0;
    /**
     * Set when onResume finds the splash showing; onHomeSplashEnd schedules the deferred load and
     * clears it, and onShow skips scheduling while it is set.
     */
    private boolean pauseInitData = false;
    protected boolean subChannel = false;
    protected boolean elderChannel = false;
    private boolean wasPaused = false;
    protected final HomeTabSwitchData switchData = new HomeTabSwitchData();
    private boolean viewCreated = false;
    public final RecyclerViewScrollHelper asyncRenderer = new RecyclerViewScrollHelper();
    public final LayoutHelperFinder layoutHelperFinder = new LayoutHelperFinder();
    /**
     * Set by onAsyncDataUpdateEvent and consumed by the next record change, which then schedules a
     * delayed exposure traversal once.
     */
    public AtomicBoolean dataUpdatePending = new AtomicBoolean(false);
    public boolean pendingTopReset = false;
    /**
     * One-shot latch for shouldAutoScrollOnce; it is re-armed only when the "chase" channel
     * becomes visible.
     */
    private AtomicBoolean chaseConsumed = new AtomicBoolean(false);
    private ModelRecycledPool recycledPool;
    /**
     * May be replaced by onDataChanged with a manager carrying placeholders; transformData hands
     * this one out when it has placeholders.
     */
    public PlaceHolderManager placeHolderManager = new PlaceHolderManager();
    protected String channelId = "";
    protected boolean isFirstSelection = true;
    private KeyResolver channelProvider;
    /**
     * Set through setElderScrollPending on elder channels only, and consumed by the next record
     * change, which scrolls to the elder free content.
     */
    public boolean pendingElderScroll = false;
    /**
     * Tells the list whether focus may leave it. The values 33 and 130 are View.FOCUS_UP and
     * View.FOCUS_DOWN: leaving upward is allowed only when the first laid-out child is position 0,
     * and downward only when the last item is laid out and no more data exists. Every other
     * direction, and any missing view or provider, allows leaving.
     */
    private BoundaryHelper.LayoutJudger layoutChecker = new BoundaryHelper.LayoutJudger() {
        @Override
        public boolean judge(View view, int i) {
            if (LeftNavHomeBaseFragment.this.recyclerView == null || LeftNavHomeBaseFragment.this.layoutManager == null || LeftNavHomeBaseFragment.this.dataProvider == null) {
                return true;
            }
            if (i == 33) {
                return LeftNavHomeBaseFragment.this.layoutManager.getFirstChildPosition() == 0;
            } else if (i != 130) {
                return true;
            } else {
                return LeftNavHomeBaseFragment.this.layoutManager.getLastChildPosition() == LeftNavHomeBaseFragment.this.dataProvider.getItemCount() - 1 && !LeftNavHomeBaseFragment.this.dataProvider.isHasMoreData();
            }
        }
    };
    /**
     * Final and created with the fragment, so the same handler instance is given to the superclass
     * and to the list's child-focus callback.
     */
    private final PageScrollHandler pageScrollHandler = new PageScrollHandler();
    public final Runnable layoutRequester;
    private final Runnable loadingTimeoutTask;
    private final ErrorActionListener errorActionListener;
    private final Set<Integer> visibleLineSet;
    public final InitDataTask initDataTask;

    /**
     * Posts the error view after a short delay, unless one is already pending.
     */
    public void scheduleErrorView(TVErrorUtil.TVErrorData tVErrorData) {
        // A second error within the delay is dropped while one is pending, so the first error's
        // data is the one shown.
        if (this.pendingErrorTask == null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            this.pendingErrorTask = new ErrorShowTask(tVErrorData);
            MainThreadUtils.postDelayed(this.pendingErrorTask, 500L);
        }
    }

    /**
     * Clears pendingErrorTask itself through showErrorView, which re-enables scheduling.
     */
    private class ErrorShowTask implements Runnable {
        private final TVErrorUtil.TVErrorData errorData;

        public ErrorShowTask(TVErrorUtil.TVErrorData errorData) {
            this.errorData = errorData;
        }

        @Override
        public void run() {
            showErrorView(errorData);
        }
    }

    /**
     * The latch flips before focus is checked, so the one attempt is used up even when focus is
     * not active and nothing moves.
     */
    public boolean shouldAutoScrollOnce() {
        if (this.chaseConsumed.compareAndSet(false, true)
                && this.contentAdapter.isFocusActive()) {
            return this.contentAdapter.requestFocusOnTarget();
        }
        return false;
    }

    /**
     * Moves focus to the adapter's target only while the list's selected position is the first
     * line; otherwise returns false.
     */
    public boolean isFirstLineSelected() {
        if (this.contentAdapter.isFocusActive()) {
            if (this.recyclerView.getSelectedPosition() == 0) {
                return this.contentAdapter.requestFocusOnTarget();
            }
        }
        return false;
    }

    /**
     * Subclass hook: returning true stops the click after the channel attribute is recorded but
     * before history handling and dispatch.
     */
    protected boolean isActionIntercepted(Action action) {
        return false;
    }

    @Override
    public Action getAction() {
        return FocusActionHelper.getFocusedAction(this.recyclerView);
    }

    /**
     * Returns true when the click was turned into something else and must not start its action. A
     * failed launcher identity check wins over everything; a logged-in user always gets false;
     * otherwise actionId 1 and 53 with a history_entry value open the history login with different
     * codes. For actionId 1 the login dialog must be allowed, and the home entry also needs a
     * non-empty id; actionId 53 opens the login without that dialog check.
     */
    public static boolean handleHistoryAction(Activity activity, Action action, ActionValueMap actionValueMap) {
        if (TvBaseHelper.isLauncher() && LauncherBridge.getProxy().isIdentityFailed()) {
            LauncherBridge.getProxy().showIdentityFailedTip();
            TVCommonLog.i("LeftNavHomeBaseFragment", "launcher identity failed!!");
            return true;
        } else if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            return false;
        } else {
            if (action.actionId == 1) {
                String string = actionValueMap.getString("history_entry");
                if (TextUtils.equals(string, "chosenHistoryEntry") && HomeDataUtils.canShowLoginDialog()) {
                    HomeDataUtils.openHistoryLogin(activity, "131", actionValueMap);
                    return true;
                } else if (TextUtils.equals(string, "homeHistoryEntry") && HomeDataUtils.canShowLoginDialog()) {
                    if (!TextUtils.isEmpty(actionValueMap.getString("id"))) {
                        HomeDataUtils.openHistoryLogin(activity, "132", actionValueMap);
                        return true;
                    }
                }
            } else if (action.actionId == 53) {
                String string2 = actionValueMap.getString("history_entry");
                if (TextUtils.equals(string2, "homeHistoryEntry")) {
                    HomeDataUtils.openHistoryLogin(activity, "133", actionValueMap);
                    return true;
                } else if (TextUtils.equals(string2, "chosenHistoryEntry")) {
                    HomeDataUtils.openHistoryLogin(activity, "116", actionValueMap);
                    return true;
                }
            }
            return false;
        }
    }

    public static boolean tryHandleHistoryAction(LeftNavHomeBaseFragment lineVideoVerticalRecyclerFragment, Action action, ActionValueMap actionValueMap) {
        return handleHistoryAction(lineVideoVerticalRecyclerFragment.getActivity(), action, actionValueMap);
    }

    /**
     * Builds the final parameter map in order: channel injection, child and 4K flags, an override
     * from extra data for actionId 69, report parameters, entry fields for 205, the ab_ext_str
     * pass-through, then the license for 35 and 33. The action is resolved again from the view
     * model, and the report is sent before the action starts.
     */
    public static void dispatchItemAction(LeftNavHomeBaseFragment lineVideoVerticalRecyclerFragment, TvViewModel tvViewModel, ActionValueMap actionValueMap, LineItemContext item) {
        Action resolveAction = tvViewModel.resolveAction();
        if (resolveAction == null) {
            TVCommonLog.i("LeftNavHomeBaseFragment", "startAction action = null");
            return;
        }
        ReportInfo reportInfo = tvViewModel.getReportInfo();
        Map<String, Value> extraData = tvViewModel.getExtraData();
        DTReportInfo dtReportInfo = tvViewModel.getDtReportInfo();
        // Only actions 1 and 104 get the channel id, and only when the map has none, so a
        // server-supplied channel_id survives.
        if (needsChannelIdInjection(resolveAction, actionValueMap)) {
            actionValueMap.put("channel_id", new ActionValue(lineVideoVerticalRecyclerFragment.getChannelId()));
        }
        if (TextUtils.equals(lineVideoVerticalRecyclerFragment.getChannelId(), "children")) {
            actionValueMap.put("is_child_mode", new ActionValue(1));
        }
        if (TextUtils.equals(lineVideoVerticalRecyclerFragment.getChannelId(), "hevc")) {
            actionValueMap.put("is_from_4k_channel", new ActionValue(1));
        }
        // For actionId 69 a non-empty channel_id from the model's extra data overwrites whatever
        // is in the map.
        if (resolveAction.actionId == 69 && extraData != null) {
            Value value = extraData.get("channel_id");
            String str = value == null ? "" : value.strVal;
            if (!TextUtils.isEmpty(str)) {
                actionValueMap.put("channel_id", new ActionValue(str));
            }
        }
        HomeDataUtils.fillReportParams(actionValueMap, resolveAction.actionId, reportInfo, HomeDataUtils.getGroupForLine(item).isIndividual);
        if (resolveAction.actionId == 205) {
            actionValueMap.put("enter_way", "2");
            actionValueMap.put("channelId", lineVideoVerticalRecyclerFragment.channelId);
        }
        if (!(reportInfo == null || reportInfo.reportData == null)) {
            String str2 = reportInfo.reportData.get("ab_ext_str");
            if (!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str2)) {
                actionValueMap.put("ab_ext_str", str2);
            }
        }
        // Reported before any special handling and start, so the report is sent even if starting
        // the action fails.
        ActionReportCache.reportAction(resolveAction, dtReportInfo);
        handleSpecialAction(tvViewModel, resolveAction);
        int i = resolveAction.actionId;
        if (i == 35 || i == 33) {
            ChannelInfo channelInfo = lineVideoVerticalRecyclerFragment.dataProvider.getChannelInfo();
            if (!(channelInfo == null || channelInfo.base_info == null || channelInfo.base_info.specificLicenseInfo == null)) {
                actionValueMap.put("license", channelInfo.base_info.specificLicenseInfo.LicenseID);
            }
        }
        FrameManager.getInstance().startAction(lineVideoVerticalRecyclerFragment.getActivity(), resolveAction.getActionId(), actionValueMap);
    }

    /**
     * Lazily creates the error view model and, whenever its root is detached, gives it full-size
     * layout params shifted up 92 design px and adds it hidden to errorContainer. With a null
     * container the model is created but stays detached.
     */
    private ErrorViewModel getLoadingViewModel() {
        if (this.loadingViewModel == null) {
            this.loadingViewModel = ErrorViewModel.create(this.errorContainer, R.id.error_view);
        }
        if (!(this.loadingViewModel.getRootView() == null || this.loadingViewModel.getRootView().getParent() != null)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.loadingViewModel.getRootView().getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            layoutParams.topMargin = AutoDesignUtils.designpx2px(-92.0f);
            this.loadingViewModel.getRootView().setLayoutParams(layoutParams);
            this.loadingViewModel.getRootView().setVisibility(View.INVISIBLE);
            if (this.loadingViewModel.getRootView().getParent() == null && this.errorContainer != null) {
                this.errorContainer.addView(this.loadingViewModel.getRootView());
            }
        }
        return this.loadingViewModel;
    }

    /**
     * Shows the error page only when there is nothing to show: with any data loaded it just
     * refreshes the adapter. It bails out below CREATED or without an error container.
     */
    public void showErrorView(TVErrorUtil.TVErrorData tVErrorData) {
        this.pendingErrorTask = null;
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }
        stopLoading();
        if (this.dataProvider.getCount() != 0) {
            this.contentAdapter.refresh();
            return;
        }
        if (this.errorContainer == null) {
            return;
        }
        TVCommonLog.isDebug();
        this.errorContainer.setVisibility(View.VISIBLE);
        Lifecycle.State resumed = Lifecycle.State.RESUMED;
        // Below RESUMED, the error view must not pull focus when shown. ErrorViewModel no longer
        // pulls focus on show (its ErrorViewConfig asks for none), so there is nothing to switch off.
        getLoadingViewModel().updateViewData(tVErrorData);
        getLoadingViewModel().bind(this);
        getLoadingViewModel().setErrorCallback(this.errorActionListener);
        if (this.recyclerView != null) {
            // Focus moves to the error view only if the list had it and the page is resumed; this
            // is done before hiding the list so focus is not dropped.
            if (this.recyclerView.hasFocus() && getLifecycle().getCurrentState().isAtLeast(resumed)) {
                getLoadingViewModel().getRootView().requestFocus();
            }
            this.recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Bridges provider callbacks to the fragment; a weak reference lets callbacks arriving after
     * the fragment is gone do nothing.
     */
    private static class DataObserver extends HomeLineDataAdapter.HomeLineDataCallback<LineItemContext> {
        private WeakReference<LeftNavHomeBaseFragment> outerRef;

        public DataObserver(LeftNavHomeBaseFragment lineVideoVerticalRecyclerFragment) {
            this.outerRef = new WeakReference<>(lineVideoVerticalRecyclerFragment);
        }

        /**
         * Stamps the switch end time and sets the adapter's seek position to 0 and focus to
         * disabled, undoing the setup done in onCreateView.
         */
        private static void recordRenderTime(LeftNavHomeBaseFragment lineVideoVerticalRecyclerFragment, long frameTimeNanos) {
            lineVideoVerticalRecyclerFragment.switchData.updateEndTime = SensoryReportManager.getInstance().now();
            lineVideoVerticalRecyclerFragment.contentAdapter.setSeekPosition(0L);
            lineVideoVerticalRecyclerFragment.contentAdapter.setFocusEnabled(false);
        }

        // Waits one more frame before recording the render time.
        private static void postRenderTimeRecord(LeftNavHomeBaseFragment lineVideoVerticalRecyclerFragment, long frameTimeNanos) {
            Choreographer.getInstance().postFrameCallback(nextFrameTime -> recordRenderTime(lineVideoVerticalRecyclerFragment, nextFrameTime));
        }

        @Override
        public void onClear() {
            super.onClear();
            LeftNavHomeBaseFragment lineVideoVerticalRecyclerFragment = this.outerRef.get();
            if (lineVideoVerticalRecyclerFragment != null && lineVideoVerticalRecyclerFragment.isShow()) {
                lineVideoVerticalRecyclerFragment.postDataRefresh();
            }
        }

        @Override
        public void onListChanged(ObservableArrayList<LineItemContext> list) {
        }

        /**
         * Reconciles the screen with a change batch: updates the play list on any change, shows
         * loading on an empty list or hides loading and error views otherwise, then debounces the
         * relayout, elder scroll, preload finish, render timing and exposure work. It does nothing
         * below CREATED.
         */
        @Override
        public void onRecordsChanged(ObservableArrayList<LineItemContext> list, Collection<ObservableChanges.ChangeRecord> collection) {
            LeftNavHomeBaseFragment lineVideoVerticalRecyclerFragment = this.outerRef.get();
            if (lineVideoVerticalRecyclerFragment != null && lineVideoVerticalRecyclerFragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                if (TVCommonLog.isDebug()) {
                    for (ObservableChanges.ChangeRecord record : collection) {
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("Transaction ");
                    sb.append(list == null ? null : Integer.valueOf(list.size()));
                    sb.append(" visible");
                    sb.append(lineVideoVerticalRecyclerFragment.getUserVisibleHint());
                    TVCommonLog.d("LeftNavHomeBaseFragment", sb.toString());
                }
                // Any change at all refreshes the short-video play list, even when the list is now
                // empty.
                if (collection.size() > 0) {
                    lineVideoVerticalRecyclerFragment.updatePlayList();
                }
                if (list == null || list.size() <= 0) {
                    lineVideoVerticalRecyclerFragment.startLoading();
                } else {
                    // Loading is stopped only while visible, but the error view model is discarded
                    // either way.
                    if (lineVideoVerticalRecyclerFragment.getUserVisibleHint()) {
                        lineVideoVerticalRecyclerFragment.stopLoading();
                    }
                    lineVideoVerticalRecyclerFragment.resetLoadingView();
                    // The list is made focusable again once content exists.
                    if (!(lineVideoVerticalRecyclerFragment.recyclerView == null || lineVideoVerticalRecyclerFragment.recyclerView.isFocusable())) {
                        lineVideoVerticalRecyclerFragment.recyclerView.setFocusable(true);
                    }
                    // With data but no laid-out children yet, the placeholders' parent is
                    // invalidated so placeholders redraw.
                    if (lineVideoVerticalRecyclerFragment.recyclerView != null && lineVideoVerticalRecyclerFragment.recyclerView.getChildCount() == 0) {
                        lineVideoVerticalRecyclerFragment.placeHolderManager.invalidateParent();
                    }
                    int firstLineCount = HomeDataHelper.getInstance().getFirstLineCount(lineVideoVerticalRecyclerFragment.channelId);
                    TVCommonLog.i("LeftNavHomeBaseFragment", "Transaction size=" + list.size() + ", firstLineIndex=" + firstLineCount);
                    lineVideoVerticalRecyclerFragment.asyncRenderer.setPageIndex(firstLineCount);
                }
                // Removing before posting keeps one layoutRequester run, 100 ms after the last
                // batch.
                MainThreadUtils.removeCallbacks(lineVideoVerticalRecyclerFragment.layoutRequester);
                MainThreadUtils.postDelayed(lineVideoVerticalRecyclerFragment.layoutRequester, 100L);
                if (lineVideoVerticalRecyclerFragment.elderChannel && lineVideoVerticalRecyclerFragment.pendingElderScroll) {
                    lineVideoVerticalRecyclerFragment.scrollToElderFreeContent();
                    lineVideoVerticalRecyclerFragment.pendingElderScroll = false;
                }
                MainThreadUtils.removeCallbacks(LeftNavHomeBaseFragment.postPreloadResumeTask);
                MainThreadUtils.postDelayed(LeftNavHomeBaseFragment.postPreloadResumeTask, HomeLiteConfig.taskDelayMs);
                // Two frame callbacks are chained, this one and the one inside
                // postRenderTimeRecord, so the render end time is taken after two more frames have
                // drawn.
                if (HomeDataUtils.isSingleTipShown(collection)) {
                    Choreographer.getInstance().postFrameCallback(frameTime -> postRenderTimeRecord(lineVideoVerticalRecyclerFragment, frameTime));
                }
                // compareAndSet consumes the flag, so one async update event yields at most one
                // exposure traversal.
                if (lineVideoVerticalRecyclerFragment.dataUpdatePending.compareAndSet(true, false)) {
                    DatongReportHelper.traverseExposureDelayed(500L);
                }
            }
        }

        /**
         * Errors go through the 500 ms delayed error view and disable the shared enabled state;
         * finishPreload later posts it back as enabled.
         */
        @Override
        public void onError(String str, TVErrorUtil.TVErrorData tVErrorData, boolean z) {
            super.onError(str, tVErrorData, z);
            LeftNavHomeBaseFragment lineVideoVerticalRecyclerFragment = this.outerRef.get();
            if (lineVideoVerticalRecyclerFragment != null) {
                lineVideoVerticalRecyclerFragment.scheduleErrorView(tVErrorData);
                InterfaceTools.getEventBus().post(new EnabledHolder(false));
            }
        }
    }

    /**
     * Leaves preload mode if still in it and re-enables the shared state that onError disabled.
     */
    private static void finishPreload() {
        if (AppInitHelper.getInstance().isInPreloadModel()) {
            AppInitHelper.getInstance().invalidPreloadModel();
        }
        InterfaceTools.getEventBus().post(new EnabledHolder(true));
    }

    /**
     * The constructor builds the listeners and runnables that capture this fragment; initDataTask
     * is created last.
     */
    public LeftNavHomeBaseFragment() {
        this.errorActionListener = new DefaultErrorViewCallback() {
            @Override
            protected void onLeftButtonUnhandled(CommonErrorView commonErrorView, ErrorButton errorButton) {
                BtnType fromErrorButton = BtnType.fromErrorButton(errorButton);
                // Retry hides and discards the error model, re-posts the initial load immediately,
                // and shows loading again.
                if (fromErrorButton == BtnType.BTN_RETRY) {
                    LeftNavHomeBaseFragment.this.resetLoadingView();
                    MainThreadUtils.removeCallbacks(LeftNavHomeBaseFragment.this.initDataTask);
                    MainThreadUtils.post(LeftNavHomeBaseFragment.this.initDataTask);
                    LeftNavHomeBaseFragment.this.startLoading();
                } else if (fromErrorButton == BtnType.BTN_BACK) {
                    Activity activity = LeftNavHomeBaseFragment.this.getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                } else {
                    TVCommonLog.i("LeftNavHomeBaseFragment", "onLeftBtnClickedBackend: unHandle: " + errorButton);
                }
            }

            @Override
            public void onRightButtonUnhandled(CommonErrorView commonErrorView, ErrorButton errorButton) {
                if (BtnType.fromErrorButton(errorButton) == BtnType.BTN_BACK) {
                    Activity activity = LeftNavHomeBaseFragment.this.getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                } else {
                    TVCommonLog.i("LeftNavHomeBaseFragment", "onRightBtnClickedBackend: unHandle: " + errorButton);
                }
            }
        };
        // Posted 500 ms after startLoading finds no placeholders; when it runs, refreshContent
        // shows placeholders if any arrived by then, or the spinner.
        this.loadingTimeoutTask = new Runnable() {
            @Override
            public void run() {
                LeftNavHomeBaseFragment.this.refreshContent();
            }
        };
        // Insertion-ordered line set cleared on each onHide.
        this.visibleLineSet = new LinkedHashSet<>();
        // Re-requests a layout when a child asked for one while the list itself did not.
        this.layoutRequester = new Runnable() {
            @Override
            public void run() {
                ItemRecyclerView list = LeftNavHomeBaseFragment.this.recyclerView;
                if (list != null && !list.isLayoutRequested()) {
                    boolean childRequested = false;
                    for (int i = 0; i < LeftNavHomeBaseFragment.this.recyclerView.getChildCount(); i++) {
                        if (LeftNavHomeBaseFragment.this.recyclerView.getChildAt(i).isLayoutRequested()) {
                            childRequested = true;
                            break;
                        }
                    }
                    if (childRequested) {
                        LeftNavHomeBaseFragment.this.recyclerView.requestLayout();
                    }
                }
            }
        };
        this.initDataTask = new InitDataTask(this);
    }

    /**
     * Puts selection back on the first line and applies the upward scroll strategy, as after a
     * back key.
     */
    public void resetLayoutPosition() {
        ComponentLayoutManager componentLayoutManager = this.layoutManager;
        if (componentLayoutManager != null) {
            componentLayoutManager.setSelectedPosition(0);
            FocusBoundaryHelper.applyScrollStrategy(this.subChannel, true, this.channelId, this.layoutManager);
        }
    }

    /**
     * Hides a leftover error_view child in the container, but only before this fragment has made
     * its own error model.
     */
    private void hideErrorPlaceholder() {
        if (this.errorContainer != null) {
            View findViewById = this.errorContainer.findViewById(R.id.error_view);
            if (this.loadingViewModel == null && findViewById != null) {
                findViewById.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Dropping the model makes the next getLoadingViewModel build and attach a fresh one.
     */
    public void resetLoadingView() {
        TVCommonLog.isDebug();
        hideLoadingView();
        this.loadingViewModel = null;
    }

    /**
     * Without a hive view the placeholder list is empty, which makes updateHomeListState show the
     * plain spinner.
     */
    private void refreshContent() {
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED) && getContext() != null) {
            boolean isChanged = this.placeHolderManager.isChanged();
            updateHomeListState(this.hiveView == null ? Collections.emptyList() : this.placeHolderManager.getPlaceholders(), isChanged);
        }
    }

    /**
     * Cancels any pending error, unbinds and hides the error view, and restores the list while
     * shown. Focus returns to the list only if the error view held it.
     */
    private void hideLoadingView() {
        TVCommonLog.isDebug();
        if (this.pendingErrorTask != null) {
            MainThreadUtils.removeCallbacks(this.pendingErrorTask);
            this.pendingErrorTask = null;
        }
        boolean z = false;
        if (this.loadingViewModel != null) {
            z = this.loadingViewModel.getRootView().hasFocus();
            if (this.loadingViewModel.isBound()) {
                getLoadingViewModel().unbind(this);
            }
            this.loadingViewModel.getRootView().setVisibility(View.INVISIBLE);
        }
        if (this.recyclerView != null && isShow()) {
            this.recyclerView.setVisibility(View.VISIBLE);
            if (z) {
                this.recyclerView.requestFocus();
            }
        }
    }

    public void release() {
    }

    /**
     * Only a scheduled but not started load (state 1) is cancelled; a started load (state 2) is
     * left running.
     */
    private void cancelPendingInit() {
        if (this.initDataState == 1) {
            this.initDataState = 0;
            TVCommonLog.isDebug();
            MainThreadUtils.removeCallbacks(this.initDataTask);
        }
    }

    /**
     * Actions 98 and 99 on a feeds card tell the card its player switch is ready before the action
     * starts.
     */
    private static void handleSpecialAction(TvViewModel tvViewModel, Action action) {
        int i = action.actionId;
        if ((i == 99 || i == 98) && (tvViewModel instanceof HomeFeedsCardViewModel)) {
            ((HomeFeedsCardViewModel) tvViewModel).onPlayerSwitchReady();
        }
    }

    private static boolean needsChannelIdInjection(Action action, ActionValueMap actionValueMap) {
        int i = action.actionId;
        return (i == 1 || i == 104) && !actionValueMap.containsKey("channel_id");
    }

    public void clearContentViews() {
        if (this.errorContainer != null) {
            this.errorContainer.removeAllViews();
        }
    }

    /**
     * Removes the listener from enabledFlag; containsItem below is the matching add.
     */
    @Override
    public void setItemState(BooleanStateNotifier.Listener listener) {
        enabledFlag.removeListener(listener);
    }

    @Override
    public boolean containsItem(BooleanStateNotifier.Listener listener) {
        boolean isEnabledFlag = isEnabledFlag();
        if (isEnabledFlag) {
            enabledFlag.addListener(listener);
        }
        return isEnabledFlag;
    }

    /**
     * Subclasses may return their own adapter; onCreateView calls this with 1 as the last
     * argument.
     */
    protected ChannelRowAdapter createContentAdapter(TVLifecycleOwner tVLifecycleOwner, LayoutHelperFinder layoutHelperFinder2, HomeDataSource homeDataSource, String str, ModelRecycledPool modelRecycledPool, int i) {
        return new ChannelRowAdapter(tVLifecycleOwner, layoutHelperFinder2, homeDataSource, str, modelRecycledPool, i);
    }

    /**
     * Stores the views onCreateView works on; it must run first, because onCreateView uses
     * recyclerView, containerLayout, stickyHeaderContainer and others without null checks.
     */
    public void bindViews(ItemRecyclerView itemRecyclerView, FrameLayout frameLayout, HiveView hiveView2, TVLoadingView tVLoadingView, FrameLayout frameLayout2, StickyHeaderContainer stickyHeaderContainer2, HomeFrameHost splashStateProvider2, AutoFrameLayout autoFrameLayout) {
        this.recyclerView = itemRecyclerView;
        this.containerLayout = frameLayout;
        this.hiveView = hiveView2;
        this.errorContainer = frameLayout2;
        this.loadingView = tVLoadingView;
        this.stickyHeaderContainer = stickyHeaderContainer2;
        this.splashStateProvider = splashStateProvider2;
    }

    /**
     * The pool is only read in onCreateView and by the sticky header, so a pool set after the view
     * exists does not reach the attached list.
     */
    public void setRecycledViewPool(ModelRecycledPool modelRecycledPool) {
        if (this.recycledPool != modelRecycledPool) {
            this.recycledPool = modelRecycledPool;
        }
    }

    public void setElderScrollPending(boolean z) {
        if (this.elderChannel) {
            this.pendingElderScroll = z;
        }
    }

    @Override
    public void onLongScrollStart() {
        super.onLongScrollStart();
        TVCommonLog.isDebug();
    }

    /**
     * Registers the provider's listener now if the fragment is already created; otherwise onCreate
     * does it, so the registration happens once in either order.
     */
    public void bindDataProvider(HomeLineDataAdapter homeLineDataAdapter, KeyResolver keyResolver, HomeDataAdapter homeDataAdapter) {
        this.dataProvider = homeLineDataAdapter;
        this.dataServer = homeDataAdapter;
        this.channelProvider = keyResolver;
        if (homeLineDataAdapter != null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            this.dataProvider.registerListener();
        }
    }

    /**
     * True only for the "chosen" channel during app start with no splash showing; startDataBinding
     * then defers attaching and starts preloading.
     */
    private boolean isChosenFirstLoad() {
        return AppInitHelper.getInstance().isInAppStart() && "chosen".equals(this.channelId) && !isSplashShowing();
    }

    private boolean isSplashShowing() {
        if (this.splashStateProvider == null) {
            return false;
        }
        boolean k = this.splashStateProvider.isSplashShowing();
        TVCommonLog.i("LeftNavHomeBaseFragment", "onShowSplash " + k);
        return k;
    }

    /**
     * Configures and builds the list's preloader; the line spacing is ELDER_SPACING on elder
     * channels and NORMAL_SPACING otherwise.
     */
    private void startDataBinding() {
        RowAdapterDelegate yVar = new RowAdapterDelegate(this.contentAdapter);
        ItemListDataProvider d2Var = new ItemListDataProvider(this.dataProvider);
        int i = NORMAL_SPACING;
        if (this.elderChannel) {
            i = ELDER_SPACING;
        }
        PreloadUtils.PreloadBuilder setLayoutRange = new PreloadUtils.PreloadBuilder(this.recyclerView, yVar, d2Var).setLayoutRange(1664, 1663);
        PreloadUtils.PreloadBuilder setLifecycle = setLayoutRange.setLifecycle(getTVLifecycle());
        PreloadUtils.PreloadBuilder setCacheSize = setLifecycle.setCacheSize(PreloadUtils.getExtraLayoutSpace2());
        PreloadUtils.PreloadBuilder setScale = setCacheSize.setScale(PreloadUtils.getRatio());
        PreloadUtils.PreloadBuilder setKeyed = setScale.setKeyed(this.channelId);
        PreloadUtils.PreloadBuilder setDataAdapter = setKeyed.setDataAdapter(this.contentAdapter);
        PreloadUtils.PreloadBuilder setSpanCount = setDataAdapter.setSpanCount(PreloadUtils.getPoolSize());
        PreloadUtils.PreloadBuilder offset = setSpanCount.setOffset(ITEM_SPACING, 0);
        PreloadUtils.PreloadBuilder decoration = offset.setDecoration(new SpacedLayoutStrategy().setSpacing(i));
        PreloadUtils.PreloadBuilder setViewListener = decoration.setViewListener((list, source, z, obj) -> onPreloadViewsBound(list, source, z, obj));
        if (isChosenFirstLoad()) {
            setViewListener.setDeferAttach(true).enableStartPreload();
        }
        setViewListener.build();
    }

    private static void onPreloadViewsBound(List list, UpdateSource source, boolean z, Object obj) {
    }

    /**
     * Loading is allowed whenever the enabled flag is set, and otherwise only while the page is
     * both shown and resumed.
     */
    private boolean canInitData() {
        if (isEnabledFlag()) {
            return true;
        }
        if (!isShow() || !isResumed()) {
            return false;
        }
        return true;
    }

    /**
     * Debounced: each call in state 0 or 1 replaces the queued task and restarts the ViewConfig
     * delay. Nothing happens during a super-long scroll, once the load started (state 2), or when
     * canInitData refuses.
     */
    private void scheduleInitData() {
        if ((this.initDataState == 0 || this.initDataState == 1) && !isSuperLongScrolling() && canInitData()) {
            this.initDataState = 1;
            MainThreadUtils.removeCallbacks(this.initDataTask);
            long switchInitDataDelay = ViewConfig.getSwitchInitDataDelay();
            TVCommonLog.isDebug();
            MainThreadUtils.postDelayed(this.initDataTask, switchInitDataDelay);
        }
    }

    /**
     * Selects the first line whose section flag is one of the elder free flags and whose layout
     * type decodes to index 1, first taking focus into the list if needed. Without a match nothing
     * changes.
     */
    public void scrollToElderFreeContent() {
        for (int i = 0; i < this.contentAdapter.getCount(); i++) {
            Item item = this.contentAdapter.getItem(i);
            if (!(item == null || item.lineData == null || item.lineData.section == null)) {
                String str = item.lineData.section.sectionFlag;
                if (("elder_free_content".equals(str) || "elder_free_act".equals(str)) && ViewTypeCodec.decodeIndex(item.layoutType) == 1) {
                    if (!this.recyclerView.hasFocus()) {
                        this.recyclerView.requestFocus();
                    }
                    this.layoutManager.setSelectedPosition(i);
                    return;
                }
            }
        }
    }

    /**
     * True when the focused line index falls within the first page's line count; if that count
     * were 3, index 2 gives true and 3 false. Without a layout manager or component it falls back
     * to isFirstSelection.
     */
    @Override
    public boolean isDataReady() {
        if (this.layoutManager == null || this.layoutHelperFinder == null) {
            return this.isFirstSelection;
        }
        LayoutInfo component = this.layoutHelperFinder.getComponent(this.layoutManager.getFocusPosition());
        if (component == null) {
            return this.isFirstSelection;
        }
        int index = component.getIndex();
        return index >= 0 && index < PreloadUtils.getFirstPageLineCount();
    }

    public boolean isRecyclerShown() {
        return this.recyclerView != null && this.recyclerView.isShown();
    }

    /**
     * Reports whether the lifecycle has reached RESUMED.
     */
    @Override
    public boolean hasPendingUpdate() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    /**
     * Re-posts the initial load immediately, bypassing initDataState and the scheduling delay.
     */
    public void postDataRefresh() {
        MainThreadUtils.removeCallbacks(this.initDataTask);
        MainThreadUtils.post(this.initDataTask);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE || event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            FocusBoundaryHelper.applyScrollStrategy(this.subChannel, true, this.channelId, this.layoutManager);
            if (this.layoutManager != null && this.stickyHeaderContainer != null && this.stickyHeaderContainer.getStickyPosition() > 0) {
                this.layoutManager.setSelectedPosition(this.stickyHeaderContainer.getStickyPosition());
                return true;
            }
            backToTop(false);
            this.pendingTopReset = true;
        } else if (event.getAction() == KeyEvent.ACTION_UP && ShortcutControllerHolder.getInstance().isShowing()) {
            TVCommonLog.i("LeftNavHomeBaseFragment", "dispatchKeyEvent KEYCODE_MENU Midelia isShowing");
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The finally block clears inBackToTop as soon as the body returns, so the guard only blocks
     * calls nested inside it. With z true and the page shown, a back press is posted 20 ms later;
     * with z false nothing beyond logging happens.
     */
    public void backToTop(boolean z) {
        if (this.inBackToTop) {
            TVCommonLog.i("LeftNavHomeBaseFragment", "onBackToTopEvent in back");
            return;
        }
        this.inBackToTop = true;
        try {
            TVCommonLog.i("LeftNavHomeBaseFragment", "onBackToTopEvent");
            if (isShow()) {
                getChannelId();
                if (z) {
                    MainThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LeftNavHomeBaseFragment.this.getActivity().onBackPressed();
                        }
                    }, 20L);
                }
            }
        } finally {
            this.inBackToTop = false;
        }
    }

    /**
     * findVideoLine returns an index pair; the first value is queued as a page request with
     * selectOnLoad false, replacing any pending request, so lastDataPosition stays unchanged. A -1
     * index is logged as out of bounds by the task.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoRequestNextPage(LabelCount bVar) {
        if (this.shownFlag) {
            String str = bVar.label;
            int[] findVideoLine = this.dataProvider.findVideoLine(str, true);
            int i = findVideoLine[0];
            int i2 = findVideoLine[1];
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("LeftNavHomeBaseFragment", "autoRequestNextPage currentVid=" + str + ",currentPosition=" + i + " " + i2);
            }
            if (this.pendingDataRequest != null) {
                AsyncDataWorker.getHandler().removeCallbacks(this.pendingDataRequest);
                this.pendingDataRequest = null;
            }
            this.pendingDataRequest = new DataRequestTask(i, false);
            AsyncDataWorker.getHandler().post(this.pendingDataRequest);
        }
    }

    /**
     * Moves selection to the second value of the pair, but only when both values were found and
     * the event has state 0 with isFull set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoScrollToNextLine(ScrollToLineEvent scrollToLineEvent) {
        if (this.shownFlag && this.recyclerView != null) {
            String str = scrollToLineEvent.vid;
            int[] findVideoLine = this.dataProvider.findVideoLine(str, true);
            int i = findVideoLine[0];
            int i2 = findVideoLine[1];
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("VideoFeedsLineModel", "mVerticalRowView currentPosition= " + i + " " + i2 + "," + scrollToLineEvent.state + ", vid=" + str);
            }
            if (i == -1 || i2 == -1 || scrollToLineEvent.state != 0 || !scrollToLineEvent.isFull) {
                TVCommonLog.i("VideoFeedsLineModel", "autoScrollToNextLine State Wrong " + scrollToLineEvent.vid + " isFull= " + scrollToLineEvent.isFull);
                return;
            }
            this.layoutManager.setSelectedPosition(i2);
        }
    }

    public String getChannelId() {
        return this.channelId;
    }

    /**
     * Immediate variant; both paths cancel the previously queued request first.
     */
    public void requestDataAt(int i) {
        requestDataAtDelayed(i, false);
    }

    /**
     * With z true the request waits 2000 ms, so rapid selections collapse into one.
     */
    public void requestDataAtDelayed(int i, boolean z) {
        if (this.pendingDataRequest != null) {
            AsyncDataWorker.getHandler().removeCallbacks(this.pendingDataRequest);
            this.pendingDataRequest = null;
        }
        TVCommonLog.isDebug();
        this.pendingDataRequest = new DataRequestTask(i, true);
        if (z) {
            AsyncDataWorker.getHandler().postDelayed(this.pendingDataRequest, 2000L);
        } else {
            AsyncDataWorker.getHandler().post(this.pendingDataRequest);
        }
    }

    public ModelRecycledPool getRecycledViewPool() {
        return this.recycledPool;
    }

    public ItemRecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    /**
     * Focus in either the list or its container counts as the fragment having focus before
     * deferring to the superclass.
     */
    @Override
    public boolean fragmentHasFocus() {
        if (this.recyclerView == null || !this.recyclerView.hasFocus()) {
            if (this.containerLayout == null || !this.containerLayout.hasFocus()) {
                return super.fragmentHasFocus();
            }
        }
        return true;
    }

    /**
     * While placeholders exist, the placeholder manager itself is handed out as the data to carry
     * over.
     */
    @Override
    public Object transformData(Object obj) {
        if (!this.placeHolderManager.getPlaceholders().isEmpty()) {
            return this.placeHolderManager;
        }
        return super.transformData(obj);
    }

    /**
     * Adopts a received placeholder manager only if it holds placeholders, so an empty one never
     * replaces the current manager.
     */
    @Override
    public void onDataChanged(Object obj) {
        super.onDataChanged(obj);
        if (obj instanceof PlaceHolderManager) {
            PlaceHolderManager manager = (PlaceHolderManager) obj;
            if (!manager.getPlaceholders().isEmpty()) {
                this.placeHolderManager = manager;
            }
        }
    }

    /**
     * Acts only while loading. No placeholders or no hive view means hiding the hive and showing
     * the spinner. Otherwise the spinner hides and the hive shows, with its nodes rebuilt when z
     * says the placeholders changed or on the first pass after onCreateView set needUpdateList.
     */
    private void updateHomeListState(List<PlaceHolderViewInfo> list, boolean z) {
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED) && this.isLoading) {
            if (list.isEmpty() || this.hiveView == null) {
                TVCommonLog.isDebug();
                if (this.hiveView != null && this.hiveView.getVisibility() == View.VISIBLE) {
                    this.hiveView.setVisibility(View.GONE);
                }
                if (this.loadingView != null && this.loadingView.getVisibility() != View.VISIBLE) {
                    this.loadingView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            if (this.loadingView != null && this.loadingView.getVisibility() != View.GONE) {
                this.loadingView.setVisibility(View.GONE);
            }
            if (this.hiveView != null && (this.hiveView.getVisibility() != View.VISIBLE || z)) {
                this.hiveView.setVisibility(View.VISIBLE);
                if (z || this.needUpdateList) {
                    this.needUpdateList = false;
                    TVCommonLog.isDebug();
                    // Nodes are offset by the list's left edge and, on sub channels, by the
                    // sub-channel top margin so they line up with the real list.
                    PreloadUtils.applyNodes(this.hiveView, list, this.recyclerView.getLeft(), this.subChannel ? SUB_CHANNEL_TOP_MARGIN : 0);
                }
            }
        }
    }

    private boolean isErrorShowing() {
        return this.loadingViewModel != null && this.loadingViewModel.isBound();
    }

    private boolean isLoadingShown() {
        return this.isLoading;
    }

    /**
     * Skipped below CREATED, with the "chosen" default data, while an error shows, or when already
     * loading. If no placeholders are waiting, the hive is hidden and the 500 ms timeout is
     * posted; if some are, they are shown at once.
     */
    public void startLoading() {
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED) && !AppRuntimeEnv.get().isChosenDefaultData()) {
            TVCommonLog.isDebug();
            if (!isErrorShowing()) {
                if (isLoadingShown()) {
                    TVCommonLog.i("LeftNavHomeBaseFragment", "startLoading is shown!");
                    return;
                }
                this.isLoading = true;
                if (this.placeHolderManager.takePlaceholders(false).isEmpty()) {
                    TVCommonLog.isDebug();
                    if (this.hiveView != null) {
                        this.hiveView.setVisibility(View.GONE);
                    }
                    MainThreadUtils.postDelayed(this.loadingTimeoutTask, 500L);
                } else {
                    MainThreadUtils.removeCallbacks(this.loadingTimeoutTask);
                    refreshContent();
                }
            } else {
                TVCommonLog.i("LeftNavHomeBaseFragment", "startLoading isError ignore!");
            }
        }
    }

    /**
     * Only acts while loading: clears the flag, cancels the timeout and hides both the spinner and
     * the hive.
     */
    public void stopLoading() {
        if (isLoadingShown()) {
            TVCommonLog.isDebug();
            this.isLoading = false;
            MainThreadUtils.removeCallbacks(this.loadingTimeoutTask);
            if (this.loadingView != null && this.loadingView.getVisibility() == View.VISIBLE) {
                this.loadingView.setVisibility(View.GONE);
            }
            if (this.hiveView != null && this.hiveView.getVisibility() == View.VISIBLE) {
                this.hiveView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Re-derives subChannel from the channel provider, overriding the argument read in onCreate;
     * with no provider the page is treated as top-level with an empty parent id. The adapter, list
     * margin and sticky header margin then follow that value.
     */
    private void updateSubChannelLayout() {
        String str;
        boolean z;
        if (this.channelProvider != null) {
            boolean matchesKey = this.channelProvider.isSubChannel(this.channelId);
            str = this.channelProvider.getParentChannelId(this.channelId);
            z = matchesKey;
        } else {
            str = "";
            z = false;
        }
        this.subChannel = z;
        if (this.contentAdapter != null) {
            this.contentAdapter.setHasParentChannel(z);
            this.contentAdapter.setParentChannelId(str);
        }
        ViewGroup.LayoutParams layoutParams = this.recyclerView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = this.subChannel ? SUB_CHANNEL_TOP_MARGIN : 0;
            updateListLayout(false);
        }
        if (this.stickyHeaderContainer != null) {
            ViewGroup.LayoutParams layoutParams2 = this.stickyHeaderContainer.getLayoutParams();
            if (layoutParams2 instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams2).topMargin = this.subChannel ? SUB_CHANNEL_TOP_MARGIN : 0;
            }
        }
    }

    /**
     * The top edge offset is always DEFAULT_SPACE. The extra space is DEFAULT_SPACE, or
     * SMALL_SPACE for a top-level, non-normal channel outside launcher mode, unless the configured
     * space is larger. Example: a configured value of 0 keeps the computed space, while one above
     * it replaces it.
     */
    public void updateExtraSpace() {
        int recyclerExtraSpace;
        if (!(this.layoutManager == null || this.recyclerView == null)) {
            int i = DEFAULT_SPACE;
            this.layoutManager.setTopEdgeOffset(i);
            if (!(this.subChannel || HomeDataUtils.isNormalChannel(this.dataProvider.getChannelInfo()) || TvBaseHelper.isLauncher())) {
                i = SMALL_SPACE;
            }
            int recyclerExtraSpace2 = CommonCfgUtils.getRecyclerExtraSpace();
            if (recyclerExtraSpace2 > i) {
                TVCommonLog.i("LeftNavHomeBaseFragment", "updateExtraSpace cfg_space = " + recyclerExtraSpace2);
                recyclerExtraSpace = recyclerExtraSpace2;
            } else {
                recyclerExtraSpace = i;
            }
            this.layoutManager.setExtraSpace(recyclerExtraSpace);
        }
    }

    /**
     * z true gives the list a fixed 1080 design px height and an extra 524 design px top margin
     * plus a -24 design px clip on a DetailRecyclerView; z false returns to MATCH_PARENT (-1)
     * height and the base margin. Params are reapplied only when height or margin differ, which
     * avoids needless relayouts.
     */
    public void updateListLayout(boolean z) {
        int i = 0;
        if (this.recyclerView != null) {
            int i2 = this.subChannel ? SUB_CHANNEL_TOP_MARGIN : 0;
            if (this.recyclerView instanceof DetailRecyclerView) {
                DetailRecyclerView detailRecyclerView = (DetailRecyclerView) this.recyclerView;
                if (!z) {
                    i = 0;
                } else {
                    i = -AutoDesignUtils.designpx2px(24.0f);
                }
                detailRecyclerView.setImmerseClipTop(i);
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.recyclerView.getLayoutParams();
            int designpx2px = z ? AutoDesignUtils.designpx2px(1080.0f) : -1;
            if (z) {
                i2 += AutoDesignUtils.designpx2px(524.0f);
            }
            if (layoutParams.height != designpx2px || layoutParams.topMargin != i2) {
                layoutParams.height = designpx2px;
                layoutParams.topMargin = i2;
                this.recyclerView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Pages before this index are reported as first selections; subclasses may override it.
     */
    public int getFirstPageIndex() {
        return 0;
    }

    /**
     * The superclass always gets pageScrollHandler, and the caller's listener is stored inside it.
     */
    @Override
    public void setOnPageScrollListener(OnPageScrollListener onPageScrollListener) {
        super.setOnPageScrollListener(this.pageScrollHandler);
        this.pageScrollHandler.pageScrollListener = onPageScrollListener;
    }

    @Override
    public void setUserVisibleHint(boolean z) {
        boolean userVisibleHint = getUserVisibleHint();
        super.setUserVisibleHint(z);
        if (this.viewCreated) {
            if (z) {
                if (isEnabledFlag()) {
                    setEnabledFlag(false);
                }
                if (!userVisibleHint) {
                    this.initDataState = 0;
                }
                if (this.dataProvider.getCount() > 0) {
                    stopLoading();
                    resetLoadingView();
                } else if (!isErrorShowing()) {
                    startLoading();
                }
                this.asyncRenderer.resetScrollOffset();
                if (TextUtils.equals(this.channelId, "chase")) {
                    this.chaseConsumed.set(false);
                }
            } else {
                this.dataProvider.resetRequestSectionId();
                stopLoading();
                resetLoadingView();
                ADProxy.clearExposureRecord(this.channelId);
            }
            if (this.recyclerView != null) {
                if (getUserVisibleHint()) {
                    this.recyclerView.setVisibility(View.VISIBLE);
                    if (this.layoutManager != null) {
                        this.layoutManager.setSelectedPosition(0);
                        FocusBoundaryHelper.applyScrollStrategy(this.subChannel, true, this.channelId, this.layoutManager);
                    }
                } else if (!isEnabledFlag()) {
                    this.recyclerView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Feeds the short-video player the videos for the last loaded section, but only while shown
     * and only when a special-type short-video player is current and initialized.
     */
    public void updatePlayList() {
        boolean z;
        boolean z2 = false;
        if (isShow()) {
            AbstractPlayerFragment currentPlayerFragment = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
            boolean isCurrentShortVideo = PlayerUtils.isCurrentShortVideo();
            if (!isCurrentShortVideo || !(currentPlayerFragment instanceof ShortVideoPlayerFragment) || !((ShortVideoPlayerFragment) currentPlayerFragment).isSpecialTypeOne()) {
                z = false;
            } else {
                z = true;
            }
            if (currentPlayerFragment == null || !z || currentPlayerFragment.isUninitialized()) {
                if (TVCommonLog.isDebug()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("updatePlayList mFragment == null ?");
                    if (currentPlayerFragment == null) {
                        z2 = true;
                    }
                    sb.append(z2);
                    sb.append(" isSamePlayer == ");
                    sb.append(isCurrentShortVideo);
                    TVCommonLog.d("LeftNavHomeBaseFragment", sb.toString());
                    return;
                }
                return;
            }
            ((ShortVideoPlayerFragment) currentPlayerFragment).setVideos(ShortVideosDataHelper.getInstance().getShortVideos(this.lastDataPosition), null, true);
        }
    }

    /**
     * Actions are offered only while focus is inside the list.
     */
    @Override
    public boolean isActionAvailable() {
        return this.recyclerView != null && this.recyclerView.hasFocus();
    }

    /**
     * While the list is shown, the key direction is answered by whether it can still scroll that
     * way.
     */
    @Override
    public boolean isKeyEnabled(int i) {
        if (isRecyclerShown()) {
            return this.recyclerView.canScrollVertically(i);
        }
        return super.isKeyEnabled(i);
    }

    /**
     * Marks an exposure traversal as due for the next record change and asks the provider to
     * refresh the line for the event's group key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsyncDataUpdateEvent(ToggleState asyncDataUpdateEvent) {
        TVCommonLog.i("LeftNavHomeBaseFragment", "onAsyncDataUpdateEvent channelId=" + this.channelId);
        this.dataUpdatePending.set(true);
        this.dataProvider.onLineRefreshed(asyncDataUpdateEvent.groupKey);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelVideoUpdateEvent(HomeDataChangedEvent channelVideoUpdateEvent) {
        updatePlayList();
    }

    /**
     * Reads channel id and flags from the arguments; the listeners are created here so
     * onCreateView can attach them.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.channelId = getArguments().getString("channelId");
            this.subChannel = getArguments().getBoolean("sub_channel");
            this.elderChannel = getArguments().getBoolean("elder_channel");
        }
        this.itemClickListener = new ItemClickListener(this);
        this.childSelectedListener = new ChildSelectedListener(this);
        if (this.dataProvider != null) {
            this.dataProvider.registerListener();
        }
    }

    /**
     * Views come from bindViews, so this returns null and only wires them up. Order matters: the
     * layout helper is set on the provider and the layout manager exists before the adapter, and
     * the adapter must exist before updateSubChannelLayout and the data callback.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        // A display id is drawn only if none is set; onPause zeroes it so each visit gets a new
        // one.
        if (this.switchData.displayId == 0L) {
            this.switchData.displayId = SensoryReportManager.getInstance().nextViewId();
        }
        this.recyclerView.setContentDescription(this.channelId);
        this.recyclerView.setOnChildFocusChangedListener(this.pageScrollHandler);
        this.containerLayout.setContentDescription(this.channelId);
        if (this.hiveView != null) {
            this.hiveView.setContentDescription(this.channelId);
        }
        this.needUpdateList = true;
        this.dataProvider.setLayoutHelper(this.layoutHelperFinder);
        this.viewCreated = true;
        this.layoutManager = new ComponentLayoutManager(getContext(), this.recyclerView);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("ComponentLayoutManager-HF", "ChannelId:" + this.channelId + " create layoutManager:" + this.layoutManager.hashCode());
        }
        this.layoutManager.setContainer(this.layoutHelperFinder);
        this.contentAdapter = createContentAdapter(this, this.layoutHelperFinder, this.dataProvider, getChannelId(), getRecycledViewPool(), 1);
        this.contentAdapter.setGlideManager(GlideServiceHelper.getGlideService().with(this));
        this.contentAdapter.setFocusEnabled(true);
        this.contentAdapter.setSeekPosition(this.switchData.displayId);
        updateSubChannelLayout();
        // Saving state is off and the item animator is removed, so the list does not restore or
        // animate stale positions.
        this.recyclerView.setSaveEnabled(false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        if (this.recycledPool != null) {
            this.recyclerView.setRecycledViewPool(this.recycledPool);
        }
        this.recyclerView.setAdapter(new DelegateAdapter.AdapterWrapper(this.contentAdapter));
        this.recyclerView.setLayoutJudger(this.layoutChecker);
        this.recyclerView.setItemAnimator(null);
        if (this.recyclerView instanceof DetailRecyclerView) {
            ((DetailRecyclerView) this.recyclerView).setAdvancedClip(1);
        }
        updateExtraSpace();
        this.placeHolderManager.attach(this.recyclerView);
        // Key listener run before the list's boundary handling; the list's own boundary listener
        // is cleared.
        FocusBoundaryHelper.BoundaryKeyListener listener = new FocusBoundaryHelper.BoundaryKeyListener(this.layoutManager, this.recyclerView, null);
        listener.setScrollFlag(false);
        listener.setChannelId(this.channelId);
        this.recyclerView.setBeforeBoundaryListener(listener);
        this.recyclerView.setBoundaryListener(null);
        // Down keys apply the downward scroll strategy and up keys the upward one; the key is
        // never consumed.
        this.recyclerView.setOnKeyInterceptListener(new ItemRecyclerView.KeyInterceptor() {
            @Override
            public boolean intercept(KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || keyEvent.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN)) {
                    FocusBoundaryHelper.applyScrollStrategy(LeftNavHomeBaseFragment.this.subChannel, false, LeftNavHomeBaseFragment.this.channelId, LeftNavHomeBaseFragment.this.layoutManager);
                } else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || keyEvent.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP)) {
                    FocusBoundaryHelper.applyScrollStrategy(LeftNavHomeBaseFragment.this.subChannel, true, LeftNavHomeBaseFragment.this.channelId, LeftNavHomeBaseFragment.this.layoutManager);
                }
                return false;
            }
        });
        this.contentAdapter.setOnItemClickListener(this.itemClickListener);
        setScrolling(false);
        this.layoutManager.addChildSelectedListener(this.childSelectedListener);
        this.asyncRenderer.setPageScrollCallback(AsyncUiScheduler.getScrollListener());
        this.asyncRenderer.start(this.recyclerView, this, this);
        // The data callback is set after the adapter and layout manager exist, since the first
        // record change touches both.
        this.dataProvider.setDataCallback(new DataObserver(this));
        TVCommonLog.isDebug();
        this.layoutManager.setSelectedPosition(0);
        FocusBoundaryHelper.applyScrollStrategy(this.subChannel, true, this.channelId, this.layoutManager);
        // Hidden when not shown or during a super-long scroll, but an enabled flag forces it
        // visible.
        if (!isShow() || isSuperLongScrolling()) {
            this.recyclerView.setVisibility(View.GONE);
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
        }
        if (isEnabledFlag()) {
            this.recyclerView.setVisibility(View.VISIBLE);
        }
        startDataBinding();
        // The "chosen" channel forces an update from preloaded data, or re-requests page 0 first
        // when the page is already loaded.
        if ("chosen".equals(getChannelId())) {
            if (AppInitHelper.getInstance().isInPreloadModel()) {
                this.dataProvider.forceUpdate();
            } else if (this.dataProvider.isPageLoaded()) {
                this.dataProvider.requestDataWithFlag(0, true);
                this.dataProvider.forceUpdate();
            }
        }
        // Re-runs the visibility logic now that viewCreated is true, since earlier calls only
        // reached the superclass.
        setUserVisibleHint(getUserVisibleHint());
        if (this.dataProvider.getCount() == 0 && !isEnabledFlag()) {
            startLoading();
        }
        // With the enabled flag set, the switch is marked as coming from source 2, timing starts,
        // and the initial load is scheduled.
        if (isEnabledFlag()) {
            this.switchData.from = 2;
            if (this.statListener != null) {
                this.statListener.attach(this.switchData);
            }
            scheduleInitData();
        }
        // Class.cast throws if the list is not a DetailRecyclerView, so this page requires one.
        this.stickyHeaderAdapter = new StickyHeaderProvider(DetailRecyclerView.class.cast(this.recyclerView), getTvLifecycleObserver(), this.recycledPool, this.dataProvider);
        this.stickyHeaderContainer.setStickyHeaderAdapter(this.stickyHeaderAdapter);
        this.stickyHeaderContainer.setEnableZeroHeaderIndex(true);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, null);
        return null;
    }

    /**
     * Cancels every posted task before nulling the views those tasks read, then detaches
     * listeners, adapter and helpers from the list.
     */
    @Override
    public void onDestroyView() {
        TVCommonLog.isDebug();
        stopLoading();
        this.initDataState = 0;
        this.loadingView = null;
        if (this.dataProvider != null) {
            this.dataProvider.setPageContainer(null);
        }
        MainThreadUtils.removeCallbacks(this.pendingErrorTask);
        if (this.errorContainer != null) {
            this.errorContainer.removeAllViews();
            this.errorContainer = null;
        }
        this.hiveView = null;
        this.asyncRenderer.stop();
        AsyncDataWorker.getHandler().removeCallbacks(this.pendingDataRequest);
        this.pendingDataRequest = null;
        MainThreadUtils.removeCallbacks(this.initDataTask);
        MainThreadUtils.removeCallbacks(this.layoutRequester);
        this.contentAdapter.setGlideManager(null);
        this.contentAdapter.setOnItemClickListener(null);
        if (this.recyclerView != null) {
            this.layoutManager.removeChildSelectedListener(this.childSelectedListener);
            this.recyclerView.setBoundaryListener(null);
            this.recyclerView.setAdapter(null);
            this.recyclerView.setLayoutJudger(null);
            this.recyclerView.setOnChildFocusChangedListener(null);
            this.recyclerView.setBeforeBoundaryListener(null);
            PreloadUtils.PreloadBuilder.releaseWithHelper(this.recyclerView, this.contentAdapter);
        }
        this.placeHolderManager.detach();
        this.recyclerView = null;
        this.layoutManager = null;
        this.stickyHeaderContainer.clearStickyPresenter();
        this.stickyHeaderContainer = null;
        this.stickyHeaderAdapter = null;
        resetLoadingView();
        this.loadingViewModel = null;
        release();
        super.onDestroyView();
    }

    /**
     * Removes the per-channel line listener added in onResume, destroys the provider and
     * unregisters from EventBus, undoing onCreateView's registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        TVCommonLog.isDebug();
        SectionUpdateHelper.getInstance().removeLineInfoListener(this.channelId);
        this.viewCreated = false;
        if (this.dataProvider != null) {
            this.dataProvider.onDestroy();
        }
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Override
    public void onDetach() {
        TVCommonLog.isDebug();
        super.onDetach();
    }

    /**
     * Stops event-driven paging and scrolling by clearing shownFlag and drops any scheduled
     * initial load.
     */
    @Override
    public void onHide() {
        TVCommonLog.i("LeftNavHomeBaseFragment", "onHide " + this.channelId);
        super.onHide();
        this.shownFlag = false;
        cancelPendingInit();
        this.visibleLineSet.clear();
        FrequencyRegistry.clearCache();
    }

    /**
     * Runs the load deferred by onResume once the splash ends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeSplashEnd(BundleState bundleState) {
        TVCommonLog.i("LeftNavHomeBaseFragment", "onHomeSplashEnd mPauseInitData = " + this.pauseInitData + " channelid = " + this.channelId);
        if (this.pauseInitData) {
            scheduleInitData();
            this.pauseInitData = false;
        }
    }

    /**
     * Closes the timing record and zeroes its ids, and cancels a scheduled initial load; wasPaused
     * lets onResume resume image requests.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.switchData.pauseTime = SensoryReportManager.getInstance().now();
        if (this.statListener != null) {
            this.statListener.detach(this.switchData);
        }
        this.switchData.from = 0;
        this.switchData.displayTime = 0L;
        this.switchData.displayId = 0L;
        this.wasPaused = true;
        TVCommonLog.isDebug();
        cancelPendingInit();
    }

    /**
     * Re-registers the line listener and the current section, then schedules the initial load
     * unless the "chosen" channel is still in preload mode; a showing splash defers it to
     * onHomeSplashEnd.
     */
    @Override
    public void onResume() {
        super.onResume();
        SectionUpdateHelper.getInstance().addLineInfoListener(this.channelId, this.dataServer, this.dataProvider);
        ShortVideosDataHelper.getInstance().setCurSectionIndex(this.lastDataPosition);
        AutoSize.autoConvertDensityOfGlobal(getActivity());
        hideErrorPlaceholder();
        TVCommonLog.isDebug();
        if (!AppInitHelper.getInstance().isInPreloadModel() || !"chosen".equals(getChannelId())) {
            if (!isSplashShowing()) {
                scheduleInitData();
            } else {
                this.pauseInitData = true;
            }
        }
        if (this.wasPaused && !isScrolling() && getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            GlideServiceHelper.getGlideService().with(this).resumeRequests();
        }
        this.switchData.resumeTime = SensoryReportManager.getInstance().now();
        if (this.statListener != null) {
            this.statListener.markShown(this.switchData);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stamps the display time, drawing a display id first if none is set.
     */
    @Override
    public void onWidgetReady() {
        super.onWidgetReady();
        if (this.switchData.displayId == 0L) {
            this.switchData.displayId = SensoryReportManager.getInstance().nextViewId();
        }
        this.switchData.displayTime = SensoryReportManager.getInstance().now();
    }

    /**
     * A scroll cancels any scheduled load and may pause image requests.
     */
    @Override
    public void onScrollStart() {
        super.onScrollStart();
        TVCommonLog.isDebug();
        cancelPendingInit();
        if (HighPerformanceHelper.isPauseGlideRequest() && getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            GlideServiceHelper.getGlideService().with(this).pauseRequests();
        }
    }

    /**
     * The end of a scroll reschedules the load, reveals the list if shown, and resumes paused
     * image requests while resumed.
     */
    @Override
    public void onScrollEnd() {
        super.onScrollEnd();
        TVCommonLog.isDebug();
        scheduleInitData();
        if (isShow() && this.recyclerView != null) {
            this.recyclerView.setVisibility(View.VISIBLE);
        }
        if (HighPerformanceHelper.isPauseGlideRequest() && isResumed() && getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            GlideServiceHelper.getGlideService().with(this).resumeRequests();
        }
    }

    /**
     * Refreshes the sub-channel layout and schedules the load unless a splash deferred it;
     * shownFlag is set last.
     */
    @Override
    public void onShow() {
        TVCommonLog.i("LeftNavHomeBaseFragment", "onShow " + this.channelId);
        super.onShow();
        updateSubChannelLayout();
        if (!this.pauseInitData) {
            scheduleInitData();
        }
        this.shownFlag = true;
    }

    /**
     * Shows the event's dialog through a child transaction only while added and shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDialogEvent(ShowDialogEvent showDialogEvent) {
        if (showDialogEvent == null) {
            return;
        }
        if (isAdded() && this.shownFlag && showDialogEvent.isDialog()) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.setReorderingAllowed(true);
            showDialogEvent.showDialog(childFragmentManager, transaction);
        }
    }
}
