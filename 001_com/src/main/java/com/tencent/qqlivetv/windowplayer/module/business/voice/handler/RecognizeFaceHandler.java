/*
 * Answers the voice command for AI face recognition. handleProtocol forwards to
 * handleRecognizeFace, which stores the player and event bus and returns null unless the _command
 * extra is 0_aimagic. Otherwise it always returns a result whose speech is either the start
 * feedback or a not-supported message. Recognition starts only for the AIMAGIC_FACE action, and
 * only when the player supports AI magic.
 */
package com.tencent.qqlivetv.windowplayer.module.business.voice.handler;

import app.keys.EventBus2;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.voice.util.VoiceUtils;
import com.tencent.qqlivetv.ai.AIPictureSize;
import com.tencent.qqlivetv.ai.utils.AIRecognizeSessionLogger;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.windowplayer.event.PlayerEventBus;
import com.tencent.qqlivetv.windowplayer.module.business.voice.ProtocolResult;

public class RecognizeFaceHandler extends BaseActionHandler {

    public RecognizeFaceHandler(Context context) {
        this.context = context;
    }

    private boolean isAiMagicCommand(String arg) {
        return TextUtils.equals("0_aimagic", arg);
    }

    public ProtocolResult handleRecognizeFace(Intent data, MediaPlayerManager mediaPlayerManager,
                                              EventBus2 playerEventBus) {

        player = mediaPlayerManager;
        session = playerEventBus;
        String action = data.getStringExtra("_action");
        String argument = data.getStringExtra("_command");

        if (!isAiMagicCommand(argument)) {
            return null;
        }

        ProtocolResult protocolResult = new ProtocolResult();
        // Any other action paired with the 0_aimagic command still gets a reply, saying the
        // command is not supported, rather than null.
        if (TextUtils.equals(action, "AIMAGIC_FACE")) {
            protocolResult.speech = startAiMagicRecognize();
        } else {
            protocolResult.speech = VoiceUtils.getString(context, R.string.voice_feedback_not_support);
        }

        return protocolResult;
    }

    private String startAiMagicRecognize() {
        if (AIPictureSize.isAIMagicSupported(true, player)) {
            // The show event goes out before the logging session starts, and both are tagged as
            // started by voice.
            PlayerUtils.sendEvent(session, "SHOW_AI_MAGIC_RECOGNIZE",
                    AIRecognizeSessionLogger.AIRecognizeFromType.VOICE);
            AIRecognizeSessionLogger.startSession(AIRecognizeSessionLogger.AIRecognizeFromType.VOICE);
            // Only this reply carries the literal HIDEUI# prefix, so whatever reads the speech
            // must handle it.
            return "HIDEUI#" + VoiceUtils.getString(context, R.string.voice_feedback_aimagic_start);

        } else {
            return VoiceUtils.getString(context, R.string.voice_feedback_not_support);
        }
    }

    @Override
    public ProtocolResult handleProtocol(Intent data, MediaPlayerManager mediaPlayerManager,
                                         EventBus2 playerEventBus, int sessionInfo) {
        return handleRecognizeFace(data, mediaPlayerManager, playerEventBus);
    }

    @Override
    public String getTag() {
        return "RecognizeFace";
    }

    @Override
    public void onRegistered() {
    }

    @Override
    public void onUnregistered() {
    }
}
