/*
 * Measures frame smoothness from the frame timestamps passed to onFrame. Each frame counts as one
 * slot plus any refresh slots it skipped, once plainly and once with a penalty weight that grows
 * with the size of the skip. getFrameRatio and getWeightedFrameRatio read back frames per slot.
 * Slow frames add to the jank duration, and those over 125 ms also add to the big-jank duration
 * and start CPU load monitoring. setRefreshRate sets the slot length and reset clears the
 * counters.
 */
package com.tencent.qqlivetv.utils;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.Arrays;

import app.looper.CpuLoadMonitor;

public class FrameRateMeter {
    private static final float[] SKIP_WEIGHTS;

    static {
        // Weight by skipped-slot count: 0 and 1 map to 1, 2–3 to 2, 4–6 to 3, 7–12 to 4, 13–30 to
        // 5, 31–60 to 6, 61–120 to 7 and 121–179 to 8.
        SKIP_WEIGHTS = new float[180];
        final int[] edges = new int[]{ 0, 1, 3, 6, 12, 30, 60, 120, 179 };
        int c = 1;
        SKIP_WEIGHTS[edges[0]] = 1.0f;
        for (int i = 0; i < edges.length - 1; i++, c++) {
            for (int d = edges[i] + 1; d <= edges[i + 1]; d++) {
                SKIP_WEIGHTS[d] = c;
            }
        }
    }
    private static final int SKIP_WEIGHTS_SIZE = SKIP_WEIGHTS.length;
    private final float[] recentFrameTimes;
    private float jankDuration;
    private float bigJankDuration;
    private long frameCount;
    private float frameSlots;
    private float weightedFrameSlots;
    private long lastFrameTimeNanos;
    private float frameInterval;
    private boolean skipNextFrame;

    public FrameRateMeter() {
        this.recentFrameTimes = new float[] { 0.016600f, 0.016600f, 0.016600f };
        this.frameInterval = 0.016666668f;
    }

    public void reset() {
        this.lastFrameTimeNanos = 0L;
        this.frameCount = 0L;
        this.frameSlots = (this.weightedFrameSlots = 0.0f);
        this.jankDuration = 0.0f;
        this.bigJankDuration = 0.0f;
        Arrays.fill(this.recentFrameTimes, this.frameInterval);
    }

    public float getBigJankDuration() {
        return this.bigJankDuration;
    }

    public float getJankDuration() {
        return this.jankDuration;
    }

    /**
     * After reset both counts are zero, and the float division yields NaN.
     */
    public float getFrameRatio() {
        return this.frameCount / this.frameSlots;
    }

    public float getWeightedFrameRatio() {
        return this.frameCount / this.weightedFrameSlots;
    }

    public void onFrame(final long frameTimeNanos) {
        float frameTime;
        // The first frame after reset or after setSkipNextFrame(true) has no usable gap. It counts
        // as one slot of weight 1 and leaves the recent-frame history untouched.
        if (!this.skipNextFrame && this.lastFrameTimeNanos != 0L) {
            frameTime = (frameTimeNanos - this.lastFrameTimeNanos) / 1.0E9f;
        } else {
            frameTime = 0.0f;
            this.skipNextFrame = false;
        }
        this.lastFrameTimeNanos = frameTimeNanos;
        ++this.frameCount;
        // At 60 fps a 0.06 s gap gives 3 elapsed slots, so max is 2. frameSlots then grows by 3
        // and weightedFrameSlots by SKIP_WEIGHTS[2] * 2 + 1 = 5. Skips of 180 slots or more use
        // the last weight, 8.
        final long elapsedSlots = (long) (frameTime / this.frameInterval);
        final long max = Math.max(elapsedSlots - 1L, 0L);
        this.frameSlots += max + 1L;
        this.weightedFrameSlots += ((max >= SKIP_WEIGHTS_SIZE) ? SKIP_WEIGHTS[SKIP_WEIGHTS_SIZE - 1]
                : SKIP_WEIGHTS[(int) max]) * max + 1.0f;
        if (frameTime > 0.0f) {
            TVCommonLog.isDebug();
            // 超过最近三帧平均耗时的两倍记为卡顿
            if (frameTime > (this.recentFrameTimes[0] + this.recentFrameTimes[1] + this.recentFrameTimes[2]) / 3.0f * 2.0f) {
                this.jankDuration += frameTime;
                TVCommonLog.isDebug();
                if (frameTime * 1000.0f > 125.0f) {
                    this.bigJankDuration += frameTime;
                    TVCommonLog.isDebug();
                    CpuLoadMonitor.startMonitor();
                }
            }
            // The newest frame time shifts in and the oldest drops out, so the jank threshold
            // follows the last three real gaps.
            this.recentFrameTimes[0] = this.recentFrameTimes[1];
            this.recentFrameTimes[1] = this.recentFrameTimes[2];
            this.recentFrameTimes[2] = frameTime;
        }
    }

    /**
     * Sets the slot length, e.g. 60 fps gives about 0.0167 s, and reseeds the recent-frame history
     * with it so the jank threshold starts from the new rate.
     */
    public void setRefreshRate(final float fps) {
        Arrays.fill(this.recentFrameTimes, this.frameInterval = 1.0f / fps);
    }

    public void setSkipNextFrame(final boolean skipNextFrame) {
        this.skipNextFrame = skipNextFrame;
    }
}
