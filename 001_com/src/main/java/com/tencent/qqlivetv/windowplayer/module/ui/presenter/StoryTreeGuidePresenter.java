/*
 * Shows a one-time story tree guide panel during full-screen interactive video playback, and
 * closes it after a ten-second countdown or when another overlay appears. On enter, unless a
 * stored preference says the guide was already shown, it registers for a jump event, a status-bar
 * close event and a set of blocking events. A jump followed by a status-bar close calls showGuide.
 * showGuide checks every precondition, shows the view, writes the preference and starts a
 * countdown runnable on a main-looper handler. dismissGuide cancels that runnable, removes the
 * view and broadcasts a close event.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import app.keys.MediaEvent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.tvplayer.model.InteractDataManager;
import com.tencent.qqlivetv.utils.DefaultPreferenceUtils2;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.StoryTreeGuideView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 全屏播放互动视频时，显示故事树使用指南
 */

public class StoryTreeGuidePresenter extends BaseModulePresenter<StoryTreeGuideView> {
    private static final String TAG = "StoryTreeGuidePresenter";

    private static final String KEY_IS_STORY_TREE_GUIDE_SHOWN = "is_story_tree_guide_shown";

    /**
     * Names of events that close the guide. Filled on enter, cleared on exit, and read by
     * isDismissEvent to decide on dismissal.
     */
    private HashSet<String> blockingEventNames;

    private Handler handler;

    /**
     * Set by a jump to an interactive node and consumed by the next status-bar close, so a plain
     * status-bar close never shows the guide.
     */
    private boolean pendingInteractJump;

    private static final int MAX_COUNTDOWN_TIME = 10;
    private long countdownStartTime;
    /**
     * Each run recomputes elapsed time from countdownStartTime instead of counting runs, so late
     * posts do not drift. Example: started at 0 ms and run at 2300 ms gives seconds 2, shows 8,
     * and posts again after 3000 - 2300 = 700 ms, landing on the next whole second. At 10000 ms or
     * later it dismisses instead.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the chain if the view is gone or hidden, because dismissGuide only removes a
            // post that is still pending.
            if (mView == null || !isShowing()) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            if (now - countdownStartTime >= MAX_COUNTDOWN_TIME * 1_000L) {
                dismissGuide();
                return;
            }
            int seconds = (int) ((now - countdownStartTime) / 1_000L);
            mView.setCountdown(MAX_COUNTDOWN_TIME - seconds);
            TVCommonLog.i(TAG, "countdown to " + (MAX_COUNTDOWN_TIME - seconds));
            long delay = countdownStartTime + (seconds + 1) * 1_000L - now;
            getMainHandler().postDelayed(this, delay);
        }
    };

    public StoryTreeGuidePresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_story_tree_guide_view);
    }

    private void onDismissClicked(View view) {
        dismissGuide();
        EventCollector.getInstance().onViewClicked(view);
    }

    @Override
    public void onCreateViewFinish() {
        mView.setOnDismissButtonClickListener(this::onDismissClicked);
    }

    @Override
    public void onEnter(PlayerSession enterParams) {
        super.onEnter(enterParams);
        TVCommonLog.i(TAG, "onEnter");
        // With the preference set, no listeners are registered, so no later event can trigger the
        // guide in this session.
        if (isShownBefore()) {
            TVCommonLog.i(TAG, "already shown before");
            return;
        }
        pendingInteractJump = false;
        addBlockingEventNames();
        getEventBus().addEventListener("jump_interact_node", this);
        getEventBus().addEventListener("statusbarClose", this);
        // The set is copied into a list because the event bus takes a list of names.
        getEventBus().addEventListeners(new ArrayList<>(blockingEventNames), this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        TVCommonLog.i(TAG, "onEvent event = " + event.getEventName());
        if (TextUtils.equals(event.getEventName(), "jump_interact_node")) {
            pendingInteractJump = true;
        } else if (TextUtils.equals(event.getEventName(), "statusbarClose")) {
            if (pendingInteractJump) {
                showGuide();
                pendingInteractJump = false;
            }
        } else if (isDismissEvent(event)) {
            dismissGuide();
        }
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        if (blockingEventNames != null) {
            blockingEventNames.clear();
        }
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // Leaving full screen hides the guide, which is only shown while mIsFull holds.
        if (!mIsFull) {
            dismissGuide();
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        // Claims focus while the guide is visible; otherwise the base rule decides.
        return isShowing() || super.onAssignedFocus();
    }

    private boolean isDismissEvent(PlayerEvent event) {
        String eventName = event.getEventName();
        // This event carries a Boolean as its first argument, and only true dismisses the guide; a
        // false value leaves it up.
        if (TextUtils.equals(eventName, "LOADINGVIEW_STATE")) {
            return (Boolean) event.getArguments().get(0);
        }
        return blockingEventNames != null && blockingEventNames.contains(eventName);
    }

    private void addBlockingEventNames() {
        // 以下事件出现时，引导面板消失，直到下一次被触发
        if (blockingEventNames == null) {
            blockingEventNames = new HashSet<>();
        }
        blockingEventNames.add("statusbarOpen");
        blockingEventNames.add("menuViewOpen");
        blockingEventNames.add("LOADINGVIEW_STATE");
        blockingEventNames.add("next_video_tips_view_showed");
        blockingEventNames.add("pauseViewOpen");
        blockingEventNames.add("def_guide_show");
        blockingEventNames.add("preview_open");
        blockingEventNames.add("AI_MAGIC_VIEW_SHOWED");
        blockingEventNames.add("FIRST_USAGE_PROMPT_TIPS_OPEN");
    }

    private void showGuide() {
        TVCommonLog.i(TAG, "show called");
        if (!canShowGuide()) {
            return;
        }
        // createView can still leave mView null, hence the check below.
        createView();
        if (mView == null) {
            return;
        }
        mView.setCountdown(MAX_COUNTDOWN_TIME);
        mView.show();
        TVCommonLog.i(TAG, "guide view shown");

        // Marked right after showing, so the guide appears once for as long as the stored
        // preference stays set.
        markShown();
        notifyEventBus("story_tree_guide_open");

        // 开始倒计时，到达上限后自动关闭 引导面板
        countdownStartTime = SystemClock.elapsedRealtime();
        // The first run fires at once and shows the full count, then schedules itself once per
        // second.
        getMainHandler().post(countdownRunnable);
    }

    private void dismissGuide() {
        if (mView == null || !isShowing()) {
            return;
        }
        TVCommonLog.i(TAG, "guide view dismissed");
        // Cancel the pending tick before hiding, so the runnable does not fire for a removed view.
        getMainHandler().removeCallbacks(countdownRunnable);
        mView.hide();
        removeView();
        notifyEventBus("story_tree_guide_close");
    }

    private boolean isNoConflictingModuleShowing() {
        // Presenters whose views match the blocking events. showGuide refuses while any of these
        // is already visible, and the blocking events cover ones that open later.
        Class[] presenters = {
                StatusRollPresenter.class,
                MenuViewPresenter.class,
                LoadingViewPresenter.class,
                NextVideoTipsPresenter.class,
                PauseViewPresenter.class,
                DefinitionGuidePresenter.class,
                PreviewViewPresenter.class,
                AiMagicGuideViewPresenter.class,
                FirstUsagePromptPresenter.class
        };
        for (Class presenter : presenters) {
            AbstractModulePresenter modulePresenter = getModulePresenter(presenter);
            if (modulePresenter != null && modulePresenter.isShowing()) {
                return false;
            }
        }
        return true;
    }

    private boolean isShownBefore() {
        // Defaults to false when the preference was never written.
        return DefaultPreferenceUtils2.getDefaultBoolean(ApplicationConfig.getAppContext(), KEY_IS_STORY_TREE_GUIDE_SHOWN, false);
    }

    private void markShown() {
        DefaultPreferenceUtils2.setDefaultBoolean(ApplicationConfig.getAppContext(), KEY_IS_STORY_TREE_GUIDE_SHOWN, true);
    }

    private boolean isValidInteractVideo() {
        if (mMediaPlayerMgr == null) {
            return false;
        }
        Video video = mMediaPlayerMgr.getVideo();
        return video != null && video.isInteractVideo;
    }

    private  boolean isStoryTreeAvailable() {
        // Needs both a loaded current story tree and a login that has not expired.
        return InteractDataManager.getInstance().getCurrentStoryTree() != null
                && UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired();
    }

    private boolean canShowGuide() {
        if (isShownBefore()) {
            TVCommonLog.i(TAG, "already shown before");
            return false;
        }
        if (!isValidInteractVideo()) {
            TVCommonLog.i(TAG, "this is not a valid interactive video, do not show");
            return false;
        }
        if (!isStoryTreeAvailable()) {
            TVCommonLog.i(TAG, "story tree not available, do not show");
            return false;
        }
        if (mMediaPlayerMgr != null && mMediaPlayerMgr.isAdPlaying()) {
            TVCommonLog.i(TAG, "playing AD, do not show");
            return false;
        }
        if (!isNoConflictingModuleShowing()) {
            TVCommonLog.i(TAG, "conflicting module is showing, do not show");
            return false;
        }
        // The last checks require full screen and that the guide is not already showing, so a
        // second trigger does not restart the countdown.
        return mIsFull && !isShowing();
    }

    private Handler getMainHandler() {
        if (handler == null) {
            // Created lazily on the app's main looper, so posted ticks always run on the UI
            // thread.
            handler = new Handler(ApplicationConfig.getAppContext().getMainLooper());
        }
        return handler;
    }
}
