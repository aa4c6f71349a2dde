/*
 * Decides when to show a first-usage prompt in the full-screen player and pauses it while other
 * overlays cover the player. onEvent records each covering overlay in activeEvents when its open
 * event arrives and drops it on the paired close event. When that set goes from non-empty to
 * empty, the trigger for the current prompt type is asked to resume. Playback-ready events in full
 * screen make a per-type trigger post a delayed show, which checks player state, priority and a
 * persisted show count before displaying the view. Enter, exit, stop, error and completion reset
 * both the prompt type and the set, and FIRST_USAGE_PROMPT_TIPS_OPEN and
 * FIRST_USAGE_PROMPT_TIPS_CLOSE events tell other modules when the prompt appears and ends.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import app.keys.MediaEvent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.android.calibrate.CalibrateHelper2;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.FirstUsagePromptView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 播放页小白用户提示
 */
public class FirstUsagePromptPresenter extends BaseModulePresenter<FirstUsagePromptView> implements FirstUsagePromptView.PromptListener {
    private static final String TAG = "FirstUsagePromptPresenter";
    /**
     * Type of the prompt shown or waiting to show; 0 means none, and hidePrompt and tryResume
     * return early on 0.
     */
    private int currentPromptType = 0;

    /**
     * Names of open events whose overlays cover the player; while any are present the prompt stays
     * hidden or waiting. Each close event removes its paired open name, and LOADINGVIEW_STATE
     * stores its own name.
     */
    private final Set<String> activeEvents = new HashSet<>();
    /**
     * Triggers keyed by prompt type and built lazily, so each type keeps one pair of runnables
     * that later posts can cancel.
     */
    private final SparseArray<CommonPromptTrigger> triggers = new SparseArray<>();

    public FirstUsagePromptPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext);
    }

    /**
     * Returns the cached trigger or builds one. Only type 1 has a class, so any other type,
     * including 0, yields null and a null entry is stored for it; callers treat null as nothing to
     * post.
     */
    private CommonPromptTrigger getOrCreateTrigger(@PromptType int promptType) {
        CommonPromptTrigger trigger = triggers.get(promptType);
        if (trigger == null) {
            switch (promptType) {
                case 1:
                    trigger = new CalibratePromptTrigger();
                    break;
            }
            triggers.put(promptType, trigger);
        }
        return trigger;
    }

    /**
     * Locks on this presenter, the same monitor removeActiveEvents and resetPrompt use for the
     * set.
     */
    private synchronized boolean hasActiveEvents() {
        return !activeEvents.isEmpty();
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_first_usage_prompt_tips_view);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        // The prompt stays hidden until a trigger decides to show it.
        mView.setVisibility(View.GONE);
    }

    @Override
    public void onEnter(PlayerSession params) {
        TVCommonLog.i(TAG, "onEnter");
        super.onEnter(params);
        // Close events are registered so their paired open names can be removed; error, stop and
        // completion reset everything.
        List<String> eventNames = new ArrayList<>();
        eventNames.add("prepared");
        eventNames.add("interSwitchPlayerWindow");
        eventNames.add("LOADINGVIEW_STATE");
        //互斥事件
        eventNames.add("menuViewOpen");
        eventNames.add("menuViewClose");
        eventNames.add("first_menu_open");
        eventNames.add("first_menu_close");
        eventNames.add("seamless_switch_view_show");
        eventNames.add("semalees_switch_view_close");
        eventNames.add("statusbarOpen");
        eventNames.add("statusbarClose");
        eventNames.add("pauseViewOpen");
        eventNames.add("pauseViewClose");
        eventNames.add("speedControlStart");
        eventNames.add("speedCControlComplete");
        eventNames.add("showRemmen");
        eventNames.add("hideRemmen");
        eventNames.add("show_next_video_info");
        eventNames.add("remove_show_next_video_info");
        eventNames.add("dolby_audio_exit_view_hide");
        eventNames.add("dolby_audio_exit_view_show");
        eventNames.add("mid_ad_start");
        eventNames.add("mid_ad_end");
        eventNames.add("preview_open");
        eventNames.add("preview_close");
        eventNames.add("PLAY_SPEED_TIPS_OPEN");
        eventNames.add("PLAY_SPEED_TIPS_CLOSE");
        eventNames.add("calibrate_guide_show");
        eventNames.add("calibrate_guide_hide");

        eventNames.add("error");
        eventNames.add("stop");
        eventNames.add("completion");
        getEventBus().addEventListeners(eventNames, this);
        // Single clicks are heard at high priority so that a visible prompt can consume the click
        // through the returned result.
        getEventBus().addEventListener("keyEvent-singleClick", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this);

        // Clears any prompt type or covering names left from an earlier session.
        resetPrompt();
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if (event == null) {
            return null;
        }
        String eventName = event.getName();
        TVCommonLog.i(TAG, "onEvent: " + eventName);
        // A click that dismisses the prompt is reported as handled; otherwise it reaches the
        // switch, which has no case for it, and null is returned.
        if (TextUtils.equals(event.getName(), "keyEvent-singleClick")){
            if (dismissIfShowing()) {
                return new SyncEventPlayer.SyncEventResult(event, true);
            }
        }
        switch (eventName) {
            case "menuViewOpen":
            case "pauseViewOpen":
            case "first_menu_open":
            case "statusbarOpen":
            case "showRemmen":
            case "mid_ad_start":
            case "dolby_audio_exit_view_show":
            case "show_next_video_info":
            case "seamless_switch_view_show":
            case "calibrate_guide_show":
            case "speedControlStart":
                // Opening any of these overlays records it and hides the prompt without reset,
                // keeping currentPromptType so the prompt can come back.
                addActiveEvent(eventName);
                break;
            case "menuViewClose":
                removeActiveEvents("menuViewOpen");
                break;
            case "pauseViewClose":
                removeActiveEvents("pauseViewOpen");
                break;
            case "first_menu_close":
                removeActiveEvents("first_menu_open");
                break;
            case "statusbarClose":
                removeActiveEvents("statusbarOpen");
                break;
            case "hideRemmen":
                removeActiveEvents("showRemmen");
                break;
            case "mid_ad_end":
                removeActiveEvents("mid_ad_start");
                break;
            case "dolby_audio_exit_view_hide":
                removeActiveEvents("dolby_audio_exit_view_show");
                break;
            case "remove_show_next_video_info":
                removeActiveEvents("show_next_video_info");
                break;
            case "semalees_switch_view_close":
                removeActiveEvents("seamless_switch_view_show");
                break;
            case "speedCControlComplete":
                removeActiveEvents("speedControlStart");
                break;
            case "calibrate_guide_hide":
                removeActiveEvents("calibrate_guide_show");
                break;
            case "LOADINGVIEW_STATE":
                // The first argument tells whether the loading view is showing; the event name
                // itself is the set entry.
                boolean isShowing = (boolean) event.getArgs().get(0);
                if (isShowing) {
                    addActiveEvent(eventName);
                } else {
                    removeActiveEvents(eventName);
                }
                break;
            case "prepared":
            case "interSwitchPlayerWindow":
                // A show scheduled here runs only after the 1000 ms delay and rechecks every
                // condition at that point.
                if (isFullScreen()) {
                    scheduleShow(1);
                }
                break;
            case "stop":
            case "error":
            case "completion":
                resetPrompt();
                break;
        }
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        resetPrompt();
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        TVCommonLog.i(TAG, "doSwitchWindows: " + windowType);
        if (!isFullScreen() && mView != null) {
            // Hides without reset, so a return to full screen can resume the same prompt.
            hidePrompt(false);
        }
    }

    private void addActiveEvent(String eventName) {
        activeEvents.add(eventName);
        // hidePrompt(false) keeps the prompt type for a later resume.
        hidePrompt(false);
    }

    private void removeActiveEvents(String... eventNames) {
        boolean isCleared;
        synchronized (this) {
            boolean hasActiveEvents = !activeEvents.isEmpty();
            for (String eventName : eventNames) {
                activeEvents.remove(eventName);
            }
            // Only a change from non-empty to empty counts. For example, a close event for an
            // overlay that was never opened, with the set already empty, gives false and posts
            // nothing.
            isCleared = hasActiveEvents & activeEvents.isEmpty();
        }
        if (isCleared) {
            // With currentPromptType 0 the lookup gives null, so nothing resumes when no prompt is
            // pending.
            CommonPromptTrigger trigger = getOrCreateTrigger(currentPromptType);
            if (trigger != null) {
                trigger.postResume();
            }
        }
    }

    private void scheduleShow(@PromptType int promptType) {
        CommonPromptTrigger trigger = getOrCreateTrigger(promptType);
        if (trigger != null) {
            trigger.postShow();
        } else {
            TVCommonLog.w(TAG, "can not find trigger for type:" + promptType);
        }
    }

    /**
     * Refuses to display a type other than the one tryShow claimed, so a late runnable cannot show
     * a prompt that was reset or replaced.
     */
    private void showPromptView(@PromptType int promptType) {
        if (currentPromptType != promptType) {
            TVCommonLog.w(TAG, "want to show prompt tips for " + currentPromptType + ", but not " + promptType);
            return;
        }
        createView();
        if (mView != null) {
            mView.showPrompt(promptType);
            TVCommonLog.i(TAG, "show prompt tips for: " + promptType);
            PlayerUtils.sendEvent(getEventBus(), "FIRST_USAGE_PROMPT_TIPS_OPEN");
            // Each display raises the persisted count that tryShow compares with getMaxTimes; the
            // check keeps the stored value from overflowing past Integer.MAX_VALUE.
            int count = MmkvUtils.getInt("FIRST_USAGE_RECORD_" + promptType, 0);
            if (count < Integer.MAX_VALUE) {
                MmkvUtils.setInt("FIRST_USAGE_RECORD_" + promptType, count + 1);
            }
        }
    }

    /**
     * doReset true ends the prompt: the type returns to 0 and the close event is sent. doReset
     * false only hides the view and keeps the type so tryResume can bring the prompt back; the
     * view's own hidePrompt receives the inverse flag.
     */
    private void hidePrompt(boolean doReset) {
        if (currentPromptType == 0) {
            return;
        }
        TVCommonLog.i(TAG, "hide prompt tips for: " + currentPromptType + ", is force close:" + doReset);
        if (doReset) {
            currentPromptType = 0;
            PlayerUtils.sendEvent(getEventBus(), "FIRST_USAGE_PROMPT_TIPS_CLOSE");
        }
        if (mView != null) {
            mView.setVisibility(View.GONE);
            mView.hidePrompt(!doReset);
        }
    }

    private void resetPrompt() {
        hidePrompt(true);
        currentPromptType = 0;
        synchronized (this) {
            activeEvents.clear();
        }
    }

    /**
     * Acts only on a visible view. For the calibrate type it also sends calibrate_guide_show,
     * which this presenter itself registers as a covering-overlay event.
     */
    private boolean dismissIfShowing() {
        if (mView != null && mView.getVisibility() == View.VISIBLE) {
            if (currentPromptType == 1) {
                PlayerUtils.sendEvent(getEventBus(), "calibrate_guide_show");
            }
            hidePrompt(true);
            return true;
        }
        return false;
    }

    /**
     * Called through the view's listener when its countdown ends; it clears the type and announces
     * the close but leaves the view's visibility unchanged.
     */
    @Override
    public void onCountdownFinished() {
        currentPromptType = 0;
        PlayerUtils.sendEvent(getEventBus(), "FIRST_USAGE_PROMPT_TIPS_CLOSE");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void notifyKeyEvent(KeyEvent event) {

    }

    /**
     * Owns the delayed show and resume runnables for one prompt type. Because each post first
     * removes the same runnable, repeated events collapse into a single pending run.
     */
    private class CommonPromptTrigger {

        private final int promptType;
        private final Runnable showRunnable;
        private final Runnable hideRunnable;

        CommonPromptTrigger(@PromptType int promptType) {
            showRunnable = () -> tryShow();
            hideRunnable = () -> tryResume();
            this.promptType = promptType;
        }

        /**
         * Common conditions that stop a prompt: not full screen, an ad showing, or the player not
         * playing. Subclasses put their own checks in front of these.
         */
        protected boolean isBlocked() {
            if (!isFullScreen()) {
                TVCommonLog.w(TAG, "is not full screen, force back");
                return true;
            }
            if (mMediaPlayerMgr.isShowingAd()) {
                TVCommonLog.w(TAG, "is showing advertisement, force back");
                return true;
            }
            if (!mMediaPlayerMgr.isPlayerPlaying()) {
                TVCommonLog.w(TAG, "is not playing, force back");
                return true;
            }
            return false;
        }

        void postShow() {
            ThreadPoolUtils.removeRunnableOnMainThread(showRunnable);
            ThreadPoolUtils.postDelayRunnableOnMainThread(showRunnable, 1000);
        }

        void postResume() {
            ThreadPoolUtils.removeRunnableOnMainThread(hideRunnable);
            ThreadPoolUtils.postDelayRunnableOnMainThread(hideRunnable, 500);
        }

        /**
         * Runs on the main thread after postShow's delay.
         */
        private void tryShow() {
            TVCommonLog.i(TAG, "try show prompt tips for: " + promptType);
            if (isBlocked()) {
                return;
            }
            // A repeat trigger for the prompt already held does not count it again. The prompt is
            // hidden while overlays are open and resumed otherwise.
            if (promptType == currentPromptType) {
                if (hasActiveEvents()) {
                    hidePrompt(false);
                } else {
                    tryResume();
                }
                return;
            }
            // Higher numbers win, so a lower type never replaces the one held.
            if (promptType < currentPromptType) {
                TVCommonLog.w(TAG, "try show prompt but higher priority prompt tips is showing: " + currentPromptType);
                return;
            }
            // getMaxTimes returns 0, so a stored count of 0 passes and a count of 1 or more stops
            // here. Once showPromptView has counted a display, the prompt is no longer triggered.
            final int triggerCount = MmkvUtils.getInt("FIRST_USAGE_RECORD_" + promptType, 0);
            final int maxTimes = getMaxTimes();
            if (triggerCount > maxTimes) {
                TVCommonLog.w(TAG, "prompt type " + promptType + " triggered times:" + triggerCount + ", exceed max times " + maxTimes + ", force back");
                return;
            }
            // The type is claimed before the overlay check, so when the last overlay closes,
            // removeActiveEvents finds this trigger and its resume shows the prompt.
            currentPromptType = promptType;
            if (hasActiveEvents()) {
                TVCommonLog.w(TAG, "higher priority component is showing, waiting...");
                return;
            }
            showPromptView(promptType);
        }

        private void tryResume() {
            TVCommonLog.i(TAG, "try resume prompt tips for: " + currentPromptType);
            if (currentPromptType == 0) {
                return;
            }
            boolean isShowing = mView != null && mView.isShowing();
            boolean needBlocked;
            if (hasActiveEvents()) {
                TVCommonLog.w(TAG, "try resume prompt tips but higher priority component is showing");
                needBlocked = true;
            } else {
                needBlocked = isBlocked();
            }
            // If something blocks the prompt while it is visible, it is hidden without reset; if
            // it is already hidden, it keeps waiting.
            if (needBlocked) {
                if (isShowing) {
                    hidePrompt(false);
                }
                return;
            }
            if (isShowing) {
                return;
            }
            // A view that still holds the prompt resumes it. Otherwise the prompt is shown anew
            // through showPromptView, which raises the persisted count again.
            if (mView != null && mView.hasPrompt()) {
                mView.resumePrompt();
            } else {
                showPromptView(currentPromptType);
            }
        }


        int getMaxTimes() {
            return 0;
        }
    }

    /**
     * Trigger for prompt type 1. It also requires CalibrateHelper2 to be enabled and the player
     * not to be in preview, and it checks both before the common conditions.
     */
    private class CalibratePromptTrigger extends CommonPromptTrigger {

        CalibratePromptTrigger() {
            super(1);
        }

        @Override
        protected boolean isBlocked() {
            if (!CalibrateHelper2.isEnabled()) {
                return true;
            }
            if (mMediaPlayerMgr.isPreview()) {
                TVCommonLog.i(TAG, "try trigger calibrate prompt but is preview");
                return true;
            }
            return super.isBlocked();
        }
    }

    /**
     * Source-only marker for int parameters that carry a prompt type; 0 means none and 1 is the
     * calibrate prompt.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PromptType {
    }
}
