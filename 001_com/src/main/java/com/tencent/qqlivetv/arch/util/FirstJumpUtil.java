package com.tencent.qqlivetv.arch.util;

/**
 * Tracks a one-shot first jump: UNDEFINED, then TRUE on the first advance, then FALSE for good
 * until reset.
 */
public class FirstJumpUtil {
    public static Triple state = Triple.UNDEFINED;

    /**
     * Moves UNDEFINED to TRUE and TRUE to FALSE, returning the state before the move.
     */
    public static Triple advanceState() {
        Triple ret = state;
        if (state == Triple.UNDEFINED) {
            state = Triple.TRUE;
        } else if (state == Triple.TRUE) {
            state = Triple.FALSE;
        }
        return ret;
    }

    /**
     * True while the state is UNDEFINED or TRUE.
     */
    public static boolean isAvailable() {
        return state != Triple.FALSE;
    }

    public static void reset() {
        state = Triple.UNDEFINED;
    }

    public enum Triple {
        UNDEFINED,
        TRUE,
        FALSE
    }
}
