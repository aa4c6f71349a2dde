/*
 * Answers whether a player API call or a player callback is allowed in the current state of a
 * TVKAdMediaPlayerState. validStateCall and validStateCallback map an integer code to one static
 * check. Each check tests the state with is() against a fixed set of state numbers. Codes outside
 * the handled ranges give false.
 */
package com.tencent.ads.tvkbridge.player;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class TVKAdMediaPlayerStateStrategy {
    /**
     * Held by reference and queried on every check, so results follow whatever state this object
     * reports at the moment of the call.
     */
    private TVKAdMediaPlayerState mState;

    public TVKAdMediaPlayerStateStrategy(TVKAdMediaPlayerState state) {
        this.mState = state;
    }

    /**
     * Buffer percent, duration, position and video size all share the same set of states, 4 to 8.
     */
    private static boolean validCallGetBufferPercent(TVKAdMediaPlayerState state) {
        return (state.is(4)) || (state.is(5)) || (state.is(6)) || (state.is(8)) || (state.is(7));
    }

    private static boolean validCallGetDuration(TVKAdMediaPlayerState state) {
        return (state.is(4)) || (state.is(5)) || (state.is(6)) || (state.is(8)) || (state.is(7));
    }

    private static boolean validCallGetPosition(TVKAdMediaPlayerState state) {
        return (state.is(4)) || (state.is(5)) || (state.is(6)) || (state.is(8)) || (state.is(7));
    }

    /**
     * Status adds states 1 to 3 to that query set but, unlike release and reset, leaves out 9.
     */
    private static boolean validCallGetStatus(TVKAdMediaPlayerState state) {
        return (state.is(1)) || (state.is(2)) || (state.is(3)) || (state.is(4)) || (state.is(5)) || (state.is(6)) || (state.is(8)) || (state.is(7));
    }

    private static boolean validCallGetVideoSize(TVKAdMediaPlayerState state) {
        return (state.is(4)) || (state.is(5)) || (state.is(6)) || (state.is(8)) || (state.is(7));
    }

    /**
     * Pause needs state 5, 6 or 7; seek, start and definition switch also accept 4, and none of
     * them accepts 8.
     */
    private static boolean validCallPause(TVKAdMediaPlayerState state) {
        return (state.is(5)) || (state.is(6)) || (state.is(7));
    }

    /**
     * Prepare is allowed only in state 2 or 8; for example, a state at 3 returns false here.
     */
    private static boolean validCallPrepare(TVKAdMediaPlayerState state) {
        return (state.is(2)) || (state.is(8));
    }

    /**
     * Release and reset are the only checks that accept state 9, and they accept every state from
     * 1 to 9.
     */
    private static boolean validCallRelease(TVKAdMediaPlayerState state) {
        return (state.is(1)) || (state.is(2)) || (state.is(3)) || (state.is(4)) || (state.is(5)) || (state.is(6)) || (state.is(8)) || (state.is(7)) || (state.is(9));
    }

    private static boolean validCallReset(TVKAdMediaPlayerState state) {
        return (state.is(1)) || (state.is(2)) || (state.is(3)) || (state.is(4)) || (state.is(5)) || (state.is(6)) || (state.is(8)) || (state.is(7)) || (state.is(9));
    }

    private static boolean validCallSeek(TVKAdMediaPlayerState state) {
        return (state.is(4)) || (state.is(5)) || (state.is(6)) || (state.is(7));
    }

    /**
     * Program and track selection accept states 4 to 8, the same set as the query checks.
     */
    private static boolean validCallSelectProgram(TVKAdMediaPlayerState state) {
        return (state.is(4)) || (state.is(5)) || (state.is(8)) || (state.is(6)) || (state.is(7));
    }

    private static boolean validCallSelectTrack(TVKAdMediaPlayerState state) {
        return (state.is(4)) || (state.is(5)) || (state.is(8)) || (state.is(6)) || (state.is(7));
    }

    /**
     * The data source may be set only in state 1.
     */
    private static boolean validCallSetDataSource(TVKAdMediaPlayerState state) {
        return state.is(1);
    }

    /**
     * Parameters may be set in states 1 to 8, but not in 9.
     */
    private static boolean validCallSetParams(TVKAdMediaPlayerState state) {
        return (state.is(1)) || (state.is(2)) || (state.is(3)) || (state.is(4)) || (state.is(5)) || (state.is(6)) || (state.is(7)) || (state.is(8));
    }

    /**
     * Surface changes are allowed in any state; the state is not read at all.
     */
    private static boolean validCallSetSurface(TVKAdMediaPlayerState state) {
        return true;
    }

    private static boolean validCallStart(TVKAdMediaPlayerState state) {
        return (state.is(4)) || (state.is(5)) || (state.is(6)) || (state.is(7));
    }

    /**
     * Stop accepts states 3 to 8 but not 1, 2 or 9.
     */
    private static boolean validCallStop(TVKAdMediaPlayerState state) {
        return (state.is(3)) || (state.is(4)) || (state.is(5)) || (state.is(8)) || (state.is(6)) || (state.is(7));
    }

    private static boolean validCallSwitchDef(TVKAdMediaPlayerState state) {
        return (state.is(4)) || (state.is(5)) || (state.is(6)) || (state.is(7));
    }

    /**
     * The onComplete, onSeekComplete and onSizeChange callbacks share the set 4 to 6; onInfo adds
     * 3, and onError adds both 2 and 3.
     */
    private static boolean validCallbackOnComplete(TVKAdMediaPlayerState state) {
        return (state.is(4)) || (state.is(5)) || (state.is(6));
    }

    /**
     * Data output is accepted only in state 5 or 6.
     */
    private static boolean validCallbackOnDataOutput(TVKAdMediaPlayerState state) {
        return (state.is(5)) || (state.is(6));
    }

    private static boolean validCallbackOnError(TVKAdMediaPlayerState state) {
        return (state.is(2)) || (state.is(3)) || (state.is(4)) || (state.is(5)) || (state.is(6));
    }

    private static boolean validCallbackOnInfo(TVKAdMediaPlayerState state) {
        return (state.is(3)) || (state.is(4)) || (state.is(5)) || (state.is(6));
    }

    /**
     * onPrepared is accepted only in state 3.
     */
    private static boolean validCallbackOnPrepared(TVKAdMediaPlayerState state) {
        return state.is(3);
    }

    private static boolean validCallbackOnSeekComplete(TVKAdMediaPlayerState state) {
        return (state.is(4)) || (state.is(5)) || (state.is(6));
    }

    private static boolean validCallbackOnSizeChange(TVKAdMediaPlayerState state) {
        return (state.is(4)) || (state.is(5)) || (state.is(6));
    }

    /**
     * Maps codes 1 to 18 to one check each; for example, call 6 with the state at 8 runs
     * validCallPause and returns false. Any other code leaves res false.
     */
    public final boolean validStateCall(@TVKAdMediaPlayerStateStrategy.API int call) {
        boolean res = false;
        if (call == 1) {
            res = validCallPrepare(mState);
        } else if (call == 2) {
            res = validCallSetDataSource(mState);
        } else if (call == 3) {
            res = validCallSetParams(mState);
        } else if (call == 4) {
            res = validCallSetSurface(mState);
        } else if (call == 5) {
            res = validCallStart(mState);
        } else if (call == 6) {
            res = validCallPause(mState);
        } else if (call == 7) {
            res = validCallStop(mState);
        } else if (call == 8) {
            res = validCallReset(mState);
        } else if (call == 9) {
            res = validCallSeek(mState);
        } else if (call == 10) {
            res = validCallSelectTrack(mState);
        } else if (call == 11) {
            res = validCallGetDuration(mState);
        } else if (call == 12) {
            res = validCallGetPosition(mState);
        } else if (call == 13) {
            res = validCallGetVideoSize(mState);
        } else if (call == 14) {
            res = validCallGetStatus(mState);
        } else if (call == 15) {
            res = validCallGetBufferPercent(mState);
        } else if (call == 16) {
            res = validCallRelease(mState);
        } else if (call == 17) {
            res = validCallSwitchDef(mState);
        } else if (call == 18) {
            res = validCallSelectProgram(mState);
        }
        return res;
    }

    /**
     * Maps callback codes 1 to 7 to one check each; any other code returns false.
     */
    public final boolean validStateCallback(@TVKAdMediaPlayerStateStrategy.Callback int call) {
        boolean res = false;
        if (call == 1) {
            res = validCallbackOnPrepared(mState);
        } else if (call == 2) {
            res = validCallbackOnComplete(mState);
        } else if (call == 3) {
            res = validCallbackOnInfo(mState);
        } else if (call == 4) {
            res = validCallbackOnError(mState);
        } else if (call == 5) {
            res = validCallbackOnSeekComplete(mState);
        } else if (call == 6) {
            res = validCallbackOnSizeChange(mState);
        } else if (call == 7) {
            res = validCallbackOnDataOutput(mState);
        }
        return res;
    }

    /**
     * Source-retention marker on the int parameter of validStateCallback; it has no runtime effect
     * and lists no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    @interface Callback {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface API {
    }
}
