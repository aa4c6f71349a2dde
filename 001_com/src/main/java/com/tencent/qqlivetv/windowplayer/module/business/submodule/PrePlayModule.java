/*
 * Releases the player through the PlayerReleaser play model when a preview playback should stop.
 * Three dispatcher events lead here. "prePlayEnd" releases only while the current video is a
 * PrePlayVideo. "videoUpdate" and a media state change to ERROR release only when the player
 * data's TvVideoData reports itself switchable. Both paths do nothing if no PlayerReleaser is
 * available.
 */
package com.tencent.qqlivetv.windowplayer.module.business.submodule;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.PrePlayVideo;
import com.tencent.qqlivetv.media.base.MediaState;

import ad2.TVMediaPlayerUtils;
import app.keys.MediaEvent;
import app.player.base.BasePlayerData;
import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;
import app.player2.MediaPlayerManager;
import app.playback.model.TvVideoData;
import player.callback.PlayerReleaser;

/**
 * 预览播放逻辑
 */
public class PrePlayModule extends SubModule {
    private final String logTag = "PrePlayModule_" + hashCode();

    public PrePlayModule(PresenterHost host) {
        super(host);
    }

    private boolean isPlayFinished() {
        BasePlayerData playerData = getHelper().getPlayerData();
        // Null player data counts as not finished, so nothing is released before data exists.
        return playerData != null && ((TvVideoData) playerData.getPlayer()).isSwitchable();
    }

    private void onPrePlayEnd() {
        // Other video types are left alone, so this event cannot release a regular playback.
        if (!(getHelper().getCurrentVideo() instanceof PrePlayVideo)) {
            return;
        }
        PlayerReleaser playerReleaser = getHelper().getPlayModelInterface(PlayerReleaser.class);
        if (playerReleaser == null) {
            return;
        }
        TVCommonLog.i(logTag, "notifyPrePlayFinish: ");
        playerReleaser.release2();
    }

    private void notifyPrePlayFinishIfEnded() {
        if (!isPlayFinished()) {
            return;
        }
        PlayerReleaser playerReleaser = getHelper().getPlayModelInterface(PlayerReleaser.class);
        if (playerReleaser == null) {
            return;
        }
        TVCommonLog.i(logTag, "notifyPrePlayFinish: ");
        playerReleaser.release2();
    }

    private void onMediaStateChanged(MediaEvent mediaEvent, MediaPlayerManager mediaPlayerManager) {
        // Takes the event's argument at position 2 as the new MediaState. When it is null the
        // event is ignored, and only ERROR leads to the finished check.
        MediaState state = TVMediaPlayerUtils.getArgumentOfType(mediaEvent, MediaState.class, 2);
        if (state == null) {
            return;
        }
        if (state == MediaState.ERROR) {
            notifyPrePlayFinishIfEnded();
        }
    }

    @Override
    protected void onActivated() {
        super.onActivated();
        getDispatcher().subscribeAll("media_state_changed").setPlayerAction(this::onMediaStateChanged);
        getDispatcher().subscribeAll("videoUpdate").setAction(this::notifyPrePlayFinishIfEnded);
        getDispatcher().subscribeAll("prePlayEnd").setAction(this::onPrePlayEnd);
    }
}
