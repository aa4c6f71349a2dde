/*
 * Pauses the player on every entry into its state.
 */
package com.tencent.qqlivetv.media.tvk;

/**
 * 暂停状态的handler
 */
public class PauseHandler extends BaseStateHandler {
    @Override
    protected void onEnter(PlayerContext player, Object src, Object dst, Object... extras) {
        player.pause();
    }
}
