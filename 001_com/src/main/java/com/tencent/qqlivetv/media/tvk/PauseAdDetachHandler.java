/*
 * When a pause ad is detached, sets fullScreen on the stored display state from the second
 * argument (default true). It does so only when the detached type equals the attached one; a
 * mismatch is only logged.
 */
package com.tencent.qqlivetv.media.tvk;

import com.lanvenex.utils.log.TVCommonLog;
import app.player.base.DisplayState;
import utils.ArgUtils;

public class PauseAdDetachHandler extends BaseStateHandler {
    @Override
    protected void onEnter(PlayerContext ctx, Object event, Object state, Object... arg) {
        super.onEnter(ctx, event, state, arg);

        int type = ArgUtils.getIntArg(arg, 0, -1);
        DisplayState ds = ctx.getPlayerData().getDisplayState();

        if (ds.state == type) {
            ds.fullScreen = ArgUtils.getBoolArg(arg, 1, true);
        } else {
            TVCommonLog.w("PauseAdAttachHandler", "onEnter: differentAdType : " +
                    "attached: " + ds.state + " detached: " + type);
        }
    }
}
