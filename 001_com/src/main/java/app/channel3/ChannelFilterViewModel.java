/*
 * Builds and drives a TV channel filter panel: an optional second row with one grid that lists
 * channels, and a third row with one horizontal grid per filter dimension of the chosen channel.
 * onBindData resets state, parses the incoming filter string into filterMap to pick defaults, then
 * builds the rows through obtainGridView, which reuses grids from spareGridViews before creating
 * new ones. gridViews holds every live grid in display order, with the channel grid first when
 * present; that grid's adapter is the only one built with the selected flag set. Clicks, and focus
 * moves on the first third-row grid, go through notifyFilterChanged, which either rebuilds the
 * third row for a new channel or sends a url from getCurPostUrl to the FilterCallback. initView or
 * onCreateView must set binding, and setLifecycleOwner must be called, before data is bound.
 */
package app.channel3;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvChannelList.ChannelFilterInfo;
import com.lanvenex.video.data.jce.tvChannelList.FilterInfo;
import com.lanvenex.video.data.jce.tvChannelList.FilterItem;
import com.lanvenex.video.data.jce.tvChannelList.ListChannelFilter;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ClippingHorizontalGridView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

import app.adapter.RecyclerItemEventListener;
import app.databinding.LinearBinding;
import app.filter.FilterItemAdapter;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelFilterViewModel extends TvViewModel<ListChannelFilter> {

    private static final String TAG = "ChannelFilterViewModel";

    /** 第二行：以下为筛选库传到后台的参数内容 **/
    private ArrayList<ChannelFilterInfo> channelInfos; //第二行所有筛选项信息
    private ArrayList<FilterInfo> filterInfos; //第三行所有需要筛选的信息
    private String filterUrl; //保存第二行所选项的筛选 Url
    private String postParams; //第三行所选填项

    private boolean virtualChannel; //是否需要第二行：综合频道/热门频道时使用

    /**
     * Filled by parseFilters from the bound data and cleared on every bind; the "site" key picks
     * the channel in onBindData, and getChosenIndex matches the other keys against each row's post
     * name to preselect values.
     */
    private final Map<String, String> filterMap = new HashMap<>(); //上报数据中参数列表。(用于第三行显示默认值)eg:site : xigua01; feedsid : 2 key和value
    /**
     * Live grids in on-screen order; index 0 is the channel grid when virtualChannel is true.
     * getCurPostUrl, getResultText, getSelectedPostNames and the focus helpers all walk this list.
     */
    private final ArrayList<HorizontalGridView> gridViews = new ArrayList<>(); //所有筛选项（第三行）空间集合
    /**
     * Grids detached from the layout and kept for reuse; obtainGridView always takes from the
     * head, and rotateGridViews relies on that head position.
     */
    private final ArrayList<HorizontalGridView> spareGridViews = new ArrayList<>(); //备用控件

    /**
     * Read only by createAdapter, so setLifecycleOwner must run before any new adapter is created.
     */
    private WeakReference<TVLifecycleOwner> lifecycleRef;


    /**
     * Index into channelInfos of the chosen channel; reset to 0 on bind and on detach, and set by
     * notifyFilterChanged when an item in the channel grid is clicked.
     */
    private int selectedIndex = 0; //第二行默认选项
    /**
     * When true and the channel has exactly one filter row, that row gets itemListener, so only a
     * click changes its selection.
     */
    private boolean singleFilter = false; //只有一行筛选项时，焦点移动不触发选中

    private LinearBinding binding;
    private FilterCallback callback;

    /**
     * Passed to every adapter and used by buildColoredTitle to choose the highlight color.
     */
    private UiType uiType;

    /**
     * Receives the post url when the filter selection changes.
     */
    public interface FilterCallback {
        /**
         * Receives filterUrl followed by the filter parameters built by getCurPostUrl.
         */
        void onUrlChanged(String url);
    }

    /**
     * 切换第二行选项后重建第三行筛选项
     */
    private void rotateGridViews() {
        //1.更新第二行信息
        selectChannelItem(selectedIndex);
        //2.第二行控件保留，其余控件放入缓存
        if (gridViews.size() > 0) {
            // The old first grid goes to the head of the spare list, so the check below can take
            // the channel grid back out before any third-row grid is reused.
            spareGridViews.add(0, gridViews.remove(0));
        }
        // The remaining third-row grids go behind it, ready for buildFilterViews to reuse.
        spareGridViews.addAll(gridViews); //所有筛选项
        gridViews.clear();
        HorizontalGridView gridView = null ;
        // Only the channel grid is built with the selected flag, so this keeps it as gridViews[0]
        // while the third row is rebuilt; without a channel row every grid becomes spare.
        if (spareGridViews.size() > 0 && ((FilterItemAdapter) spareGridViews.get(0).getAdapter()).isSelected()) {
            gridView = spareGridViews.remove(0);
        }
        if (gridView != null) {
            gridViews.add(gridView);
        }
        //3.填充第三行信息
        binding.mThirdRow.removeAllViews();
        buildFilterViews();
    }

    /**
     * Select an item from channel filter list.
     *
     * @param index 0表示默认选择筛选Item
     */
    private void selectChannelItem(int index) {
        TVCommonLog.i(TAG, "selectChannelItem index = " + index);
        // An out-of-range index leaves filterUrl and filterInfos unchanged, so after a bind with
        // no channels both stay null and buildFilterViews adds no rows.
        if (index < channelInfos.size()) {
            //保存第二行所选项的筛选 Url
            filterUrl = channelInfos.get(index).strFilterUrl;
            //第二行所选Item的所有筛选项
            filterInfos = channelInfos.get(index).vecFilterList;
        }
    }

    /**
     * Decodes the string once, splits it on '&' and then each piece on '=', keeping only pieces
     * with exactly one key and one value. For "feedsid=2&a=&b=c=d" only feedsid=2 is stored,
     * because "a=" splits to one part and "b=c=d" to three. A key that repeats keeps its last
     * value.
     */
    private void parseFilters(String string) {
        if (TextUtils.isEmpty(string)) {
            return;
        }

        TVCommonLog.i(TAG, "setFilters string: " + string);
        // Decoding happens before splitting, so an encoded '&' or '=' in the input also acts as a
        // separator.
        String filterString = URLDecoder.decode(string);
        if (TextUtils.isEmpty(filterString)) {
            return;
        }

        String[] filters = filterString.split("&");
        for (String s : filters) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            String[] kv = s.split("=");
            if (kv.length == 2) {
                filterMap.put(kv[0], kv[1]);
                TVCommonLog.i(TAG, "key:" + kv[0] + " value:" + kv[1]);
            }
        }
    }

    /**
     * Keeps only each channel's display name, in channelInfos order, so grid position i is channel
     * i; notifyFilterChanged relies on this when it stores a clicked position as selectedIndex.
     * Null input gives an empty list.
     */
    private ArrayList<FilterItem> toFilterItems(ArrayList<ChannelFilterInfo> channelInfos) {
        ArrayList<FilterItem> items = new ArrayList<>();
        if (channelInfos == null) {
            return items;
        }
        for (int i = 0; i < channelInfos.size(); i++) {
            FilterItem item = new FilterItem();
            item.strViewName = channelInfos.get(i).strChannelName;
            items.add(item);
        }
        return items;
    }

    private FilterItemAdapter createAdapter() {
        FilterItemAdapter adapter = new FilterItemAdapter();
        adapter.setLifecycleOwner(lifecycleRef.get());
        return adapter;
    }

    /**
     * Adds one grid per FilterInfo to mThirdRow and appends it to gridViews after any channel
     * grid, so gridViews order matches the rows on screen.
     */
    private void buildFilterViews() {
        int size = filterInfos == null ? 0 : filterInfos.size(); //视频筛选项大小
        //遍历第三行导航
        for (int i = 0; i < size; ++i) {
            FilterInfo filterInfo = filterInfos.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AutoDesignUtils.designpx2px(56.0F));
            HorizontalGridView gridView;
            // The first filter row gets a top margin only when a channel grid is already in
            // gridViews; every later row always gets one.
            if (i == 0) {
                if (gridViews.size() > 0) {
                    params.topMargin = AutoDesignUtils.designpx2px(12.0F);
                }
                // Only the first row normally uses focusListener, which selects on focus; a lone
                // row under singleFilter selects on click only.
                if (singleFilter && size == 1) {
                    gridView = obtainGridView(filterInfos.get(i).getStFilterValue(), false, itemListener, filterInfos.get(i).getStFilterKey());
                } else {
                    gridView = obtainGridView(filterInfos.get(i).getStFilterValue(), false, focusListener, filterInfos.get(i).getStFilterKey());
                }
            } else {
                gridView = obtainGridView(filterInfos.get(i).getStFilterValue(), false, itemListener, filterInfos.get(i).getStFilterKey());
                params.topMargin = AutoDesignUtils.designpx2px(12.0F);
            }
            gridView.setLayoutParams(params);
            //获取默认（选中）Item index
            int selectedIndex = getChosenIndex(filterInfo);
            // 设置默认（选中）Item
            ((FilterItemAdapter) gridView.getAdapter()).canHandleRefresh(selectedIndex);
            // 跳转到默认(选中)Item
            gridView.setSelectedPosition(selectedIndex);
            // Android 11 上添加前先从原父布局移除
            if (30 == Build.VERSION.SDK_INT) {
                TvVideoUtils.removeFromParent(gridView);
            }
            binding.mThirdRow.addView(gridView);
            gridViews.add(gridView);
        }
    }

    /**
     * Takes the head spare grid, or creates one with focus and layout settings, and creates an
     * adapter only when the grid has none. Every call then sets uiType, the row's key item, the
     * listener, the items and the selected flag, so a recycled grid shows its new row's data.
     * selected is true only for the channel grid built in onBindData.
     */
    private HorizontalGridView obtainGridView(List<FilterItem> filterItemList, boolean selected,
                                              RecyclerItemEventListener itemListener, FilterItem postName) {
        final HorizontalGridView gridView;
        if (spareGridViews.size() > 0) {
            gridView = spareGridViews.remove(0);
        } else {
            gridView = new ClippingHorizontalGridView(binding.getRoot().getContext());

            gridView.setFocusable(true);
            gridView.setFocusableInTouchMode(true);
            gridView.setClipToPadding(false);
            gridView.setClipChildren(false);
            ((GridLayoutManager) gridView.getLayoutManager()).setFocusOutAllowed(true, true);
            ((GridLayoutManager) gridView.getLayoutManager()).setFocusOutSideAllowed(true, true);
            gridView.setGravity(Gravity.CENTER_VERTICAL);
            gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            gridView.setItemAnimator(null); //关闭动画
        }

        final FilterItemAdapter adapter;
        if (gridView.getAdapter() == null) {
            adapter = createAdapter();
            gridView.setAdapter(adapter);
        } else {
            adapter = (FilterItemAdapter) gridView.getAdapter();
        }

        adapter.setUiType(uiType);
        adapter.setFilterItem(postName);
        adapter.addListener(itemListener);
        adapter.setItems(filterItemList);
        adapter.setSelected(selected);

        return gridView;
    }

    /**
     * Looks up the row's post name in filterMap and returns the position of the value whose post
     * name equals the stored value. With filterMap {feedsid=2} and values whose post names are 1,
     * 2, 3, it returns 1; a missing key, an empty value or no match gives 0.
     */
    private int getChosenIndex(FilterInfo filterInfo) {
        if (filterMap.size() == 0) {
            TVCommonLog.i(TAG, "mFilterMap.size() == 0, chose index 0");
            return 0;
        }

        //遍历第三行所有筛选信息，获取选中（默认）Item index
        int currentIndex = 0;
        String strKey = filterInfo.stFilterKey.strPostName; //postName
        String curKey = filterMap.get(strKey); //返回值中的默认内容
        if (!TextUtils.isEmpty(curKey)) {
            for (int i = 0; i < filterInfo.stFilterValue.size(); i++) {
                if (TextUtils.equals(curKey, filterInfo.stFilterValue.get(i).strPostName)) {
                    currentIndex = i;
                    break;
                }
            }
        }
        TVCommonLog.i(TAG, "getChosenIndex : " + currentIndex);
        return currentIndex;
    }

    /**
     * Get post url for request.(添加获取到需要参数)
     */
    public String getCurPostUrl() {
        // Skips the channel grid and writes each row as key%3dvalue, with %26 between rows (the
        // percent forms of '=' and '&'); the row whose key is "isort" goes into a separate sort
        // part appended at the end. Rows feedsid→2, area→1 and isort→3 after a channel grid give
        // "&filter=feedsid%3d2%26area%3d1&sortby3". The result is kept in postParams and put after
        // filterUrl.
        StringBuilder sb = new StringBuilder();
        sb.append("&filter=");
        int size = gridViews.size();
        StringBuilder sbSort = new StringBuilder();
        for (int i = 0; i < size; i++) {
            FilterItemAdapter adapter = (FilterItemAdapter) gridViews.get(i).getAdapter();
            if (adapter.isSelected()) {
                continue;
            }
            int position = adapter.getRefreshPosition(); //选中Item index
            FilterItem filterItem = adapter.getFilterItem();
            FilterItem selectedItem = adapter.getItem(position); //选中Item的数据
            if (filterItem != null && selectedItem != null && TextUtils.equals(filterItem.strPostName, "isort")) {
                sbSort.append("&sortby");
                sbSort.append(selectedItem.strPostName);
            } else if (i < size - 1 && selectedItem!=null) {
                sb.append(adapter.getFilterItem().strPostName);
                sb.append("%3d");
                sb.append(selectedItem.strPostName);
                sb.append("%26");
            } else if (selectedItem!=null) {
                sb.append(adapter.getFilterItem().strPostName);
                sb.append("%3d");
                sb.append(selectedItem.strPostName);
            }
        }
        // A trailing %26 remains when the last row is the sort row or has no selected item;
        // removing it keeps the filter part ending on a pair.
        if (sb.toString().endsWith("%26")) {
            sb.setLength(sb.length() - 3);
        }
        if (sbSort.length() != 0) {
            sb.append(sbSort);
        }
        this.postParams = sb.toString();
        String postUrl = filterUrl + postParams;
        TVCommonLog.i(TAG, "getCurPostUrl : " + postUrl);
        return postUrl;
    }

    /**
     * Get result text for filter list.
     * 转成最终选项的所有字符串
     */
    public SpannableStringBuilder getResultText() {
        // Joins the selected item name of every grid, channel grid included, in gridViews order;
        // three fixed labels are swapped for shorter display forms before joining.
        String result = "";
        int size = gridViews.size();
        String resultPrefix = "筛选结果 : ";
        for (int i = 0; i < size; i++) {
            FilterItemAdapter adapter = (FilterItemAdapter) gridViews.get(i).getAdapter();
            int position = adapter.getRefreshPosition();
            // The position is checked against the adapter range, so a row with no valid selection
            // adds nothing.
            if (position >= 0 && position < adapter.getItemCount() && adapter.getItem(position) != null) {
                FilterItem item = adapter.getItem(position);
                String viewName = item != null ? item.strViewName : null;

                //label convert
                if (TextUtils.equals(viewName, "\u6309\u65f6\u95f4")) {
                    viewName = "\u6700\u65b0";
                } else if (TextUtils.equals(viewName, "\u6309\u70ed\u5ea6")) {
                    viewName = "\u6700\u70ed";
                } else if (TextUtils.equals(viewName, "\u6309\u8bc4\u5206")) {
                    viewName = "\u8bc4\u5206";
                } else if (TextUtils.equals(viewName, "\u5168\u90e8")) {
                    // A row left on this label is dropped from the result entirely, so it adds
                    // neither a name nor a separator.
                    continue;
                }

                if (TextUtils.isEmpty(result)) {
                    result = viewName;
                } else {
                    result = result + " \u00b7 " + viewName;
                }
            }
        }

        if (!TextUtils.isEmpty(result)) {
            return buildColoredTitle(resultPrefix, result, uiType);
        }

        // When every row was skipped, the result is an empty builder with no span.
        return buildColoredTitle("", null, uiType);
    }

    /**
     * 以选择项颜色高亮
     *
     * @param first 已选择项前缀
     * @param second 已选择项
     * @return 最终选择项
     */
    private SpannableStringBuilder buildColoredTitle(String first, String second, UiType type) {
        // Only the second part is colored; the prefix keeps the default color. When second is
        // null, just the prefix is returned, with no span.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(first);

        int textColor = ResourceIds.filterResultColor;
        if (type == UiType.UI_VIP) {
            textColor = ResourceIds.vipFilterResultColor;
        }

        final int start = spannableStringBuilder.length();
        if (second == null) {
            return spannableStringBuilder;
        }
        spannableStringBuilder.append(second);
        final int end = spannableStringBuilder.length();
        // SPAN_EXCLUSIVE_INCLUSIVE extends the color to any text later appended at the end of the
        // builder.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(DrawableGetter.getColor(textColor)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * Get focused index of focused grid.
     *
     * @return focused index, -1 无焦点
     */
    public int getFocusedIndex() {
        // Scans laid-out children of the row that holds focus and maps the focused one to its
        // adapter position; -1 when no row has focus or no child has it.
        final HorizontalGridView gridView = getFocusedGridView(true); //筛选栏
        if (gridView != null) {
            final int size = gridView.getAdapter().getItemCount(); //筛选栏筛选项
            // The loop scans the grid's children and maps the focused one to its adapter
            // position.
            for (int i = 0; i < size; i++) {
                View view = gridView.getChildAt(i);
                if (view != null && view.hasFocus()) {
                    return gridView.getChildAdapterPosition(view);
                }
            }
        }

        return -1;
    }

    /**
     * Get focused grid row.
     *
     * @param focusOnly true 返回拥有焦点的行，false 返回焦点子项本身获得焦点的行
     * @return focused grid view
     */
    public HorizontalGridView getFocusedGridView(boolean focusOnly) {
        // Returns the first grid in gridViews order that matches. With focusOnly true, focus
        // anywhere inside the grid counts; with false, the grid's direct focused child must itself
        // hold focus.
        for (int i = 0; i < gridViews.size(); i++) {
            if (!focusOnly) {
                if (gridViews.get(i).getFocusedChild() != null && gridViews.get(i).getFocusedChild().isFocused()) {
                    return gridViews.get(i);
                }
            } else if (gridViews.get(i).hasFocus()) {
                return gridViews.get(i);
            }
        }

        return null;
    }

    /**
     * Get focused item name. filter item
     *
     * @return focused filter item name. 选中所有筛选项的当前Item ViewName
     */
    public String getFocusedItemName() {
        // Returns the name of the row's selected item, not of the item under focus, or "" when no
        // row has focus or the position is out of range.
        String name = "";
        RecyclerView gridView = getFocusedGridView(true);
        if (gridView != null) {
            int position = ((FilterItemAdapter) gridView.getAdapter()).getRefreshPosition();
            FilterItem item = ((FilterItemAdapter) gridView.getAdapter()).getItem(position); //当前被选中的筛选项Item
            if (position >= 0 && item != null && position < gridView.getAdapter().getItemCount()) {
                name = item.strViewName; //FilterItem Item真实名称
            }
        }
        return name;
    }

    /**
     * Get focused post name. Post row name
     *
     * @return focused row name. eg: isort
     */
    public String getFocusedPostName() {
        // Returns "" when no row has focus or the row has no key item; the channel grid is built
        // with a null key item.
        RecyclerView gridView = getFocusedGridView(true);
        if (gridView != null) {
            FilterItem item = ((FilterItemAdapter) gridView.getAdapter()).getFilterItem();
            if (item != null) {
                return item.strPostName;
            }
        }
        return "";
    }

    /**
     * One entry per grid in gridViews order, with "" for the channel grid; a row whose key item is
     * null adds no entry, so later entries then no longer line up with gridViews indexes.
     */
    public ArrayList<String> getSelectedPostNames() {
        ArrayList<String> retList = new ArrayList<>();
        int size = gridViews.size();

        for (int i = 0; i < size; i++) {
            FilterItemAdapter adapter = (FilterItemAdapter) gridViews.get(i).getAdapter();
            if (adapter.isSelected()) {
                retList.add("");
            } else {
                FilterItem item = adapter.getFilterItem();
                if (item != null) retList.add(item.strPostName);
            }
        }

        return retList;
    }

    /**
     * Scrolls only the first grid, which is the channel grid when present and otherwise the first
     * filter row.
     */
    public void scrollToSelected() {
        HorizontalGridView gridView = null;
        if (gridViews.size() > 0) {
            gridView = gridViews.get(0);
        }

        if (gridView != null) {
            int position = ((FilterItemAdapter) gridView.getAdapter()).getRefreshPosition();
            gridView.smoothScrollToPosition(position);
        }
    }

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    public void setSingleFilter(boolean singleFilter) {
        this.singleFilter = singleFilter;
    }

    public void setLifecycleOwner(TVLifecycleOwner lifecycleOwner) {
        this.lifecycleRef = new WeakReference<>(lifecycleOwner);
    }

    /**
     * Updates the adapters already built; grids built later get uiType in obtainGridView.
     */
    public void setUiType(UiType uiType) {
        this.uiType = uiType;
        for (int i = 0; i < gridViews.size(); i++) {
            ((FilterItemAdapter) gridViews.get(i).getAdapter()).setUiType(uiType);
        }
    }

    @Override
    protected void onBindData(ListChannelFilter data) {
        super.onBindData(data);
        binding.mThirdRow.removeAllViews(); //清除第三行筛选项
        binding.mSecondRow.removeAllViews(); //清除第二行

        // Every old grid, the previous channel grid included, becomes spare so the new rows reuse
        // them.
        spareGridViews.addAll(gridViews); //缓存筛选项
        gridViews.clear();
        filterMap.clear();
        int channelIndex = 0;
        selectedIndex = 0; //第二行默认Item

        parseFilters(data.strFilterParam); //添加接口中的筛选项结果（包括第三行），为第三行赋默认值。eg:  feedsid=2&iesdropdown=0
        virtualChannel = data.iVirtualChannel == 1; //0表示不需要视频筛选列表
        channelInfos = data.vecChannelFilter; //所有视频列表分类数据
        filterUrl = null;
        filterInfos = null;

        // Channel 0 is chosen first; only a virtual channel list can override it through the
        // "site" key, so otherwise the third row always comes from the first channel.
        selectChannelItem(selectedIndex);//默认加载第一个
        if (virtualChannel) {
            //选择需要高亮的选项
            if (filterMap.size() != 0) {
                String key = filterMap.get("site");
                if (!TextUtils.isEmpty(key)) {
                    // With filterMap site=abc and channel 2 having strChannelId abc, channel 2's
                    // filters are loaded and the channel grid marks position 2.
                    for (int i = 0; i < channelInfos.size(); i++) {
                        if (TextUtils.equals(channelInfos.get(i).strChannelId, key)) {
                            selectChannelItem(i);
                            channelIndex = i;
                            break;
                        }
                    }
                }
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AutoDesignUtils.designpx2px(56.0F));
            // The true flag marks this as the channel grid, which is how rotateGridViews,
            // getCurPostUrl, getSelectedPostNames and notifyFilterChanged tell it apart.
            HorizontalGridView gridView = obtainGridView(toFilterItems(channelInfos), true, itemListener, null);
            gridView.setLayoutParams(params);
            ((FilterItemAdapter) gridView.getAdapter()).canHandleRefresh(channelIndex);
            binding.mSecondRow.addView(gridView);
            gridViews.add(gridView);
        }

        // Built after the channel grid so the first filter row sees it in gridViews and gets its
        // top margin.
        buildFilterViews();
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
        // Resets selection and url state; gridViews and filterMap stay as they are until the next
        // bind.
        selectedIndex = 0;
        postParams = null;
        filterUrl = null;
        virtualChannel = false;
        focusedGridView = null;
    }

    /**
     * The grid whose adapter is currently grid-enabled, kept by updateFocusedGrid so it can be
     * disabled when focus moves away.
     */
    private HorizontalGridView focusedGridView;

    /**
     * Used by the first filter row: landing focus on an item selects it, as a click does.
     */
    private RecyclerItemEventListener focusListener = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder item) {
            if (item != null) notifyFilterChanged(item);
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder item, boolean hasFocus) {
            // Only a move to an item other than the row's current one sends a change, so focus
            // returning to the selected item sends no new url.
            if (hasFocus && item != null) {
                int pos = item.getAdapterPosition();
                RecyclerView gridView = getFocusedGridView(hasFocus);
                if (gridView != null && pos != ((FilterItemAdapter) gridView.getAdapter()).getRefreshPosition()) {
                    notifyFilterChanged(item);
                }
            }
            updateFocusedGrid(item, hasFocus);
        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
            if (holder != null) {
                // Hover pulls focus to the item and reports true if it already had focus or gained
                // it.
                return holder.itemView.hasFocus() || holder.itemView.requestFocus();
            }
            return false;
        }
    };

    /**
     * Used by the channel grid and the other filter rows: selection changes only on click.
     */
    private RecyclerItemEventListener itemListener = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder item) {
            if (item != null) notifyFilterChanged(item);
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder item, boolean hasFocus) {
            updateFocusedGrid(item, hasFocus);
        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
            if (holder != null) {
                return holder.itemView.hasFocus() || holder.itemView.requestFocus();
            }
            return false;
        }
    };

    /**
     * Marks the position in the grid that holds focus, so the clicked item must belong to that
     * grid. For the channel grid it stores the channel index, rebuilds the third row and calls
     * itself with null, which goes straight to the callback; for a filter row, or a null holder,
     * the new url is sent at once.
     */
    public void notifyFilterChanged(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            int position = holder.getAdapterPosition();
            RecyclerView gridView = getFocusedGridView(true);
            if (gridView != null) {
                FilterItemAdapter adapter = (FilterItemAdapter) gridView.getAdapter();
                adapter.canHandleRefresh(position);
                if (adapter.isSelected()) {
                    selectedIndex = position;
                    rotateGridViews();
                    notifyFilterChanged(null);
                    return;
                }
            }
        }

        if (callback != null) {
            callback.onUrlChanged(getCurPostUrl());
        } else {
            TVCommonLog.i(TAG, "mCallback == null");
        }
    }

    /**
     * Enables the grid that now holds focus and disables the previous one, so at most one adapter
     * is grid-enabled at a time; when no grid matches, the previous one is disabled and forgotten.
     */
    public void updateFocusedGrid(RecyclerView.ViewHolder item, boolean hasFocus) {
        RecyclerView gridView = getFocusedGridView(hasFocus);
        if (gridView == null) {
            if (focusedGridView != null) {
                FilterItemAdapter adapter = (FilterItemAdapter) focusedGridView.getAdapter();
                adapter.setGridEnabled(false);
                focusedGridView = null;
            }
        } else {
            if (gridView != focusedGridView) {
                FilterItemAdapter adapter = (FilterItemAdapter) gridView.getAdapter();
                adapter.setGridEnabled(true);
                if (focusedGridView != null) {
                    adapter = (FilterItemAdapter) focusedGridView.getAdapter();
                    adapter.setGridEnabled(false);
                }
                focusedGridView = (HorizontalGridView) gridView;
            }
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Binds an existing view, while onCreateView inflates a new one; one of the two must run
        // before onBindData, which uses binding.
        binding = DataBindingUtil.bind(view);
        setRootView(view);
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(layoutInflater, ResourceIds2.channelFilterLayout, parent, false);
        View view = binding.getRoot();
        setRootView(view);
    }
}
