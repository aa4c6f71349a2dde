/*
 * Drives the horizontal row of function buttons in a detail-page header. Header data arrives
 * through onUpdateUI, and the current video arrives from a play model found when the view
 * attaches; both rerun updateFunctionButtons. That method merges static and dynamic buttons, picks
 * a default focus index, tags style and bubble extras, and pushes the list into the adapter. Focus
 * is restored when each holder attaches and when a sticky BackToTopEvent arrives, with the
 * decision made from that event or from the view hierarchy. Attach and detach of the lifecycle
 * register and unregister the event bus and bind the grid, while updateLifecycleState and onStop2
 * set and clear the adapter.
 */
package app.detail.funcbtn;

import app.scene.OnePageConfig;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.baseCommObj.ButtonTipsMsgList;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BubbleInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.detail.lifecycle.OnePageAwareBoolean;
import com.lanvenex.video.ui.onepage.BaseOnePageFragment;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.widget.ItemViewHolder;
import com.lanvenex.video.widget.TvRecyclerViewGroup;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.GenericGridViewModel;
import com.tencent.qqlivetv.detail.view.DetailHeaderLayout;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.utils.ThrottleTimer;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.frequency.FrequencyControl;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.frequency.OperationBubbleUtil;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.PrivateLifecycle;

import app.adapter.RecyclerItemEventListener;
import app.databinding.ClippingGridBinding2;

import app.detail2.BackToTopEvent;
import app.detail2.DoubleRowPageUtils;
import app.detail2.DetailPageUtils;
import app.detail2.DetailViewPool;

import app.keys.KeyEventUtils2;

import com.tencent.qqlive.utils.log.LogUtils;
import app.config2.PlayerUtils;

import command.AddChaseCommand;
import command.CommandFactory;

import app.ui.BaseListAdapter;
import app.ui.LegacyItemAdapter;
import app.ui.UiScheduler;

import app.viewstate.DetailHeaderInfo;

import playback.PlayModelStorage;

import playback.control.PlaylistViewModel;

import playmodel.DetailCoverPlayModel;

import ui.decoration.ListDividerDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 详情页头部功能按钮列表
 */
public class HeaderFuncBtnListViewModel extends GenericGridViewModel<DetailHeaderInfo> implements FunctionButtonAdapter.HolderAttachCallback {
    /**
     * The hash code in the tag keeps log lines from several instances apart.
     */
    private final String logTag = "HeaderFuncBtnListViewModel_" + hashCode();
    private ClippingHorizontalScrollGridView gridView = null;
    private LegacyItemAdapter adapter = null;
    private DetailHeaderInfo data = null;
    /**
     * A value of -1 means no default focus. onUpdateUI seeds it from the header, and
     * updateFunctionButtons replaces it only with a non-negative position. Focus restore,
     * BackToTopEvent handling and scrollToFocus all read it.
     */
    private int defaultFocusIndex = -1;
    /**
     * Holds the merged list last handed to the adapter. It starts empty, so report collection and
     * the indexOf in getDefaultFocusButtonsIndex work before any data arrives.
     */
    private List<ItemInfo> buttonItems = Collections.emptyList();
    /**
     * Mirrors the play info of the current play model. Its baseVideo value is observed in initView
     * and reruns the button update.
     */
    private final PlaylistViewModel videoHolder = new PlaylistViewModel();
    private DetailCoverPlayModel playModel = null;
    private boolean doubleRowStyle = false;
    /**
     * Becomes true once a direction key reaches the grid. While true, data updates are applied
     * incrementally instead of resetting the list and moving the selection back to the default
     * focus.
     */
    private final OnePageAwareBoolean interactionTracker = new OnePageAwareBoolean();

    /**
     * In double-row style, supplies the view that findHeaderParent treats as the header container
     * before it falls back to searching ancestors.
     */
    public interface ViewProvider {
        View getView();
    }
    private ViewProvider viewProvider;
    /**
     * Routes adapter item clicks through the outer onClick, so the throttle and click reporting
     * apply to them. A null holder is ignored.
     */
    private class ItemClickHandler extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder != null) {
                HeaderFuncBtnListViewModel.this.onClick(holder.itemView);
            }
        }
    }

    /**
     * The grid is reconfigured only when the flag changes to true while a grid exists. Changing it
     * to false stores the flag and leaves the current grid settings in place.
     */
    public void setDoubleRowStyle(boolean doubleRowStyle) {
        if (this.doubleRowStyle != doubleRowStyle) {
            this.doubleRowStyle = doubleRowStyle;
            if (this.gridView != null && isDoubleRowStyle()) {
                setupGridView(this.gridView);
            }
        }
    }

    public void setViewProvider(ViewProvider viewProvider) {
        this.viewProvider = viewProvider;
    }

    /**
     * Swaps the LiveData source of videoHolder from the old model to the new one. The identity
     * check stops the same source from being added twice. A null model also clears the holder's
     * value.
     */
    private void setPlayModel(DetailCoverPlayModel playModel) {
        if (this.playModel == playModel) {
            return;
        }
        TVCommonLog.i(logTag, "setPlayModel: " + PlayerUtils.describe(playModel));

        if (this.playModel != null) {
            this.videoHolder.removeSource(this.playModel.getPlayInfoLiveData());
        }
        this.playModel = playModel;
        if (this.playModel != null) {
            this.videoHolder.addSource(this.playModel.getPlayInfoLiveData(), videoHolder::setValue);
        } else {
            this.videoHolder.setValue(null);
        }
    }

    /**
     * Returns null until a play model has supplied play info.
     */
    private Video getCurrentVideo() {
        return videoHolder.baseVideo.getValue();
    }

    /**
     * Creates the adapter once, attaches the click handler and registers it for events. Later
     * calls return the same instance, which the adapter comparison in updateLifecycleState relies
     * on.
     */
    private LegacyItemAdapter getAdapter() {
        if (adapter == null) {
            (adapter = new FunctionButtonAdapter(this)).addListener(new ItemClickHandler());
            addEventListener(adapter);
        }
        return adapter;
    }

    /**
     * Returns the first buy button in list order, or null if there is none.
     */
    private ItemInfo findFirstMarkedItem(List<ItemInfo> items) {
        for (ItemInfo item : items) {
            if (DetailPageUtils.isBuyButton(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the first appointment button, judged from its extraData, or null.
     */
    private ItemInfo findItemWithFlagM(List<ItemInfo> items) {
        for (ItemInfo item : items) {
            if (DetailPageUtils.isAppointmentButton(item.extraData)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the first add-chase button, judged from its extraData, or null.
     */
    private ItemInfo findItemWithFlagT(List<ItemInfo> items) {
        for (ItemInfo item : items) {
            if (DetailPageUtils.isAddChaseButton(item.extraData)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Frequency records are kept per bubble type. For example, type 5 gives the key
     * "detail_pay_btn_bubble_show_5".
     */
    private String buildBubbleKey(int bubbleShowType) {
        return "detail_pay_btn_bubble_show_" + bubbleShowType;
    }

    // 气泡ExtraData存储KEY
    private static final String KEY_BUBBLE_TIP_EXTRA_DATA = "bubble_tip";
    private static final String KEY_NEED_SHOW_BUBBLE = "key.need_show_bubble";

    /**
     * At most one candidate ends up with the flag set to true, and the other two candidates get
     * false. If no candidate passes shouldShowBubble, the flags already on the items are left as
     * they are.
     */
    private void updateBubbleFlags(List<ItemInfo> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        ItemInfo firstItem = findFirstMarkedItem(items);
        ItemInfo appointmentItem = findItemWithFlagM(items);
        ItemInfo chaseItem = findItemWithFlagT(items);
        // ItemInfo排序准则：M > 首个购买标记B > T
        if (appointmentItem != null && shouldShowBubble(appointmentItem)) {
            TvVideoUtils.setBoolExtra(firstItem, KEY_NEED_SHOW_BUBBLE, false);
            TvVideoUtils.setBoolExtra(chaseItem, KEY_NEED_SHOW_BUBBLE, false);
            TvVideoUtils.setBoolExtra(appointmentItem, KEY_NEED_SHOW_BUBBLE, true);
        } else if (firstItem != null && shouldShowBubble(firstItem)) {
            TvVideoUtils.setBoolExtra(appointmentItem, KEY_NEED_SHOW_BUBBLE, false);
            TvVideoUtils.setBoolExtra(chaseItem, KEY_NEED_SHOW_BUBBLE, false);
            TvVideoUtils.setBoolExtra(firstItem, KEY_NEED_SHOW_BUBBLE, true);
        } else if (chaseItem != null && shouldShowBubble(chaseItem)) {
            TvVideoUtils.setBoolExtra(appointmentItem, KEY_NEED_SHOW_BUBBLE, false);
            TvVideoUtils.setBoolExtra(firstItem, KEY_NEED_SHOW_BUBBLE, false);
            TvVideoUtils.setBoolExtra(chaseItem, KEY_NEED_SHOW_BUBBLE, true);
        }
    }

    /**
     * Rebuilds the button list from the header data and the current video. It runs on every header
     * update and every video change, and each run recomputes the default focus and all per-item
     * extras.
     */
    private void updateFunctionButtons() {
        DetailHeaderInfo localData = data;
        Video currentVideo = getCurrentVideo();
        ArrayList<ItemInfo> staticButtons = localData == null ? null : localData.buttonList;
        ButtonTipsMsgList videoTips = currentVideo == null ? null : currentVideo.buttonTipsMsgList;
        ButtonTipsMsgList dataTips = localData == null ? null : localData.buttonTipsMsgList;
        String cid = localData == null ? null : localData.coverId;
        String vid = currentVideo == null ? null : currentVideo.vid;
        String mappingCid = currentVideo == null ? null : currentVideo.belongedCid;
        TVCommonLog.i(logTag, "updateFunctionButtons: coverId=" + cid
                + ", videoId=" + vid + ", videoBelongedCid=" + mappingCid);

        // Static buttons are merged with the tips from the video and from the header, and a null
        // result becomes an empty list.
        List<ItemInfo> dataList = DetailPageUtils.mergeDynamicButtons(staticButtons, videoTips, dataTips);
        this.buttonItems = dataList == null ? Collections.emptyList() : dataList;
        // 优先取配置的默认焦点，再取稿子的默认焦点
        int overwritePos = -1;
        // The first item carrying the overwrite flag wins, and the later ones are ignored.
        for (int i = 0; i < buttonItems.size(); i++) {
            ItemInfo buttonItem = buttonItems.get(i);
            boolean isOverwriteFocusKey = TvVideoUtils.getBoolExtra(buttonItem, "extra_data_key.overwrite_default_focus", false);
            if (isOverwriteFocusKey) {
                overwritePos = i;
                break;
            }
        }
        // Without header data, or when an overwrite exists, overwritePos is used, and it may be
        // -1. Otherwise the header's index is mapped to its position in the merged list. Example:
        // no overwrite and defaultButtonIdx 1 gives the index of that same entity within
        // buttonItems.
        int focusButton = localData == null || overwritePos != -1 ? overwritePos : getDefaultFocusButtonsIndex(localData);
        // 数据里下标可能为-1，-1不修改焦点
        if (focusButton != -1) {
            this.defaultFocusIndex = focusButton;
        }
        TVCommonLog.i(logTag, "updateFunctionButtons: default focus = " + this.defaultFocusIndex);

        // The extras are written before the adapter gets the list, so holders bound from it
        // already see the style, bubble and type tags.
        applyItemStyle(this.buttonItems, isDoubleRowStyle());
        updateBubbleFlags(this.buttonItems);
        updateCidFuncType(this.buttonItems);
        BaseListAdapter adapter = getAdapter();
        // The incremental update applies only after user interaction, on the main thread, with
        // items already shown. It leaves the user's focus where it is; every other case replaces
        // the list and may move the selection.
        if (this.interactionTracker.getValue() && MainThreadChecker.isMainThread() && adapter.getItemCount() > 0) {
            adapter.updateItems(this.buttonItems);
        } else {
            adapter.setItemsWithPayload(this.buttonItems, true, null);
            // The selection is moved only when a grid exists and tiny-page focus is not disabled.
            if (gridView != null && !DetailPageUtils.isNoTinyPageFocus()) {
                // 更新数据焦点定位到默认位置上
                TvVideoUtils.asCallback(gridView.getLayoutManager(), GridLayoutManager.class).accept(this::scrollToFocus);
            }
        }
        // 有未处理的适配器更新却没有布局请求时，强制请求布局
        if (gridView != null && gridView.hasPendingAdapterUpdates() && !gridView.isLayoutRequested() && OnePageConfig.isSupportReuseDetailPage() && !UiScheduler.isAsyncEnabled()) {
            // Layout is forced only when the grid has adapter updates pending without a layout
            // request, reuse of the detail page is on and async UI is off.
            TVCommonLog.i(logTag, "updateFunctionButtons: force request layout");
            gridView.requestLayout();
        }
    }

    /**
     * Collects the non-null ReportInfo of the current merged buttons in list order. Before data
     * arrives the result is empty.
     */
    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        ArrayList<ReportInfo> result = new ArrayList<ReportInfo>();
        for (ItemInfo item : buttonItems) {
            ReportInfo reportInfo = item.reportInfo;
            if (reportInfo != null) {
                result.add(reportInfo);
            }
        }
        return result;
    }

    /**
     * Always returns false.
     */
    @Override
    public Boolean isReportEnabled() {
        return Boolean.FALSE;
    }

    /**
     * The root must be the grid. Otherwise an assertion fires and the method returns with gridView
     * still null, and every grid-dependent path then does nothing.
     */
    @Override
    public void initView(View rootView) {
        // super.initView has already taken rootView as the root view (setRootView would come back
        // here).
        super.initView(rootView);
        gridView = TvVideoUtils.castIfInstance(rootView, ClippingHorizontalScrollGridView.class);
        if (DevAssertion.mustNot(gridView == null)) {
            TVCommonLog.e(logTag, "initRootView: Invalid Root View");
            return;
        }

        // Single-row style sets clipping, 16 design-px spacing, no item animator and a variable
        // size. Double-row style uses setupGridView instead.
        boolean isDoubleRowStyle = isDoubleRowStyle();
        if (isDoubleRowStyle) {
            setupGridView(gridView);
        } else {
            gridView.setClipFlags(true, true);
            gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(16.0F));
            gridView.setItemAnimator(null);
            gridView.setHasFixedSize(false);
        }
        // Key events only mark interaction here; returning false lets the grid handle them as
        // usual.
        gridView.setOnKeyInterceptListener(this::onKeyIntercept);

        // The observer is tied to a lifecycle made from the root view, and every video change
        // reruns the button update.
        videoHolder.baseVideo.observe(PrivateLifecycle.create(getRootView()), this::onCurrentVideoChanged);
    }

    /**
     * Double-row layout: the width is capped at DoubleRowPageUtils.maxWidth, there is no spacing,
     * 90 design px are clipped on the right, and a 1 design-px divider is drawn between items.
     * Each call adds another divider decoration.
     */
    private void setupGridView(ClippingHorizontalScrollGridView gridView) {
        ViewUtils.setLayoutWidth(gridView, DoubleRowPageUtils.maxWidth);
        gridView.setAdvancedClip(3);
        gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(0.0F));
        int right = AutoDesignUtils.designpx2px(90.0F);
        gridView.setClipPaddingRect(0, 0, right, 0);
        gridView.setPadding(0, 0, 0, 0);

        ListDividerDecoration divider = new ListDividerDecoration(0);
        divider.setDividerColor(DrawableGetter.getColor(ResourceIds.divider_color));
        divider.setSpacing(AutoDesignUtils.designpx2px(1.0F));
        gridView.addItemDecoration(divider);
    }

    /**
     * Records interaction for direction keys and never consumes the event.
     */
    private boolean onKeyIntercept(KeyEvent event) {
        if (event != null) {
            markUserInteracted(event);
        }
        return false;
    }

    /**
     * Takes the grid binding from a shared pool instead of inflating a new one, and turns off item
     * animation on it.
     */
    @Override
    public void onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ClippingGridBinding2 binding = DetailViewPool.obtainTabBinding(inflater, parent);
        // The pooled tab binding is always double-row. The flag is set before setRootView so
        // that method takes the double-row branch.
        this.doubleRowStyle = true;
        binding.gridView.setItemAnimator(null);
        setRootView(binding.gridView);
    }

    @Override
    protected Class<DetailHeaderInfo> getDataClass() {
        return DetailHeaderInfo.class;
    }

    /**
     * Runs for each attached holder, through the adapter callback and from onBackToTopEvent. It
     * uses the adapter position and falls back to the layout position while the adapter position
     * is -1. Without a grid, data or any valid position it only logs.
     */
    @Override
    public void onViewHolderAttached(RecyclerView.ViewHolder holder) {
        // 恢复默认聚焦
        int adapterPos = holder.getAdapterPosition();
        int layoutPos = holder.getLayoutPosition();
        TVCommonLog.i(logTag, "resumeDefaultFocus: holder=" + PlayerUtils.identityHex(holder)
                + ", adapterPosition=" + adapterPos + ", layoutPosition=" + layoutPos + ", defaultFocusIndex=" + defaultFocusIndex);
        if (gridView == null) {
            TVCommonLog.w(logTag, "resumeDefaultFocus: missing root");
            return;
        }
        if (data == null) {
            TVCommonLog.w(logTag, "resumeDefaultFocus: missing data");
            return;
        }

        int pos = adapterPos >= 0 ? adapterPos : layoutPos;
        if (pos < 0) {
            TVCommonLog.e(logTag, "resumeDefaultFocus: missing holder position");
            return;
        }

        if (!shouldResumeFocus(pos)) return;

        // 只有itemView可见时才直接请求焦点
        boolean shouldRequestFocus = holder.itemView.isShown();
        // A hidden item is only selected, and a visible one also requests focus.
        if (!resumeFocus(holder, pos, shouldRequestFocus)) {
            TVCommonLog.w(logTag, "resumeDefaultFocus: focus failed. doRequestFocus=" + shouldRequestFocus);
            return;
        }
        // This only logs. Focus was already applied using a layout position that pending updates
        // may still shift.
        if (adapterPos < 0 && gridView.hasPendingAdapterUpdates()) {
            TVCommonLog.w(logTag, "resumeDefaultFocus: used layout position and having pending adapter updates");
        }
    }

    /**
     * Returns whether focus or selection was applied, branching on the parent type. Example: a
     * RecyclerView parent with a GridLayoutManager, position 2 and a hidden item gets selection 2
     * and returns true without requesting focus.
     */
    private boolean resumeFocus(RecyclerView.ViewHolder holder, int pos, boolean doRequestFocus) {
        ViewParent p = holder.itemView.getParent();
        View v = TvVideoUtils.castIfInstance(p, View.class);
        if (v == null) {
            return false;
        }
        if (v instanceof TvRecyclerViewGroup) {
            TVCommonLog.i(logTag, "resumeFocus: recycler viewGroup. doRequestFocus=" + doRequestFocus);
            TvRecyclerViewGroup tGroup = (TvRecyclerViewGroup) v;
            if (!doRequestFocus) {
                tGroup.setSelectedPosition(pos);
                return true;
            } else {
                return holder.itemView.requestFocus();
            }
        } else if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                TVCommonLog.i(logTag, "resumeFocus: grid layoutMgr. doRequestFocus=" + doRequestFocus);
                GridLayoutManager gManage = (GridLayoutManager) layoutManager;
                gManage.setSelectionWithOffset(pos, 0);
                if (!doRequestFocus) {
                    return true;
                } else {
                    return v.requestFocus();
                }
            } else if (layoutManager instanceof ComponentLayoutManager) {
                TVCommonLog.i(logTag, "resumeFocus: component layoutMgr. doRequestFocus=" + doRequestFocus);
                ComponentLayoutManager cManage = (ComponentLayoutManager) layoutManager;
                cManage.setSelectedPosition(pos);
                if (!doRequestFocus) {
                    return true;
                } else {
                    return v.requestFocus();
                }
            } else {
                TVCommonLog.i(logTag, "resumeFocus: Unknown layoutMgr type. doRequestFocus=" + doRequestFocus);
                // A layout manager of unknown type cannot record a selection, so without a focus
                // request this returns false.
                return doRequestFocus && holder.itemView.requestFocus();
            }
        } else {
            TVCommonLog.i(logTag, "resumeFocus: Unknown parent type. doRequestFocus=" + doRequestFocus);
            return doRequestFocus && holder.itemView.requestFocus();
        }
    }

    /**
     * A pending sticky BackToTopEvent takes precedence over the view-hierarchy check.
     */
    private boolean shouldResumeFocus(int layoutPos) {
        BackToTopEvent sticky = InterfaceTools.getEventBus().getStickyEvent(BackToTopEvent.class);
        if (sticky != null) {
            return matchesStickyEvent(sticky, layoutPos);
        } else {
            return checkFocusByViewHierarchy(layoutPos);
        }
    }

    /**
     * A non-empty buttonType is compared with the item's "btn_type" report value. A missing item,
     * report info or report data compares as null, which never equals a non-empty type. Otherwise
     * the position must equal defaultFocusIndex. On a match the sticky event is removed, so it
     * takes effect only once and later attaches fall back to the hierarchy check.
     */
    private boolean matchesStickyEvent(BackToTopEvent sticky, int holderPos) {
        // 事件指定了按钮类型时按类型匹配，否则匹配默认焦点位置
        boolean isMatched = !TextUtils.isEmpty(sticky.buttonType) ?
                TextUtils.equals(sticky.buttonType,
                        getAdapter().getItem(holderPos) == null
                                || getAdapter().getItem(holderPos).reportInfo == null
                                || getAdapter().getItem(holderPos).reportInfo.getReportData() == null
                                ? null : getAdapter().getItem(holderPos).reportInfo.getReportData().get("btn_type"))
                : holderPos == this.defaultFocusIndex;
        if (isMatched) {
            InterfaceTools.getEventBus().removeStickyEvent(BackToTopEvent.class);
        }
        return isMatched;
    }

    /**
     * Returns true only for the default-focus position, and only when nothing inside the header
     * container holds focus and the focus looks lost, idle on the parent list, or newly created.
     */
    private boolean checkFocusByViewHierarchy(int layoutPos) {
        if (DetailPageUtils.isNoTinyPageFocus()) {
            TVCommonLog.isDebug();
            return false;
        }
        View headersContainer = findHeaderParent(this.getRootView());
        if (DevAssertion.mustNot(headersContainer == null)) {
            return false;
        }
        View focused = headersContainer.findFocus();
        // Focus already sitting inside the container is never taken away.
        if (focused != null && focused != headersContainer) return false;

        // 不是默认聚焦的位置，不更新聚焦
        if (layoutPos != this.defaultFocusIndex) {
            return false;
        }

        // headersContainer自己是焦点
        if (headersContainer.hasFocus()) {
            return true;
        }

        ItemRecyclerView headerParent = ViewUtils.findAncestor(headersContainer, ItemRecyclerView.class);
        if (DevAssertion.mustNot(headerParent == null)) {
            return false;
        }
        // A scroll state of 0 is the idle state, so focus is restored only when the parent list is
        // focused and not scrolling.
        if (headerParent.isFocused() && headerParent.getScrollState() == 0) {
            TVCommonLog.i(logTag, "checkIsNeedResumeFocusByViewHierarchy: headerParent viewGroup");
            return true;
        }

        // The parent's focused descendant is looked up only when the parent reports that it has
        // focus.
        View headerFocused = headerParent.hasFocus() ? headerParent.findFocus() : null;
        // 焦点在另一个header里且不属于headerParent，认为header被刷新
        if (headerFocused != null && findHeaderParent(headerFocused) != null && !ViewUtils.isMyChild(headerParent, headerFocused)) {
            TVCommonLog.i(logTag, "checkIsNeedResumeFocusByViewHierarchy: detected a header fresh");
            return true;
        } else {
            // 整个窗口都没有焦点
            View rootFocus = headerParent.getRootView().findFocus();
            // No focus in the whole window is treated as the header's first frame.
            if (rootFocus == null) {
                TVCommonLog.i(logTag, "checkIsNeedResumeFocusByViewHierarchy: header attached on first frame");
                return true;
            }
        }
        return false;
    }


    /**
     * Gives the grid the shared recycled pool and sets the adapter only if it differs, which
     * avoids resetting a grid that already shows this adapter.
     */
    @Override
    protected void updateLifecycleState() {
        TVCommonLog.i(logTag, "onBindAsync() called");
        super.updateLifecycleState();
        if (this.gridView != null) {
            this.gridView.setRecycledViewPool(getRecycleModel());
            LegacyItemAdapter adapter = getAdapter();
            if (gridView.getAdapter() != adapter) {
                gridView.setAdapter(adapter);
            }
        }
    }

    /**
     * Because the subscription is sticky, a pending event is also delivered when this object
     * registers. The button is found in the header's static buttonList by type, or else at
     * defaultFocusIndex. If no type matches, scrollPos stays 0 and the first position is tried.
     * The event is not removed here, so matchesStickyEvent can still consume it when the holder
     * attaches later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBackToTopEvent(BackToTopEvent event) {
        TVCommonLog.i(logTag, "onBackToTopEvent:" + isBound());

        if (isBound() && gridView != null) {
            DetailHeaderInfo localData = this.data;
            ArrayList<ItemInfo> buttons = localData != null ? localData.buttonList : null;
            ItemViewHolder holder = null;
            int scrollPos = 0;
            if (!TextUtils.isEmpty(event.buttonType) && buttons != null) {
                for (int i = 0; i < buttons.size(); i++) {
                    ItemInfo itemInfo = buttons.get(i);
                    ReportInfo reportInfo = itemInfo == null ? null : itemInfo.reportInfo;
                    Map<String, String> reportData = reportInfo == null ? null : reportInfo.getReportData();
                    if (reportData != null && TextUtils.equals(event.buttonType, reportData.get("btn_type"))) {
                        holder = (ItemViewHolder) gridView.findViewHolderForAdapterPosition(i);
                        scrollPos = i;
                        break;
                    }
                }
            } else {
                holder = (ItemViewHolder) gridView.findViewHolderForAdapterPosition(this.defaultFocusIndex);
                scrollPos = this.defaultFocusIndex;
            }
            // A holder that is not laid out triggers a scroll to its position, followed by a
            // second lookup.
            if (holder == null) {
                ItemViewHolder curHolder = (ItemViewHolder) gridView.findViewHolderForAdapterPosition(scrollPos);
                int curPos = gridView.getSelectedPosition();
                if (curHolder == null) {
                    gridView.scrollToPosition(scrollPos);
                }
                TVCommonLog.i(logTag, "onBackToTopEvent: scroll from: " + curPos + " to: " + scrollPos);
                holder = (ItemViewHolder) gridView.findViewHolderForAdapterPosition(scrollPos);
            }
            if (holder != null) {
                this.onViewHolderAttached(holder);
            }
        }
    }

    /**
     * Stores the clicked item with setItemInfo before super.onClick runs. For "btn_type" values
     * "act" and "buy" it also sets a VIP first source; clicks outside the grid or without an
     * adapter position are ignored.
     */
    private void reportButtonClick(View v) {
        if (gridView == null) {
            return;
        }
        RecyclerView.ViewHolder holder = gridView.findContainingViewHolder(v);
        if (data != null && holder != null) {
            int adapterPos = holder.getAdapterPosition();
            if (adapterPos >= 0) {
                ItemInfo entity = getAdapter().getItem(adapterPos);
                setItemInfo(entity);
                ReportInfo reportInfo = entity == null ? null : entity.reportInfo;
                if (reportInfo != null) {
                    Map<String, String> map = reportInfo.reportData;
                    if (map != null) {
                        String btnType = map.get("btn_type");
                        if (TextUtils.equals(btnType, "act")) {
                            VipSourceManager.getInstance().setFirstSource(716);
                        } else if (TextUtils.equals(btnType, "buy")) {
                            VipSourceManager.getInstance().setFirstSource(710);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads defaultButtonIdx against the raw buttonList and returns the entity's position in the
     * merged buttonItems. That is why updateFunctionButtons assigns buttonItems before calling
     * here. An appointment or chase button with a local record, or an appointment button in an
     * auto-reserve scene, gives -1. An out-of-range index is returned unchanged.
     */
    private int getDefaultFocusButtonsIndex(DetailHeaderInfo info) {
        int defaultFocus = info.defaultButtonIdx;
        List<ItemInfo> listEntities = info.buttonList;
        if (listEntities != null && !listEntities.isEmpty() && defaultFocus >= 0 && defaultFocus < listEntities.size()) {
            ItemInfo entity = listEntities.get(defaultFocus);
            // 预约或追剧按钮：已有本地记录时不聚焦
            if (DetailPageUtils.isAppointmentButton(entity.extraData) || DetailPageUtils.isAddChaseButton(entity.extraData)) {
                VideoInfo record = FollowManageProxy.getInstance().getVideoRecord(info.coverId, "");
                TVCommonLog.i(logTag, "getDefaultFocusButtonsIndex: already reversed");
                if (record != null) return -1;
            }
            if (DetailPageUtils.isAppointmentButton(entity.extraData) && isAutoReserveScene()) {
                TVCommonLog.i(logTag, "getDefaultFocusButtonIndex: auto reserve scene, not need focus");
                return -1;
            }
            // 排序已被修改，需要取修改后的位置。
            return buttonItems.indexOf(entity);
        }
        return defaultFocus;
    }

    /**
     * True when the top page, whether an Activity or a one-page fragment, was opened with an
     * add-chase command.
     */
    private boolean isAutoReserveScene() {
        Object topUi = FrameManager.getInstance().getTopPageGeneric();
        if (topUi instanceof Activity) {
            return CommandFactory.fromActivity((Activity) topUi) instanceof AddChaseCommand;
        }
        if (topUi instanceof BaseOnePageFragment) {
            return CommandFactory.fromFragment((BaseOnePageFragment) topUi) instanceof AddChaseCommand;
        }
        return false;
    }

    /**
     * A non-empty bubble_tip extra on this view model's own item info returns true at once.
     * Otherwise the entity needs parsed bubble data with main text and a non-zero type. It must
     * also pass the frequency check with limit 1 over expireTime seconds converted to
     * milliseconds; for example, 60 seconds gives 60000.
     */
    private boolean shouldShowBubble(ItemInfo entity) {
        String extraBubble = TvVideoUtils.getStringExtra(getItemInfo(), KEY_BUBBLE_TIP_EXTRA_DATA, "");
        if (!TextUtils.isEmpty(extraBubble)) {
            return true;
        }
        LogoTextViewInfo logoTextViewInfo = TvVideoUtils.parseViewData(LogoTextViewInfo.class, entity);
        if (logoTextViewInfo == null) {
            return false;
        }
        BubbleInfo bubbleInfo = logoTextViewInfo.bubbleInfo;
        if (bubbleInfo == null) {
            TVCommonLog.i(logTag, "bubbleInfo is null,return!");
            return false;
        }


        FrequencyControl.Record record = FrequencyControl.getRecord(buildBubbleKey(bubbleInfo.bubbleType));
        return !(TextUtils.isEmpty(bubbleInfo.mainText) || bubbleInfo.bubbleType == 0
                || OperationBubbleUtil.isLimitReached(record, 1, RenbeLixManager.getInstance().getCurrentTimeSync(), TimeUnit.SECONDS.toMillis(bubbleInfo.expireTime)));
    }

    /**
     * Every click is reported to the collector before the throttle check. Throttled clicks stop
     * there, and only views inside the grid go through reportButtonClick.
     */
    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        if (!ThrottleTimer.shouldTriggerDefault()) {
            return;
        }
        if (ViewUtils.isMyChild(gridView, v)) {
            reportButtonClick(v);
        }
        super.onClick(v);
    }

    /**
     * The guard matters because registering twice with greenrobot EventBus throws. Registering
     * also delivers any pending sticky BackToTopEvent at once.
     */
    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        TVCommonLog.i(logTag, "onBind() called with: source = [" + owner + "]");
        super.onAttachLifecycle(owner);
        this.interactionTracker.attachTo(owner);
        setFocusScaleEnabled(false);
        if (gridView != null) {
            gridView.bind();
        }
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    public boolean isDoubleRowStyle() {
        return doubleRowStyle;
    }

    /**
     * Unregisters first, so no event handler runs against a grid that has already been unbound.
     */
    @Override
    protected void onDetachLifecycle(TVLifecycleOwner source) {
        TVCommonLog.i(logTag, "onUnbind() called with: source = [" + source + "]");
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        if (gridView != null) {
            gridView.unbind();
        }
        this.interactionTracker.detach();
        super.onDetachLifecycle(source);
    }

    /**
     * Clears the grid's adapter, and updateLifecycleState sets it again on the next bind.
     */
    @Override
    protected void onStop2() {
        TVCommonLog.i(logTag, "onUnbindAsync() called");
        super.onStop2();
        if (this.gridView != null) {
            gridView.setAdapter(null);
        }
    }

    /**
     * Resets the focus index to the header's raw index, or -1 when the header is null.
     * updateFunctionButtons then maps or overrides that value.
     */
    @Override
    protected boolean onUpdateUI(DetailHeaderInfo header) {
        this.data = header;
        this.defaultFocusIndex = header == null ? -1 : header.defaultButtonIdx;
        TVCommonLog.i(logTag, "onUpdateUI: default focus = " + this.defaultFocusIndex);
        updateFunctionButtons();
        return super.onUpdateUI(header);
    }

    /**
     * Any video change, including a change to null, reruns the full button update.
     */
    private void onCurrentVideoChanged(Video video) {
        String id = video == null ? null : video.vid;
        String title = video == null ? null : video.title;
        TVCommonLog.i(logTag, "setCurrentVideo: " + id + ", " + title);
        updateFunctionButtons();
    }

    /**
     * Only direction keys count as interaction, and the flag is only ever set to true here.
     */
    private void markUserInteracted(KeyEvent kv) {
        TVCommonLog.isDebug();
        if (KeyEventUtils2.isDirectionKey(kv.getKeyCode())) {
            TVCommonLog.i(logTag, "onFuncBtnListReceivedKeyEvent: mark user interacted");
            this.interactionTracker.setCurrentValue(true);
        }
    }

    /**
     * On attach, the play model is looked up from the view tree. On detach it is dropped, which
     * stops updates from its play info.
     */
    @Override
    protected void updateAttachment(boolean isAttachedToWindow) {
        super.updateAttachment(isAttachedToWindow);
        TVCommonLog.i(logTag, "onViewAttachStateChange: " + isAttachedToWindow);
        if (isAttachedToWindow) {
            setPlayModel(TvVideoUtils.castIfInstance(PlayModelStorage.findModelInView(DetailCoverPlayModel.class, getRootView()), DetailCoverPlayModel.class));
        } else {
            setPlayModel(null);
        }
    }

    /**
     * Moves the selection to defaultFocusIndex with no offset.
     */
    private void scrollToFocus(GridLayoutManager grid) {
        grid.setSelectionWithOffset(defaultFocusIndex, 0);
    }

    /**
     * In single-row style the header container is the nearest DetailHeaderLayout ancestor. In
     * double-row style it is the provided view, or else the nearest grid ancestor that belongs to
     * a view model of this class.
     */
    private View findHeaderParent(View headerContainer) {
        if (!isDoubleRowStyle()) {
            return ViewUtils.findAncestor(headerContainer, DetailHeaderLayout.class);
        }
        if (viewProvider != null && viewProvider.getView() != null) {
            return viewProvider.getView();
        }
        ClippingHorizontalScrollGridView anotherGrid = ViewUtils.findAncestor(headerContainer, ClippingHorizontalScrollGridView.class);

        // 只接受属于本类ViewModel的ClippingHorizontalScrollGridView
        if (anotherGrid == null) return null;
        return TvVideoUtils.getViewModel(anotherGrid, HeaderFuncBtnListViewModel.class) != null ? anotherGrid : null;
    }

    /**
     * Double-row style flags each item and marks the special channel. Otherwise the
     * special-channel tag is removed. The double-row extra is set here but not cleared in the
     * other branch.
     */
    private void applyItemStyle(List<ItemInfo> dataList, boolean isDoubleStyle) {
        // 特殊频道样式，添加tag做标记
        if (dataList != null && isDoubleStyle) {
            for (ItemInfo info : dataList) {
                TvVideoUtils.setBoolExtra(info, "key.in_double_row_style", true);
            }
            DoubleRowPageUtils.markSpecialChannel(dataList, true);
        } else {
            DoubleRowPageUtils.removeTagFromItems(dataList, "detail_page_special_channel");
        }
    }

    /**
     * Records a function type for the cover: code 2 when a chase button exists, else 3 for an
     * appointment button, else 1. Without header data nothing is recorded.
     */
    private void updateCidFuncType(List<ItemInfo> dataList) {
        if (this.data == null) return;
        if (findItemWithFlagT(dataList) != null) {
            DetailInfoManager.getInstance().setCidFuncType(this.data.coverId, 2);
        } else if (findItemWithFlagM(dataList) != null) {
            DetailInfoManager.getInstance().setCidFuncType(this.data.coverId, 3);
        } else {
            DetailInfoManager.getInstance().setCidFuncType(this.data.coverId, 1);
        }
    }

}
