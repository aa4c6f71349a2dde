package com.tencent.qqlivetv.media.tvk;

import android.os.Handler;

/**
 * State handler that ticks while its state lasts: from onEnter, onTick runs on the handlers'
 * thread every interval until the state is left or clearPlayer stops it.
 */
public abstract class TickHandler extends BaseStateHandler {
    private final long intervalMs;
    private volatile PlayerContext player;
    private final Runnable tickTask = () -> tick();

    protected TickHandler(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    @Override
    protected void onEnter(PlayerContext player, Object event, Object state, Object... extras) {
        this.player = player;
        Handler handler = getHandler();
        handler.removeCallbacks(tickTask);
        handler.postDelayed(tickTask, intervalMs);
    }

    @Override
    protected void onLeave(PlayerContext player, Object event) {
        clearPlayer();
    }

    protected void onTick(PlayerContext player) {
    }

    /**
     * Stops the ticks until the next entry.
     */
    protected final void clearPlayer() {
        player = null;
        getHandler().removeCallbacks(tickTask);
    }

    private void tick() {
        PlayerContext current = player;
        if (current == null) {
            return;
        }
        onTick(current);
        if (player != null) {
            getHandler().postDelayed(tickTask, intervalMs);
        }
    }
}
