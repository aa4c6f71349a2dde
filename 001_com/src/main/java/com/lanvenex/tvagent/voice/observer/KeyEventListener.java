package com.lanvenex.tvagent.voice.observer;

import android.view.KeyEvent;

/**
 * Gets the key events seen while the voice agent is active (VoiceInterfaceService cancels the voice
 * session on BACK up).
 */
public interface KeyEventListener {
    void onKeyEvent(KeyEvent keyEvent);
}
