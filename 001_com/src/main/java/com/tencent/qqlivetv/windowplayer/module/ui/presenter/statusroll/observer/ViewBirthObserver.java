/*
 * On each switch into fullscreen, asks the callback whether the view may be created, until it
 * first answers true; after that it never asks again. A false answer is retried on the next
 * switch, and a null callback is never asked.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.observer;

import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.FullState;

public class ViewBirthObserver implements FullState.FullObserver {

    private final Callback callback;
    private boolean born = false;

    public ViewBirthObserver(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFullChanged(boolean full) {
        if (!born && full) {
            if (callback != null) {
                born = callback.canBeBorn();
            }
        }
    }

    public interface Callback {
        boolean canBeBorn();
    }
}
