package com.tencent.qqlivetv.windowplayer.module.business.monkey;

/**
 * Monkey操作码
 */
public enum OpCode {
    FAST_FORWARD(false),
    FAST_BACKWARD(false),
    SEEK_TO_START(false),
    SEEK_TO_END(false),
    PLAY(false),
    PAUSE(false),
    STOP(false),
    /**
     * Definition switches and opening a vid reopen the player, so the schedule waits for the
     * next "played" event before going on.
     */
    INCREASE_DEF(true),
    DECREASE_DEF(true),
    SWITCH_DEF(true),
    SWITCH_PLAY_SPEED(false),
    OPEN_VID(true),
    ;

    private final boolean waitsForPlayed;

    OpCode(boolean waitsForPlayed) {
        this.waitsForPlayed = waitsForPlayed;
    }

    public boolean waitsForPlayed() {
        return waitsForPlayed;
    }
}
