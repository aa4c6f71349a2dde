/*
 * A fixed set of six playback speeds. Each holds its multiplier, a short label, a display name and
 * an alias, and can be looked up by multiplier or by display name.
 */
package com.tencent.qqlivetv.media.model;

import android.text.TextUtils;

import app.util.TimeUtils2;

public enum PlaySpeed {
    SPEED__0_5X(0.5f, "0.5X", "0.5倍速", "0.5倍速"),
    SPEED__0_75X(0.75f, "0.75X", "0.75倍速", "0.75倍速"),
    SPEED__ORIGIN(1.f, "1.0X", "1.0倍速", "原速"),
    SPEED__1_25X(1.25f, "1.25X", "1.25倍速", "1.25倍速"),
    SPEED__1_5X(1.5f, "1.5X", "1.5倍速", "1.5倍速"),
    SPEED__2X(2.f, "2.0X", "2.0倍速", "2倍速");

    public final float speed;
    public final String label;
    public final String displayName;
    public final String alias;

    PlaySpeed(float s, String l, String d, String a) {
        speed = s;
        label = l;
        displayName = d;
        alias = a;
    }

    /**
     * Returns the first constant for which TimeUtils2.compare reports 0 against the given speed,
     * or null when no constant matches.
     */
    public static PlaySpeed fromSpeed(float speed) {
        for (PlaySpeed s : values()) {
            if (TimeUtils2.compare(speed, s.speed) == 0) {
                return s;
            }
        }
        return null;
    }

    /**
     * Checks displayName only; label and alias are never compared, and an unknown or null name
     * gives null.
     */
    public static PlaySpeed fromDisplayName(String name) {
        for (PlaySpeed s : values()) {
            if (TextUtils.equals(name, s.displayName)) {
                return s;
            }
        }
        return null;
    }
}
