/*
 * Shows a history card with two poster tabs for the first two merged history records and a third,
 * dynamic child view model. onUpdateUI merges featured and stored records for the current history
 * type and rebinds the tabs only on first load or when the list has changed. updateHistoryTab then
 * picks the dynamic child: an empty-history view model when there are no records, otherwise a
 * history entrance whose card style depends on how many tabs are filled. Report info and actions
 * come from whichever of the three children is focused. Account, follow and history events refresh
 * the card, or defer the refresh to onShow while it is hidden; updateLifecycleState adds the event
 * bus registration and onStop2 removes it.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;

import app.databinding.BarrierBinding;
import event.AccountChangedEvent;
import event.FollowHistoryUpdateEvent;
import app.follow.event.FlagText;
import app.history.HistoryManager2;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CommHistoryViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.kit.ShapeDrawableUtil;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.datong.TextReportParam;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.utils.HistoryItem;
import com.tencent.qqlivetv.model.record.utils.HistoryViewUtils;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * W408_H230 首页历史卡片多tab ViewModel
 * Hosts two LogoTextViewModel tabs and a history entrance view model
 */
public class HomeHistoryW408H230MultiTabViewModel extends CommonHistoryViewModel {

    private static final String TAG = "HomeHistoryW408H230MultiTabViewModel";

    public LogoTextViewModel leftTab;
    public LogoTextViewModel rightTab;
    /**
     * Created by updateHistoryTab and replaced when the record count switches between zero and
     * nonzero; it stays null until the first update.
     */
    public TvViewModel dynamicPresenter;

    /**
     * The last bound merged list, compared with each new merge so that an unchanged list is not
     * rebound.
     */
    private ArrayList<HistoryItem> historyItems;
    /**
     * Set when an event arrives while the card is hidden; onShow applies the data once and then
     * clears it.
     */
    private boolean pendingRefresh;
    /**
     * False until the first bind. Account changes and onStop2 reset it to force a rebind even when
     * the list compares equal.
     */
    private boolean dataLoaded;
    /**
     * The history type passed to the record merge; it is reset to 2 when selection index 3 is
     * reported.
     */
    private int historyType = 2;
    private BarrierBinding binding;

    private void clearRoundBackground() {
        if (binding != null) {
            ViewCompat.setBackground(binding.rootLayout, null);
        }
    }

    /**
     * The dynamic child counts as focused only when it exists, has a root view, and that view
     * holds focus.
     */
    private boolean isBottomFocused() {
        if (dynamicPresenter != null && dynamicPresenter.getRootView() != null
                && dynamicPresenter.getRootView().isFocused()) {
            return true;
        }
        return false;
    }

    /**
     * Maps the type to a card style: 1 gives style 1, 2 gives style 0, and any other value leaves
     * the style unchanged. The parameter shadows the field.
     */
    private void applyViewStyle(int historyType, NewHomeHistoryEntranceViewModel newHistoryTab) {
        if (newHistoryTab == null)
            return;
        if (historyType == 1) {
            newHistoryTab.setCardStyle(1);
            return;
        }
        if (historyType == 2) {
            newHistoryTab.setCardStyle(0);
        }
    }

    /**
     * Applied when at least one record exists; clearRoundBackground removes the background for the
     * empty state.
     */
    private void setRoundBackground() {
        if (binding != null) {
            Drawable roundRectDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, DesignUIUtils.DesignConstants.borderWidth, DrawableGetter.getColor(R.color.history_card_background));
            ViewCompat.setBackground(binding.rootLayout, roundRectDrawable);
        }
    }

    /**
     * Walks from the size down to 1 and binds only positions 2 and 1, so at most two records show.
     * Example: size 3 binds list[1] to rightTab, then list[0] to leftTab; size 1 binds only
     * leftTab. The size is read from historyItems, which onUpdateUI sets to this same list first.
     */
    private void bindHistoryItems(ArrayList<HistoryItem> list) {
        int totalCount = this.historyItems.size();
        for (int i = totalCount; i > 0; i--) { // 从后往前遍历
            switch(i) {
                case 1 :
                    HistoryItem item0 = list.get(0);
                    bindItemCard(leftTab, item0, 0, totalCount, getItemInfo());
                    break;
                case 2 :
                    HistoryItem item1 = list.get(1);
                    bindItemCard(rightTab, item1, 1, totalCount, getItemInfo());
                    break;
            }
        }
    }

    private static void bindItemCard(LogoTextViewModel tab,
            HistoryItem historyItem, int index, int total, ItemInfo styleInfo) {
        String cid = null;
        String vid = null;
        // External records build both the poster item and the text info from externalInfo and
        // leave cid and vid null. Other records use the video info and report its cover and video
        // ids.
        if (historyItem.isExternal) {
            LogoTextViewInfo logoTextViewInfo = HistoryViewUtils.buildLogoTextView(historyItem.externalInfo);
            tab.setItemInfo(HistoryViewUtils.buildPosterItem(historyItem.externalInfo, styleInfo));
            tab.onDataSet(logoTextViewInfo);
        } else {
            VideoInfo videoInfo = historyItem.videoInfo;
            tab.setItemInfo(CommonHistoryViewModel.buildVideoHistoryItem(videoInfo, index, total, styleInfo));
            tab.onDataSet(CommonHistoryViewModel.buildLogoTextInfo(videoInfo, RecordCommonUtils.UnLockedTitleStyle.SHORT_TITLE));
            cid = videoInfo.c_cover_id;
            vid = videoInfo.v_vid;
        }
        tab.setPadding(408, 76, 448, 116);

        // The impression is reported only when the built item carries report info with a data map.
        // That map is updated in place with the tab index, cid and vid before the report map is
        // built from it.
        DTReportInfo reportInfo = tab.getItemInfo() == null ? null : tab.getItemInfo().dtReportInfo;
        if (reportInfo != null) {
            Map<String, String> reportData = reportInfo.reportData;
            if (reportData != null) {
                reportData.put("item_idx", String.valueOf(index));
                reportData.put("cid", cid);
                reportData.put("vid", vid);
                Map<String, Object> map = DatongReportHelper.buildReportMap(
                        new TextReportParam("txt"),
                        reportData,
                        true);
                DatongReportHelper.reportElementImpression(tab.getRootView(), "poster", map);
            }
        }
    }

    @Override
    public ReportInfo getReportInfo() {
        // Focus is checked in a fixed order: left tab, right tab, dynamic child, then the card's
        // own report info. leftTab and rightTab are dereferenced directly, so onCreateView has to
        // run first.
        if (leftTab.getRootView().isFocused()) {
            return leftTab.getReportInfo();
        }
        if (rightTab.getRootView().isFocused()) {
            return rightTab.getReportInfo();
        }
        if (dynamicPresenter != null && dynamicPresenter.getRootView() != null
                && dynamicPresenter.getRootView().isFocused()) {
            return dynamicPresenter.getReportInfo();
        }
        return super.getReportInfo();
    }

    @Override
    public Boolean isReportEnabled() {
        return Boolean.FALSE;
    }

    @Override
    public void onCreateView(ViewGroup viewGroup) {
        binding = (BarrierBinding) DataBindingUtil.inflate(
                LayoutInflater.from(viewGroup.getContext()), R.layout.view_home_history_multi_tab, viewGroup, false);
        attachView(binding.getRoot());
        binding.rootLayout.setChildDrawingOrderEnabled(true);
        // The left tab goes into footerLayout and the right tab into extraLayout; the dynamic
        // child is not created here but on the first updateHistoryTab call.
        leftTab = new LogoTextViewModel();
        leftTab.onCreateView(binding.footerLayout);
        addChild(leftTab);
        binding.footerLayout.addView(leftTab.getRootView());
        rightTab = new LogoTextViewModel();
        rightTab.onCreateView(binding.extraLayout);
        addChild(rightTab);
        binding.extraLayout.addView(rightTab.getRootView());
        setTitles("", "");
    }

    @Override
    public void onSelectionChanged(ViewGroup viewGroup, int selectedIndex) {
        super.onSelectionChanged(viewGroup, selectedIndex);
        binding.setSelectedIndex(selectedIndex);
        // Besides passing the index to the binding, index 3 resets the history type used by the
        // next merge.
        if (selectedIndex == 3) {
            historyType = 2;
        }
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // Registering only when not yet registered keeps repeated lifecycle updates from adding
        // the subscriber twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    protected boolean onUpdateUI(CommHistoryViewInfo commHistoryViewInfo) {
        super.onUpdateUI(commHistoryViewInfo);
        // Any deferred refresh is satisfied by this update.
        pendingRefresh = false;
        ArrayList<HistoryItem> list = HistoryViewUtils.mergeRecords(HistoryManager.getFeaturedRecords(this.historyType, true), HistoryManager2.getInstance().getHistoryList(), this.historyType);
        // Rebinds when nothing has been bound yet or the merged list differs from the last one;
        // otherwise only the base update above runs.
        if (!(this.dataLoaded && RecordCommonUtils.isSameItemList(this.historyItems, list))) {
            this.historyItems = list;
            if (list != null) {
                // The binding state is the record count, and 0 is set when the list is null or
                // empty.
                binding.setState(list.size());
            }
            
            if ((this.historyItems != null && this.historyItems.size() != 0)) {
                bindHistoryItems(list);
            } else {
                binding.setState(0);
            }
            // Focus is read before executePendingBindings and updateHistoryTab, because
            // updateHistoryTab may remove the dynamic child's view and replace it, after which its
            // earlier focus could no longer be detected.
            boolean focusInside = hasFocusInside();
            boolean bottomFocused = isBottomFocused();
            binding.executePendingBindings();
            updateHistoryTab(list != null ? list.size() : 0);
            // When focus was inside the card, it moves to the dynamic child if that child had
            // focus or no records remain; otherwise it moves to the left tab, which holds the
            // first record.
            if (focusInside) {
                if (bottomFocused || list == null || list.size() == 0) {
                    if (dynamicPresenter.getRootView() != null) {
                        dynamicPresenter.getRootView().requestFocus();
                    }
                } else if (leftTab.getRootView() != null) {
                    leftTab.getRootView().requestFocus();
                }
            }
            binding.executePendingBindings();
            this.dataLoaded = true;
        }
        return true;
    }

    public boolean hasFocusInside() {
        if (!leftTab.getRootView().isFocused() && !rightTab.getRootView().isFocused()) {
            if (isBottomFocused()) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(AccountChangedEvent event) {
        TVCommonLog.i(TAG, "onAccountChangedEvent");
        // Clearing dataLoaded before refreshing makes the tabs rebind for the new account even if
        // the merged list compares equal.
        this.dataLoaded = false;
        if (!isShown()) {
            this.pendingRefresh = true;
        } else if (getViewInfo2() != null) {
            applyData(getViewInfo2());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowHistoryUpdateEvent(FollowHistoryUpdateEvent event) {
        TVCommonLog.i(TAG, "onFollowHistoryUpdateEvent");
        // Refreshes at once through applyData when shown, or marks a deferred refresh for onShow;
        // while shown with no view info yet, nothing happens.
        if (!isShown()) {
            this.pendingRefresh = true;
        } else if (getViewInfo2() != null) {
            applyData(getViewInfo2());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryUpdateEvent(FlagText event) {
        TVCommonLog.i(TAG, "onHistoryUpdateEvent");
        // Takes the same refresh-or-defer path as the follow event, for history updates.
        if (!isShown()) {
            this.pendingRefresh = true;
        } else if (getViewInfo2() != null) {
            applyData(getViewInfo2());
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Applies the deferred refresh once; the flag is cleared even when there is no view info
        // to apply.
        if (this.pendingRefresh) {
            if (getViewInfo2() != null) {
                applyData(getViewInfo2());
            }
            this.pendingRefresh = false;
        }
    }

    @Override
    public Action resolveAction() {
        // Actions follow the same focus order as getReportInfo.
        if (leftTab.getRootView().isFocused()) {
            return leftTab.resolveAction();
        }
        if (rightTab.getRootView().isFocused()) {
            return rightTab.resolveAction();
        }
        if (dynamicPresenter != null && dynamicPresenter.getRootView() != null &&
                dynamicPresenter.getRootView().isFocused()) {
            return dynamicPresenter.resolveAction();
        }
        return super.resolveAction();
    }

    /**
     * 更新历史记录tab状态
     */
    public void updateHistoryTab(int count) {
        // With no records, an existing empty-history child just gets fresh data and the method
        // returns early, skipping the click listener, report and background steps below. Any other
        // child is removed and a new CommHistoryViewModel2 is created.
        if (count == 0) {
            if (dynamicPresenter != null) {
                if (dynamicPresenter instanceof CommHistoryViewModel2) {
                    dynamicPresenter.setItemInfo(buildDefaultItem(count));
                    dynamicPresenter.onDataSet(historyInfo);
                    return;
                } else {
                    removeChild(dynamicPresenter);
                    binding.contentLayout.removeView(dynamicPresenter.getRootView());
                }
            }
            dynamicPresenter = new CommHistoryViewModel2();
            dynamicPresenter.onCreateView(binding.contentLayout);
            addChild(dynamicPresenter);
            binding.contentLayout.addView(dynamicPresenter.getRootView());
        } else {
            // With records, a child that is not a history entrance is replaced by a new one, and a
            // missing child is created.
            if (dynamicPresenter != null && !(dynamicPresenter instanceof NewHomeHistoryEntranceViewModel)) {
                removeChild(dynamicPresenter);
                binding.contentLayout.removeView(dynamicPresenter.getRootView());
                dynamicPresenter = new NewHomeHistoryEntranceViewModel();
                dynamicPresenter.onCreateView(binding.contentLayout);
                addChild(dynamicPresenter);
                binding.contentLayout.addView(dynamicPresenter.getRootView());
            } else if (dynamicPresenter == null) {
                dynamicPresenter = new NewHomeHistoryEntranceViewModel();
                dynamicPresenter.onCreateView(binding.contentLayout);
                addChild(dynamicPresenter);
                binding.contentLayout.addView(dynamicPresenter.getRootView());
            }

            // The count of bound tabs decides the card style: one item leaves room for the taller
            // style 1, two or more (only two tabs are bound) give style 0.
            applyViewStyle(Math.min(count, 2), (NewHomeHistoryEntranceViewModel) dynamicPresenter);
        }

        // 设置数据, 更新显示
        dynamicPresenter.setItemInfo(buildDefaultItem(count));
        // The listener comes from the card, so a child created here gets it as well as through
        // setOnClickListener.
        dynamicPresenter.setOnClickListener(getOnClickListener());
        // The data differs by child type: a CommonHistoryViewModel gets historyInfo, while a
        // history entrance gets null plus the card title, with refresh disabled.
        if (dynamicPresenter instanceof CommonHistoryViewModel) {
            dynamicPresenter.onDataSet(this.historyInfo);
        } else if (dynamicPresenter instanceof NewHomeHistoryEntranceViewModel) {
            dynamicPresenter.onDataSet(null);
            ((NewHomeHistoryEntranceViewModel) dynamicPresenter).setTitleText(getTitleText());
            ((NewHomeHistoryEntranceViewModel) dynamicPresenter).setRefreshEnabled(false);
        }

        // 上报
        DTReportInfo dtReportInfo = dynamicPresenter.getItemInfo() == null ? null : dynamicPresenter.getItemInfo().dtReportInfo;
        if (dtReportInfo != null) {
            // The impression action is "history" for a logged-in user and "login" otherwise, and
            // it is reported only when the child's item carries report info.
            String actionType = UserAccountInfoServer.getInstance().getUserInfo().isLogin() ? "history" : "login";
            DatongReportHelper.reportElementImpression(dynamicPresenter.getRootView(), actionType,
                    DatongReportHelper.buildReportMap(new ReportModuleInfo(), dtReportInfo.reportData, true));
        }
        boolean isEmpty = count == 0;
        if (isEmpty) {
            clearRoundBackground();
        } else {
            setRoundBackground();
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Forwards the listener to both tabs and to the dynamic child if it exists; the tabs must
        // already exist from onCreateView.
        leftTab.setOnClickListener(onClickListener);
        rightTab.setOnClickListener(onClickListener);
        if (dynamicPresenter != null) {
            dynamicPresenter.setOnClickListener(onClickListener);
        }
        super.setOnClickListener(onClickListener);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Clearing both flags means the next update after a restart rebinds fully and no stale
        // deferred refresh runs; unregistering pairs with the registration in
        // updateLifecycleState.
        this.pendingRefresh = false;
        this.dataLoaded = false;
        InterfaceTools.getEventBus().unregister(this);
    }

    @Override
    public void addLifecycleEvents(Set<TVLifecycle.EventType> set) {
        super.addLifecycleEvents(set);
        // Requests show and hide lifecycle events on top of the base set.
        set.add(TVLifecycle.EventType.ON_SHOW);
        set.add(TVLifecycle.EventType.ON_HIDE);
    }

    @Override
    protected boolean isHistoryRecordEnabled() {
        return true;
    }
}
