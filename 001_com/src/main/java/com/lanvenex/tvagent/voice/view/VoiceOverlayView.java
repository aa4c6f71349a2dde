package com.lanvenex.tvagent.voice.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.lanvenex.aiagent.core.VoiceWindow;

/**
 * 声控浮层：语音识别引擎的显示窗口，界面状态由 VoiceViewState 保存。
 */
public class VoiceOverlayView extends FrameLayout implements VoiceWindow {

    private final VoiceViewState viewState;

    public VoiceOverlayView(Context context, VoiceViewState viewState) {
        super(context);
        this.viewState = viewState;
    }
}
