/*
 * Shows a line as a strip of navigation tabs above a grid of content items, with both loaded over
 * the network. On the first show it requests the tab list. updateNavigation then rebuilds the tab
 * state, caches any content lists that came with it and loads the focused tab. loadTab either
 * shows cached content or clears the grid, shows the progress bar and requests that tab's content,
 * which arrives through updateContent. These paths share navigations, contentListMap and
 * requestedMap, and each tab load schedules a delayed show report of the items in that tab.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.hp_async_list.HpAsyncListInfo;
import com.lanvenex.video.data.jce.hp_async_list.NavigationContentList;
import com.lanvenex.video.data.jce.hp_async_list.NavigationItem;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TextMenuViewInfo;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.ArrayAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.DefaultAdapter;

import app.adapter.RecyclerItemEventListener;
import collection.ParamMap;
import db.convertor.SafeJceCommonConvertor;
import app.databinding.ButtonBinding;
import app.databinding.TiledProgressBinding;
import app.request.HpAsyncListRequest;
import app.ui.BindingView;
import app.ui.LegacyItemAdapter;
import app.ui.WeakCallbackResponse;
import app.viewmodel2.TitleViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncLineViewModel extends LineDataViewModel<LineInfo> {
    /**
     * Inflated in initView; selectTab, loadTab, showContentViews and onAttachLifecycle all
     * dereference it, so initView must run before any of them.
     */
    private TiledProgressBinding binding;
    // origin line info
    private LineInfo lineInfo;

    /**
     * Index-aligned with the tab adapter's labels: updateNavigation adds only items that yield a
     * label.
     */
    public final ArrayList<NavigationItem> navigations = new ArrayList<>();
    /**
     * A missing key means the tab's content has not arrived yet; loadTab requests in that case,
     * and updateContent uses it to decide whether to redraw the focused tab.
     */
    public final ParamMap<String, ArrayList<ItemInfo>> contentListMap = new ParamMap<>();

    // request status map
    private ParamMap<String, Boolean> requestedMap = new ParamMap<>();

    /**
     * Created lazily by getTabAdapter; reportShow and ContentItemCallback read this field directly
     * and do nothing while it is still null.
     */
    public NavigationTabAdapter tabAdapter = null;
    private LegacyItemAdapter contentAdapter = null;
    private TitleViewModel titleViewModel;
    // extra data to put in item info of taken-actions
    private Map<String, Value> extraData;
    // first item, from origin line info
    private ItemInfo firstItem;
    // used in show report only
    private boolean isYoungMv = false;
    // whether the line list has been requested
    private boolean hasRequested = false;

    /**
     * The two callbacks differ only in the loadMore flag: this one routes responses to
     * updateNavigation, loadMoreCallback routes them to updateContent.
     */
    private final NavigationDataCallback listCallback = new NavigationDataCallback(this, false);
    private final NavigationDataCallback loadMoreCallback = new NavigationDataCallback(this, true);
    private final NavigationTabCallback tabCallback = new NavigationTabCallback();
    private final ContentItemCallback contentCallback = new ContentItemCallback();

    /**
     * Bound into the layout by initView through setCount; onBindLineInfo switches it between 670
     * and 760.
     */
    private ObservableInt pageHeight = new ObservableInt(670);

    /**
     * A single reused instance, so loadTab can cancel a pending report before posting a new one.
     */
    private ReportRunnable reportRunnable = new ReportRunnable();

    /**
     * Adapters are attached only when the views have none, so repeated navigation updates reuse
     * the same adapters. They are also reattached here after onDetachLifecycle nulls them.
     */
    private void showContentViews() {
        binding.indicatorView.setVisibility(View.VISIBLE);
        binding.gridView.setVisibility(View.VISIBLE);
        binding.tiledLayout.setVisibility(View.VISIBLE);

        // 懒加载外层Tab
        if (binding.gridView.getAdapter() == null) {
            binding.gridView.setAdapter(getTabAdapter());
        }
        // 回填上次Focus位置，但不驱动adapter
        if (binding.gridView.getSelectedPosition() != getTabAdapter().getFocusedPosition()) {
            binding.gridView.setSelectedPosition(getTabAdapter().getFocusedPosition());
        }
        // 懒加载内层VerticalGrid
        if (binding.tiledLayout.getAdapter() == null) {
            binding.tiledLayout.setRecycledViewPool(getRecycleModel());
            binding.tiledLayout.setAdapter(getContentAdapter());
        }
    }

    /**
     * Built once with contentCallback attached; every later setItems call goes to this same
     * adapter.
     */
    private LegacyItemAdapter getContentAdapter() {
        if (contentAdapter == null) {
            contentAdapter = new LegacyItemAdapter();
            contentAdapter.addListener(contentCallback);
            addEventListener(contentAdapter);
        }
        return contentAdapter;
    }

    private NavigationTabAdapter getTabAdapter() {
        if (tabAdapter == null) {
            tabAdapter = new NavigationTabAdapter();
            tabAdapter.setCallback(tabCallback);
        }

        return tabAdapter;
    }

    /**
     * Returns the focused tab index, first falling back to tab 0 when the stored focus is out of
     * range. Example: with 3 tabs and focus -1, selectTab(0) runs and 0 is returned. With no tabs,
     * selectTab refuses and the out-of-range value is returned, which loadTab and updateContent
     * reject with their own bounds checks.
     */
    private int getSelectedTabPosition() {
        NavigationTabAdapter adapter = getTabAdapter();
        final int position = adapter.getFocusedPosition();
        if (position < 0 || position >= adapter.getItemCount()) {
            selectTab(0);
        }
        return adapter.getFocusedPosition();
    }

    private ItemInfo getFirstItem() {
        return firstItem;
    }

    /**
     * The first item's report data is copied over the item's own, so keys present in both take the
     * first item's values. The line's extra data is merged into item.extraData, creating the map
     * when absent. Each half is skipped on its own when its source or target is null.
     */
    private void mergeReportInfo(ItemInfo item) {
        ItemInfo firstItem = getFirstItem();
        if (item != null && item.reportInfo != null && item.reportInfo.reportData != null
                && firstItem != null && firstItem.reportInfo != null && firstItem.reportInfo.reportData != null) {
            item.reportInfo.reportData.putAll(firstItem.reportInfo.reportData);
        }

        if (extraData != null && item != null) {
            if (item.extraData == null) {
                item.extraData = new HashMap<>();
            }
            item.extraData.putAll(extraData);
        }
    }

    /**
     * Only entries with non-empty keys are copied. Nothing is added when properties, the first
     * item or its report data is null.
     */
    private void fillReportProperties(Properties properties) {
        ItemInfo firstItem = getFirstItem();
        if (properties == null || firstItem == null || firstItem.reportInfo == null || firstItem.reportInfo.reportData == null) {
            return;
        }

        for (String key: firstItem.reportInfo.reportData.keySet()) {
            if (!TextUtils.isEmpty(key)) {
                properties.put(key, firstItem.reportInfo.reportData.get(key));
            }
        }
    }

    /**
     * A request with no navigation item asks for the line's tab list. The flag is set as soon as
     * the request is issued, not on success, so onShow does not repeat it until onDetachLifecycle
     * clears the flag.
     */
    private void requestLineList() {
        HpAsyncListRequest request = new HpAsyncListRequest(null, lineInfo);
        InterfaceTools.netWorkService().get(request, listCallback);
        hasRequested = true;
    }

    /**
     * Does nothing for an out-of-range index or while the line is hidden. A focus-driven switch
     * (isAutoSwitch true) always requests again. Other calls skip ids already marked in
     * requestedMap. The response goes through loadMoreCallback to updateContent.
     */
    private void requestNavigationContent(int index, boolean isAutoSwitch) {
        if (index < 0 || index >= navigations.size() || !isShowing()) {
            return;
        }
        NavigationItem item = navigations.get(index);
        if (!isAutoSwitch && requestedMap.containsKey(item.navigation_id) && requestedMap.get(item.navigation_id)) {
            TVCommonLog.e("AsyncLineViewModel", "requestSpecificTeamList already request index=" + index + " navigation_id=" + item.navigation_id);
            return;
        }
        requestedMap.put(item.navigation_id, true);

        HpAsyncListRequest request = new HpAsyncListRequest(item, lineInfo);
        InterfaceTools.netWorkService().get(request, loadMoreCallback);
    }

    /**
     * Takes the first item of the first grid of the first component. A missing or empty level
     * yields an empty ItemInfo instead of null, so after any bind the report helpers have an
     * object to read.
     */
    private void updateFirstItem(final LineInfo lineInfo) {
        if (lineInfo == null || lineInfo.components == null || lineInfo.components.size() <= 0 || lineInfo.components.get(0) == null ||
                lineInfo.components.get(0).grids.size() <= 0 || lineInfo.components.get(0).grids.get(0) == null ||
                lineInfo.components.get(0).grids.get(0).items.size() <= 0) {
            firstItem = new ItemInfo();
            return;
        }
        firstItem = lineInfo.components.get(0).grids.get(0).items.get(0);
    }

    /**
     * The title view model is created and registered as a child only on the first call; later
     * calls only push the new item info into it.
     */
    private void updateInfoView(ItemInfo info) {
        // 不重复设置数据
        final boolean titleAddedBefore = (titleViewModel != null);

        if (titleViewModel == null) {
            titleViewModel = new TitleViewModel();
            titleViewModel.setFocusScaleEnabled(false);
            titleViewModel.initView(binding.indicatorView);
        }

        titleViewModel.updateItemInfo(info);

        if (!titleAddedBefore) {
            addChild(titleViewModel);
        }
    }

    private void setContentList(ArrayList<ItemInfo> list) {
        getContentAdapter().setItems(list);
    }

    @Override
    public void initView(ViewGroup parent) {
        binding = (TiledProgressBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.async_line_view, parent, false);
        setRootView(binding.getRoot());
        binding.setCount(pageHeight);
    }

    /**
     * Stores the line and derives the first item and the extra data that mergeReportInfo later
     * copies into every tab and content item. pageHeight changes only when client_fetch_list_args
     * has a list_type key: "young_mv_rank" sets 760 and isYoungMv, any other value sets 670, and a
     * missing key keeps the previous height.
     */
    @Override
    public void onBindLineInfo(LineInfo data) {
        super.onBindLineInfo(data);
        lineInfo = data;

        // 配置信息
        updateFirstItem(data);
        extraData = HomeDataUtils.getFirstItemExtraData(lineInfo);

        isYoungMv = false;
        // 读取配置信息
        if (lineInfo != null && lineInfo.client_fetch_list_args != null
                && lineInfo.client_fetch_list_args.containsKey("list_type")) {
            if (TextUtils.equals("young_mv_rank", lineInfo.client_fetch_list_args.get("list_type"))) {
                isYoungMv = true;
                pageHeight.set(760);
            } else {
                pageHeight.set(670);
            }
        }
    }

    @Override
    public void onBindData(LineInfo data) {
    }

    /**
     * Replaces all tab state. Clearing the three collections drops cached content and request
     * marks from the previous list. A tab is kept only when its view type is 102 and its view data
     * converts to a TextMenuViewInfo. Its menuText becomes the label, so label i and navigations i
     * stay aligned.
     */
    public void updateNavigation(final HpAsyncListInfo listInfo) {
        navigations.clear();
        contentListMap.clear();
        requestedMap.clear();
        ArrayList<String> navigationLabels = new ArrayList<>();
        if (listInfo.navigation_list != null && listInfo.navigation_list.navigations != null) {
            for (NavigationItem item : listInfo.navigation_list.navigations) {
                if (item != null) {
                    mergeReportInfo(item.navigation);
                    if (item.navigation.view.viewType == 102) {
                        TextMenuViewInfo menuViewInfo = new SafeJceCommonConvertor<TextMenuViewInfo>(TextMenuViewInfo.class).fromBytes(item.navigation.view.viewData);
                        if (menuViewInfo != null) {
                            navigations.add(item);
                            navigationLabels.add(menuViewInfo.menuText);
                        }
                    }
                }
            }
        }
        // Content lists sent along with the tab list are cached before the focused tab loads, so
        // loadTab can show them without a second request.
        putContentLists(listInfo);
        if (!navigations.isEmpty()) {
            showContentViews();
        }
        // 设置Tab数据
        NavigationTabAdapter adapter = getTabAdapter();
        adapter.submitList(navigationLabels);

        // 请求当前位置对应内容
        if (adapter.getItemCount() > 0) {
            // Loads the focused tab, or tab 0 when focus is out of range, without the auto-switch
            // flag, so ids already requested are not fetched again.
            loadTab(getSelectedTabPosition(), false);
        }
    }

    /**
     * Stores each non-null content list by navigation id, its items first merged with the line's
     * report and extra data.
     */
    private void putContentLists(HpAsyncListInfo listInfo) {
        if (listInfo.navigation_content_lists == null) {
            return;
        }
        for (NavigationContentList contentList : listInfo.navigation_content_lists) {
            if (contentList == null || contentList.content_list == null) {
                continue;
            }
            for (int i = 0; i < contentList.content_list.size(); i++) {
                mergeReportInfo(contentList.content_list.get(i));
            }
            // A later list with the same navigation id replaces the earlier one, including a list
            // cached by a previous response.
            contentListMap.put(contentList.navigation_id, contentList.content_list);
        }
    }

    /**
     * Reload only when the focused tab had no content before this merge. If the tab was already
     * shown, new data is stored without redrawing it. With no valid focused tab the content is
     * only cached.
     */
    public void updateContent(final HpAsyncListInfo listInfo) {
        // 检测当前位置数据刷新情况
        final int showIndex = getSelectedTabPosition();
        // Checked before the merge, so it reflects whether the focused tab was still empty before
        // this response arrived.
        boolean isNeedReload = showIndex >= 0 && showIndex < navigations.size()
                && !contentListMap.containsKey(navigations.get(showIndex).navigation_id);

        putContentLists(listInfo);
        if (isNeedReload) {
            loadTab(showIndex, false);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    public void onLoadFailed() {
    }

    private class ReportRunnable implements Runnable {
        public ArrayList<ReportInfo> reportInfos;
        @Override
        public void run() {
            reportShow(reportInfos);
        }
    }

    /**
     * Builds properties for one show event: the first item's report data plus tab_idx and tab_id
     * when the focused tab is valid, the per-item report data as a JSON array under "boxes" when
     * there is any, and is_youngMv as 1 or 0. These are sent as an elementShow event together with
     * the recent path JSON. Nothing is reported before the tab adapter exists.
     */
    public void reportShow(ArrayList<ReportInfo> reportInfos) {
        if (tabAdapter == null) {
            return;
        }
        final int position = tabAdapter.getFocusedPosition();
        NullableProperties properties = new NullableProperties();
        if (position >= 0 && position < navigations.size() && navigations.get(position) != null) {
            fillReportProperties(properties);
            properties.put("tab_idx", "" + position);
            properties.put("tab_id", navigations.get(position).navigation_id);
        }

        // Pack report data infos
        if (reportInfos != null && !reportInfos.isEmpty()) {
            // Each ReportInfo becomes one JSON object through CommonUtils2.putReportDataJson, kept
            // in grid order.
            JSONArray array = new JSONArray();
            for (ReportInfo reportInfo : reportInfos) {
                JSONObject obj = new JSONObject();
                CommonUtils2.putReportDataJson(obj, reportInfo);
                array.put(obj);
            }
            properties.put("boxes", array.toString());
        }

        // is-young-mv data
        properties.put("is_youngMv", (isYoungMv ? 1 : 0));

        // Report
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData(
                "HOMEPAGE",
                "",
                "",
                "",
                "",
                "",
                "component_homeframe_show"
        );
        StatUtil.setUniformStatData(
                data,
                properties,
                PathRecorder.getInstance().getRecentPathsJson(),
                "elementShow",
                null
        );
        StatUtil.reportUAStream(data);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Limits the tab-list request to one per attach; onDetachLifecycle resets the flag.
        if (!hasRequested) {
            requestLineList();
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        // Restores the shared view pool that onDetachLifecycle removes.
        binding.tiledLayout.setRecycledViewPool(getRecycleModel());
    }

    @Override
    public void updateItemInfo(ItemInfo info) {
        super.updateItemInfo(info);
        if (info == null) {
            return;
        }
        updateInfoView(info);
    }

    /**
     * Returns the adapter's setFocusedPosition result, and NavigationTabCallback loads the tab
     * only when that result is true. Out-of-range positions return false without touching focus.
     */
    public boolean selectTab(int position) {
        final NavigationTabAdapter adapter = getTabAdapter();
        if (position < 0 || position >= adapter.getItemCount()) {
            return false;
        }
        final boolean result = adapter.setFocusedPosition(position);
        if (!binding.gridView.hasFocus() && binding.gridView.getSelectedPosition() != position) {
            // 如果内层已经获焦，则跳过
            binding.gridView.setSelectedPosition(position);
        }
        return result;
    }

    /**
     * Cached content hides the progress bar and fills the grid. Missing content clears the grid,
     * shows the progress bar and requests the tab. The report list holds the non-null items'
     * report info, so it is empty while content is loading.
     */
    public void loadTab(int position, boolean isAutoSwitch) {
        if (position < 0 || position >= navigations.size()) {
            return;
        }

        NavigationItem item = navigations.get(position);
        ArrayList<ItemInfo> itemList = contentListMap.get(item.navigation_id);
        ArrayList<ReportInfo> reportInfo = new ArrayList<>();

        if (itemList != null) {
            for (ItemInfo info : itemList) {
                if (info != null) {
                    reportInfo.add(info.reportInfo);
                }
            }

            binding.progressBar.setVisibility(View.INVISIBLE);
            setContentList(itemList);
        } else {
            setContentList(null);
            binding.progressBar.setVisibility(View.VISIBLE);
            requestNavigationContent(position, isAutoSwitch);
        }

        // report the shown items after a 500ms delay
        reportRunnable.reportInfos = reportInfo;
        // Cancelling before posting keeps at most one pending report, so fast tab switching
        // reports only the tab that stays selected for 500 ms.
        MainThreadUtils.removeCallbacks(reportRunnable);
        MainThreadUtils.postDelayed(reportRunnable, 500);
    }

    /**
     * Cancels the pending report and detaches both adapters and the pool from the views, while
     * keeping the adapter objects for showContentViews to reattach. Clearing hasRequested makes
     * the next onShow fetch the tab list again.
     */
    @SuppressLint({"NetworkClearLack", "ViewModelSetCallbackLack"})
    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        MainThreadUtils.removeCallbacks(reportRunnable);
        binding.gridView.setAdapter(null);
        binding.tiledLayout.setAdapter(null);
        binding.tiledLayout.setRecycledViewPool(null);
        super.onDetachLifecycle(owner);
        hasRequested = false;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
    }

    protected boolean hasOwnLifecycle() {
        return true;
    }

    /**
     * Binds label strings to button items. The focused field records whether the strip holds
     * focus, and the overlay is shown only on the focused-position item while the strip does not
     * hold focus.
     */
    private static final class NavigationTabAdapter extends ArrayAdapter<String, BindingView<ButtonBinding>> {
        private boolean focused = false;
        private NavigationTabAdapter() {
            setUseFocusAnimation(false);
        }

        @Override
        protected void onFocusSettled(View view) {
            boolean focused = view.hasFocus();
            int position = getFocusedPosition();
            // The focused item is rebound only when the strip's focus state actually flips and
            // some position is focused, so the overlay toggles without redrawing the whole strip.
            if (focused != this.focused && position != -1) {
                this.focused = focused;
                notifyItemChanged(position);
            }
        }

        @Override
        protected long getStableId(String s) {
            // Ids come from the label's hash, with -1 for a null label.
            return s == null ? -1 : s.hashCode();
        }

        @Override
        public void onBindViewHolder(BindingView<ButtonBinding> vh, int position) {
            vh.binding.button.setText(getItem(position));
            boolean isFocus = getFocusedPosition() == position;
            Resources res = vh.itemView.getContext().getResources();
            if (!focused && isFocus) {
                vh.binding.button.setTextColor(res.getColorStateList(R.color.tab_text_color));
                vh.binding.overlay.setVisibility(View.VISIBLE);
            } else {
                vh.binding.button.setTextColor(res.getColorStateList(R.color.tab_text_color));
                vh.binding.overlay.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public BindingView<ButtonBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new BindingView<>((ButtonBinding) DataBindingUtil.inflate(inflater, R.layout.navigation_tab_item, parent, false));
        }
    }

    private final class NavigationTabCallback extends DefaultAdapter.ViewHolderCallback {
        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
            // Hovering an item requests focus for it, so pointer hover ends in the same focus path
            // as remote navigation.
            if (holder != null && (holder.itemView.hasFocus() || holder.itemView.requestFocus())) {
                return true;
            }
            return false;
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean focus) {
            // Gaining focus selects the tab and, only when the selection changed, loads it with
            // isAutoSwitch true. That flag makes requestNavigationContent request again even if
            // the tab was requested before.
            if (focus && holder != null) {
                int position = holder.getAdapterPosition();
                if (selectTab(position)) {
                    TVCommonLog.isDebug();
                    loadTab(position, true);
                }
            }
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            // The tab's navigation item is set as this view model's item info before the click is
            // dispatched, so the click handler sees the tab that was clicked.
            int position = holder.getAdapterPosition();
            if (position > -1 && position < navigations.size()) {
                setItemInfo(navigations.get(position).navigation);
            }
            onClick(holder.itemView);
        }
    }

    private final class ContentItemCallback extends RecyclerItemEventListener {
        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
            return super.onItemHover(holder, event);
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean focus) {
            super.onItemFocusChange(holder, focus);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            // Clicked content is resolved from contentListMap using the focused tab and the
            // holder's provided adapter position. Nothing is dispatched when the tab, the list or
            // the position is out of range.
            if (tabAdapter != null && holder != null) {
                int tabPosition = tabAdapter.getFocusedPosition();
                int position = ((ComponentViewHolder) holder).getProvidedAdapterPosition();
                if (tabPosition > -1 && tabPosition < navigations.size()) {
                    String navigationId = navigations.get(tabPosition).navigation_id;
                    if (contentListMap.get(navigationId) != null && position > -1 && position < contentListMap.get(navigationId).size()) {
                        ItemInfo itemInfo = contentListMap.get(navigationId).get(position);
                        setItemInfo(itemInfo);
                        onClick(holder.itemView);
                    }
                }
            }
        }
    }

    /**
     * Both handlers return early when the page passed in is null.
     */
    private static final class NavigationDataCallback extends WeakCallbackResponse<AsyncLineViewModel, HpAsyncListInfo> {
        private final boolean loadMore;

        private NavigationDataCallback(AsyncLineViewModel page, boolean loadMore) {
            super(page);
            this.loadMore = loadMore;
        }

        @Override
        protected void handleSuccess(AsyncLineViewModel page, HpAsyncListInfo data,
                                     boolean fromCache) {
            if (page == null) {
                return;
            }

            if (data != null) {
                if (loadMore) {
                    page.updateContent(data);
                } else {
                    page.updateNavigation(data);
                }
            } else if (!fromCache) {
                // A null body from the network counts as a failure. A null cached result is
                // ignored.
                page.onLoadFailed();
            }
        }

        @Override
        protected void handleFailure(AsyncLineViewModel page, TVRespErrorData errorData) {
            if (page == null) {
                return;
            }
            page.onLoadFailed();
        }
    }
}
