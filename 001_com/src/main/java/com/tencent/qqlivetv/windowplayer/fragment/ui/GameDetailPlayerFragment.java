/*
 * Fragment that plays a list of game videos and tracks whether video is rendering, telling a
 * weakly held listener each time that flag changes. After enterPlayer registers
 * media_state_changed and start_rendering, either start_rendering or a STARTED state sets the
 * flag, and an ERROR, COMPLETED or IDLE state clears it. stopGame and exitPlayer clear the flag
 * too. The public game methods forward to the presenter, some of them after enterIfReady.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.PlayerEventListener;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.GameDetailPlayerPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameDetailPlayerFragment extends BasePlayerFragment<GameDetailPlayerPresenter> {
    /**
     * Includes the instance hash, so log lines from several fragments can be told apart.
     */
    private final String logTag = ("FocusPlayerFragment_" + hashCode());
    private boolean rendering = false;
    /**
     * Held weakly so this fragment does not keep the listener alive; once the listener is
     * collected, notifications stop without any error.
     */
    private WeakReference<RenderingListener> renderingListenerRef = null;

    public interface RenderingListener {
        void onRenderingChanged(boolean rendering);
    }

    public GameDetailPlayerFragment(PlayerType playerType) {
        super(playerType);
    }

    public void setGameData(JSONObject reportString) {
        getPlayer().setReportString(reportString);
    }

    @Override
    public void enterPlayer() {
        super.enterPlayer();
        List<String> eventList = new ArrayList<>();
        eventList.add("media_state_changed");
        eventList.add("start_rendering");
        getEventBus().registerEvents(eventList, this);
    }

    @Override
    public void exitPlayer() {
        // Cleared first, so a listener that was told rendering started is told false on exit.
        setRendering(false);
        super.exitPlayer();
    }

    @Override
    public SyncEventPlayer.SyncEventResult handleSyncEvent(MediaEvent event) {
        String eventId = event == null ? null : event.getEventName();
        if (TextUtils.equals(eventId, "start_rendering")) {
            setRendering(true);
            return null;
        } else if (!TextUtils.equals(eventId, "media_state_changed")) {
            return null;
        } else {
            // The state is read from argument index 2 and defaults to IDLE when it is missing,
            // which clears the rendering flag.
            MediaState state = PlayerUtils.getEventArg(event, MediaState.class, 2, MediaState.IDLE);
            if (state.isAnyOf(MediaState.STARTED)) {
                setRendering(true);
                return null;
            } else if (!state.isAnyOf(MediaState.ERROR, MediaState.COMPLETED, MediaState.IDLE)) {
                return null;
            } else {
                setRendering(false);
                return null;
            }
        }
    }

    private void setRendering(boolean value) {
        // Only a real change is logged and reported, so repeated STARTED events notify the
        // listener once.
        if (this.rendering != value) {
            TVCommonLog.i(this.logTag, "setRendering: " + value);
            this.rendering = value;
            RenderingListener listener = getRenderingListener();
            if (listener != null) {
                listener.onRenderingChanged(value);
            }
        }
    }

    public boolean setGameVideos(List<Video> videoList) {
        enterIfReady();
        return getPlayer().playVideoList(videoList);
    }

    public boolean canPlayNext() {
        enterIfReady();
        return getPlayer().resume();
    }

    public void stopGame() {
        // After exit the call only logs a warning and neither stops the presenter nor changes the
        // flag.
        if (isUninitialized()) {
            TVCommonLog.w(this.logTag, "stop: exited");
            return;
        }
        getPlayer().stop();
        setRendering(false);
    }

    public void resumeGame() {
        getPlayer().pause();
    }

    public void replayGame() {
        getPlayer().release();
    }

    private RenderingListener getRenderingListener() {
        // Null when no listener was ever set or setRenderingListener(null) cleared it.
        if (this.renderingListenerRef == null) {
            return null;
        }
        return this.renderingListenerRef.get();
    }

    public void setRenderingListener(RenderingListener listener) {
        if (listener == null) {
            this.renderingListenerRef = null;
        } else {
            this.renderingListenerRef = new WeakReference<>(listener);
        }
    }
}
