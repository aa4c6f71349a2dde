package com.tencent.qqlivetv.model.quickplay;

/**
 * Timings of one quick play from the detail page, all from SystemClock.elapsedRealtime() in
 * milliseconds: when the player was entered, when playback was asked to start, and how long the
 * steps after that took.
 */
public class QuickPlayStats {
    public boolean enabled;
    /** When the player presenter was entered. */
    public long onEnterTime;
    /** When playback was asked to start. */
    public long startToPlayTime;
    /** startToPlayTime - onEnterTime. */
    public long totalDuration;
    /** From the start of playback to the pre-roll ad being prepared. */
    public long adDuration;
    /** From the start of playback to the video information arriving. */
    public long getVinfoDuration;
}
