/*
 * Builds a filter panel made of a title area, a top "channel" row of tab options and, under it,
 * one horizontal grid per dimension of the selected tab. onBindData collects title items from the
 * section's sub-sections and turns each into a ListIndexViewInfo and a top-row option. It then
 * sets up the title presenter and, unless the header is sticky, builds the channel row and its
 * dimension rows. Grids are pooled: activeGrids holds the rows on screen from top to bottom, and
 * createGridView takes reusable rows from the front of recycledGrids. A click, or in compact
 * layout a selection on the channel row, goes through onGridItemSelected, which records the
 * choice, rebuilds the dimension rows when the channel changed, pushes the chosen options to
 * AsyncDataUtils and posts a FlaggedText on the event bus, which this instance listens to only
 * while its lifecycle is attached.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;

import app.home.data.AsyncDataManager;
import app.home.data.AsyncDataUtils;
import app.databinding.ConstraintLinearBinding;
import app.detail2.DetailPageUtils;
import app.detail2.ListUtils;
import app.dimension.DimensionAdapter;
import app.follow.event.FlaggedText;
import app.feeds.LogoTextCardViewModel;
import app.home.JceDeepCopy;
import app.home.layout.TvViewJceConvert;
import home.channel.LineItemContext;
import app.adapter.RecyclerItemEventListener;
import app.viewmodel2.TitleBgMultiTabsViewModel;
import app.viewmodel2.TitleBgSearchSeriesViewModel;
import jq.ColorParser;
import app.viewconvert.ViewTypeCodec;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BackgroundColor;
import com.lanvenex.video.data.jce.tvVideoSuper.Dimension;
import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;
import com.lanvenex.video.data.jce.tvVideoSuper.ListIndexViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.IntroLogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.BackgroundColorCallback;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.ClippingHorizontalGridView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultiTabsListIndexViewModel extends LineDataViewModel<LineItemContext> {
    /**
     * Design sizes are converted to pixels once, at class load. The sticky pair is used by
     * applyLineMargins when the header is sticky, and the others are picked by line type.
     */
    private static final int STICKY_TOP_MARGIN = AutoDesignUtils.designpx2px(84.0f);
    private static final int STICKY_BOTTOM_MARGIN = AutoDesignUtils.designpx2px(40.0f);
    private static final int TITLE_TOP_MARGIN = AutoDesignUtils.designpx2px(24.0f);
    private static final int LINE_BOTTOM_MARGIN = AutoDesignUtils.designpx2px(14.0f);
    private static final int LARGE_LINE_BOTTOM_MARGIN = AutoDesignUtils.designpx2px(28.0f);

    private ConstraintLinearBinding binding;
    private Context context;
    private TvViewModel<?> titlePresenter;
    private View tipsView;
    /**
     * Set from populateOptions as the first nonzero subType among the converted tabs; the value 3
     * switches on the compact layout.
     */
    private int layoutType;
    /**
     * Running top offset, in design px, at which the next row is placed in rootLayout. Each row
     * adds 56, plus getLineSpacing before a row when the offset is already positive.
     */
    private int contentOffset = 0;
    /**
     * The grid whose adapter updateFocusedGrid last enabled with setGridEnabled(true), or null
     * when focus is outside every row.
     */
    private RecyclerView focusedGrid;
    protected LineItemContext sectionData;
    /**
     * Rows in on-screen order: index 0 is the channel row once it is built, then one grid per
     * dimension that has options. getSelectedOptions, line_idx and findFocusOptionIndex all depend
     * on this order.
     */
    private final ArrayList<HorizontalGridView> activeGrids = new ArrayList<>();
    /**
     * Pool of grids to reuse. createGridView always takes from index 0, so recycleGridViews puts
     * the old channel row there on purpose.
     */
    private final ArrayList<HorizontalGridView> recycledGrids = new ArrayList<>();
    /**
     * Title items filled by collectTitleItems on each bind. getCurrentDtReportInfo indexes it by
     * selectedIndex.
     */
    private final ArrayList<ItemInfo> items = new ArrayList<>();
    /**
     * Kept parallel to listIndexInfos: entry i of each comes from the same converted item, so a
     * bound checked against one list is used to index the other.
     */
    ArrayList<DimensionOption> topOptions = new ArrayList<>();
    private ArrayList<ListIndexViewInfo> listIndexInfos;
    /**
     * Index of the chosen channel tab. It starts from collectTitleItems and is replaced when a
     * channel-row cell is selected.
     */
    private int selectedIndex = 0;

    private boolean isCompactLayout() {
        return layoutType == 3;
    }

    /**
     * Matches one exact view type and subtype pair. A match makes updateTitleArea hide hiveView
     * and show a logo-text card instead.
     */
    private boolean isTitleButtonItem(ItemInfo info) {
        com.lanvenex.video.data.jce.tvVideoComm.View view = info.view;
        return view != null && view.viewType == 174 && view.subViewType == 2;
    }

    private boolean isSeriesTitleItem(ItemInfo info) {
        com.lanvenex.video.data.jce.tvVideoComm.View view = info.view;
        return view != null && view.viewType == 113 && view.subViewType == 20;
    }

    /**
     * Matches every subtype of this view type, so it also accepts the items isSeriesTitleItem
     * accepts. updateTitleArea applies this wider test first and the narrower one inside it.
     */
    private boolean isSeriesItem(ItemInfo info) {
        com.lanvenex.video.data.jce.tvVideoComm.View view = info.view;
        return view != null && view.viewType == 113;
    }

    /**
     * Re-reads the dimension options from the current sectionData; the sticky-header event handler
     * calls it.
     */
    private void applyTitleData(TitleBgMultiTabsViewModel titleViewModel) {
        titleViewModel.setDimensionOptions(AsyncDataUtils.getDimensionOptions(sectionData));
    }

    /**
     * Edits hiveView's existing LinearLayout params in place. A sticky header ignores lineType;
     * otherwise lineType 1 or 2 gives TITLE_TOP_MARGIN on top, and only 2 gives the larger bottom
     * margin.
     */
    private void applyLineMargins(int lineType) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.hiveView.getLayoutParams();
        if (isStickyHeader()) {
            layoutParams.topMargin = STICKY_TOP_MARGIN;
            layoutParams.bottomMargin = STICKY_BOTTOM_MARGIN;
        } else {
            layoutParams.topMargin = getTopMargin(lineType);
            layoutParams.bottomMargin = getLineBottomMargin(lineType);
        }
    }

    /**
     * When the section has its own color object, that same object is returned, and its empty
     * startColor is filled in with the default. With no data or no color a new object is returned.
     * If both the stored and the default start colors are empty, startColor is left empty.
     */
    private static BackgroundColor getBackgroundColor(LineItemContext data, String defaultStartColor) {
        SectionInfo section;
        if (data != null) {
            section = data.section;
        } else {
            section = null;
        }
        BackgroundColor color;
        if (section != null) {
            color = section.backgroundColor;
        } else {
            color = null;
        }
        if (color == null) {
            color = new BackgroundColor();
        }
        if (TextUtils.isEmpty(color.startColor) && !TextUtils.isEmpty(defaultStartColor)) {
            color.startColor = defaultStartColor;
        }
        return color;
    }

    // Keeps the channel line and rebuilds the dimension lines below it.
    private void recycleGridViews() {
        // Starts at 56 so that the rebuilt dimension rows land below the 56-px channel row, which
        // stays in rootLayout.
        contentOffset = 56;
        // The old first row goes to the front of the pool and the rest go to its end. For example,
        // active [C, D1, D2] with pool [P] gives pool [C, P, D1, D2] and an empty active list.
        if (!ListUtils.isEmpty(activeGrids)) {
            recycledGrids.add(0, activeGrids.remove(0));
        }
        recycledGrids.addAll(activeGrids);
        activeGrids.clear();

        HorizontalGridView channelGrid = null;
        // The front grid is taken back as the channel row only if its adapter has reporting
        // enabled, which createGridView sets for the channel row alone. The cast assumes every
        // pooled grid carries a DimensionAdapter.
        if (recycledGrids.size() > 0 && ((DimensionAdapter) recycledGrids.get(0).getAdapter()).isReportEnabled()) {
            channelGrid = recycledGrids.remove(0);
        }
        if (channelGrid != null) {
            activeGrids.add(channelGrid);
        }

        // Walks backwards so that removing a child does not shift the indices still to be visited.
        // The channel row and the tips label stay; all other children are detached.
        for (int i = binding.rootLayout.getChildCount() - 1; i >= 0; --i) {
            View child = binding.rootLayout.getChildAt(i);
            if (child != channelGrid && child != tipsView) {
                binding.rootLayout.removeView(child);
            }
        }

        // The dimension rows rebuilt here follow the selectedIndex that the caller has just set,
        // and they reuse the pooled grids.
        addDimensionLines();
    }

    /**
     * Returns false when there is no multi-tabs presenter. Otherwise it refreshes the title item,
     * sets the margins and background, and returns true only for a sticky header.
     */
    private boolean updateTitleView(TitleBgMultiTabsViewModel titleViewModel, LineItemContext data) {
        if (titleViewModel == null) {
            return false;
        } else {
            titleViewModel.updateItemInfo(data.section.titleItem);
            // Compact layout gives lineType 0, so the margins are 0 on top and the small bottom
            // margin with no background. Any other layout gives 1: title top margin and the
            // section color.
            boolean compact = isCompactLayout();
            boolean result = false;
            byte lineType = 0;
            if (!compact) {
                lineType = 1;
            }

            applyLineMargins(lineType);
            // A sticky header always shows the title card on a fixed dark background. Only this
            // path returns true, and onBindData then skips building the screening line.
            if (isStickyHeader()) {
                titleViewModel.setTitleCardVisible(true);
                BackgroundColor color = new BackgroundColor();
                color.startColor = "#FF101010";
                titleViewModel.applyBackgroundColor(color);
                titleViewModel.setDimensionOptions(AsyncDataUtils.getDimensionOptions(data));
                result = true;
            } else {
                titleViewModel.setTitleCardVisible(false);
                if (lineType == 0) {
                    titleViewModel.applyBackgroundColor((BackgroundColor) null);
                } else {
                    // The section's own color wins; the default start color is used only when the
                    // section leaves startColor empty.
                    titleViewModel.applyBackgroundColor(getBackgroundColor(data, "#0DFFFFFF"));
                }
            }

            return result;
        }
    }

    /**
     * Places one 56-design-px row at contentOffset. With a label, the label is pinned left and the
     * grid sits 28 design px to its right; without one, the grid is pinned left. In compact layout
     * the offsets run 0, then 56 + 12 = 68, then 136; otherwise spacing is 0 and they run 0, 56,
     * 112.
     */
    private void addLineViews(View labelView, View gridView) {
        if (contentOffset > 0) {
            contentOffset += getLineSpacing();
        }
        if (labelView != null) {
            ConstraintLayout.LayoutParams labelParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AutoDesignUtils.designpx2px(56.0F));
            // 0 is ConstraintLayout.LayoutParams.PARENT_ID, so each row is offset from the top of
            // rootLayout rather than chained to the row above.
            labelParams.topToTop = 0;
            labelParams.topMargin = AutoDesignUtils.designpx2px((float) contentOffset);
            labelView.setLayoutParams(labelParams);
            // The generated id lets the grid constrain leftToRight to this label.
            labelView.setId(ViewCompat.generateViewId());
            binding.rootLayout.addView(labelView);

            ConstraintLayout.LayoutParams gridParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AutoDesignUtils.designpx2px(56.0F));
            gridParams.topToTop = 0;
            gridParams.topMargin = AutoDesignUtils.designpx2px((float) contentOffset);
            gridParams.leftToRight = labelView.getId();
            gridParams.leftMargin = AutoDesignUtils.designpx2px(28.0F);
            gridView.setLayoutParams(gridParams);
            binding.rootLayout.addView(gridView);
            contentOffset += 56;
        } else {
            ConstraintLayout.LayoutParams gridParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AutoDesignUtils.designpx2px(56.0F));
            gridParams.topToTop = 0;
            gridParams.topMargin = AutoDesignUtils.designpx2px((float) contentOffset);
            gridParams.leftToLeft = 0;
            gridParams.leftMargin = 0;
            gridView.setLayoutParams(gridParams);
            binding.rootLayout.addView(gridView);
            contentOffset += 56;
        }

    }

    /**
     * Builds the channel row from topOptions. With channelLine true the adapter gets reporting
     * enabled and no per-line report info.
     */
    private void addScreeningLine() {
        boolean compact = isCompactLayout();
        HorizontalGridView gridView = createGridView(topOptions, (DTReportInfo) null, " ", true, compact);
        if (isCompactLayout()) {
            // In compact layout, just moving the selection along the channel row triggers
            // onGridItemSelected; otherwise only a click does. The remove call clears any listener
            // left on a grid reused from an earlier compact bind.
            gridView.addOnChildViewHolderSelectedListener(gridSelectedListener);
        } else {
            gridView.removeOnChildViewHolderSelectedListener(gridSelectedListener);
        }

        // An out-of-range selectedIndex shows position 0 without changing the field. For example,
        // -1, or 5 with three options, both select 0.
        int position = 0;
        if (selectedIndex > -1 && selectedIndex < topOptions.size()) {
            position = selectedIndex;
        }

        // The adapter also receives this start position; onGridItemSelected and getSelectedOptions
        // read the current choice back through getRefreshPosition.
        gridView.setSelectedPosition(position);
        ((DimensionAdapter) gridView.getAdapter()).canHandleRefresh(position);
        if (isCompactLayout()) {
            addLineViews((View) null, gridView);
        } else {
            String tips;
            SectionInfo section;
            if (sectionData != null && sectionData.section != null) {
                section = sectionData.section;
                tips = DetailPageUtils.nullToEmpty(section.tips);
            } else {
                tips = "";
            }

            // Falls back to the string resource when the section or its tips text is missing or
            // empty.
            if (TextUtils.isEmpty(tips)) {
                tips = ApplicationConfig.getResources().getString(R.string.multi_tabs_default_tips);
            }
            tipsView = createTitleTextView(tips);

            addLineViews(tipsView, gridView);
        }

        // The channel row must join activeGrids before addDimensionLines runs, because each
        // dimension row uses activeGrids.size() as its row index, so the first dimension row is 1.
        activeGrids.add(gridView);
        addDimensionLines();
        // Pushes the initial choice of every row once all rows exist.
        AsyncDataUtils.updateIndexOptionsOnly(getSelectedOptions(), sectionData, selectedIndex);
    }

    /**
     * Compact layouts get adapter mode 3, all others mode 0.
     */
    private DimensionAdapter createAdapter(boolean compact) {
        return new DimensionAdapter(compact ? 3 : 0);
    }

    /**
     * The bound is checked against topOptions while listIndexInfos is indexed; this holds because
     * populateOptions fills both lists together. Dimensions whose options are null get no row.
     */
    private void addDimensionLines() {
        if (selectedIndex >= 0 && selectedIndex < topOptions.size()) {
            ListIndexViewInfo info = listIndexInfos.get(selectedIndex);
            if (info.index != null) {
                if (info.index.dimensions == null || info.index.dimensions.isEmpty()) {
                    return;
                }

                // Read once from the selected title item; createGridView copies it for each row.
                DTReportInfo reportInfo = getCurrentDtReportInfo();
                for (Dimension dimension : info.index.dimensions) {
                    if (dimension.options == null) {
                        continue;
                    }

                    boolean compact = isCompactLayout();
                    HorizontalGridView gridView = createGridView(dimension.options, reportInfo, dimension.reportType, false, compact);
                    int focusIndex = 0;
                    // activeGrids.size() is the index this row is about to take.
                    int savedIndex = AsyncDataUtils.findFocusOptionIndex(sectionData, selectedIndex, activeGrids.size(), dimension.options);
                    // Focus order: the index AsyncDataUtils has saved, then the dimension's
                    // defaultFocus, then 0. For example, with four options, saved -1 and
                    // defaultFocus 2 give 2, and saved 5 with defaultFocus 7 gives 0.
                    if (savedIndex >= 0 && savedIndex < dimension.options.size()) {
                        focusIndex = savedIndex;
                    } else if (dimension.defaultFocus > -1 && dimension.defaultFocus < dimension.options.size()) {
                        focusIndex = dimension.defaultFocus;
                    }

                    ((DimensionAdapter) gridView.getAdapter()).canHandleRefresh(focusIndex);
                    if (isCompactLayout()) {
                        addLineViews((View) null, gridView);
                    } else {
                        addLineViews(createTitleTextView(dimension.name), gridView);
                    }

                    activeGrids.add(gridView);
                }
            }
        }
    }

    /**
     * Labels are not focusable, so D-pad focus moves only between grid cells.
     */
    private TVCompatTextView createTitleTextView(String text) {
        TVCompatTextView textView = new TVCompatTextView(context);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        // Setting the text size in sp (the TextView default unit) leaves label size subject to the
        // user's font scale.
        textView.setFocusable(false);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(14.0f);
        textView.setTextColor(DrawableGetter.getColor(ResourceIds.multi_tabs_title_text_color));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private HorizontalGridView createGridView(List<DimensionOption> options, DTReportInfo reportInfo, String screeningMenu,
            boolean channelLine, boolean compact) {
        DimensionAdapter adapter = null;
        HorizontalGridView gridView;
        // A pooled grid must leave its old parent first, because Android throws
        // IllegalStateException when addView gets a view that already has a parent.
        if (recycledGrids.size() > 0) {
            gridView = recycledGrids.remove(0);
            ViewGroup parent = (ViewGroup) gridView.getParent();
            if (parent != null) {
                parent.removeView(gridView);
            }
        } else {
            // Setup for a brand-new grid only; a reused grid keeps the focus-out rules and spacing
            // it got when it was created.
            gridView = new ClippingHorizontalGridView(context);
            gridView.setFocusable(true);
            gridView.setFocusableInTouchMode(true);
            gridView.setClipToPadding(false);
            gridView.setClipChildren(false);
            ((GridLayoutManager) gridView.getLayoutManager()).setFocusOutAllowed(true, true);
            ((GridLayoutManager) gridView.getLayoutManager()).setFocusOutSideAllowed(true, true);
            ((GridLayoutManager) gridView.getLayoutManager()).setHorizontalSpacing(AutoDesignUtils.designpx2px((float) (compact ? 24 : 0)));
            gridView.setGravity(Gravity.CENTER_VERTICAL);
            gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            gridView.setItemAnimator(null);
        }

        // A grid without an adapter gets a new one for this layout; a reused grid keeps its
        // DimensionAdapter, which receives the new items, report info and listener below.
        if (gridView.getAdapter() == null) {
            adapter = createAdapter(compact);
            gridView.setAdapter(adapter);
        } else if (gridView.getAdapter() instanceof DimensionAdapter) {
            adapter = (DimensionAdapter) gridView.getAdapter();
        } else {
            TVCommonLog.e("MultiTabsListIndexViewModel", "generateGridViewWithAdapter, get filterAdapter error");
        }

        if (adapter != null) {
            adapter.addListener(gridListener);
            // Each dimension row gets its own deep copy of the report info, so writing line_idx
            // and screening_menu never changes the shared object. The third row, with two rows
            // already active, gets line_idx "2".
            if (!channelLine) {
                DTReportInfo lineReportInfo = JceDeepCopy.copyDTReportInfo(reportInfo);
                if (lineReportInfo != null) {
                    if (lineReportInfo.reportData == null) {
                        lineReportInfo.reportData = new HashMap<>();
                    }

                    lineReportInfo.reportData.put("line_idx", String.valueOf(activeGrids.size()));
                    lineReportInfo.reportData.put("screening_menu", screeningMenu);
                }

                adapter.setReportInfo(lineReportInfo);
            }

            adapter.setItems(options);
            // This flag is how recycleGridViews and onGridItemSelected tell the channel row apart
            // from dimension rows.
            adapter.setReportEnabled(channelLine);
            // The cells' view models render their option names only once bound to the owner.
            adapter.bind(getLifecycleOwner());
        }

        return gridView;
    }

    /**
     * Series title items get line type 2 (larger bottom margin); all other items get 1.
     */
    private int getTitleLineType(ItemInfo info) {
        byte lineType;
        if (isSeriesTitleItem(info)) {
            lineType = 2;
        } else {
            lineType = 1;
        }

        return lineType;
    }

    private static int getLineBottomMargin(int lineType) {
        int margin;
        if (lineType == 2) {
            margin = LARGE_LINE_BOTTOM_MARGIN;
        } else {
            margin = LINE_BOTTOM_MARGIN;
        }

        return margin;
    }

    /**
     * Builds one fresh option per active row whose current choice has a value, copying name and
     * value only. Rows with no usable choice are skipped, so the list can be shorter than
     * activeGrids.
     */
    private ArrayList<DimensionOption> getSelectedOptions() {
        ArrayList<DimensionOption> result = new ArrayList<>();
        int count = activeGrids.size();

        for (int i = 0; i < count; ++i) {
            HorizontalGridView gridView = activeGrids.get(i);
            DimensionAdapter adapter = (DimensionAdapter) gridView.getAdapter();
            DimensionOption selected = adapter.getItem(adapter.getRefreshPosition());
            if (selected != null && selected.value != null) {
                DimensionOption option = new DimensionOption();
                String value = option.value = selected.value;
                option.name = selected.name;
                if (value.contains("-1")) {
                    // Grid 0 is the channel line, so grid i shows the (i - 1)th dimension that has
                    // options.
                    // An option whose value contains "-1" gets that dimension's name appended to
                    // its own name.
                    String dimensionName = getDimensionName(i - 1);
                    // For row i = 2, getDimensionName(1) returns the second dimension that has
                    // options. For the channel row, i = 0 gives -1 and so an empty suffix.
                    option.name += dimensionName;
                }

                result.add(option);
            }
        }

        return result;
    }

    /**
     * Returns "" when selectedIndex is outside listIndexInfos.
     */
    private String getDimensionName(int dimensionIndex) {
        return selectedIndex > -1 && selectedIndex < listIndexInfos.size() ? getDimensionNameInner(dimensionIndex) : "";
    }

    private String getDimensionNameInner(int dimensionIndex) {
        ListIndexViewInfo info = listIndexInfos.get(selectedIndex);
        if (info.index == null || info.index.dimensions == null || dimensionIndex < 0) {
            return "";
        }
        // Only dimensions with options get a line, so the others are not counted.
        for (Dimension dimension : info.index.dimensions) {
            // The counter goes down only for dimensions that have options, because && stops before
            // the decrement. For [A with options, B with null options, C with options] and index
            // 1: A fails and drops the counter to 0, B is skipped, and C matches.
            if (dimension.options != null && dimensionIndex-- == 0) {
                return dimension.name;
            }
        }
        return "";
    }

    /**
     * Vertical gap, in design px, added before every row after the first; only the compact layout
     * has one.
     */
    private int getLineSpacing() {
        byte spacing;
        if (isCompactLayout()) {
            spacing = 12;
        } else {
            spacing = 0;
        }

        return spacing;
    }

    /**
     * Returns the first active row that passes the test. With checkHasFocus, that is any row
     * holding focus somewhere inside it; without it, the row's direct focused child must itself be
     * the focused view.
     */
    private RecyclerView findFocusedGrid(boolean checkHasFocus) {
        for (int i = 0; i < activeGrids.size(); ++i) {
            HorizontalGridView gridView = activeGrids.get(i);
            if (gridView != null) {
                if (!checkHasFocus) {
                    if (gridView.getFocusedChild() != null && gridView.getFocusedChild().isFocused()) {
                        return gridView;
                    }
                } else if (gridView.hasFocus()) {
                    return gridView;
                }
            }
        }

        return null;
    }

    /**
     * Looks up items, not listIndexInfos, by selectedIndex; returns null when the index is out of
     * range or the item is null.
     */
    private DTReportInfo getCurrentDtReportInfo() {
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            ItemInfo info = items.get(selectedIndex);
            return info == null ? null : info.dtReportInfo;
        } else {
            return null;
        }
    }

    /**
     * Returns an empty info when there is no title item. Otherwise it converts the title item to
     * star info and uses the first function button, if any, as the logo-text item.
     */
    private IntroLogoTextViewInfo buildTitleCardInfo(SectionInfo section) {
        IntroLogoTextViewInfo cardInfo = new IntroLogoTextViewInfo();
        ItemInfo titleItem = section.titleItem;
        if (titleItem == null) {
            return cardInfo;
        } else {
            cardInfo.introInfo = TvViewJceConvert.convertItemInfoIfJce(StarViewInfo.class, titleItem);
            if (!ListUtils.isEmpty(section.functionButtons)) {
                cardInfo.logoTextItem = section.functionButtons.get(0);
            }

            return cardInfo;
        }
    }

    /**
     * Line types 1 and 2 both get TITLE_TOP_MARGIN; any other type, such as 0, gets 0.
     */
    private static int getTopMargin(int lineType) {
        int margin;
        if (lineType != 1) {
            if (lineType != 2) {
                margin = 0;
            } else {
                margin = TITLE_TOP_MARGIN;
            }
        } else {
            margin = TITLE_TOP_MARGIN;
        }

        return margin;
    }

    /**
     * Clears options but only appends to listIndexInfos, so the caller must clear that list first,
     * as onBindData does. Items that fail conversion are skipped, so both lists can be shorter
     * than itemInfos.
     */
    private int populateOptions(List<DimensionOption> options, List<ItemInfo> itemInfos) {
        options.clear();
        int subType = 0;
        Iterator<ItemInfo> iterator = itemInfos.iterator();

        while (iterator.hasNext()) {
            ItemInfo itemInfo = iterator.next();
            ListIndexViewInfo info = (ListIndexViewInfo) TvViewJceConvert.convertItemInfo(ListIndexViewInfo.class, itemInfo);
            if (info != null) {
                listIndexInfos.add(info);
                DimensionOption option = new DimensionOption();
                option.name = info.ChannelName;
                option.value = info.channelID;
                // The option refers to the item's report object itself, not a copy.
                option.reportInfo = itemInfo.dtReportInfo;
                // item_idx is the position among converted options: the third converted item gets
                // "2" even if an earlier item failed conversion.
                DatongReportHelper.putReportData(option.reportInfo, "item_idx", "" + options.size());
                options.add(option);
                // Only the first nonzero subType is kept. Tabs reporting 0 are passed over, so [0,
                // 3, 1] gives 3.
                if (subType == 0) {
                    subType = info.subType;
                }
            }
        }

        return subType;
    }

    /**
     * Keeps an existing multi-tabs presenter; otherwise it detaches the current presenter and
     * builds a new one on hiveView.
     */
    private void useScreeningTitle() {
        if (titlePresenter instanceof TitleBgMultiTabsViewModel) {
            return;
        } else if (titlePresenter != null) {
            removeChild(titlePresenter);
        }

        titlePresenter = new TitleBgMultiTabsViewModel();
        titlePresenter.initView(binding.hiveView);
        addChild(titlePresenter);
    }

    /**
     * Takes the current title's root out of linearLayout and puts the card at index 0, so it sits
     * above the other children. The caller registers the returned model with addChild.
     */
    private TvViewModel<?> createSeriesTitleView(LineItemContext data, ItemInfo titleItem) {
        LogoTextCardViewModel cardViewModel = new LogoTextCardViewModel();
        if (titlePresenter != null) {
            binding.linearLayout.removeView(titlePresenter.getRootView());
        }

        cardViewModel.initView(binding.linearLayout);
        cardViewModel.setItemInfo(titleItem);
        cardViewModel.onDataSet(buildTitleCardInfo(data.section));
        binding.linearLayout.addView(cardViewModel.getRootView(), 0);
        return cardViewModel;
    }

    /**
     * Same swap as useScreeningTitle, but the new presenter is set up through onViewCreated rather
     * than initView.
     */
    private void useSearchTitle() {
        if (titlePresenter instanceof TitleBgSearchSeriesViewModel) {
            return;
        } else if (titlePresenter != null) {
            removeChild(titlePresenter);
        }

        titlePresenter = new TitleBgSearchSeriesViewModel();
        titlePresenter.onViewCreated(binding.hiveView);
        addChild(titlePresenter);
    }

    /**
     * Picks the title presenter from the title item's view type. Series items that are not series
     * titles use the multi-tabs title, series titles use the search title, and other items with a
     * view use a logo-text card or a model made by the factory. Only the first path can return
     * true; every other case, including a hidden title, returns false.
     */
    private boolean updateTitleArea(LineItemContext data) {
        if (data != null && data.section != null) {
            // Visibility follows showTitle before any presenter work, and the title-button branch
            // overrides it below.
            binding.hiveView.setVisibility(data.section.showTitle ? View.VISIBLE : View.GONE);
            if (data.section.showTitle && data.section.titleItem != null) {
                ItemInfo titleItem = data.section.titleItem;
                if (isSeriesItem(titleItem)) {
                    if (!isSeriesTitleItem(titleItem)) {
                        this.useScreeningTitle();
                        return this.updateTitleView(CommonUtils2.castIfInstance(titlePresenter, TitleBgMultiTabsViewModel.class), data);
                    }

                    this.useSearchTitle();
                    if (titlePresenter != null) {
                        titlePresenter.updateItemInfo(titleItem);
                    }

                    if (titlePresenter != null && titlePresenter instanceof BackgroundColorCallback) {
                        TVCommonLog.i("MultiTabsListIndexViewModel", "updateLineViewData: is search series title");
                        BackgroundColor color = getBackgroundColor(data, "#0DFFFFFF");
                        this.applyLineMargins(this.getTitleLineType(titleItem));
                        ((BackgroundColorCallback) titlePresenter).onBackgroundColor(color);
                    }
                } else if (titleItem.view != null) {
                    boolean titleButton;
                    if (isTitleButtonItem(titleItem)) {
                        binding.hiveView.setVisibility(View.GONE);
                        titleButton = true;
                    } else {
                        binding.hiveView.setVisibility(View.VISIBLE);
                        titleButton = false;
                    }

                    TvViewModel newTitle;
                    if (titleButton) {
                        newTitle = createSeriesTitleView(data, titleItem);
                    } else {
                        // The factory picks the model from the encoded view type and subtype and
                        // inflates it into hiveView.
                        newTitle = TVViewModelFactory.createViewModelSafe(
                                ViewTypeCodec.encodeWithParams(0, titleItem.view.viewType, titleItem.view.subViewType),
                                binding.hiveView);
                        if (newTitle != null) {
                            newTitle.updateItemInfo(titleItem);
                        }
                    }

                    // The old presenter is detached only after the new one exists, so a card built
                    // by createSeriesTitleView has already taken its place in linearLayout.
                    if (titlePresenter != null) {
                        removeChild(titlePresenter);
                    }

                    titlePresenter = newTitle;
                    addChild(newTitle);
                    if (this.titlePresenter instanceof BackgroundColorCallback) {
                        BackgroundColor color = getBackgroundColor(data, "#0DFFFFFF");
                        this.applyLineMargins(this.getTitleLineType(titleItem));
                        ((BackgroundColorCallback) this.titlePresenter).onBackgroundColor(color);
                    } else {
                        // Presenters without a background callback get line type 0: no top margin
                        // and the small bottom margin.
                        this.applyLineMargins(0);
                    }

                    return false;
                }
            }
        }

        return false;
    }

    /**
     * A missing parameter defaults to "", so only an explicit "1" makes the header sticky.
     */
    private boolean isStickyHeader() {
        return "1".equals(getCustomParam("is_sticky_header", ""));
    }

    /**
     * Attached only to the channel row, and only in compact layout.
     */
    private final OnChildSelectedListener gridSelectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder holder, int position, int subPosition) {
            super.onChildViewHolderSelected(parent, holder, position, subPosition);
            MultiTabsListIndexViewModel.this.onGridItemSelected(holder);
        }
    };

    /**
     * With no sub-sections the previous rows are left untouched. Otherwise every row goes back to
     * the pool and rootLayout is emptied before rebuilding. populateOptions runs before
     * updateTitleArea because the layoutType it sets decides the title margins. A sticky header
     * returns early, so no rows are built.
     */
    @Override
    public void onBindData(LineItemContext data) {
        super.onBindData(data);
        TVCommonLog.isDebug();
        this.sectionData = data;
        if (data.section != null && data.section.sections != null) {
            binding.rootLayout.removeAllViews();
            contentOffset = 0;
            tipsView = null;
            recycledGrids.addAll(activeGrids);
            activeGrids.clear();
            String pageName = sectionData.pageName;
            AsyncDataManager dataManager = AsyncDataManager.getInstance();
            String sectionKey = dataManager.getCachedSectionKey(pageName, sectionData.section);
            // The cached section key lets collectTitleItems restore the tab that was last chosen
            // on this page.
            selectedIndex = AsyncDataUtils.collectTitleItems(data.section.sections, items, sectionKey);
            // With no title items the panel stays empty, since rootLayout has already been
            // cleared.
            if (items.isEmpty()) {
                TVCommonLog.w("MultiTabsListIndexViewModel", "updateLineDataUI items is null or empty!");
            } else {
                if (listIndexInfos == null) {
                    listIndexInfos = new ArrayList<>();
                } else {
                    listIndexInfos.clear();
                }

                layoutType = populateOptions(topOptions, items);
                boolean handled = this.updateTitleArea(data);
                if (handled) {
                    return;
                }

                addScreeningLine();
            }
        }
    }

    /**
     * The line itself never reports; reporting is carried by the grid adapters and options.
     */
    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    /**
     * Inflates without attaching to parent and hands the root to attachView.
     */
    @Override
    public void initView(ViewGroup parent) {
        context = parent.getContext();
        binding = (ConstraintLinearBinding) DataBindingUtil.inflate(LayoutInflater.from(this.context),
                ResourceIds2.layout_multi_tabs_list_index, parent, false);
        attachView(binding.getRoot());
        TVCommonLog.i("MultiTabsListIndexViewModel", "initView");
    }

    /**
     * Acts on the row that currently holds focus, and does nothing when the position is already
     * that row's choice.
     */
    public void onGridItemSelected(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            int position = holder.getAdapterPosition();
            RecyclerView gridView = findFocusedGrid(true);
            if (gridView != null) {
                DimensionAdapter adapter = (DimensionAdapter) gridView.getAdapter();
                if (position != adapter.getRefreshPosition()) {
                    adapter.canHandleRefresh(position);
                    AsyncDataUtils.prefetchForFocus(sectionData, selectedIndex);
                    FlaggedText updateEvent = new FlaggedText();
                    // A choice on the channel row switches tabs: selectedIndex changes and the
                    // dimension rows are rebuilt before getSelectedOptions runs, so the pushed
                    // options come from the new rows.
                    if (adapter.isReportEnabled()) {
                        selectedIndex = position;
                        recycleGridViews();
                        updateEvent.flag = true;
                    }

                    // Runs after any tab switch, so listeners get the updated index.
                    AsyncDataUtils.notifyFocusChange(this, sectionData, selectedIndex);

                    AsyncDataUtils.updateIndexOptionsOnly(getSelectedOptions(), sectionData, selectedIndex);
                    if (sectionData != null && sectionData.section != null) {
                        // The event carries the group id of the current tab, and its flag is true
                        // only when the tab changed.
                        updateEvent.text = AsyncDataUtils.getGroupIdAt(sectionData.section, selectedIndex);
                    }

                    // Every instance registered on the bus, this one included, receives this event
                    // in onMultiTabsIndexUpdateEvent.
                    InterfaceTools.getEventBus().post(updateEvent);
                }
            }
        }
    }

    /**
     * Enables the adapter of the row that now holds focus and disables the one enabled before.
     * When focus leaves every row, the last enabled row is disabled and cleared.
     */
    public void updateFocusedGrid(RecyclerView.ViewHolder holder, boolean hasFocus) {
        RecyclerView gridView = findFocusedGrid(hasFocus);
        if (gridView == null) {
            if (focusedGrid != null) {
                ((DimensionAdapter) focusedGrid.getAdapter()).setGridEnabled(false);
                focusedGrid = null;
            }
        } else if (gridView != focusedGrid) {
            ((DimensionAdapter) gridView.getAdapter()).setGridEnabled(true);
            if (focusedGrid != null) {
                ((DimensionAdapter) focusedGrid.getAdapter()).setGridEnabled(false);
            }

            focusedGrid = gridView;
        }
    }

    /**
     * Shared by every grid adapter that createGridView sets up.
     */
    private final RecyclerItemEventListener gridListener = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            if (holder != null) {
                MultiTabsListIndexViewModel.this.onGridItemSelected(holder);
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            MultiTabsListIndexViewModel.this.updateFocusedGrid(holder, hasFocus);
        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
            // Hovering moves focus to the cell. Returns true if the cell already has focus or the
            // focus request succeeds.
            return holder != null && (holder.itemView.hasFocus() || holder.itemView.requestFocus());
        }
    };

    /**
     * Runs on the main thread for every FlaggedText posted on the bus. Only a sticky header
     * reloads its title's dimension options.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiTabsIndexUpdateEvent(FlaggedText updateEvent) {
        if (!isStickyHeader()) {
            return;
        }
        if (titlePresenter instanceof TitleBgMultiTabsViewModel) {
            CommonUtils2.asCallback(titlePresenter, TitleBgMultiTabsViewModel.class).accept((titleViewModel) -> this.applyTitleData(titleViewModel));
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        // The isRegistered check matters because EventBus throws when the same subscriber is
        // registered twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        // The root is tagged with 0 while attached and untagged with null on detach.
        if (getRootView() != null) {
            ColorParser.setViewTag(getRootView(), R.id.multi_tabs_view_tag, 0);
        }
    }

    /**
     * Hands the action to the title when the title is focused; otherwise the line's own action is
     * used.
     */
    @Override
    public Action resolveAction() {
        return titlePresenter != null && titlePresenter.isFocusedState() ? titlePresenter.resolveAction() : super.resolveAction();
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        // Unregistering on detach stops bus events from reaching a line that is no longer on
        // screen.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }

        if (getRootView() != null) {
            ColorParser.setViewTag(getRootView(), R.id.multi_tabs_view_tag, null);
        }
    }
}
