/*
 * Drives one rank-list section: a row of group tabs in a scroll grid, above a section title whose
 * background is a gradient built from the section's colors. onBindData collects the valid title
 * item of each group, tags each with its place in the row, feeds them to a RankListAdapter and
 * selects the group named by the cache or the default. Focus, selection and scroll events all lead
 * to selectPosition, focus-change notices and a posted background update. onCreateView must run
 * first, since every other method reads its binding.
 */
package multisection.ranklist;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.viewmodels.LineDataViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;

import app.adapter.RecyclerItemEventListener;
import app.databinding.ScrollGridBinding12;
import app.detail2.ListUtils;
import app.home.data.AsyncDataManager;
import app.home.data.AsyncDataUtils;
import app.ui.Pageable;
import jq.ColorParser;
import app.viewmodel2.TitleUpBgViewModel;
import home.channel.LineItemContext;
import ui.decoration.ListDividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;

public class RankListViewModel extends LineDataViewModel<LineItemContext> implements Pageable {
    /**
     * Holds the section data from the last bind. onStop2 sets it to null, and hasInvalidBackground
     * tolerates that.
     */
    public LineItemContext model;
    /**
     * Holds the tabs' title items in group order. Indexes here match adapter positions, which
     * onItemClick relies on to map a click back to its item.
     */
    final ArrayList<ItemInfo> itemList = new ArrayList<>();
    private ScrollGridBinding12 binding;
    private TitleUpBgViewModel sectionPresenter;
    /**
     * showTitle stores this value as a line_index extra only when it is above 0; it starts at -1.
     */
    private int lineIndex = -1;
    private final ItemSelectionListener itemListener = new ItemSelectionListener();
    /**
     * Built on the first valid background update and reused afterwards, until onDetachLifecycle
     * drops it.
     */
    private GradientBackgroundDrawable background = null;
    private final BackgroundUpdateTask backgroundUpdateTask = new BackgroundUpdateTask();
    private ListDividerDecoration itemDecoration = null;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 0 is RecyclerView's idle state, so the background is refreshed only once
            // scrolling has stopped and a child holds focus.
            if (newState == 0 && recyclerView != null && recyclerView.getFocusedChild() != null) {
                scheduleBackgroundUpdate();
            }
        }
    };

    private final OnChildSelectedListener childSelectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            if (child != null) {
                scheduleBackgroundUpdate();
            }
        }
    };

    private RankListAdapter createAdapter() {
        RankListAdapter adapter = new RankListAdapter();
        adapter.applyStyle(getDataKey(), getUiType(), getStyleId(), getViewType());
        addEventListener(adapter);
        return adapter;
    }

    private void updateTabs(boolean isShow) {
        // The root and title views are made visible on every call, but only the grid follows
        // isShow. onBindData passes true only for more than one tab, so a section with a single
        // group shows no tab row.
        binding.getRoot().setVisibility(View.VISIBLE);
        binding.hiveView.setVisibility(View.VISIBLE);
        binding.scrollGrid.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (binding.scrollGrid.getAdapter() == null) {
            binding.scrollGrid.setAdapter(ensureAdapter());
        }
        // Brings the grid's selection in line with the adapter's current view info position,
        // writing it only when the two differ.
        if (binding.scrollGrid.getSelectedPosition() != ensureAdapter().getViewInfoPosition()) {
            binding.scrollGrid.setSelectedPosition(ensureAdapter().getViewInfoPosition());
        }
    }

    /**
     * Called often, so the listeners are set again on each call. The scroll listener is removed
     * before it is added, so the grid holds a single copy.
     */
    private RankListAdapter ensureAdapter() {
        RankListAdapter adapter;
        // A new adapter is built only when the grid has none, and it is not attached here, so
        // callers such as updateTabs must attach it themselves.
        if (binding.scrollGrid.getAdapter() == null) {
            adapter = createAdapter();
        } else {
            adapter = (RankListAdapter) binding.scrollGrid.getAdapter();
        }
        adapter.addListener(itemListener);
        binding.scrollGrid.setOnChildViewHolderSelectedListener(childSelectedListener);
        binding.scrollGrid.removeOnScrollListener(scrollListener);
        binding.scrollGrid.addOnScrollListener(scrollListener);
        return adapter;
    }

    private boolean hasInvalidBackground() {
        // Returns true when there is no model, section or color pair, or when either color string
        // is empty. In that case updateBackground logs and leaves the title background unchanged.
        if (model == null || model.section == null || model.section.backgroundColor == null) {
            return true;
        }
        if (TextUtils.isEmpty(model.section.backgroundColor.startColor) || TextUtils.isEmpty(model.section.backgroundColor.endColor)) {
            return true;
        }
        return false;
    }

    // 子标题切分类型为2时，标题之间使用分割线
    private boolean hasSubTitleSplit(LineItemContext model) {
        return model != null
                && model.section != null
                && model.section.layout != null
                && model.section.layout.sub_section_title_split_type == 2;
    }

    private void showTitle(ItemInfo info) {
        // line_index is stored only for a positive lineIndex and an item that already has an
        // extras map. The title is then updated and set up in either case.
        if (info != null && info.extraData != null && lineIndex > 0) {
            Value title = new Value();
            title.valueType = 1;
            title.intVal = lineIndex;
            info.extraData.put("line_index", title);
        }

        sectionPresenter.updateItemInfo(info);
        sectionPresenter.onSetupView(getDataKey(), getUiType(), "", "");
    }

    private void setupItemDecoration(boolean hasSubTitleSplit) {
        // The divider decoration is added at most once and removed when the split is off, so
        // repeated binds with either value never stack decorations. With the divider the tabs get
        // no spacing; without it they are 24 design pixels apart.
        if (hasSubTitleSplit) {
            if (itemDecoration == null) {
                itemDecoration = new ListDividerDecoration(0);
                itemDecoration.setDividerColor(DrawableGetter.getColor(ResourceIds.rankListDivider));
                itemDecoration.setSpacing(AutoDesignUtils.designpx2px(1f));
                itemDecoration.setStartPadding(AutoDesignUtils.designpx2px(14f));
                itemDecoration.setEndPadding(AutoDesignUtils.designpx2px(14f));
                binding.scrollGrid.addItemDecoration(itemDecoration);
            }
            binding.scrollGrid.setItemSpacing(AutoDesignUtils.designpx2px(0f));
        } else {
            if (itemDecoration != null) {
                binding.scrollGrid.removeItemDecoration(itemDecoration);
                itemDecoration = null;
            }
            binding.scrollGrid.setItemSpacing(AutoDesignUtils.designpx2px(24f));
        }
    }

    @Override
    public boolean hasNext() {
        // Moves the selection one tab forward. With 3 items and the current position at 2, the
        // target 3 is out of range, so selectPosition returns false and no focus change is sent.
        int nextPosition = this.ensureAdapter().getViewInfoPosition() + 1;
        boolean hasNext = this.selectPosition(nextPosition);
        if (hasNext) {
            AsyncDataUtils.notifyFocusChange(this, this.model, nextPosition);
        }
        return hasNext;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        // Inflates the grid layout and keeps its binding. Every other method reads
        // binding.scrollGrid, so this must run before them.
        ScrollGridBinding12 itemBinding = binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.rankListLayout, parent, false);
        View rootView = itemBinding.getRoot();
        this.onViewCreated(rootView);
        itemBinding.scrollGrid.setItemAnimator(null);
        TitleUpBgViewModel presenter = sectionPresenter = new TitleUpBgViewModel();
        // The section title does not scale when it gains focus.
        presenter.setFocusScaleEnabled(false);
        presenter.initView(itemBinding.hiveView);
        this.setTitles("", "");
        this.addChild(this.sectionPresenter);
    }

    public void scheduleBackgroundUpdate() {
        // Posting makes updateBackground run on a later pass of the grid's message loop, not
        // inside the focus, selection or scroll callback that asked for it. Each post runs
        // separately.
        this.binding.scrollGrid.post(this.backgroundUpdateTask);
    }

    public void restoreFocusState() {
        // Puts the item view into the unfocused tag state, the reverse of applyFocusState.
        // clearHighlight clears both tags instead.
        View itemView = this.getItemView();
        if (itemView != null) {
            ColorParser.setTag(itemView, R.id.itemFocusedTag, null);
            ColorParser.setTag(itemView, R.id.itemUnfocusedTag, 0);
        }
    }

    @Override
    public boolean isFinished() {
        // Moves the selection one tab back. At position 0 the target -1 is rejected by
        // selectPosition, so it returns false and no focus change is sent.
        int newPosition = this.ensureAdapter().getViewInfoPosition() - 1;
        boolean hasPrev = this.selectPosition(newPosition);
        if (hasPrev) {
            AsyncDataUtils.notifyFocusChange(this, this.model, newPosition);
        }
        return hasPrev;
    }

    public void applyFocusState() {
        View itemView = this.getItemView();
        if (itemView != null) {
            ColorParser.setTag(itemView, R.id.itemFocusedTag, 0);
            ColorParser.setTag(itemView, R.id.itemUnfocusedTag, null);
        }
    }

    public boolean selectPosition(int position) {
        RankListAdapter adapter = this.ensureAdapter();
        // This range check is what stops hasNext and isFinished at either end of the row.
        if (position < 0 || position >= adapter.getItemCount()) {
            return false;
        }
        // The result is the adapter's canHandleViewInfo answer. The grid's selection is moved only
        // while the grid lacks focus, so a focused grid keeps the tab the user is on.
        boolean selected = adapter.canHandleViewInfo(position);
        if (!binding.scrollGrid.hasFocus() && binding.scrollGrid.getSelectedPosition() != position) {
            binding.scrollGrid.setSelectedPosition(position);
        }
        return selected;
    }

    public void updateBackground() {
        if (hasInvalidBackground()) {
            TVCommonLog.i("MultiSectionSearchRankListViewModel", "updateBackground server background color is illegal!");
            return;
        }
        // Both colors are parsed on every call, but a new drawable is built from them only when
        // none exists yet; otherwise the existing one is set again.
        int startColor = AppUtils.getColorFromStr(model.section.backgroundColor.startColor);
        int endColor = AppUtils.getColorFromStr(model.section.backgroundColor.endColor);

        if (background == null) {
            background = new GradientBackgroundDrawable(startColor, endColor);
        }
        sectionPresenter.setBackground(background);
    }

    @Override
    public void onBindData(LineItemContext data) {
        if (data == null) {
            return;
        }
        // A null bind returns early and leaves the previous model and tabs in place.
        model = data;
        itemList.clear();

        ArrayList<ItemInfo> itemInfoList = new ArrayList<>();
        final SectionInfo sectionInfo = model.section;
        if (sectionInfo != null && sectionInfo.groups != null) {
            for (GroupInfo groupInfo : sectionInfo.groups) {
                ItemInfo itemInfo = groupInfo.titleItem;
                // Only groups whose title item carries view data become tabs.
                if (itemInfo != null && itemInfo.view != null && itemInfo.view.mData != null) {
                    itemList.add(itemInfo);
                }
            }
        }

        // The decoration and tab visibility are set before the items arrive, and updateTabs also
        // attaches the adapter if the grid has none.
        setupItemDecoration(hasSubTitleSplit(data));
        updateTabs(itemList.size() > 1);
        for (int i = 0; i < itemList.size(); i++) {
            ItemInfo info = itemList.get(i);
            if (info.extraData == null) {
                info.extraData = new HashMap<>();
            }
            // Each tab is tagged with its place for RankListMenuItemPresenter. With three items, 0
            // is left, 1 is middle and 2 is right. A lone item is tagged left, because the first
            // branch wins.
            if (i == 0) {
                TvVideoUtils.setStringExtra(info, "extra_data.item_position",
                        "extra_data.item_position.value.left");
            } else if (i == itemList.size() - 1) {
                TvVideoUtils.setStringExtra(info, "extra_data.item_position",
                        "extra_data.item_position.value.right");
            } else {
                TvVideoUtils.setStringExtra(info, "extra_data.item_position",
                        "extra_data.item_position.value.middle");
            }

            itemInfoList.add(info);
        }
        // The adapter gets a separate list holding the same ItemInfo objects as itemList.
        ensureAdapter().setItems(itemInfoList);

        // The section may be missing, as in the group loop above.
        if (model.section != null && model.section.titleItem != null && model.section.showTitle) {
            showTitle(model.section.titleItem);
        } else {
            binding.hiveView.setVisibility(View.GONE);
        }

        // 首项子类型为126时，标题不留上边距
        boolean hasSubViewType126 = false;
        if (!ListUtils.isEmpty(itemInfoList)) {
            ItemInfo firstItemInfo = itemInfoList.get(0);
            if (firstItemInfo != null && firstItemInfo.view != null
                    && firstItemInfo.view.subViewType == 126) {
                hasSubViewType126 = true;
            }
        }

        ViewGroup.LayoutParams lp = binding.hiveView.getLayoutParams();
        int top = AutoDesignUtils.designpx2px(36);
        if (hasSubViewType126) {
            top = AutoDesignUtils.designpx2px(0);
        }
        // The top margin is written only when the layout params support margins. Unless the first
        // item has sub view type 126, it is 36 design pixels.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = top;
        }

        // Without a section there is no group to restore, so the selection is left as it is.
        if (model.section == null) {
            return;
        }
        String pageName = model.pageName;
        String sectionId = model.section.sectionId;
        // A group ID cached for this page and section takes priority over the section's default
        // group when choosing the tab to select.
        String groupId = AsyncDataManager.getInstance().getSectionCache(pageName, sectionId);
        int newPosition;
        if (TextUtils.isEmpty(groupId)) {
            newPosition = HomeDataUtils.indexOfGroup(model.section.groups, model.section.defaultGroupID);
        } else {
            newPosition = HomeDataUtils.indexOfGroup(model.section.groups, groupId);
        }
        selectPosition(newPosition);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        // Each time the lifecycle attaches, the item view starts in the unfocused tag state.
        restoreFocusState();
    }

    @SuppressLint({"ViewModelSetCallbackLack", "NetworkClearLack"})
    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        // Dropping the gradient means the next updateBackground builds a new one from the
        // section's current colors.
        if (background != null) {
            background = null;
        }
        // The adapter and listeners are detached here; ensureAdapter rebuilds and reattaches them
        // on its next call.
        binding.scrollGrid.setAdapter(null);
        binding.scrollGrid.setOnChildViewHolderSelectedListener(null);
        binding.scrollGrid.removeOnScrollListener(scrollListener);
        clearHighlight();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // With the model cleared, background updates log and return through hasInvalidBackground
        // until the next bind.
        model = null;
        itemList.clear();
    }

    protected boolean isContainer() {
        return true;
    }

    private void clearHighlight() {
        final View itemView = getItemView();
        if (itemView != null) {
            ColorParser.setTag(itemView, R.id.itemFocusedTag, null);
            ColorParser.setTag(itemView, R.id.itemUnfocusedTag, null);
        }
    }

    /**
     * A single reusable Runnable that scheduleBackgroundUpdate posts.
     */
    class BackgroundUpdateTask implements Runnable {
        @Override
        public void run() {
            updateBackground();
        }
    }

    final class ItemSelectionListener extends RecyclerItemEventListener {
        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
            // A hover requests focus for the item unless it already has it, and returns true only
            // if the item has focus or gains it.
            return holder != null && (holder.itemView.hasFocus() || holder.itemView.requestFocus());
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            if (holder != null) {
                // The clicked tab's ItemInfo becomes this view model's item info only when its
                // position lies within itemList. The click is passed to onClick either way.
                int position = holder.getAdapterPosition();
                if (position > -1 && position < itemList.size()) {
                    setItemInfo(itemList.get(position));
                }
                onClick(holder.itemView);
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            if (holder == null) {
                return;
            }
            if (hasFocus) {
                // On focus, a background refresh is queued and the focused tab is selected, with a
                // focus-change notice sent if the adapter accepts it. This view model then takes
                // the focused item's ItemInfo and the focused tag state. Losing focus restores the
                // unfocused state.
                scheduleBackgroundUpdate();
                int adapterPosition = holder.getAdapterPosition();
                if (selectPosition(adapterPosition)) {
                    TVCommonLog.isDebug();
                    AsyncDataUtils.notifyFocusChange(RankListViewModel.this, model, adapterPosition);
                }
                ItemViewModel itemViewModel = ((ItemViewHolder) holder).getViewModel();
                setItemInfo(itemViewModel.getItemInfo());
                applyFocusState();
            } else {
                restoreFocusState();
            }
        }
    }
}
