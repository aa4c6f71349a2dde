/*
 * Shows a one-column list of search-result rows, fed by a SearchSuggestionViewModel LiveData, and
 * turns row selection into searches on the activity's SearchViewModel. Each list update goes
 * through setMixListData2 into the adapter; when the keyword changes, the selection is cleared and
 * a delayed retry task searches row 1 once the list has laid out children. Selecting a row
 * schedules HolderSelectTask, which after 500 ms calls onKeywordSelected to start an action or run
 * a keyword search. Clicking a "more" row sets pendingKeywordSelect and pendingPosition, which the
 * next data update and KeywordSelectTask consume. Model callbacks are added in onViewCreated and
 * removed in onDestroyView, and delayed tasks are cleared in onDestroy.
 */
package app.search4;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.ViewModelProviders;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.SearchActivity;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;

import app.databinding.SearchRankMixBinding;
import app.search.SearchSuggestionViewModel;
import app.search.SearchViewModel;
import app.search5.MixListItemInfo;
import app.search5.SearchReportUtils;
import app.search5.SearchReporter;
import app.search5.SearchResultAdapter;
import app.adapter.AsyncListAdapter;
import app.adapter.RecyclerItemEventListener;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;
import app.ui.BaseItemAdapter;
import app.rowlist.RowItem;

import java.util.List;

/**
 * 搜索结果页M面单元列表
 */
public class SearchMixListFragment extends TvWidgetFragment {
    /**
     * Set in onViewCreated from the pool returned for the hosting activity, before the adapter is
     * attached, so the list takes its view holders from that pool.
     */
    private volatile ModelRecycledPool recycledViewPool;
    /**
     * Created lazily by getAdapter; other code should call getAdapter because this field stays
     * null until the first call.
     */
    private SearchResultAdapter adapter = null;
    /**
     * Activity-level SearchViewModel, assigned in onViewCreated; it is null before then, which is
     * why onDestroyView checks it.
     */
    public SearchViewModel model;
    public SearchRankMixBinding binding;
    /**
     * Both default to "" and are replaced from the arguments in onAttach; they are passed to every
     * getMixList call.
     */
    private String frameType = "";
    private String sourceId = "";
    /**
     * Set by a click on a "more" row; setMixListData2 and KeywordSelectTask read them, and -1 in
     * pendingPosition means no row is pending.
     */
    public boolean pendingKeywordSelect = false;
    public int pendingPosition = -1;

    /**
     * Runs searchRetryTask and holderSelectTask only, so onDestroy can drop both with one call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One reusable instance: each scheduleKeywordSelect overwrites its holder, so only the latest
     * selection runs.
     */
    private final HolderSelectTask holderSelectTask = new HolderSelectTask();
    /**
     * Posted through ThreadPoolUtils rather than mainHandler, so it is cancelled separately.
     */
    private final Runnable longFocusTask = this::triggerLongFocus;
    /**
     * Kept in fields so onDestroyView can remove these exact instances from the model.
     */
    private Observable.OnPropertyChangedCallback headerVisibleCallback;
    private Observable.OnPropertyChangedCallback loadingStateCallback;

    /**
     * 上次搜索位置，避免重复搜索
     */
    private int lastSearchPosition = -1;
    /**
     * One instance whose position is overwritten by each scheduleSearch call.
     */
    private final SearchRetryTask searchRetryTask = new SearchRetryTask();
    /**
     * Posted through ThreadPoolUtils with its position set by setMixListData2.
     */
    public final KeywordSelectTask keywordSelectTask = new KeywordSelectTask();

    /**
     * Sets no arguments, so frameType and sourceId stay "" unless the caller adds them before
     * attach.
     */
    public static SearchMixListFragment newInstance() {
        return new SearchMixListFragment();
    }

    /**
     * 加载状态变化时重新订阅混排列表数据
     */
    public void onModeChange2() {
        TVCommonLog.i("SearchMixListFragment", "onModeChange() called");
        SearchSuggestionViewModel viewModel = ViewModelProviders.of(this).get(SearchSuggestionViewModel.class);
        // The old mix-list observation is removed first, then the list for the current model,
        // frameType and sourceId is observed again with the same setMixListData2 handler.
        viewModel.unobserveMixList(this);
        viewModel.getMixList(model, frameType, sourceId)
                .observe(this, this::setMixListData2);
    }

    /**
     * 重置搜索状态，当出现搜索错误的提示语/View
     */
    public void resetSearchState() {
        // Called from the right-key handler and from item clicks, except for smart-box rows.
        model.isSearchError.set(true);
        SearchReporter.reportValidCheck(model.getSearchType());
        model.shouldShowBack.set(true);
    }

    /**
     * Debounce: removing first keeps only the last request, so scheduleSearch(1) followed 200 ms
     * later by scheduleSearch(2) runs only position 2, 500 ms after the second call.
     */
    public void scheduleSearch(int position) {
        mainHandler.removeCallbacks(searchRetryTask);
        searchRetryTask.position = position;
        mainHandler.postDelayed(searchRetryTask, 500);
    }

    /**
     * Same debounce for selections; a null holder is accepted, and HolderSelectTask skips it.
     */
    public void scheduleKeywordSelect(@Nullable RecyclerView.ViewHolder viewHolder) {
        mainHandler.removeCallbacks(holderSelectTask);
        holderSelectTask.holder = viewHolder;
        mainHandler.postDelayed(holderSelectTask, 500);
    }

    /**
     * 长聚焦操作
     * 启动长聚焦任务，触发单元长聚焦上报
     */
    public void scheduleLongFocus() {
        // Removing then reposting restarts the 3-second timer on each focus gain, so the report
        // needs focus held that long.
        ThreadPoolUtils.removeRunnableOnMainThread(longFocusTask);
        ThreadPoolUtils.postDelayRunnableOnMainThread(longFocusTask, 3 * 1000L);
    }

    /**
     * 触发搜索
     *
     * @param position 数据位置
     */
    public void triggerSearch2(int position) {
        TVCommonLog.i("SearchMixListFragment", "triggerSearch() called with: position = [" + position + "], " + binding.rankMixList.getSelectedPosition());
        // A search runs directly only when the row is already selected, because
        // setSelectedPosition on the current row would not fire the selection listener again.
        // Otherwise the selection change reaches onChildViewHolderSelected, which schedules the keyword
        // select.
        if (binding.rankMixList.getSelectedPosition() == position && position != -1) {
            // The holder can be null when the row is not laid out; HolderSelectTask then does
            // nothing.
            RecyclerView.ViewHolder viewHolder = binding.rankMixList.findViewHolderForAdapterPosition(position);
            // Cancels a pending "more" reselect so the same row is not handled twice.
            ThreadPoolUtils.removeRunnableOnMainThread(keywordSelectTask);
            scheduleKeywordSelect(viewHolder);
        } else {
            // Changing the selection fires onChildViewHolderSelected, which does the scheduling.
            binding.rankMixList.setSelectedPosition(position);
        }
    }

    /**
     * 取消搜索任务
     */
    public void cancelSearchTask() {
        // Only the retry task is cancelled; a pending holder or keyword select still runs.
        mainHandler.removeCallbacks(searchRetryTask);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The arguments are read before onCreateView, so frameType and sourceId are ready for
        // onViewCreated.
        Bundle args = getArguments();
        if (args != null) {
            frameType = args.getString("OpenSearchFrom_FrameType", "");
            sourceId = args.getString("OpenSearchFrom_Id", "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment framework attaches the returned root, so the binding does not attach it to
        // the container.
        binding = DataBindingUtil.inflate(inflater, R.layout.searchRankMix, container, /* attachToParent= */ false);

        // With no item animator, rows submitted through submitList appear without change
        // animations.
        binding.rankMixList.setItemAnimator(null);
        binding.rankMixList.setGravity(Gravity.END);
        // A single column with rows laid out toward the end side.
        binding.rankMixList.setNumColumns(1);

        View view = binding.getRoot();
        // Tells the reporting collector about the new view before it is returned.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The model is held by the activity and outlives this view; leaving the callbacks
        // registered would keep calling into a fragment with no view.
        if (model != null) {
            model.isHeaderVisible.removeOnPropertyChangedCallback(headerVisibleCallback);
            model.loadingState.removeOnPropertyChangedCallback(loadingStateCallback);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BaseItemAdapter listAdapter = adapter;
        if (listAdapter != null) {
            // Clears the adapter's event listener; the anonymous listener refers back to this
            // fragment.
            listAdapter.addListener(null);
        }
        // Detaches the adapter from the list; binding is still referenced here after the view is
        // gone.
        binding.rankMixList.setAdapter(null);
        // Passing null removes every pending task posted to this handler. Tasks posted through
        // ThreadPoolUtils, the long focus and keyword select tasks, are removed separately.
        mainHandler.removeCallbacksAndMessages(null);
        ThreadPoolUtils.removeRunnableOnMainThread(longFocusTask);
        ThreadPoolUtils.removeRunnableOnMainThread(keywordSelectTask);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The pool must be set before setAdapter below so the first bind already uses it.
        recycledViewPool = SearchSuggestionViewModel.getSearchInput(requireActivity());
        binding.rankMixList.setRecycledViewPool(recycledViewPool);

        // The lifecycle owner is given before the adapter reaches the list.
        getAdapter().setLifecycleOwner(this);
        binding.rankMixList.setAdapter(getAdapter());

        SearchSuggestionViewModel viewModel = ViewModelProviders.of(this).get(SearchSuggestionViewModel.class);
        // The history flag is set only when the host is SearchActivity; other hosts leave the view
        // model's default.
        if (requireActivity() instanceof SearchActivity) {
            boolean searchWithSouGou = ((SearchActivity) requireActivity()).getSearchWithSouGou();
            viewModel.setHistoryEnabled(searchWithSouGou);
        }

        // Assigned before the callbacks below, which read model as soon as they fire.
        model = SearchSuggestionViewModel.getSearchViewModel(requireActivity());

        headerVisibleCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Reacts only when the header becomes visible; isShowTips works as a one-shot
                // skip, cleared here without searching.
                if (model.isHeaderVisible.get()) {
                    if (!model.isShowTips) {
                        // Schedules a search on row 1, the same target position setMixListData2
                        // uses after a keyword change.
                        scheduleSearch(1);
                    } else {
                        model.isShowTips = false;
                    }
                }
            }
        };
        model.isHeaderVisible.addOnPropertyChangedCallback(headerVisibleCallback);
        loadingStateCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Registered only on model.loadingState, so the sender is that ObservableInt;
                // state 0 is ignored and any other value resubscribes.
                ObservableInt loadingState = (ObservableInt) sender;
                if (loadingState != null && loadingState.get() != 0) {
                    onModeChange2();
                }
            }
        };
        model.loadingState.addOnPropertyChangedCallback(loadingStateCallback);
        // First subscription; onModeChange2 replaces it when the loading state changes.
        viewModel.getMixList(model, frameType, sourceId)
                .observe(this, this::setMixListData2);
        // Each mode flag value updates whether searches are reported; see onModeFlagChanged.
        viewModel.getModeChangeLive().observe(this, this::onModeFlagChanged);

        binding.rankMixList.setOnChildViewHolderSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder viewHolder, int newPosition, int subPosition) {
                // getItem may return null, and a null row schedules nothing.
                RowItem rowItem = getAdapter().getItem(newPosition);
                // 类型 28 的单元不触发搜索 (a RowItem keeps its view type in position)
                boolean isMore = rowItem != null && rowItem.position == 28;
                // canHandleViewInfo is expected to return false when nothing changes, which keeps
                // re-selecting the same row from scheduling another search. Rows of type 28 never
                // search.
                if (rowItem != null && !isMore && getAdapter().canHandleViewInfo(newPosition)) {
                    // A holder select replaces any pending KeywordSelectTask for a "more"
                    // reselect.
                    ThreadPoolUtils.removeRunnableOnMainThread(keywordSelectTask);

                    scheduleKeywordSelect(viewHolder);
                }
            }

            @Override
            public void onChildViewHolderSelectedAndPositioned(RecyclerView parent, RecyclerView.ViewHolder viewHolder, int newPosition, int subPosition) {
            }
        });

        binding.rankMixList.setOnKeyInterceptListener(new BaseGridView.OnKeyInterceptListener() {
            @Override
            public boolean onInterceptKeyEvent(KeyEvent event) {
                // Handles only the key-down of DPAD right; the method returns false for every
                // event.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    int position = binding.rankMixList.getSelectedPosition();
                    RecyclerView.ViewHolder viewHolder = binding.rankMixList.findViewHolderForAdapterPosition(position);
                    if (viewHolder instanceof ComponentViewHolder) {
                        ComponentViewHolder componentViewHolder = (ComponentViewHolder) viewHolder;
                        ItemViewModel itemViewModel = componentViewHolder.getViewModel();
                        SearchReportUtils.reportRightClick(itemViewModel.getRootView());

                        final ItemInfo itemInfo = itemViewModel.getItemInfo();
                        String actionId = CommonUtils2.getStringValue(
                                itemInfo != null ? itemInfo.extraData : null,
                                "extra_data.search_list_item_id", "");
                        // Rows whose extra-data id is the smart-box id keep the current search
                        // state; every other id, or a missing one, resets it.
                        if (!TextUtils.equals("search_list_item_smart_box", actionId)) {
                            resetSearchState();
                        }
                    }
                }
                return false;
            }
        });
        getAdapter().addListener(new RecyclerItemEventListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                if (holder instanceof ComponentViewHolder) {
                    ItemViewModel itemViewModel = ((ComponentViewHolder) holder).getViewModel();
                    ItemInfo itemInfo = itemViewModel.getItemInfo();
                    String actionId = CommonUtils2.getStringValue(
                            itemInfo != null ? itemInfo.extraData : null,
                            "extra_data.search_list_item_id", "");
                    // A row counts as "more" or smart box only by this extra-data id; a missing
                    // itemInfo yields "".
                    boolean isMoreView = TextUtils.equals("search_list_item_more", actionId);
                    boolean isSmartBox = TextUtils.equals("search_list_item_smart_box", actionId);
                    if (!isMoreView) {
                        // Ordinary rows tell the model a result item was focused, and only
                        // non-smart-box rows reset the search state.
                        model.onResultItemFocus();
                        if (!isSmartBox) {
                            resetSearchState();
                        }
                    } else {
                        // For "more": the pending retry is cancelled and the selected row is
                        // remembered. If row 3 is selected, pendingPosition becomes 3, and the
                        // next update without a reset keeps newPosition at 3, which posts
                        // KeywordSelectTask.
                        cancelSearchTask();
                        pendingPosition = binding.rankMixList.getSelectedPosition();
                        pendingKeywordSelect = true;
                    }
                }
            }

            @Override
            public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
                super.onItemFocusChange(holder, hasFocus);
                // Only focus gain starts the timer; losing focus cancels nothing, and
                // triggerLongFocus checks focus when it fires.
                if (hasFocus) {
                    scheduleLongFocus();
                }
            }
        });
    }

    public AsyncListAdapter<RowItem> getAdapter() {
        // The anonymous subclass adds report ids to every bound row after the base binding.
        if (adapter == null) {
            adapter = new SearchResultAdapter() {
                @Override
                public void bindItem(int position, RowItem cell, TvViewModel viewModel) {
                    super.bindItem(position, cell, viewModel);
                    // super.bindItem has already run; report data is skipped when the view model,
                    // its root, the row or its report map is missing.
                    if (viewModel == null || viewModel.getRootView() == null || cell == null || cell.getReportInfo() == null || cell.getReportInfo().reportData == null) {
                        return;
                    }
                    // The "eid" entry becomes the element id and the whole report map becomes its
                    // parameters.
                    String eid = cell.getReportInfo().reportData.get("eid");
                    DatongReportHelper.setElementId(viewModel.getRootView(), eid);
                    DatongReportHelper.setElementParams(viewModel.getRootView(), cell.getReportInfo().reportData);

                }
            };
        }
        return adapter;
    }

    public void onKeywordSelected(RecyclerView.ViewHolder holder) {
        // Holders that are not ComponentViewHolder, including null, are ignored.
        if (holder instanceof ComponentViewHolder) {
            ComponentViewHolder componentViewHolder = (ComponentViewHolder) holder;
            ItemViewModel itemViewModel = componentViewHolder.getViewModel();
            Action action = itemViewModel.resolveAction();
            // A non-zero actionId opens that action; otherwise a keyword search is read from
            // actionArgs.
            if (action != null && action.actionId != 0) {
                FrameManager.getInstance().startAction(getActivity(), action.actionId,
                        CommonUtils2.toActionValueMap(action));
            } else if (action != null && action.actionArgs != null) {
                // Missing args fall back to "" for the keyword and -1 for the from-type and item
                // position.
                String searchKeyword = CommonUtils2.getStringValue(action.actionArgs, "keyword", "");
                int fromType = (int) CommonUtils2.getLongValue(action.actionArgs, "keyword_from_type", -1L);
                int pos = (int) CommonUtils2.getLongValue(action.actionArgs, "item_pos", -1L);
                int pos1 = holder.getAdapterPosition();
                // Repeat guard: after row 2 searched "abc", reselecting row 2 while the model's
                // current keyword is "abc" returns without searching.
                if (lastSearchPosition == pos1 && model.isCurrentKeyword(searchKeyword, "")) {
                    TVCommonLog.i("SearchMixListFragment", "onKeywordSelected: same search selection and query!!! return");
                    return;
                }
                // An empty keyword does nothing and leaves lastSearchPosition unchanged.
                if (!TextUtils.isEmpty(searchKeyword)) {
                    String sessionId = CommonUtils2.getReportValue(itemViewModel.getDtReportInfo(), "", "session_id");
                    lastSearchPosition = pos1;
                    // From-type 1 scrolls the model to item_pos before the search runs.
                    if (fromType == 1) {
                        model.onScrollTo(pos);
                    }
                    // The session id comes from the row's report info, with "" as the fallback.
                    model.searchWithoutInput(searchKeyword, fromType, sessionId);
                }
            }
        }
    }

    /**
     * 填充数据单元数据
     * @param data 数据来源
     */
    private void setMixListData2(@Nullable MixListItemInfo data) {
        TVCommonLog.i("SearchMixListFragment", "setMixListData() list = [" + data + "]");
        // Updates that arrive before onCreateView, when binding is still null, are dropped.
        if (binding == null) {
            return;
        }
        AsyncListAdapter<RowItem> adapter = getAdapter();
        // The reset flag is read once here and held in isKeywordChanged for the whole update.
        boolean isKeywordChanged = data != null && data.consumeNeedReset();
        List<RowItem> itemList = data == null ? null : data.getItemList();
        // Without a keyword change, the target row stays the current selection.
        int oldPosition = binding.rankMixList.getSelectedPosition(),
                newPosition = oldPosition;
        if (isKeywordChanged) {
            // After a keyword change, lastSearchPosition is cleared so any row may search again;
            // the selection is cleared and the old list dropped before the new one is submitted,
            // and the target becomes row 1.
            lastSearchPosition = -1;
            getAdapter().canHandleViewInfo(-1);
            binding.rankMixList.setSelectedPosition(-1);
            adapter.submitList(null);
            newPosition = 1;
        }
        adapter.submitList(itemList);
        if (binding.getRoot().hasFocus() && !binding.getRoot().hasFocus()) {
            // 获取焦点
            binding.getRoot().requestFocus();
        }
        // A pending "more" click wins when its row matches the target; otherwise a keyword change
        // schedules a search, and when neither applies nothing is scheduled.
        if (pendingKeywordSelect && newPosition == pendingPosition) {
            ThreadPoolUtils.removeRunnableOnMainThread(keywordSelectTask);

            keywordSelectTask.position = newPosition;
            ThreadPoolUtils.postDelayRunnableOnMainThread(keywordSelectTask, 500);
        } else if (isKeywordChanged) {
            ThreadPoolUtils.removeRunnableOnMainThread(keywordSelectTask);

            scheduleSearch(newPosition);
        }
    }

    private void triggerLongFocus() {
        // The report is skipped if the list no longer holds focus when the 3 seconds end.
        if (binding.rankMixList == null
                || !binding.rankMixList.hasFocus()) {
            TVCommonLog.i("SearchMixListFragment", "triggerLongFocus: list lost focus");
            return;
        }
        // Uses the adapter's view-info position, the row last passed to canHandleViewInfo, not the
        // list selection.
        int selectedPosition = getAdapter().getViewInfoPosition();
        RowItem rowItem = getAdapter().getItem(selectedPosition);
        if (rowItem == null) {
            TVCommonLog.i("SearchMixListFragment", "triggerLongFocus: no selected item at " + selectedPosition);
            return;
        }
        reportLongFocus(rowItem.getReportInfo());
    }

    private void reportLongFocus(DTReportInfo reportInfo) {
        // A missing report info is only logged.
        if (reportInfo == null) {
            TVCommonLog.i("SearchMixListFragment", "triggerLongFocus: reportInfo is null");
            return;
        }
        SearchReporter.reportLongQuery(reportInfo);
    }

    /**
     * Retries every 500 ms while bindings are pending or the list has no children, then calls
     * triggerSearch2; it stops once detached or when cancelSearchTask or onDestroy removes it.
     */
    private class SearchRetryTask implements Runnable {
        int position = 0;

        @Override
        public void run() {
            if (isDetached()) {
                return;
            }
            if (binding.hasPendingBindings()) {
                scheduleSearch(position);
            } else if (binding.rankMixList.getChildCount() <= 0) {
                scheduleSearch(position);
            } else {
                triggerSearch2(position);
            }
        }
    }

    /**
     * The pending flag is cleared whenever this runs with the flag set, even when the positions
     * differ; pendingPosition is reset only on a match.
     */
    private class KeywordSelectTask implements Runnable {
        int position = -1;

        @Override
        public void run() {
            if (pendingKeywordSelect) {
                pendingKeywordSelect = false;
                if (position == pendingPosition) {
                    pendingPosition = -1;
                    RecyclerView.ViewHolder viewHolder = binding.rankMixList.findViewHolderForAdapterPosition(position);

                    // The row is passed to canHandleViewInfo before onKeywordSelected, as the
                    // selection listener does before scheduling.
                    getAdapter().canHandleViewInfo(position);
                    onKeywordSelected(viewHolder);
                }
            }
        }
    }

    private void onModeFlagChanged(Integer contentMode) {
        // Only mode 1 enables search reporting; null or any other value disables it.
        boolean searchByVoice = contentMode != null && contentMode == 1;
        model.setSearchReportable(searchByVoice);
    }

    /**
     * Holds the last scheduled holder until it runs; a null holder is skipped.
     */
    private class HolderSelectTask implements Runnable {
        @Nullable
        public RecyclerView.ViewHolder holder;

        @Override
        public void run() {
            if (holder != null) {
                onKeywordSelected(holder);
            }
        }
    }
}
