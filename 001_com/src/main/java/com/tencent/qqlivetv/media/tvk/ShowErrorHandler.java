/*
 * Stores an error's details as render info, pauses the player if it is playing, and then
 * dispatches StopCall.
 */
package com.tencent.qqlivetv.media.tvk;

import com.tencent.qqlivetv.media.base.MediaCall;
import app.compare.CompareState;
import utils.ArgUtils;

public class ShowErrorHandler extends BaseStateHandler {
    @Override
    protected void onEnter(PlayerContext ctx, Object event, Object state, Object... arg) {
        // Arguments are read by position: category, code, extra int, description, extra object and
        // position in ms, with 0 for missing ints. The position lands in thirdValue and the extra
        // int in fourthValue.
        int category = ArgUtils.getIntArg(arg, 0, 0);
        int code = ArgUtils.getIntArg(arg, 1, 0);
        int exInt = ArgUtils.getIntArg(arg, 2, 0);
        String desc = ArgUtils.getArgOfType(arg, 3, String.class);
        Object extra = ArgUtils.getArg(arg, 4);
        int posMs = ArgUtils.getIntArg(arg, 5, 0);

        CompareState info = new CompareState();
        info.firstValue = category;
        info.secondValue = code;
        info.fourthValue = exInt;
        info.label = desc;
        info.tag = extra;
        info.thirdValue = posMs;
        ctx.getPlayerData().setRenderInfo(info);
        if (ctx.isPlaying()) {
            ctx.pause();
        }
        ctx.dispatchCall(MediaCall.StopCall);
    }
}
