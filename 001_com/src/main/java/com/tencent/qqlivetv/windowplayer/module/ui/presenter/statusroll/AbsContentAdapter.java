/*
 * Base for the view that a status roll shows for each playback type. A subclass builds its view in
 * createView and receives the shared StatusRollView through setStatusRollView. onAppear,
 * onDisappear and onReset then drive that view.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.windowplayer.module.ui.view.StatusRollView;

/**
 * 状态条内容视图适配器，不同播放类型状态条的差异视图样式由此Adapter创建
 * StatusRollView由外部传入 {@link #setStatusRollView(StatusRollView)}
 */
public abstract class AbsContentAdapter {
    protected StatusRollView statusRollView;

    public StatusRollView getStatusRollView() {
        return statusRollView;
    }

    /**
     * True once a StatusRollView has been set. It does not show whether createView has run.
     */
    public boolean isViewInit() {
        return statusRollView != null;
    }

    public void setStatusRollView(StatusRollView statusRollView) {
        this.statusRollView = statusRollView;
    }

    public abstract void onAppear(boolean needCountDown);

    public void onAppearWithFlag(boolean needCountDown, boolean needAd) {}

    public abstract View createView(ViewGroup root);

    public abstract void onDisappear();

    public void onReset() {}
}
