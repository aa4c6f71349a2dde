package com.tencent.qqlivetv.windowplayer.module.business.voice.handler;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.windowplayer.module.business.voice.ProtocolResult;

import app.keys.EventBus2;

import app.resources.StringResources;

import app.player2.MediaPlayerManager;

/**
 * Claims episode and seek commands while the player plays live and answers that they are not
 * allowed, so it must run before the handlers that act on them.
 */
public class LiveHandler extends BaseActionHandler {
    public LiveHandler(Context context) {
        this.context = context;
    }

    @Override
    public String getTag() {
        return "Live";
    }

    @Override
    public void onRegistered() {
        // doNothing
    }

    @Override
    public void onUnregistered() {
        // doNothing
    }

    @Override
    public ProtocolResult handleProtocol(Intent protocol, MediaPlayerManager player, EventBus2 session, int sessionInfo) {
        this.player = player;
        this.session = session;

        String action = protocol.getStringExtra("_action");
        String command = protocol.getStringExtra("_command");
        if (!isLiveCommand(command, action)) return null;

        ProtocolResult result = new ProtocolResult();
        result.speech = StringResources.getStringSafe(context,
                R.string.voice_live_not_allowed);
        return result;
    }

    private boolean isLiveCommand(String command, String action) {
        // Reads this.player, so it relies on handleProtocol assigning the player first.
        if (player == null || player.getVideoInfo() == null) return false;

        // Only a live stream is restricted: it has no timeline or episodes.
        if (!player.isLive()) {
            return false;
        }

        if ("0_play".equals(command)) {
            return "PAUSE".equals(action)
                    || "RESUME".equals(action)
                    || "RESTART".equals(action)
                    || "FORWARD".equals(action)
                    || "BACKWARD".equals(action)
                    || "SEEK".equals(action)
                    || "SEEK_BEFORE_THE_END".equals(action);
        }
        // Any action of these commands is intercepted.
        return "0_episode".equals(command)
                || "0_forward".equals(command)
                || "0_backward".equals(command);

    }
}
