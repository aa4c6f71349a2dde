package com.lanvenex.video.voice;

import android.content.Intent;

import java.util.HashMap;

import app.voicecommand.GlobalVoiceManager;

/**
 * The app-wide voice commands as the scene pages reach them: the pages add the global command
 * phrases to their query and let the global commands handle an intent first. Type 1 is the Scene
 * interface and type 2 the VoiceScene interface; both are served by the one GlobalVoiceManager.
 */
public class VoiceCommandParser {

    private static final VoiceCommandParser INSTANCE = new VoiceCommandParser();

    public static VoiceCommandParser forType(int type) {
        return INSTANCE;
    }

    /**
     * Adds the global command phrases to the page's query parameters.
     */
    public void fillQuery(HashMap<String, String[]> params) {
        GlobalVoiceManager.getInstance().addCommands(params);
    }

    /**
     * Runs the intent's command if it is a global one; returns its feedback text, or "" when the
     * page has to handle the intent itself.
     */
    public String parseResult(Intent intent) {
        return GlobalVoiceManager.getInstance().runVoiceIntent(intent);
    }
}
