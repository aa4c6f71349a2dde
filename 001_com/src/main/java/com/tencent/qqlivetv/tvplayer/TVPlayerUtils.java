package com.tencent.qqlivetv.tvplayer;

import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.model.AudioTrackObject;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;

/**
 * Player helpers of the window player's presenters that read the state of a MediaPlayerManager:
 * the Dolby audio trial and whether the player's own position can be trusted.
 */
public class TVPlayerUtils {

    private static AudioTrackObject getAudioTracks(MediaPlayerManager mgr) {
        TVMediaPlayerVideoInfo videoInfo = mgr == null ? null : mgr.getVideoInfo();
        return videoInfo == null ? null : videoInfo.getAudioTrack();
    }

    /**
     * True while the current audio track is a Dolby one (surround or Atmos).
     */
    public static boolean isDolbyTrackPlaying(MediaPlayerManager mgr) {
        AudioTrackObject tracks = getAudioTracks(mgr);
        AudioTrackObject.AudioTrackInfo current = tracks == null ? null : tracks.currentAudioTrack;
        if (current == null) {
            return false;
        }
        int type = current.getAudioType();
        return type == DolbyAudioTrackUtils.AUDIO_TRACK_TYPE_DOLBY_SURROUND
                || type == DolbyAudioTrackUtils.AUDIO_TRACK_TYPE_DOLBY_ATMOS;
    }

    /**
     * True while a Dolby track plays as a time-limited trial, that is with a positive pre-play time.
     */
    public static boolean isDolbyPreviewTrying(MediaPlayerManager mgr) {
        return isDolbyTrackPlaying(mgr) && getAudioTracks(mgr).currentAudioTrack.getAudioPrePlayTime() > 0;
    }

    /**
     * True while a Dolby track (surround or Atmos) plays as a time-limited trial, that is with a
     * positive pre-play time, for a user without the VIP right that unlocks it.
     */
    public static boolean isDolbyTrialPlaying(MediaPlayerManager mgr) {
        return isDolbyPreviewTrying(mgr) && !VipManagerProxy.isVipForType(1);
    }

    /**
     * Whether switching to the given definition needs payment: a VIP definition of the video,
     * outside projection, with a charge state other than 1 and 2, for a user without VIP type 1.
     */
    public static boolean isSwitchDefNeedPay(MediaPlayerManager mgr, String defn) {
        TVMediaPlayerVideoInfo videoInfo = mgr == null ? null : mgr.getVideoInfo();
        if (videoInfo == null) {
            return false;
        }
        Definition defObj = videoInfo.getDefinition();
        boolean isVipDefinition = false;
        if (defObj != null) {
            int defIndex = defObj.indexOfDefinition(defn);
            if (defIndex != -1) {
                Definition.DeformatInfo defInfo = defObj.getInfoAt(defIndex);
                // The NDK check is asked only when the definition entry is flagged VIP.
                if (defInfo != null && defInfo.getVip() == 1) {
                    isVipDefinition = AndroidNDKSyncHelper.isVipDef(defn);
                }
            }
        }
        return isVipDefinition && !videoInfo.isProjection() && videoInfo.getChargeState() != 1
                && videoInfo.getChargeState() != 2 && !VipManagerProxy.isVipForType(1);
    }

    /**
     * Switches the audio track of the video, as TVMediaPlayerMgr did for its player: a Dolby track
     * to be paid for before playing (bid pay) or after it (play pay) is not switched to; the pay
     * request is posted on the player's bus instead and false returned. Otherwise the track is
     * stored as the user's setting when save is set, becomes the current track of the video info,
     * and the switch is announced on the bus. True when nothing is open.
     */
    public static boolean switchAudioTrack(MediaPlayerManager mgr, String audioTrack, int audioPayType, boolean save) {
        if (mgr == null || !mgr.isShowPlayerScene()) {
            return true;
        }
        TVMediaPlayerVideoInfo videoInfo = mgr.getVideoInfo();
        if (videoInfo != null) {
            // A pay flag left from an earlier switch does not carry over.
            videoInfo.setIsDolbyAudioPay(false);
        }
        if (DolbyAudioTrackUtils.AUDIO_PAY_TYPE_BID_PAY == audioPayType) {
            mgr.sendEvent("pay_dolby_audio_need_pay_bid");
            return false;
        }
        if (DolbyAudioTrackUtils.AUDIO_PAY_TYPE_PLAY_PAY == audioPayType) {
            mgr.sendEvent("pay_dolby_audio_need_pay_play");
            return false;
        }
        if (save) {
            DolbyAudioTrackUtils.saveDolbyAudioTrackSetting(audioTrack);
        }
        AudioTrackObject tracks = getAudioTracks(mgr);
        if (tracks != null && tracks.audioTrackMap != null) {
            for (AudioTrackObject.AudioTrackInfo info : tracks.audioTrackMap.values()) {
                if (info != null && audioTrack != null && audioTrack.equals(info.getAudioTrack())) {
                    tracks.currentAudioTrack = info;
                    break;
                }
            }
        }
        mgr.sendEvent("switchAudioTrack", audioTrack);
        return true;
    }

    /**
     * Leaves the Dolby trial: the default track is stored as the user's audio setting, becomes the
     * current track of the video info, and the switch is announced on the player's bus.
     */
    public static void exitDolbyAudioTrial(MediaPlayerManager mgr) {
        if (mgr == null) {
            return;
        }
        // An empty track name stands for the default audio track.
        DolbyAudioTrackUtils.saveDolbyAudioTrackSetting("");
        AudioTrackObject tracks = getAudioTracks(mgr);
        if (tracks != null) {
            tracks.currentAudioTrack = tracks.getAudioTrackInfo(DolbyAudioTrackUtils.AUDIO_TRACK_TYPE_DEFAULT);
        }
        mgr.sendEvent("switchAudioTrack", "");
    }

    /**
     * Text of the button that goes back to the default track: its shown name, or the generic
     * default-audio name when the video lists none.
     */
    public static String getBackButtonText(MediaPlayerManager mgr) {
        AudioTrackObject tracks = getAudioTracks(mgr);
        AudioTrackObject.AudioTrackInfo defaultTrack = tracks == null ? null
                : tracks.getAudioTrackInfo(DolbyAudioTrackUtils.AUDIO_TRACK_TYPE_DEFAULT);
        if (defaultTrack != null && defaultTrack.getAudioShowName() != null
                && !defaultTrack.getAudioShowName().isEmpty()) {
            return defaultTrack.getAudioShowName();
        }
        return DolbyAudioTrackUtils.AUDIO_TRACK_ITEM_DEFAULT;
    }

    /**
     * The player's position means something only once the content itself plays or is paused, not
     * while it opens, fails or an ad plays.
     */
    public static boolean isPlayerPositionValid(MediaPlayerManager mgr) {
        return mgr != null && (mgr.isPlaying() || mgr.isPaused()) && !mgr.isAdPlaying();
    }

    /**
     * A seek was asked for and the player cannot yet report the position it went to: it is still
     * seeking while its own position is not valid (opening, or an ad playing), so the seek target
     * stands for the position.
     */
    public static boolean isSeekPending(MediaPlayerManager mgr) {
        return mgr != null && mgr.getPlayer() != null && mgr.getPlayer().isSeeking()
                && !isPlayerPositionValid(mgr);
    }
}
