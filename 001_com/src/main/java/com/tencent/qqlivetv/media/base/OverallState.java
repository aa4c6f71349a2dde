/*
 * A coarse playback state with four values, plus identity checks that work like the ones on the
 * finer media states.
 */
package com.tencent.qqlivetv.media.base;

public enum OverallState {
    IDLE,
    STARTED,
    PAUSED,
    USER_PAUSED;

    /**
     * Builds a new array on each call, so callers can change it safely; IDLE is the only value
     * left out.
     */
    public static OverallState[] getPlayingStates() {
        return new OverallState[]{STARTED, PAUSED, USER_PAUSED};
    }

    /**
     * @return one of the states is provided.
     */
    public boolean isAnyOf(OverallState... states) {
        if (states == null) return false;
        for (OverallState state : states) {
            if (state == this) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return state is this state.
     */
    public boolean isState(OverallState state) {
        return this == state;
    }
}
