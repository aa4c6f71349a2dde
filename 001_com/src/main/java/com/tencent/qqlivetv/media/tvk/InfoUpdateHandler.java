/*
 * On entry, builds a new PlayerExtras from the first extra as an int mode (-1 if absent) and the
 * second extra as an optional Map. It then passes that object to setExtraInfo on the player data.
 */
package com.tencent.qqlivetv.media.tvk;

import java.util.Map;

import utils.ArgUtils;
import app.player.base.PlayerExtras;

public class InfoUpdateHandler extends BaseStateHandler {
    @Override
    protected void onEnter(PlayerContext actionInfo, Object state, Object catalyst, Object... extras) {
        super.onEnter(actionInfo, state, catalyst, extras);
        int mode = ArgUtils.getIntArg(extras, 0, -1);
        Map ext = ArgUtils.getArgOfTypeOrDefault(extras, 1, Map.class, null);
        PlayerExtras extraInfo = new PlayerExtras();
        extraInfo.mode = mode;
        extraInfo.extras = ext;
        actionInfo.getPlayerData().setExtraInfo(extraInfo);
    }
}
