// Stand-in for the multi-screen (phone-to-TV) device server: only its player state values, which the player views report to the phone side.
package com.tencent.qqlivetv.model.multiscreen.logic;

public class MultiScreenServer {

    /**
     * Player states reported to the connected phone. Callers send the ordinal.
     */
    public enum PlayState {
        PLAYER_PREPARING
    }
}
