package com.tencent.qqlivetv.tvplayer;

import com.lanvenex.video.util.MmkvUtils;

import app.player2.MediaPlayerManager;

/**
 * How often the high frame rate guide has been shown: it is shown to a user a few times only.
 */
public class TvPlayerHelper {

    private static final String KEY_GUIDE_SHOWN_COUNT = "high_frame_guide_shown_count";

    /** The guide is shown at most this many times. */
    private static final int MAX_GUIDE_SHOWN_COUNT = 3;

    public static void recordGuideShown() {
        MmkvUtils.setInt(KEY_GUIDE_SHOWN_COUNT, MmkvUtils.getInt(KEY_GUIDE_SHOWN_COUNT, 0) + 1);
    }

    /**
     * Whether the guide may still be shown for the player: it plays, and the guide has been shown
     * fewer than three times.
     */
    public static boolean needShowGuide(MediaPlayerManager mgr) {
        return mgr != null && mgr.isPlayerPlaying()
                && MmkvUtils.getInt(KEY_GUIDE_SHOWN_COUNT, 0) < MAX_GUIDE_SHOWN_COUNT;
    }
}
