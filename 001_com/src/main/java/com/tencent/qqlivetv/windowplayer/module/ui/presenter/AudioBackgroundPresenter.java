/*
 * Shows a background view while the current item is audio and keeps it invisible otherwise.
 * onPreDispatch recomputes audioPlaying from the current video's projection play control before
 * passing each event on, so the flag is current when onPlayed runs. played creates and reveals the
 * view for audio, while stop, completion, error and exit hide it. Once created, the view starts
 * hidden.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.AudioBackgroundView;

import annotation.EnterTrack;

import app.player2.MediaPlayerManager;

import app.player4.UrlVideoInfo;

import app.keys.MediaEvent;

import app.player4.PlayerVideoInfo;

@EnterTrack(enterTime = EnterTime.played)
public class AudioBackgroundPresenter extends BasePresenter<AudioBackgroundView> {

    private boolean audioPlaying = false;

    public AudioBackgroundPresenter(PlayerType playerType, ModuleStub moduleService) {
        super(playerType, moduleService, TVCommonLog.isDebug());
    }

    private void onPlaybackStopped() {
        audioPlaying = false;
        setViewHidden(true);
    }

    private void updateAudioPlaying() {
        // Reset first so each early return (no manager, no current video) leaves audio off.
        audioPlaying = false;
        if (mMediaPlayerMgr == null) {
            return;
        }
        UrlVideoInfo urlVideoInfo = mMediaPlayerMgr.getCurrentVideoInfoOrNull();
        if (urlVideoInfo == null) {
            return;
        }
        PlayerIntent playerIntent = urlVideoInfo.playerIntent;
        if (playerIntent == null || playerIntent.projectionPlayControl == null) {
            audioPlaying = false;
        } else {
            TVCommonLog.i("AudioBackgroundPresenter", "checkAudioPlay, isAudioPlay:" + playerIntent.projectionPlayControl.mediaType);
            // TextUtils.equals also gives false when mediaType is null.
            audioPlaying = TextUtils.equals(playerIntent.projectionPlayControl.mediaType, "audio");
        }
    }

    private void onPlayed() {
        if (audioPlaying) {
            createView();
            setViewHidden(false);
        } else {
            setViewHidden(true);
        }
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("played").onEvent(this::onPlayed);
        listenTo("stop", "completion", "error").onEvent(this::onPlaybackStopped);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.audioBackgroundViewLayout);
    }

    @Override
    public void onCreateViewFinish() {
        setViewHidden(true);
    }

    @Override
    public void onExit() {
        super.onExit();
        setViewHidden(true);
    }

    @Override
    protected boolean onPreDispatch(MediaEvent event, MediaPlayerManager playerManager, PlayerVideoInfo data) {
        updateAudioPlaying();
        return super.onPreDispatch(event, playerManager, data);
    }

    public void setViewHidden(Boolean viewHidden) {
        // Does nothing until the view exists, so hide calls before the first audio play have no
        // effect.
        if (mView == null) {
            return;
        }
        // INVISIBLE keeps the view's layout space while it is hidden.
        mView.setVisibility(viewHidden ? View.INVISIBLE : View.VISIBLE);
    }
}
