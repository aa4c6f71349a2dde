/*
 * Adds payment and start-position queries to a player module typed on the player manager, video
 * info, jce video and playback context. Each query reads the module's playback context first and
 * falls back when it is absent.
 */
package com.tencent.qqlivetv.windowplayer.base;

import app.player2.MediaPlayerManager;
import app.playback.model.PlaybackContext;
import app.player.base.BasePlayerData;
import com.lanvenex.video.data.jce.BaseVideo;
import app.player4.PlayerVideoInfo;

/**
 * Data presenter bound to the player manager, PlayerVideoInfo and the jce Video type.
 */
public abstract class BaseDataPlayerPresenter extends PlayerModule<MediaPlayerManager, PlayerVideoInfo, com.lanvenex.video.data.jce.Video, PlaybackContext> {
    /**
     * 是否需要付费
     */
    protected boolean isNeedPay() {
        // When a playback context is present its answer is final; the video's fields are read only
        // without one.
        PlaybackContext payInfo = getPlayerData();
        if (payInfo != null) {
            return payInfo.isNeedPay();
        }
        BaseVideo video = getCurrentVideo();
        // Without a context, only payStatus 0 together with payType 8 counts as free. For example,
        // payStatus 0 and payType 3 returns true, and a null video returns false.
        return video != null && (video.payStatus != 0 || video.payType != 8);
    }
    protected long getCurrentPosition() {
        BasePlayerData o = getPlayerData();
        // Without player data both position getters return 0; this one reads the start position,
        // the next one the raw start position.
        if(o!= null) {
            return o.getStartPosition();
        }
        return 0;
    }
    protected long getCurrentPositionWithoutAd() {
        BasePlayerData o = getPlayerData();
        if(o!= null) {
            return o.getRawStartPosition();
        }
        return 0;
    }

}
