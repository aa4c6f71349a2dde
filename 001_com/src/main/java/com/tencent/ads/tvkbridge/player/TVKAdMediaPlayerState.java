package com.tencent.ads.tvkbridge.player;

/**
 * The state (1 to 9) of the ad media player, as TVKAdMediaPlayerStateStrategy checks it.
 */
public class TVKAdMediaPlayerState {

    /**
     * 1: idle, before a data source is set.
     */
    private volatile int state = 1;

    public synchronized void changeState(int state) {
        this.state = state;
    }

    public int state() {
        return state;
    }

    public boolean is(int state) {
        return this.state == state;
    }

    @Override
    public String toString() {
        return "TVKAdMediaPlayerState[" + state + "]";
    }
}
