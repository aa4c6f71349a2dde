/*
 * Starts the player on entry, then dispatches the call that matches its overall state.
 */
package com.tencent.qqlivetv.media.tvk;

public class StartOnEnterHandler extends BaseStateHandler {
    @Override
    protected void onEnter(PlayerContext ctx, Object event, Object state, Object... arg) {
        ctx.start();
        dispatchForState(ctx);
    }
}
