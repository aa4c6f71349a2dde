/*
 * Fragment for a personal live stream that starts and replays lives through its presenter, and
 * signals the rest of the player with event-bus events for the live end screen and for updated
 * videos. setLiveData, hasMoreLive and showLiveEndWithText call enterIfReady first, while
 * showLiveEnd and notifyVideosUpdate post their events without it.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.live.data.LiveInfoEvent;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.PlayerEventListener;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.PersonalLivePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.RecommendViewPresenter;

public class PersonalLivePlayerFragment extends BasePlayerFragment<PersonalLivePlayerPresenter> {
    public PersonalLivePlayerFragment(PlayerType playerType) {
        super(playerType);
    }

    @Override
    public SyncEventPlayer.SyncEventResult handleSyncEvent(MediaEvent event) {
        return null;
    }

    public void setLiveData(LiveInfoEvent liveInfoEvent) {
        enterIfReady();
        ((PersonalLivePlayerPresenter) getPlayer()).startPersonalLive(liveInfoEvent);
    }

    public boolean hasMoreLive() {
        enterIfReady();
        return ((PersonalLivePlayerPresenter) getPlayer()).replayLive();
    }

    public void showLiveEndWithText(String endText) {
        enterIfReady();
        // The end text is the event's single argument; showLiveEnd posts the same event with no
        // arguments.
        PlayerUtils.postEvent(getEventBus(), "personal_live_end_show", endText);
    }

    public boolean tryShowRecommend() {
        RecommendViewPresenter presenter = getModule(RecommendViewPresenter.class);
        // Returns false when the module is absent or already showing; otherwise the result comes
        // from the module's back-press handling.
        if (presenter == null || presenter.isShowing()) {
            return false;
        }
        return presenter.handleBackPressed();
    }

    public void showLiveEnd() {
        PlayerUtils.postEvent(getEventBus(), "personal_live_end_show", new Object[0]);
    }

    public void notifyVideosUpdate() {
        PlayerUtils.postEvent(getEventBus(), "videosUpdate", new Object[0]);
    }
}
