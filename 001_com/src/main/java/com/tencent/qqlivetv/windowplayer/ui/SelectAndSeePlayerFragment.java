/*
 * Defines a small-window fragment for the "selectAndSee" window type that holds its own presenter,
 * created in the constructor. Besides wiring an EventListener to that presenter, it answers
 * queries about the player state. These report whether the current video's id is empty and whether
 * player logic or manager is missing or the manager is playing. A passthrough updates the player's
 * video info.
 */
package com.tencent.qqlivetv.windowplayer.ui;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.presenter.EventListener;
import com.tencent.qqlivetv.windowplayer.presenter.SelectAndSeePlayerPresenter;

import org.json.JSONObject;

public class SelectAndSeePlayerFragment extends SmallPlayerFragment<SelectAndSeePlayerPresenter> {
    private SelectAndSeePlayerPresenter mPlayerPresenter;

    public SelectAndSeePlayerFragment(Context context) {
        super(context);
        mPlayerPresenter = new SelectAndSeePlayerPresenter(context);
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
    protected SelectAndSeePlayerPresenter getFragmentPresenter() {
        return mPlayerPresenter;
    }

    @Override
    public String getLayoutName() {
        return "mediaplayer_select_and_see_layout";
    }

    @Override
    public String getWindowType() {
        return "selectAndSee";
    }

    @Override
    public JSONObject getPlayData() {
        return null;
    }

    public boolean isPlayingVidEmpty() {
        // Walks logic, video info, collection and current video in turn; a null at any link counts
        // as empty, so the result is true both when nothing is loaded and when the id is null or
        // zero-length.
        if (mMediaPlayerLogic != null
                && mMediaPlayerLogic.getVideoInfo() != null
                && mMediaPlayerLogic.getVideoInfo().getVideoCollection() != null
                && mMediaPlayerLogic.getVideoInfo().getVideoCollection().getCurrentVideo() != null) {
            return TextUtils.isEmpty(mMediaPlayerLogic.getVideoInfo().getVideoCollection().getCurrentVideo().getId());
        }
        return true;
    }

    public void updateVideoInfo(TVMediaPlayerVideoInfo videoInfo) {
        if (mMediaPlayerLogic != null) {
            // Skipped without effect when no player logic exists yet.
            mMediaPlayerLogic.updateVideoInfo(videoInfo);
        }
    }

    @Override
    public JSONObject getReportString() {
        return null;
    }

    public boolean isInvalidatePlay() {
        // True when the logic or its manager is missing or the manager reports it is playing;
        // false only when a manager is present and not playing.
        return mMediaPlayerLogic == null || mMediaPlayerLogic.getTVMediaPlayerMgr() == null || mMediaPlayerLogic.getTVMediaPlayerMgr().isPlaying();
    }

    public void setEventListener(EventListener eventListener) {
        mPlayerPresenter.setEventListener(eventListener);
    }
}
