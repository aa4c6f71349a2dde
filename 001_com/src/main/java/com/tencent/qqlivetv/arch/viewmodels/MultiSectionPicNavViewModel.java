/*
 * A TV home-page line that shows a horizontal grid of section tabs under a title bar, with an
 * optional function button on the left. onBindData collects the section's title and refresh items
 * through AsyncDataUtils, fills the grid adapter, selects the focused position and reports that
 * focus change. Focus, scroll and child-selection callbacks work out an arrow x position under the
 * focused tab. They post a runnable that draws the arrow on the title's background drawable.
 * EventBus events re-read the cached section key and move the selection when it differs, while
 * handleKey moves focus between the function button and the first tab. onStop2 clears the adapter,
 * listeners and bound data, so the next onBindData starts fresh.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;

import app.adapter.RecyclerItemEventListener;
import app.databinding.HorizontalGridHiveBinding;
import app.detail2.ListUtils;
import app.drawable.AsyncLineBgDrawable;
import app.feeds.AdaptPicTitleViewModel;
import app.follow.event.DataBox;
import app.follow.event.OptionalString;
import app.home.data.AsyncDataManager;
import app.home.data.AsyncDataUtils;
import app.ui.RefreshItem;
import app.ui.RefreshItemAdapter;
import app.ui.logotext.LogoTextCurveH56Model;
import app.viewmodel2.TitleUpBgViewModel;
import home.channel.LineItemContext;
import jq.ColorParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通过横拉框切换不同Section
 */
public class MultiSectionPicNavViewModel extends LineDataViewModel<LineItemContext> {
    // horizontal offset added to the focused item's center when placing the arrow
    private static final int ARROW_OFFSET = AutoDesignUtils.designpx2px(90.0F);

    /**
     * Inflated in onCreateView; refreshSelection does nothing while it is still null.
     */
    private HorizontalGridHiveBinding binding;

    // base data
    protected LineItemContext sectionData;

    /**
     * Built and sized lazily on the first applyFocusParams call, then reused; onDetachLifecycle
     * drops it, so the next attach sizes a new one from the getters.
     */
    private AsyncLineBgDrawable focusParams = null;

    // recycler view
    protected final ArrayList<ItemInfo> items = new ArrayList<>();
    /**
     * Filled together with items by collectTitleItemsAndFocus; ItemEventListener looks here first
     * by adapter position. Both lists are cleared in onBindData and onStop2.
     */
    protected final ArrayList<OneRefreshItemInfo> refreshItems = new ArrayList<>();

    /**
     * Only a value above 0 is written into the title item's extraData; the default -1 writes
     * nothing.
     */
    protected int lineIndex = -1;
    // image dimen
    protected int itemWidth = 260;
    protected int itemHeight = 162;

    //======listeners==========//
    private final ItemEventListener selectionListener = new ItemEventListener();

    /**
     * A single instance is reused for every post; each centerFocusedView call overwrites its
     * arrowPos, and onStop2 removes any pending run.
     */
    protected final ScrollToFocusRunnable scrollRunnable = new ScrollToFocusRunnable();

    protected AutoConstraintLayout rootLayout;
    protected HorizontalScrollGridView gridView;
    protected HiveView titleView;
    protected HiveView functionButton;

    protected TitleUpBgViewModel lineViewModel;
    protected TvViewModel<?> functionButtonViewModel;

    /**
     * The listeners are built here because scrollListener and childSelectedListener are final
     * fields. keyListener must exist before onCreateView hands it to the function button.
     */
    public MultiSectionPicNavViewModel() {
        keyListener = (v, keyCode, event) -> handleKey(v, keyCode, event);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // State 0 is RecyclerView's idle state, so the arrow is re-placed only once
                // scrolling stops, under whichever child then holds focus.
                if (newState == 0 && rv != null
                    && rv.getFocusedChild() != null) {
                    centerFocusedView((rv.getFocusedChild()));
                }
            }
        };

        childSelectedListener = new OnChildSelectedListener() {
            @Override
            public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                if (child != null) {
                    centerFocusedView(child.itemView);
                }
            }
        };
    }

    /**
     * Compares the grid's current selection with the index of the cached section key and calls
     * selectItem only on a mismatch. selectItem's bounds check ignores an index outside the
     * adapter.
     */
    private void refreshSelection() {
        if (sectionData == null || binding == null) {
            return;
        }
        final int currentSelection = binding.bottomGrid.getSelectedPosition();
        final ArrayList<SectionInfo> sections = sectionData.section.sections;
        final int exp = HomeDataUtils.indexOfSection(sections,
                AsyncDataManager.getInstance().getCachedSectionKey(sectionData.pageName, sectionData.section));
        TVCommonLog.i("MultiSectionPicNavViewModel", "currentSelection: " + currentSelection + ", exp: " + exp);
        if (currentSelection != exp) {
            selectItem(exp);
        }
    }

    /**
     * The report values are read from sectionData once, when the adapter is created. ensureAdapter
     * creates it only while the grid has no adapter, which is during bindGrid after sectionData is
     * set.
     */
    private RefreshItemAdapter createAdapter() {
        final ContentAdapter adapter = new ContentAdapter();
        adapter.setReportParams(getReportPage(), getReportChannel(), getReportLine(), getReportSection());
        addEventListener(adapter);
        return adapter;
    }

    /**
     * The page the line's items report under: the line's page name.
     */
    protected String getReportPage() {
        return sectionData == null ? "" : sectionData.pageName;
    }

    /**
     * The channel the line's items report under: the scene id of the line's section.
     */
    protected String getReportChannel() {
        return sectionData == null ? "" : sectionData.sceneId;
    }

    /**
     * Returns an empty string when the data or its line info is missing, like the other report
     * getters.
     */
    protected String getReportLine() {
        return sectionData == null || sectionData.lineInfo == null ? "" : sectionData.lineInfo.lineId;
    }

    protected String getReportSection() {
        return sectionData == null || sectionData.section == null ? "" : sectionData.section.sectionId;
    }

    /**
     * The report element of the line itself; empty until a subclass names one.
     */
    protected void setReportElement(String elementId, String elementName) {
        reportElementId = elementId;
        reportElementName = elementName;
    }

    private String reportElementId = "";
    private String reportElementName = "";

    /**
     * Adds key handling and sizing to each AdaptPicTitleViewModel the base adapter binds; the
     * report fields are only stored here.
     */
    private final class ContentAdapter extends RefreshItemAdapter {
        private View.OnKeyListener keyListener;
        private String reportPage = "";
        private String reportChannel = "";
        private String reportLine = "";
        private String reportSection = "";

        public void setKeyListener(View.OnKeyListener keyListener) {
            this.keyListener = keyListener;
        }

        /**
         * The page, channel, line and section the adapter's items report under.
         */
        public void setReportParams(String page, String channel, String line, String section) {
            reportPage = page;
            reportChannel = channel;
            reportLine = line;
            reportSection = section;
        }

        /**
         * The key listener is applied on every bind, so a listener swapped by setKeyListener
         * reaches views as they are rebound.
         */
        @Override
        public void onBindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);

            if (holder != null && holder.getViewModel() instanceof AdaptPicTitleViewModel) {
                holder.getViewModel().getRootView().setOnKeyListener(keyListener);
                ((AdaptPicTitleViewModel) holder.getViewModel()).setAdaptDesignSize(itemWidth, itemHeight);
            }
        }
    }

    /**
     * Acts only on ACTION_DOWN. Right from the function button focuses the grid. Left from tab 0
     * focuses the button, but only while the button is visible. Any other key returns false and
     * keeps default focus search.
     */
    private boolean handleKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (functionButton.hasFocus() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            gridView.requestFocus();
            return true;
        }

        if (functionButton.getVisibility() == View.VISIBLE && gridView.hasFocus() && gridView.getSelectedPosition() == 0
            && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            functionButton.requestFocus();
            return true;
        }
        return false;
    }

    protected View.OnKeyListener keyListener;

    /**
     * The adapter is set only once per attach of the grid, and the selection is synced to the
     * adapter's refresh position.
     */
    private void bindGrid() {
        rootLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
        gridView.setRecycledViewPool(getRecycleModel());

        if (gridView.getAdapter() == null) {
            gridView.setAdapter(ensureAdapter());
        }

        if (gridView.getSelectedPosition() != ensureAdapter().getRefreshPosition()) {
            gridView.setSelectedPosition(ensureAdapter().getRefreshPosition());
        }
    }

    /**
     * The button's item is stored with setItemInfo before onClick, so the click acts on this
     * button rather than the last focused tab.
     */
    private void onFunctionButtonClick(ItemInfo itemInfo, View v) {
        EventCollector.getInstance().onViewClicked(v);
        setItemInfo(itemInfo);
        onClick(v);
    }

    /**
     * Writes the line index as an int Value (valueType 1) under "line_index" only when extraData
     * exists and lineIndex is above 0. It reports with an empty line and section.
     */
    private void bindTitleItem(ItemInfo titleItem) {
        TVCommonLog.isDebug();
        if (titleItem != null && titleItem.extraData != null && lineIndex > 0) {
            Value value = new Value();
            value.valueType = 1;
            value.intVal = lineIndex;
            titleItem.extraData.put("line_index", value);
        }

        lineViewModel.updateItemInfo(titleItem);
        lineViewModel.setReportContext(getReportPage(), getReportChannel(), "", "");
    }

    /**
     * Inflates the layout and wires the title and function-button child models with addChild. The
     * title model gets text size 52 and height 68 and does not scale on focus.
     */
    @Override
    public void onCreateView(ViewGroup parent) {
        TVCommonLog.isDebug();
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), ResourceIds2.horizontalGridHiveLayout, parent, false);
        setRootView(binding.getRoot());

        rootLayout = binding.rootLayout;
        gridView = binding.bottomGrid;
        titleView = binding.bottomHive;
        functionButton = binding.topHive;
        functionButton.setOnKeyListener(keyListener);
        gridView.setItemAnimator(null);

        lineViewModel = new TitleUpBgViewModel();
        lineViewModel.setFocusScaleEnabled(false);
        lineViewModel.initView(titleView);
        lineViewModel.setTextSize(52);
        lineViewModel.setHeight(68);
        addChild(lineViewModel);

        functionButtonViewModel = new LogoTextCurveH56Model();
        functionButtonViewModel.initView(functionButton);
        addChild(functionButtonViewModel);
        setReportElement("", "");
    }

    /**
     * Safe to call repeatedly. The scroll listener is removed before it is added, so repeated
     * calls leave one registration, and the key listener is reapplied to a ContentAdapter each
     * time.
     */
    protected RefreshItemAdapter ensureAdapter() {
        RefreshItemAdapter adapter;
        if (gridView.getAdapter() == null) {
            adapter = createAdapter();
        } else {
            adapter = (RefreshItemAdapter) gridView.getAdapter();
        }

        if (adapter instanceof ContentAdapter) {
            ((ContentAdapter)adapter).setKeyListener(keyListener);
        }
        adapter.addListener(selectionListener);
        gridView.removeOnScrollListener(scrollListener);
        gridView.addOnScrollListener(scrollListener);
        gridView.setOnChildViewHolderSelectedListener(childSelectedListener);
        return adapter;
    }

    /**
     * An empty event applies to every page; otherwise only an event naming this line's page
     * re-syncs the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsyncDataCleared(OptionalString event) {
        if (sectionData == null) {
            return;
        }
        if (!event.isEmpty && !TextUtils.equals(event.value, sectionData.pageName)) {
            return;
        }
        TVCommonLog.i("MultiSectionPicNavViewModel", "onAsyncDataCleared: " + event.value + " " + sectionData.pageName);
        refreshSelection();
    }

    /**
     * Reacts only when the event carries this line's section key, as built by
     * AsyncDataUtils.buildSectionKey.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsyncFocusTabChangeEvent(DataBox event) {
        if (sectionData == null) {
            return;
        }
        if (event.data == null) {
            return;
        }
        if (!event.data.equals(AsyncDataUtils.buildSectionKey(sectionData))) {
            return;
        }
        TVCommonLog.i("MultiSectionPicNavViewModel", "onAsyncFocusTabChangeEvent: " + event.data);
        refreshSelection();
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();

        TVCommonLog.isDebug();
    }

    /**
     * Offsetting an empty Rect gives the view's left edge in rootLayout coordinates; a null view
     * uses 0. Example on a screen where designpx2px returns its input: left 100 gives 100 + 260 /
     * 2 + 90 = 320. Posting delays the drawable update until the grid's queue runs.
     */
    protected void centerFocusedView(View view) {
        int screenX = 0;
        if (view != null) {
            Rect viewRect = new Rect();
            rootLayout.offsetDescendantRectToMyCoords(view, viewRect);
            screenX = viewRect.left;
        }
        scrollRunnable.arrowPos = screenX + AutoDesignUtils.designpx2px(itemWidth) / 2 + ARROW_OFFSET;
        gridView.post(scrollRunnable);
    }


    /**
     * Registers with the event bus only once and restores the function-button key listener that
     * onDetachLifecycle removed.
     */
    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
        TVCommonLog.isDebug();

        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        ColorParser.setViewTag(getRootView(), R.id.attachTag, 0);
        if (functionButton != null) {
            functionButton.setOnKeyListener(keyListener);
        }
    }

    /**
     * Returns true only when the adapter can handle a refresh at that index; callers use that to
     * decide whether to report focus. The grid's selection moves only while it lacks focus, so a
     * focused tab is not moved. Example: with 5 items, index 7 returns false and changes nothing.
     */
    protected boolean selectItem(int currentSelection) {
        final RefreshItemAdapter adapter = ensureAdapter();
        if (currentSelection < 0 || currentSelection >= adapter.getItemCount()) {
            return false;
        }
        boolean selected = false;
        if (adapter.canHandleRefresh(currentSelection)) {
            selected = true;
        }
        if (!gridView.hasFocus() && gridView.getSelectedPosition() != currentSelection) {
            gridView.setSelectedPosition(currentSelection);
        }
        return selected;
    }

    /**
     * Reverses onAttachLifecycle: it unregisters from the bus, drops the drawable, clears the
     * attach tag and detaches the button's key listener.
     */
    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        TVCommonLog.isDebug();
        super.onDetachLifecycle(lifecycleOwner);

        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }

        if (focusParams != null) {
            focusParams = null;
        }

        ColorParser.setViewTag(getRootView(), R.id.attachTag, null);
        if (functionButton != null) {
            functionButton.setOnKeyListener(null);
        }
    }

    /**
     * Returns early without bound data. The size is passed as width, offset Y, height, offset X,
     * which is 1920, 580, 270, -90 by default. With animation false the arrow width is 0; the
     * height is always 32. The drawable is set as the title background on each call.
     */
    public void applyFocusParams(int arrowPos, boolean animation) {
        if (sectionData == null) {
            return;
        }
        if (focusParams == null) {
            focusParams = new AsyncLineBgDrawable();
            focusParams.setSize(getParamWidth(), getFocusOffsetY(), getParamHeight(), getFocusOffsetX());
        }
        final int arrowW = animation ? 58 : 0;
        final int arrowH = 32;
        focusParams.setArrowSize(arrowW, arrowH);
        focusParams.setArrowPos(arrowPos);
        lineViewModel.setBackground(focusParams);
    }

    /**
     * These four getters size the drawable only when it is first built, so an override takes
     * effect from the next attach or first call.
     */
    protected int getParamWidth() {
        return 1920;
    }

    protected int getParamHeight() {
        return 270;
    }

    protected int getFocusOffsetY() {
        return 580;
    }

    protected int getFocusOffsetX() {
        return -90;
    }

    /**
     * animate is never changed in this class, so every posted run passes true.
     */
    protected class ScrollToFocusRunnable implements Runnable {
        public int arrowPos;
        public boolean animate = true;

        @Override
        public void run() {
            applyFocusParams(arrowPos, animate);
        }
    }

    protected final OnChildSelectedListener childSelectedListener;
    protected final RecyclerView.OnScrollListener scrollListener;

    /**
     * Detaching the adapter makes the next bindGrid create a new one with fresh report values.
     * Clearing sectionData turns the bus handlers and applyFocusParams into no-ops.
     */
    @Override
    protected void onStop2() {
        super.onStop2();

        if (gridView.getAdapter() instanceof ContentAdapter) {
            ((ContentAdapter) gridView.getAdapter()).setKeyListener(null);
        }
        gridView.setAdapter(null);
        gridView.setRecycledViewPool(null);
        gridView.removeOnScrollListener(scrollListener);
        gridView.setOnChildViewHolderSelectedListener(null);
        gridView.removeCallbacks(scrollRunnable);

        sectionData = null;

        items.clear();
        refreshItems.clear();
    }

    protected boolean isAutoSelectEnabled() {
        return true;
    }

    /**
     * The steps run in order: clear both lists, stop if there are no sections, bind the title,
     * then show only the first function button. bindGrid runs before setItems so an adapter
     * exists. selectItem runs after the items are in place. The flag passed to
     * notifyFocusChangeWithFlag is true when no cached section key exists.
     */
    @Override
    public void onBindData(LineItemContext data) {
        TVCommonLog.isDebug();
        sectionData = data;

        items.clear();
        refreshItems.clear();

        if (sectionData.section == null || sectionData.section.sections == null) {
            return;
        }

        final String pageName = sectionData.pageName;

        if (sectionData.section.titleItem != null) {
            bindTitleItem(sectionData.section.titleItem);
        }

        if (sectionData.section.functionButtons == null || sectionData.section.functionButtons.isEmpty()) {
            functionButton.setVisibility(View.GONE);
        } else {
            functionButton.setVisibility(View.VISIBLE);
            final ItemInfo itemInfo = sectionData.section.functionButtons.get(0);
            functionButtonViewModel.updateItemInfo(itemInfo);
            functionButtonViewModel.setOnClickListener(v -> onFunctionButtonClick(itemInfo, v));
        }

        String cacheKey = AsyncDataManager.getInstance().getCachedSectionKey(pageName, sectionData.section);

        final int selectPosition = AsyncDataUtils.collectTitleItemsAndFocus(data.section.sections, items, refreshItems, cacheKey, 6);

        TVCommonLog.i(getLogTag(), "selectPosition: " + selectPosition);

        bindGrid();
        ensureAdapter().setItems(RefreshItem.fromItemsOrRefresh(items, refreshItems));
        if (items.isEmpty()) {
            TVCommonLog.i(getLogTag(), "updateLineViewData items is null or empty!");
        }
        onItemsUpdated();
        selectItem(selectPosition);
        AsyncDataUtils.notifyFocusChangeWithFlag(this, sectionData, selectPosition, TextUtils.isEmpty(cacheKey));
    }

    protected String getLogTag() {
        return "MultiSectionPicNavViewModel";
    }

    /**
     * Hook called after the grid items are updated.
     * @see #onBindData(LineItemContext)
     */
    protected void onItemsUpdated() {
    }

    /**
     * Handles click, hover and focus for every grid item through the adapter's listener.
     */
    private final class ItemEventListener extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder vh) {
            if (vh != null) {
                // 处理刷新项点击
                final int adapterPosition = vh.getAdapterPosition();
                // A refresh item with viewInfo wins; otherwise the plain item at that position is
                // used, when in range.
                final OneRefreshItemInfo refreshItemInfo = ListUtils.get(refreshItems, adapterPosition);
                if (refreshItemInfo != null && refreshItemInfo.viewInfo != null) {
                    setViewInfo(refreshItemInfo.viewInfo);
                    onClick(vh.itemView);
                } else {
                    if (adapterPosition > -1 && adapterPosition < items.size()) {
                        setItemInfo(items.get(adapterPosition));
                        onClick(vh.itemView);
                    }
                }
            }
        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder vh, MotionEvent event) {
            // Hover moves focus to the item, returning true if it already has focus or takes it.
            return vh != null && (vh.itemView.hasFocus() || vh.itemView.requestFocus());
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, boolean hasFocused) {
            if (hasFocused && viewHolder != null) {
                // While scrolling, the arrow is left alone, because the scroll listener places it
                // once the grid goes idle.
                if (gridView.getScrollState() == 0) {
                    centerFocusedView(viewHolder.itemView);
                }
                int index = viewHolder.getAdapterPosition();
                if (selectItem(index)) {
                    TVCommonLog.isDebug();
                    AsyncDataUtils.notifyFocusChange(MultiSectionPicNavViewModel.this, sectionData, index);
                }

                if (viewHolder instanceof ComponentViewHolder) {
                    final TvViewModel<?> viewModel = ((ComponentViewHolder) viewHolder).getViewModel();
                    setItemInfo(viewModel.getItemInfo());
                }
            }
        }
    }
}
