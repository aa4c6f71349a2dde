/*
 * Builds a television home-page row with a column of horizontal option rows: a tab row of
 * channels, then one row per dimension of the selected channel that has two or more options, with
 * a title header drawn by a child view model. onBindData turns the section's sub-sections into
 * tabs and calls setupTabs, which lays out the rows through obtainGridView and addGridView.
 * Focusing an option goes through onItemFocused; a tab change rebuilds the dimension rows with
 * refreshGridViews. After a delay read from config, reportSelection publishes the chosen options
 * and fires events. Event-bus subscribers react to outside focus, history and title changes, and
 * are registered only while a lifecycle is attached.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BackgroundColor;
import com.lanvenex.video.data.jce.tvVideoSuper.Dimension;
import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;
import com.lanvenex.video.data.jce.tvVideoSuper.ListIndexViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionLayout;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MainThreadUtils;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.utils.HistoryManageProxy;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.ClippingHorizontalGridView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

import app.adapter.RecyclerItemEventListener;
import app.databinding.TextConstraintBinding;
import app.detail2.ListUtils;
import app.dimension.MultiTypeDimensionAdapter;
import app.follow.event.DataBox;
import app.follow.event.DataHolder;
import app.follow.event.DimensionGroup;
import app.follow.event.FlagText;
import app.follow.event.FocusState;
import app.home.JceDeepCopy;
import app.home.data.AsyncDataManager;
import app.home.data.AsyncDataUtils;
import app.home.data.HomeHistoryDataUtils;
import app.home.data.RecordDataHelper;
import app.home.layout.TvViewJceConvert;
import app.ui.TypedTagHelper;
import app.viewmodel2.TitleBgMultiTabsViewModel;
import home.channel.LineItemContext;
import ui.decoration.ListDividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultiTabsListIndexSchedulingAndChaseViewModel extends LineDataViewModel<LineItemContext> {

    /**
     * Top and bottom margins for the header view in sticky-header mode, converted from design
     * pixels once when the class loads; the bottom margin is 24 + 58 = 82 design pixels.
     */
    private static final int STICKY_TOP_MARGIN = AutoDesignUtils.designpx2px(58f);
    private static final int STICKY_BOTTOM_MARGIN = AutoDesignUtils.designpx2px(24f + 58f);
    private Context context;
    private TextConstraintBinding binding;
    private View headerView;
    private TitleBgMultiTabsViewModel stickyTitle;
    /**
     * Runs on the main thread after a debounce delay, so a burst of focus moves leads to a single
     * report for the last selection.
     */
    private final Runnable refreshRunnable = this::reportSelection;
    /**
     * Rows now shown, in layout order. When tabs exist, index 0 is the tab row, the only row whose
     * adapter is marked expanded, and each later index is the next dimension row. Other code
     * relies on this order.
     */
    private final ArrayList<HorizontalGridView> activeGridViews = new ArrayList<>();
    /**
     * Pool of detached rows that obtainGridView reuses before creating new ones; it is emptied on
     * lifecycle detach.
     */
    private final ArrayList<HorizontalGridView> recycledGridViews = new ArrayList<>();
    /**
     * Title items for the sub-sections, filled by AsyncDataUtils.collectTitleItems and indexed by
     * selectedIndex when the current tab's report info is looked up.
     */
    ArrayList<ItemInfo> itemInfos = new ArrayList<>();
    private ArrayList<ListIndexViewInfo> listIndexInfos;
    /**
     * One tab option per title item that converts to a ListIndexViewInfo, kept parallel to
     * listIndexInfos.
     */
    ArrayList<DimensionOption> tabOptions = new ArrayList<>();
    /**
     * Options of dimensions that have exactly one choice. They get no row, but
     * collectSelectedOptions still publishes them after the tab row's option.
     */
    ArrayList<DimensionOption> extraOptions = new ArrayList<>();
    /**
     * Index of the selected tab into tabOptions, listIndexInfos and the section's sub-sections;
     * every lookup checks its range first.
     */
    private int selectedIndex = 0;
    /**
     * Created lazily by getItemDecoration and shared by all plain dimension rows; other row kinds
     * remove it from recycled views.
     */
    private ListDividerDecoration itemDecoration = null;

    protected LineItemContext sectionData;
    /**
     * Bottom edge, in design pixels, of the last row laid out; addGridView reads it to place the
     * next row and then advances it.
     */
    private int currentOffset = 0;
    /**
     * Debounce delay in milliseconds. It is replaced from config on lifecycle attach, and zero or
     * less makes selection changes report at once.
     */
    private int tabSwitchDelay = 300;

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    /**
     * Inflates the layout, then hands the header container to a TitleBgMultiTabsViewModel child
     * that draws the section title; onDetachLifecycle removes that child again.
     */
    @Override
    public void createView(ViewGroup parent) {
        context = parent.getContext();
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), ResourceIds2.multiTabsListIndexLayout, parent, false);
        onViewCreated(binding.getRoot());
        stickyTitle = new TitleBgMultiTabsViewModel();
        stickyTitle.initView(binding.hiveView);
        addChild(stickyTitle);
    }

    /**
     * The layout params are changed in place and set back on the view, so the else branch must
     * reset both margins to 0, or a previously sticky binding would leave its margins on a reused
     * view.
     */
    private void updateStickyMargins() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.hiveView.getLayoutParams();
        if (isStickyHeader() && !isHomePage()) {
            params.topMargin = STICKY_TOP_MARGIN;
            params.bottomMargin = STICKY_BOTTOM_MARGIN;
            binding.hiveView.setLayoutParams(params);
        } else {
            // 恢复默认
            params.topMargin = 0;
            params.bottomMargin = 0;
            binding.hiveView.setLayoutParams(params);
        }
    }

    /**
     * Keeps the tab row and rebuilds every dimension row for the current tab. All active rows go
     * to the front of the pool. If the first one is the expanded tab row, it is taken back as the
     * only active row, and every other child of the left layout is removed. currentOffset is set
     * to 56 because the tab row, added first at offset 0 with height 56, ends there.
     */
    private void refreshGridViews() {
        currentOffset = 56;
        HorizontalGridView selectedGridView = null;
        if (activeGridViews.size() > 0) {
            // The former first active row goes to index 0 of the pool so the expanded check below
            // tests it, not an older pooled view.
            recycledGridViews.add(0, activeGridViews.remove(0));
        }
        recycledGridViews.addAll(activeGridViews);
        activeGridViews.clear();
        if (recycledGridViews.size() > 0) {
            MultiTypeDimensionAdapter adapter = (MultiTypeDimensionAdapter) recycledGridViews.get(0).getAdapter();
            if (adapter.isExpanded()) {
                selectedGridView = recycledGridViews.remove(0);
            }
        }
        if (selectedGridView != null) {
            activeGridViews.add(selectedGridView);
        }
        // Walking backwards keeps the remaining child indexes valid while views are removed.
        for (int i = binding.leftLayout.getChildCount() - 1; i >= 0; i--) {
            View child = binding.leftLayout.getChildAt(i);
            if (child != selectedGridView && child != headerView) {
                binding.leftLayout.removeView(child);
            }
        }
        buildDimensionGrids();
    }

    /**
     * Tags the root view for exposure reporting as element "container", with the current tab's
     * option value as filter_type.
     */
    private void reportTabExposure(String value) {
        DatongReportHelper.resetElementParams(binding.getRoot());
        DatongReportHelper.setElementId(binding.getRoot(), "container");
        Map<String, String> customDatongParams = new HashMap<>();
        customDatongParams.put("filter_type", value);
        customDatongParams.put("eid", "container");
        DatongReportHelper.setElementParams(binding.getRoot(), customDatongParams);
        DatongReportHelper.setElementParams(binding.getRoot(), customDatongParams);
    }

    /**
     * Debounced end of a selection change. It stores the selected options for the section at
     * selectedIndex and sends a full focus-change notice through AsyncDataUtils. Then it syncs
     * follow records for single-video sections and posts a DimensionGroup event that sticky
     * instances use to update their title.
     */
    private void reportSelection() {
        boolean isPageOrTopic = HomeHistoryDataUtils.isSupportedSection(getCurrentSection());
        AsyncDataUtils.updateMultiIndexListMap(collectSelectedOptions(), sectionData, selectedIndex, !isPageOrTopic);
        AsyncDataUtils.notifyFocusChangeFull(this, sectionData, selectedIndex, true, !isPageOrTopic);
        syncFollowState();
        postStickyTitleUpdate();
    }

    /**
     * Gives a DimensionOption its own report info based on sourceInfo. The source is deep-copied
     * so the shared item's reportData is not changed. A null source or null map yields a fresh
     * one. Example: the third option of a row gets item_idx "2", its name and value as
     * screening_name and screening_id, its value as filter_type, and eid "filter".
     */
    private void fillReportInfo(DTReportInfo sourceInfo, DimensionOption dimensionOption, String value, int selectedIndex) {
        DTReportInfo reportInfo = JceDeepCopy.copyDTReportInfo(sourceInfo);
        if (reportInfo == null) {
            reportInfo = new DTReportInfo();
        }
        if (reportInfo.reportData == null) {
            reportInfo.reportData = new HashMap<>();
        }
        reportInfo.reportData.put("item_idx", String.valueOf(selectedIndex));
        reportInfo.reportData.put("screening_name", dimensionOption.name);
        reportInfo.reportData.put("screening_id", dimensionOption.value);
        dimensionOption.reportInfo = reportInfo;
        Map<String, String> reportData = dimensionOption.reportInfo.reportData;
        if (reportData != null) {
            reportData.put("filter_type", value);
            if (dimensionOption.reportInfo.reportData.containsKey("eid")) {
                dimensionOption.reportInfo.reportData.remove("eid");
            }
            dimensionOption.reportInfo.reportData.put("eid", "filter");
        }
    }

    private void syncFollowState() {
        if (HomeHistoryDataUtils.isSingleVideoSection(getCurrentSection())) {
            FollowManager.syncLocalRecords();
        }
    }

    /**
     * The options come from AsyncDataUtils for this section, so this should run after
     * updateMultiIndexListMap in reportSelection.
     */
    private void postStickyTitleUpdate() {
        String channel = getChannelName();
        List<DimensionOption> options = AsyncDataUtils.getDimensionOptions(sectionData);
        InterfaceTools.getEventBus().post(new DimensionGroup(channel, options));
    }

    /**
     * Hides the subtitle first so a tip from an earlier section never stays on screen. It is shown
     * again only when the header is not sticky and the section has a non-empty tip.
     */
    private void updateTips(SectionInfo section) {
        binding.subtitleText.setVisibility(View.GONE);
        if (section == null) {
            return;
        }
        if (!isStickyHeader() && !TextUtils.isEmpty(section.tips)) {
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.subtitleText.setText(section.tips);
        }
    }

    /**
     * Feeds the sub-section's title item to the header child and styles it. Returns true only in
     * sticky-header mode, and onBindData then stops before building any tab or dimension rows.
     * Returns false when the section or its title item is null.
     */
    private boolean applyTitleStyle(SectionInfo currentSection) {
        if (currentSection != null && currentSection.titleItem != null) {
            stickyTitle.updateItemInfo(buildTitleItem(currentSection.titleItem));
            stickyTitle.setTitleMaxWidth(40);
            updateStickyMargins();
            if (isStickyHeader()) {
                stickyTitle.setTitleCardVisible(true);
                stickyTitle.setTitleSize(DrawableGetter.getColor(ResourceIds.stickyTitleTextColor));
                stickyTitle.setTitleBold(true);
                BackgroundColor backgroundColor = new BackgroundColor();
                backgroundColor.startColor = "#FF101010";
                stickyTitle.applyBackgroundColor(backgroundColor);
                List<DimensionOption> options = AsyncDataUtils.getDimensionOptions(sectionData);
                stickyTitle.setDimensionText(options, true);
                stickyTitle.setTitleShadow(true);
                return true;
            } else {
                // Non-sticky headers take their background from the parent section rather than the
                // fixed dark color used above.
                BackgroundColor backgroundColor = sectionData.section.backgroundColor;
                stickyTitle.setTitleCardVisible(false);
                stickyTitle.applyBackgroundColor(backgroundColor);
                stickyTitle.setTitleShadow(false);
                stickyTitle.setTitleBounds(1920, 480, 90, 0);
            }
        }
        return false;
    }

    /**
     * Places a row below the previous one. Title rows are 80 design pixels high and others 56, and
     * every row after the first gets a 28 design-pixel gap. Example: tab row at 0 ends at 56; a
     * plain row then sits at 84 and ends at 140; a title row after it sits at 168 and ends at 248.
     */
    private void addGridView(View gridView, boolean isCenterCropStyle, boolean isFirst) {
        int height = isCenterCropStyle ? 80 : 56;
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AutoDesignUtils.designpx2px(height));
        // Every row's top is tied to the parent's top (0 is the parent id); topMargin places it.
        params.topToTop = 0;
        params.topMargin = AutoDesignUtils.designpx2px(isFirst ? currentOffset : (currentOffset + 28));
        gridView.setLayoutParams(params);
        binding.leftLayout.addView(gridView);
        // The margin is converted back to design pixels, so the stored offset is whatever that
        // round trip yields, not the raw sum.
        currentOffset = AutoDesignUtils.px2designpx(params.topMargin) + height;
    }

    /**
     * Handles an outside request to change the tab. It looks up the sub-section index for this
     * section's cached key. If it differs from the tab row's selection and is a valid position, it
     * moves selectedIndex and the row's selection there. It then rebuilds the dimension rows and
     * schedules the debounced report. It does nothing unless rows exist and the first row is the
     * expanded tab row.
     */
    private void applyPendingSelection() {
        if (sectionData == null || binding == null) {
            return;
        }
        if (activeGridViews.size() == 0 || activeGridViews.get(0) == null) {
            return;
        }
        HorizontalGridView gridView = activeGridViews.get(0);
        if (!(gridView.getAdapter() instanceof MultiTypeDimensionAdapter)) {
            return;
        }
        MultiTypeDimensionAdapter adapter = (MultiTypeDimensionAdapter) gridView.getAdapter();
        if (!adapter.isExpanded()) {
            return;
        }
        int currentSelection = gridView.getSelectedPosition();
        ArrayList<SectionInfo> sections = sectionData.section.sections;
        int exp = HomeDataUtils.indexOfSection(sections, AsyncDataManager.getInstance().getCachedSectionKey(sectionData.pageName, sectionData.section));
        TVCommonLog.i("MultiTabsListIndexSchedulingAndChaseViewModel", "currentSelection: " + currentSelection + ", exp: " + exp);
        if (currentSelection != exp) {
            if (exp >= 0 && exp < adapter.getItemCount()) {
                selectedIndex = exp;
                adapter.canHandleRefresh(exp);
                gridView.setSelectedPosition(exp);
            }
        }
        // Tips use the section at exp even when exp was out of range and the selection did not
        // move.
        SectionInfo section = null;
        if (sectionData != null && sectionData.section != null && !ListUtils.isEmpty(sectionData.section.sections)) {
            section = HomeDataUtils.getSectionAt(sectionData.section.sections, exp);
        }
        updateTips(section);
        refreshGridViews();
        MainThreadUtils.removeCallbacks(refreshRunnable);
        if (tabSwitchDelay > 0) {
            MainThreadUtils.postDelayed(refreshRunnable, tabSwitchDelay);
        } else {
            reportSelection();
        }
    }

    /**
     * Makes a header item from a sub-section's title item. The item is deep-copied with its report
     * info cleared, its view replaced by a TitleViewInfo carrying the channel name, and that info
     * is serialized with UTF-8 server encoding into viewData next to mData. Returns null when the
     * item does not convert to a ListIndexViewInfo or cannot be copied.
     */
    private ItemInfo buildTitleItem(ItemInfo sourceItem) {
        ListIndexViewInfo viewInfo = TvViewJceConvert.convertItemInfo(ListIndexViewInfo.class, sourceItem);
        if (viewInfo == null) {
            return null;
        }
        ItemInfo target = JceDeepCopy.copyItemInfo(sourceItem);
        if (target == null) {
            return null;
        }
        target.dtReportInfo = null;
        TitleViewInfo titleViewInfo = new TitleViewInfo();
        titleViewInfo.title = viewInfo.ChannelName;
        titleViewInfo.titleViewType = 0;
        com.lanvenex.video.data.jce.tvVideoComm.View view = new com.lanvenex.video.data.jce.tvVideoComm.View();
        target.view = view;
        view.mData = titleViewInfo;
        target.view.viewType = 113;
        JceOutputStream bos = new JceOutputStream();
        bos.setServerEncoding("utf-8");
        titleViewInfo.writeTo(bos);
        target.view.viewData = bos.toByteArray();
        return target;
    }

    /**
     * Builds the tab row first at offset 0, then the dimension rows for the selected tab. An
     * out-of-range selectedIndex falls back to tab 0 for the row's selection only.
     */
    private void setupTabs() {
        if (!ListUtils.isEmpty(tabOptions)) {
            int selected = 0;
            if (selectedIndex > -1 && selectedIndex < tabOptions.size()) {
                selected = selectedIndex;
            }
            String value = tabOptions.get(selected).value;
            // Only the tab row is created with the expanded flag; refreshGridViews,
            // applyPendingSelection and onItemFocused use that flag to tell it apart.
            HorizontalGridView gridView = obtainGridView(tabOptions, true, false, false);
            ((MultiTypeDimensionAdapter) gridView.getAdapter()).canHandleRefresh(selected);
            gridView.setSelectedPosition(selected);
            reportTabExposure(value);
            gridView.removeItemDecoration(itemDecoration);
            gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(0));
            ((GridLayoutManager) gridView.getLayoutManager()).setFocusMemoryEnabled(true);
            ((GridLayoutManager) gridView.getLayoutManager()).setFocusOutAllowed(true, true);
            ((GridLayoutManager) gridView.getLayoutManager()).setFocusOutSideAllowed(true, true);
            // With one tab there is nothing to switch, so the row neither takes focus nor passes
            // it to its items.
            boolean isSingleItem = tabOptions.size() == 1;
            gridView.setDescendantFocusability(isSingleItem ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_AFTER_DESCENDANTS);
            gridView.setFocusable(!isSingleItem);
            gridView.setFocusableInTouchMode(!isSingleItem);
            activeGridViews.add(gridView);
            addGridView(gridView, false, true);
        }
        buildDimensionGrids();
        // The published options are those now held by the freshly built rows, so this must run
        // after buildDimensionGrids.
        AsyncDataUtils.updateIndexOptionsOnly(collectSelectedOptions(), sectionData, selectedIndex);
    }

    private MultiTypeDimensionAdapter createAdapter() {
        return new MultiTypeDimensionAdapter();
    }

    /**
     * Adds one row for each dimension of the selected tab with two or more options, and collects
     * single-option dimensions into extraOptions. Nothing is built for a topic-list section while
     * local history is empty, for an invalid selectedIndex, or when the tab has no dimensions.
     * Title dimensions (subType 1) use the sub-section title gap, compact ones (subType 2) use 12
     * design-pixel spacing, and the rest use the divider decoration.
     */
    private void buildDimensionGrids() {
        extraOptions.clear();
        if (HomeHistoryDataUtils.isTopicListSection(getCurrentSection()) && HistoryManageProxy.getInstance().isLocalEmpty()) {
            return;
        }
        if (selectedIndex < 0 || selectedIndex >= tabOptions.size()) {
            return;
        }
        ListIndexViewInfo listIndexInfo = listIndexInfos.get(selectedIndex);
        if (listIndexInfo.index == null || ListUtils.isEmpty(listIndexInfo.index.dimensions)) {
            return;
        }
        DTReportInfo tabReportInfo = getCurrentTabReportInfo();
        for (Dimension dimension : listIndexInfo.index.dimensions) {
            if (ListUtils.isEmpty(dimension.options) || dimension.options.size() == 1) {
                if (!ListUtils.isEmpty(dimension.options) && dimension.options.size() == 1) {
                    extraOptions.add(dimension.options.get(0));
                }
                continue;
            }
            boolean isTitle = isTitleDimension(dimension);
            boolean isCompact = isCompactDimension(dimension);
            for (int i = 0; i < dimension.options.size(); ++i) {
                fillReportInfo(tabReportInfo, dimension.options.get(i), dimension.options.get(i).value, i);
            }
            HorizontalGridView gridView = obtainGridView(dimension.options, false, isTitle, isCompact);
            if (isTitle) {
                gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(getSubSectionTitleGap()));
                gridView.removeItemDecoration(itemDecoration);
            } else if (isCompact) {
                gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(12f));
                gridView.removeItemDecoration(itemDecoration);
            } else {
                gridView.addItemDecoration(getItemDecoration());
                gridView.setHorizontalSpacing(0);
            }
            ((GridLayoutManager) gridView.getLayoutManager()).setFocusOutAllowed(true, true);
            ((GridLayoutManager) gridView.getLayoutManager()).setFocusOutSideAllowed(true, true);
            // The starting selection is chosen in order: the index AsyncDataUtils stores for this
            // row position (activeGridViews.size() before the row is added), then the dimension's
            // defaultFocus, then 0. A topic-list match from the page listener overrides all of
            // them.
            int initialFocus = AsyncDataUtils.findFocusOptionIndex(sectionData, selectedIndex, activeGridViews.size(), dimension.options);
            if (initialFocus >= 0 && initialFocus < dimension.options.size()) {
                // nothing to do
            } else if (dimension.defaultFocus > -1 && dimension.defaultFocus < dimension.options.size()) {
                initialFocus = dimension.defaultFocus;
            } else {
                initialFocus = 0;
            }
            SectionInfo currentSection = getCurrentSection();
            if (HomeHistoryDataUtils.isTopicListSection(currentSection)) {
                DataHolder dataHolder = RecordDataHelper.getInstance().getPageListener();
                if (dataHolder != null) {
                    int index = findFocusIndex(dataHolder);
                    if (index >= 0 && index < dimension.options.size()) {
                        initialFocus = index;
                        // Focus is requested in a later main-thread message, after the row has
                        // been added to the layout below.
                        MainThreadUtils.post(() -> gridView.requestFocus());
                    }
                }
                AsyncDataManager.SectionKey key = new AsyncDataManager.SectionKey(sectionData.pageName, currentSection.sectionId);
                // Topic-list sections store the chosen index in RecordDataHelper under the page
                // name and sub-section id.
                RecordDataHelper.getInstance().setSelectedIndex(key, initialFocus);
            }
            ((MultiTypeDimensionAdapter) gridView.getAdapter()).canHandleRefresh(initialFocus);
            gridView.setSelectedPosition(initialFocus);
            // For title dimensions the adapter is given the dimension's dotPos, its first
            // separator index and the title gap.
            if (isTitleDimension(dimension)) {
                ((MultiTypeDimensionAdapter) gridView.getAdapter()).setSelectedIndex(dimension.dotPos);
                ((MultiTypeDimensionAdapter) gridView.getAdapter()).setFocusIndex(getSeparatorIndex(dimension));
                ((MultiTypeDimensionAdapter) gridView.getAdapter()).setSpanCount(getSubSectionTitleGap());
            }
            activeGridViews.add(gridView);
            addGridView(gridView, isTitleDimension(dimension), false);
        }
    }

    /**
     * Returns the index of the first option in the selected tab's first dimension whose value
     * contains dataHolder.text, or -1. It only looks when the header is not sticky, the holder's
     * flag is set and its data equals this section's key. A matching holder is cleared from
     * RecordDataHelper before the search, so it is used once even if nothing matches.
     */
    private int findFocusIndex(DataHolder dataHolder) {
        if (!isStickyHeader() && dataHolder.flag) {
            if (sectionData != null && dataHolder.data != null) {
                if (dataHolder.data.equals(AsyncDataUtils.buildSectionKey(sectionData))) {
                    RecordDataHelper.getInstance().setPageListener(null);
                    if (selectedIndex < 0 || selectedIndex >= tabOptions.size()) {
                        return -1;
                    }
                    ListIndexViewInfo listIndexInfo = listIndexInfos.get(selectedIndex);
                    if (listIndexInfo.index == null || ListUtils.isEmpty(listIndexInfo.index.dimensions)) {
                        return -1;
                    }
                    Dimension dimension = listIndexInfo.index.dimensions.get(0);
                    if (dimension == null || ListUtils.isEmpty(dimension.options)) {
                        return -1;
                    }
                    for (int i = 0; i < dimension.options.size(); i++) {
                        String value = dimension.options.get(i).value;
                        if (!TextUtils.isEmpty(value) && value.contains(dataHolder.text)) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Takes a row from the pool or creates one. A pooled view is detached from its old parent
     * because Android refuses to add a view that already has one. A new view gets focus, clipping
     * and animation settings once, while adapter flags are applied on every call. A created
     * adapter stays attached to the view, so a pooled row reuses it.
     */
    private HorizontalGridView obtainGridView(List<DimensionOption> options, boolean parentExpanded, boolean singleLine, boolean focusable) {
        HorizontalGridView gridView;
        if (recycledGridViews.size() > 0) {
            gridView = recycledGridViews.remove(0);
            gridView.removeItemDecoration(itemDecoration);
            ViewGroup parent = (ViewGroup) gridView.getParent();
            if (parent != null) {
                parent.removeView(gridView);
            }
        } else {
            gridView = new ClippingHorizontalGridView(context);
            gridView.setFocusable(true);
            gridView.setFocusableInTouchMode(true);
            gridView.setClipToPadding(false);
            gridView.setClipChildren(false);
            ((GridLayoutManager) gridView.getLayoutManager()).setFocusOutAllowed(true, true);
            ((GridLayoutManager) gridView.getLayoutManager()).setFocusOutSideAllowed(true, true);
            gridView.setGravity(Gravity.CENTER_VERTICAL);
            gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            gridView.setItemAnimator(null);
            gridView.setLayoutAnimation(null);
        }
        MultiTypeDimensionAdapter adapter;
        if (gridView.getAdapter() == null) {
            adapter = createAdapter();
            gridView.setAdapter(adapter);
        } else {
            adapter = (MultiTypeDimensionAdapter) gridView.getAdapter();
        }
        adapter.addListener(focusListener);
        adapter.setItems(options);
        adapter.setExpanded(parentExpanded);
        adapter.setSelectable(singleLine);
        adapter.setHighlighted(focusable);
        adapter.bind(getLifecycleOwner());
        return gridView;
    }

    /**
     * One decoration with a 1 design-pixel divider, padded 14 design pixels at each end, shared by
     * all plain rows.
     */
    private ListDividerDecoration getItemDecoration() {
        if (itemDecoration == null) {
            itemDecoration = new ListDividerDecoration(0);
            itemDecoration.setDividerColor(DrawableGetter.getColor(ResourceIds.dimensionDividerColor));
            itemDecoration.setSpacing(AutoDesignUtils.designpx2px(1f));
            itemDecoration.setStartPadding(AutoDesignUtils.designpx2px(14f));
            itemDecoration.setEndPadding(AutoDesignUtils.designpx2px(14f));
        }
        return itemDecoration;
    }

    /**
     * Copies the option at each active row's refresh position, in row order, skipping options with
     * a null value. The single-option extras come right after row 0's option, or alone when there
     * are no rows. For topic-list sections, the first extra's name is blanked on the object itself
     * before it is added.
     */
    private ArrayList<DimensionOption> collectSelectedOptions() {
        ArrayList<DimensionOption> options = new ArrayList<>();
        int count = activeGridViews.size();
        for (int i = 0; i < count; ++i) {
            MultiTypeDimensionAdapter adapter = (MultiTypeDimensionAdapter) activeGridViews.get(i).getAdapter();
            DimensionOption option = adapter.getItem(adapter.getRefreshPosition());
            if (option != null && option.value != null) {
                DimensionOption copy = new DimensionOption();
                copy.value = option.value;
                copy.name = option.name;
                copy.second = option.second;
                copy.date = option.date;
                // Values containing "-1" get the name of this row's dimension appended; row 0 is
                // the tab row, so row i shows the (i - 1)th dimension that has a row.
                if (option.value.contains("-1")) {
                    copy.name += getDimensionName(i - 1);
                }
                options.add(copy);
            }
            if (i == 0) {
                if (HomeHistoryDataUtils.isTopicListSection(getCurrentSection()) && extraOptions.size() > 0) {
                    DimensionOption firstOption = extraOptions.get(0);
                    firstOption.name = "";
                }
                options.addAll(extraOptions);
            }
        }
        if (count == 0) {
            options.addAll(extraOptions);
        }
        return options;
    }

    /**
     * Maps a row index, not counting the tab row, to the name of the dimension shown there, or ""
     * if none. Example: dimensions A (3 options), B (1), C (4) and dimIndex 1: A moves dimIndex to
     * 0; B is skipped without a decrement because the size test fails first; C matches, giving
     * "C".
     */
    private String getDimensionName(int dimIndex) {
        if (selectedIndex <= -1 || selectedIndex >= listIndexInfos.size()) {
            return "";
        }
        ListIndexViewInfo info = listIndexInfos.get(selectedIndex);
        if (info.index != null && info.index.dimensions != null && dimIndex >= 0) {
            // Only dimensions with two or more options get a row, so the others are not counted.
            for (Dimension dimension : info.index.dimensions) {
                if (dimension.options != null && dimension.options.size() > 1 && dimIndex-- == 0) {
                    return dimension.name;
                }
            }
        }
        return "";
    }

    private String getChannelName() {
        if (ListUtils.isEmpty(listIndexInfos)) {
            return "";
        }
        if (selectedIndex <= -1 || selectedIndex >= listIndexInfos.size()) {
            return "";
        }
        ListIndexViewInfo info = listIndexInfos.get(selectedIndex);
        if (info.index == null)
        {
            return "";
        }
        return info.ChannelName;
    }

    /**
     * Falls back to 300 ms when the config has no value for this key.
     */
    private int getTabSwitchDelay() {
        return ConfigManager.getInstance().getConfigIntValue("schedule_tab_switch_delay", 300);
    }

    private final RecyclerItemEventListener focusListener = new RecyclerItemEventListener() {
        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            if (!hasFocus || holder == null) {
                return;
            }
            onItemFocused(holder);
        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
            if (holder == null) {
                return false;
            }
            // On hover, an item that is not already focused requests focus, so mouse movement
            // drives the same focus path as the remote.
            return holder.itemView.hasFocus() || holder.itemView.requestFocus();
        }
    };

    /**
     * Central reaction to an option gaining focus. It is ignored when the position is already the
     * row's refresh position. On the tab row it updates selectedIndex, tips, header and exposure
     * tags and rebuilds the dimension rows. On a dimension row of a topic-list section it only
     * records the index. In both cases the debounced report is restarted.
     */
    public void onItemFocused(RecyclerView.ViewHolder holder) {
        if (holder == null) {
            return;
        }
        int adapterPosition = holder.getAdapterPosition();
        // The row is found by which active row holds focus, not from the holder, so a focus event
        // from a row that is no longer active is dropped.
        RecyclerView focusedRecyclerView = getFocusedGridView();
        if (focusedRecyclerView == null) {
            return;
        }
        MultiTypeDimensionAdapter adapter = (MultiTypeDimensionAdapter) focusedRecyclerView.getAdapter();
        if (adapterPosition == adapter.getRefreshPosition()) {
            TVCommonLog.i("MultiTabsListIndexSchedulingAndChaseViewModel", "doFocusCallback adapterPosition=" + adapterPosition);
            return;
        }
        DimensionOption option = adapter.getItem(adapterPosition);
        if (TVCommonLog.isDebug() && option != null) {
            TVCommonLog.i("MultiTabsListIndexSchedulingAndChaseViewModel", "doFocusCallback option=" + option.name + "," + option.value);
        }
        adapter.canHandleRefresh(adapterPosition);
        if (!adapter.isExpanded()) {
            if (sectionData != null) {
                SectionInfo section = getCurrentSection();
                if (HomeHistoryDataUtils.isTopicListSection(section)) {
                    AsyncDataManager.SectionKey key = new AsyncDataManager.SectionKey(sectionData.pageName, section.sectionId);
                    RecordDataHelper.getInstance().setSelectedIndex(key, adapterPosition);
                }
            }
        } else {
            if (selectedIndex != adapterPosition) {
                if (!HomeHistoryDataUtils.isSupportedSection(getCurrentSection())) {
                    // Prefetch uses the old selectedIndex, before the assignment below.
                    AsyncDataUtils.prefetchForFocus(sectionData, selectedIndex);
                }
                selectedIndex = adapterPosition;
            }
            SectionInfo section = null;
            if (sectionData != null && sectionData.section != null && !ListUtils.isEmpty(sectionData.section.sections)) {
                section = HomeDataUtils.getSectionAt(sectionData.section.sections, adapterPosition);
            }
            updateTips(section);
            applyTitleStyle(section);
            reportTabExposure(tabOptions.get(adapterPosition).value);
            refreshGridViews();
        }
        // Cancelling before posting restarts the delay, so only the last focus change in a burst
        // reaches reportSelection.
        MainThreadUtils.removeCallbacks(refreshRunnable);
        if (tabSwitchDelay > 0) {
            MainThreadUtils.postDelayed(refreshRunnable, tabSwitchDelay);
        } else {
            reportSelection();
        }
    }

    private RecyclerView getFocusedGridView() {
        for (int i = 0; i < activeGridViews.size(); i++) {
            if (activeGridViews.get(i).hasFocus()) {
                return activeGridViews.get(i);
            }
        }
        return null;
    }

    /**
     * Returns null when selectedIndex is outside itemInfos or the item is null; fillReportInfo
     * then starts from an empty report info.
     */
    private DTReportInfo getCurrentTabReportInfo() {
        if (selectedIndex < 0 || selectedIndex >= itemInfos.size()) {
            return null;
        }
        ItemInfo item = itemInfos.get(selectedIndex);
        if (item == null) {
            return null;
        }
        return item.dtReportInfo;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsyncFocusTabChangeEvent(DataBox dataBox) {
        if (sectionData == null || dataBox.data == null) {
            return;
        }
        if (!dataBox.data.equals(AsyncDataUtils.buildSectionKey(sectionData))) {
            return;
        }
        TVCommonLog.i("MultiTabsListIndexSchedulingAndChaseViewModel", "onAsyncFocusTabChangeEvent: " + dataBox.data);
        applyPendingSelection();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryDeleteTipsShowEvent(FocusState event) {
        if (event == null || sectionData == null || !event.target.equals(AsyncDataUtils.buildSectionKey(sectionData))) {
            binding.titleText.setVisibility(View.GONE);
        } else if (event.focused) {
            binding.titleText.setText(TypedTagHelper.createPlaceholderText(event.key, 32, false));
            binding.titleText.setVisibility(View.VISIBLE);
        } else {
            binding.titleText.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryUpdateEvent(FlagText flagText) {
        SectionInfo section = getCurrentSection();
        if (!HomeHistoryDataUtils.isTopicListSection(section)) {
            return;
        }
        boolean hasRecords = !HistoryManageProxy.getInstance().isLocalEmpty();
        if (!hasRecords) {
            if (activeGridViews.size() > 1) {
                HorizontalGridView secondGridView = activeGridViews.get(1);
                binding.leftLayout.removeView(secondGridView);
            }
        } else {
            refreshGridViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiTabsChangeEvent(DataHolder dataHolder) {
        if (activeGridViews.size() < 2) {
            return;
        }
        HorizontalGridView secondGridView = activeGridViews.get(1);
        TVCommonLog.i("MultiTabsListIndexSchedulingAndChaseViewModel", "onAsyncFocusTabChangeEvent: " + dataHolder.data);
        int index = findFocusIndex(dataHolder);
        if (index != -1 && secondGridView.getChildCount() > index) {
            View child = secondGridView.getChildAt(index);
            secondGridView.setSelectedPosition(index);
            if (child != null) {
                child.requestFocus();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickyTitleUpdateEvent(DimensionGroup event) {
        if (!isStickyHeader()) {
            return;
        }
        stickyTitle.setTitleSubText(event.name);
        stickyTitle.setDimensionText(event.options, true);
    }

    /**
     * The gap comes from the selected sub-section's layout if it is positive, then from the parent
     * section's layout, and is otherwise 58.
     */
    private int getSubSectionTitleGap() {
        if (sectionData != null && sectionData.section != null) {
            if (selectedIndex >= 0 && sectionData.section.sections != null && selectedIndex < sectionData.section.sections.size()) {
                SectionInfo section = sectionData.section.sections.get(selectedIndex);
                if (section != null && section.layout != null && section.layout.sub_section_title_gap > 0) {
                    return section.layout.sub_section_title_gap;
                }
            }
            SectionLayout layout = sectionData.section.layout;
            if (layout != null && layout.sub_section_title_gap > 0) {
                return layout.sub_section_title_gap;
            }
        }
        return 58;
    }

    /**
     * Returns the first separator index, or -1 when there are none.
     */
    private int getSeparatorIndex(Dimension dimension) {
        if (dimension != null && dimension.separator_indexs != null && !dimension.separator_indexs.isEmpty()) {
            return dimension.separator_indexs.get(0);
        }
        return -1;
    }

    @Override
    public void onBindData(LineItemContext data) {
        super.onBindData(data);
        sectionData = data;
        if (sectionData == null || sectionData.section == null || ListUtils.isEmpty(sectionData.section.sections)) {
            return;
        }
        currentOffset = 0;
        binding.leftLayout.removeAllViews();
        headerView = null;
        recycledGridViews.addAll(activeGridViews);
        activeGridViews.clear();
        SectionInfo firstSection = HomeDataUtils.findSectionById(sectionData.section.sections, sectionData.section.defaultSectionID);
        if (firstSection == null) {
            firstSection = sectionData.section.sections.get(0);
        }
        updateTips(firstSection);
        onHistoryDeleteTipsShowEvent(RecordDataHelper.getInstance().getListener());
        if (applyTitleStyle(firstSection)) {
            return;
        }
        String sectionKey = AsyncDataManager.getInstance().getCachedSectionKey(sectionData.pageName, sectionData.section);
        // collectTitleItems fills itemInfos and returns the tab index that matches the cached
        // section key.
        selectedIndex = AsyncDataUtils.collectTitleItems(data.section.sections, itemInfos, sectionKey);
        if (itemInfos.isEmpty()) {
            TVCommonLog.w("MultiTabsListIndexSchedulingAndChaseViewModel", "updateLineDataUI items is null or empty!");
            return;
        }
        if (listIndexInfos == null) {
            listIndexInfos = new ArrayList<>();
        } else {
            listIndexInfos.clear();
        }
        tabOptions.clear();
        for (int i = 0; i < itemInfos.size(); i++) {
            ItemInfo itemInfo = itemInfos.get(i);
            ListIndexViewInfo info = TvViewJceConvert.convertItemInfo(ListIndexViewInfo.class, itemInfo);
            if (info != null) {
                listIndexInfos.add(info);
                DimensionOption option = new DimensionOption();
                option.name = info.ChannelName;
                option.value = info.channelID;
                option.reportInfo = itemInfo.dtReportInfo;
                // fillReportInfo replaces the reportInfo assigned just above with a copy that
                // carries the tab's index and value.
                fillReportInfo(itemInfo.dtReportInfo, option, option.value, i);
                tabOptions.add(option);
            }
        }
        setupTabs();
        onHistoryUpdateEvent(new FlagText(true));
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        tabSwitchDelay = getTabSwitchDelay();
        if (!ListUtils.isEmpty(activeGridViews)) {
            for (HorizontalGridView gridView : activeGridViews) {
                // Rows built before this attach get their adapters bound to the new lifecycle
                // owner.
                if (gridView.getAdapter() instanceof MultiTypeDimensionAdapter) {
                    ((MultiTypeDimensionAdapter) gridView.getAdapter()).bind(getLifecycleOwner());
                }
            }
        }
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        MainThreadUtils.removeCallbacks(refreshRunnable);
        if (!ListUtils.isEmpty(activeGridViews)) {
            for (HorizontalGridView gridView : activeGridViews) {
                if (gridView.getAdapter() instanceof MultiTypeDimensionAdapter) {
                    ((MultiTypeDimensionAdapter) gridView.getAdapter()).unbind(getLifecycleOwner());
                }
            }
        }
        recycledGridViews.clear();
        removeChild(stickyTitle);
        DataHolder pageListener = RecordDataHelper.getInstance().getPageListener();
        if (pageListener != null && pageListener.data != null && !isStickyHeader()) {
            if (sectionData != null && pageListener.data.equals(AsyncDataUtils.buildSectionKey(sectionData))) {
                RecordDataHelper.getInstance().setPageListener(null);
            }
        }
    }

    private boolean isTitleDimension(Dimension dimension) {
        return dimension.subType == 1;
    }

    /**
     * Custom params are compared as strings; only "1" counts as true, and a missing value reads as
     * "".
     */
    private boolean isHomePage() {
        String isHomePage = getCustomParam("is_home_page", "");
        return "1".equals(isHomePage);
    }

    private boolean isStickyHeader() {
        String isStickyHeader = getCustomParam("is_sticky_header", "");
        return "1".equals(isStickyHeader);
    }

    private boolean isCompactDimension(Dimension dimension) {
        return dimension.subType == 2;
    }

    /**
     * Returns the sub-section at selectedIndex, or null when no data is bound.
     */
    public SectionInfo getCurrentSection() {
        if (sectionData == null) {
            return null;
        }
        return HomeDataUtils.getSectionAt(sectionData.section.sections, selectedIndex);
    }
}
