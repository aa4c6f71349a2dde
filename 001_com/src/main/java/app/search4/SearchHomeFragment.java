/*
 * Shows the search landing page as a vertically scrolling list of rows, loaded page by page by a
 * waterfall adapter that reports back through the data callbacks to drive the row adapter and the
 * loading, empty and list views. The layout manager, row adapter, sticky header provider and
 * waterfall adapter share one layout helper finder and one recycled view pool, all wired in
 * setupRecyclerView, which must run in onCreateView before the first page is requested. A
 * selection listener tunes focus alignment per row, turns on the sticky header and calls
 * requestPrevPage near the last rows. Clicks either start an item's action or run a keyword search
 * on the activity-scoped search view model, whose page and visibility state feed back into the
 * loading margin, footer and focusability.
 */
package app.search4;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import app.action.ActionProvider;
import app.action.FocusActionHelper;
import app.config5.CommonCfgUtils;
import app.databinding.DetailPageBinding2;
import app.detail2.ListUtils;
import app.detail2.StickyHeaderProvider;
import app.follow.event.ToggleState;
import app.home.data.DataInfoCallback;
import app.home.layout2.LayoutHelperFinder;
import app.search.HomeTabStateViewModel;
import app.search.SearchSuggestionViewModel;
import app.search.SearchViewModel;
import app.search2.SearchHomeWaterfallAdapter;
import app.search5.LocalSearchHistory;
import app.search5.SearchReporter;

import app.diff.AdapterHelper;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.widget.AsyncLineUpdateIndexInfo;
import com.lanvenex.video.widget.BaseCardAdapter;
import com.lanvenex.video.widget.ItemLineAdapter;
import com.lanvenex.video.widget.RecyclerViewScrollHelper;
import com.lanvenex.video.widget.VerticalRowHelper;
import com.lanvenex.video.widget.component.ComponentItemListener;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.util.batchasync.AsyncUiScheduler;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.DelegateAdapter;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

import home.channel.LineItemContext;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索页首页
 */
public class SearchHomeFragment extends BaseEventFragment
        implements DataInfoCallback, ActionProvider {
    private static final String TAG = "SearchHomeFragment";

    private final RecyclerViewScrollHelper alignHelper = new VerticalRowHelper();
    public SearchHomeWaterfallAdapter sectionAdapter;
    /**
     * Row layout helpers shared by the waterfall adapter, row adapter and layout manager, so row
     * counts seen by the scroll listener match what is laid out.
     */
    public final LayoutHelperFinder pageInfo = new LayoutHelperFinder();
    private ItemLineAdapter adapter;
    public SearchViewModel viewModel;
    private StickyHeaderProvider stickyAdapter;
    /**
     * Click handler set on the row adapter; it branches on whether the item resolves to a runnable
     * action.
     */
    private final BaseCardAdapter.ClickCallback<ComponentViewHolder> itemClickListener = new BaseCardAdapter.ClickCallback<ComponentViewHolder>() {
        @Override
        public void onItemClick(ComponentViewHolder holder, int line, int pos) {
            // The holder is already typed, so this only rejects a null holder.
            if (!(holder instanceof ComponentViewHolder)) {
                return;
            }
            ComponentViewHolder vh = holder;
            ItemViewModel itemViewModel = vh.getViewModel();
            Action action = itemViewModel.resolveAction();
            // A missing action or an actionId of 0 is treated as a keyword search described by the
            // action arguments rather than a page jump.
            if (action == null || action.actionId == 0) {
                if (action == null || action.actionArgs == null) return;
                String keyword = TvVideoUtils.getStringValue(action.actionArgs, "keyword", "");
                int groupId = (int) TvVideoUtils.getLongValue(action.actionArgs, "group_id", -1L);
                if (!TextUtils.isEmpty(keyword)) {
                    String searchId = TvVideoUtils.getReportValue(itemViewModel.getDtReportInfo(), "", "session_id");
                    // A group_id absent from the arguments defaults to -1 and gives search type 3;
                    // any explicit group_id gives type 2, e.g. group_id 5 searches with type 2.
                    viewModel.searchFromOutside(keyword, groupId == -1 ? 3 : 2, searchId);
                    viewModel.isSearchError.set(true);
                    SearchReporter.reportValidCheck(viewModel.getSearchType());
                    // These flags are only set when the keyword is non-empty; an empty keyword
                    // makes the click do nothing.
                    viewModel.shouldShowBack.set(true);
                }
            } else {
                // Any non-zero actionId is handed to the frame manager with the action's arguments
                // converted to a value map.
                FrameManager.getInstance().startAction(getActivity(), action.actionId,
                        TvVideoUtils.toActionValueMap(action));
            }
        }
    };

    /**
     * 滚动监听
     */
    private final ComponentItemListener scrollListener = new ComponentItemListener() {
        // Row index of the previous selection; -1 until the first row is handled, so the first
        // selection always runs the row checks.
        private int lastSection = -1;

        @Override
        public void onBindItem(RecyclerView parent, RecyclerView.ViewHolder holder, int pos) {

            // The sticky, alignment and paging work runs only when selection moves into a
            // different row, not on moves within one row.
            int nextSection = sectionAdapter.getRowIndex(pos);
            if (nextSection != lastSection) {
                checkStickyAlign(parent, holder, pos);
                updateLayoutAlign(parent, holder, pos);
                // When the adapter starts loading data for this row, the method returns before
                // lastSection is updated, so the same row is checked again on the next selection.
                if (sectionAdapter.requestRowData(nextSection)) return;
                int count = pageInfo.getHelperCount();
                // Triggers when the row is one of the last three helpers; e.g. with 10 helpers,
                // rows 7, 8 and 9 call requestPrevPage, while a row index of -1 never does.
                if (nextSection >= 0 && nextSection >= count - 3) {
                    sectionAdapter.requestPrevPage();
                }
                lastSection = nextSection;
            }
        }

        // Measures the distance between the selected item and the holder at pos, plus 36 design
        // px; e.g. tops of 300 and 100 give 200 plus designpx2px(36). Falls back to defOffset when
        // either holder or its view is missing.
        private int computeStickyOffset(RecyclerView.ViewHolder holder, int pos, int defOffset) {
            if (holder == null || holder.itemView == null) return defOffset;
            RecyclerView.ViewHolder previousHolder = recyclerView.findViewHolderForAdapterPosition(pos);
            if (previousHolder == null || previousHolder.itemView == null) return defOffset;
            int top = holder.itemView.getTop() - previousHolder.itemView.getTop();
            return top + AutoDesignUtils.designpx2px(36.0f);
        }

        // A row counts as a header when its section type is 13, or, only when allowType13 is true,
        // when its grid span is 14 or 16.
        private boolean isSectionHeader(int position, boolean allowType13) {
            LineItemContext lineData = sectionAdapter.getLineData(position);
            return lineData != null && lineData.section != null &&
                    (lineData.section.sectionType == 13 ||
                            (HomeDataUtils.isType14Or16(lineData.gridSpan) && allowType13));
        }

        // Chooses between top alignment with an offset and centred alignment for the selected row,
        // depending on whether it or the row before it is a header.
        private void updateLayoutAlign(RecyclerView parent, RecyclerView.ViewHolder holder, int pos) {

            if (sectionAdapter == null) return;
            int offset = 0, position = pos;
            boolean needAlign = false;
            // A selected header row is pinned near the top with a 36 design px offset.
            if (isSectionHeader(pos, true)) {
                needAlign = true;
                offset = AutoDesignUtils.designpx2px(36.0f);
            } else {
                // Finds the previous row's position; prevGone is true when moving upward, because
                // lastSection still holds the row selected before this one.
                int previousPosition = sectionAdapter.getRowOfItem(position, false);
                int index = sectionAdapter.getRowIndex(position);
                int previousIndex = sectionAdapter.getRowIndex(previousPosition);
                boolean prevGone = lastSection > index;
                if (previousPosition >= 0 && previousIndex >= 0) {
                    // Grid span 14 or 16 rows only count as a header when they sit exactly two
                    // rows above the selected one.
                    boolean prevIsFirst = previousIndex == index - 2;
                    boolean previousHasHeader = isSectionHeader(previousPosition, prevIsFirst);
                    if (previousHasHeader) {
                        LineItemContext lineData = sectionAdapter.getLineData(previousPosition);
                        if (lineData != null) {
                            position = previousPosition;
                            needAlign = true;
                            // The offset is chosen from the previous header's grid span: 13 gives
                            // 220 design px, 14 or 16 gives 216; any other span, such as a section
                            // type 13 header with another span, falls back to centred alignment.
                            if (lineData.gridSpan == 13) {
                                offset = AutoDesignUtils.designpx2px(220.0f);
                            } else if (HomeDataUtils.isType14Or16(lineData.gridSpan)) {
                                offset = AutoDesignUtils.designpx2px(216.0f);
                            } else {
                                needAlign = false;
                            }
                            // When moving downward the fixed offset is replaced by the measured
                            // distance from the header, so alignment follows the actual layout.
                            if (needAlign && !prevGone) {
                                offset = computeStickyOffset(holder, position, offset);
                            }
                        }
                    }
                }
            }
            if (needAlign) {
                // Strategy 2 with ratio 0 aligns to a fixed offset from the top; the offset is
                // corrected for top padding, e.g. an offset of 100 with 20 padding gives 81.
                layoutManager.setScrollStrategy(2);
                layoutManager.setFocusAlignRatio(0f);
                layoutManager.setFocusOffset((1 + offset - parent.getPaddingTop()));
            } else {
                // Without a header, the selected row and its child are centred.
                layoutManager.setScrollStrategy(0);
                layoutManager.setFocusAlignRatio(0.5f);
                layoutManager.setChildAlignRatio(0.5f);
            }
        }
    };

    /**
     * Whether the sticky header is enabled; in this class it only ever becomes true, via
     * checkStickyAlign.
     */
    private final AtomicBoolean stickyState = new AtomicBoolean(false);
    /**
     * Both callbacks are kept in fields so onDestroyView can detach them from the shared view
     * model.
     */
    private Observable.OnPropertyChangedCallback pageStateCallback;
    private Observable.OnPropertyChangedCallback dataVisibleCallback;
    public ComponentLayoutManager layoutManager;
    private DetailPageBinding2 binding;
    public ItemRecyclerView recyclerView;

    public static SearchHomeFragment newInstance() {
        return new SearchHomeFragment();
    }

    private boolean isSticky() {
        return stickyState.get();
    }

    /**
     * Fed by the local search history observer: an empty history removes the waterfall section, a
     * non-empty one inserts it.
     */
    private void onSectionsUpdated(List<String> sections) {
        if (sectionAdapter == null) return;
        if (ListUtils.isEmpty(sections)) {
            sectionAdapter.removeWaterfallSection();
        } else if (sectionAdapter.insertWaterfallSection()) {
            // 重置焦点
            layoutManager.setSelectedPosition(0);
        }
    }

    /**
     * A null result is read as 0. Only 0 selects the normal layout; -2, -1, 1 and 2 select the
     * other one, and any other value leaves it unchanged.
     */
    private void onSearchResult(Integer res) {
        int result = res == null ? 0 : res;
        TVCommonLog.i(TAG, "setSearchResult: result = [" + result + "]");
        if (result == -2) {
            viewModel.isNormalLayout.set(false);
        } else if (result == -1) {
            viewModel.isNormalLayout.set(false);
        } else if (result == 0) {
            viewModel.isNormalLayout.set(true);
        } else if (result == 1) {
            viewModel.isNormalLayout.set(false);
        } else if (result == 2) {
            viewModel.isNormalLayout.set(false);
        }
    }

    private void setStickyState3(boolean sticky) {
        // Returns early when the state is unchanged, so the log and the header layout update
        // happen once per transition.
        if (stickyState.get() == sticky) return;
        TVCommonLog.i(TAG, "setStickyState(): stickyState = [" + sticky + "]");
        stickyState.set(sticky);
        alignViewSticky3(sticky);
    }

    private void alignViewSticky3(boolean sticky) {
        if (binding == null) return;
        TVCommonLog.i(TAG, "alignViewSticky() called with: stickyState = [" + sticky + "]");
        // Enabling the zero header index lets the sticky header layout pin the first header.
        binding.stickyHeaderLayout.setEnableZeroHeaderIndex(sticky);
    }

    public View getHomeRecyclerView() {
        return binding.recyclerView;
    }

    /**
     * While not focusable, descendant focus is blocked so the remote cannot move into the list
     * before data is visible.
     */
    public void setContentFocusable(boolean focusable) {
        binding.contentLayout.setFocusable(focusable);
        binding.contentLayout.setFocusableInTouchMode(focusable);
        if (focusable) {
            binding.contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        } else {
            binding.contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    public void updateFooterVisibility() {
        // The footer is shown only in page state 3 and hidden in every other state.
        if (viewModel.pageState.get() == 3) {
            binding.footerView.setVisibility(View.VISIBLE);
        } else {
            binding.footerView.setVisibility(View.GONE);
        }
    }

    public void updateRightMargin() {
        final boolean isVisible = binding.loadingView.getVisibility() == View.VISIBLE;
        int pageState = viewModel.pageState.get();
        // The 632 design px right margin is applied only while the loading view is visible and the
        // page state is 0; otherwise it is 0.
        int desiredMargin = isVisible && pageState == 0 ? AutoDesignUtils.designpx2px(632.0f) : 0;
        ViewGroup.LayoutParams lp = binding.loadingView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) lp;
            // Skips setLayoutParams when the margin already matches, avoiding a needless layout
            // pass.
            if (margin.rightMargin == desiredMargin) return;
            margin.rightMargin = desiredMargin;
            binding.loadingView.setLayoutParams(lp);
        }
    }

    // ActionProvider

    @Override
    public Action getAction() {
        // Returns null before the view is created; otherwise the action of the item focused in the
        // list.
        return binding == null ? null : FocusActionHelper.getFocusedAction(binding.recyclerView);
    }

    /**
     * Delivered on the main thread by the event bus; passes the group key and load-more flag to
     * the waterfall adapter to refresh that group.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsyncDataUpdateEvent(ToggleState event) {
        TVCommonLog.i(TAG, "onAsyncDataUpdateEvent");
        sectionAdapter.onGroupDataChanged(event.groupKey, event.isLoadMore());
    }

    /**
     * Returns false when the list lacks focus or its selection is already at the edge, leaving
     * back handling to the caller; otherwise scrolls to the top and consumes the key.
     */
    public boolean onBackPressed() {
        if (!binding.recyclerView.hasFocus()) return false;
        if (!binding.recyclerView.isSelectionAtEdge()) {
            TVCommonLog.i(TAG, "onBackPressed: scroll to first focusable selection");
            binding.recyclerView.scrollToPosition(0);
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The registration check avoids registering twice when the view is recreated;
        // onDestroyView unregisters.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        binding = DataBindingUtil.inflate(inflater, ResourceIds2.fragment_search_home, container, false);

        FragmentActivity activity = getActivity();
        ViewGroup v = (ViewGroup) binding.getRoot();
        v.setClipChildren(false);
        v.setClipToPadding(false);

        // The search view model is scoped to the activity and so shared with other fragments
        // there, while the tab state view model belongs to this fragment only.
        viewModel = ViewModelProviders.of(activity).get(SearchViewModel.class);
        HomeTabStateViewModel searchResultViewModel = ViewModelProviders.of(this).get(HomeTabStateViewModel.class);
        searchResultViewModel.bindTabState(
                SearchSuggestionViewModel.getKeyboardMode(activity), SearchSuggestionViewModel.getKeyboardVisible(activity), SearchSuggestionViewModel.getMixEnabled(activity));

        // Tab state results pick the layout mode through onSearchResult.
        searchResultViewModel.getTabState().observe(this, this::onSearchResult);
        pageStateCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                updateRightMargin();
                updateFooterVisibility();
            }
        };
        // Page state changes recompute the loading view margin and the footer visibility.
        viewModel.pageState.addOnPropertyChangedCallback(pageStateCallback);
        dataVisibleCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                setContentFocusable(viewModel.isDataVisible.get());
            }
        };
        // Content becomes focusable exactly when the view model reports data as visible.
        viewModel.isDataVisible.addOnPropertyChangedCallback(dataVisibleCallback);

        // The adapter must exist before requestNextPage, and content starts unfocusable until
        // isDataVisible turns true.
        setupRecyclerView();
        sectionAdapter.requestNextPage();
        setContentFocusable(false);

        // History changes add or remove the waterfall section for as long as this fragment is an
        // active lifecycle owner.
        LocalSearchHistory.getInstance().observe(this, this::onSectionsUpdated);
        // Sets the initial margin, since the page state callback only fires on later changes.
        updateRightMargin();

        View view = binding.getRoot();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDataInfoError(String error, TVErrorUtil.TVErrorData errData, boolean hasData) {
        // Any load error hides the loading view and shows the empty view, whether or not data
        // already exists.
        binding.loadingView.setVisibility(View.GONE);
        binding.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataInfoGet(boolean notifyAdapterReset, int oldItemCount, AsyncLineUpdateIndexInfo updateIndexInfo, boolean hasData) {
        // A reset hides loading and shows the empty view when the old item count is 0, otherwise
        // the list, then refreshes the whole row adapter.
        if (notifyAdapterReset) {
            binding.loadingView.setVisibility(View.GONE);
            if (oldItemCount == 0) {
                binding.emptyView.setVisibility(View.VISIBLE);
            } else {
                binding.recyclerView.setVisibility(View.VISIBLE);
                binding.emptyView.setVisibility(View.GONE);
            }
            adapter.refresh();
        } else if (updateIndexInfo != null) {
            // A diff result takes priority; only without one are the changed, added and removed
            // ranges dispatched, in that order.
            AdapterHelper.DiffResult diff = updateIndexInfo.diffResult;
            if (diff != null) {
                diff.dispatchUpdatesTo(adapter);
            } else {
                HomeDataUtils.IndexRange changedRange = updateIndexInfo.changedRange;
                if (changedRange != null) {
                    adapter.changeRange(changedRange.start, changedRange.count);
                }
                HomeDataUtils.IndexRange addedRange = updateIndexInfo.addedRange;
                if (addedRange != null) {
                    adapter.notifyInserted(addedRange.start, addedRange.count);
                }
                HomeDataUtils.IndexRange removedRange = updateIndexInfo.removedRange;
                if (removedRange != null) {
                    adapter.notifyRemoved(removedRange.start, removedRange.count);
                }
            }
        } else {
            // Used when there is neither a reset nor update index information.
            int newItemCount = sectionAdapter.getItemCount() - oldItemCount;
            adapter.notifyInserted(Math.max(newItemCount, 0), oldItemCount);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Tears down everything registered in onCreateView: event bus, waterfall adapter, history
        // observer and view model callbacks.
        super.onDestroyView();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        if (sectionAdapter != null) sectionAdapter.release();
        LocalSearchHistory.getInstance().removeObservers(this);
        if (viewModel != null) {
            if (pageStateCallback != null) viewModel.pageState.removeOnPropertyChangedCallback(pageStateCallback);
            if (dataVisibleCallback != null) viewModel.isDataVisible.removeOnPropertyChangedCallback(dataVisibleCallback);
        }
        // Cleared so a recreated view registers fresh callbacks.
        pageStateCallback = null;
        dataVisibleCallback = null;
    }

    @Override
    protected SearchHomeWaterfallAdapter getDataPresenter() {
        return sectionAdapter;
    }

    /**
     * Acts only for this fragment's own list; selecting presenter index 1 turns the sticky header
     * on, and it is never turned off here.
     */
    public void checkStickyAlign(RecyclerView parent, RecyclerView.ViewHolder holder, int pos) {
        if (binding != null && binding.recyclerView == parent &&
                layoutManager != null) {
            int index = layoutManager.getPresenterIndex(pos);
            if (TVCommonLog.isDebug()) TVCommonLog.i(TAG, "checkStickyAlign: selectedPosition: " + pos + ", lineIndex: " + index);
            if (!isSticky() && index == 1) setStickyState3(true);
        }
    }

    @Override
    public boolean isActionAvailable() {
        // Actions are offered only while the fragment's root holds focus.
        return binding != null && binding.getRoot().hasFocus();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    protected String getPageId() {
        return "PAGE_SEARCH_HOME";
    }

    /**
     * Builds the waterfall adapter, row adapter, layout manager and sticky header provider around
     * one shared pool and layout helper finder; binding must already be inflated.
     */
    protected void setupRecyclerView() {
        recyclerView = binding.recyclerView;
        // The page id plus this instance's hash code gives each fragment instance its own adapter
        // key.
        sectionAdapter = new SearchHomeWaterfallAdapter(null, getPageId() + hashCode(), pageInfo, "");
        sectionAdapter.setDataCallback(this);

        ModelRecycledPool pool = ModelRecycleUtils.getPool(this);
        recyclerView.setRecycledViewPool(pool);

        ItemLineAdapter rowAdapter = new ItemLineAdapter(this, pageInfo, sectionAdapter, "", pool, 0) {
            @Override
            protected HorizontalGridView createGridView(ViewGroup p) {
                // Grid views are built on the application context rather than the activity's.
                HorizontalScrollGridView v = new HorizontalScrollGridView(
                        p.getContext().getApplicationContext());
                v.enableEdgeEffect();
                return v;
            }
        };
        adapter = rowAdapter;
        recyclerView.setAdapter(new DelegateAdapter.AdapterWrapper(rowAdapter));
        rowAdapter.setClickCallback(itemClickListener);
        // Item animations are turned off, so row updates take effect without animation.
        recyclerView.setItemAnimator(null);
        // Boundary state is set for all four directions of the list.
        recyclerView.setScrollBoundaryState(true, View.FOCUS_LEFT);
        recyclerView.setScrollBoundaryState(true, View.FOCUS_RIGHT);
        recyclerView.setScrollBoundaryState(true, View.FOCUS_UP);
        recyclerView.setScrollBoundaryState(true, View.FOCUS_DOWN);

        recyclerView.setTag(R.id.recycler_view_tag, Integer.MAX_VALUE);
        // The layout manager needs the recycler view at construction and the shared helper finder
        // as its container before the scroll listener is added.
        layoutManager = new ComponentLayoutManager(requireActivity(), recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        layoutManager.setContainer(pageInfo);
        layoutManager.addChildSelectedListener(scrollListener);

        // 设置滚动buffer
        int scrollSpace = CommonCfgUtils.getRecyclerExtraSpace();
        // Extra layout space from config is applied only when positive; zero or negative leaves
        // the default.
        if (scrollSpace > 0) {
            layoutManager.setExtraLayoutSpace(scrollSpace);
        }

        // 设置滚动后的对齐方式
        alignHelper.setPageScrollCallback(AsyncUiScheduler.getScrollListener());
        // The alignment helper gets the async scheduler's scroll listener, so scrolling is
        // reported to that scheduler.
        alignHelper.start(recyclerView, this, this);

        // The sticky header provider reuses the list's pool and waterfall adapter, so pinned
        // headers are drawn from the same row data.
        stickyAdapter = new StickyHeaderProvider(binding.recyclerView, getTvLifecycleObserver(), pool, sectionAdapter);
        binding.stickyHeaderLayout.setStickyHeaderAdapter(stickyAdapter);
    }
}
