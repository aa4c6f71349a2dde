/*
 * Shows a home-page section as a horizontal menu with one entry per group, plus an optional title
 * picture above it. onBindData collects the groups' title items, fills the adapter and selects the
 * group cached in AsyncDataManager for this page and section, or the section's default group when
 * nothing is cached. Selection changes are reported through AsyncDataUtils. Event bus handlers,
 * registered while the lifecycle is attached, bring the selection back in line with the cache. A
 * posted task moves an arrow in the picture's background drawable under the focused item, and
 * hasNext and isFinished step the selection forward and back.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.text.TextUtils;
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
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.Tips;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;

import app.adapter.RecyclerItemEventListener;
import app.databinding.HorizontalGridBinding;
import app.drawable.AsyncLineBgDrawable;
import app.follow.event.DataBox;
import app.follow.event.FlaggedText;
import app.follow.event.GroupRequest;
import app.follow.event.OptionalString;
import app.home.data.AsyncDataManager;
import app.home.data.AsyncDataUtils;
import app.ui.Pageable;
import app.ui.RefreshItem;
import app.ui.RefreshItemAdapter;
import app.viewmodel2.TitleUpBgViewModel;
import jq.ColorParser;

import home.channel.LineItemContext;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeAsyncLinePicMenuViewModel extends LineDataViewModel<LineItemContext> implements Pageable {
    /**
     * Item width and spacing in screen pixels, converted once from design pixels in the static
     * block and used to place the background arrow.
     */
    private static final int ITEM_WIDTH;
    private static final int ITEM_SPACING;
    public static boolean sMenuShown = false;
    public LineItemContext lineData;
    /**
     * Title items and one-refresh items gathered from the groups in onBindData, skipping null
     * entries; the click handler indexes them by adapter position.
     */
    final ArrayList<ItemInfo> titleItems = new ArrayList<>();
    final ArrayList<OneRefreshItemInfo> titleRefreshItems = new ArrayList<>();
    private HorizontalGridBinding binding;
    private TitleUpBgViewModel picViewModel = null;
    /**
     * Stored into a title item's extra data only when it is above 0.
     */
    private int lineIndex = -1;
    private final HomeAsyncLinePicMenuViewModel.ItemEventListener itemListener = new HomeAsyncLinePicMenuViewModel.ItemEventListener();
    /**
     * Background drawable created lazily by applyScrollOffset and dropped on detach.
     */
    private AsyncLineBgDrawable focusScroller = null;
    /**
     * One runnable is reused for every post, so when it runs its position field holds the latest
     * arrow target.
     */
    private final HomeAsyncLinePicMenuViewModel.FocusScrollTask scrollRunnable = new HomeAsyncLinePicMenuViewModel.FocusScrollTask();
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 0 is the idle state: once scrolling stops, the arrow is moved to the focused
            // child, whose place changed during the scroll.
            if (newState == 0 && recyclerView != null && recyclerView.getFocusedChild() != null) {
                HomeAsyncLinePicMenuViewModel.this.scrollFocusedIntoView(recyclerView.getFocusedChild());
            }

        }
    };
    private final OnChildSelectedListener selectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder holder, int pos, int subpos) {
            // Selection changes also move the arrow when no focus event comes; a null holder
            // leaves the arrow where it is.
            if (holder != null) {
                HomeAsyncLinePicMenuViewModel.this.scrollFocusedIntoView(holder.itemView);
            }

        }
    };

    /**
     * Brings the grid selection to the group whose id is cached for this page and section. If the
     * cached id is missing or matches no group, the expected index is -1 and selectPosition
     * rejects it, so the selection stays where it is.
     */
    private void syncSelection() {
        if (this.lineData != null && this.binding != null) {
            int currentSelection = this.binding.gridView.getSelectedPosition();
            String currentGroupId = AsyncDataManager.getInstance().getCachedSectionKey(this.lineData.pageName, this.lineData.section);
            int exp = this.findGroupIndex(currentGroupId);
            TVCommonLog.i("HomeAsyncLinePicMenuViewModel", "currentSelection: " + currentSelection + ", exp: " + exp);
            if (currentSelection != exp) {
                this.selectPosition(exp, false);
            }
        }

    }

    /**
     * Clears both the focused and the unfocused state tags, whereas setHighlight and
     * clearHighlight each set one of them to 0.
     */
    private void resetViewFlags() {
        View root = this.getRootView();
        if (root != null) {
            ColorParser.setViewTag(root, R.id.focusedStateTag, null);
            ColorParser.setViewTag(root, R.id.unfocusedStateTag, null);
        }

    }

    /**
     * The adapter is styled with this view model's data key, UI type, style id and view type, and
     * registered for events before it is returned.
     */
    private RefreshItemAdapter createAdapter() {
        RefreshItemAdapter adapter = new RefreshItemAdapter();
        adapter.applyStyle(this.getDataKey(), this.getUiType(), this.getStyleId(), this.getViewType());
        this.addEventListener(adapter);
        return adapter;
    }

    /**
     * Besides showing the views, makes the grid's selection follow the adapter's refresh position,
     * so the selected entry matches the refreshed one.
     */
    private void showContent() {
        this.binding.getRoot().setVisibility(View.VISIBLE);
        this.binding.hiveView.setVisibility(View.VISIBLE);
        this.binding.gridView.setVisibility(View.VISIBLE);
        this.binding.gridView.setRecycledViewPool(this.getRecycleModel());
        if (this.binding.gridView.getAdapter() == null) {
            this.binding.gridView.setAdapter(this.ensureAdapter());
        }

        if (this.binding.gridView.getSelectedPosition() != this.ensureAdapter().getRefreshPosition()) {
            this.binding.gridView.setSelectedPosition(this.ensureAdapter().getRefreshPosition());
        }

    }

    /**
     * Returns the grid's adapter, or a new one if the grid has none; only showContent puts that
     * new adapter on the grid. Each call registers the selection and scroll listeners again, and
     * removing the scroll listener first keeps it registered only once.
     */
    private RefreshItemAdapter ensureAdapter() {
        RefreshItemAdapter adapter;
        if (this.binding.gridView.getAdapter() == null) {
            adapter = this.createAdapter();
        } else {
            adapter = (RefreshItemAdapter) this.binding.gridView.getAdapter();
        }

        adapter.addListener(this.itemListener);
        this.binding.gridView.setOnChildViewHolderSelectedListener(this.selectedListener);
        this.binding.gridView.removeOnScrollListener(this.scrollListener);
        this.binding.gridView.addOnScrollListener(this.scrollListener);
        return adapter;
    }

    /**
     * Returns the position of the first group whose id equals groupId, or -1 for an empty id, a
     * missing section or group list, or no match. Null groups are skipped but still count, so
     * indexes line up with the groups list.
     */
    private int findGroupIndex(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return -1;
        } else {
            SectionInfo section = this.lineData == null ? null : this.lineData.section;
            ArrayList<GroupInfo> groups = section == null ? null : section.groups;
            if (groups == null) {
                return -1;
            } else {
                for (int index = 0; index < groups.size(); ++index) {
                    GroupInfo info = groups.get(index);
                    if (info != null && TextUtils.equals(info.groupId, groupId)) {
                        return index;
                    }
                }

                return -1;
            }
        }
    }

    /**
     * Takes the text from the group's tips, or clears it when there are none. Visibility still
     * depends on focus, since setTipsVisible shows the text only while the grid has focus.
     */
    private void setTips(Tips tips) {
        if (tips != null && !TextUtils.isEmpty(tips.tips_text)) {
            this.binding.textView.setText(tips.tips_text);
        } else {
            this.binding.textView.setText(null);
        }

        this.setTipsVisible(true);
    }

    private void showTitleItem(ItemInfo item) {
        // The line index is stored under the key line_index as a Value with valueType 1 and intVal
        // set.
        if (item != null && item.extraData != null && this.lineIndex > 0) {
            Value value = new Value();
            value.valueType = 1;
            value.intVal = this.lineIndex;
            item.extraData.put("line_index", value);
        }

        this.picViewModel.updateItemInfo(item);
        // The title picture is set up with this line's data key and UI type and empty strings for
        // the last two arguments.
        this.picViewModel.onSetupView(this.getDataKey(), this.getUiType(), "", "");
    }

    /**
     * Moves the selection to the entry after the refresh position and reports the change only if
     * the adapter accepts it; with refresh position 2 it tries 3 and returns false when 3 is past
     * the last item.
     */
    @Override
    public boolean hasNext() {
        int nextIndex = this.ensureAdapter().getRefreshPosition() + 1;
        boolean ok = this.selectPosition(nextIndex, false);
        if (ok) {
            AsyncDataUtils.notifyFocusChange(this, this.lineData, nextIndex);
        }

        return ok;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        this.binding = (HorizontalGridBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.layoutAsyncLinePicMenu, parent, false);
        this.setRootView(this.binding.getRoot());
        this.binding.gridView.setItemAnimator(null);
        this.picViewModel = new TitleUpBgViewModel();
        this.picViewModel.setFocusScaleEnabled(false);
        this.picViewModel.initView(this.binding.hiveView);
        // Titles start empty, and the title picture is added as a child of this view model.
        this.setTitles("", "");
        this.addChild(this.picViewModel);
    }

    /**
     * Converts the child's left edge to the constraint layout's coordinates, and a null child
     * counts as left edge 0. For a left edge of 100 px, with width and spacing converted to 260
     * and 90 px, the arrow goes to 100 + 130 + 90 = 320.
     */
    public void scrollFocusedIntoView(View child) {
        int px = 0;
        if (child != null) {
            Rect r = new Rect();
            this.binding.constraintLayout.offsetDescendantRectToMyCoords(child, r);
            px = r.left;
        }

        // The arrow points at the centre of the focused item.
        this.scrollRunnable.position = px + ITEM_WIDTH / 2 + ITEM_SPACING;
        // Posting defers the drawable update to the grid's message queue instead of changing it
        // during the current event.
        this.binding.gridView.post(this.scrollRunnable);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
    }

    /**
     * Sets the unfocused tag to 0 and the focused tag to null; setHighlight does the reverse.
     */
    public void clearHighlight() {
        View root = this.getRootView();
        if (root != null) {
            ColorParser.setViewTag(root, R.id.focusedStateTag, null);
            ColorParser.setViewTag(root, R.id.unfocusedStateTag, 0);
        }

    }

    /**
     * Mirror of hasNext: it selects the entry before the refresh position; from position 0 it
     * tries -1, which selectPosition rejects, so it returns false.
     */
    @Override
    public boolean isFinished() {
        int prevIndex = this.ensureAdapter().getRefreshPosition() - 1;
        boolean ok = this.selectPosition(prevIndex, false);
        if (ok) {
            AsyncDataUtils.notifyFocusChange(this, this.lineData, prevIndex);
        }

        return ok;
    }

    public void setHighlight() {
        View root = this.getRootView();
        if (root != null) {
            ColorParser.setViewTag(root, R.id.focusedStateTag, 0);
            ColorParser.setViewTag(root, R.id.unfocusedStateTag, null);
        }

    }

    /**
     * Returns false for an index outside the adapter; otherwise it returns whether the adapter
     * accepts a refresh at that index. With sync false the grid always moves to the index. With
     * sync true it moves only when the grid lacks focus and the index differs, so a focused grid
     * keeps the user's position.
     */
    public boolean selectPosition(int index, boolean sync) {
        RefreshItemAdapter adapter = this.ensureAdapter();
        if (index >= 0 && index < adapter.getItemCount()) {
            boolean ok = adapter.canHandleRefresh(index);
            if (!sync || !this.binding.gridView.hasFocus() && this.binding.gridView.getSelectedPosition() != index) {
                this.binding.gridView.setSelectedPosition(index);
            }

            return ok;
        } else {
            return false;
        }
    }

    public void setTipsVisible(boolean visible) {
        // 0 and 8 are View.VISIBLE and View.GONE: the tips show only when asked for and the grid
        // has focus.
        int visibility = this.binding.gridView.hasFocus() && visible ? 0 : 8;
        this.binding.textView.setVisibility(visibility);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onAsyncDataCleared(OptionalString clear) {
        // Ignored before the first bind and after onStop2 has cleared lineData.
        if (this.lineData == null) {
            return;
        }

        // An empty event applies to every page; a named one applies only to the page with the same
        // name.
        if (!clear.isEmpty && !TextUtils.equals(clear.value, this.lineData.pageName)) {
            return;
        }

        TVCommonLog.i("HomeAsyncLinePicMenuViewModel", "onAsyncDataCleared: " + clear.value + " " + this.lineData.pageName);
        this.syncSelection();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onAsyncFocusSwitchEvent(GroupRequest data) {
        // Events this view model sent itself are ignored. Others are followed only when their
        // section key matches this page and section, and then the cached group is selected.
        if (data.viewModel != this) {
            if (this.lineData == null) {
                return;
            }

            String pageName = this.lineData.pageName;
            String dataKey = this.lineData.section.sectionId;
            if (!data.group.sectionKey.matchesKey(pageName, dataKey)) {
                return;
            }

            String groupId = AsyncDataManager.getInstance().getSectionCache(pageName, dataKey);
            int index = this.findGroupIndex(groupId);
            this.selectPosition(index, false);
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onAsyncFocusTabChangeEvent(DataBox event) {
        if (this.lineData == null) {
            return;
        }

        // Only an event whose data equals this line's section key resyncs the selection.
        if (event.data != null && event.data.equals(AsyncDataUtils.buildSectionKey(this.lineData))) {
            TVCommonLog.i("HomeAsyncLinePicMenuViewModel", "onAsyncFocusTabChangeEvent: " + event.data);
            this.syncSelection();
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMultiTabsIndexUpdateEvent(FlaggedText text) {
        // Only events with flag false are handled, and only for the section with the same id; a
        // refresh position of -1 is reported as 0.
        if (!text.flag) {
            if (this.lineData == null) {
                return;
            }

            if (this.lineData.section != null && TextUtils.equals(text.text, this.lineData.section.sectionId)) {
                int index = this.ensureAdapter().getRefreshPosition();
                if (index == -1) {
                    index = 0;
                }

                AsyncDataUtils.notifyFocusChangeWithFlag(this, this.lineData, index, false);
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    /**
     * Creates the background drawable on first use and reuses it afterwards, moving its arrow and
     * setting it again as the picture's background.
     */
    public void applyScrollOffset(int pos) {
        if (this.focusScroller == null) {
            this.focusScroller = new AsyncLineBgDrawable();
        }

        this.focusScroller.setArrowPos(pos);
        this.picViewModel.setBackground(this.focusScroller);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        // Attaching starts in the unfocused highlight state and registers for events only if not
        // registered yet, so attaching twice does not register twice.
        this.clearHighlight();
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

    }

    /**
     * Requires a section whose groups list is not null. Rebuilds both title lists from scratch,
     * then shows the content before filling the adapter, so the adapter is on the grid when its
     * items are set.
     */
    @Override
    public void onBindData(LineItemContext data) {
        TVCommonLog.isDebug();
        this.lineData = data;
        this.titleItems.clear();
        this.titleRefreshItems.clear();
        for (GroupInfo group : this.lineData.section.groups) {
            if (group.titleItem != null) {
                this.titleItems.add(group.titleItem);
            }

            if (group.titleOneRefreshItem != null) {
                this.titleRefreshItems.add(group.titleOneRefreshItem);
            }
        }

        this.showContent();
        this.ensureAdapter().setItems(RefreshItem.fromItemsOrRefresh(this.titleItems, this.titleRefreshItems));
        if (this.lineData.section.titleItem != null && this.lineData.section.showTitle) {
            this.showTitleItem(this.lineData.section.titleItem);
        } else {
            this.binding.hiveView.setVisibility(View.GONE);
        }

        String pageName = this.lineData.pageName;
        String dataKey = this.lineData.section.sectionId;
        String groupId = AsyncDataManager.getInstance().getSectionCache(pageName, dataKey);
        // An empty cached id means no group has been picked for this section yet, so the default
        // group id is looked up instead.
        int index = TextUtils.isEmpty(groupId) ? HomeDataUtils.indexOfGroup(this.lineData.section.groups, this.lineData.section.defaultGroupID) : HomeDataUtils.indexOfGroup(this.lineData.section.groups, groupId);
        // Sync mode keeps a focused grid where it is while still asking the adapter to refresh the
        // chosen group.
        this.selectPosition(index, true);
        AsyncDataUtils.notifyFocusChange(this, this.lineData, index);
        this.showTipsForGroup(index);
    }

    /**
     * Indexes outside the groups list, such as -1, leave the tips unchanged.
     */
    public void showTipsForGroup(int index) {
        if (index >= 0 && index < this.lineData.section.groups.size()) {
            this.setTips(this.lineData.section.groups.get(index).subTitleTips);
        }

    }

    @Override
    @SuppressLint({"ViewModelSetCallbackLack", "NetworkClearLack"})
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        // Unregistering first means no event reaches this view model while the grid is being taken
        // apart.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }

        super.onDetachLifecycle(owner);
        if (this.focusScroller != null) {
            this.focusScroller = null;
        }

        // The adapter, pool and listeners are removed from the grid; on the next bind showContent
        // puts a new adapter on it.
        this.binding.gridView.setAdapter(null);
        this.binding.gridView.setRecycledViewPool(null);
        this.binding.gridView.setOnChildViewHolderSelectedListener(null);
        this.binding.gridView.removeOnScrollListener(this.scrollListener);
        this.resetViewFlags();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // With lineData null, every event handler and syncSelection returns early until the next
        // bind.
        this.lineData = null;
        this.titleItems.clear();
        this.titleRefreshItems.clear();
    }

    protected boolean isSelectable() {
        return true;
    }

    static {
        ITEM_WIDTH = AutoDesignUtils.designpx2px(260.0F);
        ITEM_SPACING = AutoDesignUtils.designpx2px(90.0F);
    }

    // Applied after the grid has laid out, so the arrow follows the focused item.
    class FocusScrollTask implements Runnable {
        public int position;

        @Override
        public void run() {
            HomeAsyncLinePicMenuViewModel.this.applyScrollOffset(this.position);
        }
    }

    /**
     * Turns item events into this line's click, focus and hover handling.
     */
    final class ItemEventListener extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            if (holder != null) {
                int pos = holder.getAdapterPosition();
                // Each list is bounds-checked on its own, since the two lists can differ in length
                // when some groups lack one kind of title item.
                if (pos > -1 && pos < HomeAsyncLinePicMenuViewModel.this.titleItems.size()) {
                    HomeAsyncLinePicMenuViewModel.this.setItemInfo(HomeAsyncLinePicMenuViewModel.this.titleItems.get(pos));
                }

                if (pos > -1 && pos < HomeAsyncLinePicMenuViewModel.this.titleRefreshItems.size()) {
                    OneRefreshItemInfo info = HomeAsyncLinePicMenuViewModel.this.titleRefreshItems.get(pos);
                    if (info != null) {
                        HomeAsyncLinePicMenuViewModel.this.setViewInfo(info.viewInfo);
                    }
                }

                HomeAsyncLinePicMenuViewModel.this.onClick(holder.itemView);
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean focused) {
            // Tips visibility follows the item's focus.
            HomeAsyncLinePicMenuViewModel.this.setTipsVisible(focused);
            if (focused && holder != null) {
                HomeAsyncLinePicMenuViewModel.this.scrollFocusedIntoView(holder.itemView);
                int currPos = holder.getAdapterPosition();
                // The grid has focus here, so sync mode does not move the selection; it only asks
                // the adapter to refresh this position, and the tips and the change report follow
                // only if the adapter accepts.
                if (HomeAsyncLinePicMenuViewModel.this.selectPosition(currPos, true)) {
                    HomeAsyncLinePicMenuViewModel.this.showTipsForGroup(currPos);
                    TVCommonLog.isDebug();
                    AsyncDataUtils.notifyFocusChange(HomeAsyncLinePicMenuViewModel.this, HomeAsyncLinePicMenuViewModel.this.lineData, currPos);
                }

                // The holder is cast to ItemViewHolder, so the adapter must create that holder
                // type.
                ItemViewModel example = ((ItemViewHolder) holder).getViewModel();
                HomeAsyncLinePicMenuViewModel.this.setItemInfo(example.getItemInfo());
                HomeAsyncLinePicMenuViewModel.this.setHighlight();
            } else if (!focused && holder != null) {
                HomeAsyncLinePicMenuViewModel.this.clearHighlight();
            }

        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
            // Hovering moves focus to the item; returns true if it already had focus or the focus
            // request succeeded.
            return holder != null && (holder.itemView.hasFocus() || holder.itemView.requestFocus());
        }
    }
}
