package com.tencent.ads.tvkbridge.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ad player lets a call or a player callback through only in the states that allow it. */
public class AdPlayerStateTest {

    @Test
    public void callsAndCallbacksFollowThePlayerState() {
        TVKAdMediaPlayerState state = new TVKAdMediaPlayerState();
        TVKAdMediaPlayerStateStrategy strategy = new TVKAdMediaPlayerStateStrategy(state);
        assertTrue(strategy.validStateCall(2));        // idle: set the data source
        assertFalse(strategy.validStateCall(1));       // but not prepare
        state.changeState(2);
        assertTrue(strategy.validStateCall(1));
        assertFalse(strategy.validStateCall(2));
        state.changeState(3);                          // preparing
        assertTrue(strategy.validStateCallback(1));
        assertFalse(strategy.validStateCall(5));
        state.changeState(5);                          // playing
        assertTrue(strategy.validStateCall(6));
        assertTrue(strategy.validStateCallback(7));
        assertFalse(strategy.validStateCallback(1));
        state.changeState(8);                          // stopped: may prepare again, not seek
        assertTrue(strategy.validStateCall(1));
        assertFalse(strategy.validStateCall(9));
        state.changeState(9);                          // released
        assertTrue(strategy.validStateCall(16));
        assertFalse(strategy.validStateCall(14));
        assertFalse(strategy.validStateCall(99));
    }
}
