package com.lanvenex.video.voice.report;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Records when the player's voice scene starts and stops answering.
 */
public class VoiceSceneTracker {

    private static final String TAG = "VoiceSceneTracker";

    public static void reportInit() {
        TVCommonLog.i(TAG, "voice scene init");
    }

    public static void reportRelease() {
        TVCommonLog.i(TAG, "voice scene release");
    }
}
