/*
 * On entering a state before the player is ready, either clears the last frame or only fetches the
 * video view. Its guard requires player data in the arguments.
 */
package com.tencent.qqlivetv.media.tvk;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.base.MediaCall;
import common.TypeCast;
import app.player.data.PlayerVideoModel;
import app.player.base.PlayerApi;
import utils.ArgUtils;

public class ClearScreenHandler extends BaseStateHandler {
    @Override
    protected void onEnter(PlayerContext ctx, Object event, Object state, Object... arg) {
        super.onEnter(ctx, event, state, arg);

        if (state == null) return;
        PlayerApi info = ctx.getPlayerData().getPlayer();
        if (info.isReady()) return;

        // When the config is enabled, the static TypeCast.enabled flag decides once. If it is set,
        // it is reset and clearing proceeds. If it is unset, the current surface is kept and
        // nothing else happens.
        if (ctx.getConfig().isEnabled()) {
            // the flag is consumed once so the surface is reused afterwards
            if (TypeCast.enabled) {
                TypeCast.enabled = false;
                TVCommonLog.i("IdleHandler", "have PlayFragment exit, need clear last frame.");
            } else {
                TVCommonLog.i("IdleHandler", "reuse current TVKSurfaceView.");
                return;
            }
        }

        // Clears only when visible, not switching source and the player data is uninitialized; in
        // every other case it just fetches the video view.
        if (ctx.getConfig().isVisible() && !info.isSourceSwitching() && !ctx.getPlayerData().isInitialized()) {
            ctx.clearScreen();
        } else {
            ctx.getVideoView();
        }
    }

    @Override
    protected boolean onGuard(PlayerContext ctx, Object ve, Object... arg) {
        boolean ret;
        // ErrorCall carries the player data at index 6; every other event carries it at index 0.
        if (ve == MediaCall.ErrorCall) {
            ret = ArgUtils.getArgOfType(arg, 6, PlayerVideoModel.class) != null;
        } else {
            ret = ArgUtils.getArgOfType(arg, 0, PlayerVideoModel.class) != null;
            if (!ret) {
                TVCommonLog.w("IdleHandler", "onGuard: missing player data! event = [" + ve + "]");
            }
        }
        return ret;
    }
}
