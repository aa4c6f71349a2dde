/*
 * Opens local files for playback with a lazily created, reused video info and no report data;
 * events are answered with null.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

import org.json.JSONObject;

import app.player4.PlayerVideoInfo;

public class MiniLocalPlayerPresenter extends BasePlayerPresenter {

    @Override
    public PlayerVideoInfo getPlayerVideoInfo() {
        if (mMediaPlayerVideoInfo == null) {
            initPlayerVideoInfo();
        }
        return mMediaPlayerVideoInfo;
    }

    /**
     * Calls mMediaPlayerManager directly, so it must be set before this is called; the path is
     * passed to openLocalFile without checks.
     */
    public boolean playLocalFile(String path) {
        return mMediaPlayerManager.openLocalFile(getPlayerVideoInfo(), path);
    }

    @Override
    protected JSONObject getReportString() {
        return null;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        return null;
    }
}
