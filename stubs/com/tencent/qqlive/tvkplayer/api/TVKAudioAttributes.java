// Stand-in for the player SDK's TVKAudioAttributes: the audio attributes a video info may ask the player to use.
package com.tencent.qqlive.tvkplayer.api;

/**
 * The stream type, content type and usage the player's AudioAttributes are built from; a value
 * left null is not set. The app hands the player none (TVKPlayerVideoInfo.getAudioAttributes()
 * stays null), so the player keeps its default attributes.
 */
public class TVKAudioAttributes {
    private Integer legacyStreamType;
    private Integer contentType;
    private Integer usage;

    public Integer getLegacyStreamType() {
        return legacyStreamType;
    }

    public Integer getContentType() {
        return contentType;
    }

    public Integer getUsage() {
        return usage;
    }
}
