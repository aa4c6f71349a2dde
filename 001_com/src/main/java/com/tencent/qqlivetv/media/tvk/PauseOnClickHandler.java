/*
 * Forwards entry straight to the context's click-to-pause action.
 */
package com.tencent.qqlivetv.media.tvk;

public class PauseOnClickHandler extends BaseStateHandler {
    @Override
    protected void onEnter(PlayerContext ctx, Object event, Object state, Object... arg) {
        ctx.onClickPause();
    }
}
