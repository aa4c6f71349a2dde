/*
 * Handler whose onEnter only defers to the base hook, adding no behaviour.
 */
package com.tencent.qqlivetv.media.tvk;

public class BasicEnterHandler extends BaseStateHandler {
    @Override
    protected void onEnter(PlayerContext ctx, Object event, Object state, Object... arg) {
        super.onEnter(ctx, event, state, arg);
    }
}
