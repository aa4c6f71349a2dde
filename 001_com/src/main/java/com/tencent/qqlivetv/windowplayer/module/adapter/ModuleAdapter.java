package com.tencent.qqlivetv.windowplayer.module.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.windowplayer.module.view.StatusRollView;

/**
 * One part of the status roll (title bar, media control layer or a status tip). The roll view
 * attaches it, asks it once for its view and then shows, hides and stops all its parts together.
 */
public abstract class ModuleAdapter {
    protected StatusRollView statusRollView;

    /**
     * Called when the adapter is added to a roll view, before createView.
     */
    public void attach(StatusRollView statusRollView) {
        this.statusRollView = statusRollView;
    }

    /**
     * Returns the view to add to the roll view, or null when this part adds no view.
     */
    public abstract View createView(ViewGroup root);

    public abstract void onAppear();

    public abstract void onDisappear();

    /**
     * Called when playback stops; parts that hold timers or requests end them here.
     */
    public void onStop() {
    }
}
