/*
 * Abstract home-screen history panel with two logo-text cards for recent records, plus a content
 * slot. The slot holds a full history card when there is no history and an entrance card
 * otherwise. applyDataInternal merges records from two history sources, binds at most two of them,
 * rebuilds the content slot and keeps focus inside the panel. Account, follow and history events
 * arrive over the event bus on the main thread. Each event reapplies data when the panel is shown,
 * or sets pendingRefresh so onShow reapplies it later. dataLoaded lets an unchanged list skip
 * rebinding; subclasses provide all card dimensions.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;

import app.databinding.MarginBinding;
import event.AccountChangedEvent;
import event.FollowHistoryUpdateEvent;
import app.follow.event.FlagText;
import app.history.HistoryManager2;

import com.lanvenex.utils.log.TVCommonLog;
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
import com.tencent.qqlivetv.datong.ReportElement;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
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

public abstract class HistoryMultiTabViewModel extends CommonHistoryViewModel {

    private MarginBinding binding;
    public LogoTextViewModel firstItemView;
    public LogoTextViewModel secondItemView;
    public TvViewModel contentView;
    /**
     * Set when an update event arrives while hidden; cleared by applyDataInternal, onShow and
     * onStop2.
     */
    private boolean pendingRefresh;
    /**
     * True after a full bind; cleared on account change and stop so the next apply rebinds even if
     * the list compares equal.
     */
    private boolean dataLoaded;
    /**
     * Last bound merged list, compared against fresh data to detect no-change applies.
     */
    private ArrayList<HistoryItem> historyList;

    /**
     * Binds one record to a card. External records build their view info from externalInfo, and
     * their cid and vid stay null. Local records use VideoInfo and supply cover id and vid. When
     * report data exists, item_idx (0 or 1), cid and vid are written into it before the poster
     * impression is reported.
     */
    private void bindHistoryItem(LogoTextViewModel logoTextViewModel, HistoryItem item, int i, int listSize, ItemInfo menuBtn) {
        DTReportInfo dtReportInfo = null;
        String cid = null;
        String vid = null;

        if (item.isExternal) {
            LogoTextViewInfo textViewInfo = HistoryViewUtils.buildLogoTextView(item.externalInfo);
            logoTextViewModel.setItemInfo(HistoryViewUtils.buildPosterItem(item.externalInfo, menuBtn));
            logoTextViewModel.onDataSet(textViewInfo);
        } else {
            VideoInfo videoInfo = item.videoInfo;
            logoTextViewModel.setItemInfo(buildVideoHistoryItem(videoInfo, i, listSize, menuBtn));
            logoTextViewModel.onDataSet(buildLogoTextInfo(videoInfo, RecordCommonUtils.UnLockedTitleStyle.SHORT_TITLE));
            cid = videoInfo.c_cover_id;
            vid = videoInfo.v_vid;
        }
        logoTextViewModel.setPadding(getCardWidth(), getCardHeight(), getSpacing(), getPosterPadding());
        if (logoTextViewModel.getItemInfo() != null) {
            dtReportInfo = logoTextViewModel.getItemInfo().dtReportInfo;
        }
        if (dtReportInfo != null && dtReportInfo.reportData != null) {
            dtReportInfo.reportData.put("item_idx", String.valueOf(i));
            dtReportInfo.reportData.put("cid", cid);
            dtReportInfo.reportData.put("vid", vid);
            DatongReportHelper.reportElementImpression(logoTextViewModel.getRootView(), "poster",
                    DatongReportHelper.buildReportData(new ReportElement("txt"), dtReportInfo.reportData, true));
        }
    }

    private void clearBackground() {
        if (binding != null) {
            ViewCompat.setBackground(binding.layoutThree, null);
        }
    }

    /**
     * True only when the content slot exists, has a root view and that view holds focus.
     */
    private boolean isExtraViewFocused() {
        return contentView != null
                && contentView.getRootView() != null
                && contentView.getRootView().isFocused();
    }

    /**
     * Restyles the entrance card by item count through the subclass offset mapping.
     */
    private void updateExtraItem(int itemCount, NewHomeHistoryEntranceViewModel more) {
        if (more == null) {
            return;
        }
        more.setCardStyle(getItemOffset(itemCount));
    }

    private void applyRoundBackground() {
        if (binding != null) {
            Drawable bg = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, DesignUIUtils.DesignConstants.borderWidth, DrawableGetter.getColor(com.lanvenex.video.R.color.history_panel_background));
            ViewCompat.setBackground(binding.layoutThree, bg);
        }
    }

    /**
     * Relies on historyList already being the same list as historyInfos, since the size is read
     * from one and items from the other. Counting down binds only positions 2 and 1. For example,
     * size 2 binds the second card and then the first, size 1 binds only the first, and larger
     * sizes bind nothing beyond those two.
     */
    private void bindHistoryList(ArrayList<HistoryItem> historyInfos) {
        int listSize = historyList.size();
        for (int i = listSize; i > 0; i--) {
            switch (i) {
                case 1:
                    HistoryItem firstItem = historyInfos.get(0);
                    bindHistoryItem(firstItemView, firstItem, 0, listSize, getItemInfo());
                    break;
                case 2:
                    HistoryItem secondItem = historyInfos.get(1);
                    bindHistoryItem(secondItemView, secondItem, 1, listSize, getItemInfo());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Report info follows the focused child in the order first card, second card, content slot,
     * then the panel itself. Both cards must already exist, so this requires onCreateView to have
     * run.
     */
    @Override
    public ReportInfo getReportInfo() {
        if (firstItemView.getRootView().isFocused()) {
            return firstItemView.getReportInfo();
        } else if (secondItemView.getRootView().isFocused()) {
            return secondItemView.getReportInfo();
        } else if (contentView != null && contentView.getRootView() != null && contentView.getRootView().isFocused()) {
            return contentView.getReportInfo();
        }
        return super.getReportInfo();
    }

    /**
     * Joins the two card titles with a comma, skipping the comma when the first is empty. For
     * example, "A" and "B" give "A,B", and "" and "B" give "B".
     */
    public String getTitle() {
        String title = "";
        if (firstItemView != null) {
            title += firstItemView.getTitle2();
        }
        if (secondItemView != null) {
            title += (TextUtils.isEmpty(title) ? "" : ",") + secondItemView.getTitle2();
        }

        TVCommonLog.isDebug();
        return title;
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    /**
     * Cards are created here and added to layoutTwo and layoutFour. The content slot is left for
     * updateContentView, which fills layoutOne on each apply.
     */
    @Override
    public void onCreateView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                com.lanvenex.video.R.layout.home_history_multi_tab, parent, false);

        int newMenuWidth = getCardWidth();
        binding.setMarginEnd(newMenuWidth);
        binding.setMarginTop(getItemSpacing());
        attachView(binding.getRoot());
        // Lets layoutThree decide its children's drawing order.
        binding.layoutThree.setChildDrawingOrderEnabled(true);

        getCardHeight();

        firstItemView = new LogoTextViewModel();
        firstItemView.onCreateView(binding.layoutTwo);
        addChild(firstItemView);
        binding.layoutTwo.addView(firstItemView.getRootView());

        secondItemView = new LogoTextViewModel();
        secondItemView.onCreateView(binding.layoutFour);
        addChild(secondItemView);
        binding.layoutFour.addView(secondItemView.getRootView());

        setTitles("", "");
    }

    /**
     * The start margin depends on the horizontal offset passed in, so it can only be set after the
     * base view creation.
     */
    @Override
    public void createView(ViewGroup viewGroup, int deltaX) {
        super.createView(viewGroup, deltaX);
        binding.setMarginStart(deltaX);
    }

    /**
     * The isRegistered check guards against double registration, which the event bus rejects by
     * throwing. onStop2 unregisters, so a restart registers again.
     */
    @Override
    protected void attachListeners() {
        super.attachListeners();
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    protected boolean applyDataInternal(CommHistoryViewInfo viewInfo) {
        super.applyDataInternal(viewInfo);
        // Data is being applied now, so any deferred refresh is satisfied.
        pendingRefresh = false;
        // 合并两处来源的历史记录
        ArrayList<HistoryItem> historyInfos = HistoryViewUtils.mergeRecords(HistoryManager.getFeaturedRecords(2, true),
                HistoryManager2.getInstance().getHistoryList(), 2);

        // Same list as the last full bind: only the content slot is refreshed, and the cards,
        // bindings and focus stay as they are.
        if (dataLoaded && RecordCommonUtils.isSameItemList(historyList, historyInfos)) {
            updateContentView(historyInfos != null ? historyInfos.size() : 0);
            return true;
        }
        historyList = historyInfos;
        if (historyInfos != null) {
            binding.setItemCount(historyInfos.size());
        }
        if (historyList != null && historyList.size() != 0) {
            bindHistoryList(historyInfos);
        } else {
            // A null or empty merge shows zero cards in the binding.
            binding.setItemCount(0);
        }
        binding.executePendingBindings();
        // After this call contentView is never null, because both of its branches create it when
        // missing; the focus code below depends on that.
        updateContentView(historyInfos != null ? historyInfos.size() : 0);
        // When focus was inside the panel, rebinding may have replaced views. Focus returns to the
        // content slot if it held focus or no history remains; otherwise it goes to the first
        // card.
        if (hasFocusInside()) {
            if (isExtraViewFocused() || historyInfos == null || historyInfos.size() == 0) {
                if (contentView.getRootView() != null) {
                    contentView.getRootView().requestFocus();
                }
            } else if (firstItemView.getRootView() != null) {
                firstItemView.getRootView().requestFocus();
            }
        }
        binding.executePendingBindings();
        dataLoaded = true;
        return true;
    }

    /**
     * Marks data stale so a new account's history is always rebound, even if it compares equal to
     * the old list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(AccountChangedEvent event) {
        TVCommonLog.i("HomeHistoryW408H230MultiTabViewModel", "onAccountChangedEvent");
        dataLoaded = false;
        if (!isShown()) {
            pendingRefresh = true;
        } else if (getViewInfo2() != null) {
            applyData(getViewInfo2());
        }
    }

    /**
     * Unlike an account change this keeps dataLoaded, so an unchanged list refreshes only the
     * content slot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowHistoryUpdateEvent(FollowHistoryUpdateEvent event) {
        TVCommonLog.i("HomeHistoryW408H230MultiTabViewModel", "onFollowHistoryUpdateEvent");
        if (!isShown()) {
            pendingRefresh = true;
        } else if (getViewInfo2() != null) {
            applyData(getViewInfo2());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryUpdateEvent(FlagText event) {
        TVCommonLog.i("HomeHistoryW408H230MultiTabViewModel", "onHistoryUpdateEvent");
        if (!isShown()) {
            pendingRefresh = true;
        } else if (getViewInfo2() != null) {
            applyData(getViewInfo2());
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (pendingRefresh) {
            if (getViewInfo2() != null) {
                applyData(getViewInfo2());
            }
            pendingRefresh = false;
        }
    }

    /**
     * Uses the same focus order as getReportInfo, falling back to the panel's own action.
     */
    @Override
    public Action resolveAction() {
        if (firstItemView.getRootView().isFocused()) {
            return firstItemView.resolveAction();
        } else if (secondItemView.getRootView().isFocused()) {
            return secondItemView.resolveAction();
        } else if (contentView != null && contentView.getRootView() != null && contentView.getRootView().isFocused()) {
            return contentView.resolveAction();
        }

        return super.resolveAction();
    }

    /**
     * One listener serves both cards, the content slot if present, and the panel; a later-created
     * content slot is given the panel's listener in updateContentView.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        firstItemView.setOnClickListener(listener);
        secondItemView.setOnClickListener(listener);
        if (contentView != null) {
            contentView.setOnClickListener(listener);
        }
        super.setOnClickListener(listener);
    }

    /**
     * Resets state and unregisters from the event bus, so no events are handled while stopped.
     */
    @Override
    protected void onStop2() {
        super.onStop2();
        pendingRefresh = false;
        dataLoaded = false;
        InterfaceTools.getEventBus().unregister(this);
    }

    @Override
    protected boolean isHistoryRecordEnabled() {
        return true;
    }

    /**
     * Requires both cards to exist; the content slot is checked defensively.
     */
    public boolean hasFocusInside() {
        return firstItemView.getRootView().isFocused()
                || secondItemView.getRootView().isFocused()
                || isExtraViewFocused();
    }

    /**
     * Adds show and hide to the lifecycle events this model takes, which onShow needs to flush a
     * deferred refresh.
     */
    @Override
    public void addLifecycleEvents(Set<TVLifecycle.EventType> events) {
        super.addLifecycleEvents(events);
        events.add(TVLifecycle.EventType.ON_SHOW);
        events.add(TVLifecycle.EventType.ON_HIDE);
    }

    /**
     * Zero items puts a full history card (CommHistoryViewModel) in layoutOne; any other count
     * puts the entrance card there. A slot of the wrong type is removed as a child and from
     * layoutOne before a new one is built. An existing history card at zero items is only
     * re-styled and rebound, and the method returns early. Its listener, report and background
     * were already set when it was built.
     */
    public void updateContentView(int itemCount) {
        if (itemCount == 0) {
            if (contentView != null) {
                if (contentView instanceof CommHistoryViewModel) {
                    ((CommHistoryViewModel) contentView).setCardType(getItemOffset(itemCount));
                    contentView.setItemInfo(buildDefaultItem(itemCount));
                    contentView.onDataSet(historyInfo);
                    return;
                } else {
                    removeChild(contentView);
                    binding.layoutOne.removeView(contentView.getRootView());

                    contentView = new CommHistoryViewModel();
                    ((CommHistoryViewModel) contentView).onCreateView(binding.layoutOne);
                    ((CommHistoryViewModel) contentView).setMargins(getCardWidth(), getItemSpacing(), getSpacing(), getTitleMargin());
                    ((CommHistoryViewModel) contentView).setCardType(getItemOffset(itemCount));
                    addChild(contentView);
                    binding.layoutOne.addView(contentView.getRootView());
                }
            } else {
                contentView = new CommHistoryViewModel();
                ((CommHistoryViewModel) contentView).onCreateView(binding.layoutOne);
                ((CommHistoryViewModel) contentView).setMargins(getCardWidth(), getItemSpacing(), getSpacing(), getTitleMargin());
                ((CommHistoryViewModel) contentView).setCardType(getItemOffset(itemCount));
                addChild(contentView);
                binding.layoutOne.addView(contentView.getRootView());
            }
        } else {
            if (contentView != null && !(contentView instanceof NewHomeHistoryEntranceViewModel)) {
                removeChild(contentView);
                binding.layoutOne.removeView(contentView.getRootView());

                contentView = new NewHomeHistoryEntranceViewModel();
                contentView.onCreateView(binding.layoutOne);
                addChild(contentView);
                binding.layoutOne.addView(contentView.getRootView());
            } else if (contentView == null) {
                contentView = new NewHomeHistoryEntranceViewModel();
                contentView.onCreateView(binding.layoutOne);
                addChild(contentView);
                binding.layoutOne.addView(contentView.getRootView());
            }
            updateExtraItem(itemCount, (NewHomeHistoryEntranceViewModel) contentView);
        }
        // Common tail for newly built slots and the entrance card: item info, the panel's click
        // listener and view data.
        contentView.setItemInfo(buildDefaultItem(itemCount));
        contentView.setOnClickListener(getOnClickListener());

        if (contentView instanceof CommonHistoryViewModel) {
            contentView.onDataSet(historyInfo);
        } else if (contentView instanceof NewHomeHistoryEntranceViewModel) {
            contentView.onDataSet(null);
            ((NewHomeHistoryEntranceViewModel) contentView).setTitleText(getTitleText());
            ((NewHomeHistoryEntranceViewModel) contentView).setRefreshEnabled(false);
        }
        DTReportInfo dtReportInfo = null;
        if (contentView.getItemInfo() != null) {
            dtReportInfo = contentView.getItemInfo().dtReportInfo;
        }
        // Reports the slot impression under page name "login" for a signed-out user, and under
        // "history" otherwise.
        if (dtReportInfo != null) {
            String pageName = "history";
            if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                pageName = "login";
            }
            DatongReportHelper.reportElementImpression(contentView.getRootView(), pageName, DatongReportHelper.buildReportData(new ReportModuleInfo(), dtReportInfo.reportData, true));
        }

        // The rounded panel background is drawn only when at least one history card is shown.
        boolean noHistory = itemCount == 0;
        if (noHistory) {
            clearBackground();
        } else {
            applyRoundBackground();
        }
    }

    /**
     * Subclasses give the panel's sizes in pixels. getItemOffset maps an item count to the card
     * type or style used by the content slot.
     */
    protected abstract int getTitleMargin();
    protected abstract int getSpacing();
    protected abstract int getItemOffset(int itemCount);
    protected abstract int getItemSpacing();
    protected abstract int getPosterPadding();
    protected abstract int getCardHeight();
    protected abstract int getCardWidth();
}
