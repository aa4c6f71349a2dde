package com.tencent.qqlivetv.media.tvk;

/**
 * PLAYER: entering it opens the player with the data that RUNNING stored (after the extras of
 * the open call are kept, as InfoUpdateHandler does); leaving it stops the player.
 */
public class OpenHandler extends InfoUpdateHandler {
    @Override
    protected void onEnter(PlayerContext ctx, Object state, Object catalyst, Object... extras) {
        super.onEnter(ctx, state, catalyst, extras);
        ctx.applyPlayInfo();
    }

    @Override
    protected void onLeave(PlayerContext ctx, Object event) {
        ctx.stop();
    }
}
