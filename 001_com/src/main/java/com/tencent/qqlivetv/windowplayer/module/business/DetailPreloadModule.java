package com.tencent.qqlivetv.windowplayer.module.business;

import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;

import annotation.EnterTrack;

import app.player2.MediaPlayerManager;

import app.player.base.BasePlayerData;

import app.player4.PlayerVideoInfo;

@EnterTrack(enterEvent = "media_state_changed", enterTime = EnterTime.custom)
public class DetailPreloadModule extends EpisodePreloadModule {
    @Override
    protected boolean isPreloadEnabled() {
        // Stricter than the base check: it also needs a logged-in user holding VIP type 1.
        if (!super.isPreloadEnabled()) {
            return false;
        }
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            return false;
        }
        // VIP才加载详情页预加载
        return UserAccountInfoServer.getInstance().getVipProvider().isVipType(1);
    }

    @Override
    protected Video getNextPreloadVideo(MediaPlayerManager playerMgr, PlayerVideoInfo videoInfo) {
        BasePlayerData playerData = playerMgr.getPlayerData();
        // DRM-protected or live content is never preloaded.
        if (playerData.isDrmProtected() || playerData.isLive()) return null;
        Video videoData = getCurrentVideo();
        // A current video that refreshes the page when it plays (its list's next video belongs to
        // the page it moves to) turns off preloading of the next one.
        if (videoData != null && videoData.needRefreshPage) {
            return null;
        }
        return super.getNextPreloadVideo(playerMgr, videoInfo);
    }
}
