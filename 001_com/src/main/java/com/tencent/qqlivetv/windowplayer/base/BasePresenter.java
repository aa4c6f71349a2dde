package com.tencent.qqlivetv.windowplayer.base;

import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.PlayerContext;

/**
 * Base of the module presenters of a window player.
 *
 * @param <V> the module's view
 */
public abstract class BasePresenter<V extends ModuleView> extends ModulePresenter<V> {

    public BasePresenter(PlayerType playerType, PlayerContext playerContext) {
        super(playerType, playerContext);
    }
}
