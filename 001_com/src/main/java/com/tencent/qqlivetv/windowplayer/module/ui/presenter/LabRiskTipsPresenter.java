/*
 * Shows a full-screen player tip when LabTipsHelper flags the current definition, and collects one
 * feedback answer from it. onEnter subscribes the presenter to player events, and onEvent sorts
 * them into three kinds: a play start asks for the tip, overlay open and close events hide it or
 * bring a pending tip back, and end-of-playback events reset all state. showTips marks the tip as
 * pending and displays it only when canShowTips passes, so a tip that an overlay blocked reappears
 * on a later close event or on the return to full screen. The feedback listener replaces the
 * buttons with a countdown driven by a main-thread Runnable that reposts itself, records the
 * feedback and reports a click, and the countdown's end calls reset.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import app.keys.EventBus2;
import app.session.EventProductFactory;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import app.keys.MediaEvent;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.jglab.LabDetectActivity;
import com.lanvenex.video.activity.jglab.LabTipsHelper;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import app.player2.MediaPlayerManager;
import app.playback.model.PlaybackContext;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import app.keys.KeyEventUtils2;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.view.LabRiskTipsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/****
 * 高风险分辨率配置提示
 */
public class LabRiskTipsPresenter extends BaseModulePresenter<LabRiskTipsView> implements ModuleEventListener {
    private static final String TAG              = "LabRiskTipsPresenter";
    private static final boolean debugLog = TVCommonLog.isDebug();

    // 10s
    private static final int     COUNT_DOWN_SEC = 10;

    /**
     * Holds the one running countdown, so a new feedback action or reset can remove it from the
     * main-thread queue before it reposts itself.
     */
    private BaseCounterTask counterTask;

    private boolean menuShowing      = false;    // 菜单浮层是否显示中
    private boolean firstUsageTipsOpen = false;  // 首次使用提示是否显示中
    /**
     * Only reset clears this flag; showTips does not clear it after displaying the tip, so any
     * later close event or switch back to full screen shows the tip again.
     */
    private boolean tipsPending      = false;    // 是否有正在挂起的提示，等待其它浮层关闭后再显示
    private boolean feedbackDone = false;        // 是否加流畅度反馈过
    /**
     * Filled by canShowTips from the current definition info, and later passed to
     * LabTipsHelper.recordFeedback and to the click report; reset sets it to the empty string.
     */
    private String definition;                   // 当前分辨率，加反馈时使用

    public LabRiskTipsPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext);
    }

    /**
     * Builds the list of event names that onEnter registers with the event bus; onEvent compares
     * names against these exact strings, so a renamed event here must also be renamed there.
     */
    private List<String> getSubscribedEvents() {
        List<String> events = new ArrayList<>();

        events.add("played");
        events.add("menuViewOpen");
        events.add("menuViewClose");
        events.add("openPlay");
        events.add("first_menu_open");
        events.add("first_menu_close");
        events.add("seamless_switch_view_show");
        events.add("semalees_switch_view_close");
        events.add("statusbarOpen");
        events.add("statusbarClose");
        events.add("speedControlStart");
        events.add("showRemmen");
        events.add("hideRemmen");
        events.add("show_next_video_info");
        events.add("remove_show_next_video_info");
        events.add("interSwitchPlayerWindow");
        events.add("completion");
        events.add("error");
        events.add("stop");
        events.add("dolby_audio_exit_view_hide");
        events.add("dolby_audio_exit_view_show");
        events.add("mid_ad_start");
        events.add("mid_ad_end");
        events.add("FIRST_USAGE_PROMPT_TIPS_OPEN");
        events.add("FIRST_USAGE_PROMPT_TIPS_CLOSE");
        events.add("preview_open");
        events.add("preview_close");
        events.add("SHORT_VIDEO_GUID_OPEN");
        events.add("SHORT_VIDEO_GUID_CLOSE");
        events.add("pauseViewOpen");
        events.add("pauseViewClose");

        return events;
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_lab_risk_tips_view);
    }

    @Override
    public void onCreateViewFinish() {
        // Runs after the base class has created mView, which is why the listener and the view
        // settings are applied here rather than in onCreateView.
        super.onCreateViewFinish();
        mView.setOnFeedbackListener(feedbackListener);
        mView.setFocusable(false);
        mView.setFocusableInTouchMode(false);
        // The view starts hidden and unfocusable; only showTips makes it visible, and focus is
        // taken later through onAssignedFocus.
        mView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onEnter(PlayerSession params) {
        super.onEnter(params);
        // Subscribing on every enter lets the presenter receive the events that drive showTips,
        // hideTips and reset for each player session.
        getEventBus().addEventListeners(getSubscribedEvents(), this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // A play event asks for the tip; canShowTips then decides whether it actually appears or
        // stays pending.
        if (TextUtils.equals(event.getName(), "played")) {
            // 播放事件
            showTips();
        } else if (TextUtils.equals(event.getName(), "menuViewOpen")
                || TextUtils.equals(event.getName(), "first_menu_open")
                || TextUtils.equals(event.getName(), "showRemmen")
                || TextUtils.equals(event.getName(), "statusbarOpen")
                || TextUtils.equals(event.getName(), "mid_ad_start")
                || TextUtils.equals(event.getName(), "seamless_switch_view_show")
                || TextUtils.equals(event.getName(), "dolby_audio_exit_view_show")
                || TextUtils.equals(event.getName(), "FIRST_USAGE_PROMPT_TIPS_OPEN")
                || TextUtils.equals(event.getName(), "show_next_video_info")
                || TextUtils.equals(event.getName(), "speedControlStart")
                || TextUtils.equals(event.getName(), "preview_open")
                || TextUtils.equals(event.getName(), "SHORT_VIDEO_GUID_OPEN")
                || TextUtils.equals(event.getName(), "pauseViewOpen")) {
            // 菜单，等浮层打开事件
            onOpenEvent(event);
        } else if (TextUtils.equals(event.getName(), "menuViewClose")
                || TextUtils.equals(event.getName(), "first_menu_close")
                || TextUtils.equals(event.getName(), "hideRemmen")
                || TextUtils.equals(event.getName(), "statusbarClose")
                || TextUtils.equals(event.getName(), "mid_ad_end")
                || TextUtils.equals(event.getName(), "semalees_switch_view_close")
                || TextUtils.equals(event.getName(), "FIRST_USAGE_PROMPT_TIPS_CLOSE")
                || TextUtils.equals(event.getName(), "dolby_audio_exit_view_hide")
                || TextUtils.equals(event.getName(), "remove_show_next_video_info")
                || TextUtils.equals(event.getName(), "preview_close")
                || TextUtils.equals(event.getName(), "SHORT_VIDEO_GUID_CLOSE")
                || TextUtils.equals(event.getName(), "pauseViewClose")) {
            // 菜单，等浮层关闭事件
            onCloseEvent(event);
        } else if (TextUtils.equals(event.getName(), "openPlay")
                || TextUtils.equals(event.getName(), "completion")
                || TextUtils.equals(event.getName(), "error")
                || TextUtils.equals(event.getName(), "stop")) {
            // 一次播放完结事件
            reset();
        }

        // Returning null passes no synchronous result back to the event player for any event.
        return null;
    }

    /**
     * Tracks menu and first-usage-tip state for later checks, then hides the tip for any
     * overlay-open event while leaving tipsPending set so it can return.
     */
    private void onOpenEvent(PlayerEvent event) {
        if (TextUtils.equals(event.getName(), "menuViewOpen")
                || TextUtils.equals(event.getName(), "first_menu_open")) {
            menuShowing = true;
        }
        if (TextUtils.equals(event.getName(), "FIRST_USAGE_PROMPT_TIPS_OPEN")) {
            firstUsageTipsOpen = true;
        }
        // hideTips posts LAB_RISK_TIPS_CLOSE only when a view exists, so an open event before any
        // tip has been created posts nothing.
        hideTips();
    }

    /**
     * Clears the overlay flags that a close event ends, then brings back a pending tip unless a
     * menu is still flagged as open.
     */
    private void onCloseEvent(PlayerEvent event) {
        if (TextUtils.equals(event.getName(), "menuViewClose")
                || TextUtils.equals(event.getName(), "first_menu_close")) {
            menuShowing = false;
        }
        if (TextUtils.equals(event.getName(), "FIRST_USAGE_PROMPT_TIPS_CLOSE")) {
            firstUsageTipsOpen = false;
        }
        // 有正在挂起等待其它界面关闭的提示，关闭对应界面后需要显示
        if (tipsPending && !menuShowing) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("LabRiskTipsPresenter", "resume tips from event: " + event.getName());
            }
            // canShowTips still checks full screen, the first-usage tip, ads, playback and other
            // visible modules, so a close event alone does not force the tip to show.
            showTips();
        }
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // mIsFull comes from the base class after super.doSwitchWindows has run, so it already
        // describes the new window type here.
        if (!mIsFull) {
            // 退出全屏时隐藏提示
            hideTips();
            if (mMediaPlayerMgr != null) {
                mMediaPlayerMgr.setFull(false);
            }
        } else if (tipsPending) {
            showTips();
        }
    }

    private void showTips() {
        // Set before the checks, so a request that fails now is remembered and retried by
        // onCloseEvent or doSwitchWindows.
        tipsPending = true;
        // 条件不满足，直接返回
        if (!canShowTips()) {
            return;
        }

        // The view is created lazily the first time the tip can actually be shown.
        if (mView == null) {
            createView();
        }

        // createView may still leave mView null, and in that case nothing is shown and no open
        // event is posted.
        if (mView != null) {
            mView.show();
            PlayerUtils.postEvent(getEventBus(), "LAB_RISK_TIPS_OPEN");
        }
    }

    /**
     * Checks the conditions from cheapest to most specific and returns false at the first one that
     * fails; as a side effect it stores the current definition string in definition for later
     * feedback recording and reporting.
     */
    private boolean canShowTips() {
        if (!mIsFull) {
            return false;
        }

        if (firstUsageTipsOpen) {
            return false;
        }

        // mMediaPlayerMgr is used without a null check, so the earlier full-screen check is the
        // only guard before these calls.
        if (mMediaPlayerMgr.isAdPlaying()) {
            TVCommonLog.i(TAG, "try to resume tips but is playing ad");
            return false;
        }

        if (!mMediaPlayerMgr.isPlayerPlaying()) {
            TVCommonLog.i(TAG, "try to resume tips but is not playing");
            return false;
        }

        if (mMediaPlayerMgr.isPreview()) {
            TVCommonLog.i(TAG, "try to resume tips but is preview movie");
            return false;
        }

        // 其它浮层显示中时不显示
        if (isModuleShowing(MenuViewPresenter.class)
                || isModuleShowing(SeamlessSwitchPresenter.class)
                || isModuleShowing(PreviewViewPresenter.class)
                || isModuleShowing(PauseViewPresenter.class)
                || isModuleShowing(StatusRollPresenter.class)
                || isModuleShowing(ShortVideoGuideViewPresenter.class)) {
            TVCommonLog.i(TAG, "try to resume tips but other view is showing");
            return false;
        }

        PlaybackContext playerData = getPlayerData();
        if (playerData == null) {
            TVCommonLog.i(TAG, "try to resume tips but playerData == null");
            return false;
        }

        Definition.DeformatInfo currentDefinition = playerData.getCurrentDefinitionInfo();
        if (currentDefinition == null) {
            TVCommonLog.i(TAG, "try to resume tips but currentDefinition == null");
            return false;
        }

        // Stored before the LabTipsHelper check, so definition holds the latest value even when
        // that check rejects the tip.
        definition = currentDefinition.getDefn();
        if (!LabTipsHelper.needShowLabTips(definition)) {
            TVCommonLog.i(TAG, "try to resume tips but no need show lab tips");
            return false;
        }

        return true;
    }

    /**
     * Hides the tip without clearing tipsPending, so an overlay or window switch can bring it back
     * later.
     */
    private void hideTips() {
        if (mView != null) {
            mView.hide();
            PlayerUtils.postEvent(getEventBus(), "LAB_RISK_TIPS_CLOSE");
        }
    }

    /**
     * Returns the presenter to its initial state at the end of a playback, on exit, or when a
     * feedback countdown finishes; it also stops any countdown so it cannot fire on a later
     * playback.
     */
    private void reset() {
        tipsPending = false;
        menuShowing = false;
        firstUsageTipsOpen = false;
        feedbackDone = false;
        definition = "";

        if (counterTask != null) {
            // Removing the queued Runnable stops the countdown, because the task only continues by
            // reposting itself.
            ThreadPoolUtils.removeRunnableOnMainThread(counterTask);
            counterTask = null;
        }

        // Unlike hideTips, this hides the view without posting LAB_RISK_TIPS_CLOSE.
        if (mView != null) {
            mView.hide();
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // Exit clears the pending tip, the feedback state and any countdown, just as the end of a
        // playback does.
        reset();
    }

    @Override
    public void notifyKeyEvent(KeyEvent event) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Copies the shared fields into locals so that all later checks and calls in this method
        // use the same references.
        EventBus2 mediaPlayerEventBus = getEventBus();
        MediaPlayerManager mediaPlayerMgr = mMediaPlayerMgr;
        LabRiskTipsView view = mView;
        if (!mIsAlive || mediaPlayerEventBus == null
                || mediaPlayerMgr == null || view == null) {
            return false;
        }

        // A key that TvBaseHelper.isAsRule accepts opens the egg view through the event bus and is
        // consumed before any other handling.
        if (TvBaseHelper.isAsRule(event)) {
            TVCommonLog.i(TAG, "dispatchKeyEvent: showVideoPlayerInfoView");
            notifyEventBus("open_egg_view", mediaPlayerMgr);
            return true;
        }

        final int keyCode = event.getKeyCode();
        final int action = event.getAction();
        // Left and right presses move focus between the tip's child views; every such press is
        // consumed whether focus moves or not.
        if (action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
            View focus = view.findFocus();
            if (focus == null) {
                if (debugLog) {
                    TVCommonLog.i(TAG, "dispatchKeyEvent: no focus");
                }
                // 子View都没焦点，重新分配焦点
                MediaPlayerLifecycleManager.getInstance().reassignFocus();
                return true;
            }
            // Maps the pressed arrow to a FocusFinder direction, for example KEYCODE_DPAD_RIGHT
            // gives FOCUS_RIGHT, and the search runs within the tip view from its currently
            // focused child.
            int direction = (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) ? View.FOCUS_RIGHT : View.FOCUS_LEFT;
            View next = FocusFinder.getInstance().findNextFocus(view, view.findFocus(), direction);
            if (next != null && next != focus) {
                next.requestFocus();
            } else {
                if (debugLog) {
                    TVCommonLog.i(TAG, "dispatchKeyEvent: post direction key");
                }
                // When no further child lies in that direction, the arrow key is passed to the
                // player through the event bus so it can still act on it.
                postKeyEvent(event, mediaPlayerEventBus, mediaPlayerMgr);
            }
            return true;
        }
        
        // 透传的按键不拦截
        if (TvBaseHelper.isNoShieldKey(keyCode)) {
            // Keys that TvBaseHelper.isNoShieldKey accepts return false and go on to the normal
            // dispatch unchanged.
            return false;
        }

        // 菜单键
        if (action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
            // Only the release of the menu key is forwarded, so the press falls through to the
            // last branch below and is also forwarded and consumed.
            postKeyEvent(event, mediaPlayerEventBus, mediaPlayerMgr);
            return true;
        }

        // 音量键不拦截
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // Volume keys return false so the system still handles them.
            return false;
        }

        // 拦截其它键
        postKeyEvent(event, mediaPlayerEventBus, mediaPlayerMgr);
        // Every remaining key is forwarded to the player's event bus and consumed here.
        return true;
    }

    /**
     * Wraps the key in a new keyEvent MediaEvent whose parameters are the player manager followed
     * by the key event, then hands it to KeyEventUtils2 along with the key itself.
     */
    private void postKeyEvent(KeyEvent event, EventBus2 mediaPlayerEventBus, MediaPlayerManager mediaPlayerMgr) {
        MediaEvent keyEventCopy = EventProductFactory.createEvent("keyEvent");
        keyEventCopy.addParam(mediaPlayerMgr);
        keyEventCopy.addParam(event);
        KeyEventUtils2.postKeyEvent(mediaPlayerEventBus.getEventBus(), keyEventCopy, event);
    }

    @Override
    public boolean isShowing() {
        // Once feedback is given the presenter reports itself as not showing, even while the
        // countdown text is still on screen, which also stops onAssignedFocus from taking focus.
        return super.isShowing() && !feedbackDone;
    }

    @Override
    protected boolean onAssignedFocus() {
        // Takes focus only when the tip is showing in full screen, and keeps focus that the view
        // already holds instead of requesting it again.
        return isShowing() && mIsFull && mView != null && (mView.hasFocus() || mView.requestFocus());
    }

    /**
     * Handles the two feedback buttons; each path sets feedbackDone and records the feedback for
     * the stored definition.
     */
    private LabRiskTipsView.FeedbackListener feedbackListener = new LabRiskTipsView.FeedbackListener() {
        @Override
        public void onSuccess() {
            TVCommonLog.i(TAG, "onFeedbackSuccess");
            if (mView == null) {
                return;
            }

            // After a positive answer the buttons go away and only the countdown text remains.
            mView.hideButtons();

            // Removes any earlier countdown so only one task reposts itself at a time.
            if (counterTask != null) {
                ThreadPoolUtils.removeRunnableOnMainThread(counterTask);
            }
            // With a count of 10, the first run shows 10 and later runs each one second apart show
            // 9 down to 0; the eleventh run, about ten seconds after the first, calls onFinish.
            counterTask = new BaseCounterTask(COUNT_DOWN_SEC) {
                @Override
                void onTick() {
                    // Skips the text update while the view is missing or not visible, but the task
                    // still reposts itself and finishes on schedule.
                    if (mView == null || mView.getVisibility() != View.VISIBLE) {
                        return;
                    }

                    String tips = String.format(mView.getContext().getString(R.string.lab_feedback_success_tips), getRemainingCount());
                    mView.setTipsText(tips);
                }

                @Override
                void onFinish() {
                    reset();
                }
            };
            ThreadPoolUtils.postRunnableOnMainThread(counterTask);

            // Set after the countdown is scheduled; from here isShowing returns false.
            feedbackDone = true;
            LabTipsHelper.recordFeedback(definition);
            reportFeedbackClick("smooth");
        }

        @Override
        public void onFail() {
            TVCommonLog.i(TAG, "onFeedbackFail");
            if (mView == null) {
                return;
            }

            // A failure after feedback was already given opens the lab detail screen instead of
            // starting another countdown.
            if (feedbackDone) {
                // 加过反馈后失败
                // 调起实验室详情页
                Context context = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
                // Starting the detail activity needs an Activity; any other context only logs an
                // error, and the tip is hidden either way.
                if (context instanceof Activity) {
                    Intent intent = new Intent(context, LabDetectActivity.class);
                    intent.putExtra("player_lab_from", "lab");
                    FrameManager.getInstance().startTvActivityForResult(
                            (Activity) context, intent, 10400);
                } else {
                    TVCommonLog.e(TAG, "jump lab error:: context is not instanceof Activity");
                }
                mView.hide();
                reportFeedbackClick("lab");
            } else {
                // 未加过反馈后失败
                mView.showFailButton(mView.getContext().getString(R.string.lab_menu_title));

                // First failure: the fail button appears and a countdown with the fail text
                // starts, ending in reset just like the success path.
                if (counterTask != null) {
                    ThreadPoolUtils.removeRunnableOnMainThread(counterTask);
                }
                counterTask = new BaseCounterTask(COUNT_DOWN_SEC) {
                    @Override
                    void onTick() {
                        if (mView == null || mView.getVisibility() != View.VISIBLE) {
                            return;
                        }

                        String tips = String.format(mView.getContext().getString(R.string.lab_feedback_fail_tips), getRemainingCount());
                        mView.setTipsText(tips);
                    }

                    @Override
                    void onFinish() {
                        reset();
                    }
                };
                ThreadPoolUtils.postRunnableOnMainThread(counterTask);
                reportFeedbackClick("exception");
            }
            // Setting this here means the next onFail call takes the branch that opens the lab
            // detail screen.
            feedbackDone = true;
            LabTipsHelper.recordFeedback(definition);
        }
    };

    /**
     * A countdown that runs on the main thread by reposting itself every second: each run calls
     * onTick first, then either reposts or calls onFinish.
     */
    private abstract static class BaseCounterTask implements Runnable {
        private int totalCount;
        private int elapsedCount;

        BaseCounterTask(int totalCount) {
            this.totalCount = totalCount;
            this.elapsedCount = 0;
        }

        @Override
        public void run() {
            onTick();
            // The comparison uses the count from before the increment, so with a total of 10
            // onTick runs 11 times, at counts 0 through 10, before onFinish.
            if (elapsedCount++ < totalCount) {
                ThreadPoolUtils.postDelayRunnableOnMainThread(this, 1000L);
            } else {
                TVCommonLog.i(TAG, "count finished, hide prompt tips");
                onFinish();
            }
        }

        /**
         * Read by onTick before the increment, so it counts down from totalCount to 0; for
         * example, with a total of 10 the first tick shows 10.
         */
        int getRemainingCount() {
            return totalCount - elapsedCount;
        }

        abstract void onTick();

        abstract void onFinish();
    }

    /**
     * Reports one click on a feedback button; the callers pass smooth for the positive answer,
     * exception for the first failure and lab for the jump to the detail screen.
     */
    private void reportFeedbackClick(String source) {
        Properties properties = new NullableProperties();
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        properties.put("btn_name", source);
        // definition can be null if canShowTips never reached the definition step, so an empty
        // string is reported instead.
        properties.put("def", definition == null ? "" : definition);

        // Fills in the element data that the stat call below attaches to the recent navigation
        // paths and sends as a click.
        uniformStatData.setElementData("PlayerActivity", "module_menu",
                "", "", null, null, "player_lab_blacklist_feedback_click");
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(uniformStatData);
        // Sends the same properties again as a custom event under the same event name.
        StatUtil.reportCustomEvent("player_lab_blacklist_feedback_click", properties);
    }
}
