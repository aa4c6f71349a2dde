/*
 * On entry, marks the player data as initialized and then dispatches StopCall with false as its
 * only extra.
 */
package com.tencent.qqlivetv.media.tvk;

import com.tencent.qqlivetv.media.base.MediaCall;

public class StopHandler extends BaseStateHandler {
    @Override
    protected void onEnter(PlayerContext player, Object src, Object dst, Object... extras) {
        player.getPlayerData().setInitialized(true);
        player.dispatchCall(MediaCall.StopCall, false);
    }
}
