package com.lanvenex.tvagent.voice.view;

import android.content.Context;

/**
 * 声控浮层的界面状态
 */
public class VoiceViewState {

    private final Context context;

    public VoiceViewState(Context context) {
        this.context = context;
    }
}
