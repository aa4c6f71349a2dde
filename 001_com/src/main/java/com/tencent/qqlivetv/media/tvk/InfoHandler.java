/*
 * Turns player info codes into MediaCalls. The code is read from the first argument, and a fixed
 * table maps nine codes to calls that are dispatched on the context. Codes 31 and 43 also read a
 * second argument for extra work.
 */
package com.tencent.qqlivetv.media.tvk;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.base.MediaCall;
import collection.IntKeyArrayMap;
import utils.ArgUtils;

public class InfoHandler extends BaseStateHandler {
    /**
     * Filled once in the constructor and only read afterwards. For example, code 22 looks up
     * BufferEndCall.
     */
    private final IntKeyArrayMap<MediaCall> callMap = new IntKeyArrayMap<>();

    public InfoHandler() {
        callMap.put(21, MediaCall.BufferStartCall);
        callMap.put(22, MediaCall.BufferEndCall);

        callMap.put(29, MediaCall.RetryStartCall);
        callMap.put(47, MediaCall.RetryEndCall);

        callMap.put(40, MediaCall.InnerSwitchDefnStartCall);
        callMap.put(41, MediaCall.InnerSwitchDefnEndCall);

        callMap.put(48, MediaCall.SeamlessSwitchDefnStartCall);
        callMap.put(44, MediaCall.SeamlessSwitchDefnFailCall);

        callMap.put(83, MediaCall.PlayerInnerStopCall);
    }

    @Override
    protected void onEnter(PlayerContext ctx, Object event, Object state, Object... arg) {
        super.onEnter(ctx, event, state, arg);
        // A missing code defaults to 20, which has no table entry, so no call is dispatched from
        // the table.
        int code = ArgUtils.getIntArg(arg, 0, 20);
        MediaCall callback = callMap.get(code);
        if (callback != null) {
            ctx.dispatchCall(callback);
        }

        // Sets the seeking flag from the second argument. A value of 2 or 3 sets it true, while 1,
        // a missing value (which defaults to 1) or any other value sets it false.
        if (code == 31) {
            int method = ArgUtils.getIntArg(arg, 1, 1);
            switch (method) {
                case 1:
                    TVCommonLog.i("InfoHandler", "onEnter: use sys");
                    ctx.getPlayerData().setSeeking(false);
                    break;
                case 2:
                    TVCommonLog.i("InfoHandler", "onEnter: use self");
                    ctx.getPlayerData().setSeeking(true);
                    break;
                case 3:
                    TVCommonLog.i("InfoHandler", "onEnter: use self_soft");
                    ctx.getPlayerData().setSeeking(true);
                    break;
                default:
                    TVCommonLog.i("InfoHandler", "onEnter: use unknown[" + method + "]");
                    ctx.getPlayerData().setSeeking(false);
                    break;
            }
        } else if (code == 43) {
            int mode = ArgUtils.getIntArg(arg, 1, 2);
            if (mode == 1) {
                ctx.dispatchCall(MediaCall.SeamlessSwitchDefnEndCall);
            }
        }
    }
}
