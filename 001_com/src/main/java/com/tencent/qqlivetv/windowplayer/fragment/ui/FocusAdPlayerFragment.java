/*
 * Plays an advertisement video and turns the player's event-bus events into three callbacks:
 * rendering on or off, completion and error. enterPlayer subscribes to the media-state and
 * start-rendering events. handleSyncEvent maps both onto one rendering flag, and setRendering
 * calls the listener only when that flag actually changes. playVideo calls enterIfReady before
 * handing the URL to the presenter. The listener is held weakly, so once it is garbage collected
 * the callbacks stop.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.FocusAdPlayerPresenter;

import app.keys.MediaEvent;
import app.player.base.BasePlayerData;
import ad2.TVMediaPlayerUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FocusAdPlayerFragment extends BasePlayerFragment<FocusAdPlayerPresenter> {
    /**
     * The hashCode suffix tells several instances apart in the log.
     */
    private final String tag = "FocusAdPlayerFragment_" + hashCode();

    /**
     * Weak, so this fragment does not keep the listener alive; it is null when no listener has
     * been set.
     */
    private WeakReference<AdPlaybackListener> listenerRef = null;
    /**
     * Last rendering state that was reported; it starts false, so the first true value triggers a
     * callback.
     */
    private boolean rendering = false;

    public interface AdPlaybackListener {

        /**
         * 渲染状态变化
         *
         * @param isRendering 是否渲染中
         */
        void onRenderingChanged(boolean isRendering);

        /**
         * 播放结束
         */
        void onCompleted();

        /**
         * 播放失败
         */
        void onError();
    }


    public FocusAdPlayerFragment(PlayerType playerType) {
        super(playerType);
    }

    private AdPlaybackListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    private void notifyCompleted() {
        AdPlaybackListener listener = getListener();
        if (listener != null) {
            listener.onCompleted();
        }
    }

    private void notifyError() {
        AdPlaybackListener listener = getListener();
        if (listener != null) {
            listener.onError();
        }
    }

    /**
     * Removes repeats, so start_rendering followed by a STARTED state produces only one
     * onRenderingChanged(true) call.
     */
    private void setRendering(boolean newValue) {
        if (rendering != newValue) {
            TVCommonLog.i(tag, "setRendering: " + newValue);

            rendering = newValue;

            AdPlaybackListener listener = getListener();
            if (listener != null) {
                listener.onRenderingChanged(newValue);
            }
        }
    }

    /**
     * 获取剩余播放时间
     */
    public long getRemainingTime() {
        // Without a media controller there is no position to read, so this returns zero.
        if (mediaController == null) return 0;

        BasePlayerData data = mediaController.getPlayerHelper();
        long start = data.getStartPosition();
        long cur = data.getRawPosition();
        // The result is the raw position minus the start position, clamped at zero. For example,
        // start 5000 and raw 12000 give 7000, while a raw position below the start gives 0.
        return Math.max(0, cur - start);
    }

    @Override
    public void enterPlayer() {
        super.enterPlayer();

        List<String> list = new ArrayList<>();
        list.add("media_state_changed");
        list.add("start_rendering");
        getEventBus().addEventListeners(list, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult handleSyncEvent(MediaEvent event) {
        String name = event == null ? null : event.getName();
        if (TextUtils.equals(name, "start_rendering")) {
            setRendering(true);

        } else if (TextUtils.equals(name, "media_state_changed")) {
            // The state is read from argument index 2; when it is missing, IDLE is assumed, which
            // clears rendering.
            MediaState state = TVMediaPlayerUtils.getArgumentOr(event, MediaState.class, 2, MediaState.IDLE);
            if (state.isState(MediaState.STARTED)) {
                setRendering(true);

            } else if (state.isState(MediaState.ERROR)) {
                // Error and completion both clear rendering before notifying, so the listener sees
                // rendering stop before it gets the outcome callback.
                setRendering(false);
                notifyError();

            } else if (state.isState(MediaState.COMPLETED)) {
                setRendering(false);
                notifyCompleted();

            } else if (state.isState(MediaState.IDLE)) {
                setRendering(false);
            }
        }
        // No sync result is produced for any event.
        return null;
    }

    public boolean playVideo(String url) {
        enterIfReady();

        FocusAdPlayerPresenter player = getPlayer();
        return player.playAdVideo(url);
    }

    @Override
    public void exitPlayer() {
        // Clearing the flag before base teardown tells a listener that is still rendering that
        // rendering stopped when the player exits.
        setRendering(false);

        super.exitPlayer();
    }

    public void setListener(AdPlaybackListener listener) {
        // A null argument clears the reference instead of wrapping null.
        listenerRef = listener == null ? null : new WeakReference<>(listener);
    }
}
