/*
 * Shows a countdown tip ahead of the child clock limit. Once attached, the presenter listens for
 * two player events and builds its view the first time either one arrives. CHILD_CLOCK_TIME_TIPS
 * starts the view's countdown and openPlay stops it, both with true. When the window leaves full
 * screen while the view is ready, the countdown is stopped with false instead.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.ChildClockTimeTipsView;

import java.util.ArrayList;

public class ChildClockTimeTipsPresenter extends Presenter {
    private final String logTag = "ChildClockTimeTipsPresenter";

    public ChildClockTimeTipsPresenter(String pageSource, WindowHost windowHost) {
        super(pageSource, windowHost);
    }

    @Override
    public ChildClockTimeTipsView createView(WindowHost windowHost) {
        windowHost.setLayoutId(R.layout.child_clock_time_tips_view);
        moduleView = (ChildClockTimeTipsView) windowHost.getView();
        return (ChildClockTimeTipsView) moduleView;
    }

    @Override
    public void attachPlayer(MediaPlayerManager playerManager, PlayerContext playerContext) {
        super.attachPlayer(playerManager, playerContext);
        // attachPlayer must run before any tip can appear, because handlePlayerEvent is reached
        // only for the names registered here.
        final ArrayList<String> eventList = new ArrayList<String>();
        eventList.add("CHILD_CLOCK_TIME_TIPS");
        eventList.add("openPlay");
        getEventBus().registerEvents(eventList, this);
    }

    @Override
    public EventResult handlePlayerEvent(PlayerEvent event) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(logTag, "onEvent: " + event.getName());
        }
        // Either event may be the first one seen, so the view is built on demand before the casts
        // below use it.
        if (moduleView == null) {
            createView();
        }
        if (TextUtils.equals(event.getName(), "CHILD_CLOCK_TIME_TIPS")) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(logTag, "childClock time tips");
            }
            ((ChildClockTimeTipsView) moduleView).startCountDown(true);
        } else if (TextUtils.equals(event.getName(), "openPlay")) {
            ((ChildClockTimeTipsView) moduleView).stopCountDown(true);
        }
        return null;
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType newType) {
        super.doSwitchWindows(newType);
        // The countdown stops only on the way out of full screen; a switch that stays or lands in
        // full screen leaves it running.
        if (isViewReady() && !fullScreen) {
            ((ChildClockTimeTipsView) moduleView).stopCountDown(false);
        }
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }
}
