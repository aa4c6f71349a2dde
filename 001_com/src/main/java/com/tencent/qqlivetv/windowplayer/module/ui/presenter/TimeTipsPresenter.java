/*
 * Hides or re-shows time tips in full screen according to whether the status bar, pause view, an
 * ad or open-play is active. onEnter clears the flags and subscribes this presenter to nine player
 * events. onEvent updates the matching flag, hides the tips when an overlay or ad starts, and on a
 * close or play event asks the view to show them again with the current flags. Leaving full screen
 * hides and resets the view, and entering it calls the view's onEnter.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.text.TextUtils;

import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.TimeTipsView;

import annotation.EnterTrack;

import app.keys.MediaEvent;

import java.util.ArrayList;

@EnterTrack(enterTime = EnterTime.full_first_time)
public class TimeTipsPresenter extends BaseModulePresenter<TimeTipsView> {

    /**
     * State flags mirrored from events and handed to the view's showTimeTipsAgainIfNecessary,
     * which decides whether tips may reappear.
     */
    private boolean isStatusBarOpen = false;
    private boolean isPlayStarted = false;
    private boolean isPauseViewOpen = false;
    private boolean isAdPlaying = false;
    /**
     * Cleared by resetFlags but not by resetAndHide, so it keeps its value after onExit until the
     * next onEnter.
     */
    private boolean isOpenPlayed = false;

    public TimeTipsPresenter(PlayerType type, ModuleStub module) {
        super(type, module);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);

        if (mView != null) {
            // Tips belong only to full screen: leaving it hides and resets them, and entering it
            // lets the view start again.
            if (!mIsFull) {
                mView.hideTimeTips();
                mView.reset();
            } else {
                mView.onEnter();
            }
        }
    }

    @Override
    protected boolean onClearMemory() {
        return false;
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.timeTipsLayout);
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        // Flags are cleared before subscribing, so the first event starts from a clean state.
        resetFlags();
        ArrayList<String> events = new ArrayList<>();
        events.add("openPlay");
        events.add("statusbarOpen");
        events.add("statusbarClose");
        events.add("pauseViewOpen");
        events.add("pauseViewClose");
        events.add("adPlay");
        events.add("postroll_ad_prepared");
        events.add("play");
        events.add("interSwitchPlayerWindow");

        // The presenter itself is the listener; subscribed events arrive in onEvent.
        getEventBus().addEventListeners(events, this);
    }

    //重置
    private void resetAndHide() {
        isStatusBarOpen = false;
        isPlayStarted = false;
        isPauseViewOpen = false;
        isAdPlaying = false;
        if (mView != null) {
            mView.reset();
        }
    }

    private void resetFlags() {
        isStatusBarOpen = false;
        isPlayStarted = false;
        isPauseViewOpen = false;
        isAdPlaying = false;
        isOpenPlayed = false;
    }

    //监听事件 响应
    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // Opening events set their flag and hide the tips only when the view is showing. Closing
        // events pass their own flag as a literal false, for example statusbarClose passes false
        // for the status bar.
        if (TextUtils.equals(event.getName(), "openPlay")) {
            isOpenPlayed = true;
            if (isShowing()) {
                mView.hideTimeTips();
            }
        } else if (TextUtils.equals(event.getName(), "statusbarOpen")) {
            isStatusBarOpen = true;
            if (isShowing()) {
                mView.hideTimeTips();
            }
        } else if (TextUtils.equals(event.getName(), "statusbarClose")) {
            isStatusBarOpen = false;
            if (mView != null) {
                mView.showTimeTipsAgainIfNecessary(mIsFull, false, isPlayStarted,
                        isPauseViewOpen, isAdPlaying, isOpenPlayed);
            }
        } else if (TextUtils.equals(event.getName(), "pauseViewOpen")) {
            isPauseViewOpen = true;
            if (isShowing()) {
                mView.hideTimeTips();
            }
        } else if (TextUtils.equals(event.getName(), "pauseViewClose")) {
            isPauseViewOpen = false;
            if (mView != null) {
                mView.showTimeTipsAgainIfNecessary(mIsFull, isStatusBarOpen, isPlayStarted, false,
                        isAdPlaying, isOpenPlayed);
            }
        } else if (TextUtils.equals(event.getName(), "adPlay")) {
            isAdPlaying = true;
            if (isShowing()) {
                mView.hideTimeTips();
            }
        } else if (TextUtils.equals(event.getName(), "play")) {
            // A new play clears the ad, play-start and open-play flags, so only the status bar and
            // pause view can still keep the tips hidden.
            isAdPlaying = false;
            isPlayStarted = false;
            isOpenPlayed = false;
            if (mView != null) {
                mView.showTimeTipsAgainIfNecessary(mIsFull, isStatusBarOpen, false,
                        isPauseViewOpen, false, false);

            }
        } else if (TextUtils.equals(event.getName(), "interSwitchPlayerWindow")) {
            // Index 1 of the event args is read as a boolean telling whether the window actually
            // changed; the view is created only then.
            boolean mWindowHasChanged = (boolean) event.getArgs().get(1);
            if (mWindowHasChanged) {
                createView();
            }
        }

        // Returns null for every event, so no sync result is reported.
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        resetAndHide();
    }
}
