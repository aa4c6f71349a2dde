package com.tencent.qqlive.mediaplayer.player.system;

/**
 * The system player's states, in the order of a play: the range PREPARING up to STOPPED is the live
 * part of a play.
 */
public enum PlayerState {
    IDLE,
    INITIALIZED,
    PREPARING,
    PREPARED,
    STARTED,
    STARTED_SEEKING,
    PAUSED,
    PAUSED_SEEKING,
    STOPPED
}
