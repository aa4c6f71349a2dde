/*
 * Records where a pause ad is shown. It builds a fresh DisplayState from the ad type (first
 * argument, default -1) and the bounds (second argument), then replaces the player data's display
 * state with it.
 */
package com.tencent.qqlivetv.media.tvk;

import android.graphics.Rect;

import com.lanvenex.utils.log.TVCommonLog;
import app.player.base.DisplayState;
import utils.ArgUtils;

public class PauseAdAttachHandler extends BaseStateHandler {
    @Override
    protected void onEnter(PlayerContext ctx, Object event, Object state, Object... arg) {
        super.onEnter(ctx, event, state, arg);

        int type = ArgUtils.getIntArg(arg, 0, -1);
        Rect rect = ArgUtils.getArgOfTypeOrDefault(arg, 1, Rect.class, null);
        DisplayState ds = new DisplayState();
        ds.state = type;
        // Bounds are always a new Rect, so a missing rect leaves them all zero rather than null.
        ds.bounds = new Rect();
        if (rect != null) {
            ds.bounds.set(rect);
        } else {
            TVCommonLog.w("PauseAdAttachHandler", "onEnter: empty rect");
        }

        ctx.getPlayerData().setDisplayState(ds);
    }
}
