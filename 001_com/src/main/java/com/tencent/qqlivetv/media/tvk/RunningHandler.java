/*
 * Binds player data to the context on entry. When the first extra is a PlayerVideoModel it is set,
 * and the method stops if setPlayerData returns true. Otherwise, an error call uses the model from
 * the seventh extra. Any other catalyst logs the missing data and dispatches a stop.
 */
package com.tencent.qqlivetv.media.tvk;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.media.base.MediaCall;

import utils.ArgUtils;
import app.player.data.PlayerVideoModel;

public class RunningHandler extends BaseStateHandler {
    @Override
    protected void onEnter(PlayerContext actionInfo, Object state, Object catalyst, Object... extras) {
        PlayerVideoModel info = ArgUtils.getArgOfType(extras, 0, PlayerVideoModel.class);
        if (info != null) {
            // A false result goes on to the catalyst check, just as a missing model does.
            if (actionInfo.setPlayerData(info)) {
                return;
            }
        }
        if (catalyst == MediaCall.ErrorCall) {
            PlayerVideoModel data = ArgUtils.getArgOfType(extras, 6, PlayerVideoModel.class);
            if (DevAssertion.must(data != null)) {
                if (actionInfo.getPlayerData() != data) {
                    actionInfo.setPlayerData(data);
                }
            }
        } else {
            TVCommonLog.e("RunningHandler", "onEnter: missing player data! event = [" + catalyst + "]");
            actionInfo.dispatchCall(MediaCall.StopCall);
            return;
        }
    }
}
