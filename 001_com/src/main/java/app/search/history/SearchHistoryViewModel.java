/*
 * Shows the locally stored search history as a titled grid with a clear button, and turns the
 * selected entry into a search Action. onCreateView inflates the layout, wires the clear cell and
 * adapter, and observes LocalSearchHistory under the top page's lifecycle. Each change copies the
 * keys into searchHistoryKeys and rebuilds the grid through refreshHistoryList, but only after
 * onUpdateUI has set the title and the count limit. The adapter is attached in
 * updateLifecycleState and detached in onStop2, while the grid is bound and unbound with lifecycle
 * attach and detach.
 */
package app.search.history;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.baseCommObj.TargetNextType;
import com.lanvenex.video.data.jce.tvChannelList.Index;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SearchHistoryViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.adapter.RecyclerItemEventListener;
import app.databinding.GridTextBinding;
import app.detail.funcbtn.MultiBindingViewModel;
import app.detail2.ListUtils;
import app.search3.SearchSessionManager;
import app.search5.LocalSearchHistory;
import app.search5.ValueMapBuilder;
import cgi.urls.CgiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SearchHistoryViewModel extends MultiBindingViewModel<SearchHistoryViewInfo> {

    private static final String TAG = "HalfScreenMelsaNexViewModel";

    /**
     * Null until onCreateView, which every view-touching method here depends on having run.
     */
    public GridTextBinding binding;
    private final SearchHistoryLeftNavClearCell leftNavClearCell = new SearchHistoryLeftNavClearCell();
    private final SearchHistoryItemFactory itemAdapter = new SearchHistoryItemFactory();
    private final SelectionListener selectionListener = new SelectionListener();
    /**
     * Starts at 30, is set to 0 in onCreateView so history updates are ignored until onUpdateUI, and
     * onUpdateUI then sets the real limit.
     */
    private int historyMaxCount = 30;
    /**
     * Holds the full history, not trimmed to historyMaxCount, so grid positions map one to one
     * onto its first entries; click and resolveAction bound-check the selected position against
     * it.
     */
    public final ArrayList<String> searchHistoryKeys = new ArrayList<>();

    @Override
    protected Class<SearchHistoryViewInfo> getDataClass() {
        return SearchHistoryViewInfo.class;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.searchHistoryLayout, parent, false);
        onViewCreated(binding.getRoot());
        leftNavClearCell.initView(binding.hiveView);
        leftNavClearCell.setViewSize(108, 40);
        addChild(leftNavClearCell);
        binding.gridView.setItemAnimator(null);
        binding.gridView.setItemSpacing(AutoDesignUtils.designpx2px(24F));
        // The selection listener is registered on the adapter before the adapter is added as an
        // event listener, so item clicks reach SelectionListener.
        itemAdapter.addListener(selectionListener);
        addEventListener(itemAdapter);
        final FrameManager fm = FrameManager.getInstance();
        final Object topPage = fm.getTopPageGeneric();
        // If the top page is not a LifecycleOwner, no observer is registered and searchHistoryKeys
        // stays empty, so the first refresh after onUpdateUI hides the list.
        if (topPage instanceof LifecycleOwner) {
            LocalSearchHistory.getInstance().observe((LifecycleOwner) topPage, this::onSearchHistoryChanged);
        }
        // Blocks refreshHistoryList until onUpdateUI sets the limit, because refreshes that come
        // from the observer before then would show a list with no title.
        historyMaxCount = 0;
    }

    @Override
    public Boolean isReportEnabled() {
        return Boolean.FALSE;
    }

    private void onSearchHistoryChanged(List<String> history) {
        TVCommonLog.i(TAG, "onSearchHistoryChanged");
        // A null or empty history simply leaves the key list cleared.
        searchHistoryKeys.clear();
        if (!ListUtils.isEmpty(history)) {
            searchHistoryKeys.addAll(history);
        }
        refreshHistoryList();
    }

    private void refreshHistoryList() {
        // Returns before any visibility change, so a refresh before onUpdateUI leaves the layout
        // untouched.
        if (historyMaxCount <= 0) {
            TVCommonLog.i(TAG, "setSearchHistoryData, mHistoryMaxCount <= 0");
            return;
        }
        if (ListUtils.isEmpty(searchHistoryKeys)) {
            TVCommonLog.i(TAG, "setSearchHistoryData, mSearchHistoryKeys is empty");
            setListVisible(false);
            return;
        }
        setListVisible(true);
        ArrayList<Index> items = new ArrayList<>();
        // The list is capped by both the key count and the limit: 45 keys with a limit of 30 give
        // 30 items, while 5 keys give 5.
        for (int i = 0; i < searchHistoryKeys.size() && i < historyMaxCount; i++) {
            String key = searchHistoryKeys.get(i);
            items.add(createHistoryItem(key));
        }
        itemAdapter.setItems(items);
        // Selection is reset to the first entry after every rebuild.
        binding.gridView.setSelectedPosition(0);
    }

    private void setListVisible(boolean visible) {
        binding.titleView.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        binding.gridView.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        binding.hiveView.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        // The margin is changed only when layout params exist, and is switched between the two
        // fixed values so it matches the visible state.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.containerLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.bottomMargin = visible ? -28: -192;
            binding.containerLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Copies the upstream report map before adding eid and delete_type, so the view model's own
     * report data is not changed; with no upstream data the map holds only those two keys.
     */
    private ItemInfo createClearButtonItem() {
        LogoTextViewInfo data = new LogoTextViewInfo();
        data.mainText = ApplicationConfig.getAppContext().getString(R.string.searchHistoryClearText);
        data.logoPic = "";
        data.focusLogoPic = "";
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.view = new View();
        itemInfo.view.mData = data;

        ItemInfo item = getItemInfo();
        Map<String, String> reportData = new HashMap<>();
        if (item != null && item.dtReportInfo != null && item.dtReportInfo.reportData != null) {
            reportData = new HashMap<>(item.dtReportInfo.reportData);
        }
        reportData.put("eid", "clear_btn");
        reportData.put("delete_type", "history");
        itemInfo.dtReportInfo = new DTReportInfo();
        itemInfo.dtReportInfo.reportData = reportData;
        return itemInfo;
    }

    /**
     * Each Index gets its own copy of the upstream report data with search-history fields added.
     * It has the keyword encoded by DatongReportHelper, the current search session, and a new
     * random session_id on every rebuild. Without upstream report data, dtReportInfo is not
     * assigned.
     */
    public Index createHistoryItem(String item) {
        Index index = new Index();
        index.name = item;
        ItemInfo upStreamItem = getItemInfo();
        //构建上传数据
        if (upStreamItem != null) {
            DTReportInfo dtReportInfo = upStreamItem.dtReportInfo;
            if (dtReportInfo != null) {
                Map<String, String> reportData = dtReportInfo.reportData;
                if (reportData != null) {
                    Map<String, String> eventReportData = new HashMap<>(upStreamItem.dtReportInfo.reportData);
                    eventReportData.put("eid", "search_list_item");
                    eventReportData.put("query_txt", "");
                    eventReportData.put("search_type", "search_history");
                    eventReportData.put("keyword_txt", DatongReportHelper.encodeText(item));
                    eventReportData.put("session", SearchSessionManager.getInstance().getSession());
                    eventReportData.put("session_id", UUID.randomUUID().toString());
                    eventReportData.put("from_type", "0");
                    DTReportInfo sharedDTReportInfo = new DTReportInfo();
                    index.dtReportInfo = sharedDTReportInfo;
                    index.dtReportInfo.reportData = eventReportData;
                }
            }
        }
        return index;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // The adapter is attached here rather than in onCreateView; onStop2 detaches it again.
        binding.gridView.setAdapter(itemAdapter);
    }

    @Override
    protected boolean onUpdateUI(SearchHistoryViewInfo data) {
        super.onUpdateUI(data);
        String title = data.title;
        if (TextUtils.isEmpty(title)) {
            title = ApplicationConfig.getAppContext().getString(R.string.searchHistoryDefaultTitle);
        }
        binding.titleView.setText(title);
        int keyCount = data.keyCount;
        // A keyCount of zero or below falls back to 30, and a keyCount of 8 caps the grid at 8
        // entries. This also lifts the zero block set in onCreateView, so keys that arrived
        // earlier appear in the refresh that follows.
        historyMaxCount = keyCount <= 0 ? 30 : keyCount;
        refreshHistoryList();
        // Clear-button data is rebuilt on each update so its report data follows the current item
        // info.
        ItemInfo clearButtonItem = createClearButtonItem();
        leftNavClearCell.setItemInfo(clearButtonItem);
        if (clearButtonItem.view != null && clearButtonItem.view.mData != null) {
            leftNavClearCell.setData((LogoTextViewInfo) clearButtonItem.view.mData);
        }
        return true;
    }

    @Override
    public void onClick(android.view.View view) {
        EventCollector.getInstance().onViewClicked(view);
        // Focus decides the meaning of a click: with the clear button focused, both the adapter
        // and the stored history are emptied and the list is hidden; otherwise the click is
        // forwarded with the root view.
        if (leftNavClearCell.getRootView() != null && leftNavClearCell.getRootView().isFocused()) {
            TVCommonLog.i(TAG, "onClick clear button");
            itemAdapter.updateItems(null);
            LocalSearchHistory.getInstance().clearSearchHistory();
            setListVisible(false);
            return;
        }
        super.onClick(getRootView());
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        binding.gridView.bind();
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        binding.gridView.unbind();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        binding.gridView.setAdapter(null);
    }

    private final class SelectionListener extends RecyclerItemEventListener {

        /**
         * The position comes from the grid's selection, not from the holder; clicks with no holder
         * or with a selection outside searchHistoryKeys are dropped.
         */
        @Override
        public void onItemClick(RecyclerView.ViewHolder itemHolder) {
            super.onItemClick(itemHolder);
            int position = binding.gridView.getSelectedPosition();
            if (itemHolder != null) {
                if (position < 0 || position >= searchHistoryKeys.size()) {
                    return;
                }
                onClick(itemHolder.itemView);
            }
        }
    }

    public boolean isFocusable() {
        return true;
    }

    /**
     * Returns null when there is no valid selection. For example, key "abc" at position 2 gives
     * item_pos 2 and a jump_param of the prefix followed by "abc", with the key appended exactly
     * as stored.
     */
    @Override
    public Action resolveAction() {
        Action action;
        int index = binding.gridView.getSelectedPosition();
        if (index >= 0 && index < searchHistoryKeys.size()) {
            String key = searchHistoryKeys.get(index);
            // The optional flags are appended straight onto searchBaselineUrl, and the paging parameters
            // follow after a separator of their own.
            String jumpParamPrefix = CgiUrls.searchBaselineUrl
                    + (TvVideoUtils.isRightNotSupported() ? "&support_not_right=1" : "")
                    + (TvVideoUtils.isOutsideVideoShown(TargetNextType.SEARCH_CATEGORY_PAGE) ? "&support_not_qq=1" : "")
                    + "&page_size=10&page_num=0&tabid=0&format=jce&is_from_search_rank=1&key=";
            ValueMapBuilder valueMap = new ValueMapBuilder()
                    .putString("keyword", key)
                    .putInt("keyword_from_type", 3)
                    .putInt("group_id", -1)
                    .putInt("group_pos", 0)
                    .putInt("item_pos", index)
                    .putString("jump_param", jumpParamPrefix + key);
            // Action type 0 carries the built value map as its parameters.
            action = new Action(0, valueMap);
            return action;
        }
        return null;
    }
}
