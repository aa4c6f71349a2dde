/*
 * A playback window owner that exposes its PlayerLayer and a play model typed as whatever
 * PlayStateModel subclass the caller expects.
 */
package app.window.anchor;

import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import playmodel.PlayStateModel;

/**
 * 提供播放器图层和播放模型的播放窗口。
 */
public interface PlayerWindow extends PlayerWindowOwner {

    @Override
    PlayerLayer getPlayerLayer();

    <T extends PlayStateModel> T getPlayerModel();
}
