/*
 * Runs a TV detail page laid out as two side lists: an upper list (thirdList) and a lower list
 * with sticky headers (secondList). A full-width list (detailList) takes their place when the page
 * data is empty or a single special card. onCreateView registers LiveData observers on the shared
 * DetailCoverViewModel. onListDataChanged picks the layout and splits the data between the side
 * lists, and each list's preload view listener ends in bindListData, which records the current
 * whole-list data in curListData. The shared stickyState flag slides both side lists up once the
 * lower list moves past its first line, and slides them back when the upper list regains focus.
 * Key interceptors, the custom FocusHandler and item clicks drive back-to-top, focus moves between
 * the cover panels and the lists, and play or refresh calls on the activity's
 * DetailCoverPlayModel.
 */
package app.detail4;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.RequestManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.ui.detail.lifecycle.OneIxvaRenHelper;
import com.lanvenex.video.ui.detail.lifecycle.OneIxvaRen;
import com.lanvenex.video.ui.detail.lifecycle.OneIxvaRenOwner;
import com.lanvenex.video.ui.detail.lifecycle.OneIxvaRenRegistry;
import com.lanvenex.video.ui.onepage.BaseOnePageFragment;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.CollectionUtils;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.LiveDataUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.widget.RecyclerViewScrollHelper;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.lanvenex.video.widget.component.ComponentItemListener;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.arch.util.batchasync.AsyncUiScheduler;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ErrorViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.event.PayPanelShowingEndEvent;
import com.tencent.qqlivetv.detail.solrania.DialogFragmentManager;
import com.tencent.qqlivetv.detail.view.DetailRecyclerView;
import com.tencent.qqlivetv.detail.view.sticky.StickyHeaderContainer;
import com.tencent.qqlivetv.detail.vm.PaddedPlaceholderViewModel;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.model.popup.PopupManager;
import com.tencent.qqlivetv.statusbar.base.StatusBar;
import com.tencent.qqlivetv.statusbar.base.StatusBarFactory;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarLayout;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.CheckedViewsCallback;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;

import event.AccountChangedEvent;
import app.action.ActionProvider;
import app.action.FocusActionHelper;
import app.search4.ExposureAdapter;
import app.search4.ImageListAdapter;
import app.diff.CacheChangeListener;
import app.scene.ClientSceneProxy;
import app.scene.OnePageConfig;
import app.databinding.DetailStatusBarBinding;
import app.detail2.AsyncUnitListDiffer;
import app.detail2.AutoRefresher;
import app.detail2.BackToTopEvent;
import detailhelper.DetailBackToTinyEvent;
import app.detail2.DetailCoverViewModel;
import app.idletask.IdleTaskExecutor;
import detailhelper.DetailListDataHelper;
import app.detail2.DetailPageUtils;
import app.detail2.DoubleRowPageUtils;
import app.detail2.DetailViewPool;
import detailhelper.ListMarkHelper;
import detailhelper.ListReportHelper;
import detailhelper.ListSnapshotHelper;
import app.detail2.PlaceholderHolder;
import app.detail2.ScrollStateListener;
import app.detail2.SharedRecyclePool;
import app.detail2.DataModelUtils;
import app.detail2.StickyHeaderAdapter;
import app.detail2.VideoListAttachHelper;
import app.detail2.ViewTreeListenerHub;
import ui.diff.UpdateSource;
import app.statusbar.RichStatusBarCalibrator;
import app.detail.funcbtn.CoverHeaderPlayerViewModel;
import app.detail.funcbtn.DetailHeaderViewModel;
import io.AppState2;
import app.home.JceDeepCopy;
import app.keys.KeyEventUtils2;
import app.home.layout2.LayoutHelperFinder;
import jq.ColorParser;

import layout.SpacedLayoutStrategy;
import app.listdata.AbstractItemLayout;
import app.listdata.GridItemLayout;
import app.listdata.ListData2;
import playback.PlayModelStorage;
import onepage.OnePageUtils;
import ui.panel.VideoListDataSyncHelper;
import ui.panel.VideoListDataUtils;
import app.viewstate.DetailHeaderInfo;
import pay.panel.PayPanelHelper;
import app.config2.AutoPlayWatcher;
import app.config2.DelayedTaskRunner;
import app.config2.DetailBootOptHelper;
import app.config2.LiveDataTransforms;
import app.config2.PendingStringHolder;
import app.config2.RecommendEpisodeHelper;
import playback.control.PlaylistViewModel;
import playmodel.DetailCoverPlayModel;
import app.ui.UiScheduler;
import app.ui.PreloadUtils;
import app.frame.ActionReportCache;
import ad2.TVMediaPlayerUtils;
import app.statusbar.rich.StatusBarVisibilityHelper;
import app.statusbar.rich.StatusBarVisibleListener;
import page.render.BindViewHolderCallbackImpl;
import evmedor.EvmeDor;
import app.refresh.ItemGroup2;
import app.refresh.RefreshableItem;
import app.refresh.Unit2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 适用于横版双列。
 */
public class DoubleRowDetailCoverPageFragment extends TvWidgetFragment implements ActionProvider, OneIxvaRenOwner {
    /**
     * Right padding of the lower side list and of its sticky header background, converted from
     * design pixels to screen pixels.
     */
    public static final int SIDE_PADDING_RIGHT = AutoDesignUtils.designpx2px(90);
    /**
     * Given to all three list layout managers as their extra layout space.
     */
    public static final int LIST_WIDTH = AutoDesignUtils.designpx2px(552);
    private static final int SIDE_MARGIN = AutoDesignUtils.designpx2px(20);

    /**
     * Created in onCreate from the parent detail fragment. setInFullTipsStyle asks it whether a
     * dialog is visible before moving focus.
     */
    private DialogFragmentManager dialogManager;
    /**
     * Only read in performBackToTop. While it is null, the upper back-to-top skips the sticky
     * search and always targets position 0.
     */
    private StickyHeaderAdapter upperStickyAdapter;
    /**
     * Sticky header adapter of the lower list, created in setupSideBottomList.
     * performSideBackToTop asks it for the previous sticky row.
     */
    private StickyHeaderAdapter lowerStickyAdapter;
    /**
     * Adding hashCode keeps log lines from different instances apart. It is also the registry key
     * for ixvaRen, which is declared further down, so this field must keep being initialised
     * first.
     */
    public final String logTag = "DoubleRowDetailCoverPageFragment_" + hashCode();
    /**
     * Adapter of the upper side list (thirdList). It stays null until setupStickyList runs, and
     * the update methods log and return while it is null.
     */
    private ExposureAdapter upperAdapter = null;
    /**
     * Adapter of the lower side list (secondList). It is set in setupSideBottomList and also
     * carries the sticky header exposure listener.
     */
    private ExposureAdapter lowerAdapter = null;
    /**
     * Adapter of the full-width detailList, which is used only in full-tips style.
     */
    private ExposureAdapter fullAdapter = null;
    /**
     * View binding from DetailViewPool. Most view code checks it for null because events and
     * LiveData may arrive before onCreateView or after the view is gone.
     */
    public DetailStatusBarBinding binding = null;

    /**
     * Last cover info from the view model. It supplies the cover id, column id, title and pre-play
     * vid used by clicks and refreshes.
     */
    public CoverControlInfo coverControlInfo = null;
    /**
     * Passed to the action dialog check on every click. It is true unless the cover's paystatus is
     * 8.
     */
    private boolean payEnabled = false;
    /**
     * Its baseVideo LiveData feeds setVideo.
     */
    private final PlaylistViewModel sessionTracker = new PlaylistViewModel();
    /**
     * First source tried by getPlayVid and getBelongedCid, ahead of the play model and the cover
     * info.
     */
    private Video video = null;

    /**
     * Layout manager of the upper list. It aligns focus at ratio 1.0, and its line index decides
     * whether the back key is consumed there.
     */
    public ComponentLayoutManager stickyLayoutManager = null;
    /**
     * Layout manager of the lower list. checkStickyAlign and showBackToTopToastIfNeed read its
     * line index, and it is reset to position 0 whenever the lower list is hidden or the page
     * unsticks.
     */
    public ComponentLayoutManager sideLayoutManager = null;
    private ComponentLayoutManager fullLayoutManager = null;

    /**
     * Stays null when the player config closes the status bar, so every use goes through a null
     * check or isStatusBarShowing.
     */
    private StatusBar statusBar = null;
    /**
     * Receives each key passed through forwardKeyEvent. Its callback is configAutoRefresh.
     */
    private AutoRefresher keyEventHandler = null;
    private boolean visibleOnCreate = true;

    /**
     * Lowest affected position found by updateLastItemIndex, clamped to at least 0.
     */
    private int lastItemIndex = 0;

    /**
     * Each scroll end and each bound selection posts pendingScrollTask through it with zero delay.
     */
    public final DelayedTaskRunner delayedHandler = new DelayedTaskRunner();
    public final Runnable pendingScrollTask = null;

    /**
     * Last value of the show-cover LiveData. It is passed as hasData to updateBackToTopVisibility,
     * which sets the full list's top margin and the error style.
     */
    private boolean liveDataFlag = false;

    /**
     * 播放模型标志的缓存。
     */
    private Boolean playModelFlag = null;

    /**
     * Whole list data now shown. It starts as EMPTY and is replaced only through setCurListData,
     * which also pushes it to the view model and the report helpers.
     */
    private ListData2 curListData = ListData2.EMPTY;

    /**
     * Error or placeholder view model attached on a side or full list. Its error style is reset to
     * 0 when another one replaces it or when its holder detaches.
     */
    private TvViewModel<?> currentViewModel = null;

    /**
     * Set when a refresh is requested before the page reaches SHOWED. onShow consumes it.
     */
    private boolean pendingRefresh = false;

    /**
     * Exposure tracker for thirdList items. Its timeout is cancelled in onDestroy.
     */
    private PageLoadTracker exposureHelper = new PageLoadTracker();

    /**
     * Started on thirdList in setupStickyList with the async UI scroll listener.
     */
    private RecyclerViewScrollHelper upperBatchHelper = new RecyclerViewScrollHelper();
    /**
     * Started on secondList in setupSideBottomList with the same scroll listener.
     */
    private RecyclerViewScrollHelper lowerBatchHelper = new RecyclerViewScrollHelper();
    /**
     * Re-aligns the rich status bar between its anchor and target ids whenever the bar shows or
     * hides. It stays null when the status bar is disabled.
     */
    public RichStatusBarCalibrator floatWindow = null;
    /**
     * Built around lazyViewProvider, so the mask stub is inflated only when the helper first asks
     * for it.
     */
    public StatusBarVisibilityHelper focusHelper = null;
    /**
     * Cached mask view inflated from binding.stubHolder.
     */
    public View lazyView = null;

    /**
     * Exposure listener of the lower adapter. It is detached in onDestroyView.
     */
    private final BindViewHolderCallbackImpl stickyHeaderHandler = new BindViewHolderCallbackImpl(this);

    /**
     * The first successful call inflates the stub and stores the view in lazyView, so every later
     * call returns the same view without inflating again.
     */
    private final StatusBarVisibilityHelper.MaskProvider lazyViewProvider = new StatusBarVisibilityHelper.MaskProvider() {
        @Override
        public View getMask() {
            if(lazyView != null){
                return lazyView;
            }
            if(binding == null){
                return null;
            }
            if(binding.stubHolder.getViewStub() == null){
                return null;
            }
            lazyView = binding.stubHolder.getViewStub().inflate();
            return lazyView;
        }
    };

    /**
     * Built from scheduleSyncRefresh as the task, postDelayedOnMain (2 seconds) and
     * runOnBackground (idle executor). scheduleSyncRefresh calls schedule() while thirdList still
     * has pending adapter updates.
     */
    private final TVMediaPlayerUtils.Schedulable scheduler = TVMediaPlayerUtils.newMultiExecutorTask(
            this::scheduleSyncRefresh,
            DoubleRowDetailCoverPageFragment::postDelayedOnMain,
            DoubleRowDetailCoverPageFragment::runOnBackground
    );
    /**
     * Registered with VideoListDataSyncHelper in onResume and unregistered in onDestroy. It
     * reloads the page when a panel switches to another cover.
     */
    private final VideoListDataUtils.VideoListSyncCallback panelChangeListener = new VideoListDataUtils.EmptyVideoListSyncCallback() {
        // Does nothing when the new cid is non-empty and equal to the current cover id. Example:
        // current "c1" and new "c1" returns at once, while "c2" or an empty cid logs and reloads.
        private void handleRefresh(String newCoverId, String vid) {
            String oldCoverId = coverControlInfo != null ? coverControlInfo.coverId : null;
            if (!TextUtils.isEmpty(newCoverId) && TextUtils.equals(oldCoverId, newCoverId)) {
                return;
            }
            TVCommonLog.i(logTag, "handleRefresh: cid changed: old: " + oldCoverId + ", new: " + newCoverId + ", refresh");
            DetailCoverPlayModel model = getOriginPlayModel();
            if (model != null) {
                // The reload runs 100 ms later on the main thread. Nothing happens when the
                // activity has no DetailCoverPlayModel.
                ThreadPoolUtils.postDelayRunnableOnMainThread(() -> refreshAfterClear(model, newCoverId, vid), 100L);
            }
        }

        private void refreshAfterClear(DetailCoverPlayModel model, String newCoverId, String vid) {
            // Unsticks the lists before the play model reloads, and keeps the upper selection.
            resetListStateOnRefresh(false);
            model.refreshCoverAndVid(newCoverId, vid);
        }

        @Override
        public void onPanelVidChanged(String panelId, String cid, String vid) {
            TVCommonLog.i(logTag, "onPanelVidChanged() called with: panelId = [" + panelId + "], cid = [" + cid + "], vid = [" + vid + "]");
            handleRefresh(cid, vid);
        }
    };

    /**
     * Installed on both side lists as their add-focusable filter. onDestroyView removes it from
     * thirdList.
     */
    private final ItemRecyclerView.FocusableFilter focusFilter = DoubleRowDetailCoverPageFragment::filterAddFocusable;

    /**
     * Tracks holders attached to and recycled from thirdList only. DetailListAdapter feeds it.
     */
    public final VideoListAttachHelper viewHolderTracker = new VideoListAttachHelper();

    /**
     * Kept so that updateSideUpperListAdapter can switch the upper presenter back to async UI
     * updates.
     */
    private PreloadUtils.PreloadBuilder<Unit2, ComponentViewHolder> upperPresenter = null;
    private PreloadUtils.PreloadBuilder<Unit2, ComponentViewHolder> lowerPresenter = null;
    /**
     * Created only when the detail refresh option is on. It then diffs the upper units before
     * calling onSideUpperDataChanged; otherwise updateSideLists updates the adapter directly.
     */
    private final AsyncUnitListDiffer sideUpperModule = ClientSceneProxy.isDetailRefreshOptEnabled() ? new AsyncUnitListDiffer("SideUpper") : null;
    private final AsyncUnitListDiffer sideBottomModule = ClientSceneProxy.isDetailRefreshOptEnabled() ? new AsyncUnitListDiffer("SideBottom") : null;
    /**
     * Found lazily by getWindowPlayerFragment and cached once it is non-null.
     */
    private AbstractPlayerFragment windowPlayerFragment = null;
    /**
     * Marks the data and holder delivered to the side-list callbacks. It is reset on create and
     * attached to the fragment view on start.
     */
    private final ListMarkHelper listStateHelper = new ListMarkHelper();
    /**
     * Gets both the raw list data and each new curListData. It is reset and attached in step with
     * listStateHelper.
     */
    private final ListReportHelper listDataNotifier = new ListReportHelper();
    private final ListSnapshotHelper listSyncHelper = new ListSnapshotHelper();
    /**
     * Keeps the cover id, panel data and the upper and lower parts of the current list.
     */
    private final DetailListDataHelper dataSourceHelper = new DetailListDataHelper();
    /**
     * Shown in rightFrame and gets the same DetailHeaderInfo as the upper panel.
     */
    private final DetailHeaderViewModel lowerCoverPanel = new DetailHeaderViewModel();
    /**
     * Shown in leftFrame. Its banner view decides whether featured_content is a left-focus
     * candidate.
     */
    public final CoverHeaderPlayerViewModel upperCoverPanel = new CoverHeaderPlayerViewModel(true);
    /**
     * True only between a back ACTION_DOWN and its ACTION_UP seen by handleDispatchKeyEvent. Any
     * other key clears it.
     */
    private boolean keyDownPending = false;
    /**
     * Null until the first setInFullTipsStyle call, so that call always applies. Comparisons
     * against Boolean.FALSE treat null as not false.
     */
    private Boolean inFullTipsStyle = null;
    /**
     * 表示当前的吸顶状态。
     */
    private final AtomicBoolean stickyState = new AtomicBoolean(false);

    /**
     * Set when a click starts action 13 with the half-pay switch on, and cleared by
     * PayPanelShowingEndEvent. While it is true, dispatchKeyEvent and both list interceptors
     * consume every key.
     */
    public boolean payPanelShowing = false;

    /**
     * Added to thirdList only. It re-runs the sticky slide because the slide offset depends on
     * thirdList's measured height.
     */
    private final View.OnLayoutChangeListener layoutChangeListener =
            (v, l, t, r, b, oldL, oldT, oldR, oldB) -> onLayoutChanged(v, l, t, r, b, oldL, oldT, oldR, oldB);

    /**
     * Looked up by logTag. onCreate attaches the create, start and resume page actions to it.
     */
    private final OneIxvaRen ixvaRen = OneIxvaRenRegistry.getOrCreateLifecycle(logTag, this);

    /**
     * Acts only when one of the side lists holds focus. When thirdList is the holder, the page
     * unsticks with animation.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener globalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (binding == null) {
                return;
            }
            if (!binding.thirdList.hasFocus() && !binding.secondList.hasFocus()) {
                return;
            }
            TVCommonLog.i(getTag(), "onGlobalFocusChanged() checking sticky");
            if (binding.thirdList.hasFocus()) {
                setSticky2(false);
            }
        }
    };

    /**
     * Showing or hiding the rich bar updates the mask helper and calibrator. On hide, focus
     * returns to the list area.
     */
    private final StatusBarVisibleListener statusBarVisibleListener = new StatusBarVisibleListener() {
        @Override
        public void onVisibleChanged(boolean visible) {
            if (focusHelper != null) {
                focusHelper.setVisible(visible);
            }
            if (floatWindow != null) {
                floatWindow.scheduleCalibrate(visible);
            }
            if (!visible) {
                // Focus order on hide: detailList when visible (full-tips style), else leftFrame
                // while sticky, else thirdList.
                if (binding.detailList.getVisibility() == View.VISIBLE) {
                    binding.detailList.requestFocus();
                } else if (isStickyState()) {
                    binding.leftFrame.requestFocus();
                } else {
                    binding.thirdList.requestFocus();
                }
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, like the two subscribers below.
     */
    private final Object backToTinySubscriber = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDetailPageBackToTinyPlayer(DetailBackToTinyEvent event) {
            // Ignored unless the fragment is resumed. The leftFrame gets focus only when it is
            // actually shown on screen.
            if (!isResumed()) {
                return;
            }
            if (binding != null && binding.leftFrame.isShown()) {
                binding.leftFrame.requestFocus();
            }
        }
    };

    private final Object accountSubscriber = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAccountChanged(AccountChangedEvent event) {
            // An account change refreshes now if the page is shown, or on the next onShow
            // otherwise.
            triggerOrScheduleRefresh2(event);
        }
    };

    private final Object payPanelSubscriber = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPayPanelShowingEndEvent(PayPanelShowingEndEvent event) {
            // The flag is cleared first so keys flow again whatever the player mode.
            payPanelShowing = false;
            TVCommonLog.i(logTag, "onPayPanelShowingEndEvent mPayPanelShowing = " + payPanelShowing);
            // The pay fragment under the parent fragment is released only when the player is full
            // screen or floating.
            if (!BaseLifecycleManager.isFullScreen() && !BaseLifecycleManager.isFloatScreen()) {
                return;
            }
            TVCommonLog.i(logTag, "onPayPanelShowingEndEvent player status full or float!");
            PayPanelHelper.getInstance().releaseFragment(getParentFragment());
        }
    };

    /**
     * Hides the group only when the model's root view is its direct child, so a group holding
     * other content is left alone.
     */
    private void hideViewModelGroup(TvViewModel<?> model, ViewGroup group) {
        View view = model.getRootView();
        if (view == null) {
            return;
        }
        if (view.getParent() != group) {
            return;
        }
        // INVISIBLE rather than GONE keeps the group's layout space.
        if (group.getVisibility() != View.INVISIBLE) {
            group.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 判断 position 所在行是否为吸顶行。
     */
    public static boolean isFullLinePosition(ComponentLayoutManager layoutManager, ListData2 data, int position){
        // Maps an adapter position to its line through getPresenterIndex, then tests that line's
        // layout with isStickyItem.
        return isStickyItem(data.getLayout(layoutManager.getPresenterIndex(position)));
    }

    /**
     * Returns early when the state is unchanged, so repeated calls never restart the slide
     * animation.
     */
    private void setStickyState4(boolean sticky, boolean useAnim) {
        if (stickyState.get() == sticky) {
            return;
        }
        TVCommonLog.i(logTag, "setStickyState(): stickyState = [" + sticky + "]");
        stickyState.set(sticky);
        alignViewSticky4(sticky, useAnim);
    }

    /**
     * 如果传入的 [AbstractItemLayout] 为 grid 或自身标记为整行, 返回 true, 否则返回 false。
     *
     * @param item 要判断的元素
     */
    private static boolean isStickyItem(AbstractItemLayout item) {
        // A missing layout counts as not full-line.
        if(item == null){
            return false;
        }
        if (item instanceof GridItemLayout) {
            return true;
        }
        return item.isFullLine();
    }

    /**
     * 将 [model] 与 [group] 绑定, 绑定事件为 [onItemViewClicked].
     *
     * @param model 要绑定的元素
     * @param param 容器
     */
    private void bindViewModelToGroup(TvViewModel<?> model, ViewGroup param) {
        // onCreateView must come first so the root view exists before the pool, lifecycle tracking
        // and click listener are attached to it.
        model.onCreateView(param);
        model.setRecycleModel(getRecycledViewPool());
        getTvLifecycleObserver().addViewModel(model);
        // Clicks report to EventCollector and then run the normal click path with no view holder.
        model.setOnClickListener(v -> onItemViewClicked(model, v));
    }

    /**
     * 显示一个 [TvViewModel].
     *
     * @param model 要显示的元素
     * @param group 要显示的容器
     */
    private void showViewModel(TvViewModel<?> model, ViewGroup group) {
        // Nothing is shown until the model has created its root view.
        View newView = model.getRootView();
        if (newView == null) {
            return;
        }
        ViewParent parent = newView.getParent();
        if (group.getVisibility() != View.VISIBLE) {
            group.setVisibility(View.VISIBLE);
        }
        // The exposure walk runs even when the view is already in the group, so a group that only
        // became visible is reported again.
        DatongReportHelper.traverseExposure();
        if (parent == group) {
            return;
        }
        // The view is detached from its old parent first, because an Android view can have only
        // one parent. An unexpected non-ViewGroup parent is logged and the view is left where it
        // is.
        if (parent != null) {
            if (!(parent instanceof ViewGroup)) {
                TVCommonLog.w(logTag, "showViewModel: unknown view parent. " + parent);
                return;
            }
            ((ViewGroup) parent).removeView(newView);
        }

        group.addView(newView);
    }

    private void updateSideBottomListAdapter(ListData2 data, UpdateSource source, ListData2 holder) {
        // Empty data only hides the list. The data helper and the adapter keep their previous
        // contents.
        if(data.isEmpty()){
            updateSideBottomListVisibility(false);
            return;
        }
        // The bottom data is stored before the adapter check, so the helper is up to date even
        // when the adapter is missing.
        dataSourceHelper.setBottomData(data);
        if (lowerAdapter == null) {
            TVCommonLog.w(logTag, "updateSideBottomListAdapter: adapter is null");
            updateSideBottomListVisibility(false);
            return;
        }
        // Without page reuse, data that is not from cache switches the presenter back to async UI
        // updates after the initial sync setting.
        if (!OnePageConfig.isSupportReuseDetailPage() && lowerPresenter != null && !DataModelUtils.isFromCache(holder.style)) {
            TVCommonLog.i(logTag, "updateSideBottomListAdapter: restore async ui update");
            lowerPresenter.setUpdateUiSync(false);
        }
        // Row spacing is applied to the lower data before the diff, so spacing changes are part of
        // the diff.
        DoubleRowPageUtils.applyRowSpacing(data);
        TVCommonLog.i(logTag, "updateSideBottomListAdapter: " + data);
        updateSideBottomListVisibility(true);
        // Pair first is the lower sublist and second is the whole list. onSideBottomListLoaded
        // unpacks it in that order.
        lowerAdapter.setItemsWithDiff(data.units, source, Pair.create(data, holder));
    }

    /**
     * Callback of the AutoRefresher. It refreshes the play model when starting and pauses it
     * otherwise.
     */
    private void configAutoRefresh(boolean start) {
        DetailCoverPlayModel playModel = getOriginPlayModel();
        // List state is reset, with the upper selection set to position 0, even when no play model
        // is found.
        resetListStateWithSelection();
        if (playModel == null) {
            TVCommonLog.e(logTag, "configAutoRefresh: model is null !!!!!!!!!!!!!");
            return;
        }
        if (start) {
            playModel.refresh();
        } else {
            playModel.onPause2();
        }
    }

    /**
     * 控制底部侧边列表的显隐和背景。
     */
    private void updateSideBottomListVisibility(boolean visible) {
        if (binding != null) {
            // Padding is set on every call, whether the list is shown or hidden.
            binding.secondList.setCustomPadding(0, 0, SIDE_PADDING_RIGHT, 0);
            binding.secondList.setCustomBackground(visible ? DrawableGetter.getDrawable(R.drawable.detail_side_list_bg) : null);
            binding.secondList.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Hiding resets the lower selection to position 0, so the list starts at the top when
            // it shows again.
            if (!visible) {
                if (sideLayoutManager != null) {
                    sideLayoutManager.setSelectedPosition(0);
                }
            }
        }
    }

    private void onFullListLoaded(
            DetailRecyclerView recycler,
            LayoutHelperFinder helper,
            List unused,
            UpdateSource source,
            boolean isPreload,
            Object extraData
    ) {
        // extraData is the ListData2 that setListDataToFullAdapter passed to setItemsWithDiff. It
        // serves as both the layout data and the current data.
        final ListData2 data = TvVideoUtils.castIfInstance(extraData, ListData2.class);
        bindListData(recycler, helper, null, source, data, data);
    }

    private void updateSideUpperListAdapter(ListData2 data, UpdateSource source, ListData2 holder) {
        // The upper part is stored before the adapter check, as in the lower variant.
        dataSourceHelper.setUpperData(data);
        if (upperAdapter == null) {
            TVCommonLog.w(logTag, "updateSideUpperListAdapter: adapter is null");
            return;
        }
        // Same switch to async as in updateSideBottomListAdapter, applied to the upper presenter.
        if (!OnePageConfig.isSupportReuseDetailPage() && upperPresenter != null && !DataModelUtils.isFromCache(holder.style)) {
            TVCommonLog.i(logTag, "updateSideUpperListAdapter: restore async ui update");
            upperPresenter.setUpdateUiSync(false);
        }
        TVCommonLog.i(logTag, "updateSideUpperListAdapter: " + data);
        // Pair first is the upper sublist and second is the whole list. onSideListLoaded unpacks
        // them in that order.
        upperAdapter.setItemsWithDiff(data.units, source, Pair.create(data, holder));
    }

    private void onSideListLoaded(
            DetailRecyclerView recycler,
            LayoutHelperFinder helper,
            List unused,
            UpdateSource source,
            boolean isPreload,
            Object extraData
    ) {
        // Unpacks the pair from updateSideUpperListAdapter, so the local holder is the upper
        // sublist and data is the whole list. A missing or mistyped pair leaves both null.
        final Pair dataPair = TvVideoUtils.castIfInstance(extraData, Pair.class);
        final ListData2 holder = dataPair != null ? TvVideoUtils.castIfInstance(dataPair.first, ListData2.class) : null;
        final ListData2 data = dataPair != null ? TvVideoUtils.castIfInstance(dataPair.second, ListData2.class) : null;

        listStateHelper.markData(data);
        // The lowest-changed-position scan runs against the upper layout manager with the whole
        // list data.
        updateLastItemIndex(stickyLayoutManager, data, source);
        // The sublist builds the layout helpers, and the whole list becomes curListData because
        // the recycler is thirdList.
        bindListData(recycler, helper, null, source, holder, data);
    }

    private void onSideBottomListLoaded(
            DetailRecyclerView recycler,
            LayoutHelperFinder helper,
            StickyHeaderAdapter stickyHeader,
            List unused,
            UpdateSource source,
            boolean isPreload,
            Object extraData
    ) {
        // Unpacked the same way as the upper list: holder is the lower sublist and data is the
        // whole list.
        final Pair dataPair = TvVideoUtils.castIfInstance(extraData, Pair.class);
        final ListData2 holder = dataPair != null ? TvVideoUtils.castIfInstance(dataPair.first, ListData2.class) : null;
        final ListData2 data = dataPair != null ? TvVideoUtils.castIfInstance(dataPair.second, ListData2.class) : null;

        listStateHelper.markData(data);
        listStateHelper.markHolder(holder);
        // Same scan, using the lower layout manager.
        updateLastItemIndex(sideLayoutManager, data, source);
        // Passing the sticky header adapter lets bindListData hand it the lower sublist as header
        // data.
        bindListData(recycler, helper, stickyHeader, source, holder, data);
    }

    /**
     * Sets rich status bar visibility and the full list's margins for the current list.
     */
    private void updateBackToTopVisibility(boolean hasData, ListData2 holder) {
        if (binding == null) {
            return;
        }
        // A bar can be requested only with header data and more than one unit. Example: hasData
        // true and size 3 gives true; size 1 gives false.
        boolean showBackToTopEnabled = ((hasData) && (ListData2.sizeOf(holder) > 1));
        if (ClientSceneProxy.isStatusBarLoadOptEnabled()) {
            // With the load option on, the bar is always made visible, and the status bar is told
            // it became visible only when the condition above holds.
            binding.richStatusBar.setVisibility(View.VISIBLE);
            if (showBackToTopEnabled) {
                if (statusBar != null) {
                    statusBar.onVisibilityChange(true);
                }
            }
        } else {
            // Without the status-bar load option, it is hidden in full-tips style and shown
            // otherwise.
            int isEnabled = ((inFullTipsStyle != null && inFullTipsStyle) ? View.INVISIBLE : View.VISIBLE);
            binding.richStatusBar.setVisibility(isEnabled);
        }

        // Adjusts detailList margins and the error style for the current error or placeholder
        // model.
        applyListLayoutForItem(currentViewModel, holder, hasData, binding.detailList);
    }

    private static void postDelayedOnMain(Runnable task) {
        // Two seconds, passed to the main-thread poster.
        long delay = TimeUnit.SECONDS.toMillis(2);
        ThreadPoolUtils.postDelayRunnableOnMainThread(task, delay);
    }

    /**
     * Passed to the scheduler as its third executor.
     */
    private static void runOnBackground(Runnable task) {
        // The sync refresh touches the list and the view model, so it runs when the main thread
        // is idle, as DetailBackgroundHelper runs its deferred work.
        IdleTaskExecutor.getInstance().execute(task);
    }

    /**
     * 向下查找焦点时, 带有起始记录标记的 view 中去掉特殊标记为 1 的; 若因此清空则恢复为带标记的 view。
     */
    private static void filterAddFocusable(ArrayList<View> views, int direction, int focusableMode) {
        // Runs only for downward search with at least two candidates. Example: candidates [a(start
        // mark, square mark 1), b(start mark), c] become [b, c]. If every candidate is a
        // square-marked start view, all are removed and the start-marked views are put back, so
        // the list never ends empty.
        if (views == null || views.size() <= 1) {
            return;
        }
        if (direction != View.FOCUS_DOWN) {
            return;
        }
        ArrayList<View> tagView = new ArrayList<>();
        for (View view : views) {
            if (view == null) {
                continue;
            }
            // Only views with a start-record tag are gathered. With none, the candidates stay as
            // they are.
            if (ColorParser.getTag(view, R.id.view_tag_key_record_start) == null) {
                continue;
            }
            tagView.add(view);
        }
        if (tagView.isEmpty()) {
            return;
        }
        for (View view : tagView) {
            if (view == null) {
                continue;
            }
            Object isExSquareStartView = ColorParser.getTag(view, R.id.view_tag_key_record_start_square_ex);
            // Only the exact Integer 1 under the square tag removes a view. Other values or types
            // keep it.
            if (isExSquareStartView instanceof Integer && (int) isExSquareStartView == 1) {
                views.remove(view);
            }
        }
        if (views.isEmpty()) {
            views.addAll(tagView);
        }
    }

    private void onLayoutChanged(View v,
                                 int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
        // While unstuck the listener does nothing. While stuck it recomputes the animated offset
        // from the new height.
        if (stickyState.get()) {
            alignViewStickyAnimated(true);
        }
    }

    /**
     * Page create action. It unsticks without animation, resets both list selections to position 0
     * and resets the list helpers.
     */
    private void onCreateLifecycle() {
        setStickyState4(false, false);
        if (binding != null) {
            binding.mainLayout.setCustomFocusHandler(new FocusHandler());
            // True only when the style was set and is false. Null (not yet set) goes to the
            // thirdList branch.
            boolean shouldPerformFocusAfter = (inFullTipsStyle == Boolean.FALSE && DetailPageUtils.isNoTinyPageFocus());
            if (stickyLayoutManager != null) {
                stickyLayoutManager.setSelectedPosition(0, false);
            }
            if (sideLayoutManager != null) {
                sideLayoutManager.setSelectedPosition(0, false);
            }

            if(shouldPerformFocusAfter) {
                binding.leftFrame.requestFocus();
            }else {
                binding.thirdList.requestFocus();
                // Posted sticky, so subscribers that register later still receive it.
                InterfaceTools.getEventBus().postSticky(new BackToTopEvent());
            }
        }
        final DetailCoverViewModel viewModel = getViewModel();

        // Pushes the cached list data and clears the scrolling and pending-update flags on the
        // shared view model.
        viewModel.setListData(curListData);
        viewModel.setScrolling(false);
        viewModel.setHasPendingUpdates(false);

        // Each helper is reset here and attached to the view in onStartLifecycle, in that order.
        listStateHelper.reset();
        listDataNotifier.reset();
        listSyncHelper.reset();
    }

    private void onStartLifecycle() {
        // All three helpers attach to the fragment's root view.
        View fragmentView = getView();
        listStateHelper.attach(fragmentView);
        listDataNotifier.attach(fragmentView);
        listSyncHelper.attach(fragmentView);
    }

    private void onResumeLifecycle() {
        // Only a OneDetailCoverPageFragment parent is asked to make sure its cover is loaded.
        OneDetailCoverPageFragment oneDetailCoverPageFragment = TvVideoUtils.castIfInstance(getParentFragment(), OneDetailCoverPageFragment.class);
        if (oneDetailCoverPageFragment != null) {
            oneDetailCoverPageFragment.ensureCoverLoaded();
        }
    }

    private static void requestStatusBarAd(String vid) {
        ADProxy.requestDetailStatusBarAD(vid);
    }

    /**
     * Caches the item infos from startPosition to the end under the report id. Example: 6 items
     * and startPosition 4 cache items 4 and 5 when they have actions.
     */
    private void reportShortVideoItems(ItemGroup2 holder, int startPosition, String valueOfDurationMode) {
        if (TextUtils.isEmpty(valueOfDurationMode)) {
            return;
        }
        final List<Unit2> items = (List) holder.getItemsLiveData().getValue();
        int count = items == null ? 0 : items.size();

        // No items, or a start past the last index (count 3 with start 3), returns without
        // caching.
        if (count <= 0 || count - 1 < startPosition) {
            return;
        }

        List<ItemInfo> itemInfos = new ArrayList<>();
        for (int i = startPosition; i < count; i++) {
            RefreshableItem item = TvVideoUtils.castIfInstance(items.get(i), RefreshableItem.class);
            // Items that are not RefreshableItem, or that lack an item info or action, are
            // skipped.
            if (item != null && item.itemInfo != null && item.itemInfo.action != null) {
                itemInfos.add(item.itemInfo);
            }
        }
        ActionReportCache.getInstance().cacheListData(valueOfDurationMode, itemInfos);
    }

    /**
     * An empty vid sends no request. Other vids are requested on the thread pool, not on the
     * caller's thread.
     */
    private static void requestStatusBarAdAsync(String vid) {
        if (!TextUtils.isEmpty(vid)) {
            ThreadPoolUtils.execTask(() -> requestStatusBarAd(vid));
        }
    }

    /**
     * Unsticks, then reloads the given cover with index 0.
     */
    private void refreshPlaylistAtCid(final DetailCoverPlayModel playModel,
                                      final String specifiedCoverId) {
        resetListStateOnRefresh(false);
        playModel.refreshCover(specifiedCoverId, 0);
    }

    /**
     * Always animated. Used by the layout-change listener.
     */
    private void alignViewStickyAnimated(boolean sticky) {
        alignViewSticky4(sticky, true);
    }

    /**
     * Unsticks, then reloads the given cover without an index argument.
     */
    private void refreshPlaylistAsync(final DetailCoverPlayModel playModel, final String specifiedCoverId) {
        resetListStateOnRefresh(false);
        playModel.refreshCover(specifiedCoverId);
    }

    /**
     * Sticky slides thirdList and secondList up by thirdList's measured height plus 24 design px
     * and fades thirdList out. Example: a 300 px thirdList moves both lists by minus (300 plus the
     * converted 24). Unsticking moves both back to 0 and restores full alpha.
     */
    private void alignViewSticky4(boolean stickyState, boolean animated) {
        if (binding == null) {
            return;
        }
        TVCommonLog.i(logTag, "alignViewSticky() called with: stickyState = [" + stickyState + "]");
        // The sticky container's zero header index is enabled only while stuck.
        binding.stickyHeader.setEnableZeroHeaderIndex(stickyState);
        if (stickyState) {
            int menuHeight = binding.thirdList.getMeasuredHeight() + AutoDesignUtils.designpx2px(24f);
            if (animated) {
                ViewCompat.animate(binding.thirdList).translationY(-menuHeight).alpha(0.0f).start();
                // In the animated path, exposure is refreshed when the animation that runs the end
                // action finishes. The instant path walks exposure at once.
                ViewCompat.animate(binding.secondList).translationY(-menuHeight).withEndAction(DatongReportHelper::refreshExposure).start();
            } else {
                binding.thirdList.setTranslationY(-menuHeight);
                binding.thirdList.setAlpha(0.0f);
                binding.secondList.setTranslationY(-menuHeight);
                DatongReportHelper.traverseExposure();
            }
        } else {
            if (animated) {
                ViewCompat.animate(binding.thirdList).translationY(0).alpha(1.0f).withEndAction(DatongReportHelper::refreshExposure).start();
                ViewCompat.animate(binding.secondList).translationY(0).start();
            } else {
                binding.thirdList.setTranslationY(0);
                binding.thirdList.setAlpha(1.0f);
                binding.secondList.setTranslationY(0);
                DatongReportHelper.traverseExposure();
            }
        }
    }

    /**
     * Unsticks, then reloads the cover while starting at the given vid.
     */
    private void refreshPlaylistWithVid(final DetailCoverPlayModel playModel, final String cid, final String vid) {
        resetListStateOnRefresh(false);
        playModel.refreshCoverAndVid(cid, vid);
    }

    /**
     * Reads "ab_ext_str" from the report data. When present, it is merged into the hosting
     * TVActivity's AB-test id. Missing info, data or value changes nothing.
     */
    private void applyAbTestReport(ReportInfo reportInfo) {
        if (reportInfo == null) {
            return;
        }
        Map<String, String> data = reportInfo.reportData;
        if (data == null) {
            return;
        }
        final String abTestAid = data.get("ab_ext_str");
        if (TextUtils.isEmpty(abTestAid)) {
            return;
        }
        FragmentActivity activity = getActivity();
        // The cast runs only if DevAssertion.must confirms the activity is a TVActivity.
        if (DevAssertion.must(activity instanceof TVActivity)) {
            TVActivity tvActivity = (TVActivity) activity;
            tvActivity.setAbTestAid(TvVideoUtils.mergeAbTestAid(tvActivity.getAbTestAid(), abTestAid));
        }
    }

    private void onSideUpperDataChanged(ListData2 upper, ListData2 holder, UpdateSource source) {
        updateSideUpperListAdapter(upper, source, holder);
    }

    /**
     * Only error and placeholder models are tracked. Attaching another kind leaves
     * currentViewModel unchanged.
     */
    private void selectActiveViewModel(ComponentViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        final TvViewModel viewModel = viewHolder.getViewModel();
        if (viewModel instanceof ErrorViewModel || viewModel instanceof PaddedPlaceholderViewModel) {
            // The previous model's error style is reset before the new one takes over, so only one
            // shows the data style.
            if (currentViewModel != null && currentViewModel != viewModel) {
                resetErrorStyle(currentViewModel);
            }
            currentViewModel = viewModel;
            // Re-applies margins and style now that a different model is current.
            updateBackToTopVisibility(liveDataFlag, curListData);
        }
    }

    private void onSideBottomDataChanged(ListData2 data, ListData2 holder, UpdateSource source) {
        updateSideBottomListAdapter(data, source, holder);
    }

    private void onItemViewClicked(TvViewModel model, View view) {
        // Reports the click to EventCollector before the click is handled.
        EventCollector.getInstance().onViewClicked(view);
        onViewModelClicked(model);
    }

    /**
     * Handles only action id 1. It returns true when a refresh was posted in place of starting the
     * action.
     */
    private boolean handleRefreshAction(ItemInfo itemInfo, Action action) {
        if (action == null) {
            return false;
        }
        if (action.actionId != 1) {
            return false;
        }
        final CoverControlInfo controlInfo = coverControlInfo;
        String currentCoverId = controlInfo == null ? "" : controlInfo.coverId;
        Map<String, Value> args = action.actionArgs;
        Map extras = itemInfo == null ? Collections.emptyMap() : itemInfo.extraData;
        // Only prefer_refreshing equal to 1 counts. A missing value defaults to 0.
        boolean preferRefreshing = TvVideoUtils.getLongValue(args, "prefer_refreshing", 0L) == 1L;
        String targetCoverId = DetailPageUtils.getCoverIdFromArgs(args);
        String targetColumnId = TvVideoUtils.getStringValue(args, "column_id", null);
        // Without a match_type in the item extras, the match is made by cover id.
        String matchType = TvVideoUtils.getStringValue(extras, "match_type", "cover_id");
        String currentColumnId = controlInfo == null ? "" : controlInfo.columnId;
        // A dynamic column needs a non-empty column id and cover type 10.
        final boolean isDynamicColumn = controlInfo != null && !TextUtils.isEmpty(controlInfo.columnId) && controlInfo.type == 10;
        boolean coverIdMatch = TextUtils.equals(matchType, "cover_id") && TextUtils.equals(currentCoverId, targetCoverId);
        boolean columnIdMatch = isDynamicColumn && TextUtils.equals(matchType, "column_id") && TextUtils.equals(currentColumnId, targetColumnId);
        // Example: current cover "c1", action cover "c1", default match type. A match requires a
        // non-empty target cover id.
        if ((coverIdMatch || columnIdMatch) && !TextUtils.isEmpty(targetCoverId)) {
            // Without prefer_refreshing, the args get index 0 and pullType 4 and false is
            // returned, so the caller starts the action with those args.
            if (!preferRefreshing) {
                TvVideoUtils.setLongValue(args, "index", 0L);
                TvVideoUtils.setLongValue(args, "pullType", 4L);
                return false;
            }
            final DetailCoverPlayModel playModel = getOriginPlayModel();
            if (playModel != null) {
                // A match with prefer_refreshing reloads the cover at index 0 after 100 ms. If no
                // play model exists, it falls through to return false.
                ThreadPoolUtils.postDelayRunnableOnMainThread(() -> refreshPlaylistAtCid(playModel, targetCoverId), 100L);
                return true;
            }
        } else if (preferRefreshing && isDynamicColumn && !TextUtils.isEmpty(targetCoverId)) {
            final DetailCoverPlayModel playModel = getOriginPlayModel();
            if (playModel != null) {
                ThreadPoolUtils.postDelayRunnableOnMainThread(() -> refreshPlaylistAsync(playModel, targetCoverId), 100L);
                return true;
            }
        }
        return false;
    }

    private void scheduleSyncRefresh() {
        final RecyclerView mainRecycler = binding == null ? null : binding.thirdList;
        // Only thirdList's pending adapter updates are checked.
        boolean animationPlaying = mainRecycler != null && mainRecycler.hasPendingAdapterUpdates();

        if (getActivity() == null) {
            return;
        }
        DetailCoverViewModel viewModel = getViewModel();
        // With nothing pending, the view model's flag is cleared and no reschedule happens.
        if (!animationPlaying) {
            viewModel.setHasPendingUpdates(false);
            return;
        }
        viewModel.setHasPendingUpdates(true);
        // The flag stays set and the scheduler runs this method again through its executors.
        scheduler.schedule();
    }

    /**
     * 列表数据更新后的统一处理。
     *
     * @param recycler      detail list
     * @param helper        layout helper container
     * @param stickyAdapter 吸顶标题, 可为 null
     * @param source        diff result
     * @param newData       用于布局的数据
     * @param oldData       侧边列表对应的当前数据
     */
    private void bindListData(
            DetailRecyclerView recycler,
            LayoutHelperFinder helper,
            StickyHeaderAdapter stickyAdapter,
            UpdateSource source,
            ListData2 newData,
            ListData2 oldData
    ) {
        // Runs first, so the pending-update flag reflects this update before layout helpers are
        // rebuilt.
        scheduleSyncRefresh();

        // The diff log key depends on which of the three lists delivered the update.
        if (binding != null) {
            if (binding.detailList == recycler) {
                DetailPageUtils.printDiffResult("double_rows.full_list", source);
            } else if (binding.thirdList == recycler) {
                DetailPageUtils.printDiffResult("double_rows.side_list", source);
            } else if (binding.secondList == recycler) {
                DetailPageUtils.printDiffResult("double_rows.side_list_2", source);
            } else {
                DetailPageUtils.printDiffResult(logTag, source);
            }
        }
        if (newData != null) {
            // Layout helpers are rebuilt from the sublist (or the full list data) for every
            // non-null update.
            helper.setHelpers(newData.createItems(recycler));
            if(stickyAdapter != null){
                stickyAdapter.setHeaderData(newData);
            }

            if (binding != null) {
                // In full-tips style, only detailList updates set curListData. Otherwise, only
                // thirdList updates with a non-null whole list do, so secondList never changes it.
                if(inFullTipsStyle != null && inFullTipsStyle){
                    if(binding.detailList == recycler){
                        setCurListData(newData);
                    }
                }else {
                    if(binding.thirdList == recycler && oldData != null){
                        setCurListData(oldData);
                    }
                }
            }
        }
        // Page exposure is walked for every update, even one with null data.
        DatongReportHelper.traversePage(recycler);
    }

    private void initKeyHandler() {
        // The refresher gets this fragment and configAutoRefresh as its start/stop callback.
        keyEventHandler = new AutoRefresher(this, this::configAutoRefresh);
    }

    private void onHeaderVisibleChanged(Boolean visible) {
        // Null counts as false. When the value is unchanged, no layout work runs.
        if (LiveDataUtils.isTrue(visible) == liveDataFlag) {
            return;
        }
        // The new value is stored and used in the same call.
        updateBackToTopVisibility(liveDataFlag = LiveDataUtils.isTrue(visible), curListData);
    }

    /**
     * 按列表状态调整全列表的布局。
     */
    private void applyListLayoutForItem(TvViewModel<?> m, ListData2 data, boolean hasData, ItemRecyclerView anchor) {
        // Only lists whose single card is type ten or twenty-one get margin changes. Type ten also
        // updates the error model's style.
        if (data.isSingleTypeTen()) {
            applyTopMargin(TvVideoUtils.castIfInstance(m, ErrorViewModel.class), hasData, anchor);
        } else if (data.isSingleTypeTwentyOne()) {
            applyMarginTopOnly(hasData, anchor);
        }
    }

    /**
     * Called only with a view holder and a position of 0 or more. It reads the group from
     * upperAdapter at the holder's adapter position.
     */
    private void reportRecShortVideoClick(ComponentViewHolder viewHolder, Action action, int itemIndex) {
        ExposureAdapter adapter = upperAdapter;
        if (adapter == null || action == null || itemIndex < 0) {
            return;
        }

        // Non-group items are skipped.
        ItemGroup2 group = TvVideoUtils.castIfInstance(adapter.getItem(viewHolder.getAdapterPosition()), ItemGroup2.class);
        if (group == null) {
            return;
        }
        final String type = group.getExtra("ds_type");
        // Only groups whose ds_type is "rec_detail_short_video" cache the items from the clicked
        // index onward.
        if (type != null && TextUtils.equals("rec_detail_short_video", type)) {
            reportShortVideoItems(group, itemIndex, ActionReportCache.extractReportId(action));
        }
    }

    /**
     * Sets up the vertical full-width list for empty or special data. Unlike the side lists, it
     * has no sticky support, scroll helper or key interceptor, and its UI updates are always
     * synchronous.
     */
    private void setupFullList(DetailRecyclerView recycler) {
        LayoutHelperFinder layoutHelper = new LayoutHelperFinder();
        int listWidth = LIST_WIDTH;
        fullLayoutManager = new ComponentLayoutManager(recycler.getContext(), 1, false, recycler);
        // Prefetch, scroll animation and focus-on-layout are off, as on the side lists.
        fullLayoutManager.setPrefetchEnabled(false);
        fullLayoutManager.setScrollAnimationEnabled(false);
        fullLayoutManager.setContainer(layoutHelper);
        // ComponentLayoutManager keeps one extra layout space for both ends.
        fullLayoutManager.setExtraLayoutSpace(listWidth);
        fullLayoutManager.setRequestFocusOnLayout(false);
        fullAdapter = new DetailListAdapter(recycler);
        getTvLifecycleObserver().addModel(fullAdapter);
        fullAdapter.applyStyle(null, UiType.UI_NORMAL, null, null);
        ModelRecycledPool pool = getRecycledViewPool();
        recycler.setRecycledViewPool(pool);
        // No item animator and a view cache of 0, so views go straight back to the shared pool.
        recycler.setItemAnimator(null);
        recycler.setItemViewCacheSize(0);
        recycler.setTag(R.id.view_tag_item_xy_type, Integer.valueOf(0));
        recycler.setLayoutManager(fullLayoutManager);
        recycler.setAdapter(fullAdapter);
        recycler.setTag(R.id.view_tag_layout_helper_type, Boolean.TRUE);

        // The preload offset covers the full screen size.
        int width = AppUtils.getScreenWidth();
        int height = AppUtils.getScreenHeight();
        RequestManager requestManager = GlideServiceHelper.getGlideService().with(recycler);
        ImageListAdapter cacheableAdapter = new ImageListAdapter(fullAdapter.getLifecycleDelegate(), pool, requestManager);
        new PreloadUtils.PreloadBuilder<Unit2, ComponentViewHolder>(recycler, cacheableAdapter)
                .setLifecycle(getTVLifecycle())
                .setKey("double_rows.full_list")
                .setDecoration(new SpacedLayoutStrategy())
                .setOffset(width, height)
                .setUpdateUiSync(true)
                .setScale(PreloadUtils.getRatio())
                // (diffing needs no switch: PreloadBuilder.build always attaches the diff loader)
                .setViewListener((holder, source, isPreload, extraData) -> {
                    onFullListLoaded(recycler, layoutHelper, holder, source, isPreload, extraData);
                })
                .build();
    }

    /**
     * 根据数据变化更新首页最后一个条目的位置（索引）。
     *
     * @param layoutManager 对应列表的布局管理器
     * @param data 列表数据
     * @param source 数据变化源
     */
    private void updateLastItemIndex(
            final ComponentLayoutManager layoutManager,
            final ListData2 data,
            UpdateSource source
    ) {
        // Null data leaves the index unchanged.
        if (data == null) {
            return;
        }
        // An update with no diff source (a direct adapter update) resets the index to 0.
        if (source == null) {
            setLastItemIndexOnFirstPage(0);
            return;
        }
        // A one-element array lets the anonymous listener lower the value.
        final int[] index = {lastItemIndex};
        source.dispatchTo(new CacheChangeListener() {
            private void updateMin(int position) {
                // Takes the position before each change, stepping one more back when that position
                // sits on a full-line row. Example: index 10, onInserted(4, 2) checks position 3;
                // if it is full-line, 2 is used, giving min(10, 2) = 2.
                if (isFullLinePosition(layoutManager, data, position)) {
                    position--;
                }
                index[0] = Math.min(index[0], position);
            }

            @Override
            public void onInserted(int positionStart, int itemCount) {
                updateMin(positionStart - 1);
            }

            @Override
            public void onRemoved(int positionStart, int itemCount) {
                updateMin(positionStart - 1);
            }

            @Override
            public void onChanged(int positionStart, int itemCount, Object payload) {
                updateMin(positionStart - 1);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                // For a move, the lower of both positions is used. onMoved(7, 3) checks position
                // 2.
                updateMin(Math.min(fromPosition, toPosition) - 1);
            }
        });
        // Changes at position 0 can lead to negative values, so the result is clamped to 0.
        setLastItemIndexOnFirstPage(Math.max(0, index[0]));
    }

    /**
     * 初始化左侧标题栏。
     */
    private void bindStickyViews(){
        if(binding == null){
            return;
        }
        // The upper panel goes into leftFrame and the lower panel into rightFrame. FocusHandler
        // and the back key move focus between them.
        bindViewModelToGroup(upperCoverPanel, binding.leftFrame);
        bindViewModelToGroup(lowerCoverPanel, binding.rightFrame);
        // leftFrame takes focus at once only when tiny-page focus is off and full-tips style is
        // known to be false.
        if(DetailPageUtils.isNoTinyPageFocus() && inFullTipsStyle == Boolean.FALSE){
            binding.leftFrame.requestFocus();
        }
    }

    /**
     * 设置上方侧边列表。
     */
    private void setupStickyList(DetailRecyclerView recyclerView, StickyHeaderContainer container) {
        LayoutHelperFinder layoutHelper = new LayoutHelperFinder();
        int listWidth = LIST_WIDTH;
        // Vertical layout manager, given the recycler it serves.
        stickyLayoutManager = new ComponentLayoutManager(recyclerView.getContext(), 1, false, recyclerView);
        stickyLayoutManager.setPrefetchEnabled(false);
        stickyLayoutManager.setScrollAnimationEnabled(false);
        stickyLayoutManager.setContainer(layoutHelper);
        // ComponentLayoutManager keeps one extra layout space for both ends.
        stickyLayoutManager.setExtraLayoutSpace(listWidth);
        // Sticky support is on, but this list gets no sticky header adapter (container is null).
        stickyLayoutManager.setStickyEnabled(true);
        stickyLayoutManager.setRequestFocusOnLayout(false);
        stickyLayoutManager.addChildSelectedListener(new ItemSelectListener());

        // Focus aligns at ratio 1.0 here, while the lower list uses 0.44.
        stickyLayoutManager.setFocusAlignRatio(1.0f);
        upperAdapter = new DetailListAdapter(recyclerView);
        getTvLifecycleObserver().addModel(upperAdapter);
        upperAdapter.applyStyle(null, UiType.UI_NORMAL, null, null);
        ModelRecycledPool poolManager = getRecycledViewPool();
        recyclerView.setRecycledViewPool(poolManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setTag(R.id.view_tag_item_xy_type, Integer.valueOf(0));
        recyclerView.setLayoutManager(stickyLayoutManager);
        // Scroll events go to the shared async UI scroll listener.
        upperBatchHelper.setPageScrollCallback(AsyncUiScheduler.getScrollListener());
        upperBatchHelper.start(recyclerView, this, null);
        recyclerView.setAdapter(upperAdapter);
        recyclerView.setOnKeyInterceptListener(new KeyBackHandler(true));
        recyclerView.addOnScrollListener(new ScrollStateListener(this));

        // Both side lists are tagged Integer.MAX_VALUE, while the full list is tagged TRUE.
        recyclerView.setTag(R.id.view_tag_layout_helper_type, Integer.valueOf(Integer.MAX_VALUE));
        recyclerView.setAddFocusableFilter(focusFilter);

        recyclerView.setAdvancedClip(1);
        int width = AutoDesignUtils.designpx2px(982);
        int top = AutoDesignUtils.designpx2px(0);
        RequestManager requestManager = GlideServiceHelper.getGlideService().with(recyclerView);
        ImageListAdapter cacheableAdapter = new ImageListAdapter(upperAdapter.getLifecycleDelegate(), poolManager, requestManager);
        // && binds tighter than ||, so this is reuse OR ((boot done OR skip option off) AND list
        // not yet loaded). Example: reuse off, boot done, list not loaded gives true; once the
        // list has loaded it gives false.
        boolean isSyncUpdate = OnePageConfig.isSupportReuseDetailPage()
                || (AppState2.isBootCompleted() || !DetailBootOptHelper.isSkipListSyncUpdateUntilBoot()) && !getViewModel().isListLoaded();
        TVCommonLog.i(logTag, "configSideRecyclerView: syncUpdate=" + isSyncUpdate);
        (upperPresenter = new PreloadUtils.PreloadBuilder<Unit2, ComponentViewHolder>(recyclerView, cacheableAdapter))
            .setLifecycle(getTVLifecycle())
            .setKey("double_rows.side_list")
            .setDecoration(new SpacedLayoutStrategy())
            .setOffset(width, top)
            .setUpdateUiSync(isSyncUpdate)
            .setScale(PreloadUtils.getRatio())
            // (diffing needs no switch: PreloadBuilder.build always attaches the diff loader)
            .setViewListener((holder, source, isPreload, extraData) -> {
                onSideListLoaded(recyclerView, layoutHelper, holder, source, isPreload, extraData);
            })
            .build();
        // Layout changes of thirdList re-align the sticky slide.
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Back-to-top for the lower list. With nothing above the focused item, it hands over to the
     * upper list.
     */
    private void performSideBackToTop() {
        if (sideLayoutManager == null) {
            return;
        }
        View selectedView = sideLayoutManager.getFocusedChild();
        if (selectedView == null) {
            return;
        }

        int selectedPos = sideLayoutManager.getFocusPosition();
        if (selectedPos < 0) {
            TVCommonLog.e(logTag, "performBackToTop: invalid select pos");
            return;
        }
        // At position 0, or with no visible focusable view above, the lower list resets to
        // position 0, thirdList takes focus and the upper back-to-top runs.
        if (selectedPos == 0 || !hasVisibleFocusableAbove(selectedPos, sideLayoutManager)) {
            sideLayoutManager.setSelectedPosition(0);
            if (binding != null) {
                binding.thirdList.requestFocus();
            }
            performBackToTop(true);
            return;
        }
        int selectedLine = sideLayoutManager.getPresenterIndex(selectedPos);
        final boolean hasFocus = selectedView.hasFocus();
        int targetPos, targetLine;
        if (hasFocus && lowerStickyAdapter != null) {
            // 查找有焦点的状态下, "上一个"吸顶子项
            int prev = selectedPos;
            while (true) {
                if (prev < 0) {
                    targetLine = sideLayoutManager.getPresenterIndex(0);
                    targetPos = 0;
                    break;
                }
                final int position = lowerStickyAdapter.getStickyOffset(prev);
                targetLine = sideLayoutManager.getPresenterIndex(position);
                if (position <= 0) {
                    targetLine = sideLayoutManager.getPresenterIndex(0);
                    targetPos = 0;
                    break;
                }
                if (targetLine < selectedLine) {
                    targetPos = position;
                    break;
                }
                if (targetLine > selectedLine) {
                    targetLine = sideLayoutManager.getPresenterIndex(0);
                    targetPos = 0;
                    break;
                }
                prev--;
            }
        } else {
            targetLine = sideLayoutManager.getPresenterIndex(0);
            targetPos = 0;
        }
        TVCommonLog.i(logTag, "performBackToTop: selectPos=" + selectedPos + ", selectLine=" + selectedLine + ", targetPos=" + targetPos + ", targetLine=" + targetLine);
        // Already on the target line with focus, so nothing moves.
        if (targetLine == selectedLine && hasFocus) {
            return;
        }
        if (targetLine == 0) {
            InterfaceTools.getEventBus().postSticky(new PlaceholderHolder());
        }
        if (sideLayoutManager.getFocusPosition() != targetPos) {
            // Scrolls smoothly only when the target view is already laid out. Otherwise it jumps.
            boolean smooth = sideLayoutManager.findViewByPosition(targetPos) != null;
            sideLayoutManager.setSelectedPosition(targetPos, smooth);
        }
    }

    /**
     * 设置下方侧边列表, 带吸顶标题。
     */
    private void setupSideBottomList(DetailRecyclerView recyclerView, StickyHeaderContainer container) {
        // Sets up the lower list. Unlike the upper list, it gets a sticky header adapter, an
        // exposure listener and full-screen-height preload.
        LayoutHelperFinder layoutHelper = new LayoutHelperFinder();
        int listWidth = LIST_WIDTH;
        sideLayoutManager = new ComponentLayoutManager(recyclerView.getContext(), 1, false, recyclerView);
        sideLayoutManager.setPrefetchEnabled(false);
        sideLayoutManager.setScrollAnimationEnabled(false);
        sideLayoutManager.setContainer(layoutHelper);
        // ComponentLayoutManager keeps one extra layout space for both ends.
        sideLayoutManager.setExtraLayoutSpace(listWidth);
        sideLayoutManager.setStickyEnabled(true);

        sideLayoutManager.setRequestFocusOnLayout(false);
        sideLayoutManager.addChildSelectedListener(new ItemSelectListener());
        // adjustSideListOffset sets the same 0.44 ratio again whenever an item attaches.
        sideLayoutManager.setFocusAlignRatio(0.44f);

        lowerAdapter = new DetailListAdapter(recyclerView);
        getTvLifecycleObserver().addModel(lowerAdapter);
        lowerAdapter.applyStyle(null, UiType.UI_NORMAL, null, null);
        ModelRecycledPool poolManager = getRecycledViewPool();
        recyclerView.setRecycledViewPool(poolManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setTag(R.id.view_tag_item_xy_type, Integer.valueOf(0));
        recyclerView.setLayoutManager(sideLayoutManager);

        lowerBatchHelper.setPageScrollCallback(AsyncUiScheduler.getScrollListener());
        lowerBatchHelper.start(recyclerView, this, null);
        recyclerView.setAdapter(lowerAdapter);
        recyclerView.setOnKeyInterceptListener(new KeyBackHandler(false));
        recyclerView.addOnScrollListener(new ScrollStateListener(this));
        // Sticky header binding is notified through the exposure listener.
        lowerAdapter.setExposureListener(stickyHeaderHandler);

        recyclerView.setTag(R.id.view_tag_layout_helper_type, Integer.valueOf(Integer.MAX_VALUE));
        recyclerView.setAddFocusableFilter(focusFilter);

        // The header adapter shares the list's lifecycle delegate and the shared view pool.
        StickyHeaderAdapter stickyHeaderAdapter = new StickyHeaderAdapter(recyclerView, lowerAdapter.getLifecycleDelegate(), poolManager);
        this.lowerStickyAdapter = stickyHeaderAdapter;
        // The header background uses the same right padding as the list.
        container.setDynamicBgPaddingRight(SIDE_PADDING_RIGHT);
        container.setStickyHeaderAdapter(stickyHeaderAdapter);

        recyclerView.setAdvancedClip(1);
        int width = AutoDesignUtils.designpx2px(982);
        // Preload covers the full screen height here, but only the top offset 0 on the upper list.
        int height = AppUtils.getScreenHeight();
        RequestManager requestManager = GlideServiceHelper.getGlideService().with(recyclerView);
        ImageListAdapter cacheableAdapter = new ImageListAdapter(lowerAdapter.getLifecycleDelegate(), poolManager, requestManager);
        boolean isSyncUpdate = OnePageConfig.isSupportReuseDetailPage()
                || (AppState2.isBootCompleted() || !DetailBootOptHelper.isSkipListSyncUpdateUntilBoot()) && !getViewModel().isListLoaded();
        TVCommonLog.i(logTag, "configSideRecyclerViewBottom: syncUpdate=" + isSyncUpdate);
        (lowerPresenter = new PreloadUtils.PreloadBuilder<Unit2, ComponentViewHolder>(recyclerView, cacheableAdapter))
            .setLifecycle(getTVLifecycle())
            .setKey("double_rows.side_list_2")
            .setDecoration(new SpacedLayoutStrategy())
            .setOffset(width, height)
            .setUpdateUiSync(isSyncUpdate)
            .setScale(PreloadUtils.getRatio())
            // (diffing needs no switch: PreloadBuilder.build always attaches the diff loader)
            .setViewListener((holder, source, isPreload, extraData) -> {
                onSideBottomListLoaded(recyclerView, layoutHelper, stickyHeaderAdapter, holder, source, isPreload, extraData);
            })
            .build();
    }

    /**
     * 处理返回键: 焦点在下方标题栏时, 抬起后把焦点移回上方标题栏。
     */
    private boolean handleDispatchKeyEvent(KeyEvent event) {
        // Non-back keys clear the down flag and go on unhandled.
        if (!KeyEventUtils2.isBackKey(event.getKeyCode())) {
            keyDownPending = false;
            return false;
        }
        // A rich status bar holding focus is hidden first and takes the whole back press.
        if (handleRichStatusBarBack()) {
            return true;
        }
        // The down is remembered but not consumed, so it still reaches the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            keyDownPending = true;
            return false;
        }

        // A stray up is logged and not consumed.
        if (!keyDownPending) {
            TVCommonLog.e(logTag, "dispatchKeyEvent: received a key_up without key_down");
            keyDownPending = false;
        } else {
            keyDownPending = false;
            // On a paired up with focus inside the lower panel (rightFrame), focus returns to
            // leftFrame and the up is consumed.
            View currentBottomView = lowerCoverPanel.getRootView();
            if (currentBottomView != null && currentBottomView.hasFocus()) {
                if (binding != null) {
                    binding.leftFrame.requestFocus();
                } else {
                    TVCommonLog.w(logTag, "processKeyBack: missing binding??? ");
                }
                return true;
            }
        }
        return false;
    }

    private void initStatusBar(RichStatusBarLayout dockBar) {
        // The extra data is read from the intent before the close check.
        ActionValueMap extraData = TvVideoUtils.getActionValueMapExtra(requireActivity().getIntent(), "extra_data");
        // A closed status bar leaves statusBar, focusHelper and floatWindow null.
        if(MediaPlayerManager.getPlayerConfig().isCloseStatusBar()){
            return;
        }
        if(binding != null){
            focusHelper = new StatusBarVisibilityHelper(lazyViewProvider);
            floatWindow = new RichStatusBarCalibrator(binding.mainLayout, R.id.rich_status_bar_anchor, R.id.rich_status_bar_target);
        }
        // Creates the bar on the given dock layout, then enables the rich bar and sets the page to
        // DETAILPAGE.
        statusBar = StatusBarFactory.createStatusBar(this, dockBar, extraData, 3, false);
        statusBar.setRichListener(statusBarVisibleListener);
        statusBar.setEnableRichStatusBar(true, true);
        StatusBarFactory.setCmsRequestPage(statusBar, "DETAILPAGE");
        StatusBarFactory.setPage(statusBar, "DETAILPAGE");
    }

    private boolean handlePlaylistRefresh(Action action, DetailCoverPlayModel playModel) {
        // Runs after action 99 was rewritten to 98 and started. Only a true playlist_need_refresh
        // flag with a non-empty cover_id reloads the playlist, 100 ms later, at specify_vid.
        boolean refreshState = TvVideoUtils.getBoolValue(action.actionArgs, "action_arg.playlist_need_refresh", false);
        if (playModel != null && refreshState) {
            final String cid = TvVideoUtils.getStringValue(action.actionArgs, "cover_id", "");
            final String vid = TvVideoUtils.getStringValue(action.actionArgs, "specify_vid", "");
            if (!TextUtils.isEmpty(cid)) {
                ThreadPoolUtils.postDelayRunnableOnMainThread(() -> refreshPlaylistWithVid(playModel, cid, vid), 100L);
                return true;
            }
        }
        return false;
    }

    private AbstractPlayerFragment getWindowPlayerFragment() {
        // A null lookup is not cached, so later calls search again.
        if (windowPlayerFragment == null) {
            windowPlayerFragment = MediaPlayerLifecycleManager.getInstance().findWindowPlayerFragment(getActivity(), PlayerType.detail);
        }
        return windowPlayerFragment;
    }

    private void onViewHolderDetached(ComponentViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        // Only the tracked error or placeholder model is reset and cleared when its holder
        // detaches.
        if (viewHolder.getViewModel() == currentViewModel) {
            resetErrorStyle(currentViewModel);
            currentViewModel = null;
        }
    }

    private void resetErrorStyle(TvViewModel<?> targetModel) {
        // Style 0 is the style used when there is no header data.
        if (targetModel instanceof ErrorViewModel) {
            ((ErrorViewModel) targetModel).setErrorViewStyle(0);
        }
    }

    /**
     * An empty title gives null, the same as no cover info.
     */
    private String getCoverTitle() {
        if (coverControlInfo != null && !TextUtils.isEmpty(coverControlInfo.title)) {
            return coverControlInfo.title;
        }
        return null;
    }

    /**
     * Used by refreshes started from the page: account, auto refresh and onShow.
     */
    private void resetListStateWithSelection() {
        resetListStateOnRefresh(true);
    }

    /**
     * Order: the session video's vid, then the play model's vid, then the cover's pre-play vid. An
     * empty value at each step falls through to the next.
     */
    private String getPlayVid() {
        if (video != null && !TextUtils.isEmpty(video.vid)) {
            return video.vid;
        }

        DetailCoverPlayModel playModel = getOriginPlayModel();
        if (playModel != null && !TextUtils.isEmpty(playModel.getVid())) {
            return playModel.getVid();
        }

        if (coverControlInfo != null && !TextUtils.isEmpty(coverControlInfo.prePlayVid)) {
            return coverControlInfo.prePlayVid;
        }

        return null;
    }

    private void setPayable(boolean payable) {
        payEnabled = payable;
    }

    /**
     * Null info only clears coverControlInfo. The helper, pay flag and reports keep their previous
     * values.
     */
    private void onCoverInfoChanged(CoverControlInfo controlInfo) {
        coverControlInfo = controlInfo;
        if (controlInfo != null) {
            dataSourceHelper.setCoverId(controlInfo.coverId);
            // Any paystatus except 8 enables pay in the click dialog check.
            setPayable(controlInfo.paystatus != 8);

            if (controlInfo.dtReportInfo != null) {
                // The same report data is set on both the video report owner and the player layer.
                DatongReportHelper.setElementParams(OnePageUtils.getVideoReportOwner(this), controlInfo.dtReportInfo.reportData);
                DatongReportHelper.setElementParams(OnePageUtils.getPlayerLayer(this), controlInfo.dtReportInfo.reportData);
            }
            applyAbTestReport(controlInfo.reportInfo);
        }
    }

    private ModelRecycledPool getRecycledViewPool() {
        return SharedRecyclePool.getPool();
    }

    /**
     * Also refreshes margins and style for the new data, and forwards it to the view model (only
     * while attached to an activity) and to both report helpers.
     */
    private void setCurListData(ListData2 data) {
        TVCommonLog.i(logTag, "setCurListData: " + data + ", onlyLoading=" + data.isSingleCard());
        this.curListData = data;
        updateBackToTopVisibility(liveDataFlag, data);
        if(getActivity() != null){
            getViewModel().setListData(this.curListData);
        }
        listDataNotifier.onCurListData(this.curListData);
        listSyncHelper.onCurListData(this.curListData);
    }

    /**
     * Prefers the view model owned by the one-page parent. Otherwise it logs and falls back to the
     * activity-scoped DetailCoverViewModel.
     */
    private DetailCoverViewModel getViewModel() {
        BaseOnePageFragment parentFragment = OnePageUtils.findOnePageFragment(this);
        if(parentFragment instanceof OneDetailCoverPageFragment){
            return ((OneDetailCoverPageFragment) parentFragment).getDetailViewModel();
        }
        TVCommonLog.e(logTag, "getViewModel: failed to find the correct fragment. " + parentFragment + ", " + getParentFragment());
        return new ViewModelProvider(requireActivity()).get(DetailCoverViewModel.class);
    }

    private void setVideo(Video video) {
        this.video = video;
    }

    /**
     *
     * @param errorModel 错误牌位
     * @param hasData 是否显示按钮区域
     * @param anchor 显示异常牌位的RecyclerView
     */
    private void applyTopMargin(ErrorViewModel errorModel, boolean hasData, ItemRecyclerView anchor){
        // 620 design px of top margin with header data, 0 without. The right margin is always
        // cleared.
        ViewUtils.setLayoutMarginTop(anchor, hasData ? AutoDesignUtils.designpx2px(620) : 0);
        ViewUtils.setLayoutMarginRight(anchor, 0);
        if (errorModel != null) {
            // Error style 1 with header data and 0 without.
            errorModel.setErrorViewStyle(hasData ? 1 : 0);
        }
        // Loading is shown only when nothing in the window has focus.
        if (errorModel != null && binding.getRoot() != null && binding.getRoot().getRootView().findFocus() == null) {
            errorModel.showLoading();
        }
    }

    /**
     * The same header info goes to the data helper and both cover panels.
     */
    private void onPanelDataChanged(DetailHeaderInfo data) {
        dataSourceHelper.setPanelData(data);
        upperCoverPanel.setData(data);
        lowerCoverPanel.setData(data);
    }

    private void setInFullTipsStyle(boolean fullTipsStyle) {
        // An unchanged value returns at once. If binding was null when the value was stored, the
        // views keep their state until the value changes.
        if (inFullTipsStyle != null && fullTipsStyle == inFullTipsStyle) {
            return;
        }

        TVCommonLog.i(logTag, "setInFullTipsStyle: " + fullTipsStyle);
        this.inFullTipsStyle = fullTipsStyle;
        if (binding == null) {
            return;
        }
        View showedView;
        View hiddenView;
        if (fullTipsStyle) {
            showedView = binding.detailList;
            hiddenView = binding.thirdList;
        } else {
            showedView = binding.thirdList;
            hiddenView = binding.detailList;
        }
        // The list being shown is made visible before it may request focus below.
        showedView.setVisibility(View.VISIBLE);

        // Focus is left alone while a dialog is visible or the player is full screen.
        boolean isShowingDialog = dialogManager != null && dialogManager.hasVisibleEvent();
        boolean isFullScreen = BaseLifecycleManager.isFullScreen();
        TVCommonLog.i(logTag, "setInFullTipsStyle: isShowingDialog " + isShowingDialog + ", isFullScreen " + isFullScreen);

        // Only the switch to the side lists moves focus: to leftFrame when tiny-page focus is off,
        // otherwise to thirdList.
        if (!fullTipsStyle) {
            if (!isShowingDialog && !isFullScreen) {
                if (DetailPageUtils.isNoTinyPageFocus()) {
                    binding.leftFrame.setVisibility(View.VISIBLE);
                    binding.leftFrame.requestFocus();
                } else {
                    showedView.requestFocus();
                }
            }
        }

        // The other list becomes INVISIBLE and keeps its layout space. The status bar, both frames
        // and the sticky header follow the style.
        hiddenView.setVisibility(View.INVISIBLE);
        binding.richStatusBar.setVisibility(fullTipsStyle ? View.INVISIBLE : View.VISIBLE);
        binding.leftFrame.setVisibility(fullTipsStyle ? View.INVISIBLE : View.VISIBLE);
        binding.rightFrame.setVisibility(fullTipsStyle ? View.INVISIBLE : View.VISIBLE);
        binding.stickyHeader.setVisibility(fullTipsStyle ? View.INVISIBLE : View.VISIBLE);

        // Full-tips hides the panel groups. The side style re-attaches each panel view to its
        // frame.
        if (fullTipsStyle) {
            hideViewModelGroup(upperCoverPanel, binding.leftFrame);
            hideViewModelGroup(lowerCoverPanel, binding.rightFrame);
        } else {
            showViewModel(upperCoverPanel, binding.leftFrame);
            showViewModel(lowerCoverPanel, binding.rightFrame);
        }
    }

    private boolean onViewModelClickedImpl(TvViewModel<?> model, ComponentViewHolder viewHolder, int position) {
        final FragmentActivity activity = this.requireActivity();
        String cid = getBelongedCid();
        ItemInfo itemInfo = model.getItemInfo();
        String vid = getPlayVid();
        String title = getCoverTitle();
        // The action comes from JceDeepCopy.copyAction, and the checks below change its id and
        // args.
        Action action = JceDeepCopy.copyAction(model.resolveAction());
        // When the dialog helper handles the action, nothing else runs.
        if (DetailPageUtils.showActionDialogExt(activity, action, model.getExtraData(), cid, payEnabled, vid, title)) {
            return false;
        }
        if (action == null) {
            return false;
        }
        // An action for the cover already shown only shows the current-episode toast.
        if (DetailPageUtils.isSameCidAction(action, cid)) {
            TVCommonLog.i(logTag, "handleItemClicked: jumpToSameCid!: " + cid);
            TipsToastManager.getInstance().showResourceText(R.string.cur_episode_toast);
            return false;
        }
        int playStatus = (int) TvVideoUtils.getLongExtra(itemInfo, "extra_data_key.play_status", 0L);
        if (playStatus == 1) {
            TVCommonLog.i(logTag, "handleItemClicked: click  nocopyright item!: " + position);
            TipsToastManager.getInstance().showResourceText(R.string.no_copyright_video_pay);
            return true;
        }

        // Play action 99: marks play started, records user interaction, resets the auto-play
        // watcher unless it is a refresh action, and starts the action as id 98.
        if (action.actionId == 99) {
            if (!isPlayAvailable()) {
                // The event is tracked only when play is not available.
                EvmeDor.trackEvent("event_click_play_button");
            }
            DetailCoverPlayModel playModel = getOriginPlayModel();
            if (playModel != null) {
                playModel.setPlayStarted(true);
            }
            final boolean isRefresh = DetailPageUtils.isRefreshAction(action);
            AutoPlayWatcher.getInstance().markUserInteraction(0);
            PendingStringHolder.getInstance().setPending("1");
            if (!isRefresh) {
                AutoPlayWatcher.getInstance().reset();
            }
            action.actionId = 98;
            TvVideoUtils.startAction2(activity, action);
            // The play path never reaches the reports or the generic start below.
            return handlePlaylistRefresh(action, playModel);
        }

        // A refresh posted by handleRefreshAction replaces starting the action.
        if (handleRefreshAction(itemInfo, action)) {
            return false;
        }

        if (viewHolder != null) {
            reportRecShortVideoClick(viewHolder, action, position);
        }
        ActionReportCache.reportAction(action, model.getDtReportInfo());
        if (itemInfo != null) {
            RecommendEpisodeHelper.prepareFromItem(itemInfo);
        }
        // Only action 13 with the half-pay switch on sets payPanelShowing, which blocks keys until
        // the end event.
        boolean isPayPanel = PayPanelHelper.getInstance().isHalfPaySwitchOn(action.actionArgs);
        if (action.actionId == 13 && isPayPanel) {
            payPanelShowing = true;
            TVCommonLog.i(logTag, "handleItemClicked mPayPanelShowing = " + payPanelShowing);
        }

        // Action 98 hides a focused rich status bar before the action starts.
        if (action.actionId == 98) {
            this.handleRichStatusBarBack();
        }

        if (needsDetermineInMini(itemInfo)) {
            TvVideoUtils.setBoolArg(action, "need_determine_in_mini", false);
        }
        // Every other action starts here with the args possibly changed by handleRefreshAction.
        TvVideoUtils.startAction2(activity, action);
        return false;
    }

    private void setLastItemIndexOnFirstPage(int index) {
        // An unchanged index is not logged again.
        if (this.lastItemIndex == index) {
            return;
        }
        TVCommonLog.i(logTag, "setLastItemIndexOnFirstPage: " + index);
        this.lastItemIndex = index;
    }

    private void onListDataChanged(ListData2 data) {
        // Empty or null data shows the empty full list. A single special card goes to the full
        // list. Anything else goes to the two side lists. In each case the unused lists are
        // cleared.
        ListData2 holder = ListData2.orEmpty(data);
        if (holder.isEmpty()) {
            setInFullTipsStyle(true);
            setListDataToFullAdapter(ListData2.EMPTY);
            updateSideLists(ListData2.EMPTY);
        } else if (holder.isSingleSpecial()) {
            setInFullTipsStyle(true);
            setListDataToFullAdapter(holder);
            updateSideLists(ListData2.EMPTY);
        } else {
            setInFullTipsStyle(false);
            setListDataToFullAdapter(ListData2.EMPTY);
            updateSideLists(holder);
        }
        // The helpers get the original value, which may be null.
        listDataNotifier.onListData(data);
        listSyncHelper.onListData(data);
    }

    private void setListDataToFullAdapter(ListData2 data) {
        if (fullAdapter != null) {
            TVCommonLog.i(logTag, "setListDataToFullAdapter: " + data);
            // The data itself is the extra payload, so onFullListLoaded gets it back. There is no
            // diff source here.
            fullAdapter.setItemsWithDiff(data.units, null, data);
        } else {
            TVCommonLog.w(logTag, "setListDataToFullAdapter: missing adapter");
        }
    }

    private void onViewModelClicked(TvViewModel<?> model) {
        // No view holder and position -1, so the short-video click report is skipped.
        onViewModelClickedImpl(model, null, -1);
    }

    /**
     * 把数据拆分为上下两个侧边列表的数据后分别更新。
     *
     * @param data 传入的数据
     */
    private void updateSideLists(ListData2 data) {
        // Split index 0 feeds the upper list and index 1 the lower list. A missing part becomes
        // EMPTY, which hides the lower list.
        List<ListData2> split = ListData2.splitByType(data, 1);

        final ListData2 upperData = ListData2.orEmpty(CollectionUtils.get(split, 0));
        if (sideUpperModule == null) {
            updateSideUpperListAdapter(upperData, null, data);
        } else {
            // With page reuse on, each differ follows the global async setting before every
            // submission.
            if (OnePageConfig.isSupportReuseDetailPage()) {
                sideUpperModule.setAsyncEnabled(UiScheduler.isAsyncEnabled());
            }
            // After the diff, the callback runs with its diff source, the upper sublist and the
            // whole list.
            sideUpperModule.submitList(upperData.units, source -> onSideUpperDataChanged(upperData, data, source));
        }

        final ListData2 lowerData = ListData2.orEmpty(CollectionUtils.get(split, 1));
        if (sideBottomModule == null) {
            updateSideBottomListAdapter(lowerData, null, data);
        } else {
            if (OnePageConfig.isSupportReuseDetailPage()) {
                sideBottomModule.setAsyncEnabled(UiScheduler.isAsyncEnabled());
            }
            sideBottomModule.submitList(lowerData.units, source -> onSideBottomDataChanged(lowerData, data, source));
        }
    }

    private boolean hasVisibleFocusableAbove(int position, ComponentLayoutManager layoutManager) {
        // Looks only at views laid out above the position. Positions not laid out count as not
        // focusable.
        for (int i = position - 1; i >= 0; i--) {
            View view = layoutManager.findViewByPosition(i);
            if (view != null && ViewUtils.hasVisibleAndFocusable(view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 只调整全列表的上边距, 并清除右边距。
     *
     * @param hasData 按钮区域是否会被显示
     */
    private void applyMarginTopOnly(boolean hasData, ItemRecyclerView anchor) {
        // 620 design px with header data, otherwise 0, as in applyTopMargin but with no error
        // model.
        if (hasData) {
            ViewUtils.setLayoutMarginTop(anchor, AutoDesignUtils.designpx2px(620));
        } else {
            ViewUtils.setLayoutMarginTop(anchor, 0);
        }
        ViewUtils.setLayoutMarginRight(anchor, 0);
    }

    /**
     * Public entry that always animates.
     */
    public void setSticky2(boolean sticky) {
        setStickyState4(sticky, true);
    }

    /**
     * @return 是否处于吸顶状态
     */
    public boolean isStickyState() {
        return stickyState.get();
    }

    /**
     * Shows the back-to-top tip only while stuck, only for secondList and only at line index 5.
     */
    public void showBackToTopToastIfNeed(RecyclerView rv, RecyclerView.ViewHolder holder, int position) {
        if (!isStickyState() || rv == null) {
            return;
        }
        if (binding == null || binding.secondList != rv || sideLayoutManager == null) {
            return;
        }

        final int pos = sideLayoutManager.getPresenterIndex(position);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "showBackToTopToastIfNeed: selectedPosition: " + position  + ", lineIndex: " + pos);
        }
        if (pos != 5) {
            return;
        }
        // DoubleRowPageUtils limits how often the tip shows, and the count goes up each time it is
        // shown.
        if (DoubleRowPageUtils.shouldShowBackToTopTips()) {
            TVCommonLog.i(logTag, "showBackToTopToastIfNeed: showing toast");
            TipsToastManager.getInstance().showText(this.getString(R.string.back_to_top));
            DoubleRowPageUtils.increaseBackToTopTipsCount();
        }
    }

    public boolean isStatusBarShowing() {
        return statusBar != null && statusBar.isRichBarShowing();
    }

    public boolean isPlayAvailable() {
        // Caches the first answer from a play model. With no model it answers true without
        // caching, so a later call asks again.
        Boolean cache = playModelFlag;
        if (cache == null) {
            DetailCoverPlayModel model = getOriginPlayModel();
            if (model != null) {
                cache = model.isPlayAvailable();
                playModelFlag = cache;
            }
        }
        return cache != null ? cache : true;
    }

    /**
     * 页面已显示时立即刷新, 否则等到 onShow 再刷新。
     *
     * @param source refresh source
     */
    public void triggerOrScheduleRefresh2(Object source) {
        // Refreshes now when the page is at least SHOWED. Otherwise it sets pendingRefresh for
        // onShow.
        TVCommonLog.i(logTag, "triggerOrScheduleRefresh() source: " + source);
        if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.SHOWED)) {
            pendingRefresh = false;
            DetailCoverPlayModel model = getOriginPlayModel();
            if (model != null) {
                resetListStateWithSelection();
                model.refresh();
            }
            return;
        }
        pendingRefresh = true;
    }

    @Override
    public OneIxvaRen getOneIxvaRen() {
        return ixvaRen;
    }

    /**
     * Only acts with a holder and the lower layout manager. It sets the focus alignment back to
     * 0.44.
     */
    public void adjustSideListOffset(ComponentViewHolder viewHolder) {
        if(viewHolder == null){
            return;
        }
        if(sideLayoutManager == null){
            return;
        }
        viewHolder.getViewModel();
        sideLayoutManager.setFocusAlignRatio(0.44f);
    }

    /**
     * Non-component holders become null, and selectActiveViewModel ignores them.
     */
    public void onSideItemAttached(RecyclerView.ViewHolder holder) {
        ComponentViewHolder viewHolder = TvVideoUtils.castIfInstance(holder, ComponentViewHolder.class);

        selectActiveViewModel(viewHolder);
    }

    /**
     * With a single special card, exposure counts from layout. Otherwise it counts from attach.
     */
    public void reportItemExposure(RecyclerView.ViewHolder holder) {
        if (holder == null) {
            return;
        }
        final View view = holder.itemView;
        if (view == null) {
            return;
        }
        if (curListData.isSingleSpecial()) {
            exposureHelper.onViewLaidOut(view);
        } else {
            exposureHelper.onViewAttached(view);
        }
    }

    public void checkStickyAlign(RecyclerView rv, RecyclerView.ViewHolder holder, int position) {
        if (binding != null && binding.secondList == rv && sideLayoutManager != null) {
            final int pos = sideLayoutManager.getPresenterIndex(position);
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(logTag, "checkStickyAlign: selectedPosition: " + position  + ", lineIndex: " + pos);
            }
            if (!isStickyState() && pos >= 1) {
                setSticky2(true);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // While the pay panel shows, every key is consumed here and reaches nothing else.
        if (payPanelShowing) {
            return true;
        }
        if (handleDispatchKeyEvent(event)) {
            return true;
        }
        // Keys not consumed above reach the refresher before the default dispatch.
        forwardKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public Action getAction() {
        // secondList and detailList report their focused item's action. A focused rich status bar
        // gives null, and any other focus, including thirdList, gives the default action.
        if (binding == null) {
            return null;
        }
        if (binding.secondList.hasFocus()) {
            return FocusActionHelper.getFocusedAction(binding.secondList);
        } else if (binding.detailList.hasFocus()) {
            return FocusActionHelper.getFocusedAction(binding.detailList);
        } else if (binding.richStatusBar.hasFocus()) {
            return null;
        }

        return FocusActionHelper.createDefaultAction();
    }

    @Override
    public boolean fragmentHasFocus() {
        // A full-window detail player counts as this fragment having focus.
        AbstractPlayerFragment playerFragment = getWindowPlayerFragment();
        if (playerFragment != null && playerFragment.isFullWindow()) {
            return true;
        }
        return super.fragmentHasFocus();
    }

    /**
     * @param isUpperList true 处理上方侧边列表, false 处理下方侧边列表
     */
    public void performBackToTop(boolean isUpperList) {
        // false delegates to the lower list's logic. true runs the same search on the upper list.
        if (!isUpperList) {
            performSideBackToTop();
            return;
        }
        if (stickyLayoutManager == null) {
            return;
        }
        View selectedView = stickyLayoutManager.getFocusedChild();
        if (selectedView == null) {
            return;
        }

        int selectedPos = stickyLayoutManager.getFocusPosition();
        if (selectedPos < 0) {
            TVCommonLog.e(logTag, "performBackToTop: invalid select pos");
            return;
        }
        int selectedLine = stickyLayoutManager.getPresenterIndex(selectedPos);
        final boolean hasFocus = selectedView.hasFocus();
        int targetPos, targetLine;
        // The sticky search runs only with focus and an upper sticky adapter. Otherwise the target
        // is position 0.
        if (hasFocus && upperStickyAdapter != null) {
            // 查找有焦点的状态下, "上一个"吸顶子项
            int prev = selectedPos;
            while (true) {
                if (prev < 0) {
                    targetLine = stickyLayoutManager.getPresenterIndex(0);
                    targetPos = 0;
                    break;
                }
                final int position = upperStickyAdapter.getStickyOffset(prev);
                targetLine = stickyLayoutManager.getPresenterIndex(position);
                if (position <= 0) {
                    targetLine = stickyLayoutManager.getPresenterIndex(0);
                    targetPos = 0;
                    break;
                }
                if (targetLine < selectedLine) {
                    targetPos = position;
                    break;
                }
                if (targetLine > selectedLine) {
                    targetLine = stickyLayoutManager.getPresenterIndex(0);
                    targetPos = 0;
                    break;
                }
                prev--;
            }
        } else {
            targetLine = stickyLayoutManager.getPresenterIndex(0);
            targetPos = 0;
        }
        TVCommonLog.i(logTag, "performBackToTop: selectPos=" + selectedPos + ", selectLine=" + selectedLine + ", targetPos=" + targetPos + ", targetLine=" + targetLine);
        if (targetLine == selectedLine && hasFocus) {
            return;
        }
        if (targetLine == 0) {
            InterfaceTools.getEventBus().postSticky(new BackToTopEvent());
        }
        if (stickyLayoutManager.getFocusPosition() != targetPos) {
            boolean smooth = stickyLayoutManager.findViewByPosition(targetPos) != null;
            stickyLayoutManager.setSelectedPosition(targetPos, smooth);
        }
    }

    public DetailStatusBarBinding getBinding() {
        return binding;
    }

    public void onSideItemDetached(RecyclerView.ViewHolder holder) {
        onViewHolderDetached(TvVideoUtils.castIfInstance(holder, ComponentViewHolder.class));
    }

    public String getBelongedCid() {
        if (video != null && !TextUtils.isEmpty(video.belongedCid)) {
            return video.belongedCid;
        }
        if (coverControlInfo != null && !TextUtils.isEmpty(coverControlInfo.coverId)) {
            return coverControlInfo.coverId;
        }
        OneDetailCoverPageFragment fragment = TvVideoUtils.castIfInstance(getParentFragment(), OneDetailCoverPageFragment.class);
        if (fragment != null) {
            return fragment.getCoverId();
        }
        return null;
    }

    /**
     * Only acts while stuck. It clears the flag without animation, cancels running slides, resets
     * the lower selection and focuses thirdList; resetSelection also resets the upper selection.
     */
    public void resetListStateOnRefresh(boolean resetSelection) {
        TVCommonLog.i(logTag, "resetListStateOnRefresh() isInStickyState: " + isStickyState() + ",resetListSelection " + resetSelection);
        if (binding != null && isStickyState()) {
            stickyState.set(false);
            // Animations are cancelled before the translation and alpha are set, so a running
            // animation cannot overwrite them.
            ViewCompat.animate(binding.thirdList).cancel();
            binding.thirdList.setTranslationY(0.0f);
            binding.thirdList.setAlpha(1.0f);
            if (stickyLayoutManager != null && resetSelection) {
                stickyLayoutManager.setSelectedPosition(0);
            }
            ViewCompat.animate(binding.secondList).cancel();
            binding.secondList.setTranslationY(0.0f);
            binding.stickyHeader.setEnableZeroHeaderIndex(false);
            if (sideLayoutManager != null) {
                sideLayoutManager.setSelectedPosition(0);
            }
            // thirdList gets focus, which matches the unstuck layout where it is fully visible.
            binding.thirdList.requestFocus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OneDetailCoverPageFragment fragment = TvVideoUtils.castIfInstance(getParentFragment(), OneDetailCoverPageFragment.class);
        // The dialog manager is created only under a OneDetailCoverPageFragment parent, checked by
        // DevAssertion.
        if (DevAssertion.must(fragment != null)) {
            dialogManager = DialogFragmentManager.injectIntoChildFragmentWithAutoHide(fragment, true);
        }
        InterfaceTools.getEventBus().register(backToTinySubscriber);
        InterfaceTools.getEventBus().register(accountSubscriber);
        InterfaceTools.getEventBus().register(payPanelSubscriber);
        // Page create, start and resume actions run through ixvaRen rather than the fragment's own
        // callbacks.
        ixvaRen.addPageAction(Lifecycle.Event.ON_CREATE, () -> onCreateLifecycle());
        ixvaRen.addPageAction(Lifecycle.Event.ON_START, () -> onStartLifecycle());
        ixvaRen.addPageAction(Lifecycle.Event.ON_RESUME, () -> onResumeLifecycle());
    }

    /**
     * Obtains the root binding from DetailViewPool, sets up the three lists, the status bar and
     * the cover panels, then wires the LiveData observers and wraps the root in a pooled
     * FrameLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        (binding = DetailViewPool.obtainRootBinding(inflater, container)).mainLayout.setCustomFocusHandler(new FocusHandler());
        // The focus listener is added through the root view's listener hub and removed in
        // onDestroyView.
        ViewTreeListenerHub.getForSelf(binding.getRoot()).addFocusListener(globalFocusChangeListener);
        // Each list is set up before the status bar and panels, so its adapter exists before
        // observers deliver data.
        setupStickyList(binding.thirdList, null);
        setupSideBottomList(binding.secondList, binding.stickyHeader);
        setupFullList(binding.detailList);
        initStatusBar(binding.richStatusBar);
        bindStickyViews();
        initKeyHandler();
        // Observers are bound to getIxvaRenOwner.
        DetailCoverViewModel viewModel = getViewModel();
        // distinctUntilChanged passes on only changed list data, so equal updates do not rebuild the adapters.
        LiveDataTransforms.distinctUntilChanged(viewModel.getListData()).observe(getIxvaRenOwner(), data -> onListDataChanged(data));
        viewModel.getCoverControl().observe(getIxvaRenOwner(), info -> onCoverInfoChanged(info));
        viewModel.getCoverAction().observe(getIxvaRenOwner(), data -> onPanelDataChanged(data));
        LiveDataTransforms.distinctUntilChanged(viewModel.getShowCover()).observe(getIxvaRenOwner(), visible -> onHeaderVisibleChanged(visible));
        // The session video is stored for vid and cid lookups.
        sessionTracker.baseVideo.observe(getIxvaRenOwner(), video -> setVideo(video));
        // The ad vid is debounced by 500 ms so fast changes send fewer ad requests.
        LiveDataTransforms.debounce(viewModel.getStatusBarAdVid(), 500L, new String[0]).observe(getIxvaRenOwner(), vid -> requestStatusBarAdAsync(vid));
        // The cached list data is pushed to the view model after the observers are registered.
        viewModel.setListData(curListData);
        viewModel.getDisplayState().observe(getIxvaRenOwner(), displayed -> onDisplayStatusChanged(displayed));
        // The returned view is a pooled FrameLayout that holds the binding root.
        FrameLayout layout = DetailViewPool.obtainDetailLayout();
        layout.addView(binding.getRoot());
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, layout);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the exposure timeout before unregistering the subscribers and the panel sync
        // callback.
        exposureHelper.cancelTimeout();
        InterfaceTools.getEventBus().unregister(backToTinySubscriber);
        InterfaceTools.getEventBus().unregister(accountSubscriber);
        InterfaceTools.getEventBus().unregister(payPanelSubscriber);
        // Unregisters the panel callback that onResume registered.
        VideoListDataSyncHelper.getInstance().unregisterSyncCallback(panelChangeListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            // The focus listener and the focusable filter are removed while the binding is still
            // reachable.
            ViewTreeListenerHub.getForSelf(binding.getRoot()).removeFocusListener(globalFocusChangeListener);
            binding.thirdList.setAddFocusableFilter(null);
        }
        if (floatWindow != null) {
            floatWindow.cancel();
        }
        if (focusHelper != null) {
            focusHelper.cancelAnimation();
        }
        if (lowerAdapter != null) {
            lowerAdapter.setExposureListener(null);
        }
        // Preload views of all three lists are released. A null list is passed when the binding is
        // gone.
        PreloadUtils.PreloadBuilder.releaseViews(binding == null ? null : binding.thirdList);
        PreloadUtils.PreloadBuilder.releaseViews(binding == null ? null : binding.secondList);
        PreloadUtils.PreloadBuilder.releaseViews(binding == null ? null : binding.detailList);
        binding.thirdList.removeOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (binding != null) {
            // Only the sticky header cache is cleared on low memory.
            binding.stickyHeader.clearStickyCache();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The panel sync callback is registered on each resume.
        VideoListDataSyncHelper.getInstance().registerSyncCallback(panelChangeListener);
        // Records the ready time, then requests and shows popups.
        PopupManager.getInstance().recordReadyToPopupTimestamp();
        PopupManager.getInstance().requestPopup(false);
        PopupManager.getInstance().showPopUp();
    }

    @Override
    public void onScrollEnd() {
        super.onScrollEnd();
        // Image requests resume only once the lifecycle is at least STARTED.
        if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.STARTED)) {
            GlideServiceHelper.getGlideService().with(this).resumeRequests();
        }
        onPageScrollChanged(false);
        // Scroll end clears the scrolling state and posts pendingScrollTask with no delay.
        delayedHandler.post(pendingScrollTask, 0L);
    }

    @Override
    public void onScrollStart() {
        super.onScrollStart();
        // Image loading pauses while the page scrolls.
        if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            GlideServiceHelper.getGlideService().with(this).pauseRequests();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Runs a refresh deferred by triggerOrScheduleRefresh2. The flag is cleared even when no
        // play model is found.
        if (pendingRefresh) {
            DetailCoverPlayModel model = getOriginPlayModel();
            if (model != null) {
                resetListStateWithSelection();
                model.refresh();
            }
            pendingRefresh = false;
        }
    }

    public DetailCoverPlayModel getOriginPlayModel() {
        // Looks the model up in the hosting activity and logs when it is missing.
        DetailCoverPlayModel model = PlayModelStorage.findModelInActivity(DetailCoverPlayModel.class, getActivity());
        if (model == null) {
            TVCommonLog.e(logTag, "getOriginPlayModel is null");
        }
        return model;
    }

    @Override
    public void setScrolling(boolean scrolling) {
        super.setScrolling(scrolling);
        // The view model gets the scrolling state only while attached to an activity.
        if (getActivity() != null) {
            getViewModel().setScrolling(scrolling);
        }
    }

    public void forwardKeyEvent(KeyEvent event) {
        // The field is read once into a local before use.
        AutoRefresher handler = keyEventHandler;
        if (handler != null) {
            handler.onKeyEvent(event);
        }
    }

    /**
     * Non-component holders are not clicked. Other holders go through the full click path with
     * their position.
     */
    public boolean handleItemClickedAt(RecyclerView.ViewHolder holder, int position) {
        TVCommonLog.i(logTag, "handleItemClicked: " + position);
        ComponentViewHolder viewHolder = TvVideoUtils.castIfInstance(holder, ComponentViewHolder.class);
        if (viewHolder == null) {
            return false;
        }
        return onViewModelClickedImpl(viewHolder.getViewModel(), viewHolder, position);
    }

    public boolean handleRichStatusBarBack() {
        // Consumes the back key only when the rich bar is showing and holds focus.
        if (isStatusBarShowing()) {
            if (binding != null && binding.richStatusBar.hasFocus()) {
                TVCommonLog.i(logTag, "handleRichStatusBarBack hideRichStatusBar");
                statusBar.hideRichBar();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isActionAvailable() {
        // Actions are available only while focus is inside this page's root view.
        return binding != null && binding.getRoot().hasFocus();
    }

    private boolean needsDetermineInMini(ItemInfo itemInfo) {
        return false;
    }

    private void onDisplayStatusChanged(Boolean displayed) {}

    public void onPageScrollChanged(boolean scrolling) {}

    /**
     * Lifecycle owner used for every LiveData observer registered in onCreateView.
     */
    public LifecycleOwner getIxvaRenOwner() {
        return OneIxvaRenHelper.getActiveLifecycleOwner(this);
    }

    /**
     * 处理返回键的按下和抬起, 抬起时回到列表顶部。
     */
    private class KeyBackHandler implements ItemRecyclerView.KeyInterceptor {
        /**
         * Each list's interceptor keeps its own down flag, separate from the fragment-level
         * keyDownPending.
         */
        private boolean keyDownPending = false;
        /**
         * true for the upper list (thirdList, stickyLayoutManager), false for the lower list.
         */
        private boolean isSideList;

        /**
         * Pairs a back ACTION_DOWN with its ACTION_UP and runs back-to-top on the up. Non-back
         * keys and a missing layout manager go on unhandled.
         */
        private boolean handleKeyBack(KeyEvent event) {
            ComponentLayoutManager layoutManager;
            if (isSideList) {
                layoutManager = stickyLayoutManager;
            } else {
                layoutManager = sideLayoutManager;
            }
            if (layoutManager == null) {
                keyDownPending = false;
                return false;
            }

            int keyCode = event.getKeyCode();

            // The pay panel check comes after the layout manager check, so a list without a layout
            // manager does not block keys.
            if (payPanelShowing) {
                return true;
            }
            if (!KeyEventUtils2.isBackKey(keyCode)) {
                keyDownPending = false;
                return false;
            }

            int action = event.getAction();
            final int lineNumber = layoutManager.getPresenterIndex(layoutManager.getFocusPosition());
            TVCommonLog.i(logTag, "handleKeyBack: lineNumber = " + lineNumber);
            if (isSideList && lineNumber <= 0) {
                keyDownPending = false;
                return false;
            }

            // The down is consumed and only remembered.
            if (action == KeyEvent.ACTION_DOWN) {
                keyDownPending = true;
                return true;
            }

            // A stray up is logged but still consumed.
            if (!keyDownPending) {
                TVCommonLog.e(logTag, "handleKeyBack: received a key_up without key_down");
                keyDownPending = false;
            } else {
                keyDownPending = false;
                performBackToTop(isSideList);
            }
            return true;
        }

        @Override
        public boolean intercept(KeyEvent event) {
            // Every key reaches the refresher before interception.
            forwardKeyEvent(event);
            return handleKeyBack(event);
        }

        private KeyBackHandler(boolean isSideList) {
            this.isSideList = isSideList;
        }
    }

    /**
     * Shared adapter for all three lists. It compares its recycler with the binding to route
     * attach and detach events.
     */
    private class DetailListAdapter extends ExposureAdapter {
        private final DetailRecyclerView listView;

        public DetailListAdapter(DetailRecyclerView recyclerView) {
            super(recyclerView);
            this.listView = recyclerView;
        }

        private void reportAttachedView(RecyclerView.ViewHolder viewHolder) {
            reportItemExposure(viewHolder);
        }

        @Override
        protected void onItemAttached(RecyclerView.ViewHolder viewHolder) {
            super.onItemAttached(viewHolder);
            if(binding == null){
                return;
            }
            // thirdList attaches clear scrolling, post pendingScrollTask, post the exposure report
            // to the main thread and track the holder.
            if (binding.thirdList == this.listView) {
                onPageScrollChanged(false);
                delayedHandler.post(pendingScrollTask, 0L);

                ThreadPoolUtils.postRunnableOnMainThread(() -> reportAttachedView(viewHolder));
                viewHolderTracker.onBindViewHolder(viewHolder);
            } else {
                // secondList attaches also reset the focus alignment. Both secondList and
                // detailList attaches may become the current error or placeholder model.
                if (binding.secondList == this.listView) {
                    adjustSideListOffset(TvVideoUtils.castIfInstance(viewHolder, ComponentViewHolder.class));
                }
                onSideItemAttached(viewHolder);
            }
        }

        @Override
        protected void onItemDetached(RecyclerView.ViewHolder viewHolder) {
            // A detaching holder is passed to handleItemClickedAt with position 0, and the base
            // detach runs only when that returns false.
            if (!DoubleRowDetailCoverPageFragment.this.handleItemClickedAt(viewHolder, 0)) {
                super.onItemDetached(viewHolder);
            }
        }

        @Override
        protected void onItemDetachedHook(RecyclerView.ViewHolder viewHolder) {
            super.onItemDetachedHook(viewHolder);
            if(binding == null){
                return;
            }
            // thirdList holders are untracked. Other lists clear the current error model when its
            // holder detaches.
            if (binding.thirdList == this.listView) {
                viewHolderTracker.onRecycleViewHolder(viewHolder);
            } else {
                onSideItemDetached(viewHolder);
            }
        }

        @Override
        public void onItemChanged(RecyclerView.ViewHolder viewHolder, int position, int type, RecyclerView.ViewHolder item) {
            // Only position 3 goes through handleItemClickedAt, with type as the position. The
            // base change handling runs when that returns false, and always for other positions.
            boolean shouldHandle = position == 3;
            if (shouldHandle) {
                boolean action = DoubleRowDetailCoverPageFragment.this.handleItemClickedAt(viewHolder, type);
                shouldHandle = !action;
            } else {
                shouldHandle = true;
            }
            if (shouldHandle) {
                super.onItemChanged(viewHolder, position, type, item);
            }
        }
    }

    /**
     * Added to both side layout managers. Each bound selection clears scrolling, posts
     * pendingScrollTask, may stick the page and may show the back-to-top tip.
     */
    private class ItemSelectListener extends ComponentItemListener {
        @Override
        public void onBindItem(RecyclerView parent, RecyclerView.ViewHolder holder, int position) {
            onPageScrollChanged(false);
            delayedHandler.post(pendingScrollTask, 0L);
            checkStickyAlign(parent, holder, position);
            showBackToTopToastIfNeed(parent, holder, position);
        }
    }

    /**
     * 自定义左右上下方向上的焦点查找。
     */
    private class FocusHandler extends CheckedViewsCallback {
        /**
         * Remembers which side list had focus before a left move, so a right move returns there. A
         * weak reference lets the old list view be collected.
         */
        private WeakReference<View> lastFocusedRef = null;

        @Override
        public boolean selectViews(final ArrayList<View> views, final int direction, int focusableMode) {
            if (binding == null) {
                return false;
            }
            if(views == null){
                return false;
            }
            // Left from either side list offers leftFrame's focusables, but only while leftFrame
            // is visible.
            if (direction == View.FOCUS_LEFT) {
                if (!binding.thirdList.hasFocus() && !binding.secondList.hasFocus()) {
                    return false;
                }
                if (binding.leftFrame.getVisibility() != View.VISIBLE) {
                    return false;
                }
                if (binding.thirdList.hasFocus()) {
                    lastFocusedRef = new WeakReference<>(binding.thirdList);
                } else if (binding.secondList.hasFocus()) {
                    lastFocusedRef = new WeakReference<>(binding.secondList);
                }
                binding.leftFrame.addFocusables(views, direction, focusableMode);
                View pointView = upperCoverPanel.getBannerView();
                // featured_content is passed through reserveViewById when play is available and
                // the banner view is visible. Otherwise removeViewById drops it.
                if (isPlayAvailable() && pointView != null && pointView.getVisibility() == View.VISIBLE) {
                    ViewUtils.reserveViewById(views, R.id.featured_content);
                } else {
                    ViewUtils.removeViewById(views, R.id.featured_content);
                }

                return true;
            } else if (direction == View.FOCUS_DOWN) {
                // Down inside rightFrame stays inside it. Down from either side list goes to
                // secondList.
                if (binding.rightFrame.hasFocus()) {
                    binding.rightFrame.addFocusables(views, direction, focusableMode);
                    return true;
                } else if (binding.thirdList.hasFocus() || binding.secondList.hasFocus()) {
                    binding.secondList.addFocusables(views, direction, focusableMode);
                    return true;
                }
                return false;
            } else if (direction == View.FOCUS_RIGHT) {
                // Right moves only from a frame. The remembered list is used if still alive;
                // otherwise secondList while stuck, else thirdList.
                if (!binding.rightFrame.hasFocus() && !binding.leftFrame.hasFocus()) {
                    return false;
                }
                WeakReference<View> viewRef = this.lastFocusedRef;
                View lastFocused;
                if (viewRef != null) {
                    lastFocused = viewRef.get();
                } else {
                    lastFocused = null;
                }
                if (lastFocused != null) {
                    lastFocused.addFocusables(views, direction, focusableMode);
                } else {
                    if (isStickyState()) {
                        binding.secondList.addFocusables(views, direction, focusableMode);
                    } else {
                        binding.thirdList.addFocusables(views, direction, focusableMode);
                    }
                }
                return true;
            } else if (direction == View.FOCUS_UP) {
                // Up from secondList goes to thirdList. Any other up is left to the default
                // search.
                if (binding.secondList.hasFocus()) {
                    binding.thirdList.addFocusables(views, direction, focusableMode);
                    return true;
                }
            }
            return false;
        }
    }
}
