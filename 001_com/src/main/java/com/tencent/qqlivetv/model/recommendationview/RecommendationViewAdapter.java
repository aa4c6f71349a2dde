package com.tencent.qqlivetv.model.recommendationview;

import java.util.Locale;

/**
 * Adapter helpers of the recommendation view.
 */
public class RecommendationViewAdapter {

    /** Seconds as "HH:mm:ss", the form episode lists read a video's total time in. */
    public static String secToTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }
}
