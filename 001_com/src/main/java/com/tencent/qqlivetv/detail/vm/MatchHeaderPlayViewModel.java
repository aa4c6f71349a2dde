/*
 * Drives the header of a match detail page: a mini-window poster, a team-versus card, title and
 * subtitle lines, a row of function buttons, and a tips line that can count down a remaining time.
 * onUpdateUI takes the header data and refreshes each part in a fixed order. Event-bus subscribers
 * patch the header later with live score updates, match status and video changes, and back-to-top
 * focus requests. Clicks on the mini window, buttons and teams reach the base onClick by setting a
 * temporary item info around the call. A main-thread handler ticks the countdown each second, and
 * the lifecycle callbacks register or unregister the event bus and stop those ticks.
 */
package com.tencent.qqlivetv.detail.vm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.baseCommObj.ButtonTipsMsg;
import com.lanvenex.video.data.jce.baseCommObj.ButtonTipsMsgList;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchHeaderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchTeamInfo;
import com.lanvenex.video.data.jce.updateMatchState.MatchUpdate;
import com.lanvenex.video.data.jce.updateMatchState.SingleMatchUpdate;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.widget.TvRecyclerViewGroup;
import com.lanvenex.video.widget.ItemViewHolder;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.GenericGridViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.yjview.VideoFeedsPlayerPosterComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.detail.event.PollingStatusChangedEvent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.sports.MatchDetailHeaderVsView;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.widget.EmptyAccessibilityDelegate;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.ThrottleTimer;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.TinyWindowInteractModule;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.PrivateLifecycle;

import app.databinding.MatchVsHeaderBinding;

import app.detail2.BackToTopEvent;
import app.detail2.MatchUtils;
import app.detail2.DetailPageUtils;

import app.config2.PlayerUtils;

import app.adapter.RecyclerItemEventListener;

import live.LiveRemainRecorder;

import app.matchdetail.MatchScoreEvent;

import app.detail4.MatchStateHolder;

import app.ui.LegacyItemAdapter;

import app.uikit.model.ModelDelegateListener;
import app.uikit.model.ModelLifecycleRegistry;

import playback.control.PlaylistGroup;
import playback.control.PlaylistViewModel;

import playmodel.DetailMatchPlayModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchHeaderPlayViewModel extends GenericGridViewModel<MatchHeaderViewInfo> {
    public final String logTag = PlayerUtils.describeWithName("MatchHeaderPlayViewModel", this);
    public MatchVsHeaderBinding binding;

    /**
     * The lazily built button adapter is added to this registry. onDataChanged passes the uiType
     * through it, and onCreateView hooks it into binding through a ModelDelegateListener.
     */
    private final ModelLifecycleRegistry cardHelper = new ModelLifecycleRegistry();
    private LegacyItemAdapter buttonAdapter = null;
    private Context context;

    private VideoFeedsPlayerPosterComponent posterComponent;

    // 接口最新数据
    private MatchHeaderViewInfo matchInfo;
    /**
     * Set only from a MatchStateHolder event and copied into a local before use. Its presence
     * changes the mini-tips and mini-window rules for match states 0 and 2, and its button tips
     * take priority over the header's own tips.
     */
    private volatile Video video = null;
    /**
     * The merged list currently given to the button adapter. It is never null: it starts empty and
     * falls back to an empty list when the merge returns null.
     */
    private List<ItemInfo> buttonItems = Collections.emptyList();    // 功能按钮
    /**
     * Adapter position that takes focus when nothing else in the list holds it, or -1 for none.
     * onUpdateUI sets it from defaultButtonIdx, and a button flagged to overwrite the default
     * focus can then replace it.
     */
    private int defaultFocusIndex = -1;
    /**
     * The card last bound to the versus view. getReportInfoList reads it for team report infos,
     * and the team focus listener passes it back when requesting initial focus.
     */
    private MatchCardViewInfo matchCardInfo;

    // 动态按钮文案
    private int matchStatus;
    /**
     * Template for the countdown tip. C4 renders it only while it contains the "[remainder_time]"
     * placeholder.
     */
    private String remainderTips = "";    // 动态按钮文案模板
    /**
     * Remaining seconds of the countdown, reduced by one on each 1000 ms tick of
     * remainderRunnable.
     */
    public long remainderTime;    // 动态按钮的倒计时时间

    // 遥测
    public ReportInfo reportInfo = null;

    private DetailMatchPlayModel pendingData = null;
    private boolean pendingFlag = false;

    // 播放相关
    private boolean isPlayerVisible = false;
    /**
     * Its video is observed from onCreateView, and each change rechecks player visibility and
     * resets the live status.
     */
    private final PlaylistViewModel liveData = new PlaylistViewModel();
    private Boolean cachedFlag = null;

    /**
     * Initialized with the remaining seconds whenever a countdown starts. onShow uses it to work
     * out how many seconds remain after onHide stopped the ticks. onStop2 resets it.
     */
    private final LiveRemainRecorder liveRemainderTimer = new LiveRemainRecorder();
    /**
     * Countdown ticks run on the main looper so they can update views directly. onDetachLifecycle
     * drops every pending message on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Turns a click on a team in the versus view into a click on this model. It builds a one-off
     * item carrying the team's action and merged report data.
     */
    private final MatchDetailHeaderVsView.OnTeamClickListener teamClickListener = new MatchDetailHeaderVsView.OnTeamClickListener() {

        // Starts from this model's report data, or an empty map when reportInfo is not set yet,
        // then merges the team's own reportInfo on top. Returns null only for a null team.
        private ItemInfo buildTeamItem(MatchTeamInfo teamInfo) {
            if (teamInfo == null) {
                return null;
            }

            ItemInfo item = new ItemInfo();
            item.action = teamInfo.action;
            if (reportInfo != null) {
                item.reportInfo = new ReportInfo(reportInfo.reportData, true);
            } else {
                item.reportInfo = new ReportInfo(new HashMap<>(), true);
            }
            item.reportInfo = CommonUtils2.mergeReportInfo(item.reportInfo, teamInfo.reportInfo);
            return item;
        }

        @Override
        public void onTeamClick(MatchTeamInfo teamInfo) {
            // A team without an action does nothing, so an unclickable team cannot send an empty
            // item into onClick.
            if (teamInfo.action == null) {
                return;
            }
            ItemInfo item = buildTeamItem(teamInfo);
            if (item == null) return;
            // The base click handling reads the current item info, so the team item is set just
            // for the duration of the onClick call and cleared right after.
            setItemInfo(item);
            onClick(getRootView());
            setItemInfo(null);
        }

    };

    /**
     * One countdown tick. It decrements remainderTime. At zero it stops further ticks and posts a
     * PollingStatusChangedEvent. Otherwise C4 redraws the tip and the next tick is queued for one
     * second later.
     */
    public final Runnable remainderRunnable = new Runnable() {
        @Override
        public void run() {
            remainderTime--;
            if (remainderTime == 0) {
                TVCommonLog.i(logTag, "live_remainder time = 0, need update");
                handler.removeCallbacks(remainderRunnable);
                InterfaceTools.getEventBus().post(new PollingStatusChangedEvent());
            } else {
                C4();
                handler.postDelayed(remainderRunnable, 1000L);
            }
        }
    };

    /**
     * Lazily created by getDefaultItemInfo and reused for every mini-window click.
     */
    private ItemInfo emptyItem = null;

    @Override
    public boolean isAutoBindEnabled() {
        return false;
    }

    /**
     * Merges the header's buttons with the tips from the current video and from the header, adding
     * this model's report data, then pushes the result to the adapter. Because defaultFocusIndex
     * is not reset here, a later call from a video change keeps the previous index unless a
     * flagged button is found.
     */
    private void updateFunctionButtons2() {
        TVCommonLog.i(logTag, "updateFunctionButtons() called");

        MatchHeaderViewInfo dataToBind = matchInfo;
        Video video = this.video;
        List<ItemInfo> mergedList = DetailPageUtils.mergeDynamicButtonsWithReport(
                dataToBind == null ? null : dataToBind.buttonList,
                video == null ? null : video.buttonTipsMsgList,
                dataToBind == null ? null : dataToBind.buttonTipsMsgList,
                reportInfo
        );

        buttonItems = mergedList != null ? mergedList : Collections.emptyList();
        // The first flagged button wins. For example, with buttons [a, b(flag), c(flag)] the focus
        // index becomes 1.
        for (int i = 0; i < buttonItems.size(); i++) {
            ItemInfo item = buttonItems.get(i);
            if (CommonUtils2.getBoolExtra(item, "extra_data_key.overwrite_default_focus", false)) {
                defaultFocusIndex = i;
                break;
            }
        }

        // This only takes effect when nothing set an index yet. In onUpdateUI the index was
        // already set from defaultButtonIdx, so this mainly matters when the index is still -1.
        if (dataToBind != null && defaultFocusIndex == -1) {
            defaultFocusIndex = dataToBind.defaultButtonIdx;
        }

        LegacyItemAdapter adapter = getButtonAdapter();
        adapter.setItems(buttonItems);
    }

    /**
     * Binds the versus card. A full bind passes false for isLiveScoreUpdate, and
     * onMatchScoreUpdate passes true. Missing card data leaves the current card and matchCardInfo
     * untouched.
     */
    private void updateMatchCard(MatchHeaderViewInfo dataToBind, boolean isLiveScoreUpdate) {
        if (dataToBind == null || dataToBind.matchCardInfo == null) {
            return;
        }
        matchCardInfo = dataToBind.matchCardInfo;
        // The listener is set again here because onStop2 clears it.
        if (binding.vsHeader.getOnTeamClickListener() == null) {
            binding.vsHeader.setOnTeamClickListener(teamClickListener);
        }
        // Only focusableFlag 1 makes the card focusable. When it gains or loses focus, the card is
        // asked to request its initial focus.
        if (dataToBind.matchCardInfo.focusableFlag == 1) {
            binding.vsHeader.setFocusable(true);
            binding.vsHeader.setFocusableInTouchMode(true);
            binding.vsHeader.setOnFocusChangeListener(this::onTeamFocusChange);
        } else {
            binding.vsHeader.setFocusable(false);
            binding.vsHeader.setFocusableInTouchMode(false);
        }
        // Full binds log the whole header state; live score updates skip this log.
        if (!isLiveScoreUpdate) {
            TVCommonLog.i(logTag, "matchStatus = " + dataToBind.matchCardInfo.status + " title = " + dataToBind.title
                    + " subTitle = " + dataToBind.subTitle + " matchState = " + dataToBind.matchState + " buttonListTips = " + dataToBind.buttonListTips);
        }
        binding.vsHeader.bindData(matchCardInfo, isLiveScoreUpdate);
    }

    /**
     * title goes to scoreText and subTitle goes to homeNameText. A null input leaves both texts as
     * they are.
     */
    private void updateMainSubTitle(MatchHeaderViewInfo data) {
        if (data == null) {
            TVCommonLog.i(logTag, "updateMainSubTitle data is null");
            return;
        }
        binding.scoreText.setText(data.title);
        binding.homeNameText.setText(data.subTitle);
    }

    /**
     * Acts only when visibility actually changes, then redraws the mini window from the current
     * matchInfo.
     */
    private void updatePlayerState(boolean canPlay) {
        if (isPlayerVisible == canPlay) {
            return;
        }
        isPlayerVisible = canPlay;
        updateVideoPlayer(matchInfo);
        onPlayerStateChanged();
    }

    /**
     * The player counts as visible unless a playlist group exists and holds no playlists. For
     * example, no group yet gives visible, and a group with an empty playlist list gives hidden.
     */
    private void refreshPlayerVisibility() {
        PlaylistGroup newLiveData = liveData.getValue();
        updatePlayerState(!(newLiveData != null && newLiveData.getPlaylists().isEmpty()));
    }

    private void resetLiveStatus() {
        boolean isCurrentlyLive = false;
        onLiveStatusChanged(isCurrentlyLive);
    }

    /**
     * matchStatus falls back to 0 when there is no card, so the match-state rules below treat that
     * case the same as status 0.
     */
    private void updateMatchStatus(MatchHeaderViewInfo data) {
        if (data == null || data.matchCardInfo == null) {
            matchStatus = 0;
        } else {
            matchStatus = data.matchCardInfo.status;
            TVCommonLog.i(logTag, "updateUI match status: " + matchStatus);
        }
    }

    /**
     * Chooses what the mini window shows from matchState and whether the player layout is ready.
     * It must run after updateMatchStatus, because case 2 reads matchStatus.
     */
    private void updateVideoPlayer(MatchHeaderViewInfo data) {
        if (data == null) {
            TVCommonLog.i(logTag, "updateVideoPlayer data is null");
            return;
        }
        boolean isPlayerReady = MediaPlayerLifecycleManager.getInstance().isPlayerLayoutReady();
        TVCommonLog.i(logTag, "updateVideoPlayer current match state:" + data.matchState + ", isPlayerReady: " + isPlayerReady);

        // Once the player layout is ready, only the poster is shown and both mini-tip lines are
        // hidden, whatever the match state.
        if (isPlayerReady) {
            showNoTinyPlayPoster(data);
            binding.awayNameText.setVisibility(View.GONE);
            binding.statusText.setVisibility(View.GONE);
            return;
        }

        switch (data.matchState) {
            case 0:
            case 1:
                showNoTinyPlayPoster(data);
                updateMiniTips(data.miniTips, data.matchState);
                break;
            // In state 2, mini tips appear only when there is no video and matchStatus is 0 or 2.
            // The poster is shown in every case.
            case 2:
                if (!hasVideo() && (matchStatus == 0 || matchStatus == 2)) {
                    updateMiniTips(data.miniTips, data.matchState);
                }
                showNoTinyPlayPoster(data);
                break;
            default:
                break;
        }
    }

    private boolean hasVideo() {
        return video != null;
    }

    /**
     * With a btnType in the event, the button at this position must carry the same "btn_type" in
     * its report data. Without one, the holder must sit at defaultFocusIndex.
     */
    private boolean shouldResumeFocus(RecyclerView.ViewHolder holder, int position, BackToTopEvent backToTopEvent) {
        boolean shouldResume = false;
        String resumeBtnType = backToTopEvent.btnType;
        if (!TextUtils.isEmpty(resumeBtnType)) {
            ItemInfo button = getButtonAdapter().getItem(position);
            Map<String, String> buttonReportMap = button == null ? null : button.reportInfo == null ? null : button.reportInfo.getReportData();
            shouldResume = buttonReportMap != null && TextUtils.equals(resumeBtnType, buttonReportMap.get("btn_type"));
        } else if (((ItemViewHolder) holder).getProvidedAdapterPosition() == defaultFocusIndex) {
            shouldResume = true;
        }
        if (shouldResume) {
            // The sticky event is removed once a matching button is found, so later attaches do
            // not pull focus back again.
            InterfaceTools.getEventBus().removeStickyEvent(BackToTopEvent.class);
        }
        return shouldResume;
    }

    /**
     * The video argument itself is not read; any change triggers a visibility recheck and a
     * live-status reset.
     */
    private void onVideoChanged(com.lanvenex.video.data.jce.Video video) {
        refreshPlayerVisibility();
        resetLiveStatus();
    }

    /**
     * Focus changes in either direction re-request the card's initial focus with the bound card.
     */
    private void onTeamFocusChange(View teamView, boolean hasFocus) {
        binding.vsHeader.requestInitialFocus(matchCardInfo);
    }

    /**
     * Reuses the item info's ReportInfo object itself, not a copy, and forces is_miniscreen to "0"
     * on it; buttons and team items built later start from this data.
     */
    private void initReportInfo() {
        if (getItemInfo() != null) {
            reportInfo = getItemInfo().reportInfo;
            if (reportInfo == null) {
                reportInfo = new ReportInfo(new HashMap<>(), true);
            }
            if (reportInfo.reportData == null) {
                reportInfo.reportData = new HashMap<>();
            }
            reportInfo.reportData.put("is_miniscreen", "0");
        }
    }

    /**
     * Created on first use. The same adapter, with its click handler, is then reused across binds
     * and registered once with cardHelper.
     */
    private LegacyItemAdapter getButtonAdapter() {
        if (buttonAdapter == null) {
            buttonAdapter = new MatchHeaderAdapter();
            buttonAdapter.addListener(new ButtonClickHandler());
            cardHelper.addModel(buttonAdapter);
        }
        return buttonAdapter;
    }

    /**
     * Adapter for the function-button row. Items are compared by identity and identified by
     * position, and each bound view tries to restore default focus when it attaches.
     */
    private final class MatchHeaderAdapter extends LegacyItemAdapter {

        /**
         * A recycled button view can attach after the focus request was made, so focus is checked
         * again whenever it enters a TvRecyclerViewGroup.
         */
        private final View.OnAttachStateChangeListener attachListener
                = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // 視圖添加到窗口時，重新請求默認焦點
                ViewParent parent = view.getParent();
                if (parent instanceof TvRecyclerViewGroup) {
                    TvRecyclerViewGroup rv = (TvRecyclerViewGroup) parent;
                    RecyclerView.ViewHolder holder = rv.getChildViewHolder(view);
                    if (holder != null) {
                        resumeDefaultFocus(holder);
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        };

        @Override
        public void bindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
            super.bindViewHolder(holder, position, payloads);
            // The listener is added on bind and removed on recycle, so a reused view carries only
            // the current registration.
            holder.itemView.addOnAttachStateChangeListener(attachListener);
        }

        @Override
        public void onViewRecycled(ComponentViewHolder holder) {
            super.onViewRecycled(holder);
            holder.itemView.removeOnAttachStateChangeListener(attachListener);
        }

        @Override
        public void bindItem(int position, ItemInfo itemInfo, TvViewModel oldModel) {
            super.bindItem(position, itemInfo, oldModel);
        }

        @Override
        public int bindItemReturnId(int position, ItemInfo itemInfo, TvViewModel oldModel) {
            // Binds, then reports that every button takes a single slot.
            bindItem(position, itemInfo, oldModel);
            return 1;
        }

        @Override
        public boolean areContentsEqual(ItemInfo oldItem, ItemInfo newItem) {
            // Only the same instance counts as unchanged. A fresh merge produces new items, so
            // every row rebinds.
            return oldItem == newItem;
        }

        @Override
        public long getItemId(int position, ItemInfo itemInfo) {
            // Ids follow position, so a button that moves to another index is treated as a
            // different item.
            return position;
        }
    }

    private void updateCoverButtonTips() {
        updateCoverButtonTips(false);
    }

    /**
     * Handles button clicks. Action id 98 goes through the mini-window checks in windowed mode,
     * then reaches onClick with a built item. Other actions are handled as a normal click on the
     * button view.
     */
    private final class ButtonClickHandler extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder == null) {
                return;
            }
            ItemViewModel model = ((ComponentViewHolder) holder).getViewModel();
            Action targetAction = model.resolveAction();
            // A null action also takes the normal click path.
            if (targetAction == null || targetAction.actionId != 98) {
                onClick(holder.itemView);
            } else {
                handleTinyWindowClick(false);
                ItemInfo item = buildActionItem(98, model.getReportInfo());
                setItemInfo(item);
                onClick(getRootView());
                setItemInfo(null);
            }
        }
    }

    /**
     * Looks up the clicked button by adapter position and makes it the item info that
     * super.onClick then uses. Clicks with no header data, no holder or a negative position leave
     * the item info unchanged.
     */
    private void onFunctionButtonClick(View clickedButton) {
        ItemInfo item = null;
        RecyclerView.ViewHolder holder = binding.tiledList.getChildViewHolder(clickedButton);
        if (matchInfo == null || holder == null) {
            return;
        }
        int position = ((ItemViewHolder) holder).getProvidedAdapterPosition();
        if (position < 0) {
            return;
        }
        item = getButtonAdapter().getItem(position);
        // Set before the report checks so the item is in place even when it has no report data.
        setItemInfo(item);
        Map<String, String> newReportData = null;
        if (item != null && item.reportInfo != null && item.reportInfo.reportData != null) {
            newReportData = item.reportInfo.reportData;
        }
        // Only the "act" and "buy" button types set a first VIP source, 716 and 710 respectively.
        // Other types leave it alone.
        if (newReportData != null) {
            String btnType = newReportData.get("btn_type");
            if (TextUtils.equals(btnType, "act")) {
                VipSourceManager.getInstance().setFirstSource(716);
            } else if (TextUtils.equals(btnType, "buy")) {
                VipSourceManager.getInstance().setFirstSource(710);
            }
        }
    }

    /**
     * Returns the first non-empty tip, skipping null entries. If none is non-empty, it returns the
     * tips of the last non-null entry, which may be empty or null. For example, [null, "", "X"]
     * gives "X" and [""] gives "".
     */
    private static String findDynamicTips(List<ButtonTipsMsg> messages) {
        String result = null;
        for (ButtonTipsMsg item : messages) {
            if (item == null)
                continue;
            result = item.tips;
            if (!TextUtils.isEmpty(result))
                break;
        }
        return result;
    }

    /**
     * Redraws the countdown tip from remainderTime and the template. With remainderTime 65 and
     * template "Starts in [remainder_time]", the placeholder is replaced by formatDuration(65),
     * the tips icon is shown and the next tick is queued. At exactly 0 it stops ticking and posts
     * the polling event. Negative values do nothing.
     */
    public void C4() {
        if (remainderTime > 0) {
            String tips = DetailPageUtils.formatDuration(remainderTime);
            // The text is left unchanged if the duration cannot be formatted or the template has
            // no placeholder. The tick is not rescheduled in that case.
            if (TextUtils.isEmpty(tips) || TextUtils.isEmpty(remainderTips) || !remainderTips.contains("[remainder_time]")) {
                TVCommonLog.isDebug();
                return;
            }
            tips = remainderTips.replace("[remainder_time]", tips);
            binding.titleText.setText(tips);
            updateCoverTipsIcon(true);
            TVCommonLog.isDebug();
            scheduleRemainderTick(1000);
        } else {
            // Reached when a fresh remaining time of 0 arrives, for example from onShow after the
            // countdown ran out while hidden.
            if (remainderTime == 0) {
                TVCommonLog.i("MatchHeaderPlayViewModel", "updateLiveTips: time to refresh :mLiveTipsDesc: " + remainderTips + ", " + remainderTime);
                handler.removeCallbacks(remainderRunnable);
                InterfaceTools.getEventBus().post(new PollingStatusChangedEvent());
            }
        }
    }

    /**
     * Picks the tip line. Tips from the video come first, then tips from the header, then the
     * header's buttonListTips. When allowLiveCount is set and the match is at status 0 with time
     * remaining, it starts the countdown instead. A tip that still holds the placeholder outside
     * the countdown leaves the old text in place.
     */
    private void updateCoverButtonTips(boolean allowLiveCount) {
        TVCommonLog.isDebug();

        MatchHeaderViewInfo headerData = matchInfo;
        if (headerData == null) {
            binding.titleText.setText("");
            updateCoverTipsIcon(false);
            return;
        }
        Video video = this.video;
        String dynamicTips = null;
        // A video with non-null tips yields at least "". This blocks the header tips list below,
        // because the fallback checks for null, not for empty.
        if (video != null) {
            ButtonTipsMsgList tipsList = video.buttonTipsMsgList;
            if (tipsList != null) {
                List<ButtonTipsMsg> tips = tipsList.buttonTipsMsges;
                if (CommonUtils2.hasNonNull(tips)) {
                    dynamicTips = findDynamicTips(tips);
                    dynamicTips = (dynamicTips == null ? "" : dynamicTips);
                    TVCommonLog.i(logTag, "updateCoverButtonTips: [video] dynamicTips = [" + dynamicTips + "]");
                }
            }
        }

        ButtonTipsMsgList tipsList = headerData.buttonTipsMsgList;
        // The header tips are only used when the video supplied no usable tips list.
        if (dynamicTips == null && tipsList != null) {
            List<ButtonTipsMsg> tips = tipsList.buttonTipsMsges;
            if (CommonUtils2.hasNonNull(tips)) {
                dynamicTips = findDynamicTips(tips);
                dynamicTips = (dynamicTips == null ? "" : dynamicTips);
                TVCommonLog.i(logTag, "updateCoverButtonTips: [cover] dynamicTips = [" + dynamicTips + "]");
            }
        }

        // The countdown needs a card, matchStatus 0, a positive remainderTime and a template with
        // the placeholder. The timer is initialized too, so onShow can catch up after the page is
        // hidden.
        if (allowLiveCount) {
            if (headerData.matchCardInfo != null && matchStatus == 0
                    && headerData.remainderTime > 0 && !TextUtils.isEmpty(headerData.buttonListTips)
                    && headerData.buttonListTips.contains("[remainder_time]")) {
                remainderTips = headerData.buttonListTips;
                remainderTime = headerData.remainderTime;
                liveRemainderTimer.init(remainderTime);
                String tips = DetailPageUtils.formatDuration(remainderTime);
                tips = headerData.buttonListTips.replace("[remainder_time]", tips);
                binding.titleText.setText(tips);
                updateCoverTipsIcon(true);
                scheduleRemainderTick(1000);// 一秒之后会刷新一次
                TVCommonLog.i(logTag, "updateCoverButtonTips: [cover] remainderTips = " + tips);
                return;
            }
        }

        // An empty result from either list falls back to buttonListTips.
        if (TextUtils.isEmpty(dynamicTips)) {
            dynamicTips = headerData.buttonListTips;
        }
        if (!TextUtils.isEmpty(dynamicTips)) {
            // A template with the placeholder cannot be shown without a countdown, so it is
            // skipped and the previous text stays.
            if (!dynamicTips.contains("[remainder_time]")) {
                TVCommonLog.i(logTag, "updateCoverButtonTips: [cover] dynamicTips = " + dynamicTips);
                binding.titleText.setText(dynamicTips);
                updateCoverTipsIcon(false);
            }
        }
    }

    /**
     * Any queued tick is removed first, so repeated calls keep one pending tick from this path.
     */
    private void scheduleRemainderTick(int timeMs) {
        handler.removeCallbacks(remainderRunnable);
        handler.postDelayed(remainderRunnable, timeMs);
    }

    /**
     * Creates the poster component and binds it into the mini-window view. The view gets a fixed
     * size, clicks are routed to this model, and a scale animation runs on focus.
     */
    private void initPosterComponent() {
        posterComponent = new VideoFeedsPlayerPosterComponent();
        binding.mediaView.bind(posterComponent, getLifecycleOwner());
        // 小窗固定为852*480
        AutoSizeUtils.setViewSize(binding.mediaView, 852, 480);
        binding.mediaView.setNextFocusRightId(R.id.NEXT_FOCUS_RIGHT);
        binding.mediaView.setOnClickListener(this);
        // Focus marks the view selected and scales it to 1.1, taking 550 ms to grow and 300 ms to
        // shrink back.
        binding.mediaView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                binding.mediaView.setSelected(hasFocus);
                VisibilityAnimator.animateScale(view, hasFocus, 1.1f, hasFocus ? 550 : 300);
            }
        });
    }

    /**
     * Shows a 30 design-px tips icon with 4 design-px padding to the left of the title text, or
     * removes both.
     */
    private void updateCoverTipsIcon(boolean showIcon) {
        if (showIcon) {
            Drawable tipsIcon = DrawableGetter.getDrawable(R.drawable.TIPS_ICON);
            tipsIcon.setBounds(0, 0, AutoDesignUtils.designpx2px(30.0F),
                    AutoDesignUtils.designpx2px(30.0F));
            binding.titleText.setCompoundDrawables(tipsIcon, null, null, null);
            binding.titleText.setCompoundDrawablePadding(
                    AutoDesignUtils.designpx2px(4.0F));
        } else {
            binding.titleText.setCompoundDrawables(null, null, null, null);
            binding.titleText.setCompoundDrawablePadding(0);
        }
    }

    /**
     * Called at the start of each onUpdateUI, so the poster style is reapplied before new data is
     * drawn.
     */
    private void configurePosterComponent() {
        posterComponent.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        posterComponent.setRoundTypes(RoundType.ALL, RoundType.ALL);
        posterComponent.setTitleVisible(true);
        posterComponent.setBadgeVisible(true);
        posterComponent.setCustomIconRes(R.drawable.CUSTOM_ICON);
        posterComponent.setTitleText(ApplicationConfig.getAppContext().getString(R.string.POSTER_TITLE),
                ApplicationConfig.getAppContext().getString(R.string.POSTER_SUBTITLE));
    }

    /**
     * Makes the mini window visible. An empty imageUrlMini shows the default poster directly;
     * otherwise the image is loaded with the default poster as placeholder and the result is set
     * on the poster component.
     */
    private void showNoTinyPlayPoster(MatchHeaderViewInfo data) {
        TVCommonLog.i(logTag, "showNoTinyPlayPoster: " + (data == null ? "data is null" : data.imageUrlMini));
        if (data == null) {
            return;
        }
        binding.mediaView.setVisibility(View.VISIBLE);
        String imgUrl = data.imageUrlMini;
        Drawable defaultPoster = DrawableGetter.getDrawableMutable(R.drawable.DEFAULT_POSTER);
        if (TextUtils.isEmpty(imgUrl)) {
            posterComponent.setImageDrawable(defaultPoster);
        } else {
            GlideServiceHelper.getGlideService().into(this,
                    GlideServiceHelper.getGlideService().with(this).load(imgUrl).placeholder(defaultPoster),
                    posterComponent.getPosterView(),
                    posterComponent::setImageDrawable);
        }
    }

    /**
     * Splits on the two-character sequence backslash-n, not on a real newline. For example, the
     * text A\nB puts "A" in awayNameText and "B" in statusText, while A alone shows "A" and hides
     * statusText. Empty pieces leave that line untouched. Input made only of the separator splits
     * to nothing and hides both lines.
     */
    private void showMiniTips(String miniTips) {
        if (TextUtils.isEmpty(miniTips)) {
            return;
        }
        String[] splitTips = miniTips.split("\\\\n");
        if (splitTips.length >= 2) {
            if (!TextUtils.isEmpty(splitTips[0])) {
                binding.awayNameText.setVisibility(View.VISIBLE);
                binding.awayNameText.setText(splitTips[0]);
            }
            if (!TextUtils.isEmpty(splitTips[1])) {
                binding.statusText.setVisibility(View.VISIBLE);
                binding.statusText.setText(splitTips[1]);
            }
        } else if (splitTips.length >= 1) {
            if (!TextUtils.isEmpty(splitTips[0])) {
                binding.awayNameText.setVisibility(View.VISIBLE);
                binding.statusText.setVisibility(View.GONE);
                binding.awayNameText.setText(splitTips[0]);
            }
        } else {
            binding.awayNameText.setVisibility(View.GONE);
            binding.statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Empty tips hide both lines. Otherwise the lines are shown for states 0 and 1, and for state
     * 2 only without a video at matchStatus 0 or 2, which mirrors updateVideoPlayer.
     */
    private void updateMiniTips(String miniTips, int state) {
        if (TextUtils.isEmpty(miniTips)) {
            binding.awayNameText.setVisibility(View.GONE);
            binding.statusText.setVisibility(View.GONE);
            return;
        }
        ViewGroup.LayoutParams layoutParams = binding.awayNameText.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = AutoDesignUtils.designpx2px(310.0F);
        }
        binding.awayNameText.setLayoutParams(layoutParams);
        switch (state) {
            case 0:
            case 1:
                showMiniTips(miniTips);
                break;
            case 2:
                if (!hasVideo() && (matchStatus == 0 || matchStatus == 2)) {
                    showMiniTips(miniTips);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Collects report infos for exposure: every button that has one, plus both teams' infos when
     * the card is focusable and both team names are non-empty.
     */
    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        ArrayList<ReportInfo> list = new ArrayList<>();
        for (ItemInfo button : buttonItems) {
            ReportInfo r = button.reportInfo;
            if (r != null) {
                list.add(r);
            }
        }

        MatchCardViewInfo cardInfo = matchCardInfo;
        if (cardInfo != null && MatchUtils.isCodeOne(cardInfo.focusableFlag)) {
            MatchTeamInfo leftInfo = cardInfo.leftTeamInfo;
            MatchTeamInfo rightInfo = cardInfo.rightTeamInfo;
            if (leftInfo != null && rightInfo != null
                    && !TextUtils.isEmpty(leftInfo.name)
                    && !TextUtils.isEmpty(rightInfo.name)) {
                ReportInfo r = leftInfo.reportInfo;
                if (r != null) {
                    list.add(r);
                }
                r = rightInfo.reportInfo;
                if (r != null) {
                    list.add(r);
                }
            }
        }

        return list;
    }

    /**
     * Forwards the new uiType to the button registry, the poster and the versus view, and selects
     * the normal and focused backgrounds for it.
     */
    @Override
    public void onDataChanged(String s1, UiType uiType, String s2, String s3) {
        super.onDataChanged(s1, uiType, s2, s3);

        cardHelper.applyStyle("", uiType, "", "");
        getUiType().selectPair(
                R.drawable.BG_NORMAL,
                R.drawable.BG_FOCUSED
        );

        posterComponent.setUiType(uiType);
        binding.vsHeader.setUiType(uiType);
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    /**
     * Inflates the header and sets up the poster component. The view must exist before the bind
     * listener and the video observer are added, since the observer's lifecycle is created from
     * the root view.
     */
    @Override
    public void onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        binding = MatchVsHeaderBinding.inflate(inflater, parent, false);
        onViewCreated(binding.getRoot());
        EmptyAccessibilityDelegate.apply(binding.getRoot());

        initPosterComponent();

        binding.scoreText.setSelected(true);

        addBindListener(new ModelDelegateListener<>(cardHelper));

        // Each video change in liveData rechecks player visibility.
        liveData.video.observe(PrivateLifecycle.create(getRootView()), this::onVideoChanged);
    }

    @Override
    protected Class<MatchHeaderViewInfo> getDataClass() {
        return MatchHeaderViewInfo.class;
    }

    /**
     * Full refresh from the header data. The order matters: report data is prepared before buttons
     * merge it, matchInfo and matchStatus are set before the player, buttons and tips read them,
     * and the focus index is reset before buttons may override it.
     */
    @Override
    protected boolean onUpdateUI(MatchHeaderViewInfo data) {
        super.onUpdateUI(data);

        configurePosterComponent();
        // Must run before updateFunctionButtons2, which merges reportInfo into every button.
        initReportInfo();

        matchInfo = data;

        // A null header clears the default focus to -1.
        defaultFocusIndex = data == null ? -1 : data.defaultButtonIdx;

        updateMatchStatus(data);
        updateVideoPlayer(data);
        updateMainSubTitle(data);
        updateMatchCard(data, false);
        updateFunctionButtons2();
        updateCoverButtonTips(true);

        return true;
    }

    /**
     * Stops countdown ticks while hidden. onShow recomputes the remaining seconds from the timer.
     */
    @Override
    public void onHide() {
        super.onHide();
        handler.removeCallbacks(remainderRunnable);
    }

    /**
     * Builds a click item with the given action id, empty action args and extra data, and report
     * data from this model merged with the given report info. The report map is created when
     * missing, so the merge starts from a non-null map.
     */
    public ItemInfo buildActionItem(int actionId, ReportInfo reportInfo1) {
        ItemInfo item = new ItemInfo();
        if (this.reportInfo != null) {
            item.reportInfo = new ReportInfo(this.reportInfo.reportData, true);
        } else {
            item.reportInfo = new ReportInfo();
        }
        if (item.reportInfo.reportData == null) {
            item.reportInfo.reportData = new HashMap<>();
        }
        item.reportInfo = CommonUtils2.mergeReportInfo(item.reportInfo, reportInfo1);
        item.action = new Action();
        item.action.actionId = actionId;
        item.action.actionArgs = new HashMap<>();
        item.extraData = new HashMap<>();

        return item;
    }

    /**
     * Undoes what updateLifecycleState and onAttachLifecycle set up: the team listener, the
     * adapter and the event-bus registration. The registration check keeps a repeated stop from
     * unregistering twice.
     */
    @Override
    protected void onStop2() {
        super.onStop2();
        liveRemainderTimer.reset();
        binding.vsHeader.setOnTeamClickListener(null);
        binding.tiledList.setAdapter(null);
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    /**
     * Registers for match, video and back-to-top events once, and rebinds list holders. It also
     * tags the mini window for reporting with the header's own report data, placed between the two
     * fixed keys.
     */
    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        getRootView().setClickable(false);
        binding.tiledList.bindUnboundHolders();
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }


        // Values from dtReportInfo can overwrite "content_type_tv" but not "poster_type_tv", which
        // is put afterwards.
        Map m = new HashMap();
        m.put("content_type_tv","video");
        if(matchInfo != null && matchInfo.dtReportInfo != null && matchInfo.dtReportInfo.reportData != null) {
            m.putAll(matchInfo.dtReportInfo.reportData);
        }
        m.put("poster_type_tv","pic");
        DatongReportHelper.setElementIdAndParams(binding.mediaView, "poster", DatongReportHelper.buildReportModule(new ReportModuleInfo(),m,false));
        DatongReportHelper.setElementId(binding.mediaView, String.valueOf(binding.mediaView.hashCode()));
    }

    /**
     * Unbinds the button holders and drops every callback and message on the handler, including
     * countdown ticks.
     */
    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        binding.tiledList.unbindAllHolders();
        handler.removeCallbacksAndMessages(null);
    }

    private void onPlayerStateChanged() {

    }

    private void onLiveStatusChanged(Boolean newLiveStatus) {

    }

    protected boolean shouldDelayBind() {
        return true;
    }

    /**
     * Every click is recorded first and then throttled. A mini-window click uses the default item
     * and the full-screen checks. A button click picks that button's item. The item info is
     * cleared after the base handling.
     */
    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // Throttled clicks stop here, before any item info is set.
        if (!ThrottleTimer.shouldTriggerDefault()) {
            TVCommonLog.isDebug();
            return;
        }

        // 如果点击小窗，透传默认事件
        if (CommonUtils2.containsView(binding.mediaView, v)) {
            setItemInfo(getDefaultItemInfo());
            handleTinyWindowClick(true);
        } else if (CommonUtils2.containsView(binding.tiledList, v)) {
            onFunctionButtonClick(v);
        }
        // The base handling always receives the root view, so it acts on whichever item info was
        // set above.
        super.onClick(getRootView());
        setItemInfo(null);
    }

    /**
     * Tries to give focus to a button holder. A pending BackToTopEvent that matches this button
     * takes focus at once. Otherwise only the default button takes focus, and only when the list
     * holds no focus and the header or a nearby ancestor has it.
     */
    public void resumeDefaultFocus(RecyclerView.ViewHolder holder) {
        TVCommonLog.i(logTag, "resumeDefaultFocus： " + holder);
        if (!holder.itemView.isShown()) {
            return;
        }
        if (matchInfo == null) {
            return;
        }
        int position = ((ItemViewHolder) holder).getProvidedAdapterPosition();
        if (position < 0) {
            return;
        }
        // The sticky event lets a back-to-top request made before the buttons were attached still
        // be honoured when they attach.
        BackToTopEvent stickyEvent = InterfaceTools.getEventBus().getStickyEvent(BackToTopEvent.class);
        boolean shouldFocus = stickyEvent != null && shouldResumeFocus(holder, position, stickyEvent);
        if (shouldFocus) {
            holder.itemView.requestFocus();
            return;
        }
        // A focused child inside the list means the user is already on a button, so the default is
        // not forced.
        View focusedChild = binding.tiledList.findFocus();
        boolean listHasFocus = focusedChild != null && focusedChild != binding.tiledList;
        if (!listHasFocus && ((ItemViewHolder) holder).getProvidedAdapterPosition() == defaultFocusIndex) {
            // The focus request goes ahead if the header root, its parent or its grandparent holds
            // focus, or if the window claims focus but no focused view can be found.
            shouldFocus = getRootView().hasFocus();
            if (!shouldFocus) {
                ViewParent parent = getRootView().getParent();
                if (parent instanceof View) {
                    shouldFocus = ((View) parent).isFocused();
                    if (!shouldFocus) {
                        ViewParent grandParent = parent.getParent();
                        if (grandParent instanceof View) {
                            shouldFocus = ((View) grandParent).isFocused();
                        }
                    }
                    if (!shouldFocus) {
                        // 根视图有焦点却找不到焦点视图时，立即恢复焦点
                        View rootFocus = binding.getRoot().getRootView().findFocus();
                        if (binding.getRoot().getRootView().hasFocus() && rootFocus == null) {
                            TVCommonLog.i(logTag,
                                    "resumeDefaultFocus: invalidFocusState: rootViewHasFocus but can't findFocus! resumeFocusNow");
                            shouldFocus = true;
                        }
                    }
                }
            }
        }
        if (shouldFocus) {
            holder.itemView.requestFocus();
        }
    }

    /**
     * Blocks mini-window playback with a toast when matchStatus is 0 or 2 and there is no video,
     * or when matchState and matchStatus are both 1. Otherwise it posts a full-screen or windowed
     * click event, depending on the argument.
     */
    public void handleTinyWindowClick(boolean shouldTriggerFullPlay) {
        MatchHeaderViewInfo data = matchInfo;
        if (data != null && data.matchCardInfo != null) {
            if (matchStatus == 0 && !hasVideo()) {
                TvBaseHelper.showToast(context.getString(R.string.NOT_STARTED_TOAST));
                return;
            } else if (matchStatus == 2 && !hasVideo()) {
                TvBaseHelper.showToast(context.getString(R.string.ENDED_TOAST));
                return;
            } else if (matchInfo.matchState == 1 && matchStatus == 1) {
                TvBaseHelper.showToast(context.getString(R.string.LIVE_BUSY_TOAST));
                return;
            }
        }
        if (shouldTriggerFullPlay) {
            TinyWindowInteractModule.TinyWindowClickEvent.postClickFullscreen();
        } else {
            TinyWindowInteractModule.TinyWindowClickEvent.postClickWindowed();
        }
    }

    /**
     * Attaches the team listener, recycled view pool and button adapter, which onStop2 detaches.
     */
    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();

        binding.vsHeader.setOnTeamClickListener(teamClickListener);

        binding.tiledList.setRecycledViewPool(getRecycleModel());
        binding.tiledList.setAdapter(getButtonAdapter());
        resetLiveStatus();
    }

    /**
     * Sticky, so a back-to-top request is delivered on registration as well. It acts only while
     * attached and resumed. The target is found by matching btnType against the header's button
     * list, or by defaultFocusIndex when there is no type or no list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBackToTopEvent(BackToTopEvent backToTopEvent) {
        TVCommonLog.i(logTag, "onBackToTopEvent:" + isViewAttached() + "， isResume: " + isCurrentStateResumed());
        if (isViewAttached() && isCurrentStateResumed()) {
            ItemViewHolder target = null;
            MatchHeaderViewInfo data = matchInfo;
            ArrayList<ItemInfo> buttons = data == null ? null : data.buttonList;
            if (TextUtils.isEmpty(backToTopEvent.btnType) || buttons == null) {
                target = binding.tiledList.getViewHolderAt(defaultFocusIndex);
            } else {
                for (int i = 0; i < buttons.size(); i++) {
                    ItemInfo button = buttons.get(i);
                    Map<String, String> reportData = button == null ? null : button.reportInfo == null ? null : button.reportInfo.getReportData();
                    if (reportData != null && TextUtils.equals(backToTopEvent.btnType, reportData.get("btn_type"))) {
                        target = binding.tiledList.getViewHolderAt(i);
                        break;
                    }
                }
            }
            if (target != null) {
                resumeDefaultFocus(target);
            }
        }
    }

    /**
     * Applies a live score update from the first entry only, and only when its competition and
     * match ids equal the bound header's. The bound matchInfo is not replaced; only the texts,
     * card and countdown are redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchScoreUpdate(MatchScoreEvent event) {
        if (!isBound()) {
            return;
        }
        MatchUpdate data = event.matchUpdate;
        if (data == null || data.vecMatchUpdate == null || data.vecMatchUpdate.size() <= 0) {
            TVCommonLog.i(logTag, "data/data.vecMatchUpdate is null.");
            return;
        }

        if (matchInfo == null) {
            return;
        }

        // Only the first entry is used, even when the update carries several.
        SingleMatchUpdate vecMatch = data.vecMatchUpdate.get(0);
        if (vecMatch == null) {
            return;
        }

        // 比赛信息重载，如果已经绑定的比赛信息不匹配，结束执行
        String matchId = vecMatch.strMatchId;
        String competitionId = vecMatch.strCompetitionId;
        // An update for another match is ignored, so a shared event cannot redraw this header with
        // foreign scores.
        if (TextUtils.equals(competitionId, matchInfo.competitionId) && TextUtils.equals(matchId, matchInfo.matchId)) {
            if (!(matchInfo == null)) {
                MatchHeaderViewInfo newData = new MatchHeaderViewInfo();
                newData.competitionId = vecMatch.strCompetitionId;
                newData.matchId = vecMatch.strMatchId;
                // The title is kept from the bound header, while the subtitle, states, pay flag
                // and remaining time come from the update.
                newData.title = matchInfo.title;
                newData.subTitle = vecMatch.strSubTitle;
                newData.matchState = vecMatch.iLiveFlag;
                newData.payStatus = vecMatch.iPayFlag;
                newData.remainderTime = vecMatch.iRemainderTime;// 倒计时

                newData.matchCardInfo = new MatchCardViewInfo();
                newData.matchCardInfo.leftTeamInfo = new MatchTeamInfo();
                newData.matchCardInfo.rightTeamInfo = new MatchTeamInfo();
                MatchCardViewInfo matchCardInfo = newData.matchCardInfo;
                matchCardInfo.status = vecMatch.iMatchState;
                // Focusability, background, and each team's action and report info are copied from
                // the old card, so clicks and reporting keep working on the rebuilt card.
                MatchCardViewInfo oldMatchCardInfo = matchInfo.matchCardInfo;
                if (oldMatchCardInfo != null) {
                    matchCardInfo.focusableFlag = oldMatchCardInfo.focusableFlag;
                    matchCardInfo.backgroundBg = oldMatchCardInfo.backgroundBg;
                    if (oldMatchCardInfo.leftTeamInfo != null) {
                        matchCardInfo.leftTeamInfo.action = oldMatchCardInfo.leftTeamInfo.action;
                        matchCardInfo.leftTeamInfo.reportInfo = oldMatchCardInfo.leftTeamInfo.reportInfo;
                    }
                    if (oldMatchCardInfo.rightTeamInfo != null) {
                        matchCardInfo.rightTeamInfo.action = oldMatchCardInfo.rightTeamInfo.action;
                        matchCardInfo.rightTeamInfo.reportInfo = oldMatchCardInfo.rightTeamInfo.reportInfo;
                    }
                }

                matchCardInfo.leftTeamInfo.score = vecMatch.strLeftGoal;
                matchCardInfo.leftTeamInfo.name = vecMatch.strLeftName;
                matchCardInfo.leftTeamInfo.logo = vecMatch.strLeftBadge;
                matchCardInfo.rightTeamInfo.score = vecMatch.strRightGoal;
                matchCardInfo.rightTeamInfo.name = vecMatch.strRightName;
                matchCardInfo.rightTeamInfo.logo = vecMatch.strRightBadge;

                // The card status from the update becomes matchStatus before the card and
                // countdown read it.
                matchStatus = matchCardInfo.status;

                updateMainSubTitle(newData);
                updateMatchCard(newData, true);
                // The countdown restarts only at status 0 with a positive remaining time, and the
                // timer is reinitialized so onShow can catch up later.
                if (matchStatus == 0) {
                    if (newData.remainderTime > 0) {
                        remainderTime = newData.remainderTime;
                        liveRemainderTimer.init(remainderTime);
                        C4();
                    }
                }
            }
        }
    }

    /**
     * Maps the live status to matchStatus 1, 2 or 0; other values leave it unchanged. When a
     * different non-null video arrives, the buttons and the tip line are refreshed; the tip
     * refresh does not start a countdown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoStatusUpdate(MatchStateHolder event) {
        if (!isBound()) {
            return;
        }
        if (event == null) {
            return;
        }
        MatchControlInfo controlInfo = event.matchInfo;
        if (controlInfo != null) {
            if (MatchUtils.isStateOne(controlInfo.liveStatus)) {
                matchStatus = 1;
            } else if (MatchUtils.isCodeTwo(event.matchInfo.liveStatus)) {
                matchStatus = 2;
            } else if (MatchUtils.isCodeZero(event.matchInfo.liveStatus)) {
                matchStatus = 0;
            }
        }

        // Compared by identity, so the same video object delivered again causes no refresh, and a
        // null video never clears the current one.
        if (event.getVideo() != null && video != event.getVideo()) {
            video = event.getVideo();
            updateFunctionButtons2();
            updateCoverButtonTips();
        }
    }

    /**
     * When a countdown was running at status 0, the remaining seconds are recomputed from the
     * timer and redrawn, which also requeues the ticks stopped in onHide.
     */
    @Override
    public void onShow() {
        super.onShow();
        if (matchStatus == 0 && liveRemainderTimer.isInitialized()) {
            long newRemainTime = liveRemainderTimer.getRemainingSeconds();
            TVCommonLog.i("MatchHeaderPlayViewModel", "onShow: refreshLiveRemain: " + remainderTime + ", new: " + newRemainTime);
            remainderTime = newRemainTime;
            C4();
        }
        // Replays the last sticky match state so status or video changes missed while hidden are
        // applied.
        MatchStateHolder event = InterfaceTools.getEventBus().getStickyEvent(MatchStateHolder.class);
        if (event != null) {
            onVideoStatusUpdate(event);
        }
    }

    /**
     * Lazily creates one never-reported item and returns the same instance on every mini-window
     * click.
     */
    private ItemInfo getDefaultItemInfo() {
        if (emptyItem == null) {
            emptyItem = DetailPageUtils.createNeverReportItem();
        }
        return emptyItem;
    }
}
