package com.tencent.qqlive.tvkplayer.plugin;

/**
 * A player plugin: PluginManager2 hands every player event to each registered plugin, with the
 * event id, two integer arguments, a message and an object payload.
 */
public interface PluginEventListener {
    void onEvent(int eventId, int arg1, int arg2, String message, Object obj);
}
