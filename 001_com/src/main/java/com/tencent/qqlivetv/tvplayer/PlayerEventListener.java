package com.tencent.qqlivetv.tvplayer;

/**
 * A listener of the player's event bus, under the name the business modules use for it.
 */
public interface PlayerEventListener extends PlayerEventHandler {
}
