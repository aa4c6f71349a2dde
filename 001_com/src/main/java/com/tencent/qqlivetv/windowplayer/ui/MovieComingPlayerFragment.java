/*
 * Defines a small-window fragment for the "movieComing" window type. It creates its presenter once
 * in the constructor and keeps it for the fragment's lifetime instead of taking one from a
 * factory. Callers attach an EventListener to that presenter, pause or resume playback through
 * doPause, and post events that are tagged with the player manager before being forwarded. doPause
 * and postEvent do nothing while mMediaPlayerLogic is null.
 */
package com.tencent.qqlivetv.windowplayer.ui;

import android.content.Context;

import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.presenter.EventListener;
import com.tencent.qqlivetv.windowplayer.presenter.MovieComingPlayerPresenter;

import org.json.JSONObject;

public class MovieComingPlayerFragment extends SmallPlayerFragment<MovieComingPlayerPresenter> {
    private MovieComingPlayerPresenter mPlayerPresenter;

    public MovieComingPlayerFragment(Context context) {
        super(context);
        // Created here so that getFragmentPresenter and setEventListener always work on this same
        // instance, which is never null after construction.
        mPlayerPresenter = new MovieComingPlayerPresenter(context);
    }

    @Override
    public JSONObject getReportString() {
        return null;
    }

    @Override
    public void addLazyModuleSpecial() {
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    protected MovieComingPlayerPresenter getFragmentPresenter() {
        return mPlayerPresenter;
    }

    @Override
    public String getLayoutName() {
        return "mediaplayer_moive_coming_layout";
    }

    @Override
    public String getWindowType() {
        return "movieComing";
    }

    @Override
    public JSONObject getPlayData() {
        return null;
    }

    public void doPause(boolean pause) {
        if (mMediaPlayerLogic != null) {
            mMediaPlayerLogic.doPause(pause);
        }
    }
    @Override
    public void postEvent(PlayerEvent event) {
        // An event posted with no player logic is dropped and never reaches super.postEvent;
        // otherwise the player manager is added as its source before it is forwarded.
        if (mMediaPlayerLogic != null) {
            event.addSource(mMediaPlayerLogic.getTVMediaPlayerMgr());
            super.postEvent(event);
        }
    }

    public void setEventListener(EventListener eventListener) {
        mPlayerPresenter.setListener(eventListener);
    }
}
