/*
 * Drives a detail-page row that has a horizontal strip of section-title tabs, an optional title
 * header and function button, and a container holding a child view model for the selected
 * section's content. onBindData builds the tabs from the row's titled sections and restores the
 * selection from the section cache in AsyncDataManager, falling back to defaultSectionID. It then
 * calls refreshSubTab, which builds the child through buildSubTab and, for rows that are not
 * sticky headers, reports the focus change to AsyncDataUtils. When a tab gains focus it is
 * selected at once, the sub-tab refresh is debounced through SelectSectionRunnable, and a delayed
 * prefetch of the next tab is posted. Event bus handlers turn update events into switch events
 * that other sticky-header instances with a matching group key apply, and move focus into the row
 * on back-to-top requests. The row registers on the bus on bind and on attach; detach unregisters
 * it and cancels pending runnables.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.widget.ItemViewHolder;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.DefaultAdapter;

import java.util.ArrayList;
import java.util.List;

import dorrovia.BindingInflater;
import app.home.data.AsyncDataManager;
import app.home.data.AsyncDataUtils;
import app.databinding.ButtonLayoutBinding;
import app.databinding.ScrollListBinding;
import app.detail2.ListUtils;
import app.detail2.PlaceholderHolder;
import home.channel.LineItemContext;
import app.batch.LineUtils;
import app.scene.ClientSceneProxy;
import app.scene.OnePageConfig;
import app.style.CardStyle;
import app.follow.event.ConfigHolder;
import app.follow.event.MultiTabSwitchEvent;
import app.follow.event.ToggleState;
import app.viewmodel2.TitleUpBgViewModel;
import app.ui.BindingView;
import app.ui.UiScheduler;
import jq.ColorParser;
import app.viewconvert.ViewTypeCodec;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailMultiTabViewModel extends LineDataViewModel<LineItemContext> implements ViewModelCallback {
    /**
     * hashCode is part of the tag so log lines from several instances can be told apart.
     */
    public final String TAG = "DetailMultiTabViewModel_" + hashCode();
    /**
     * Fixed left-panel width, converted from design pixels, used only while the row is selected
     * and is a sticky header.
     */
    private static final int SUB_TAB_WIDTH = AutoDesignUtils.designpx2px(860.0f);
    /**
     * Read once when the class loads; scheduleSubSelect waits this long, so quick focus moves
     * across tabs refresh only the last one.
     */
    private static final int TAB_SWITCH_DELAY_MILLIS = AndroidNDKSyncHelper.getAsyncDataTabSwitchDelayMillis();
    /**
     * Title items of the sections that have one, in section order; adapter items and tab positions
     * index this list.
     */
    final List<ItemInfo> titleItems = new ArrayList<>();
    /**
     * Parallel to titleItems: entry i holds the position in lineData.section.sections of tab i.
     */
    private final List<Integer> sectionIndexes = new ArrayList<>();
    private ScrollListBinding binding;
    public TitleUpBgViewModel titleViewModel;
    public TvViewModel functionButtonViewModel;
    private AsyncLineMenuAdapter adapter = null;
    private final TabViewHolderCallback viewHolderCallback = new TabViewHolderCallback();
    /**
     * Static, so the tab grids of all instances reuse the same recycled holders; created lazily by
     * getRecycledViewPool.
     */
    private static RecyclerView.RecycledViewPool sharedRecycledPool;
    /**
     * 记录line view的位置
     */
    private int lineIndex = -1;

    private LineItemContext lineData;
    /**
     * Guards the swap of levelTabViewModel in buildSubTab and clearSubTabModel.
     */
    private final Object lock2 = new Object();
    /**
     * Child view model for the selected section's content, hosted in frameContainer; null when
     * none could be built, and handleSubSectionSelected reports whether it is non-null.
     */
    private TvViewModel levelTabViewModel;
    /**
     * One instance is reused; scheduleSubSelect overwrites its targetIndex before each post.
     */
    private final SelectSectionRunnable selectRunnable = new SelectSectionRunnable();
    private final Runnable preloadRunnable = this::runPreload;

    /**
     * Tab position, not section index; -1 until something is selected.
     */
    private int selectedIndex = -1;
    /**
     * Tab chosen at the last bind, which anchors the preload window; MIN_VALUE until then, which
     * preloadNextTab clamps to 0.
     */
    private int lastSelectedIndex = Integer.MIN_VALUE;
    private SectionInfo selectedSection = null;
    /**
     * Only the latest update event received while unbound is kept; onAttachLifecycle replays it.
     */
    private ConfigHolder pendingUpdateEvent;

    /**
     * Stores the tab position and resolves the section through toSectionIndex; selectedSection
     * becomes null when the mapped index is out of range.
     */
    private void selectSection(int position) {
        selectedIndex = position;
        selectedSection = getSubSection(toSectionIndex(position));
    }

    /**
     * Each check that fails clears the existing child, so stale content never stays shown for a
     * new selection; the success path also clears before it creates.
     */
    private void buildSubTab(String pageName, SectionInfo parentSectionInfo, SectionInfo sectionInfo) {
        if (parentSectionInfo == null || sectionInfo == null) {
            clearSubTabModel("sectionInfo or selectedSection is null");
            return;
        }

        int layoutType = HomeDataUtils.getSectionLayoutType(sectionInfo);
        if (ViewTypeCodec.getViewModelClass(layoutType) == null) {
            clearSubTabModel("viewModelClass is null");
            return;
        }

        LineItemContext childContext = HomeDataUtils.createTitleLine(sectionInfo);
        if (childContext == null) {
            clearSubTabModel("lineData is null");
            return;
        }

        // Clearing right before creation keeps at most one child view in frameContainer.
        clearSubTabModel("rebuild sub tab");

        LineUtils.propagateSectionReportTo(sectionInfo, parentSectionInfo.dtReportInfo);

        synchronized (lock2) {
            levelTabViewModel = TVViewModelFactory.createViewModel(binding.frameContainer, layoutType);
            TVCommonLog.i(TAG, "buildMultiLevelTab: " + levelTabViewModel);
            addChild(levelTabViewModel);
            binding.frameContainer.addView(levelTabViewModel.getRootView());
            // The child's own title is hidden because the tab already shows the section title; its
            // selected state mirrors this row, and its holder is keyed by page name and the parent
            // section id.
            childContext.section.showTitle = false;
            childContext.isSelected = lineData != null && lineData.isSelected;
            childContext.pageName = pageName;
            childContext.holder = new AsyncDataManager.SectionKey(pageName, parentSectionInfo.sectionId);
            // The child inherits the sticky flag so it can make the same isStickyHeader checks.
            levelTabViewModel.putCustomParam("is_sticky_header", isStickyHeader() ? "1" : "");
            levelTabViewModel.updateViewData(childContext);
        }
    }

    private void cancelPreload() {
        MainThreadUtils.removeCallbacks(preloadRunnable);
    }

    /**
     * A back-to-top request is a sticky PlaceholderHolder event on the bus; it is removed only
     * once focus lands in this row, so another instance or a later attach can still handle it.
     * Sticky headers never take it.
     */
    private void checkFocusBackToTop() {
        if (isStickyHeader()) {
            TVCommonLog.i(TAG, "checkFocusBackToTop: stick vm skip!");
            return;
        }

        PlaceholderHolder holder = InterfaceTools.getEventBus().getStickyEvent(PlaceholderHolder.class);
        if (holder == null) {
            return;
        }
        boolean hasFocus = false;
        // The child container is tried before the tab panel.
        if (binding.frameContainer.getVisibility() == View.VISIBLE && binding.frameContainer.requestFocus()) {
            TVCommonLog.i(TAG, "checkFocusBackToTop() dispatch focus to subMenu");
            hasFocus = true;
        } else if (binding.leftPanel.getVisibility() == View.VISIBLE && binding.leftPanel.requestFocus()) {
            TVCommonLog.i(TAG, "checkFocusBackToTop() dispatch focus to mainMenu");
            hasFocus = true;
        }

        if (hasFocus) {
            TVCommonLog.i(TAG, "checkFocusBackToTop: consume backToTop event!");
            InterfaceTools.getEventBus().removeStickyEvent(PlaceholderHolder.class);
        }
    }

    /**
     * 清理二级tab
     */
    private void clearSubTabModel(String reason) {
        TVCommonLog.i(TAG, "clearSubTabModel() called: " + reason);
        // Views are removed outside the lock; only the model swap is synchronized.
        binding.frameContainer.removeAllViews();
        synchronized (lock2) {
            removeChild(levelTabViewModel);
            levelTabViewModel = null;
        }
    }

    private void refreshTabView() {
        binding.getRoot().setVisibility(View.VISIBLE);
        binding.leftPanel.setVisibility(View.VISIBLE);
        binding.hiveView.setVisibility(View.VISIBLE);
        binding.gridView.setVisibility(View.VISIBLE);
        // 选中且吸顶时使用固定宽度
        if (lineData != null && lineData.isSelected && isStickyHeader()) {
            ViewUtils.setLayoutWidth(binding.leftPanel, SUB_TAB_WIDTH);
        } else {
            // -1 is MATCH_PARENT in Android layout params.
            ViewUtils.setLayoutWidth(binding.leftPanel, -1);
        }
        // 32 design px of right padding, with the clip rect extended 32 px to the left.
        binding.gridView.setPadding(0, 0, AutoDesignUtils.designpx2px(32.0f), 0);
        binding.gridView.setAdvancedClip(3);
        binding.gridView.setClipPaddingRect(-AutoDesignUtils.designpx2px(32.0f), 0, 0, 0);
        // Adapter and pool are installed once; later calls only resync the selection.
        if (binding.gridView.getAdapter() == null) {
            binding.gridView.setRecycledViewPool(getRecycledViewPool());
            binding.gridView.setAdapter(getAdapter());
        }
        // Keeps the grid's selection in line with the adapter's focused position.
        if (binding.gridView.getSelectedPosition() != getAdapter().getFocusedPosition()) {
            binding.gridView.setSelectedPosition(getAdapter().getFocusedPosition());
        }
    }

    private RecyclerView.RecycledViewPool getRecycledViewPool() {
        // View types 0, 3 and 4 each keep up to 32 recycled holders.
        if (sharedRecycledPool == null) {
            sharedRecycledPool = new RecyclerView.RecycledViewPool();
            sharedRecycledPool.setMaxRecycledViews(0, 32);
            sharedRecycledPool.setMaxRecycledViews(3, 32);
            sharedRecycledPool.setMaxRecycledViews(4, 32);
        }
        return sharedRecycledPool;
    }

    /**
     * Takes a section index, not a tab position; callers map through toSectionIndex first. Returns
     * null when data is missing or the index is out of range.
     */
    private SectionInfo getSubSection(int selectedIndex) {
        if (lineData == null || lineData.section == null) {
            return null;
        }

        SectionInfo sectionInfo = lineData.section;
        List<SectionInfo> sections = sectionInfo.sections;
        if (sections == null || sections.isEmpty()) {
            TVCommonLog.i(TAG, "handleSubSectionSelected: parent sections is empty");
            return null;
        }

        if (selectedIndex < 0 || selectedIndex >= sections.size()) {
            TVCommonLog.i(TAG, "handleSubSectionSelected: out of index: " + selectedIndex + ", size: " + sections.size());
            return null;
        }

        return sections.get(selectedIndex);
    }

    /**
     * Two phases: with immediate false it cancels any pending run and posts runPreload after the
     * configured delay, and runPreload calls back with immediate true to prefetch the tab after
     * the selected one. A negative maximum disables preloading and zero removes the window limit.
     * Example: maxOffset 3 and lastSelectedIndex 2 allow selected tabs 2, 3 and 4; with selected 5
     * it returns. It also stops when the selected tab is the last one.
     */
    private void preloadNextTab(boolean immediate) {
        if (!immediate) {
            cancelPreload();
        }
        int maxOffset = AndroidNDKSyncHelper.getMaximumAsyncDataPreloadTabNum();
        if (maxOffset < 0) {
            return;
        }
        // Clamps the initial MIN_VALUE and -1 to 0.
        int start = Math.max(0, lastSelectedIndex);
        int selected = Math.max(0, selectedIndex);
        if (adapter == null) {
            return;
        }
        // next is a tab position; it is mapped to a sections index only at prefetch time.
        int next = selected + 1;
        if (next >= adapter.getItemCount()) {
            return;
        }
        // 仅在start之后maxOffset个tab范围内预加载
        if (maxOffset > 0 && (selected < start || selected >= start + maxOffset)) {
            return;
        }
        if (!immediate) {
            // A negative configured delay is treated as 0.
            MainThreadUtils.postDelayed(preloadRunnable, Math.max(0, AndroidNDKSyncHelper.getAsyncDataPreloadTabDelayMillis()));
        } else {
            AsyncDataUtils.doPrefetch(lineData, toSectionIndex(next));
        }
    }

    /**
     * 处理子section选中事件
     *
     * @param currentListSelection tab位置，经toSectionIndex映射为主sectionInfo中sections的索引
     * @param force                是否强制刷新
     * @return 是否已构建子tab
     */
    private boolean handleSubSectionSelected(int currentListSelection, boolean force) {
        TVCommonLog.i(TAG, "handleSubSectionSelected() called with: currentListSelection = [" + currentListSelection + "], needHandleSubTab = [" + force + "]");

        if (lineData == null || lineData.section == null) {
            return false;
        }
        SectionInfo sectionInfo = lineData.section;
        List<SectionInfo> sections = sectionInfo.sections;
        if (sections == null || sections.isEmpty()) {
            TVCommonLog.i(TAG, "handleSubSectionSelected: parent sections is empty");
            return false;
        }
        // Example: sections [A untitled, B, C] give tabs B and C and sectionIndexes [1, 2], so tab
        // 0 maps to section 1.
        int sectionIndex = toSectionIndex(currentListSelection);
        if (sectionIndex < 0 || sectionIndex >= sections.size()) {
            TVCommonLog.i(TAG, "handleSubSectionSelected: out of index: " + sectionIndex + ", size: " + sections.size());
            return false;
        }

        // 非强制刷新时，相同的选中项不重复处理
        if (!force && currentListSelection == selectedIndex) {
            TVCommonLog.i(TAG, "handleSubSectionSelected: same selection index: " + currentListSelection + ", return!!!");
            return false;
        }

        SectionInfo subSection = sections.get(sectionIndex);
        if (subSection == null) {
            return false;
        }

        // buildSubTab clears any existing child even when it fails, so levelTabViewModel
        // afterwards reflects only this subsection.
        buildSubTab(lineData.pageName, sectionInfo, subSection);
        // 要求处理子tab，但未能找到子tab
        if (force && levelTabViewModel == null) {
            // Fallback: asks AsyncDataManager for the sections it holds under the parent and
            // builds from the first one, with subSection as its parent.
            List<SectionInfo> subSections = AsyncDataManager.getInstance().getSectionInfos(lineData.pageName, sectionInfo);
            if (subSections != null && subSections.size() >= 1) {
                SectionInfo firstSection = subSections.get(0);
                if (firstSection != null) {
                    buildSubTab(lineData.pageName, subSection, firstSection);
                }
            }

        }
        return levelTabViewModel != null;
    }

    /**
     * A row is a sticky header when its custom param "is_sticky_header" equals "1"; buildSubTab
     * passes the same value on to the child.
     */
    private boolean isStickyHeader() {
        String pos = getCustomParam("is_sticky_header", "");
        return "1".equals(pos);
    }

    private void runPreload() {
        preloadNextTab(true);
    }

    /**
     * Sticky headers never write this flag, so it tracks only the inline row's visibility.
     */
    private void updateSectionFocus(boolean focus) {
        if (lineData != null && lineData.section != null && !isStickyHeader()) {
            AsyncDataManager.getInstance().setSectionVisible(lineData.pageName, lineData.section.sectionId, focus);
        }
    }

    /**
     * With data present, a non-sticky row always handles updates; a sticky one handles them only
     * while the section is not marked visible by updateSectionFocus.
     */
    private boolean shouldHandleUpdate() {
        return lineData != null && lineData.section != null && (!AsyncDataManager.getInstance().isSectionVisible(lineData.pageName, lineData.section.sectionId) || !isStickyHeader());
    }

    private void hideEmptyView(boolean isSticky) {
        binding.labelText.setVisibility(View.GONE);
    }

    /**
     * An item with a view gets a SubTabAttachCallback as the adapter decorator, whose decorate
     * builds the button; otherwise the current button and decorator are removed.
     */
    private void bindFunctionButton(ItemInfo itemInfo) {
        if (itemInfo == null || itemInfo.view == null) {
            clearFunctionButton();
            getAdapter().setDecorator(null, false);
        } else {
            getAdapter().setDecorator(new SubTabAttachCallback(this, itemInfo), false);
        }
    }

    private void bindTitleItem(ItemInfo titleItem) {
        // line_index is stored as an int Value (valueType 1), and only for positive positions.
        if (titleItem != null && titleItem.extraData != null && lineIndex > 0) {
            Value value = new Value();
            value.valueType = 1;
            value.intVal = lineIndex;
            titleItem.extraData.put("line_index", value);
        }
        titleViewModel.updateItemInfo(titleItem);
        titleViewModel.onSetupView(getDataKey(), getUiType(), "", "");
    }

    @Override
    public void onBindData(LineItemContext context) {
        TVCommonLog.isDebug();
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        this.lineData = context;
        if (lineData.section == null) {
            TVCommonLog.i(TAG, "updateLineViewData lineData is empty!");
            return;
        }
        titleItems.clear();
        sectionIndexes.clear();
        int newSelectedIndex = 0;

        String pageName = lineData.pageName;
        String lineId = lineData.section.sectionId;
        String cacheId = AsyncDataManager.getInstance().getSectionCache(pageName, lineId);
        boolean isRestore = TextUtils.isEmpty(cacheId);
        if (TextUtils.isEmpty(cacheId)) {
            cacheId = lineData.section.defaultSectionID;
        }
        if (lineData.section.sections != null) {
            int index = 0;
            int sectionPos = -1;
            // Sections without a title item are skipped and do not advance index. The tab position
            // can therefore differ from the index into sections, so sectionIndexes maps each tab
            // to its section; the matching index is counted among titled sections only.
            for (SectionInfo sectionInfo : lineData.section.sections) {
                sectionPos++;
                if (sectionInfo.titleItem == null) {
                    continue;
                }
                titleItems.add(sectionInfo.titleItem);
                sectionIndexes.add(sectionPos);
                if (TextUtils.equals(sectionInfo.sectionId, cacheId)) {
                    newSelectedIndex = index;
                }
                index++;
            }
        }
        refreshTabView();
        // 无数据时仅隐藏gridView
        if (titleItems.isEmpty()) {
            binding.gridView.setVisibility(View.GONE);
        } else {
            binding.gridView.setVisibility(View.VISIBLE);
        }
        getAdapter().setItems(titleItems);

        if (binding.gridView.hasPendingAdapterUpdates() && !binding.gridView.isLayoutRequested() && OnePageConfig.isSupportReuseDetailPage() && !UiScheduler.isAsyncEnabled()) {
            // 有未生效的 adapter 变更且未请求布局时，强制重新布局
            TVCommonLog.i(TAG, "updateLineViewData: force request layout");
            binding.gridView.requestLayout();
        }

        if (lineData.section.titleItem != null && lineData.section.showTitle) {
            bindTitleItem(lineData.section.titleItem);
            binding.hiveView.setVisibility(View.VISIBLE);
        } else {
            binding.hiveView.setVisibility(View.GONE);
        }

        // 设置功能按钮
        ArrayList<ItemInfo> buttons = lineData.section.functionButtons;
        // Only the first function button is used.
        if (buttons != null && buttons.size() > 0) {
            bindFunctionButton(lineData.section.functionButtons.get(0));
        } else {
            clearFunctionButton();
            getAdapter().setDecorator(null, false);
        }
        lastSelectedIndex = newSelectedIndex;
        // With tabs, selectTab syncs adapter and grid and records the selection; with only
        // untitled sections, selectSection records it directly and toSectionIndex returns the raw
        // value, since sectionIndexes is empty.
        if (!titleItems.isEmpty()) {
            selectTab(newSelectedIndex);
        } else if (!ListUtils.isEmpty(lineData.section.sections)) {
            selectSection(newSelectedIndex);
        }
        // force is true because selectTab has already set selectedIndex to this value, and the
        // same-selection check would otherwise skip building the child.
        refreshSubTab(newSelectedIndex, true, isRestore);
        updateSectionFocus(true);
        hideEmptyView(isStickyHeader());
    }

    @Override
    public void createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (ClientSceneProxy.getDetailSceneHelper().isEnabled()) {
            binding = (ScrollListBinding) BindingInflater.getInstance(ApplicationConfig.getApplication()).inflate(R.layout.scrollList);
        }
        if (null == binding) {
            binding = DataBindingUtil.inflate(inflater, R.layout.scrollList, parent, false);
        }
        onViewCreated(binding.getRoot());

        binding.gridView.setItemAnimator(null);
        binding.gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        binding.gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90.0f));
        binding.gridView.setGravity(Gravity.BOTTOM);

        titleViewModel = new TitleUpBgViewModel();
        titleViewModel.setFocusScaleEnabled(false);
        titleViewModel.initView(binding.hiveView);
        titleViewModel.setSelected(true);
        setTitles("", "");
        addChild(titleViewModel);
    }

    @Override
    public void setListener(ItemViewHolder holder) {
        AsyncLineMenuAdapter.TextMenuViewHolder menuHolder = TvVideoUtils.castIfInstance(holder, AsyncLineMenuAdapter.TextMenuViewHolder.class);
        if (menuHolder == null) {
            return;
        }

        CardStyle style = buildStyle();
        String url = style != null ? style.buttonBackground.titleText : "";

        Drawable defaultDrawable = DrawableGetter.getDrawable(UiTypeCompat.getBorderColorForType(getUiType()));
        if (!TextUtils.isEmpty(url)) {
            GlideServiceHelper.getGlideService().into(this,
                    GlideServiceHelper.getGlideService().with(this).load(url).placeholder(defaultDrawable).override(Target.SIZE_ORIGINAL),
                    holder.itemView, menuHolder::setMenuBackground);

        } else {
            menuHolder.setMenuBackground(defaultDrawable);
        }
    }

    /**
     * Untitled sections get no tab, so a tab position maps to its index in sections.
     */
    private int toSectionIndex(int tabIndex) {
        // Out-of-range positions, including -1 and any position when no section has a title, come
        // back unchanged and are range-checked by their callers.
        return tabIndex >= 0 && tabIndex < sectionIndexes.size() ? sectionIndexes.get(tabIndex) : tabIndex;
    }

    /**
     * Takes a section index into section.groups, so groups is read in the same order as sections;
     * returns "" for any invalid position.
     */
    public String getBackgroundPic(int selectedIndex) {
        String result;
        if (selectedIndex >= 0 && lineData != null && lineData.section != null && lineData.section.groups != null && lineData.section.groups.size() > selectedIndex) {
            result = lineData.section.groups.get(selectedIndex).backgroundPic;
        } else {
            result = "";
            TVCommonLog.i(TAG, "getBackgroundPic invalid position=" + selectedIndex);
        }
        return result;
    }

    @Override
    public void onDataLoaded(BindingView<ButtonLayoutBinding> binding, boolean fromCache, boolean isSuccess) {

    }

    @Override
    public void onDataSet(BindingView<ButtonLayoutBinding> binding) {

    }

    protected boolean supportsLazyLoad() {
        return true;
    }

    public AsyncLineMenuAdapter getAdapter() {
        if (adapter == null) {
            adapter = new AsyncLineMenuAdapter(viewHolderCallback, this, 2, 32);
        }
        return adapter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetailMultiTabBackToTop(PlaceholderHolder holder) {
        if (!isBound() || !isShown()) {
            TVCommonLog.i(TAG, "onDetailMultiTabBackToTop: return isShown: " + isShown() + ", isBinded: " + isBound());
            return;
        }
        TVCommonLog.i(TAG, "onDetailMultiTabBackToTop: checkFocusBackToTop");
        checkFocusBackToTop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiTabSwitchEvent(MultiTabSwitchEvent event) {
        // 主动事件直接忽略
        if (event.source == this) {
            return;
        }
        if (!isStickyHeader()) {
            return;
        }
        if (lineData == null || lineData.section == null) {
            return;
        }
        ToggleState info = event.toggleState;
        if (info == null) {
            return;
        }
        String pageName = lineData.pageName;
        // lineData.section is non-null here, as checked above.
        String lineId = lineData.section.sectionId;
        String cacheId = AsyncDataManager.getInstance().getSectionCache(pageName, lineId);
        // 与自身无关
        if (!info.groupKey.matchesGroupKey(pageName, lineId, cacheId)
                && !info.groupKey.matchesAncestor(pageName, lineId, cacheId)) {
            return;
        }
        int index = event.selectedIndex;
        selectTab(index);
        // 触发子内容刷新
        handleSubSectionSelected(index, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiTabUpdateEvent(ConfigHolder event) {
        if (!isBound()) {
            pendingUpdateEvent = event;
            return;
        }
        // 对于吸顶的 vm 来说，不需要对当前激活的做处理
        if (event == null || !shouldHandleUpdate()) {
            return;
        }
        ToggleState info = event.config;
        if (info == null) {
            return;
        }
        TVCommonLog.i(TAG, "onMultiTabUpdateEvent: switchTab=" + info.isSwitchTab() + ", loadMore=" + info.isLoadMore() + ", key=" + info.groupKey);
        if (lineData == null || selectedSection == null) {
            return;
        }
        String pageName = lineData.pageName;
        // lineData.section is non-null here because shouldHandleUpdate required it.
        boolean parentMatch = info.groupKey.matchesGroupKey(pageName, lineData.section.sectionId, selectedSection.sectionId);
        if (parentMatch || info.groupKey.matchesAncestor(pageName, lineData.section.sectionId, selectedSection.sectionId)) {
            TVCommonLog.i(TAG, "onMultiTabUpdateEvent: selectedIndex: " + selectedIndex + ", sameParentSection " + parentMatch);
            // 同层的情况下，需要强制更新
            if (parentMatch) {
                InterfaceTools.getEventBus().post(new MultiTabSwitchEvent(this, info, selectedSection, selectedIndex));
                return;
            }
            // 子层可处理，则使用 onMultiTabSwitchEvent
            if (selectedIndex >= 0 && handleSubSectionSelected(selectedIndex, true)) {
                InterfaceTools.getEventBus().post(new MultiTabSwitchEvent(this, info, selectedSection, selectedIndex));
            } else {
                InterfaceTools.getEventBus().post(new MultiTabSwitchEvent(this, info, lineData.section, selectedIndex));
            }
        } else {
            TVCommonLog.i(TAG, "onMultiTabUpdateEvent: not match groupKey: ");
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        TVCommonLog.isDebug();
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        TVCommonLog.isDebug();
        // Tag is set to 0 here and cleared to null on detach.
        ColorParser.setTag(getRootView(), R.id.tagKey, 0);

        if (pendingUpdateEvent != null) {
            onMultiTabUpdateEvent(pendingUpdateEvent);
            pendingUpdateEvent = null;
        }
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        updateSectionFocus(true);
        checkFocusBackToTop();
    }

    @Override
    public void updateItemInfo(ItemInfo itemInfo) {
        super.updateItemInfo(itemInfo);
    }

    @Override
    @SuppressLint({"ViewModelSetCallbackLack", "NetworkClearLack"})
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        TVCommonLog.isDebug();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        updateSectionFocus(false);

        super.onDetachLifecycle(owner);

        MainThreadUtils.removeCallbacks(selectRunnable);
        cancelPreload();

        ColorParser.setTag(getRootView(), R.id.tagKey, null);
    }

    /**
     * A click makes the clicked title the row's item info, then delegates to onClick; gaining
     * focus selects the tab, schedules the refresh, and sets the header background.
     */
    final class TabViewHolderCallback extends DefaultAdapter.ViewHolderCallback {

        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder) {
            if (viewHolder != null) {
                int pos = viewHolder.getAdapterPosition();
                // Guards -1 and positions beyond the current title list.
                if (pos > -1 && pos < titleItems.size()) {
                    DetailMultiTabViewModel.this.setItemInfo(titleItems.get(pos));
                }
                DetailMultiTabViewModel.this.onClick(viewHolder.itemView);
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, boolean gainFocus) {
            if (gainFocus && viewHolder != null) {
                int position = viewHolder.getAdapterPosition();
                // 预加载下一个tab
                postPreload();
                // 选中tab
                if (selectTab(position)) {
                    TVCommonLog.isDebug();
                    scheduleSubSelect(position);
                }
                // The background lookup uses the section index, not the tab position.
                titleViewModel.setImageUrl(getBackgroundPic(toSectionIndex(position)));
                getAdapter().setSelectionState(true);
            } else if (!gainFocus && viewHolder != null) {
                getAdapter().setSelectionState(false);
            }
        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder viewHolder, MotionEvent event) {
            // Hover moves focus to the item and reports true if the item has or obtains it.
            return viewHolder != null && (viewHolder.itemView.hasFocus() || viewHolder.itemView.requestFocus());
        }
    }

    /**
     * Runs a non-forced refresh with the cache flag off.
     */
    private class SelectSectionRunnable implements Runnable {
        int targetIndex = -1;

        @Override
        public void run() {
            refreshSubTab(targetIndex, false, false);
        }
    }

    /**
     * Debounce: if focus moves through tabs 1, 2 and 3 within the delay, only refreshSubTab(3)
     * runs.
     */
    public void scheduleSubSelect(int position) {
        MainThreadUtils.removeCallbacks(selectRunnable);
        selectRunnable.targetIndex = position;
        MainThreadUtils.postDelayed(selectRunnable, TAB_SWITCH_DELAY_MILLIS);
    }

    /**
     * Child handling runs first; only rows that are not sticky headers then notify AsyncDataUtils,
     * with the section index and the cache flag.
     */
    public void refreshSubTab(int currentListSelection, boolean needHandleSubTab, boolean needHandleSubCache) {
        handleSubSectionSelected(currentListSelection, needHandleSubTab);

        boolean sticky = isStickyHeader();
        if (!sticky) {
            AsyncDataUtils.notifyFocusChangeWithFlag(this, lineData, toSectionIndex(currentListSelection), needHandleSubCache);
        }
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();

        binding.gridView.setAdapter(null);
        getRecycledViewPool().clear();
        lineData = null;
        titleItems.clear();
    }

    /**
     * Empties the button's parent container as well; decorate calls this before creating a new
     * button.
     */
    public void clearFunctionButton() {
        if (functionButtonViewModel != null) {
            removeChild(functionButtonViewModel);
            ViewParent p = functionButtonViewModel.getRootView().getParent();
            if (p instanceof ViewGroup) {
                ((ViewGroup) p).removeAllViews();
            }
            functionButtonViewModel = null;
        }
    }

    public void postPreload() {
        preloadNextTab(false);
    }

    /**
     * @return 返回被选中的元素之前是否已经存在了焦点
     */
    public boolean selectTab(int newSelectedIndex) {
        // Out-of-range positions return false and change nothing; the grid's selection moves only
        // while the grid lacks focus, since focus there sets the selection itself.
        AsyncLineMenuAdapter menuAdapter = getAdapter();
        if (newSelectedIndex >= 0 && newSelectedIndex < menuAdapter.getItemCount()) {
            boolean isItemFocused = menuAdapter.setFocusedPosition(newSelectedIndex);
            if (!binding.gridView.hasFocus() && binding.gridView.getSelectedPosition() != newSelectedIndex) {
                binding.gridView.setSelectedPosition(newSelectedIndex);
            }
            selectSection(newSelectedIndex);
            return isItemFocused;
        }
        return false;
    }

}
