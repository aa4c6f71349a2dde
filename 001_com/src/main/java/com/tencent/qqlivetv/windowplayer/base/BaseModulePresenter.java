/*
 * Specializes the generic module presenter to the media player manager, player type, playback
 * context and app video model. It adds two checks: whether the current player type is short video,
 * and whether playback needs payment.
 */
package com.tencent.qqlivetv.windowplayer.base;

import app.player.data.PlayerVideoModel;
import app.playback.model.PlaybackContext;
import app.player2.MediaPlayerManager;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;

public abstract class BaseModulePresenter<V extends WindowModule> extends AbstractModulePresenter<V, MediaPlayerManager, PlayerType, PlaybackContext> {
    public BaseModulePresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    /**
     * This player's episodes are the app's videos.
     */
    @Override
    protected Video getCurrentVideo() {
        return (Video) super.getCurrentVideo();
    }

    public boolean isRunningShortVideoType() {
        return mCurrentPlayerType.isShortVideo();
    }

    /**
     * Player data, when present, decides by its VIP-only flag alone. Otherwise it falls back to
     * the current video: a null video returns false. For example, payType 0 with payStatus 8
     * returns false, while payType 0 with any other status returns true.
     */
    protected boolean isNeedPay() {
        PlayerVideoModel playerVideoModel = getPlayerData();
        if (playerVideoModel != null) {
            return playerVideoModel.isVipOnly();
        } else {
            Video video = getCurrentVideo();
            return video != null
                    && !(video.payType == 0 && video.payStatus == 8);
        }
    }
}
