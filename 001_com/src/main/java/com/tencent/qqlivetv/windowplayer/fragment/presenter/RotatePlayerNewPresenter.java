/*
 * Presenter that drives a media player manager for rotating playback. It asks the native helper
 * once, at construction, whether the P2P rotate mode is supported. It derives whether a loading
 * view is needed, and whether media is active, from the manager's prepared, paused and playing
 * states. Before opening playback it writes extra request parameters onto the video info. Both
 * event callbacks return null results, the play-history hook forwards to an empty save method, and
 * each method that touches the manager first checks it for null, so calls made while no manager
 * exists do nothing.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import app.keys.MediaEvent;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorHelper;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter;

import java.util.Set;

import org.json.JSONObject;

public class RotatePlayerNewPresenter extends BasePlayerPresenter {
    private static final String TAG = "RotatePlayerPresenter";
    private boolean supportP2pRotate = false;

    public RotatePlayerNewPresenter() {
        // Queried once per instance, so a later change in native support is not seen by this
        // presenter.
        this.supportP2pRotate = AndroidNDKSyncHelper.isSupportP2pRotate();
    }

    @Override
    public void onEnter(PlayerSession params) {
        super.onEnter(params);
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    @Override
    protected void onBatchRegisterEvents(Set<String> eventList) {
        super.onBatchRegisterEvents(eventList);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        return null;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent playerEvent) {
        return null;
    }

    protected void savePlayHistoryPosition(PlayerVideoInfo playerVideoInfo, String definition) {
    }

    @Override
    protected void setPlayHisPosition(PlayerVideoInfo mediaData, String definition) {
        savePlayHistoryPosition(mediaData, definition);
    }

    @Override
    protected JSONObject getReportString() {
        return null;
    }

    @Override
    public boolean isNeedShowLoadingView() {
        // Loading is needed when there is no manager or it is in none of the prepared, paused or
        // playing states; e.g. a paused manager yields false, so no loading view is asked for
        // during a pause.
        return this.mMediaPlayerManager == null || !(this.mMediaPlayerManager.isPreparedState() || this.mMediaPlayerManager.isPaused() || this.mMediaPlayerManager.isPlayerPlaying());
    }

    public void stopMediaPlayer() {
        if (this.mMediaPlayerManager != null) {
            this.mMediaPlayerManager.stop();
        }
    }

    public void resumeMediaPlayer() {
        // Resumes only from the paused state; a player that is stopped or already playing is left
        // as it is.
        if (this.mMediaPlayerManager != null && this.mMediaPlayerManager.isPaused()) {
            this.mMediaPlayerManager.resumePlay();
        }
    }

    public void openMediaPlayer(TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo, String defn, long playerTime, long extraTime) {
        TVCommonLog.i(TAG, "openMediaPlayer lastDefinition:" + defn + ",startPos:" + playerTime);
        // A null video info is logged and ignored before any parameter is written, so the manager
        // is never opened without one.
        if (playerVideoInfo == null) {
            TVCommonLog.i(TAG, "openMediaPlayer videoInfo == null");
            return;
        }
        if (this.mMediaPlayerManager != null) {
            // The definition source (defnsrc) is set on the video info before the extra parameters,
            // so the request carries where the chosen definition came from.
            TVMediaPlayerMgr.setPlayDefnSource(defn, playerVideoInfo, false, false);
            playerVideoInfo.addExtraRequestParamsMap("defnpayver", "3");
            // Definitions at or above fhd in compareDefinition's ordering send fhdswitch=1 and
            // lower ones send 0; e.g. a defn equal to fhd compares to 0 and sends 1.
            if (DefinitionUtils.compareDefinition(defn, "fhd") >= 0) {
                playerVideoInfo.addExtraRequestParamsMap("fhdswitch", "1");
            } else {
                playerVideoInfo.addExtraRequestParamsMap("fhdswitch", "0");
            }
            // The native HDCP support value is turned into a string by concatenation before it is
            // added.
            playerVideoInfo.addExtraRequestParamsMap("hdcp", "" + AndroidNDKSyncHelper.getSupportDhcp());
            PlayerErrorHelper.addExtraParams(playerVideoInfo);
            // All parameters are added before this call so the open request carries them;
            // playerTime and extraTime are passed through unchanged.
            this.mMediaPlayerManager.openMediaPlayer(playerVideoInfo, userInfo, defn, playerTime, extraTime);
        }
    }

    public boolean isMediaActive() {
        if (this.mMediaPlayerManager == null) {
            return false;
        }
        // Active means paused or playing, so a player that is only prepared counts as inactive
        // here even though isNeedShowLoadingView treats it as loaded.
        return this.mMediaPlayerManager.isPaused() || this.mMediaPlayerManager.isPlayerPlaying();
    }
}
