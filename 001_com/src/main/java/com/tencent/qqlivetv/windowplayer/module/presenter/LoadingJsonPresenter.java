/*
 * Turns a loading animation on LoadingJsonView on and off in response to player events. Preparing,
 * opening, retry, definition-switch start, loading and buffer-start events call startLoading.
 * Play, pause, error, tips, completion and buffer-end events call stopLoading. Only loading and
 * startBuffer inflate the view before starting; every other branch acts only on a view that
 * already exists. Each path returns null, so no event is consumed.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.text.TextUtils;

import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerConstants;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.module.view.LoadingJsonView;

import java.util.ArrayList;

public class LoadingJsonPresenter extends Presenter {


    public LoadingJsonPresenter(String moduleKey, WindowHost host) {
        super(moduleKey, host);
    }

    @Override
    public ModuleView onCreateView(WindowHost windowHost) {
        return createView(windowHost);
    }

    public LoadingJsonView createView(WindowHost windowHost) {
        // The layout resource is inflated into the host and its content view is kept; the cast
        // expects the root to be a LoadingJsonView.
        windowHost.inflateLayout(2131361986);
        moduleView = (LoadingJsonView) windowHost.getContentView();
        return (LoadingJsonView) moduleView;
    }

    @Override
    public void onEnter(MediaPlayerManager videoPlayerContext, PlayerContext presentContext) {
        super.onEnter(videoPlayerContext, presentContext);

        // Names in this list are registered at the default priority.
        ArrayList<String> eventsLevelNormal = new ArrayList<>();
        eventsLevelNormal.add("hide_for_preplayview");
        eventsLevelNormal.add("error");
        eventsLevelNormal.add("errorBeforPlay");
        eventsLevelNormal.add("openPlay");
        eventsLevelNormal.add("adPreparing");
        eventsLevelNormal.add("adPlay");
        eventsLevelNormal.add("preparing");
        eventsLevelNormal.add("retryPlay");
        eventsLevelNormal.add("switchDefinitionInnerStar");
        eventsLevelNormal.add("switchDefinitionInnerEnd");
        eventsLevelNormal.add("retryPlayerStart");
        eventsLevelNormal.add("retryPlayerDown");
        eventsLevelNormal.add("completion");
        eventsLevelNormal.add("showTips");
        eventsLevelNormal.add("loading");
        eventsLevelNormal.add("switchDefinition");
        eventsLevelNormal.add("pause");
        eventsLevelNormal.add("pauseViewOpen");
        eventsLevelNormal.add("endBuffer");
        getPlayerContext().registerEvents(eventsLevelNormal, this);

        // The remaining names are registered one by one at high priority.
        getPlayerContext().registerEvent("prepared", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        getPlayerContext().registerEvent("startBuffer", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        getPlayerContext().registerEvent("play", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);

        getPlayerContext().registerEvent("switchDolbyDefBegin", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        getPlayerContext().registerEvent("switchDolbyDefEnd", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        getPlayerContext().registerEvent("switchDolbyDefQuit", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        // A null event is ignored.
        if (event == null) return null;
        if (TextUtils.equals(event.getName(), "adPreparing")
                || TextUtils.equals(event.getName(), "preparing")
                || TextUtils.equals(event.getName(), "openPlay")) {
            // These start the animation only if the view is already inflated.
            if (moduleView != null) ((LoadingJsonView) moduleView).startLoading();
        } else if (TextUtils.equals(event.getName(), "loading")) {
            // Loading, like startBuffer, inflates the view first through the base createView, so
            // the animation can appear even if the view was never created.
            createView();
            if (moduleView != null) ((LoadingJsonView) moduleView).startLoading();
        } else if (TextUtils.equals(event.getName(), "retryPlay")
                || TextUtils.equals(event.getName(), "switchDefinitionInnerStar")
                || TextUtils.equals("retryPlayerStart", event.getName())) {
            if (moduleView != null) ((LoadingJsonView) moduleView).startLoading();
        } else if (TextUtils.equals(event.getName(), "adPlay")
                || TextUtils.equals(event.getName(), "play")
                || TextUtils.equals("error", event.getName())
                || TextUtils.equals("errorBeforPlay", event.getName())
                || TextUtils.equals("switchDefinitionInnerEnd", event.getName())
                || TextUtils.equals("completion", event.getName())
                || TextUtils.equals("showTips", event.getName())
                || TextUtils.equals("prepared", event.getName())
                || TextUtils.equals("retryPlayerDown", event.getName())
                || TextUtils.equals("switchDolbyDefBegin", event.getName())
                || TextUtils.equals(event.getName(), "pause")) {
            if (moduleView != null) ((LoadingJsonView) moduleView).stopLoading();
        } else if (TextUtils.equals(event.getName(), "hide_for_preplayview")) {
            // The first argument tells whether to hide for the pre-play view; a false value leaves
            // the animation running.
            boolean hide = (boolean) event.getArgs().get(0);
            if (hide && moduleView != null) ((LoadingJsonView) moduleView).stopLoading();
        } else if (TextUtils.equals("startBuffer", event.getName())) {
            createView();
            if (moduleView != null) ((LoadingJsonView) moduleView).startLoading();
        } else if (TextUtils.equals("endBuffer", event.getName())
                || TextUtils.equals("pauseViewOpen", event.getName())) {
            // Buffer end and an opening pause view both stop the animation.
            if (moduleView != null) ((LoadingJsonView) moduleView).stopLoading();
        }
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent var) {
        return null;
    }
}
