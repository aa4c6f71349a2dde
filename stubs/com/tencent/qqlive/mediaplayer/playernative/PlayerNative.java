// Stand-in for the older player SDK's PlayerNative: the native player core (the stand-in has none).
package com.tencent.qqlive.mediaplayer.playernative;

import android.content.Context;

/** The native player core; the stand-in loads none, so there is no version and no instance. */
public class PlayerNative {

    public static String getPlayerVersion() {
        return "";
    }

    public static String getPlayerCoreVersion(int playType) {
        return "";
    }

    public static String getFFmpegVersion() {
        return "";
    }

    /** The native player; null, as there is none. */
    public static PlayerNative GetPlayerInstance(Context context) {
        return null;
    }
}
