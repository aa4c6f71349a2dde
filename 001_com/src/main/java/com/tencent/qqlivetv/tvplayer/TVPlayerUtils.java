package com.tencent.qqlivetv.tvplayer;

import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.model.AudioTrackObject;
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
     * True while a Dolby track (surround or Atmos) plays as a time-limited trial, that is with a
     * positive pre-play time, for a user without the VIP right that unlocks it.
     */
    public static boolean isDolbyTrialPlaying(MediaPlayerManager mgr) {
        AudioTrackObject tracks = getAudioTracks(mgr);
        AudioTrackObject.AudioTrackInfo current = tracks == null ? null : tracks.currentAudioTrack;
        if (current == null) {
            return false;
        }
        int type = current.getAudioType();
        boolean dolby = type == DolbyAudioTrackUtils.AUDIO_TRACK_TYPE_DOLBY_SURROUND
                || type == DolbyAudioTrackUtils.AUDIO_TRACK_TYPE_DOLBY_ATMOS;
        return dolby && current.getAudioPrePlayTime() > 0 && !VipManagerProxy.isVipForType(1);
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
}
