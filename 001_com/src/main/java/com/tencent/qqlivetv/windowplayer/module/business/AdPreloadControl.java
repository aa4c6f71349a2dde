/*
 * Each time a videosUpdate event arrives, this module writes the current video's cid and the next
 * episode into the player's config map under next_cid and next_vid.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;

import annotation.EnterTrack;

import app.keys.MediaEvent;

import app.player.base.BasePlayerData;
import app.player.base.Episode;

import app.player.data.PlayerVideoData;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import app.playback.model.TvVideoData;

@EnterTrack(
        enterEvent = "videosUpdate",
        enterTime = EnterTime.custom
)
public class AdPreloadControl extends com.tencent.qqlivetv.windowplayer.module.business.BaseModule {
    private static final String TAG = "AdPreloadControl";

    /**
     * Does nothing when there is no next episode or no player data. getNextVideo is called with
     * false, and next_vid receives the next episode's title, not an id field.
     */
    private void updateNextVideoParams(MediaEvent event, MediaPlayerManager playerMgr, PlayerVideoInfo videoInfo) {
        Episode nextEpisode = videoInfo.getNextVideo(false);
        BasePlayerData basePlayerData = getPlayerData();
        if (nextEpisode == null || basePlayerData == null) return;
        TVCommonLog.i(TAG, "cid: " + videoInfo.getCid() + "; vid: " + nextEpisode.title);
        // The player returned by getPlayer must be a TvVideoData, otherwise this cast throws.
        PlayerVideoData playerVideoData = (TvVideoData) basePlayerData.getPlayer();
        playerVideoData.getPlayerInfo().addConfigMap("next_cid", videoInfo.getCid());
        playerVideoData.getPlayerInfo().addConfigMap("next_vid", nextEpisode.title);
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        // BaseModule.onEnter clears subscriptions before it calls this method, so each enter
        // registers the handler once.
        dispatcher().subscribeAll("videosUpdate")
                .setHandler((event, playerMgr, videoInfo) -> updateNextVideoParams(event, playerMgr, videoInfo));
    }

}
