/*
 * Presenter of type "new_rotate" that opens TVK videos directly through the inherited media player
 * manager. The constructor reads the "rotate_model" capability once into rotateModelEnabled.
 * openMediaPlayer prepares the TVK video info with a definition source and extra request
 * parameters, then calls openTVKVideo. stopPlayback, pausePlayback and the state queries are thin
 * wrappers that do nothing, or return false, when the manager is null. Events, report payloads and
 * play-history positioning are disabled by empty or null-returning overrides.
 */
package com.tencent.qqlivetv.windowplayer.presenter;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.helper.CapabilityHelper;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.videoplayer.VideoPlayerHelper;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.start.AppStartFactory;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePresenter;

import java.util.Set;

import org.json.JSONObject;

public class RotatePlayerNewPresenter extends BasePresenter {
    /**
     * True when the "rotate_model" capability equals 1; because 1 is also the default, it is
     * enabled unless the capability holds another value.
     */
    private boolean rotateModelEnabled = false;

    public RotatePlayerNewPresenter(Context context) {
        super(context);
        rotateModelEnabled = CapabilityHelper.getValue(QQLiveApplication.getAppContext(),
            "rotate_model", 1) == 1;
    }

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerManager, PlayerContext playerContext) {
        super.onEnter(mediaPlayerManager, playerContext);
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    @Override
    protected void onBatchRegisterEvents(Set<String> incoming) {
        super.onBatchRegisterEvents(incoming);
    }

    @Override
    protected void setPlayHisPosition(TVMediaPlayerVideoInfo videoInfo, String rootActiveType) {
    }

    @Override
    protected JSONObject getReportString() {
        return null;
    }

    @Override
    public com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult onEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public String getPlayerType() {
        return "new_rotate";
    }

    @Override
    public boolean isNeedShowLoadingView() {
        // Shows loading when there is no manager, or when the manager is neither prepared, playing
        // nor pausing. && binds tighter than ||, so a paused but unprepared manager evaluates to
        // false and hides the loading view.
        return mMediaPlayerManager == null
            || !mMediaPlayerManager.isPrepared() && !mMediaPlayerManager.isPlaying()
            && !mMediaPlayerManager.isPausing();
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.stop();
        }
    }

    public void pausePlayback() {
        if (mMediaPlayerManager != null) {
            // Pause is only requested while playing, so a call in any other state does nothing.
            if (mMediaPlayerManager.isPlaying()) {
                mMediaPlayerManager.pause();
            }
        }
    }

    public void openMediaPlayer(TVKUserInfo aUserInfo, TVKPlayerVideoInfo aPlayerVideoInfo, String aDefinition,
                                long aStartPlayTime, long aOffsetTime) {
        TVCommonLog.i("RotatePlayerPresenter", "openMediaPlayer lastDefinition:" + aDefinition + ",startPos:" + aStartPlayTime);
        // Returns before the manager or the SDK is touched.
        if (aPlayerVideoInfo == null) {
            TVCommonLog.i("RotatePlayerPresenter", "openMediaPlayer videoInfo == null");
            return;
        }


        // With a null manager nothing happens: the SDK is not initialised and no parameters are
        // added to the video info.
        if (mMediaPlayerManager != null) {
            // SDK initialisation is requested first, ahead of any change to the video info and
            // ahead of the open call.
            AppStartFactory.getAppStartManager(mContext).initPlayerSdkIfNeed();
            TVMediaPlayerMgr.setPlayDefnSource(aDefinition, aPlayerVideoInfo, false, false);
            aPlayerVideoInfo.addExtraRequestParamsMap("defnpayver", "3");
            // "fhdswitch" is "1" for FHD or any definition above it and "0" otherwise.
            if (DefinitionUtils.compareDefinition(aDefinition, "fhd") >= 0) {
                aPlayerVideoInfo.addExtraRequestParamsMap("fhdswitch", "1");
            } else {
                aPlayerVideoInfo.addExtraRequestParamsMap("fhdswitch", "0");
            }
            // Sends the "is_support_hdcp" capability as a string, which is "0" when the default
            // applies.
            aPlayerVideoInfo.addExtraRequestParamsMap("hdcp", CapabilityHelper.getValue(QQLiveApplication.getAppContext(),
                    "is_support_hdcp", 0) + "");
            // The shared helper adds its own extra request parameters after the ones set here.
            VideoPlayerHelper.addExtraRequestParams(aPlayerVideoInfo);
            // The start time and offset are passed through unchanged.
            mMediaPlayerManager.openTVKVideo(aPlayerVideoInfo, aUserInfo, aDefinition, aStartPlayTime, aOffsetTime);

        }
    }

    public boolean isPlayingOrPausing() {
        if (mMediaPlayerManager == null) {
            return false;
        }

        return mMediaPlayerManager.isPlaying() || mMediaPlayerManager.isPausing();
    }
}
