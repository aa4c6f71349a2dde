/*
 * Broadcasts player-change events to registered observers, most recently registered first.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state;

import android.database.Observable;

import app.player2.MediaPlayerManager;

/**
 * 观察者模式：处理播放器更换事件
 */
public class MediaPlayerState extends Observable<MediaPlayerState.MediaPlayerObserver> {

    private MediaPlayerManager player;

    public MediaPlayerState(MediaPlayerManager player) {
        this.player = player;
    }

    public void notifyPlayerChanged() {
        // The player is assigned only in the constructor, so a state built with null never
        // notifies anyone.
        if (player == null) {
            return;
        }

        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onMediaPlayerChanged();
        }
    }

    public interface MediaPlayerObserver {
        void onMediaPlayerChanged();
    }

}
