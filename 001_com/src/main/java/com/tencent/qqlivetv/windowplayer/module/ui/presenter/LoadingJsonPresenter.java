/*
 * Starts and stops a loading animation in response to player event-bus events. onEnter registers
 * 19 events at normal priority and "prepared", "startBuffer" and "play" at high priority. Only
 * "loading" and "startBuffer" create the view; the other start and stop events act only if the
 * view already exists.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.text.TextUtils;

import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.LoadingJsonView;

import annotation.EnterTrack;

import app.keys.MediaEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Entered when the player opens, so the listeners are in place before preparing and buffering
 * events arrive.
 */
@EnterTrack(enterTime = EnterTime.open)
public class LoadingJsonPresenter extends BaseModulePresenter<LoadingJsonView> {

    public LoadingJsonPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    @Override
    public void onCreateView() {
        // Only sets the layout; the view itself is built later by createView.
        setLayoutResource(ResourceIds2.resIdLowerF2);
    }

    @Override
    public void onEnter(PlayerSession playerSession) {
        // The base entry runs first, before this module's listeners are registered.
        super.onEnter(playerSession);
        ArrayList<String> list = new ArrayList<>();
        list.add("hide_for_preplayview");
        list.add("error");
        list.add("errorBeforPlay");
        list.add("openPlay");
        list.add("adPreparing");
        list.add("adPlay");
        list.add("preparing");
        list.add("retryPlay");
        list.add("switchDefinitionInnerStar");
        list.add("switchDefinitionInnerEnd");
        list.add("retryPlayerStart");
        list.add("retryPlayerDown");
        list.add("completion");
        list.add("showTips");
        list.add("loading");
        list.add("switchDefinition");
        list.add("pause");
        list.add("pauseViewOpen");
        list.add("endBuffer");

        // All of these share one listener, this presenter, and are told apart by name in onEvent.
        getEventBus().addEventListeners(list, this);
        // High priority is given to these three events.
        getEventBus().addEventListener("prepared", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this);
        getEventBus().addEventListener("startBuffer", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this);
        getEventBus().addEventListener("play", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // A null event is ignored and yields no sync result.
        if (event == null) {
            return null;
        }
        if (TextUtils.equals(event.getName(), "adPreparing")
                || TextUtils.equals(event.getName(), "preparing")
                || TextUtils.equals(event.getName(), "openPlay")) {
            WindowModule view = mView;
            if (view != null) {
                mView.startLoading();
            }
        } else if (TextUtils.equals(event.getName(), "loading")) {
                // "loading" builds the view if needed, so it is one of the two events that can
                // make the animation appear from nothing.
                createView();
                WindowModule view = mView;
                if (view != null) {
                    mView.startLoading();
                }
        } else if (TextUtils.equals(event.getName(), "retryPlay")
                || TextUtils.equals(event.getName(), "switchDefinitionInnerStar")
                || TextUtils.equals("retryPlayerStart", event.getName())) {
            WindowModule view = mView;
            if (view != null) {
                mView.startLoading();
            }
        } else if (TextUtils.equals(event.getName(), "adPlay")
                || TextUtils.equals(event.getName(), "play")
                || TextUtils.equals("error", event.getName())
                || TextUtils.equals("errorBeforPlay", event.getName())
                || TextUtils.equals("switchDefinitionInnerEnd", event.getName())
                || TextUtils.equals("completion", event.getName())
                || TextUtils.equals("showTips", event.getName())
                || TextUtils.equals("prepared", event.getName())
                || TextUtils.equals("retryPlayerDown", event.getName())
                || TextUtils.equals(event.getName(), "pause")) {
            WindowModule view = mView;
            if (view != null) {
                mView.stopLoading();
            }
        } else if (TextUtils.equals(event.getName(), "hide_for_preplayview")) {
            List<?> args = event.getArgs();
            // Expects a Boolean as the first argument; true stops the animation, false leaves it
            // unchanged.
            boolean v = (Boolean) args.get(0);
            if (v) {
                WindowModule view = mView;
                if (view != null) {
                    mView.stopLoading();
                }
            }
        } else if (TextUtils.equals("startBuffer", event.getName())) {
            // Buffering creates the view if needed, so a stall mid-playback can show loading even
            // if no earlier event did.
            createView();
            WindowModule view = mView;
            if (view != null) {
                mView.startLoading();
            }
        } else if (TextUtils.equals("endBuffer", event.getName())
                || TextUtils.equals("pauseViewOpen", event.getName())) {
            WindowModule view = mView;
            if (view != null) {
                mView.stopLoading();
            }
        }
        // Every branch returns null, so no result is passed back to the event dispatcher.
        return null;
    }
}
