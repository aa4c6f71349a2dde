/*
 * Shows a section's groups as a horizontal row of tabs, with an optional title bar above and an
 * optional function button beside them. onBindData collects the title item of each group and picks
 * the starting tab from the AsyncDataManager cache or the section default. It lays out the row
 * through setupLayout and reports the chosen tab through AsyncDataUtils. MenuCallback turns tab
 * focus into selection changes, which are either sent at once or debounced through SelectionTask.
 * EventBus handlers, registered in onAttachLifecycle and removed in onDetachLifecycle, move the
 * selection back to the cached group, and the adapter calls onDataSet and onDataLoaded to style
 * each tab.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionLayout;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.NinePatchUtil;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.widget.ItemViewHolder;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.DefaultAdapter;

import androidx.databinding.DataBindingUtil;

import dorrovia.BindingInflater;
import app.home.data.AsyncDataManager;
import app.home.data.AsyncDataUtils;
import app.cardstyle.CssColorHelper;
import app.databinding.ButtonLayoutBinding;
import app.databinding.HorizontalGridBinding13;
import app.follow.event.DataBox;
import app.follow.event.FlaggedText;
import app.follow.event.GroupRequest;
import app.follow.event.OptionalString;
import home.channel.LineItemContext;
import app.scene.ClientSceneProxy;
import app.style.CardStyle;
import app.viewmodel2.TitleUpBgViewModel;
import app.ui.BindingView;
import app.ui.Pageable;
import app.ui.SectionTitleUtils;
import jq.ColorParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View model for the group menu of an async line.
 */
public class AsyncLineMenuViewModel extends LineDataViewModel<LineItemContext> implements ViewModelCallback, Pageable {
    private static final String TAG = "AsyncLineMenuViewModel";

    /**
     * 菜单最大宽度
     */
    private static final int MENU_MAX_WIDTH = AutoDesignUtils.designpx2px(860);

    public static boolean suppressRefresh = false;

    private static final int MENU_PADDING_LARGE = AutoDesignUtils.designpx2px(32);

    /**
     * Default top margin of the menu line.
     */
    private static final int MENU_MARGIN_SMALL = AutoDesignUtils.designpx2px(10);

    /**
     * Delay before a selected menu item is reported as the focused group.
     */
    private static final int TAB_SWITCH_DELAY_MILLIS = AndroidNDKSyncHelper.getAsyncDataTabSwitchDelayMillis();

    /**
     * The instant data for the section
     */
    public LineItemContext lineContext;

    /**
     * Created in createView; setupLayout, applyMargins and setMenuSelection use it without a null
     * check, so createView must run before any of them.
     */
    private HorizontalGridBinding13 binding;

    /**
     * The title items of the groups, indexed like the menu.
     */
    final List<ItemInfo> titleItems = new ArrayList<>();

    /**
     * Created lazily by getAdapter, so read it through getAdapter rather than the field.
     */
    private AsyncLineMenuAdapter adapter = null;

    /**
     * A single instance, handed to the adapter when the adapter is created, that receives click,
     * focus and hover events from every tab holder.
     */
    private final MenuCallback menuCallback = new MenuCallback();

    /**
     * 标题的viewModel, 背景图会有变化
     */
    public TitleUpBgViewModel titleViewModel;

    /**
     * 与标题成一行的功能按钮
     */
    public TvViewModel functionButtonViewModel;

    /**
     * Static, so one pool is shared by all instances in the process; it is built once in
     * getRecycledPool.
     */
    private static RecyclerView.RecycledViewPool recycledViewPool;

    /**
     * Set by setMenuPosition; -1 means unset. bindTitleItem copies it into the title item only
     * when it is greater than zero.
     */
    private int pendingPosition = -1;

    /**
     * Bridges the adapter's per-holder events to this model: clicks set the current item, focus
     * moves the selection, and hover pulls focus.
     */
    final class MenuCallback extends DefaultAdapter.ViewHolderCallback {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            if (holder == null) {
                return;
            }

            // getAdapterPosition gives -1 for a detached holder, so the range check skips setting
            // the item; the click is still forwarded with whatever item was set before.
            final int position = holder.getAdapterPosition();
            if (position > -1 && position < titleItems.size()) {
                setCurrentItemInfo(titleItems.get(position));
            }

            onClick(holder.itemView);
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            if (hasFocus && holder != null) {
                final int position = holder.getAdapterPosition();
                // setMenuSelection returns true only when the adapter's focused position actually
                // changed, so focusing the same tab again sends no new notification.
                if (setMenuSelection(position, true)) {
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.d(TAG, "handle menuCallback onItemFocusChange postSelectMenu(" + position + ")");
                    }
                    // With a holder, the report is debounced so that fast D-pad moves across tabs
                    // notify only the last tab once the delay passes; without a holder, it is
                    // reported immediately.
                    if (lineContext != null && lineContext.hasHolder()) {
                        postSelectMenu(position);
                    } else {
                        AsyncDataUtils.notifyFocusChange(AsyncLineMenuViewModel.this, lineContext, position);
                    }
                }
                // The background follows the focused tab even when the selection did not change;
                // titleViewModel exists only after createView.
                titleViewModel.setImageUrl(getBackgroundPic(position));

                getAdapter().setSelectionState(true);
                applyFocusTags();
            } else if (!hasFocus && holder != null) {
                getAdapter().setSelectionState(false);
                releaseFocus();
            }

            // Bold text marks the focused tab; a missing paint ends only this step, because the
            // selection and tag state above are already applied.
            if (holder != null && holder.itemView != null) {
                View text = holder.itemView.findViewById(R.id.menuTitleButton);
                if (text instanceof NinePatchTextButton) {
                    TextPaint textPaint = ((NinePatchTextButton) text).getPaint();
                    if (textPaint == null) {
                        TVCommonLog.w(TAG, "MenuCallback onFocusChange paint is null,return!");
                        return;
                    }
                    textPaint.setFakeBoldText(hasFocus);
                }
            } else {
                TVCommonLog.w(TAG, "MenuCallback onFocusChange return ,holder:" + holder);
            }
        }


        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
            // Returns true when the item already has focus or obtains it, so hovering with a
            // pointer moves focus the same way the D-pad does.
            if (holder != null && (holder.itemView.hasFocus() || holder.itemView.requestFocus())) {
                return true;
            }
            return false;
        }
    }

    /**
     * Indexes section.groups directly, while titleItems skips groups that have no title item, so
     * tab positions and group positions match only when every group has one. Returns "" for a
     * negative or out-of-range position or for missing data, and otherwise returns the group's own
     * field as it is.
     */
    public String getBackgroundPic(int position) {
        String backgroundPic = "";
        if (position >= 0 && lineContext != null && lineContext.section != null && lineContext.section.groups != null && lineContext.section.groups.size() > position) {
            backgroundPic = lineContext.section.groups.get(position).backgroundPic;
        } else {
            TVCommonLog.i(TAG, "getBackgroundPic invalid position=" + position);
        }
        return backgroundPic;
    }

    protected boolean isSelectable() {
        return true;
    }

    /**
     * Hands the section's title item to the title view model, which is set up with this model's
     * data key and UI type. When a menu position is pending, the position is first written into
     * extraData under "line_index" as a Value tagged with type 1 whose intVal holds the position.
     */
    private void bindTitleItem(ItemInfo itemInfo) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "bindTitleItem: " + itemInfo);
        }

        // Position 0 and the unset -1 write nothing; a null item or null extraData also skips the
        // write.
        if (itemInfo != null && itemInfo.extraData != null && pendingPosition > 0) {
            Value value = new Value();
            value.valueType = 1;
            value.intVal = pendingPosition;
            itemInfo.extraData.put("line_index", value);
        }

        titleViewModel.setItemInfo(itemInfo);
        titleViewModel.onSetupView(getDataKey(), getUiType(), "", "");
    }

    /**
     * 更新标题的背景图
     */
    private void updateMenuBackground(int position) {
        // The title view model exists only after createView.
        if (titleViewModel == null) {
            return;
        }
        titleViewModel.setImageUrl(getBackgroundPic(position));
    }

    /**
     * 更新底部margin
     */
    private void updateBottomMargin(boolean hasMultiTabs) {
        // Runs inside setupLayout after onBindData has refilled titleItems, so the size check sees
        // the current tabs. With a holder, the bottom margin is -24 design px for a single tab, a
        // negative value that lets following content overlap the row, and 16 for several tabs.
        // Without a holder, a shown title or two or more tabs use the layout's title_content_gap,
        // or navigationContentDistance when there is no layout. Otherwise both margins are zero.
        if (lineContext == null || lineContext.section == null) {
            return;
        }
        if (lineContext.hasHolder()) {
            TVCommonLog.i(TAG, "updateBottom: has parentSection do not update bottom");
            if (!hasMultiTabs) {
                setBottomMargin(AutoDesignUtils.designpx2px(-24));
            } else {
                setBottomMargin(AutoDesignUtils.designpx2px(16));
            }
        } else {
            if (lineContext.section.showTitle || titleItems.size() >= 2) {
                SectionLayout layoutInfo = lineContext.section.layout;
                setBottomMargin(AutoDesignUtils.designpx2px(layoutInfo != null ? layoutInfo.title_content_gap : lineContext.section.navigationContentDistance));
            } else {
                applyMargins(0, 0);
            }
        }
    }

    /**
     * Moves the grid to the cached group when it differs from the current selection, without a
     * focus check. With no cached key, exp is -1: setMenuSelection rejects it, while
     * updateMenuBackground(-1) logs and sets an empty image URL.
     */
    private void refreshSelection() {
        if (lineContext == null || binding == null) {
            return;
        }
        int current = binding.gridView.getSelectedPosition();
        int exp = findGroupIndex(AsyncDataManager.getInstance().getCachedSectionKey(lineContext.pageName, lineContext.section));
        TVCommonLog.i(TAG, "currentSelection: " + current + ", exp: " + exp);
        if (current != exp) {
            setMenuSelection(exp, false);
            updateMenuBackground(exp);
        }
    }

    /**
     * Sets both tags to null; releaseFocus and applyFocusTags instead set one of the two tags to
     * 0.
     */
    private void clearFocusTags() {
        View root = getRootView();
        if (root != null) {
            ColorParser.setTag(root, R.id.menuFocusedTag, null);
            ColorParser.setTag(root, R.id.menuUnfocusedTag, null);
        }
    }

    /**
     * Caps view types 0, 3 and 4 at 20 recycled views each; other types keep the pool's default
     * limit.
     */
    private RecyclerView.RecycledViewPool getRecycledPool() {
        if (recycledViewPool == null) {
            recycledViewPool = new RecyclerView.RecycledViewPool();
            recycledViewPool.setMaxRecycledViews(0, 20);
            recycledViewPool.setMaxRecycledViews(3, 20);
            recycledViewPool.setMaxRecycledViews(4, 20);
        }

        return recycledViewPool;
    }

    /**
     * Returns the gap in design px, which the caller converts; it falls back to 50 when the layout
     * is missing or the value is not positive.
     */
    private int getSubSectionTitleGap() {
        if (lineContext != null && lineContext.section != null && lineContext.section.layout != null &&
                lineContext.section.layout.sub_section_title_gap > 0) {
            return lineContext.section.layout.sub_section_title_gap;
        }
        return 50;
    }

    /**
     * Performs a linear scan that skips null groups but still counts them, so the result is an
     * index into section.groups. It returns the first match, or -1 for an empty key, missing
     * groups or no match.
     */
    private int findGroupIndex(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return -1;
        }

        final SectionInfo section = lineContext == null ? null : lineContext.section;
        final ArrayList<GroupInfo> groups = section == null ? null : section.groups;
        if (groups == null) {
            return -1;
        }

        GroupInfo group;
        for (int i = 0; i < groups.size(); i++) {
            group = groups.get(i);
            if (group == null) {
                continue;
            }

            if (TextUtils.equals(group.groupId, groupId)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns 0 when the section has no layout, and isTabsVertical treats 0 as a vertical stack.
     */
    private int getTitleTabsLayoutType() {
        if (lineContext != null && lineContext.section != null && lineContext.section.layout != null) {
            return lineContext.section.layout.section_title_group_tabs_layout_type;
        }

        return 0;
    }

    /**
     * Returns a value in design px, with 0 for a missing layout or a non-positive value.
     */
    private int getTitleLinePaddingLeft() {
        if (lineContext != null && lineContext.section != null && lineContext.section.layout != null) {
            int paddingLeft = lineContext.section.layout.title_line_left_padding;
            if (paddingLeft > 0) {
                return paddingLeft;
            }
        }

        return 0;
    }

    /**
     * 1 means horizontal tabs. setupLayout resets it on every call and reads the section's value
     * only for a line that has no holder, is not compact and is not a sticky header.
     */
    private int tabsLayoutType = 1;

    /**
     * Configures visibility, margins, width, orientation, spacing, padding and clipping for the
     * current context, then attaches the adapter if needed and syncs the grid selection. The three
     * width cases are: compact without a holder fills the parent, a sticky header with a holder is
     * capped at MENU_MAX_WIDTH, and every other case fills the parent.
     */
    private void setupLayout(boolean hasMultiTabs) {
        binding.getRoot().setVisibility(View.VISIBLE);
        binding.rowLayout.setVisibility(View.VISIBLE);

        // 更新底部的边距
        updateBottomMargin(hasMultiTabs);

        binding.titleView.setVisibility(View.VISIBLE);
        binding.gridView.setVisibility(View.VISIBLE);
        binding.gridView.setGravity(Gravity.BOTTOM);

        // Reset before the branches so a value from a previous bind cannot keep the row vertical.
        tabsLayoutType = 1;
        binding.rowLayout.setOrientation(LinearLayout.HORIZONTAL);

        // "Async" here means only that the line context has a holder.
        boolean isAsync = lineContext != null && lineContext.hasHolder();
        if (!isAsync && lineContext != null && lineContext.isCompact) {
            ViewUtils.setLayoutWidth(binding.rowLayout, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (isAsync && isStickyHeader()) {
            ViewUtils.setLayoutWidth(binding.rowLayout, MENU_MAX_WIDTH);
        } else {
            ViewUtils.setLayoutWidth(binding.rowLayout, ViewGroup.LayoutParams.MATCH_PARENT);
            // This re-check matters because the else branch also receives holder lines that are
            // not sticky, and those must stay horizontal. For example, a holder line with no
            // sticky flag keeps type 1.
            if (!isAsync && lineContext != null && !lineContext.isCompact && !isStickyHeader()) {
                tabsLayoutType = getTitleTabsLayoutType();

                if (isTabsVertical()) {
                    binding.rowLayout.setOrientation(LinearLayout.VERTICAL);
                }
            }
        }

        // 设置菜单间的间距
        binding.gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(isAsync ? 16 : getSubSectionTitleGap()));
        // 子界面的菜单需要向左偏移一些
        if (isAsync) {
            binding.gridView.setAdvancedClip(3);
            binding.gridView.setPadding(0, 0, AutoDesignUtils.designpx2px(32), 0);
            binding.gridView.setClipPaddingRect(-AutoDesignUtils.designpx2px(32), 0, 0, 0);
        } else {
            binding.gridView.setAdvancedClip(true);

            // Adds a 16 design px top gap only when the tabs are stacked vertically under a shown
            // title bar.
            float paddingTop = (isTabsVertical() && hasTitleBar()) ? 16 : 0;
            paddingTop = AutoDesignUtils.designpx2px(paddingTop);
            binding.gridView.setPadding(0, (int) paddingTop, 0, 0);
            binding.gridView.setClipPaddingRect(0, 0, 0, 0);
        }

        AsyncLineMenuAdapter adapter = getAdapter();
        // Lines that have a holder use the adapter's fixed layout.
        adapter.setFixedLayout(isAsync);

        // Replaces only the left padding and keeps the other three sides.
        binding.rowLayout.setPadding(AutoDesignUtils.designpx2px(getTitleLinePaddingLeft()), binding.rowLayout.getPaddingTop(), binding.rowLayout.getPaddingRight(), binding.rowLayout.getPaddingBottom());

        // The adapter and shared pool are attached once; onStop2 sets the adapter to null, so the
        // next setupLayout attaches them again.
        if (binding.gridView.getAdapter() == null) {
            // 设置共享的回收池
            binding.gridView.setRecycledViewPool(getRecycledPool());
            binding.gridView.setAdapter(adapter);
        }

        // onBindData calls this before setItems, so the focused position here can still be the one
        // from the previous bind.
        if (binding.gridView.getSelectedPosition() != getAdapter().getFocusedPosition()) {
            binding.gridView.setSelectedPosition(getAdapter().getFocusedPosition());
        }
    }

    /**
     * A missing parameter yields "", which counts as not sticky.
     */
    private boolean isStickyHeader() {
        String stickyHeader = getCustomParam("is_sticky_header", "");
        return "1".equals(stickyHeader);
    }

    private boolean isTabsVertical() {
        return tabsLayoutType == 0;
    }

    /**
     * StateListDrawable uses the first state set that matches, and an empty set matches every
     * state, so EMPTY_STATE must be added after SELECTED_STATE.
     */
    private final int[] EMPTY_STATE = new int[]{};
    private final int[] SELECTED_STATE = new int[]{android.R.attr.state_selected};
    /**
     * These rects are passed unchanged to NinePatchUtil when a loaded bitmap is turned into a
     * nine-patch.
     */
    private final Rect ninePatchPadding = new Rect(75, 20, 75, 20);
    private final Rect ninePatchInset = new Rect(74, 20, 166, 115);

    /**
     * Builds the tab's focus background: the loaded image, as a nine-patch when it is a bitmap, is
     * shown in the selected state, and the default menu drawable is shown otherwise.
     */
    private void applyNinePatchBackground(Resources resources, BindingView<ButtonLayoutBinding> holder, Drawable loadedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        if (loadedDrawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) loadedDrawable;
            NinePatchDrawable patch = NinePatchUtil.buildNinePatchDrawable(resources, bd.getBitmap(),
                    ninePatchPadding, ninePatchInset);
            drawable.addState(SELECTED_STATE, patch);   // map for selection state
        } else {
            drawable.addState(SELECTED_STATE, loadedDrawable);  // map for selection state
        }
        // Added last so that the selected entry above takes precedence.
        drawable.addState(EMPTY_STATE, resources.getDrawable(R.drawable.menuItemBgDefault));    // default empty drawable
        holder.binding.ninePatchButton.setNinePatch(drawable);
    }

    /**
     * Rebuilds the menu for new section data: it collects the tab items, chooses the starting tab,
     * lays out the row, binds the title and function button, selects the tab and, for non-sticky
     * lines, reports it.
     */
    @Override
    public void onBindData(LineItemContext data) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "updateLineViewData: " + data);
        }

        // Stored before the null check, so empty data still replaces the context, while the early
        // return leaves titleItems and the views as they were.
        lineContext = data;
        if (lineContext.section == null || lineContext.section.groups == null) {
            TVCommonLog.i(TAG, "updateLineViewData lineData is empty!");
            return;
        }

        titleItems.clear();
        String lineKey = lineContext.pageName;
        String sectionId = lineContext.section.sectionId;
        // The cached group for this page and section takes priority over the section's
        // defaultGroupID.
        String initGroupKey = AsyncDataManager.getInstance().getSectionCache(lineKey, sectionId);
        if (TextUtils.isEmpty(initGroupKey)) {
            initGroupKey = lineContext.section.defaultGroupID;
        }

        // position counts only groups that have a title item, so defaultPosition is a tab index.
        // For example, groups [A without a title, B, C] with key C give titleItems [B, C] and
        // defaultPosition 1. With no match it stays 0 and initPicUrl stays "".
        int defaultPosition = 0;
        int position = 0;
        String initPicUrl = "";
        for (GroupInfo groupInfo : lineContext.section.groups) {
            if (groupInfo.titleItem == null) {
                continue;
            }
            titleItems.add(groupInfo.titleItem);

            if (TextUtils.equals(groupInfo.groupId, initGroupKey)) {
                defaultPosition = position;
                initPicUrl = groupInfo.backgroundPic;
            }
            position++;
        }


        // A single tab hides the grid and leaves the adapter's items untouched.
        final boolean hasMultiTabs = titleItems.size() > 1;

        // 根据是否有多个子节点， 设置表头格式
        setupLayout(hasMultiTabs);
        // 更新菜单项，
        if (hasMultiTabs) {
            binding.gridView.setVisibility(View.VISIBLE);
            getAdapter().setItems(titleItems);
        } else {
            binding.gridView.setVisibility(View.GONE);
        }
        if (!hasTitleBar()) {
            binding.titleView.setVisibility(View.GONE);
        } else {
            bindTitleItem(lineContext.section.titleItem);
        }

        // 功能按钮
        if (lineContext != null && lineContext.section != null && lineContext.section.functionButtons != null && !lineContext.section.functionButtons.isEmpty()) {
            // Only the first function button is shown.
            bindFunctionButton(lineContext.section.functionButtons.get(0));
        } else {
            clearFunctionButton();
            // A null decorator tells the adapter to drop the button slot.
            AsyncLineMenuAdapter adapter = getAdapter();
            adapter.setDecorator(null, false);
        }

        TVCommonLog.i(TAG, "updateLineViewData=" + isStickyHeader() + " position: " + defaultPosition + ", defaultGroupId: " + initGroupKey);

        // 设置背景图，PicUrl解析到自己的Groups里了
        titleViewModel.setImageUrl(initPicUrl);
        // 更新Menu的选中状态
        setMenuSelection(defaultPosition, true);
        // Sticky headers do not report at bind time. Others report the starting tab, with the flag
        // true when neither the cache nor the section supplied a group key.
        if (!isStickyHeader()) {
            AsyncDataUtils.notifyFocusChangeWithFlag(this, data, defaultPosition, TextUtils.isEmpty(initGroupKey));
        }
    }

    /**
     * The clicked title item or the focused function button becomes this model's item, so the
     * click action and the report read its data.
     */
    void setCurrentItemInfo(ItemInfo itemInfo) {
        setItemInfo(itemInfo);
    }

    /**
     * Needs a view descriptor to build the button; the button itself is created later, when the
     * adapter calls the decorator's decorate.
     */
    private void bindFunctionButton(ItemInfo functionButton) {
        if (functionButton != null && functionButton.view != null) {
            AsyncLineMenuAdapter adapter = getAdapter();
            //set decorator to update callback
            adapter.setDecorator(new FunctionButtonCallback(this, functionButton), false);
        } else {
            clearFunctionButton();
            AsyncLineMenuAdapter adapter = getAdapter();
            adapter.setDecorator(null, false);
        }
    }

    /**
     * Detaches the child model and empties whichever container held its view, removing all of that
     * container's views. Later calls do nothing once the field is null.
     */
    public void clearFunctionButton() {
        if (functionButtonViewModel != null) {
            removeChild(functionButtonViewModel);
            View view = functionButtonViewModel.getRootView();
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }
            functionButtonViewModel = null;
        }
    }

    /**
     * Requires a title item, the section's showTitle flag and SectionTitleUtils to agree.
     */
    private boolean hasTitleBar() {
        return lineContext != null && lineContext.section != null && lineContext.section.titleItem != null &&
                lineContext.section.showTitle && SectionTitleUtils.hasSectionTitle(lineContext);
    }

    /**
     * Passing -1 as the top keeps it at MENU_MARGIN_SMALL.
     */
    private void setBottomMargin(int bottomMargin) {
        applyMargins(bottomMargin, -1);
    }

    /**
     * A top margin of -1 means "use MENU_MARGIN_SMALL", so -1 itself cannot be set. Existing
     * margin layout params are reused; otherwise new MATCH_PARENT by WRAP_CONTENT params are
     * created. For example, applyMargins(0, 0) sets both margins to zero.
     */
    private void applyMargins(int bottomMargin, int topMargin) {
        ViewGroup.MarginLayoutParams marginLp;
        if (binding.getRoot().getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            marginLp = (ViewGroup.MarginLayoutParams) binding.getRoot().getLayoutParams();
            if (marginLp != null) {
                marginLp.topMargin = topMargin == -1 ? MENU_MARGIN_SMALL : topMargin;
                marginLp.bottomMargin = bottomMargin;
            }
            binding.getRoot().setLayoutParams(marginLp);
        } else {
            marginLp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            marginLp.topMargin = topMargin == -1 ? MENU_MARGIN_SMALL : topMargin;
            marginLp.bottomMargin = bottomMargin;
            binding.getRoot().setLayoutParams(marginLp);
        }
    }

    /**
     * Moves to the next tab without the focus check and reports it only if the focus changed. With
     * 3 tabs and tab 2 focused, position 3 is rejected and false is returned.
     */
    @Override
    public boolean hasNext() {
        final int newPosition = getAdapter().getFocusedPosition() + 1;
        boolean next = setMenuSelection(newPosition, false);
        if (next) {
            AsyncDataUtils.notifyFocusChange(this, lineContext, newPosition);
        }
        return next;
    }

    /**
     * Moves to the previous tab in the same way; from tab 0, position -1 is rejected and false is
     * returned.
     */
    @Override
    public boolean isFinished() {
        final int newPosition = getAdapter().getFocusedPosition() - 1;
        boolean next = setMenuSelection(newPosition, false);
        if (next) {
            AsyncDataUtils.notifyFocusChange(this, lineContext, newPosition);
        }
        return next;
    }

    /**
     * Loads each tab's focus background, using the holder's own focus picture or else the style's
     * backgroundFocus, at original size and turned into a nine-patch once loaded. The unfocused
     * background comes from the style's backgroundUnfocus, or from a fixed drawable chosen by UI
     * type.
     */
    @Override
    public void onDataSet(BindingView<ButtonLayoutBinding> holder) {
        String focusUrl = null;
        if (holder instanceof AsyncLineMenuAdapter.TitleViewHolder) {
            AsyncLineMenuAdapter.TitleViewHolder menuHolder = (AsyncLineMenuAdapter.TitleViewHolder) holder;
            focusUrl = menuHolder.getFocusBgPic();
        }
        final Resources resources = holder.itemView.getContext().getResources();
        final CardStyle style = this.style;
        if (TextUtils.isEmpty(focusUrl) && style != null) {
            focusUrl = style.backgroundFocus;
        }

        AsyncLineMenuViewModel that = this;
        RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(holder.binding.ninePatchButton)
                .load(focusUrl)
                .placeholder(UiTypeCompat.getBorderColorForType(getUiType()))
                .override(Target.SIZE_ORIGINAL);

        GlideServiceHelper.getGlideService().into(holder.binding.ninePatchButton, requestBuilder, drawable -> {
            that.applyNinePatchBackground(resources, holder, drawable);
        });

        String bgImageUrl = style != null ? style.backgroundUnfocus : "";
        if (!TextUtils.isEmpty(bgImageUrl)) {
            GlideServiceHelper.getGlideService().into(that, GlideServiceHelper.getGlideService().with(that)
                    .load(bgImageUrl)
                    .placeholder(getUiType().selectSextet(R.drawable.menuBgNormal, R.drawable.menuBgVip, R.drawable.menuBgChild, R.drawable.menuBgElder, R.drawable.menuBgNormal, R.drawable.menuBgDark))
                    .override(Target.SIZE_ORIGINAL), holder.binding.backgroundView);
        } else {
            // Cancelling the pending load keeps an earlier request from overwriting the fixed
            // drawable set next.
            GlideServiceHelper.getGlideService().cancel(holder.binding.backgroundView);
            holder.binding.backgroundView.setBackgroundDrawable(resources.getDrawable(getUiType().selectSextet(R.drawable.menuBgNormal, R.drawable.menuBgVip, R.drawable.menuBgChild, R.drawable.menuBgElder, R.drawable.menuBgNormal, R.drawable.menuBgDark)));
        }
    }

    /**
     * Sets text colour and selected state in priority order: the view's real focus (not the
     * hasFocus argument), then isSelect, then hasFocus, then normal. The background view is made
     * invisible in all four cases. A parsed style colour of 0 counts as unset and falls back to a
     * resource colour.
     */
    @Override
    public void onDataLoaded(BindingView<ButtonLayoutBinding> holder, boolean isSelect, boolean hasFocus) {
        final Resources resources = holder.itemView.getContext().getResources();
        final CardStyle style = this.style;
        if (holder.binding.getRoot().hasFocus()) {
            holder.binding.backgroundView.setVisibility(View.INVISIBLE);
            holder.binding.getRoot().setSelected(true);
            if (style == null) {
                holder.binding.ninePatchButton.setTextColor(resources.getColor(R.color.menuTextFocused));
                return;
            }
            int textFocusColor = CssColorHelper.parseColorOrZero(style.mainTextFocusColor);
            if (textFocusColor != 0) {
                holder.binding.ninePatchButton.setTextColor(textFocusColor);
            } else {
                holder.binding.ninePatchButton.setTextColor(resources.getColor(UiTypeCompat.getTintColorForType(getUiType())));
            }
        } else if (isSelect) {
            holder.binding.backgroundView.setVisibility(View.INVISIBLE);
            holder.binding.getRoot().setSelected(false);
            if (style == null) {
                final int textColor = resources.getColor(getUiType().selectSextet(R.color.menuTextSelectedNormal, R.color.menuTextSelectedVip,
                        R.color.menuTextSelectedChild, R.color.menuTextSelectedElder, R.color.menuTextSelectedNormal, R.color.menuTextSelectedDark));
                holder.binding.ninePatchButton.setTextColor(textColor);
                return;
            }
            int textSelectColor = CssColorHelper.parseColorOrZero(style.mainTextHighlightColor);
            if (textSelectColor != 0) {
                holder.binding.ninePatchButton.setTextColor(textSelectColor);
            } else {
                holder.binding.ninePatchButton.setTextColor(resources.getColor(getUiType().selectSextet(R.color.menuTextSelectedNormal, R.color.menuTextSelectedVip,
                        R.color.menuTextSelectedChild, R.color.menuTextSelectedElder, R.color.menuTextSelectedNormal, R.color.menuTextSelectedDark)));
            }
        } else if (hasFocus) {
            holder.binding.ninePatchButton.setTextColor(resources.getColor(R.color.menuTextHighlighted));
            holder.binding.backgroundView.setVisibility(View.INVISIBLE);
            holder.binding.getRoot().setSelected(false);
        } else {
            holder.binding.ninePatchButton.setTextColor(resources.getColor(R.color.menuTextNormal));
            holder.binding.backgroundView.setVisibility(View.INVISIBLE);
            holder.binding.getRoot().setSelected(false);
        }
    }

    /**
     * Must run before onBindData: it creates the binding and the title view model that binding and
     * layout depend on.
     */
    @Override
    public void createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // use the asynchronously inflated binding when enabled
        if (ClientSceneProxy.getDetailSceneHelper().isDorroViaEnabled()) {
            // If this path is disabled or yields null, the check below inflates the layout
            // normally.
            binding = (HorizontalGridBinding13) BindingInflater.getInstance(ApplicationConfig.getApplication()).inflate(R.layout.asyncLineMenu);
        }
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.asyncLineMenu, parent, false);
        }
        onViewCreated(binding.getRoot());

        // With no item animator, selection and item changes are applied without animation.
        binding.gridView.setItemAnimator(null);
        binding.gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Lays out 90 design px of extra content beyond the visible area.
        binding.gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90));
        titleViewModel = new TitleUpBgViewModel();
        titleViewModel.setFocusScaleEnabled(false);
        titleViewModel.initView(binding.titleView);
        titleViewModel.setSelected(true);
        setTitles("", "");
        addChild(titleViewModel);
    }

    public AsyncLineMenuAdapter getAdapter() {
        if (adapter == null) {
            adapter = new AsyncLineMenuAdapter(menuCallback, this);
        }
        return adapter;
    }

    /**
     * An empty event applies to every page; otherwise only a matching pageName triggers the
     * resync.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsyncDataCleared(OptionalString event) {
        if (lineContext == null) {
            return;
        }

        if (!event.isEmpty && !TextUtils.equals(event.value, lineContext.pageName)) {
            return;
        }

        TVCommonLog.i(TAG, "onAsyncDataCleared: " + event.value + " " + lineContext.pageName);
        this.refreshSelection();
    }

    /**
     * 分组切换的事件。
     *
     * @param event 分组切换的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsyncFocusSwitchEvent(GroupRequest event) {
        // Ignores events this model sent itself, so its own selection is not reset.
        if (event.viewModel == this) {
            return;
        }

        if (lineContext == null || lineContext.section == null) {
            return;
        }

        String lineKey = lineContext.pageName;
        String sectionId = lineContext.section.sectionId;
        // Only events for this page and section are handled.
        if (!event.group.sectionKey.matchesKey(lineKey, sectionId)) {
            return;
        }

        // With no cached group, exp is -1, which setMenuSelection ignores.
        String initGroupKey = AsyncDataManager.getInstance().getSectionCache(lineKey, sectionId);
        int exp = findGroupIndex(initGroupKey);
        // 更新分组的焦点
        setMenuSelection(exp, false);
    }

    /**
     * Handles only events whose key equals the section key built from this line context.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsyncFocusTabChangeEvent(DataBox data) {
        if (lineContext == null || data.data == null) {
            return;
        }
        if (!data.data.equals(AsyncDataUtils.buildSectionKey(lineContext))) {
            return;
        }

        TVCommonLog.i(TAG, "onAsyncFocusTabChangeEvent: " + data.data);
        this.refreshSelection();
    }

    /**
     * Re-reports the current tab, or tab 0 when none is focused, for this section with the flag
     * false; flagged events and sticky headers are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiTabsIndexUpdateEvent(FlaggedText notify) {
        if (notify.flag || isStickyHeader()) {
            return;
        }

        if (lineContext == null || lineContext.section == null ||
                !TextUtils.equals(notify.text, lineContext.section.sectionId)) {
            return;
        }

        int defaultPosition = getAdapter().getFocusedPosition();

        if (defaultPosition == -1) {
            defaultPosition = 0;
        }

        AsyncDataUtils.notifyFocusChangeWithFlag(this, lineContext, defaultPosition, false);
    }

    /**
     * Resets the focus tags on attach. The isRegistered check is needed because greenrobot
     * EventBus throws when the same subscriber registers twice.
     */
    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        releaseFocus();
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    private final int[] tmpLocation = new int[3];

    @Override
    public void onHide() {
        super.onHide();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onPause: ");
        }
    }

    /**
     * A single reusable runnable whose position is read when it runs, so the last postSelectMenu
     * call decides what is reported.
     */
    private class SelectionTask implements Runnable {
        int position = -1;

        @Override
        public void run() {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "deferred postSelectMenu(" + position + ")");
            }
            AsyncDataUtils.notifyFocusChange(AsyncLineMenuViewModel.this, lineContext, position);
        }
    }

    private final SelectionTask selectionTask = new SelectionTask();

    /**
     * Debounces tab reports by cancelling any pending task before posting. For example, focusing
     * tab 1 and then tab 2 within the delay reports only tab 2.
     */
    public void postSelectMenu(int position) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "begin postSelectMenu(" + position + ")");
        }

        MainThreadUtils.removeCallbacks(selectionTask);

        selectionTask.position = position;
        MainThreadUtils.postDelayed(selectionTask, TAB_SWITCH_DELAY_MILLIS);
    }

    /**
     * Unregisters from events, cancels a pending delayed report so a detached model sends nothing,
     * and clears the focus tags.
     */
    @Override
    @SuppressLint({"ViewModelSetCallbackLack", "NetworkClearLack"})
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        super.onDetachLifecycle(owner);
        // 移除延时选中任务
        MainThreadUtils.removeCallbacks(selectionTask);
        // Clear focus tags.
        clearFocusTags();
    }

    @Override
    public void setListener(ItemViewHolder holder) {
        ViewModelUtils.bind(this, holder);
    }

    /**
     * Marks the root as unfocused (focused tag null, unfocused tag 0); applyFocusTags does the
     * reverse.
     */
    public void releaseFocus() {
        View root = getRootView();
        if (root != null) {
            ColorParser.setTag(root, R.id.menuFocusedTag, null);
            ColorParser.setTag(root, R.id.menuUnfocusedTag, 0);
        }
    }

    /**
     * Detaches the adapter and drops the context and items, so onBindData must run again;
     * setupLayout then attaches the adapter again.
     */
    @Override
    protected void onStop2() {
        super.onStop2();
        binding.gridView.setAdapter(null);

        lineContext = null;
        titleItems.clear();
    }

    public void applyFocusTags() {
        View root = getRootView();
        if (root != null) {
            ColorParser.setTag(root, R.id.menuFocusedTag, 0);
            ColorParser.setTag(root, R.id.menuUnfocusedTag, null);
        }
    }

    /**
     * Takes effect only for a title item bound later through bindTitleItem.
     */
    public void setMenuPosition(int position) {
        pendingPosition = position;
    }

    /**
     * Rejects positions outside the adapter's item count and returns false for them. The grid
     * moves when checkFocus is false, or when the grid lacks focus and is not already at the
     * position, so a focused grid is not moved under the user. The result reports whether the
     * adapter's focused position changed; for example, 3 items with selection 3 returns false and
     * changes nothing.
     */
    public boolean setMenuSelection(int selection, boolean checkFocus) {
        TVCommonLog.i(TAG, "setMenuSelection=" + isStickyHeader() + " selection = [" + selection + "], checkFocus = [" + checkFocus + "]");
        AsyncLineMenuAdapter adapter = getAdapter();
        if (selection >= 0 && selection < adapter.getItemCount()) {
            boolean focusIsChanged = adapter.setFocusedPosition(selection);
            if (!checkFocus || ((!binding.gridView.hasFocus())
                    && binding.gridView.getSelectedPosition() != selection)) {
                binding.gridView.setSelectedPosition(selection);
            }
            return focusIsChanged;
        }
        return false;
    }

}
