/*
 * Shows a rank line as a list of tab titles separated by dividers, built from the child sections
 * of the bound section, plus a container that holds the line view model of the selected tab.
 * onBindData fills itemList and sectionIndexes and restores the selected tab from the
 * AsyncDataManager cache. It then routes that tab through selectItem and selectTabAt, which record
 * the selection and rebuild the sub tab through handleSubSectionSelected3 and showSubTab. Focus
 * moves in the list update the selection at once but reach the sub tab only after a 300 ms delay,
 * and paging steps over dividers. EventBus handlers keep the sub tab and its listener in step with
 * section data, and sticky header copies mirror tab switches posted by other copies. Registration
 * and section visibility follow attach and detach, and onStop2 drops the adapter and data until
 * the next bind.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.widget.ItemViewHolder;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.DefaultAdapter;

import app.scene.ClientSceneProxy;
import app.batch.LineUtils;
import app.databinding.ButtonLayoutBinding;
import app.databinding.ScrollLinearBinding;
import app.follow.event.AsyncDataUpdateInnerEvent;
import app.follow.event.ConfigHolder;
import app.follow.event.MultiTabSwitchEvent;
import app.home.data.AsyncDataManager;
import app.home.data.AsyncDataUtils;
import app.style.CardStyle;
import app.ui.BindingView;
import app.ui.Pageable;
import app.viewmodel2.TitleUpBgViewModel;
import viewtype.ViewTypeHelper;
import dorrovia.BindingInflater;
import androidx.databinding.DataBindingUtil;
import home.channel.LineItemContext;
import jq.ColorParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankMultiTabViewModel extends LineDataViewModel<LineItemContext> implements ViewModelCallback, Pageable {
    /**
     * The tag includes the instance hash, so log lines from several rank lines on one page can be
     * told apart.
     */
    public final String logTag = "RankMultiTabViewModel_" + hashCode();
    /**
     * Width that showTabList gives leftLayout when this line is selected and shown as a sticky
     * header: 828 design pixels, scaled to the screen by AutoDesignUtils.
     */
    private static final int MAX_TAB_WIDTH = AutoDesignUtils.designpx2px(828.0f);

    private ScrollLinearBinding binding;
    private SubSectionListener subSectionListener;
    private AsyncLineMenuAdapter listAdapter = null;
    /**
     * Static, so one pool is shared by every instance and reused across list rebuilds; onStop2
     * clears it for all of them.
     */
    private static RecyclerView.RecycledViewPool recycledViewPool;
    private final TabViewHolderCallback viewHolderCallback = new TabViewHolderCallback();
    /**
     * Adapter contents in view order: a title item for each child section that has one, with a
     * divider item between neighbouring titles. TabViewHolderCallback reads it by adapter
     * position.
     */
    final List<ItemInfo> itemList = new ArrayList<>();
    /**
     * One entry per title in itemList, holding that title's index in sectionData.section.sections.
     * Sections without a titleItem get no entry, so tab numbers and section indexes can differ.
     */
    private final List<Integer> sectionIndexes = new ArrayList<>();
    public TitleUpBgViewModel tabViewModel;
    public ItemViewModel functionButtonView;

    TvViewModel subTabView;
    private LineItemContext sectionData;
    /**
     * List positions below are view indexes: titles sit at even positions with a divider between
     * each pair, so half the view index gives the tab, which maps to its section index.
     */
    private int pendingSelectIndex = -1;
    /**
     * A single runnable is reused, so scheduleSelect can cancel the pending post before posting
     * again.
     */
    private final DelayedSelectRunnable delayedSelectRunnable = new DelayedSelectRunnable();

    /**
     * The last ConfigHolder that arrived while the view model was not bound; onAttachLifecycle
     * replays it.
     */
    private ConfigHolder pendingTabUpdate;

    /**
     * View index of the current selection in the tab list, with selectedSection the child it maps
     * to. Both are set by updateSelection and read by paging and the EventBus handlers.
     */
    private int selectedIndex = -1;
    private SectionInfo selectedSection = null;
    /**
     * hasVisibleTabs records whether onBindData showed the tab list, and subTabShowing follows
     * showSubTab and hideSubTab; hasSubTabs combines the two.
     */
    private boolean hasVisibleTabs;
    private boolean subTabShowing;


    /**
     * Moves the adapter's focused position to index and records it as the selection. An
     * out-of-range index, such as the -1 that findNextSelectable returns at the list end, returns
     * false at once; otherwise the result is whatever setFocusedPosition returns.
     */
    private boolean selectItem(int index, boolean scrollGrid) {
        final AsyncLineMenuAdapter listAdapter = getListAdapter();
        if (index < 0 || index >= listAdapter.getItemCount()) return false;
        boolean wasFocused = listAdapter.setFocusedPosition(index);

        // When scrollGrid is true and the grid holds focus, its position is left to the grid;
        // every other call sets the grid to index if it differs.
        if (!scrollGrid || !binding.scrollGrid.hasFocus()) {
            if (binding.scrollGrid.getSelectedPosition() != index) {
                binding.scrollGrid.setSelectedPosition(index);
            }
        }
        updateSelection(index);
        return wasFocused;
    }


    /**
     * A null item, or one without view data, removes the button and clears the adapter decorator.
     * Otherwise a FunctionButtonBinder is installed, and it builds the button when the adapter
     * calls decorate.
     */
    private void bindFunctionButton(ItemInfo itemInfo) {
        if (itemInfo == null || itemInfo.view == null) {
            removeFunctionButton();
            getListAdapter().setDecorator(null, false);
            return;
        }
        getListAdapter().setDecorator(new FunctionButtonBinder(this, itemInfo), false);
    }


    private void updateSelection(int index) {
        selectedIndex = index;
        selectedSection = getSectionAt(index);
    }


    /**
     * Replaces the sub tab with the line view model for mainSecInfo, placed under parentSec.
     * hideSubTab runs first, so every early return leaves subTabView null, which
     * handleSubSectionSelected3 checks.
     */
    private void showSubTab(String pageName, SectionInfo parentSec, SectionInfo mainSecInfo) {
        hideSubTab();
        if (parentSec == null || mainSecInfo == null) {
            return;
        }

        // The view model type comes from the section's layout type; a layout with no registered
        // view model class shows nothing.
        int mViewType = HomeDataUtils.getSectionLayoutType(mainSecInfo);
        Class<?> mainViewModel = ViewTypeHelper.getViewModelClass(mViewType);
        if (mainViewModel == null) {
            return;
        }
        LineItemContext mainLineData = HomeDataUtils.createTitleLine(mainSecInfo);
        if (mainLineData == null) {
            return;
        }

        // 设置上报key
        LineUtils.propagateSectionReportTo(mainSecInfo, parentSec.dtReportInfo);

        subTabView = TVViewModelFactory.createViewModel(binding.frameLayout, mViewType);
        addChild(subTabView);
        subTabShowing = true;
        binding.frameLayout.setVisibility(View.VISIBLE);
        binding.frameLayout.addView(subTabView.getRootView());

        // The title is hidden because the tab list already shows it. The selected and loaded flags
        // copy those of the bound line, so the sub tab starts in the same state.
        mainLineData.section.showTitle = false;
        mainLineData.isSelected = sectionData != null && sectionData.isSelected;
        mainLineData.pageName = pageName;

        // The data key pairs the page name with the parent section's id, not the child's.
        mainLineData.holder = new AsyncDataManager.SectionKey(pageName, parentSec.sectionId);
        mainLineData.isLoaded = sectionData != null && sectionData.isLoaded;
        // Passes the sticky header flag down, so the sub tab receives the same is_sticky_header
        // value.
        subTabView.putCustomParam("is_sticky_header", isStickyHeader() ? "1" : "");
        subTabView.updateViewData(mainLineData);
    }


    /**
     * Hides and empties the container and drops the child view model; showSubTab calls this before
     * every build.
     */
    private void hideSubTab() {
        binding.frameLayout.setVisibility(View.GONE);
        binding.frameLayout.removeAllViews();
        removeChild(subTabView);
        subTabView = null;
        subTabShowing = false;
    }


    /**
     * Makes the tab list visible and attaches the adapter if the grid has none. It then aligns the
     * grid selection with the adapter's focused position.
     */
    private void showTabList() {
        binding.getRoot().setVisibility(View.VISIBLE);

        // The 828 design pixel width applies only to a selected sticky header copy; otherwise -1
        // is passed.
        if ((sectionData != null && sectionData.isSelected) && isStickyHeader()) {
            ViewUtils.setLayoutWidth(binding.leftLayout, MAX_TAB_WIDTH);
        } else {
            ViewUtils.setLayoutWidth(binding.leftLayout, -1);
        }

        binding.scrollGrid.setAdvancedClip(1);

        // Attaching only when the adapter is missing avoids resetting the adapter and pool on each
        // bind. After onStop2 sets the adapter to null, this path reattaches it.
        if (binding.scrollGrid.getAdapter() == null) {
            binding.scrollGrid.setRecycledViewPool(getRecycledViewPool());
            binding.scrollGrid.setAdapter(getListAdapter());
        }
        if (binding.scrollGrid.getSelectedPosition() != getListAdapter().getFocusedPosition()) {
            binding.scrollGrid.setSelectedPosition(getListAdapter().getFocusedPosition());
        }
    }

    /**
     * Applies a list position: rebuilds the sub tab and, unless this is a sticky header copy,
     * tells AsyncDataUtils which section gained focus, passing updateList through. Example:
     * position 4 in [A, divider, C, divider, D] with sectionIndexes [0, 2, 3] reports section
     * index 3.
     */
    public void selectTabAt(int position, boolean isFocus, boolean updateList) {
        handleSubSectionSelected3(position, isFocus);
        if (!isStickyHeader()) {
            AsyncDataUtils.notifyFocusChangeWithFlag(this, sectionData, toSectionIndex(position), updateList);
        }
    }

    /**
     * Debounces focus moves. Each call cancels the pending run and posts a new one, so only the
     * last position in a burst of moves under 300 ms apart reaches selectTabAt.
     */
    public void scheduleSelect(int position) {
        MainThreadUtils.removeCallbacks(this.delayedSelectRunnable);
        this.delayedSelectRunnable.targetIndex = position;
        MainThreadUtils.postDelayed(this.delayedSelectRunnable, 300);
    }

    /**
     * The root view is detached by emptying its whole parent, which is the container that
     * FunctionButtonBinder filled.
     */
    public void removeFunctionButton() {
        if (functionButtonView != null) {
            removeChild(functionButtonView);
            final View view = functionButtonView.getRootView();
            android.view.ViewParent viewParent = view.getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                viewGroup.removeAllViews();
            }
            functionButtonView = null;
        }
    }

    /**
     * Created on first use, with room for 40 recycled views each for view types 0, 3 and 4.
     */
    private RecyclerView.RecycledViewPool getRecycledViewPool() {
        if (recycledViewPool == null) {
            recycledViewPool = new RecyclerView.RecycledViewPool();
            recycledViewPool.setMaxRecycledViews(0, 40);
            recycledViewPool.setMaxRecycledViews(3, 40);
            recycledViewPool.setMaxRecycledViews(4, 40);
        }
        return recycledViewPool;
    }

    /**
     * Scans forward from index past divider items and returns the next title's index. It returns
     * -1 when index is out of range or no title follows. Example: in [T, divider, T, divider, T],
     * 2 gives 4 and 4 gives -1.
     */
    private int findNextSelectable(int index) {
        final AsyncLineMenuAdapter listAdapter = getListAdapter();
        if (index < 0 || index >= listAdapter.getItemCount()) return -1;
        for (int next = index + 1; next < listAdapter.getItemCount(); ++next) {
            if (!AsyncLineMenuAdapter.isDivider(listAdapter.getItem(next))) {
                return next;
            }
        }
        return -1;
    }

    /**
     * Backward counterpart of findNextSelectable; in the same list, 2 gives 0 and 0 gives -1.
     */
    private int findPreviousSelectable(int index) {
        final AsyncLineMenuAdapter listAdapter = getListAdapter();
        if (index < 0 || index >= listAdapter.getItemCount()) return -1;
        for (int next = index - 1; next >= 0; --next) {
            if (!AsyncLineMenuAdapter.isDivider(listAdapter.getItem(next))) {
                return next;
            }
        }
        return -1;
    }

    /**
     * Passes scrollGrid true, so a grid that already has focus keeps its own position; focus
     * changes, binding and switch events call this.
     */
    public boolean selectTabIndex(int index) {
        return this.selectItem(index, true);
    }


    /**
     * 获取传入的二级tab索引对应的SectionInfo
     */
    private SectionInfo getSectionAt(int listSelection) {
        // Maps a list view index through toSectionIndex into the bound section's children. It
        // returns null when there is no data, no children, or the index falls outside them.
        if (sectionData == null || sectionData.section == null) {
            return null;
        }
        SectionInfo sectionInfo = sectionData.section;
        if (sectionInfo.sections == null || sectionInfo.sections.isEmpty()) {
            TVCommonLog.i(logTag, "handleSubSectionSelected: parent sections is empty");
            return null;
        }
        List<SectionInfo> sections = sectionInfo.sections;
        int sectionIndex = toSectionIndex(listSelection);
        SectionInfo section = null;
        if (sectionIndex >= 0 && sectionIndex < sections.size()) {
            section = sections.get(sectionIndex);
        } else {
            TVCommonLog.i(logTag, "handleSubSectionSelected: out of index: " + sectionIndex + ", size: " + sections.size());
        }
        return section;
    }

    /**
     * 切换标签页，优先交给子榜处理
     *
     * @param nextPage true - 想要切到下一个标签页
     * @return true - 标签页切换成功，false - 未能切换
     */
    public boolean switchTab(boolean nextPage) {
        // subTab is true only when the sub tab is Pageable and moved itself, and then this list
        // stays put. Otherwise this list moves, so the result says whether either level switched.
        boolean myTab = false, subTab = false;
        if (subTabView != null && subTabView instanceof Pageable) {
            subTab = myTab = nextPage ? ((Pageable) subTabView).hasNext() : ((Pageable) subTabView).isFinished();
            TVCommonLog.i(logTag, "switchTab: handle by subTab? : " + subTabView + ", done: " + subTab);
        }
        if (!subTab) {
            myTab = nextPage ? hasNext() : isFinished();
            TVCommonLog.i(logTag, "switchTab: handle this?: " + subTabView + ", done: " + myTab);
        }
        return myTab;
    }

    /**
     * Pages forward by moving the selection to the next title, skipping dividers. On success it
     * applies the move with selectTabAt so the sub tab follows. Returns false at the last title,
     * with no selection, or when setFocusedPosition returns false.
     */
    @Override
    public boolean hasNext() {
        int target = findNextSelectable(selectedIndex);
        boolean selected = this.selectItem(target, false);
        if (selected) {
            selectTabAt(target, true, false);
        }
        return selected;
    }

    /**
     * Works like hasNext but steps back to the previous title, returning false at the first one.
     */
    @Override
    public boolean isFinished() {
        int target = findPreviousSelectable(selectedIndex);
        boolean selected = this.selectItem(target, false);
        if (selected) {
            selectTabAt(target, true, false);
        }
        return selected;
    }

    /**
     * Rebuilds the tab list from the bound line. sectionData is stored before the null check, and
     * a line without section or groups returns without touching the lists.
     */
    @Override
    public void onBindData(LineItemContext lineItem) {
        //EventBus注册
        TVCommonLog.isDebug();
        // The isRegistered guard avoids a second registration, since onAttachLifecycle registers
        // as well.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        sectionData = lineItem;
        if ( sectionData.section == null || sectionData.section.groups == null) {
            TVCommonLog.i(logTag, "updateLineViewData lineData is empty!");
            return;
        }
        this.itemList.clear();
        sectionIndexes.clear();

        String pageName = sectionData.pageName;
        String rootId = sectionData.section.sectionId;

        // Restores the last selected child id saved for this page and section. cacheMissing
        // records whether that cache was empty before the default id fills in, and is later passed
        // as updateList.
        String selectedId = AsyncDataManager.getInstance().getSectionCache(pageName, rootId);
        final boolean cacheMissing = TextUtils.isEmpty(selectedId);
        if (TextUtils.isEmpty(selectedId) && sectionData != null && sectionData.section != null) {
            selectedId = sectionData.section.defaultSectionID;
        }
        int selectedIndex = 0;
        int validTitleCount = 0;
        int mainTitlesIndex = 0;
        boolean hasTitle = false;

        if(sectionData != null){
            ArrayList<SectionInfo> sectionInfos = sectionData.section.sections;
            if(sectionInfos != null){
                int sectionPos = -1;
                // sectionPos counts every child, while mainTitlesIndex counts list views, dividers
                // included. Example: children A, B without a title, C and D, with cached id D,
                // give itemList [A, divider, C, divider, D], sectionIndexes [0, 2, 3] and
                // selectedIndex 4. With no id match, the title at 0 stays selected.
                for (SectionInfo info : sectionInfos) {
                    sectionPos++;
                    if (info.titleItem == null) {
                        continue;
                    }
                    if (info.showTitle) {
                        hasTitle = true;
                    }
                    if (validTitleCount > 0) {
                        itemList.add(AsyncLineMenuAdapter.createDivider());
                        mainTitlesIndex++;
                    }
                    itemList.add(info.titleItem);
                    sectionIndexes.add(sectionPos);
                    validTitleCount++;
                    if (TextUtils.equals(info.sectionId, selectedId)) {
                        selectedIndex = mainTitlesIndex;
                    }
                    mainTitlesIndex++;
                }
            }
        }

        showTabList();

        // Tabs are hidden when no child shows its title or there is at most one title, since a
        // divider only appears between two titles.
        if (!hasTitle || itemList.size() <= 1) {
            binding.scrollGrid.setVisibility(View.GONE);
            binding.leftLayout.setVisibility(View.GONE);
            hasVisibleTabs = false;

        } else {
            binding.scrollGrid.setVisibility(View.VISIBLE);
            binding.leftLayout.setVisibility(View.VISIBLE);
            hasVisibleTabs = true;
        }

        getListAdapter().setItems(itemList);
        binding.hiveView.setVisibility(View.GONE);

        // Only the first entry of functionButtons is used.
        if (sectionData.section.functionButtons != null && sectionData.section.functionButtons.size() > 0) {
            ItemInfo buttonItem = sectionData.section.functionButtons.get(0);
            bindFunctionButton(buttonItem);
        } else {
            removeFunctionButton();
            getListAdapter().setDecorator(null, false);
        }

        // selectTabIndex records the selection and moves the grid. selectTabAt then builds the sub
        // tab, with the fallback to cached sub-sections, and reports focus, asking for a list
        // update only when no cached selection existed.
        selectTabIndex(selectedIndex);
        selectTabAt(selectedIndex, true, cacheMissing);

        // Marks the section visible in AsyncDataManager, unless this is a sticky header copy.
        updateSubscription(true);
    }

    @Override
    public void onDataSet(BindingView<ButtonLayoutBinding> binding){

    }

    @Override
    public void onDataLoaded(BindingView<ButtonLayoutBinding> binding, boolean success, boolean isEmpty) {

    }

    @Override
    public void onCreateView(ViewGroup parent) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Uses an async pre-inflated binding when enabled; the null check falls back to normal
        // inflation when the option is off or the inflater yields nothing.
        if (ClientSceneProxy.getDetailSceneHelper().isAsyncInflateEnabled()) {
            binding = (ScrollLinearBinding) BindingInflater.getInstance(ApplicationConfig.getApplication()).inflate(ResourceIds2.rankMultiTabLayout);
        }
        if (binding == null) {
            binding = DataBindingUtil.inflate(layoutInflater, ResourceIds2.rankMultiTabLayout, parent, false);
        }
        setRootView(binding.getRoot());
        //禁用ItemAnimator
        binding.scrollGrid.setItemAnimator(null);
        binding.scrollGrid.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        binding.scrollGrid.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90.0f));

        // Header view model bound to hiveView. onBindData hides that view, and focus changes set
        // its image to the background picture of the focused tab.
        tabViewModel = new TitleUpBgViewModel();
        tabViewModel.setFocusScaleEnabled(false);
        tabViewModel.initView(binding.hiveView);
        tabViewModel.setSelected(true);
        setTitles("", "");
        addChild(tabViewModel);
    }


    /**
     * Sends focus to the sub tab container while a sub tab exists, and otherwise to the tab list
     * container.
     */
    public boolean requestContentFocus() {
        if (subTabView != null) {
            return binding.frameLayout.requestFocus();
        }
        return binding.leftLayout.requestFocus();
    }

    @Override
    public void setListener(ItemViewHolder holder) {
        // If the holder is not a TextMenuViewHolder, textHolder is null and applyBackground
        // skips it.
        final AsyncLineMenuAdapter.TextMenuViewHolder textHolder = TvVideoUtils.castIfInstance(holder, AsyncLineMenuAdapter.TextMenuViewHolder.class);
        if (holder == null) {
            return;
        }
        final Context context = holder.itemView.getContext();
        final Resources resources = context.getResources();
        // The image url comes from the card style's buttonBackground.titleText and is empty when
        // there is no style. The placeholder is the border color for the current UI type, and the
        // loaded drawable becomes the holder's menu background.
        CardStyle style = buildStyle();
        String url = style == null ? "" : style.buttonBackground.titleText;

        GlideServiceHelper.getGlideService().into(this,
                GlideServiceHelper.getGlideService()
                        .with(RankMultiTabViewModel.this)
                        .load(url)
                        .placeholder(UiTypeCompat.getBorderColorForType(getUiType()))
                        .override(Target.SIZE_ORIGINAL),
                holder.itemView,
                drawable -> {
                    applyBackground(textHolder, drawable);
                });
    }


    private static void applyBackground(AsyncLineMenuAdapter.TextMenuViewHolder holder, Drawable drawable) {
        if (holder == null) {
            return;
        }
        holder.setMenuBackground(drawable);
    }

    /**
     * position indexes section.groups, not the list; the focus callback passes it a section index
     * from toSectionIndex. An out-of-range position or missing data yields an empty string.
     */
    public String getBackgroundPic(int position) {
        if (position < 0 || sectionData == null || sectionData.section == null || sectionData.section.groups == null || sectionData.section.groups.size() <= position) {
            TVCommonLog.i(logTag, "getBackgroundPic invalid position=" + position);
            return "";
        }
        return sectionData.section.groups.get(position).backgroundPic;
    }

    /**
     * Example: view index 5, a divider, gives the section of the tab just before it.
     */
    public int toSectionIndex(int viewIndex) {
        // Returns the tab number itself when it has no entry: with three entries, view index 8
        // gives tab 4, which is returned as 4.
        int tab = viewIndex / 2;
        return tab >= 0 && tab < sectionIndexes.size() ? sectionIndexes.get(tab) : tab;
    }

    /**
     * Created lazily and kept across rebinds; item events go to viewHolderCallback.
     */
    public AsyncLineMenuAdapter getListAdapter() {
        if (listAdapter == null) {
            listAdapter = new AsyncLineMenuAdapter(viewHolderCallback, this, 1, 40);
        }
        return listAdapter;
    }

    /**
     * Item events from the tab list adapter; positions are view indexes that include dividers.
     */
    final class TabViewHolderCallback extends DefaultAdapter.ViewHolderCallback {
        /**
         * A click on any item, title or divider, sets that item as this view model's ItemInfo when
         * the position lies within itemList, then runs the view model's click handling.
         */
        @Override
        public void onItemClick(final RecyclerView.ViewHolder holder) {
            if (holder != null) {
                final int position = holder.getAdapterPosition();
                if (position > -1 && position < itemList.size()) {
                    setItemInfo(itemList.get(position));
                }
                onClick(holder.itemView);
            }
        }

        /**
         * Focus applies the selection at once but rebuilds the sub tab only through
         * scheduleSelect, so scrolling across tabs loads just the tab where focus rests for 300
         * ms. The background picture and the adapter selection state update on each change.
         */
        @Override
        public void onItemFocusChange(final RecyclerView.ViewHolder holder, boolean hasFocus) {
            if (hasFocus && holder != null) {
                final int position = holder.getAdapterPosition();
                if (selectTabIndex(position)) {
                    TVCommonLog.isDebug();
                    scheduleSelect(position);
                }
                tabViewModel.setImageUrl(getBackgroundPic(toSectionIndex(position)));
                getListAdapter().setSelectionState(true);
            } else if (!hasFocus && holder != null) {
                getListAdapter().setSelectionState(false);
            }
            // A focused item scales to 1.1 over 550 ms, and losing focus scales it back over 300
            // ms.
            if (holder != null) {
                //焦点放大动画
                VisibilityAnimator.animateScale(holder.itemView, hasFocus, 1.1f, hasFocus ? 550 : 300);
            }
        }

        /**
         * Hovering moves focus to the item; returns true when the item already had focus or the
         * focus request succeeded.
         */
        @Override
        public boolean onItemHover(final RecyclerView.ViewHolder holder, MotionEvent event) {
            return holder != null && (holder.itemView.hasFocus() || holder.itemView.requestFocus());
        }
    }

    /**
     * Runs selectTabAt with isFocus false, so handleSubSectionSelected3 skips the fallback to
     * cached sub-sections and no list update is requested.
     */
    private class DelayedSelectRunnable implements Runnable {
        int targetIndex = -1;

        @Override
        public void run() {
            selectTabAt(targetIndex, false, false);
        }
    }


    /**
     * Receives section lists from onInnerProcessTabEvent; forceSelect carries the event's
     * isLoadMore value.
     */
    public interface SubSectionListener {
        void onSubSectionsChanged(List<SectionInfo> sections, boolean forceSelect);
    }

    public void setSubSectionListener(SubSectionListener listener) {
        this.subSectionListener = listener;
    }

    /**
     * Shows the sub tab for the child at listSelection, with the bound section as its parent, and
     * returns true only when a sub tab exists afterwards. Missing data, a null child or an
     * out-of-range index returns false and leaves the current sub tab as it was.
     */
    private boolean handleSubSectionSelected3(int listSelection, boolean needChange) {
        TVCommonLog.i(logTag, "handleSubSectionSelected() called with: currentListSelection = [" + listSelection + "]");
        if (sectionData == null || sectionData.section == null) {
            return false;
        }
        SectionInfo sectionInfo = sectionData.section;
        if (sectionInfo.sections == null || sectionInfo.sections.isEmpty()) {
            TVCommonLog.i(logTag, "handleSubSectionSelected: parent sections is empty");
            return false;
        }
        List<SectionInfo> sections = sectionInfo.sections;
        int sectionIndex = toSectionIndex(listSelection);
        if (sectionIndex >= 0 && sectionIndex < sections.size()) {
            SectionInfo mainSecInfo = sections.get(sectionIndex);
            if (mainSecInfo != null) {
                showSubTab(sectionData.pageName, sectionInfo, mainSecInfo);
                //subTab is not fetched yet, determine subTab data according main section.
                if (needChange && subTabView == null) {
                    // The fallback takes the first cached section for the bound section and shows
                    // it under the selected child.
                    List<SectionInfo> subSections = AsyncDataManager.getInstance().getSectionInfos(sectionData.pageName, sectionInfo);
                    if(subSections != null&&subSections.size() >= 1){
                        SectionInfo subSecInfo = subSections.get(0);
                        if (subSecInfo != null) {
                            showSubTab(sectionData.pageName, mainSecInfo, subSecInfo);
                        }

                    }
                }
                return subTabView != null;
            }
            return false;
        } else {
            TVCommonLog.i(logTag, "handleSubSectionSelected: out of index: " + sectionIndex + ", size: " + sections.size());
            return false;
        }
    }

    protected boolean isLifecycleEnabled() {
        return true;
    }

    @Override
    public void onBind() {
        super.onBind();
        TVCommonLog.isDebug();
    }

    /**
     * Replays a tab update that arrived before binding, registers with EventBus again, and marks
     * the section visible again after a detach.
     */
    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
        TVCommonLog.isDebug();
        ColorParser.setViewTag(getRootView(), R.id.colorTag, 0);
        if (pendingTabUpdate != null) {
            onMultiTabUpdateEvent(pendingTabUpdate);
            pendingTabUpdate = null;
        }
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        updateSubscription(true);
    }

    @Override
    public void updateItemInfo(ItemInfo itemInfo) {
        super.updateItemInfo(itemInfo);
    }

    /**
     * Reverses onAttachLifecycle: unregisters, marks the section hidden, cancels a pending delayed
     * select so it cannot run after detach, and clears the color tag.
     */
    @Override
    @SuppressLint({"ViewModelSetCallbackLack", "NetworkClearLack"})
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        TVCommonLog.isDebug();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        updateSubscription(false);
        super.onDetachLifecycle(lifecycleOwner);
        MainThreadUtils.removeCallbacks(delayedSelectRunnable);
        ColorParser.setViewTag(getRootView(), R.id.colorTag, null);

    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Drops the adapter and data; the next onBindData and showTabList rebuild them.
        binding.scrollGrid.setAdapter(null);
        // The pool is static, so this empties it for every instance.
        getRecycledViewPool().clear();
        sectionData = null;
        itemList.clear();
    }

    /**
     * Only copies that are not sticky headers report visibility, so a sticky header copy never
     * changes the section's visibility in AsyncDataManager.
     */
    private void updateSubscription(boolean visibe){
        if ( sectionData != null && sectionData.section != null && !isStickyHeader()) {
            AsyncDataManager.getInstance().setSectionVisible(sectionData.pageName, sectionData.section.sectionId, visibe);
        }
    }

    /**
     * Set through the is_sticky_header custom parameter; showSubTab copies it onto the sub tab.
     */
    private boolean isStickyHeader() {
        return "1".equals(getCustomParam("is_sticky_header", ""));
    }

    /**
     * Accepts events whose group key matches this page, the root section and the selected child,
     * either directly or as an ancestor. On a direct match it loads the selected child's sections.
     * Otherwise it rebuilds the selected tab's sub tab and uses those sections if that succeeds,
     * or else the root's. Each result gets report info before it reaches the listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInnerProcessTabEvent(AsyncDataUpdateInnerEvent event) {
        if (sectionData == null || selectedSection == null) return;
        final String pageName = sectionData.pageName;
        boolean sameParent = event.groupKey.matchesGroupKey(pageName, sectionData.section.sectionId, selectedSection.sectionId);
        if (!sameParent && !event.groupKey.matchesAncestor(pageName, sectionData.section.sectionId, selectedSection.sectionId)) {
            TVCommonLog.i(logTag, "onInnerProcessTabEvent: not match groupKey: ");
            return;
        }
        TVCommonLog.i(logTag, "onInnerProcessTabEvent: selectedIndex: " + selectedIndex + ", sameParentSection " + sameParent);
        if (sameParent) { // 榜内的切换
            ArrayList<SectionInfo> sections = AsyncDataManager.getInstance().getSectionInfosForMulti(pageName, selectedSection,
                    sectionData.section);
            reportSections(sections, selectedSection);
            notifyListener(sections, event.isLoadMore());
        } else if (selectedIndex >= 0 && handleSubSectionSelected3(selectedIndex, true)) {
            ArrayList<SectionInfo> sections = AsyncDataManager.getInstance().getSectionInfosForMulti(pageName, selectedSection,
                    this.sectionData.section);
            reportSections(sections, selectedSection);
            notifyListener(sections, event.isLoadMore());
        } else {
            ArrayList<SectionInfo> sections = AsyncDataManager.getInstance().getSectionInfosForMulti(pageName, this.sectionData.section,
                    this.sectionData.section);
            reportSections(sections, sectionData.section);
            notifyListener(sections, event.isLoadMore());
        }
    }

    /**
     * Only sticky header copies react, and never to their own posts. The key is checked against
     * the cached selected id rather than selectedSection. The posted index is then selected and
     * its sub tab shown, without reporting focus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiTabSwitchEvent(MultiTabSwitchEvent event) {
        if (event.source == this || !isStickyHeader() || sectionData == null ) {
            return;
        }
        if (null == event.state) {
            return;
        }

        final String pageName = sectionData.pageName;
        final String sectionId = sectionData.section.sectionId;
        String selectedId = AsyncDataManager.getInstance().getSectionCache(pageName, sectionId);
        if (!event.state.groupKey.matchesGroupKey(pageName, sectionId, selectedId) && !event.state.groupKey.matchesAncestor(pageName,sectionId,selectedId)) {
            return;
        }
        final int selectedIndex = event.index;
        selectTabIndex(selectedIndex);
        handleSubSectionSelected3(selectedIndex, true);
    }

    /**
     * Events that arrive while unbound are held in pendingTabUpdate. Matching follows
     * onInnerProcessTabEvent, but the result is reposted as a MultiTabSwitchEvent carrying this as
     * its source and the current index, so sticky header copies mirror the switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiTabUpdateEvent(ConfigHolder event) {
        if (!isBound()) {
            pendingTabUpdate = event;
            return;
        }
        if (event == null || !shouldUpdateTabs()) {
            return;
        }

        if (null == event.config) {
            return;
        }
        TVCommonLog.i(logTag, "onMultiTabUpdateEvent: switchTab=" + event.config.isSwitchTab() + ", loadMore=" + event.config.isLoadMore() + ", key=" + event.config.groupKey);
        if (sectionData == null || selectedSection == null) {
            return;
        }
        final String pageName = sectionData.pageName;
        boolean sameParent = event.config.groupKey.matchesGroupKey(pageName, sectionData.section.sectionId, selectedSection.sectionId);
        if (!sameParent && !event.config.groupKey.matchesAncestor(pageName, sectionData.section.sectionId, selectedSection.sectionId)) {
            TVCommonLog.i(logTag, "onMultiTabUpdateEvent: not match groupKey: ");
            return;
        }
        TVCommonLog.i(logTag, "onMultiTabUpdateEvent: selectedIndex: " + selectedIndex + ", sameParentSection " + sameParent);
        if (sameParent) { // 榜内的切换
            InterfaceTools.getEventBus().post(new MultiTabSwitchEvent(this, event.config, selectedSection, selectedIndex));
        } else if (selectedIndex >= 0 && handleSubSectionSelected3(selectedIndex, true)) {
            InterfaceTools.getEventBus().post(new MultiTabSwitchEvent(this, event.config, selectedSection, selectedIndex));
        } else {
            InterfaceTools.getEventBus().post(new MultiTabSwitchEvent(this, event.config, sectionData.section, selectedIndex));
        }
    }

    /**
     * False without data, and false for a sticky header copy while its section is marked visible.
     */
    private boolean shouldUpdateTabs() {
        return sectionData != null &&
                sectionData.section != null &&
                !(AsyncDataManager.getInstance().isSectionVisible(sectionData.pageName,sectionData.section.sectionId) && isStickyHeader());
    }

    private void notifyListener(List<SectionInfo> sections, boolean isDataLoadMore) {
        if (subSectionListener != null) {
            subSectionListener.onSubSectionsChanged(sections, isDataLoadMore);
        }
    }

    /**
     * True when the tab list is shown or a sub tab is present.
     */
    public boolean hasSubTabs(){
        return hasVisibleTabs || subTabShowing;
    }

    /**
     * Copies report info onto each section, first from dtReportInfoSrc and then from the bound
     * root section.
     */
    private void reportSections(List<SectionInfo> sections, SectionInfo dtReportInfoSrc) {
        if (sections == null || sections.isEmpty() || dtReportInfoSrc == null) {
            return;
        }
        for (SectionInfo section : sections) {
            LineUtils.propagateSectionReportTo(section, dtReportInfoSrc.dtReportInfo);
            if (this.sectionData != null && this.sectionData.section != null) {
                LineUtils.propagateSectionReportTo(section, this.sectionData.section.dtReportInfo);
            }
        }
    }

}
