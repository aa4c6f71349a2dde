/*
 * Hides the time tips view while other overlays or ads cover the player, and lets the view decide
 * when to show it again. Five flags track the status bar, the remmen overlay, the pause view, ad
 * playback and the span from `openPlay` to `play`. Open events set their flag and hide the tips if
 * they are showing. Close events and `play` clear flags, then pass `fullScreen` and all five flags
 * to `showTimeTipsAgainIfNecessary`. Window switches hide and reset the view outside full screen
 * and schedule its minute update in full screen.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.TimeTipsView;

import java.util.ArrayList;

public class TimeTipsPresenter extends Presenter {

    private boolean statusBarShown = false;
    private boolean remmenShown = false;
    private boolean pauseViewShown = false;
    private boolean adPlaying = false;
    /**
     * Set on `openPlay` and cleared on `play`, marking the span between opening and playback.
     */
    private boolean playOpened = false;

    public TimeTipsPresenter(String id, WindowHost windowHost) {
        super(id, windowHost);
    }

    @Override
    public TimeTipsView bindView(WindowHost windowHost) {
        windowHost.bindLayout(R.layout.tvkk_player_time_tips_view);
        TimeTipsView timeTipsView = (TimeTipsView) windowHost.getContentView();
        moduleView = timeTipsView;
        return timeTipsView;
    }

    @Override
    public void onEnter(MediaPlayerManager playerManager, PlayerContext playerContext) {
        super.onEnter(playerManager, playerContext);

        // Every session starts with all five flags cleared.
        resetFlags();

        ArrayList<String> events = new ArrayList<>();
        events.add("openPlay");
        events.add("statusbarOpen");
        events.add("statusbarClose");
        events.add("showRemmen");
        events.add("hideRemmen");
        events.add("pauseViewOpen");
        events.add("pauseViewClose");
        events.add("adPlay");
        events.add("postroll_ad_prepared");
        events.add("play");
        events.add("interSwitchPlayerWindow");
        getEventRegistry().register(events, this);
    }

    private void resetFlags() {
        statusBarShown = false;
        remmenShown = false;
        pauseViewShown = false;
        adPlaying = false;
        playOpened = false;
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        // `openPlay` starts the opening span and hides any shown tips until `play`.
        if (TextUtils.equals(event.getName(), "openPlay")) {
            playOpened = true;
            if (isShowing()) {
                ((TimeTipsView) moduleView).hideTimeTips();
            }
        } else if (TextUtils.equals(event.getName(), "statusbarOpen")) {
            statusBarShown = true;
            if (isShowing()) {
                ((TimeTipsView) moduleView).hideTimeTips();
            }
        } else if (TextUtils.equals(event.getName(), "statusbarClose")) {
            statusBarShown = false;
            // A close event clears only its own flag; the view weighs the remaining flags before
            // showing again.
            if (moduleView != null) {
                ((TimeTipsView) moduleView).showTimeTipsAgainIfNecessary(
                        fullScreen, statusBarShown, remmenShown, pauseViewShown, adPlaying, playOpened);
            }
        } else if (TextUtils.equals(event.getName(), "showRemmen")) {
            remmenShown = true;
            if (isShowing()) {
                ((TimeTipsView) moduleView).hideTimeTips();
            }
        } else if (TextUtils.equals(event.getName(), "hideRemmen")) {
            remmenShown = false;
            if (moduleView != null) {
                ((TimeTipsView) moduleView).showTimeTipsAgainIfNecessary(
                        fullScreen, statusBarShown, remmenShown, pauseViewShown, adPlaying, playOpened);
            }
        } else if (TextUtils.equals(event.getName(), "pauseViewOpen")) {
            pauseViewShown = true;
            if (isShowing()) {
                ((TimeTipsView) moduleView).hideTimeTips();
            }
        } else if (TextUtils.equals(event.getName(), "pauseViewClose")) {
            pauseViewShown = false;
            if (moduleView != null) {
                ((TimeTipsView) moduleView).showTimeTipsAgainIfNecessary(
                        fullScreen, statusBarShown, remmenShown, pauseViewShown, adPlaying, playOpened);
            }
        } else if (TextUtils.equals(event.getName(), "adPlay")) {
            adPlaying = true;
            if (isShowing()) {
                ((TimeTipsView) moduleView).hideTimeTips();
            }
        } else if (TextUtils.equals(event.getName(), "play")) {
            // `play` ends the ad and opening spans and also clears `remmenShown`, then lets the
            // view decide whether to show.
            adPlaying = false;
            remmenShown = false;
            playOpened = false;
            if (moduleView != null) {
                ((TimeTipsView) moduleView).showTimeTipsAgainIfNecessary(
                        fullScreen, statusBarShown, remmenShown, pauseViewShown, adPlaying, playOpened);
            }
        } else if (TextUtils.equals(event.getName(), "interSwitchPlayerWindow")) {
            // Expects at least two args with a Boolean second; true builds the view, false does
            // nothing.
            if ((Boolean) event.getArgs().get(1)) {
                createView();
            }
        }
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        resetAndHideTips();
    }

    /**
     * Clears four of the flags and resets the view; `playOpened` keeps its value until `onEnter`
     * or `play`.
     */
    private void resetAndHideTips() {
        statusBarShown = false;
        remmenShown = false;
        pauseViewShown = false;
        adPlaying = false;
        if (moduleView != null) {
            ((TimeTipsView) moduleView).reset();
        }
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // Flags are kept across window switches; only the view's state changes here.
        if (moduleView != null) {
            if (!fullScreen) {
                ((TimeTipsView) moduleView).hideTimeTips();
                ((TimeTipsView) moduleView).reset();
            } else {
                ((TimeTipsView) moduleView).scheduleMinuteUpdate();
            }
        }
    }

    @Override
    protected void onReset() {

    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

}
