/*
 * Shows the user's recent search keywords as a grid with a title and a clear button, and turns a
 * chosen keyword into a search jump Action. initView inflates the binding, wires the header and
 * adapter, and subscribes to LocalSearchHistory, whose updates replace searchKeys. onUpdateUI sets
 * maxHistoryCount from the bound data, and refreshHistoryView draws at most that many keys. Clicks
 * either clear the history, when the header is focused, or fall through to the base click, which
 * resolves the grid's selected position against searchKeys. Every method besides the constructor
 * dereferences binding, so initView must run first.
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
import app.databinding.ClippingGridBinding5;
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

public class SearchHistoryViewModel2 extends MultiBindingViewModel<SearchHistoryViewInfo> {
    private static final String TAG = "HalfScreenMelsaNexViewModel";
    /**
     * Fallback limit used when the bound data's keyCount is zero or negative.
     */
    private static final int DEFAULT_HISTORY_MAX_COUNT = 5;

    /**
     * Renders the clear button; whether its root view has focus decides which branch onClick
     * takes.
     */
    private final SearchHistoryClearCell headerPresenter = new SearchHistoryClearCell();
    /**
     * Grid adapter: attached in updateLifecycleState, detached in onStop2, and emptied when
     * history is cleared.
     */
    private final SearchHistoryItemFactory historyAdapter = new SearchHistoryItemFactory();
    private final HistoryItemClickListener itemClickListener = new HistoryItemClickListener();
    /**
     * Zero means no data has been bound yet, so refreshHistoryView does nothing until onUpdateUI
     * sets a limit.
     */
    private int maxHistoryCount = 0;

    /**
     * Null until initView runs; the lifecycle hooks and refresh methods all use it without a null
     * check.
     */
    public ClippingGridBinding5 binding;

    /**
     * Holds the full history from the last observer update, which may be longer than the shown
     * limit; grid positions index into it directly because the grid shows its first N entries in
     * the same order.
     */
    public final ArrayList<String> searchKeys = new ArrayList<>();

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void initView(ViewGroup rootView) {

        // attachToRoot is false, so the inflated root is installed through setRootView rather than
        // added to rootView here.
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(rootView.getContext()),
                ResourceIds2.searchHistoryLayout,
                rootView,
                false);
        setRootView(binding.getRoot());

        headerPresenter.initView(binding.hiveView);
        addChild(headerPresenter);

        binding.clippingGrid.setItemAnimator(null);
        binding.clippingGrid.setItemSpacing(AutoDesignUtils.designpx2px(24f));
        historyAdapter.addListener(itemClickListener);
        addEventListener(historyAdapter);

        // The observer is registered only when the top page is a LifecycleOwner; otherwise
        // searchKeys is never filled, and the subscription ends with that page's lifecycle.
        Object top = FrameManager.getInstance().getTopPageGeneric();

        if (top instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) top;
            LocalSearchHistory.getInstance().observe(lifecycleOwner, this::onSearchHistoryChanged);
        }

        // Reset so that history updates arriving before onUpdateUI are stored but not drawn.
        maxHistoryCount = 0;
    }

    /**
     * Replaces the whole key list; a null or empty history leaves it empty, which hides the
     * section once a limit has been set.
     */
    private void onSearchHistoryChanged(List<String> history) {
        TVCommonLog.i(TAG, "onSearchHistoryChanged");
        searchKeys.clear();
        if (!ListUtils.isEmpty(history)) {
            searchKeys.addAll(history);
        }
        refreshHistoryView();
    }

    @Override
    protected Class<SearchHistoryViewInfo> getDataClass() {
        return SearchHistoryViewInfo.class;
    }

    /**
     * Builds one grid item. Report data is attached only when the bound item has a report map,
     * copied so the bound map is untouched, then overlaid with search fields; each call draws a
     * fresh random session_id and encodes the keyword.
     */
    public Index createHistoryIndex(String key) {
        Index indexInfo = new Index();
        indexInfo.name = key;

        ItemInfo mainItemInfo = getItemInfo();
        if (mainItemInfo != null && mainItemInfo.dtReportInfo != null && mainItemInfo.dtReportInfo.reportData != null) {
            Map<String, String> dtReport = new HashMap<>(mainItemInfo.dtReportInfo.reportData);
            dtReport.put("eid", "search_list_item");
            dtReport.put("query_txt", "");
            dtReport.put("search_type", "search_history");
            dtReport.put("keyword_txt", DatongReportHelper.encodeText(key));
            dtReport.put("session", SearchSessionManager.getInstance().getSession());
            dtReport.put("session_id", UUID.randomUUID().toString());
            dtReport.put("from_type", "0");
            DTReportInfo reportInfo = new DTReportInfo();
            reportInfo.reportData = dtReport;
            indexInfo.dtReportInfo = reportInfo;
        }
        return indexInfo;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // Reattaches the adapter that onStop2 detached, so the grid is populated again when the
        // lifecycle resumes.
        binding.clippingGrid.setAdapter(historyAdapter);
    }

    @Override
    protected boolean onUpdateUI(SearchHistoryViewInfo data) {
        super.onUpdateUI(data);

        // An empty or null title falls back to the searchHistoryTitle string resource.
        String text = data.title;
        if (TextUtils.isEmpty(text)) {
            text = ApplicationConfig.getAppContext().getString(R.string.searchHistoryTitle);
        }
        binding.textView.setText(text);

        // Example: keyCount 0 gives a limit of 5, while keyCount 3 with 8 stored keys shows 3
        // items.
        maxHistoryCount = data.keyCount;
        if (maxHistoryCount <= 0) maxHistoryCount = DEFAULT_HISTORY_MAX_COUNT;

        // Draws any history that arrived before this call, while the limit was still 0.
        refreshHistoryView();

        ItemInfo clearButton = createClearButtonItem();
        headerPresenter.setItemInfo(clearButton);
        // createClearButtonItem always sets view and mData, so the header receives the
        // clear-button text here.
        if (clearButton.view != null) {
            LogoTextViewInfo data2 = (LogoTextViewInfo) clearButton.view.mData;
            if (data2 != null) {
                headerPresenter.updateViewData(data2);
            }
        }

        return true;
    }

    @Override
    public void onClick(android.view.View view) {
        EventCollector.getInstance().onViewClicked(view);
        if (headerPresenter.getRootView() != null && headerPresenter.getRootView().isFocused()) {
            TVCommonLog.i(TAG, "onClick clear button");
            historyAdapter.updateItems(null);
            LocalSearchHistory.getInstance().clearSearchHistory();
            setHistoryVisible(false);
        } else {
            super.onClick(getRootView());
        }
    }

    @Override
    public Action resolveAction() {
        // Reads the grid selection. For example, position 2 with keys [a, b, c] yields keyword c,
        // with jump_param ending in "&key=c"; a position of -1 or one past the end returns null.
        int selectPosition = binding.clippingGrid.getSelectedPosition();
        if (selectPosition >= 0 && selectPosition < searchKeys.size()) {
            String key = searchKeys.get(selectPosition);
            // Flags are appended only when their conditions hold, and the key is concatenated
            // as-is after "&key=".
            String jumpParam = CgiUrls.SEARCH_BASELINE_URL + (TvVideoUtils.isFeatureDisabled() ? "&support_not_right=1" : "")
                    + (TvVideoUtils.isOutsideVideoShown(TargetNextType.SEARCH_CATEGORY_PAGE) ? "&support_not_qq=1" : "") + "&page_size=10&page_num=0&tabid=0&format=jce&is_from_search_rank=1&key=";

            ValueMapBuilder valueMapBuilder = new ValueMapBuilder()
                    .putString("keyword", key)
                    .putInt("keyword_from_type", 3)
                    .putInt("group_id", -1)
                    .putInt("group_pos", 0)
                    .putInt("item_pos", selectPosition)
                    .putString("jump_param", jumpParam + key);

            return new Action(0, valueMapBuilder);
        }
        return null;
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner tvLifecycleOwner) {
        super.onAttachLifecycle(tvLifecycleOwner);
        // bind and unbind are paired with lifecycle attach and detach.
        binding.clippingGrid.bind();
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner tvLifecycleOwner) {
        super.onDetachLifecycle(tvLifecycleOwner);
        binding.clippingGrid.unbind();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Detaches the adapter on stop; updateLifecycleState restores it.
        binding.clippingGrid.setAdapter(null);
    }

    public boolean isClickable() {
        return true;
    }

    /**
     * Does nothing while the limit is 0; with no keys it hides the section. Otherwise it builds
     * min(size, limit) items, for example 7 keys with limit 5 give items 0 to 4, and resets the
     * selection to the first item.
     */
    private void refreshHistoryView() {
        if (maxHistoryCount <= 0) {
            TVCommonLog.i(TAG, "setSearchHistoryData, mHistoryMaxCount <= 0");
            return;
        }

        if (ListUtils.isEmpty(searchKeys)) {
            TVCommonLog.i(TAG, "setSearchHistoryData, mSearchHistoryKeys is empty");
            setHistoryVisible(false);
            return;
        }
        setHistoryVisible(true);

        ArrayList<Index> dataList = new ArrayList<>();
        for (int i = 0; i < searchKeys.size() && i < maxHistoryCount; i++) {
            dataList.add(createHistoryIndex(searchKeys.get(i)));
        }
        historyAdapter.setItems(dataList);

        binding.clippingGrid.setSelectedPosition(0);
    }

    /**
     * Unlike history items, the clear button always gets report info: it starts from the bound
     * item's report data when present, then sets eid and delete_type over it.
     */
    private ItemInfo createClearButtonItem() {
        LogoTextViewInfo viewInfo = new LogoTextViewInfo();
        viewInfo.mainText = ApplicationConfig.getAppContext().getString(R.string.searchHistoryClear);
        viewInfo.logoPic = "";
        viewInfo.focusLogoPic = "";

        ItemInfo itemInfo = new ItemInfo();
        itemInfo.view = new View();
        itemInfo.view.mData = viewInfo;

        ItemInfo mainItemInfo = getItemInfo();

        Map<String, String> dtReport = new HashMap<>();
        if (mainItemInfo != null && mainItemInfo.dtReportInfo != null && mainItemInfo.dtReportInfo.reportData != null) {
            dtReport.putAll(mainItemInfo.dtReportInfo.reportData);
        }

        dtReport.put("eid", "clear_btn");
        dtReport.put("delete_type", "history");

        DTReportInfo reportInfo = new DTReportInfo();
        reportInfo.reportData = dtReport;
        itemInfo.dtReportInfo = reportInfo;

        return itemInfo;
    }

    /**
     * Title, grid and header are shown or hidden together, and the root's bottom margin switches
     * between raw values -28 and -120 without passing through designpx2px.
     */
    private void setHistoryVisible(boolean show) {
        binding.textView.setVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
        binding.clippingGrid.setVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
        binding.hiveView.setVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.rootLayout.getLayoutParams();
        if (params != null) {
            params.bottomMargin = show ? -28 : -120;
            binding.rootLayout.setLayoutParams(params);
        }
    }

    /**
     * Forwards item clicks to onClick only when the grid's selected position is a valid index into
     * searchKeys, so clicks made while the grid has no valid selection are ignored.
     */
    private final class HistoryItemClickListener extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder) {
            super.onItemClick(viewHolder);

            int selectionPos = binding.clippingGrid.getSelectedPosition();
            if (viewHolder != null && selectionPos >= 0 && selectionPos < searchKeys.size()) {
                onClick(viewHolder.itemView);
            }
        }
    }

}
