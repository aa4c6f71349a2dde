/*
 * Shows the interactive-video choice panel when playback reaches a story node, lets the viewer
 * pick a branch, and signals the jump to that branch. After a "prepared" event for an interactive
 * video, a main-thread handler polls once a second, matching play position against the current
 * choice nodes. In full screen a match fills a horizontal grid of choice buttons and stops
 * polling. A countdown then schedules the default choice. A click or the countdown ends in
 * notifyPlayNode, which posts "jump_interact_node" with the chosen item; window switches pause and
 * resume the countdown.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import app.keys.MediaEvent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.core.util.ObjectsCompat;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.widget.CountDownProgressBar;
import com.tencent.qqlivetv.arch.binding.ItemBinder;
import com.tencent.qqlivetv.arch.binding.model.NodeBindInfo;
import com.tencent.qqlivetv.arch.util.BaseDiffAdapter;
import com.tencent.qqlivetv.arch.util.ExposureHelper;
import com.tencent.qqlivetv.arch.viewmodels.TabViewHolder;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.report.ReportParams;
import app.search5.CardNodeFactory;
import app.item.CardLayout;
import com.tencent.qqlivetv.search.utils.node.TextNodeFactory;
import com.tencent.qqlivetv.tvplayer.PlayerStatUtil;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import ad2.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.InteractDataManager;
import com.tencent.qqlivetv.tvplayer.model.interact.ChoiceRequestParams;
import com.tencent.qqlivetv.tvplayer.model.interact.StoryNode;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import layout.items.ItemEventListener;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.PrivateLifecycle;
import com.tencent.qqlivetv.windowplayer.module.ui.view.InteractNodeChooseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class InteractNodeChoosePresenter extends BaseModulePresenter<InteractNodeChooseView> {

    /**
     * Shared pool fetched lazily from ModelRecycleUtils and handed to the grid in getNodeAdapter.
     */
    private ModelRecycledPool recycledViewPool;
    private PrivateLifecycle privateLifecycle = null;
    private HorizontalGridView nodesGrid = null;
    private NodeChooseAdappter nodeAdapter = null;
    /**
     * Node matched by the latest poll; polling may overwrite it, so the jump target is kept
     * separately in pendingInteract.
     */
    private StoryNode currentInteract = null;
    /**
     * Snapshot of currentInteract taken when the panel is built; notifyPlayNode reads and then
     * clears it, so it holds at most one pending jump.
     */
    private StoryNode pendingInteract = null;
    /**
     * Set only when the choice grid is really shown, cleared by notifyPlayNode, onEnter and
     * onExit; hiding the view on a window switch leaves it true so the panel can come back in full
     * screen.
     */
    private boolean interactShowing = false;
    private int countdownDuration = 0;// 互动节点选择倒计时的毫秒数，用于暂停后恢复时校正长度
    private long countdownStartTime = 0l;// 互动节点选择倒计时开始时间，用于暂停后恢复时校正长度
    /**
     * Runs on the main looper, so polling, view changes and the countdown callback all share one
     * thread without locking.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            // Reposts the poll and requeues itself after 1000 ms, so polling repeats every second
            // until MSG_CANCEL_POLL removes both.
            case MSG_POLL:
                handler.removeCallbacks(pollRunnable);
                handler.post(pollRunnable);
                handler.sendEmptyMessageDelayed(MSG_POLL, 1000);
                break;
            // Clears both the queued poll and the next tick; sent as a message, so it runs only
            // after messages already queued ahead of it.
            case MSG_CANCEL_POLL:
                handler.removeCallbacks(pollRunnable);
                handler.removeMessages(MSG_POLL);
                break;
            default:
                break;
            }
            return false;
        }
    });
    private static final int MSG_POLL = 0x100;
    private static final int MSG_CANCEL_POLL = 0x101;
    /**
     * One polling step; returning early here does not stop polling, because MSG_POLL has already
     * been requeued.
     */
    private Runnable pollRunnable = new Runnable() {

        @Override
        public void run() {
            currentInteract = findCurrentInteract();
            if (currentInteract == null) {
                TVCommonLog.d("InteractNodeChoosePresenter", "mCurrentInteract is null");
                return;
            }
            // A panel already on screen must not be rebuilt, so the poll does nothing further.
            if (isShowing()) {
                TVCommonLog.d("InteractNodeChoosePresenter", "polling isShowing");
                return;
            }
            handler.post(() -> pollUpdate());
        }
        
        // Runs one handler turn after run(). autoJump nodes prepare the jump on every matching
        // tick. Outside full screen it returns before cancelPolling, so polling continues until
        // the player goes full screen.
        private void pollUpdate() {
            if (currentInteract != null && currentInteract.config != null) {
                if (currentInteract.config.autoJump && mMediaPlayerMgr != null) {
                    ((MediaPlayerManager) mMediaPlayerMgr).prepareInteractJump();
                }
            }
            if (!mIsFull) {
                TVCommonLog.e("InteractNodeChoosePresenter", "polling updateUI is not full");
                return;
            }
            updateUI();
            cancelPolling();
        }
    };
    
    /**
     * Countdown expiry path: -1 makes notifyPlayNode choose the item flagged isDefault, or the
     * first item.
     */
    private Runnable defaultPlayRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i("InteractNodeChoosePresenter", "notifyPlayNode default");
            notifyPlayNode(-1);
        }
    };

    public InteractNodeChoosePresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_interact_node_choose);
    }

    /**
     * Subscribes to the playback events; resetting interactShowing avoids carrying panel state
     * into a new session.
     */
    @Override
    public void onEnter(PlayerSession params) {
        super.onEnter(params);
        ArrayList<String> eventTypes = new ArrayList<>();
        eventTypes.add("openPlay");
        eventTypes.add("prepared");
        eventTypes.add("interact_info_update");
        eventTypes.add("stop");
        eventTypes.add("error");
        getEventBus().addEventListeners(eventTypes, this);
        interactShowing = false;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // Polling starts only for videos flagged isInteractVideo.
        if (TextUtils.equals(event.getEventName(), "prepared")) {
            Video video = (Video) getCurrentVideo();
            if (video != null && video.isInteractVideo) {
                handler.sendEmptyMessage(MSG_POLL);
            }
        } else if (TextUtils.equals(event.getEventName(), "stop")
                || TextUtils.equals(event.getEventName(), "error")
                || TextUtils.equals(event.getEventName(), "openPlay")) {
            // Any stop, error or new playback tears down the panel, the poll loop and a pending
            // default choice.
            if (mView != null && isShowing()) {
                hideView();
            }
            cancelPolling();
            handler.removeCallbacks(defaultPlayRunnable);
        }
        // Null result, so the event is not consumed or changed here.
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        cancelPolling();
        interactShowing = false;
    }

    /**
     * True only while choices are shown for a node configured to auto-jump.
     */
    public boolean isInteractPlaying() {
        // 自动跳转
        return interactShowing && currentInteract != null && currentInteract.config != null
                && currentInteract.config.autoJump;
    }
    
    public boolean isNodesShowing() {
        return interactShowing;
    }
    
    /**
     * Static lookup for callers without a presenter reference; false when the lifecycle manager
     * has no presenter of this class.
     */
    public static boolean isNodeChooseShowing() {
        AbstractModulePresenter modulePresenter = MediaPlayerLifecycleManager
                .getInstance().findModulePresenter(InteractNodeChoosePresenter.class);
        if (modulePresenter instanceof InteractNodeChoosePresenter) {
            return ((InteractNodeChoosePresenter)modulePresenter).isNodesShowing();
        }
        return false;
    }

    /**
     * Picks the choice node whose time window contains the play position, or null. Times are in
     * seconds; parsing through Integer.parseInt throws NumberFormatException for values beyond int
     * range or a non-numeric duration or tail time. The catch leaves every value not yet assigned
     * at 0.
     */
    private StoryNode findCurrentInteract() {
        ArrayList<StoryNode> currentChoiceNodes = InteractDataManager.getInstance().getCurrentChoiceNodes();
        if (currentChoiceNodes == null || currentChoiceNodes.isEmpty()) {
            return null;
        }

        long playPositionSeconds = 0;
        long timeUntilEndOfVideoNow = 0;
        int currentTimeSec = 0;
        try {
            playPositionSeconds = Integer.parseInt(String.valueOf(getPlayPositionSeconds()));
            timeUntilEndOfVideoNow = Integer.parseInt(String.valueOf(getRemainingSeconds()));
            currentTimeSec = getCurrentVideo() == null ? 0 : Integer.parseInt(((Video) getCurrentVideo()).duration);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        StoryNode curNode = null;
        for (StoryNode node : currentChoiceNodes) {
            long durationSecond = Math.round(node.startTime);
            // A start time rounding to 0 marks an end-of-video node. The loop ends there and
            // returns that node only when 3 or fewer seconds remain, otherwise null, whatever
            // later nodes hold.
            if (durationSecond == 0) {
                return timeUntilEndOfVideoNow <= 3 ? node : null;
            } else if (durationSecond > 0) {
                // 当前位置在该节点区间
                if (playPositionSeconds >= durationSecond && playPositionSeconds <= durationSecond + node.duration) {
                    curNode = node;
                }
            } else {
                // 负数，相对视频时长的偏移
                long time = durationSecond + currentTimeSec;
                if (playPositionSeconds >= time && playPositionSeconds <= time + node.duration) {
                    curNode = node;
                }
            }
        }
        return curNode;
    }

    @Override
    public void removeView() {
        super.removeView();
        // The exposure registration and lifecycle attachment were made together in getNodeAdapter,
        // so they are undone together here.
        if (nodeAdapter != null) {
            nodeAdapter.detachLifecycle(getPrivateLifecycle());
            ExposureHelper.instance.unregister(nodesGrid);
            nodeAdapter = null;
        }
        if (nodesGrid != null) {
            nodesGrid = null;
        }
    }

    private void cancelPolling() {
        handler.sendEmptyMessage(MSG_CANCEL_POLL);
    }

    /** 更新UI */
    private void updateUI() {
        if (isShowing()) {
            return;
        }
        List<ChoiceRequestParams> itemLists = getItemList();
        if (itemLists == null || itemLists.isEmpty()) {
            TVCommonLog.e("InteractNodeChoosePresenter", "updateUI data empty");
            return;
        }
        if (!mIsViewInflated || mView == null) {
            createView();
        }
        // Snapshot taken before any early path that calls notifyPlayNode, which reads only
        // pendingInteract.
        pendingInteract = currentInteract;
        // Hidden node: the panel stays gone and the first choice (index 0) plays at once.
        if (pendingInteract != null && !pendingInteract.needShow()) {
            TVCommonLog.i("InteractNodeChoosePresenter", "updateUI no need show");
            if (mView != null) {
                mView.setVisibility(View.GONE);
            }
            notifyPlayNode(0);
            return;
        }
        hideOtherModules();
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }
        interactShowing = true;
        // Polling stops once the panel is visible; pollUpdate also cancels it after this returns.
        cancelPolling();
        getNodeAdapter().setData(itemLists);
        if (nodesGrid != null) {
            nodesGrid.requestFocus();
            nodesGrid.setSelectedPosition(0);
        }

        TVCompatTextView interactTimeoutTips = (TVCompatTextView) mView.findViewById(R.id.tv_interact_timeout_tips);
        TVCompatTextView interactTimeTitle = (TVCompatTextView) mView.findViewById(R.id.tv_interact_time_title);
        CountDownProgressBar progressBar = (CountDownProgressBar) mView.findViewById(R.id.progress_bar);
        if (currentInteract != null && interactTimeTitle != null) {
            interactTimeTitle.setText(currentInteract.title);
        }
        // Values whose thousandth part is positive are read as milliseconds; others are seconds
        // times 1000, so an integral 15 gives 15000 while 20000 stays 20000. Only a positive
        // result starts the countdown and schedules the default choice.
        if (currentInteract != null && currentInteract.duration != 0) {
            countdownDuration = (int) (currentInteract.duration / 1000 > 0 ? currentInteract.duration
                    : currentInteract.duration * 1000);
            if (countdownDuration > 0) {
                startCountDown(countdownDuration);
                handler.postDelayed(defaultPlayRunnable, countdownDuration);
            }
            PlayerStatUtil.reportInteractShow(true);
        } else {
            // 时长为0，表示没有超时，也不需要展示超时提示
            countdownDuration = 0;
            if (interactTimeoutTips != null) {
                interactTimeoutTips.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            PlayerStatUtil.reportInteractShow(false);
        }
        // Delayed exposure pass so the freshly bound buttons are laid out before being traversed.
        ReportHelper.traverseExposureDelayed(500L);
    }
    
    /**
     * Starts the progress bar and records when it started. The start time is set only when the bar
     * exists; doSwitchWindows measures elapsed time from it.
     */
    private void startCountDown(int duration) {
        if (mView == null || duration == 0) {
            return;
        }
        CountDownProgressBar progressBar = (CountDownProgressBar) mView.findViewById(R.id.progress_bar);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.startCountDown(duration);
            countdownStartTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        }
        TVCompatTextView tvInteractTimeoutTips = (TVCompatTextView) mView.findViewById(R.id.tv_interact_timeout_tips);
        if (tvInteractTimeoutTips != null) {
            tvInteractTimeoutTips.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        Video video = (Video) getCurrentVideo();
        // A non-interactive video never keeps the panel.
        if (video != null && !video.isInteractVideo) {
            hideView();
            return;
        }
        if (!mIsFull && isShowing()) {
            // Elapsed time since startCountDown. For example, a 15000 countdown left after 6000
            // keeps 9000 for the return to full screen.
            long duringCountDownTime = RenbeLixManager.getInstance().getCurrentTimeSync() - countdownStartTime;
            if (duringCountDownTime < countdownDuration) {
                if (mView != null) {
                    CountDownProgressBar progressBar = (CountDownProgressBar) mView.findViewById(R.id.progress_bar);
                    if (progressBar != null) {
                        progressBar.stopCountDown();
                    }
                    // The default choice must not fire while the panel is hidden; it is re-posted
                    // with the remaining time on return.
                    handler.removeCallbacks(defaultPlayRunnable);
                }
                countdownDuration -= duringCountDownTime;
            }
            hideView();
        } else if (mIsFull && interactShowing) {
            if (mView != null) {
                mView.setVisibility(View.VISIBLE);
                if (nodesGrid != null) {
                    // Posted to the grid so focus is requested after the view becomes visible and
                    // laid out.
                    nodesGrid.post(() -> focusFirstNode());
                }
                if (countdownDuration > 0) {
                    // startCountDown resets countdownStartTime, so a second window switch
                    // subtracts only time elapsed since this restart.
                    startCountDown(countdownDuration);
                    handler.postDelayed(defaultPlayRunnable, countdownDuration);
                }
            }
        }
    }
    
    private void focusFirstNode() {
        nodesGrid.requestFocus();
    }
    
    /**
     * 上报选中的节点：有无倒计时、节点位置、节点id
     */
    private void reportNodeFocus(int focusPos) {
        // Ignores positions outside the choice list of currentInteract; a null entry reports an
        // empty id.
        if (currentInteract == null || currentInteract.config == null || focusPos < 0
                || focusPos >= currentInteract.config.choices.size()) {
            return;
        }
        ChoiceRequestParams config = currentInteract.config.choices.get(focusPos);
        PlayerStatUtil.reportInteractChoice(currentInteract != null && currentInteract.duration != 0,
                focusPos, config != null ? config.id : "");
    }

    /** 请求焦点, 这里我们直接选中互动条目 */
    @Override
    protected boolean onAssignedFocus() {
        // Claims focus only while the choice grid is up, visible and full screen; otherwise other
        // modules may take it.
        return interactShowing && isShowing() &&  mIsFull && mView != null && (mView.hasFocus() || mView.requestFocus());
    }

    /**
     * Sends the jump for the choice at position, or the default choice for -1; positions at or
     * past the list size are rejected.
     */
    private void notifyPlayNode(int position) {
        // Cleared first, so the presenter stops claiming focus even when the data below proves
        // invalid.
        interactShowing = false;
        StoryNode interactTarget = pendingInteract;
        if (interactTarget == null
                || interactTarget.config == null
                || interactTarget.config.choices == null
                || interactTarget.config.choices.isEmpty()) {
            TVCommonLog.e("InteractNodeChoosePresenter", "notifyPlayNode invalid data");
            return;
        }
        if (position >= interactTarget.config.choices.size()) {
            TVCommonLog.e("InteractNodeChoosePresenter", "notifyPlayNode invalid position: "
                    + position + ", size: " + interactTarget.config.choices.size());
            return;
        }
        ChoiceRequestParams interactConfigItem = null;
        // Example: choices [A, B(isDefault), C] give B; with no default flag, A is used.
        if (position == -1) {
        	for (ChoiceRequestParams item : interactTarget.config.choices) {
                if (item != null && item.isDefault) {
                    interactConfigItem = item;
                    break;
                }
        	}
        	if (interactConfigItem == null) {
        	    interactConfigItem = interactTarget.config.choices.get(0);
        	}
        } else {
            interactConfigItem = interactTarget.config.choices.get(position);
        }
        if (interactConfigItem == null) {
            TVCommonLog.e("InteractNodeChoosePresenter", "notifyPlayNode invalid interactConfigItem");
            return;
        }
        // Empties the grid so stale buttons are not shown or exposed the next time the panel
        // opens.
        getNodeAdapter().setData(Collections.<ChoiceRequestParams>emptyList());
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
        String contentId = interactConfigItem.targetId;

        PlayerUtils.notifyEvent(getEventBus(), "jump_interact_node", interactConfigItem);
        TVCommonLog.i("InteractNodeChoosePresenter", "notifyPlayNode " + contentId);
        // Clearing the snapshot makes any later call, such as a leftover countdown, log "invalid
        // data" and send nothing.
        pendingInteract = null;
    }

    /**
     * Returns the node's own choice list, not a copy, so adapter positions map one-to-one to
     * indexes in config.choices.
     */
    private List<ChoiceRequestParams> getItemList() {
        if (currentInteract == null) {
            return null;
        }
        if (currentInteract.config == null || currentInteract.config.choices == null) {
            TVCommonLog.e("InteractNodeChoosePresenter", "getItemLists interactConfig invalid");
            return null;
        }
        return currentInteract.config.choices;
    }

    /**
     * Whole seconds of play position, or 0 with no player or current video.
     */
    private long getPlayPositionSeconds() {
        if (mMediaPlayerMgr == null || mMediaPlayerMgr.getCurrentVideoInfo() == null
                || mMediaPlayerMgr.getCurrentVideoInfo().getCurrentVideo() == null) {
            return 0l;
        }
        return mMediaPlayerMgr.getPlayPosition() / 1000;
    }

    /**
     * Seconds left until the end, shortened by the video's tail time when the title-skip setting
     * is on. For example, duration 600, position 560 and tailTime "30" give 10; the result can go
     * negative near the end, which still passes the 3-second check.
     */
    private long getRemainingSeconds() {
        if (mMediaPlayerMgr == null || mMediaPlayerMgr.getCurrentVideoInfo() == null
                || mMediaPlayerMgr.getCurrentVideoInfo().getCurrentVideo() == null) {
            return 0l;
        }
        boolean userTVHeaderTail = TVMediaPlayerUtils.shouldSkipVideoTitle(ApplicationConfig.getAppContext());
        long pos = mMediaPlayerMgr.getPlayPosition() / 1000;
        long ret = mMediaPlayerMgr.getPlayerDuration() / 1000 - pos;
        // A negative gap means the duration is not yet known; 0 is returned and the tail
        // adjustment is skipped.
        if (ret < 0) { // 异常，这时拿不到正确的时长，忽略片头片尾
            TVCommonLog.e("InteractNodeChoosePresenter",
                    "getTimeUntilEndOfVideoNow getCurrentDuration : " + mMediaPlayerMgr.getPlayerDuration());
            userTVHeaderTail = false;
            ret = 0;
        }
        if (userTVHeaderTail) {
            Video video = (Video) mMediaPlayerMgr.getCurrentVideoInfo().getCurrentVideo();
            String value = video.tailTime;
            if (!TextUtils.isEmpty(value)) {
                // A non-numeric tailTime throws NumberFormatException, which findCurrentInteract
                // catches.
                long to = Long.valueOf(value);
                return ret - to;
            }
        }
        return ret;
    }

    /**
     * Routes a button click to the jump; focus changes only fall through to the base listener.
     */
    private final class NodeButtonCallback extends ItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder == null) {
                return;
            }
            // The panel is hidden before the node list is checked, so it closes even when no jump
            // follows.
            hideView();
            ArrayList<StoryNode> currentChoiceNodes = InteractDataManager.getInstance().getCurrentChoiceNodes();
            if (currentChoiceNodes == null || currentChoiceNodes.isEmpty()) {
                return;
            }
            int pos = holder.getAdapterPosition();
            // Removing the countdown callback first keeps the default choice from firing after the
            // user's pick.
            handler.removeCallbacks(defaultPlayRunnable);
            notifyPlayNode(pos);
            // Reported after the jump; reportNodeFocus reads currentInteract, which notifyPlayNode
            // does not clear.
            reportNodeFocus(pos);
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, boolean isFocus) {
            super.onItemFocusChange(viewHolder, isFocus);
        }
    }

    /**
     * Created once, bound to the view present at first use, and reused afterwards.
     */
    private PrivateLifecycle getPrivateLifecycle() {
        if (privateLifecycle == null) {
            privateLifecycle = PrivateLifecycle.create(mView);
        }
        return privateLifecycle;
    }

    /**
     * Lazily wires the grid and adapter; needs mView inflated, since the grid is looked up in it.
     */
    private NodeChooseAdappter getNodeAdapter() {
        if (nodesGrid == null) {
            nodesGrid = (HorizontalScrollGridView) mView.findViewById(R.id.hsgv_nodes);
            // Extra layout space of 90 design pixels lets buttons just off screen be laid out
            // before scrolling; no item animator runs when the list changes.
            nodesGrid.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90.0F));
            nodesGrid.setItemAnimator(null);
            nodesGrid.setRecycledViewPool(getRecycledViewPool());
        }
        if (nodeAdapter == null) {
            nodeAdapter = new NodeChooseAdappter();
            // Registers the grid for exposure reporting with threshold 3; every bind calls
            // onNodesBound.
            new ExposureHelper.Builder<>(nodesGrid, nodeAdapter)
                    .setAdapter((RecyclerView.Adapter) nodeAdapter)
                    .setName("node_choose_view")
                    .setThreshold(3)
                    .setOnBindListener((ItemBinder.OnBindListener<Object>) this::onNodesBound)
                    .build();
            nodeAdapter.attachLifecycle(getPrivateLifecycle());
            nodeAdapter.setOnItemEventListener(new NodeButtonCallback());
            nodeAdapter.setSelectable(false);
        }
        return nodeAdapter;
    }

    /**
     * Puts the selection back on the first button after each bind, matching the reset done in
     * updateUI.
     */
    private void onNodesBound(List list, NodeBindInfo bindInfo, boolean hasExposure, Object bindData) {
        if (nodesGrid != null) {
            nodesGrid.setSelectedPosition(0);
        }
    }

    private ModelRecycledPool getRecycledViewPool() {
        if (recycledViewPool == null) {
            recycledViewPool = ModelRecycleUtils.getPool();
        }
        return recycledViewPool;
    }

    /**
     * Turns each choice into a prebuilt 404 by 96 button card with report data; the diff callbacks
     * compare choices by id and text.
     */
    public static class NodeChooseAdappter extends BaseDiffAdapter<ChoiceRequestParams> {

        @Override
        protected Object createBindData(int index, ChoiceRequestParams data) {
            return createButtonData(index, data);
        }

        /**
         * Returns null for a null choice. The card stacks a gray preset frame, a normal button
         * frame and the choice text at size 36 in white, ellipsized at the end; focus enlarges it
         * by 2 percent.
         */
        private CardLayout createButtonData(int index, ChoiceRequestParams data) {
            if (data == null) {
                return null;
            }
            String button = data.text;
            CardLayout bindData = (CardLayout) ((CardLayout) new CardLayout(
                    404,
                    96,
                    Arrays.asList(
                            CanvasNode.createPreset(CardNodeFactory.createShadowFrame(
                                    R.drawable.common_96_button_gray,
                                    404,
                                    96
                            )),
                            CanvasNode.createForDrawing(CardNodeFactory.createShadowFrame(
                                    R.drawable.common_96_button_normal,
                                    404,
                                    96
                            )),
                            CanvasNode.createWithListener(TextNodeFactory.createText(button,
                                    404, 96,
                                    36, R.color.ui_color_white_100,
                                    404, TextUtils.TruncateAt.END),
                                    TextNodeFactory.createTextColor(R.color.ui_color_white_100, R.color.ui_color_white_100,
                                            R.color.ui_color_white_100, true)
                            )
                    )
            ).setFocusScale(1.02F))
                    .build();
            bindData.setReportInfo(createReportInfo(index, data));
            return bindData;
        }

        /**
         * Concatenating with "" turns a null text into the string "null" rather than failing;
         * item_idx is the list index as a string.
         */
        private DTReportInfo createReportInfo(int index, ChoiceRequestParams data) {
            DTReportInfo info = new DTReportInfo();
            ReportParams params = new ReportParams("interact_video", "互动视频");
            info.reportData = params.toMap();
            info.reportData.put("eid", "open_btn");
            info.reportData.put("btn_text", data.text + "");
            info.reportData.put("item_idx", index + "");
            return info;
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, int pos, List payloads) {
            super.onBindViewHolder(holder, pos, payloads);
            // 曝光上报
            ReportHelper.setElementId(holder.itemView, "open_btn");
        }

        /**
         * Every button uses one view type, so the holders are interchangeable in the shared pool.
         */
        @Override
        public int getItemViewType(int index, ChoiceRequestParams data) {
            return 2;
        }

        /**
         * Stable ids come from the hash of the choice id, falling back to the index for a null
         * entry.
         */
        @Override
        public long getItemId(int index, ChoiceRequestParams data) {
            return data != null ? Objects.hashCode(data.id) : index;
        }

        @Override
        public boolean areContentsTheSame(ChoiceRequestParams oldData, ChoiceRequestParams newData) {
            // Two nulls count as the same; one null never matches a non-null choice.
            if (oldData == null || newData == null) {
                return oldData == newData;
            }
            return ObjectsCompat.equals(oldData.text, newData.text)
                    && ObjectsCompat.equals(oldData.id, newData.id);
        }
    }

    /**
     * Hides the nine overlay presenters listed below when showing, so none covers the choice
     * buttons.
     */
    private void hideOtherModules() {
        Class[] modules = new Class[] {
                MenuViewPresenter.class,
                StatusRollPresenter.class,
                PauseViewPresenter.class,
                AiMagicGuideViewPresenter.class,
                AiMagicViewPresenter.class,
                StoryTreeGuidePresenter.class,
                PrePlayInfoPresenter.class,
                PlaySpeedTipsPresenter.class,
                PreviewViewPresenter.class
        };
        for (Class cls : modules) {
            AbstractModulePresenter modulePresenter = getModulePresenter(cls);
            if (modulePresenter != null && modulePresenter.isShowing()) {
                modulePresenter.hideView();
            }
        }
    }
}
