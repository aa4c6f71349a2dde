/*
 * Small-window player fragment typed to TimeLineNewsPlayerPresenter. It passes its PlayerType to
 * SmallPlayerFragment, does nothing on window-state updates, and answers every sync event with
 * null.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.TimeLineNewsPlayerPresenter;

public class TimeLineNewsPlayerFragment extends SmallPlayerFragment<TimeLineNewsPlayerPresenter> {

    public TimeLineNewsPlayerFragment(PlayerType playerType) {
        super(playerType);
    }

    @Override
    public void updateWindowState() {

    }

    @Override
    public SyncEventPlayer.SyncEventResult handleSyncEvent(MediaEvent playerEvent) {
        return null;
    }
}
