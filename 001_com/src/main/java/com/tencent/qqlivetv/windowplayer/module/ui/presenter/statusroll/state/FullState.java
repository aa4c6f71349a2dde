/*
 * Holds the fullscreen flag and passes every set to all registered observers, last registered
 * first, whether or not the value changed.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state;

import android.database.Observable;

/**
 * 观察者模式：操作是否全屏，已区分播放器位置
 */
public class FullState extends Observable<FullState.FullObserver> {

    private boolean full = false;

    public boolean isFull() {
        return full;
    }

    public void notifyFull(boolean full) {
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onFullChanged(full);
        }
    }

    public void setFull(boolean full) {
        // The flag is stored before notifying, so an observer that calls isFull sees the new
        // value.
        this.full = full;
        notifyFull(full);
    }

    public interface FullObserver {
        void onFullChanged(boolean full);
    }
}
