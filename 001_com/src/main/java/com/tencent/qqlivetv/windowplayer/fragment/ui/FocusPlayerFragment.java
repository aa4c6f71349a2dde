/*
 * Plays a single video, given by cid and vid, in a focus player and reports a rendering flag to a
 * weakly held listener. playVideo enters the player when ready and builds report data that
 * describes the scene and the current page. It hands that data to the presenter, then opens a
 * Video at index 0. enterPlayer subscribes to media-state and start-rendering events.
 * handleSyncEvent turns those events into rendering on or off, and it also sets a speed tag once
 * the media is prepared.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.FocusPlayerPresenter;

import app.keys.MediaEvent;
import ad2.TVMediaPlayerUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FocusPlayerFragment extends BasePlayerFragment<FocusPlayerPresenter> {
    private final String tag = "FocusPlayerFragment_" + hashCode();
    /**
     * Weak, so the fragment never keeps the listener alive; it is null when none is set.
     */
    private WeakReference<RenderingListener> listenerRef = null;
    /**
     * Last reported rendering state; it starts false.
     */
    private boolean rendering = false;

    public FocusPlayerFragment(PlayerType type) {
        super(type);
    }

    private RenderingListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    /**
     * Notifies only on a real change, so a start_rendering event followed by a STARTED state gives
     * one callback.
     */
    private void setRendering(boolean newValue) {
        if (rendering != newValue) {
            TVCommonLog.i(tag, "setRendering: " + newValue);

            rendering = newValue;

            RenderingListener listener = getListener();
            if (listener != null) {
                listener.onRenderingChanged(newValue);
            }
        }
    }

    public boolean playVideo(String cid, String vid) {
        enterIfReady();

        JSONObject reportData = new JSONObject();
        CommonUtils2.putJsonOpt(reportData, "scene", "focus_player");
        // page_id comes from the current activity's simple name, and page_type comes from the home
        // page's current channel id.
        CommonUtils2.putJsonOpt(reportData, "page_id", MediaPlayerLifecycleManager.getInstance().getCurrentActivitySimpleName());
        CommonUtils2.putJsonOpt(reportData, "page_type", MediaPlayerLifecycleManager.getInstance().getHomeCurrentChannelId());
        CommonUtils2.putJsonOpt(reportData, "PlayScene", 9);
        // The report data reaches the presenter before openVideo, so it is already in place when
        // the video opens.
        applyExtras(reportData);

        Video video = new Video();
        video.cid = cid;
        video.vid = vid;
        video.index = 0;

        FocusPlayerPresenter player = getPlayer();
        return player.openVideo(video);
    }

    public void setListener(RenderingListener listener) {
        listenerRef = listener == null ? null : new WeakReference<>(listener);
    }

    public interface RenderingListener {
        /**
         * 渲染状态变化
         *
         * @param isRendering 是否渲染中
         */
        void onRenderingChanged(boolean isRendering);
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
            // The state comes from argument index 2, with IDLE as the default when it is absent.
            MediaState st = TVMediaPlayerUtils.getArgumentOr(event, MediaState.class, 2, MediaState.IDLE);
            if (st.isState(MediaState.STARTED)) {
                setRendering(true);

            } else if (st.isAnyOf(MediaState.ERROR, MediaState.COMPLETED, MediaState.IDLE)) {
                setRendering(false);

            } else if (st.isState(MediaState.PREPARED)) {
                // The speed tag is set only when DevAssertion.must returns true for the controller
                // being non-null.
                if (DevAssertion.must(mediaController != null)) {
                    mediaController.setSpeedTag("player_menu_proportion_original_full_screen");
                }
            }
        }
        return null;
    }

    public void applyExtras(JSONObject extra) {
        // Passes the JSON object straight to the presenter; playVideo calls this after it fills in
        // the scene and page fields.
        getPlayer().setReportData(extra);
    }

    @Override
    public void exitPlayer() {
        // Clears the flag before base teardown, so a listener still showing rendering is told that
        // it stopped.
        setRendering(false);

        super.exitPlayer();
    }
}
