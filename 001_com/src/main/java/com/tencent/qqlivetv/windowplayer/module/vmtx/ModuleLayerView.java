/*
 * A frame layout that serves both as a presenter's window module and as a monitored widget. Every
 * visibility change of the view, or of the window it sits in, calls
 * LayerRegistry.handleWidgetMoved so the registry can re-examine it. The Widget queries are
 * answered by MiniScreenHelper from this view's own state. The presenter reference is set from
 * outside and returned unchanged.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import player.widget.monitor.LayerRegistry;
import player.widget.monitor.Widget;
import player.widget.monitor.MiniScreenHelper;

/**
 * Frame layout hosting a module's views; reports its visibility to LayerRegistry and answers
 * Widget queries via MiniScreenHelper.
 */
public class ModuleLayerView extends FrameLayout implements WindowModule, Widget {
    /**
     * Null until the owning presenter calls setPresenter.
     */
    private AbstractModulePresenter presenter;

    public ModuleLayerView(Context context) {
        super(context);
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Android also calls this when an ancestor's visibility changes, in which case changedView
        // is that ancestor rather than this view.
        LayerRegistry.getInstance().handleWidgetMoved(this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Covers the whole window being shown or hidden, which onVisibilityChanged does not
        // report.
        LayerRegistry.getInstance().handleWidgetMoved(this);
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    // player.widget.monitor.Widget
    @Override
    public boolean isShowing() {
        return MiniScreenHelper.isViewShown(this);
    }

    @Override
    public boolean isWindowAttached() {
        return MiniScreenHelper.isWindowVisible(this);
    }

    public boolean isPlayingVideo() {
        return MiniScreenHelper.isAlwaysVisible(this);
    }

    @Override
    public void setModuleListener(EventNotifier eventNotifier) {

    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }
}
