package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/** A part of the player that takes the player's log context, so its log lines carry the same tags. */
public interface PlayerEventListener {
    void logContext(LogContext logContext);
}
