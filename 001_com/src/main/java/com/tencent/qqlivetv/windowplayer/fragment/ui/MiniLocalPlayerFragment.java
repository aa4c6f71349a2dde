/*
 * Plays a local file through a mini player presenter and relays start-rendering, error and
 * completion events to a weakly held PlaybackListener. enterPlayer subscribes to the first two
 * with the default registration and to completion with high priority. playVideo calls the
 * presenter directly and does not enter the player first.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import android.text.TextUtils;

import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.MiniLocalPlayerPresenter;

import app.keys.MediaEvent;
import app.player.base.BasePlayerData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MiniLocalPlayerFragment extends BasePlayerFragment<MiniLocalPlayerPresenter> {
    /**
     * Weak, so this fragment never keeps the listener alive; it is null when no listener is set.
     */
    private WeakReference<PlaybackListener> listenerRef = null;

    public MiniLocalPlayerFragment(PlayerType type) {
        super(type);
    }

    private PlaybackListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    public long getRemainingTime() {
        if (mediaController == null) return 0;

        BasePlayerData data = mediaController.getPlayerHelper();
        long start = data.getStartPosition();
        long cur = data.getRawPosition();
        // Raw position minus start position, clamped at zero; for example, start 2000 and raw 9000
        // give 7000.
        return Math.max(0, cur - start);
    }

    public boolean playVideo(String url) {
        MiniLocalPlayerPresenter player = getPlayer();
        return player.playLocalFile(url);
    }

    @Override
    public void enterPlayer() {
        super.enterPlayer();

        ArrayList<String> list = new ArrayList<>();
        list.add("start_rendering");
        list.add("error");
        getEventBus().addEventListeners(list, this);

        // Completion is registered on its own because it needs the high-priority overload; the
        // list call takes no priority.
        getEventBus().addEventListener("completion", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this);
    }

    public void setListener(PlaybackListener listener) {
        // A null argument clears the reference instead of wrapping null.
        listenerRef = listener == null ? null : new WeakReference<PlaybackListener>(listener);
    }

    public interface PlaybackListener {
        void onStartRendering();
        void onCompletion();
        void onError();
    }

    @Override
    public SyncEventPlayer.SyncEventResult handleSyncEvent(MediaEvent event) {
        // Each event name maps to one listener callback; once the listener has been collected,
        // nothing is delivered.
        String name = event.getName();
        if (TextUtils.equals(name, "start_rendering")) {
            PlaybackListener listener = getListener();
            if (listener != null) {
                listener.onStartRendering();
            }

        } else if (TextUtils.equals(name, "error")) {
            PlaybackListener listener = getListener();
            if (listener != null) {
                listener.onError();
            }

        } else if (TextUtils.equals(name, "completion")) {
            PlaybackListener listener = getListener();
            if (listener != null) {
                listener.onCompletion();
            }
        }
        return null;
    }
}
