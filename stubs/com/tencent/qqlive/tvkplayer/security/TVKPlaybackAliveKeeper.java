// Stand-in for the player SDK's TVKPlaybackAliveKeeper: a play plugin that keeps the play's licence alive (none here).
package com.tencent.qqlive.tvkplayer.security;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.plugin.PluginEventListener;

/**
 * A player plugin that, in the SDK, polls the play licence server while a protected video plays.
 * The stand-in plays no protected video and has no licence server, so it acts on no event.
 */
public class TVKPlaybackAliveKeeper implements PluginEventListener {

    public TVKPlaybackAliveKeeper(Context context) {
    }

    @Override
    public void onEvent(int eventId, int arg1, int arg2, String message, Object obj) {
    }
}
