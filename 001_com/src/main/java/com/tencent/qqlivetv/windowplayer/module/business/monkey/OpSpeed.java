/*
 * Playback speed choices. SWITCH_PLAY_SPEED operands are ordinals, and InstExecutor passes the
 * chosen value to the player as the speed factor.
 */
package com.tencent.qqlivetv.windowplayer.module.business.monkey;

public enum OpSpeed {
    SPEED__0_5X(0.5f, "0.5X"),
    SPEED__ORIGIN(1.0f, "1X"),
    SPEED__1_25X(1.25f, "1.25X"),
    SPEED__1_5X(1.5f, "1.5X"),
    SPEED__2X(2.0f, "2.0X"),
    ;

    public final float value;
    public final String displayName;

    OpSpeed(float value, String displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    public static final OpSpeed fromIndex(int index) {
        OpSpeed[] speeds = OpSpeed.values();
        // Same bounds check as OpDef.fromIndex: any index outside 0 to 4 gives null.
        return index >= 0 && index < speeds.length ? speeds[index] : null;
    }

    public static final int count() {
        return OpSpeed.values().length;
    }
}
