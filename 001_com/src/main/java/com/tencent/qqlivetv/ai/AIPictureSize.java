package com.tencent.qqlivetv.ai;

import com.lanvenex.video.logic.config.ConfigManager;

import app.player2.MediaPlayerManager;

/**
 * When the AI recognition of the picture ("AI magic") may run: its switch is on, the player fills
 * the screen and a video (not an ad) is playing.
 */
public class AIPictureSize {

    /** The config key "ai_magic_switch"; off unless it is set. */
    private static boolean isSwitchOn() {
        return ConfigManager.getInstance().getConfigIntValue("ai_magic_switch", 0) != 0;
    }

    public static boolean isAIMagicSupported(boolean isFull, MediaPlayerManager player) {
        return isSwitchOn() && isFull && player != null && player.isPlayerPlaying() && !player.isAdPlaying();
    }

    /** Whether the AI magic guide may be offered. */
    public static boolean isAvailable(boolean isFull, MediaPlayerManager player) {
        return isAIMagicSupported(isFull, player);
    }

    /**
     * Size of the picture sent for recognition when the result names none: the full-screen frame
     * at the app's design size.
     */
    public static int getPictureWidth() {
        return 1920;
    }

    public static int getPictureHeight() {
        return 1080;
    }

    /** Whether the recognize view may be shown and a recognition started. */
    public static boolean canShowRecognize(boolean isFull, MediaPlayerManager player) {
        return isAIMagicSupported(isFull, player);
    }
}
