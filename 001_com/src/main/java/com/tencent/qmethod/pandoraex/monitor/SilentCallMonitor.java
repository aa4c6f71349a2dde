package com.tencent.qmethod.pandoraex.monitor;

import android.os.SystemClock;

/**
 * Remembers when the user last touched the app, so that sensitive calls made long after can be
 * told apart as silent ones.
 */
public class SilentCallMonitor {

    private static volatile long lastUserInteractionTime;

    public static void onUserInteraction() {
        lastUserInteractionTime = SystemClock.elapsedRealtime();
    }

    /** Coming to the foreground counts as an interaction. */
    public static void onApplicationForeground() {
        onUserInteraction();
    }

    public static void clearUserInteractionTime() {
        lastUserInteractionTime = 0;
    }
}
