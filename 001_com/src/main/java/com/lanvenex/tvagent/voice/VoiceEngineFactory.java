package com.lanvenex.tvagent.voice;

import android.content.Context;

import com.lanvenex.aiagent.core.IdleVoiceRecognizer;
import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.aiagent.core.VoiceProtocol;
import com.lanvenex.aiagent.core.VoiceRecognizer;
import com.lanvenex.aiagent.core.VoiceWindow;

/**
 * Creates the recogniser for a config, its window and its protocol. No voice engine is in the app,
 * so every config gets the idle recogniser, which recognises nothing.
 */
public class VoiceEngineFactory {

    public static VoiceRecognizer create(Context context, RecognizerConfig config, VoiceWindow window,
            VoiceProtocol protocol) {
        return new IdleVoiceRecognizer();
    }
}
