/*
 * Turns voice-assistant intents into volume actions on the player and returns the speech text to
 * play back. handleProtocol accepts an intent only when its "_command" extra is "0_play" and its
 * "_action" extra is one of four volume actions; anything else yields null. Each accepted call
 * first stores the player manager and event bus in base-class fields, so the private helpers act
 * on the player passed in the latest call. Mute and unmute take their reply from the player
 * config, or fall back to a QQLiveUtils.openMute call and a default string resource name.
 */
package com.tencent.qqlivetv.windowplayer.module.business.voice.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.tencent.qqlive.utils.QQLiveUtils;
import com.tencent.qqlivetv.windowplayer.module.business.voice.ProtocolResult;

import app.keys.EventBus2;

import app.resources.StringResources;

import app.bootstrap2.AppBootstrap;

import app.player2.MediaPlayerManager;

public class VoiceVolumeHandler extends BaseActionHandler {
    public VoiceVolumeHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onRegistered() {

    }

    @Override
    public void onUnregistered() {

    }

    @Override
    public ProtocolResult handleProtocol(Intent intent, MediaPlayerManager mediaPlayerManager,
            EventBus2 eventBus, int sessionId) {
        // These are stored before any check, so isPlayerReady and adjustVolume see this call's
        // player even when a null return follows.
        this.player = mediaPlayerManager;
        this.session = eventBus;
        String command = intent.getStringExtra("_action");
        String controlCommand = intent.getStringExtra("_command");
        if(isPlayCommand(controlCommand) && isVolumeAction(command)) {
            ProtocolResult result = new ProtocolResult();
            if (TextUtils.equals("INCREASE_VOLUME", command)) {
                adjustVolume(true);
                result.speech = StringResources.getStringSafe(context, R.string.voiceVolumeUp);
            } else if (TextUtils.equals("DECREASE_VOLUME", command)) {
                adjustVolume(false);
                result.speech = StringResources.getStringSafe(context, R.string.voiceVolumeDown);
            } else if (TextUtils.equals("MUTE", command)) {
                result.speech = getMuteFeedback();
            } else if (TextUtils.equals("UNMUTE", command)) {
                result.speech = getUnmuteFeedback();
            }
            // Each of the four accepted actions has a matching branch, so speech is always set
            // here.
            return result;
        }
        return null;
    }

    @Override
    public String getTag() {
        return  "VoiceVolume";
    }

    /**
     * Chooses between a fixed unavailable message and a string looked up by resource name.
     */
    private String getMuteFeedback() {
        String feedback;
        if(isPlayerReady()) {
            feedback = StringResources.getStringSafe(context, R.string.voiceVolumeUnavailable);
        } else {
            // The partner interface mutes through getAccountToken and unmutes through getVersionName (see VolumeFeedbackOem).
            feedback = AppBootstrap.getPlayerConfig().getAccountToken(context);
            // An empty config value means no resource name was supplied. In that case openMute is
            // called with true and a default resource name is used for the reply.
            if (TextUtils.isEmpty(feedback)) {
                QQLiveUtils.openMute(context, true);
                feedback = "voice_feedback_mute";
            }
            // Both paths end here: the name, from config or the default, is resolved to text.
            feedback = StringResources.getStringByName(context, feedback);
        }
        return feedback;
    }

    private String getUnmuteFeedback() {
        String feedback;
        if(isPlayerReady()) {
            feedback = StringResources.getStringSafe(context, R.string.voiceVolumeUnavailable);
        } else {
            // Follows the same flow as getMuteFeedback, reading getVersionName and calling
            // openMute with false when it is empty.
            feedback = AppBootstrap.getPlayerConfig().getVersionName(context);
            if (TextUtils.isEmpty(feedback)) {
                QQLiveUtils.openMute(context, false);
                feedback = "voice_feedback_unmute";
            }
            feedback = StringResources.getStringByName(context, feedback);
        }
        return feedback;

    }

    private boolean isPlayerReady() {
        // Reports false when no player has been stored yet.
        return player != null && player.isMediaPlayerPrepared();
    }

    private boolean isPlayCommand(String action) {
        return TextUtils.equals("0_play", action);
    }

    /**
     * These four strings are the accepted actions; each has its own branch in handleProtocol.
     */
    private boolean isVolumeAction(String action) {
        return TextUtils.equals("MUTE", action)
                || TextUtils.equals("UNMUTE", action)
                || TextUtils.equals("INCREASE_VOLUME", action)
                || TextUtils.equals("DECREASE_VOLUME", action);
    }

    private boolean adjustVolume(boolean isIncrease) {
        if(player != null) {
            player.setMuted(isIncrease);
        }
        return false;
    }
}
