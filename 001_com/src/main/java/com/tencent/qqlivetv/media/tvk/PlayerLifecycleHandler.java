/*
 * Wraps one stay in a state with two resets: resetSession when it is entered and reset when it is
 * left.
 */
package com.tencent.qqlivetv.media.tvk;

/**
 * enter: 清空 session
 * leave: reset 整个player
 */
public class PlayerLifecycleHandler extends BaseStateHandler {
    @Override
    protected void onEnter(PlayerContext player, Object src, Object dst, Object... extras) {
        player.resetSession();
    }

    @Override
    protected void onLeave(PlayerContext player, Object dst) {
        player.reset();
    }
}
