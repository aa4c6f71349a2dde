/*
 * Shows a prompt while audio plays in the Dolby trial mode that TVPlayerUtils reports. The tip is
 * chosen by the current audio track type, and there is a single back button. Pre-auth data is
 * ignored, so refresh alone sets the texts. The first action leaves the Dolby audio trial; the
 * second does nothing and reports the action as unhandled.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter.trial;

import android.content.Context;

import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.pgc.PgcReporter;
import app.privilege.stat.PrivilegeStatReporter;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.TVPlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.AudioTrackObject;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.module.view.PreviewView;

/**
 * <p>
 * 杜比资源，无杜比环境提示
 */
public final class DolbyAudioTrialHandler extends TrialHandler {


    public static boolean supportsDolby(MediaPlayerManager player) {
        return TVPlayerUtils.isDolbyTrialPlaying(player);
    }

    private final MediaPlayerManager player;

    public DolbyAudioTrialHandler(PreviewView previewView, MediaPlayerManager player) {
        super(previewView);
        this.player = player;
    }

    @Override
    public void refresh() {
        Context ctx = previewView.getContext();

        // The back label comes from TVPlayerUtils for this player.
        String backText = TVPlayerUtils.getBackButtonText(player);
        TVMediaPlayerVideoInfo videoInfo = player.getVideoInfo();
        AudioTrackObject audioTrackObject = videoInfo == null ? null : videoInfo.getAudioTrack();
        AudioTrackObject.AudioTrackInfo audioTrackInfo = audioTrackObject == null ? null : audioTrackObject.currentAudioTrack;

        // Audio type 3 picks one string. Any other type, or a missing video info, track object or
        // current track, picks the other.
        String textInfo = (audioTrackInfo != null && 3 == audioTrackInfo.getAudioType()) ? ctx.getString(2131493225) : ctx.getString(2131493226);

        previewView.setTipsText(textInfo);
        previewView.setLeftButtonText(backText, true);
        previewView.setRightButtonText("", true);// Not display
    }

    @Override
    public void onShown() {
        super.onShown();
        TVMediaPlayerVideoInfo videoInfo = player.getVideoInfo();
        // The VIP flag is false when there is no video info.
        boolean vip = videoInfo != null && videoInfo.isVipVideo();
        PrivilegeStatReporter.reportBuyShow(vip);
    }

    @Override
    public boolean onFirstAction(PlayerContext context, MediaPlayerManager player) {
        MediaPlayer mediaPlayer = player.getPlayer();
        // Returns false without a media player, telling the caller the click was not handled.
        if (mediaPlayer != null) {
            TVPlayerUtils.exitDolbyAudioTrial(player);
            PgcReporter.reportActionClick(mediaPlayer);
            return true;
        }
        return false;
    }

    @Override
    public boolean onSecondAction(PlayerContext context, MediaPlayerManager player) {
        return false;
    }

    @Override
    protected void bindAuthData(PreAuthData data) {
        // do nothing .
    }

    @Override
    public boolean isPersistent() {
        return false;
    }
}
