package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.base.Presenter;

/**
 * Place of the danmaku module in the player. DanmakuViewPresenter puts the danmaku surface next to
 * the video view itself; this view only keeps its presenter.
 */
public class DanmakuView extends TVCompatFrameLayout implements ModuleView<PlayerModuleListener> {
    private Presenter presenter;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setModuleListener(PlayerModuleListener listener) {
    }
}
