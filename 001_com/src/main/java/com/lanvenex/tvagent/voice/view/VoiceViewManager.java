package com.lanvenex.tvagent.voice.view;

import util.LogUtil.Logger2;

/**
 * Keeps whether the voice view is showing and in which state it was shown; other screens of the
 * agent (an alarm, a face capture) show or dismiss it.
 */
public class VoiceViewManager {
    private static final String TAG = "VoiceViewManager";
    private static final VoiceViewManager INSTANCE = new VoiceViewManager();

    private volatile boolean showing;
    private volatile int state;

    public static VoiceViewManager getInstance() {
        return INSTANCE;
    }

    public void show(int state) {
        Logger2.i(TAG, "show state=" + state);
        this.state = state;
        this.showing = true;
    }

    public void dismiss() {
        if (showing) {
            Logger2.i(TAG, "dismiss state=" + state);
        }
        showing = false;
    }
}
