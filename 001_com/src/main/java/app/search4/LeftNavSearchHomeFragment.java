/*
 * Builds a search home page that lists lines of cards in a recycler view and shows them only once
 * the server data has arrived and the shared view model's showHistory flag is true. onCreateView
 * registers on the event bus and adds property callbacks on an activity-scoped
 * LeftNavSearchViewModel. initRecyclerView then wires a SearchHomeWaterfallAdapter, an
 * ItemLineAdapter and a ComponentLayoutManager around one LayoutHelperFinder, and the first page
 * is requested. Data results come back through onDataInfoGet and onDataInfoError and become
 * adapter notifications. A card click either starts an action through FrameManager or starts a
 * keyword search. onDestroyView undoes each registration made during view creation.
 */
package app.search4;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import app.action.ActionProvider;
import app.action.FocusActionHelper;
import app.config5.CommonCfgUtils;
import app.databinding.DetailPageBinding;
import app.detail2.ListUtils;
import app.follow.event.ToggleState;
import app.home.data.DataInfoCallback;
import app.home.layout2.LayoutHelperFinder;
import app.search.HomeTabStateViewModel;
import app.search.LeftNavSearchViewModel;
import app.search.SearchStateProvider;
import app.search2.SearchHomeWaterfallAdapter;
import app.search5.LocalSearchHistory;
import app.search5.SearchReporter;
import app.diff.AdapterHelper;
import home.channel.CommonHomeLineDataAdapter;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.R;
import com.lanvenex.video.widget.AsyncLineUpdateIndexInfo;
import com.lanvenex.video.widget.BaseCardAdapter;
import com.lanvenex.video.widget.ItemLineAdapter;
import com.lanvenex.video.widget.RecyclerViewScrollHelper;
import com.lanvenex.video.widget.component.ComponentItemListener;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.home.layouthelper.LineDataHelper;
import com.tencent.qqlivetv.arch.util.batchasync.AsyncUiScheduler;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.view.DetailRecyclerView;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.DelegateAdapter;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 左侧导航搜索首页
public class LeftNavSearchHomeFragment extends BaseEventFragment implements DataInfoCallback, ActionProvider {
    private static final String TAG = "LeftNavSearchHomeFragment";

    /**
     * Assigned in onCreateView; getAction and isActionAvailable check it for null, while the other
     * methods assume it is already set.
     */
    private DetailPageBinding binding;
    /**
     * Taken from the activity's ViewModelProvider, so every fragment of that activity shares this
     * instance; its keyboardReady, focusState and showHistory fields drive the three property
     * callbacks below.
     */
    public LeftNavSearchViewModel viewModel;
    /**
     * Created in initRecyclerView and null before that; it supplies the line data, is returned by
     * getDataPresenter and is released in onDestroyView.
     */
    public SearchHomeWaterfallAdapter contentAdapter;
    /**
     * Renders the lines held by contentAdapter; onDataInfoGet turns each data update into refresh,
     * range or insert notifications on it.
     */
    private ItemLineAdapter lineAdapter;
    private ComponentLayoutManager layoutManager;

    /**
     * Stays false until the first onDataInfoGet and gates layoutViews; onDataInfoError leaves it
     * false, and onDestroy resets it.
     */
    private boolean serverDataReady = false;
    private final RecyclerViewScrollHelper viewPreloader = new RecyclerViewScrollHelper();

    /**
     * One instance is shared by contentAdapter, lineAdapter and layoutManager; scrollListener
     * reads its helper count to decide when to load more.
     */
    public final LayoutHelperFinder layoutHelperFinder = new LayoutHelperFinder();

    public static LeftNavSearchHomeFragment newInstance() {
        return new LeftNavSearchHomeFragment();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Also used as the prefix of the per-instance adapter key built in initRecyclerView.
     */
    protected String getPageId() {
        return "PAGE_SEARCH_HOME";
    }

    @Nullable
    @Override
    protected SearchHomeWaterfallAdapter getDataPresenter() {
        return contentAdapter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The check prevents a second registration when the view is created again; onDestroyView
        // unregisters.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        // Inflated without attaching to container; the fragment framework attaches the returned
        // root.
        binding = DataBindingUtil.inflate(inflater, R.layout.detailPage, container, false);

        FragmentActivity activity = getActivity();
        ViewGroup rootView = (ViewGroup) binding.getRoot();
        // Turning off clipping lets child views draw outside the root's bounds.
        rootView.setClipChildren(false);
        rootView.setClipToPadding(false);

        viewModel = ViewModelProviders.of(activity).get(LeftNavSearchViewModel.class);

        // 监听整体状态显示状态
        final HomeTabStateViewModel tabViewModel = ViewModelProviders.of(this).get(HomeTabStateViewModel.class);
        // The tab state combines three search-state sources from the activity; its observer is
        // tied to this fragment's lifecycle and only logs the value.
        tabViewModel.bindTabState(SearchStateProvider.getResultStatus(activity), SearchStateProvider.getSearching(activity), SearchStateProvider.getKeywordEmpty(activity));
        tabViewModel.getTabState().observe(this, this::setSearchResult);
        // Results start unreachable by focus until keyboardReadyCallback turns focus on.
        setResultFocusable(false); // 默认不可以获取焦点
        // onDestroyView removes each of these three callbacks.
        viewModel.focusState.addOnPropertyChangedCallback(focusStateCallback);
        viewModel.keyboardReady.addOnPropertyChangedCallback(keyboardReadyCallback);
        viewModel.showHistory.addOnPropertyChangedCallback(itemCountCallback);

        // 初始化页面内容
        binding.recyclerView.setVisibility(View.GONE);
        // initRecyclerView creates contentAdapter, so it must run before requestNextPage and
        // before any callback that dereferences contentAdapter.
        initRecyclerView();

        // 请求数据
        contentAdapter.requestNextPage();

        // Lifecycle-bound observer; every history change goes to onSearchTagsChanged, which adds
        // or removes the waterfall section.
        LocalSearchHistory.getInstance().observe(this, this::onSearchTagsChanged);

        // Sets the loading view's margin once so that it matches the initial focusState.
        updateRightMargin();
        View view = binding.getRoot();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    /**
     * 键盘就绪状态变化时，更新结果区域是否可以获取焦点。
     */
    private final Observable.OnPropertyChangedCallback keyboardReadyCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // true lets focus enter the results layout, false blocks it again.
            setResultFocusable(viewModel.keyboardReady.get());
        }
    };

    /**
     * The loading view's margin depends on focusState, so every change recomputes it.
     */
    private final Observable.OnPropertyChangedCallback focusStateCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            updateRightMargin();
        }
    };

    /**
     * Fires when showHistory changes and reruns layoutViews with the current item count, so
     * content appears at once if server data came first.
     */
    private final Observable.OnPropertyChangedCallback itemCountCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            layoutViews(contentAdapter.getItemCount());
        }
    };

    private final BaseCardAdapter.ClickCallback<ComponentViewHolder> itemClickListener = new BaseCardAdapter.ClickCallback<ComponentViewHolder>() {
        @Override
        public void onItemClick(ComponentViewHolder holder, int line, int position) {
            if (!(holder instanceof ComponentViewHolder)) {
                return;
            }
            final ComponentViewHolder componentViewHolder = holder;
            // This local variable shadows the fragment's viewModel field, which is why the lines
            // below qualify it with LeftNavSearchHomeFragment.this.
            TvViewModel viewModel = componentViewHolder.getViewModel();
            Action action = viewModel.resolveAction();
            // A nonzero actionId navigates through FrameManager with the action converted to a
            // value map; otherwise a search runs only when actionArgs hold a non-empty "keyword".
            if (action != null && action.actionId != 0) {
                FrameManager.getInstance().startAction(getActivity(), action.actionId, TvVideoUtils.toActionValueMap(action));
            } else if (action != null && action.actionArgs != null) {
                String query = TvVideoUtils.getStringValue(action.actionArgs, "keyword", "");
                if (!TextUtils.isEmpty(query)) {
                    // Reads "session_id" from the item's report info, with "" as the default, and
                    // passes it to startSearch.
                    String sessionId = TvVideoUtils.getReportValue(viewModel.getDtReportInfo(), "", "session_id");
                    LeftNavSearchHomeFragment.this.viewModel.startSearch(query, 3, sessionId);
                    // After the search starts, notLoaded and hasMore are set to true and a
                    // valid-check report is sent with the view model's search type.
                    LeftNavSearchHomeFragment.this.viewModel.notLoaded.set(true);

                    SearchReporter.reportValidCheck(LeftNavSearchHomeFragment.this.viewModel.getSearchType());
                    LeftNavSearchHomeFragment.this.viewModel.hasMore.set(true);
                }
            }
        }
    };

    /**
     * Blocking descendant focusability stops D-pad focus from entering the results, even though
     * the layout itself may still be focusable.
     */
    public void setResultFocusable(boolean resultFocusable) {
        binding.layout.setFocusable(resultFocusable);
        binding.layout.setFocusableInTouchMode(resultFocusable);
        if (resultFocusable) {
            binding.layout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        } else {
            binding.layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * 根据加载视图是否可见和焦点状态，调整加载视图的右边距
     */
    public void updateRightMargin() {
        // The margin is 544 design px converted to pixels only while the loading view is visible
        // and focusState is 0; in every other case it is 0.
        boolean loadingVisible = binding.loadingView.getVisibility() == View.VISIBLE;
        int focusState = viewModel.focusState.get();
        int rightMargin = 0;
        if (loadingVisible && focusState == 0) {
            rightMargin = AutoDesignUtils.designpx2px(544.0f);
        }
        ViewGroup.LayoutParams lp = binding.loadingView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
            // The layout params are written back only on change, which avoids needless layout
            // requests; params without margins are left untouched.
            if (params.rightMargin != rightMargin) {
                params.rightMargin = rightMargin;
                binding.loadingView.setLayoutParams(params);
            }
        }
    }

    /**
     * 服务器数据和键盘都就绪后才显示内容。
     *
     * @param itemCount 内容区域的条目数
     */
    public void layoutViews(int itemCount) {
        // Both gates must pass; whichever of showHistory or onDataInfoGet comes last actually
        // reveals the content.
        if (!viewModel.showHistory.get()) {
            TVCommonLog.i(TAG, "layoutViews keyboard not done");
            return;
        }
        if (!serverDataReady) {
            TVCommonLog.i(TAG, "layoutViews server not done");
            return;
        }

        binding.loadingView.setVisibility(View.GONE);
        // With zero items only the title is shown, and recyclerView keeps its current visibility
        // (GONE if it was never revealed).
        if (itemCount == 0) {
            binding.title.setVisibility(View.VISIBLE);
        } else {
            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.title.setVisibility(View.GONE);
        }
    }

    /**
     * Only logs the state; null is logged as 0.
     */
    private void setSearchResult(@Nullable Integer tabState) {
        int result = tabState == null ? 0 : tabState;
        TVCommonLog.i(TAG, "setSearchResult: result = [" + result + "]");
    }

    private final ComponentItemListener scrollListener = new ComponentItemListener() {
        // Starts at -1 and is never reset, so it persists for the lifetime of this fragment's
        // listener.
        private int lastLine = -1;

        @Override
        public void onBindItem(RecyclerView parent, RecyclerView.ViewHolder viewHolder, int line) {
            // Converts the bound adapter line into the row index used for data requests.
            int pos = contentAdapter.getRowIndex(line);
            // Repeated binds of the same line index are skipped so that scrolling within one line
            // does not call requestPrevPage more than once for it.
            if (pos == lastLine) {
                return;
            }
            // When requestRowData returns true, the bind counts as handled and lastLine is not
            // updated, so the same row is checked again on its next bind.
            if (contentAdapter.requestRowData(pos)) {
                return;
            }
            // Starts loading the next lines once a bound line falls within the last three layout
            // helpers; with 10 helpers, binding line index 7 or later triggers requestPrevPage. A
            // negative index from getRowIndex never triggers it.
            int lineCount = layoutHelperFinder.getHelperCount() - 3;
            if (pos >= 0 && pos >= lineCount) {
                contentAdapter.requestPrevPage();
            }
            lastLine = pos;
        }
    };

    /**
     * The guard covers a history change that arrives while contentAdapter does not exist.
     */
    private void onSearchTagsChanged(List<String> searchTags) {
        if (contentAdapter == null)
            return;
        if (ListUtils.isEmpty(searchTags)) {
            // Removing the section also resets the selection to the first position; focus moves to
            // the list only when focusState is 3.
            contentAdapter.removeWaterfallSection();
            layoutManager.setSelectedPosition(0);
            if (viewModel.focusState.get() == 3) {
                binding.recyclerView.requestFocus();
            }
        } else {
            // The selection is reset only when insertWaterfallSection reports that it inserted the
            // section.
            if (contentAdapter.insertWaterfallSection()) {
                layoutManager.setSelectedPosition(0);
            }
        }
    }

    /**
     * Shows the title in place of the loading view; serverDataReady stays false, so later
     * layoutViews calls keep returning early.
     */
    @Override
    public void onDataInfoError(String from, TVErrorUtil.TVErrorData error, boolean hasCachedData) {
        binding.loadingView.setVisibility(View.GONE);
        binding.title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataInfoGet(boolean refresh, int changedItemCount, AsyncLineUpdateIndexInfo indexInfo, boolean synFastCache) {
        TVCommonLog.i(TAG, "onDataInfoGet");
        // Set before layoutViews so the refresh path passes the server gate.
        serverDataReady = true;
        if (refresh) {
            layoutViews(changedItemCount);
            lineAdapter.refresh();
        } else if (indexInfo != null) {
            AdapterHelper.DiffResult diffResult = indexInfo.diffResult;
            // A diff result takes precedence and returns early, so the range notifications below
            // are not applied as well.
            if (diffResult != null) {
                diffResult.dispatchUpdatesTo(lineAdapter);
                DatongReportHelper.traverseExposure();
                return;
            }
            final HomeDataUtils.IndexRange changedRange = indexInfo.changedRange;
            // Ranges are applied in the order changed, inserted, removed, each only when present.
            if (changedRange != null) {
                lineAdapter.changeRange(changedRange.start, changedRange.count);
            }
            final HomeDataUtils.IndexRange addedRange = indexInfo.addedRange;
            if (addedRange != null) {
                lineAdapter.notifyInserted(addedRange.start, addedRange.count);
            }
            final HomeDataUtils.IndexRange removedRange = indexInfo.removedRange;
            if (removedRange != null) {
                lineAdapter.notifyRemoved(removedRange.start, removedRange.count);
            }
        } else {
            // Appended lines are assumed to sit at the end: with 25 items and 5 changed, it
            // notifies insertion at 20 for 5 items; a negative start is clamped to 0.
            int start = contentAdapter.getItemCount() - changedItemCount;
            lineAdapter.notifyInserted(Math.max(start, 0), changedItemCount);
        }
        // Exposure reporting is re-traversed after every non-diff update.
        DatongReportHelper.traverseExposure();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serverDataReady = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        // Local copies guard against fields that were never assigned when view creation failed
        // early.
        final CommonHomeLineDataAdapter contentAdapter = this.contentAdapter;
        if (contentAdapter != null) {
            contentAdapter.release();
        }
        final BaseCardAdapter lineAdapter = this.lineAdapter;
        if (lineAdapter != null) {
            lineAdapter.setClickCallback(null);
        }
        final ComponentLayoutManager layoutManager = this.layoutManager;
        if (layoutManager != null) {
            layoutManager.removeChildSelectedListener(scrollListener);
        }
        TVCommonLog.i(TAG, "onDestroyView");
        if (viewModel != null) {
            viewModel.keyboardReady.removeOnPropertyChangedCallback(keyboardReadyCallback);
            viewModel.focusState.removeOnPropertyChangedCallback(focusStateCallback);
            viewModel.showHistory.removeOnPropertyChangedCallback(itemCountCallback);
        }
        // Removes every LocalSearchHistory observer registered with this fragment as owner.
        LocalSearchHistory.getInstance().removeObservers(this);
    }

    /**
     * Returns true when back was consumed by scrolling; false lets the caller handle back as
     * usual.
     */
    public boolean onBackPressed() {
        if (!binding.recyclerView.hasFocus()) {
            return false;
        }
        // 当前聚焦在非第一行，返回滑动到第一行
        if (!binding.recyclerView.isSelectionAtEdge()) {
            TVCommonLog.i(TAG, "onBackPressed: scroll to first focusable selection");
            binding.recyclerView.scrollToPosition(0);
            return true;
        }
        // The list is not focused or the selection is already at the edge, so back is not
        // consumed.
        return false;
    }

    /**
     * Delivered on the main thread; forwards the group key and the load-more flag to
     * contentAdapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onAsyncDataUpdateEvent(ToggleState event) {
        TVCommonLog.i(TAG, "onAsyncDataUpdateEvent");
        contentAdapter.onGroupDataChanged(event.groupKey, event.isLoadMore());
    }

    protected void initRecyclerView() {
        DetailRecyclerView recyclerView = binding.recyclerView;
        // The key joins the page id and this instance's hash code, for example "PAGE_SEARCH_HOME"
        // followed by digits, so each fragment instance gets its own key.
        contentAdapter = new SearchHomeWaterfallAdapter(null, getPageId() + hashCode(), layoutHelperFinder, "left_nav");
        // Routes this adapter's data results to onDataInfoGet and onDataInfoError.
        contentAdapter.setDataCallback(this);

        // One pool obtained for this fragment is given to both the recycler view and lineAdapter,
        // so the outer list and the inner rows reuse holders from it.
        ModelRecycledPool recycledPool = ModelRecycleUtils.getPool(this);
        recyclerView.setRecycledViewPool(recycledPool);

        lineAdapter = new ItemLineAdapter(this, layoutHelperFinder, contentAdapter, "", recycledPool, 1) {
            @Override
            protected HorizontalGridView createGridView(ViewGroup parent) {
                // Row grid views are built with the application context and have edge effects
                // enabled.
                final HorizontalScrollGridView gridView = new HorizontalScrollGridView(parent.getContext().getApplicationContext());
                gridView.enableEdgeEffect();
                return gridView;
            }
        };
        lineAdapter.setSpecialMarginType(LineDataHelper.SpecialMarginType.LEFT_NAV_SEARCH);
        DelegateAdapter.AdapterWrapper adapterWrapper = new DelegateAdapter.AdapterWrapper(lineAdapter);
        recyclerView.setAdapter(adapterWrapper);

        lineAdapter.setClickCallback(itemClickListener);
        // With no item animator, notifications from onDataInfoGet are applied without change
        // animations.
        recyclerView.setItemAnimator(null);

        recyclerView.setScrollBoundaryState(true, View.FOCUS_LEFT);
        recyclerView.setScrollBoundaryState(true, View.FOCUS_RIGHT);
        recyclerView.setScrollBoundaryState(true, View.FOCUS_UP);
        recyclerView.setScrollBoundaryState(true, View.FOCUS_DOWN);
        recyclerView.setTag(R.id.maxCountTag, Integer.MAX_VALUE);

        // 设置布局管理器
        layoutManager = new ComponentLayoutManager(requireActivity(), recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setContainer(layoutHelperFinder);
        layoutManager.addChildSelectedListener(scrollListener);
        // The larger of 90 design px and the configured space wins; for example, if 90 design px
        // converts to 60 px and the config gives 100, 100 is used.
        int extraSpace = AutoDesignUtils.designpx2px(90.0f);
        int recyclerExtraSpace = CommonCfgUtils.getRecyclerExtraSpace();
        if (recyclerExtraSpace > extraSpace) {
            extraSpace = recyclerExtraSpace;
        }
        layoutManager.setExtraSpace(extraSpace);

        layoutManager.setAutoAlignEnabled(true);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
        // 调整recyclerView的位置
        layoutParams.bottomMargin = AutoDesignUtils.designpx2px(layoutParams.bottomMargin);
        recyclerView.setLayoutParams(layoutParams);

        // Preloading uses the async UI scheduler's scroll listener and starts only after the
        // adapter and layout manager are in place.
        viewPreloader.setPageScrollCallback(AsyncUiScheduler.getScrollListener());
        viewPreloader.start(recyclerView, this, this);
    }

    @Override
    public Action getAction() {
        // The local copy is null before onCreateView has run, in which case no action is returned.
        DetailPageBinding binding = this.binding;
        if (binding == null) {
            return null;
        }
        return FocusActionHelper.getFocusedAction(binding.recyclerView);
    }

    @Override
    public boolean isActionAvailable() {
        // True only while the root view or one of its descendants holds focus.
        return binding != null && binding.getRoot().hasFocus();
    }

    public View getRecyclerView() {
        return binding.recyclerView;
    }
}
