package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.smartplot;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import app.player2.MediaPlayerManager;

import org.apache.commons.lang.math.NumberUtils;

public class SmartPlotUtils {
    /**
     * Returns -1 with no manager, the full duration with no current video, otherwise where the
     * ending part starts.
     */
    public static long getEndPositionMillis(MediaPlayerManager mediaPlayerMgr) {
        if (mediaPlayerMgr == null) {
            return -1;
        }
        long duration = mediaPlayerMgr.getDuration();
        Video video = mediaPlayerMgr.getVideo();
        if (video == null) {
            return duration;
        }

        // tailTime, the ending's length, is in seconds; text that isn't a number counts as 0.
        // Example: duration 2,700,000 ms with "120" gives 2,580,000; the result is never below 0.
        long endingDurationMillis = NumberUtils.toLong(video.tailTime, 0) * 1000;
        TVCommonLog.i("SmartPlotUtils", "getEndPositionMillis: duration = " + duration + ", endingDuration = " + endingDurationMillis);
        return Math.max(duration - endingDurationMillis, 0);
    }
}
