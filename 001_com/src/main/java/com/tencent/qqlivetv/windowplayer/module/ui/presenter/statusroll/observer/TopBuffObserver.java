/*
 * Combines fullscreen, buffering and player-change events into the top adapter's buffering
 * indicator, and re-evaluates it on every event from the three observed states.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.observer;

import app.player2.MediaPlayerManager;

import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter.TopAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.BufferState;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.FullState;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.MediaPlayerState;

public class TopBuffObserver implements BufferState.BufferObserver, FullState.FullObserver,
        MediaPlayerState.MediaPlayerObserver {


    /**
     * Cached from the last callbacks, because refresh needs both flags and each event carries only
     * one of them.
     */
    private boolean buffering = false;
    private boolean full = false;
    private TopAdapter adapter;
    private MediaPlayerManager player;

    public TopBuffObserver(TopAdapter adapter, MediaPlayerManager player) {
        this.adapter = adapter;
        this.player = player;
    }

    @Override
    public void onFullChanged(boolean isFull) {
        full = isFull;
        refresh();
    }

    @Override
    public void onMediaPlayerChanged() {
        refresh();
    }

    @Override
    public void onBufferingChanged(boolean isBuffering) {
        buffering = isBuffering;
        refresh();
    }

    public void refresh() {
        if (adapter == null || player == null) {
            return;
        }

        // The indicator shows only when all three conditions hold. For example, fullscreen and
        // buffering while paused turns it off.
        if (full && buffering && !player.isPaused()) {
            adapter.setVisualBuffering(true);
        } else {
            adapter.setVisualBuffering(false);
        }

        // Outside fullscreen only the buffering flag is pushed to the adapter, with no view
        // refresh.
        if (full) {
            adapter.refreshView(false);
        }
    }
}
