/*
 * Waits 800 ms after its state is entered, then dispatches BufferConfirmCall through the player.
 */
package com.tencent.qqlivetv.media.tvk;

import com.tencent.qqlivetv.media.base.MediaCall;

public class BufferConfirmHandler extends DelayedStateHandler {
    BufferConfirmHandler() {
        super(800);
    }

    @Override
    protected void onDelayElapsed(PlayerContext player) {
        player.dispatchCall(MediaCall.BufferConfirmCall);
    }
}
