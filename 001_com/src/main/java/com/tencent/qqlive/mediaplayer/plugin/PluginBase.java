package com.tencent.qqlive.mediaplayer.plugin;

/**
 * A part of the player told of the player's events (reports, ads, logos, subtitles).
 */
public interface PluginBase {
    void onEvent(int what, int arg1, int arg2, String extra, Object obj);
}
