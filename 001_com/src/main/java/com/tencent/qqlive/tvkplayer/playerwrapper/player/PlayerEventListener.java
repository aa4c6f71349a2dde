package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/**
 * Hears the player's events (event id, two integer arguments, a message and an object) and takes
 * the player's log context, so its log lines carry the same tags.
 */
public interface PlayerEventListener {
    void onEvent(int event, int arg1, int arg2, String message, Object obj);

    void logContext(LogContext logContext);
}
