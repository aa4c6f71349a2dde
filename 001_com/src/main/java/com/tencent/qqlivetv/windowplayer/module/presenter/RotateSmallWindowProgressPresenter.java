/*
 * Shows a progress layout for the small window. updateProgress adds the view and forwards the
 * position and duration. resetProgress only hides it, and onExit sets the progress to 0 and hides
 * it. No player events are handled.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.module.view.SmallWindowProgressLayout;

public class RotateSmallWindowProgressPresenter extends Presenter {

    @Override
    public ModuleView createView(WindowHost windowHost) {
        return initView(windowHost);
    }

    public RotateSmallWindowProgressPresenter(String tag, WindowHost playerWindow) {
        super(tag, playerWindow);
    }

    public SmallWindowProgressLayout initView(WindowHost playerWindow) {
        // Inflates through the host and takes its current view as moduleView; no listener or
        // window type is applied here.
        playerWindow.inflate(2131362002);
        moduleView = (SmallWindowProgressLayout) playerWindow.getView();
        return (SmallWindowProgressLayout) moduleView;
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        // Progress is zeroed as well as hidden, so a later show does not start from the old
        // position.
        if (moduleView != null) {
            ((SmallWindowProgressLayout)moduleView).setProgress(0);
            ((SmallWindowProgressLayout)moduleView).hide();
        }
    }

    @Override
    protected void onRelease() {

    }

    public void updateProgress(long current, long duration) {
        // The view is added before every update.
        addModuleView();
        if (moduleView != null) {
            ((SmallWindowProgressLayout)moduleView).updateProgress(current,duration);
        }
    }

    public void resetProgress() {
        // Hides the layout but keeps the last progress value, unlike onExit.
        if (moduleView != null) {
            ((SmallWindowProgressLayout)moduleView).hide();
        }
    }

}
