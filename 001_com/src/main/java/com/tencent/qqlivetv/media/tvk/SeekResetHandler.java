/*
 * On entry, stores the value from getDuration as the start position and then dispatches
 * SeekResetCall, so the position is already saved when the reset call goes out.
 */
package com.tencent.qqlivetv.media.tvk;

import com.tencent.qqlivetv.media.base.MediaCall;

import app.player.base.BasePlayerData;

public class SeekResetHandler extends BaseStateHandler {
    @Override
    protected void onEnter(PlayerContext actionInfo, Object state, Object catalyst, Object... extras) {
        super.onEnter(actionInfo, state, catalyst, extras);
        BasePlayerData info = actionInfo.getPlayerData();
        long duration = actionInfo.getDuration();
        info.setStartPosition(duration);
        actionInfo.dispatchCall(MediaCall.SeekResetCall);
    }
}
