/*
 * Single-method callback that MovieComingPlayerPresenter uses to forward each synchronous player
 * event to outside code.
 */
package com.tencent.qqlivetv.windowplayer.presenter;

import com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;

public interface EventListener {
    EventResult onEvent(PlayerEvent event);
}
