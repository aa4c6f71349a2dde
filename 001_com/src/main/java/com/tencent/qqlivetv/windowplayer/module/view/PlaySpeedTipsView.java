/*
 * A playback-speed hint bubble that is shown and hidden by toggling its own visibility.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanvenex.svideo.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants.WindowType;

/**
 * 倍速提示气泡
 */

public class PlaySpeedTipsView extends TVCompatRelativeLayout implements ModuleView<ModuleListener> {
    private Button speedButton;
    private Presenter presenter;

    public PlaySpeedTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        speedButton = findViewById(R.id.speed_text);
    }

    /**
     * Returns true only when this call changed something, meaning the view was not VISIBLE before.
     */
    public boolean showTips() {
        final boolean shown = getVisibility() != VISIBLE;
        setVisibility(VISIBLE);
        return shown;
    }

    /**
     * Returns true only if the view was VISIBLE before; GONE also frees its layout space.
     */
    public boolean hideTips() {
        final boolean hidden = getVisibility() == VISIBLE;
        setVisibility(GONE);
        return hidden;
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    /**
     * The listener is ignored, and window type changes leave the view as it is.
     */
    @Override
    public void setModuleListener(ModuleListener moduleListener) {
    }

    @Override
    public void onWindowTypeChanged(WindowType windowType) {
    }
}
