/*
 * Holds the buffering flag and notifies registered observers on every set, even when the value is
 * unchanged.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state;

import android.database.Observable;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * 观察者模式：处理缓冲状态
 */
public class BufferState extends Observable<BufferState.BufferObserver> {

    private boolean buffering = false;

    public synchronized boolean isBuffering() {
        return buffering;
    }

    public void notifyBuffering(boolean isBuffering) {
        // Walking from the end lets an observer unregister itself in its callback without shifting
        // the ones still to be called.
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onBufferingChanged(isBuffering);
        }
    }

    public synchronized void setBuffering(boolean isBuffering) {

        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("BufferState", "tomtest setBuffering=" + (isBuffering ? "true" : "false"));
        }
        // Storing and notifying happen under the instance lock, so the callbacks run while that
        // lock is held.
        this.buffering = isBuffering;
        notifyBuffering(isBuffering);
    }

    public interface BufferObserver {
        void onBufferingChanged(boolean isBuffering);
    }

}
