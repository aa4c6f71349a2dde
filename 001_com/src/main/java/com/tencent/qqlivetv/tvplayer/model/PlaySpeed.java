/*
 * Enumerates four playback rates with their multipliers and maps each to display, numeric and
 * Chinese label text through static switches that accept null.
 */
package com.tencent.qqlivetv.tvplayer.model;

public enum PlaySpeed {
    SPEED__ORIGIN(1.0d),
    SPEED__1_25X(1.25d),
    SPEED__1_5X(1.5d),
    SPEED__2X(2.0d);
    
    private float value;

    /**
     * The double literal is narrowed to float; 1.0, 1.25, 1.5 and 2.0 are exact in binary, so
     * nothing is lost.
     */
    private PlaySpeed(double v) {
        this.value = (float) v;
    }

    public float getValue() {
        return this.value;
    }

    public static String getDisplayName(PlaySpeed speed) {
        if (speed == null) {
            return "1X";
        }
        switch (speed) {
            case SPEED__1_25X:
                return "1.25X";
            case SPEED__1_5X:
                return "1.5X";
            case SPEED__2X:
                return "2X";
            default:
                return "1X";
        }
    }

    /**
     * Returns 1.5, the rate of SPEED__1_5X, not that of SPEED__ORIGIN, which
     * TVMediaPlayerVideoInfo uses as its starting speed.
     */
    public static float getDefaultSpeed() {
        return 1.5f;
    }

    /**
     * Normal speed and null both give null, so only a changed speed yields text such as 1.25.
     */
    public static String getNumericText(PlaySpeed speed) {
        if (speed == null) {
            return null;
        }
        switch (speed) {
            case SPEED__1_25X:
                return "1.25";
            case SPEED__1_5X:
                return "1.5";
            case SPEED__2X:
                return "2.0";
            default:
                return null;
        }
    }

    public static String getChineseLabel(PlaySpeed speed) {
        if (speed == null) {
            return null;
        }
        switch (speed) {
            case SPEED__ORIGIN:
                return "原速";
            case SPEED__1_25X:
                return "1.25倍速";
            case SPEED__1_5X:
                return "1.5倍速";
            case SPEED__2X:
                return "2倍速";
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return "PlaySpeed{speed=" + this.value + "}";
    }
}
