package com.lanvenex.tvagent.monitor;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

/**
 * Counts the frames the main thread draws each second and tells the listener when the rate falls
 * below the threshold and when it is back.
 */
public class FpsMonitor implements Choreographer.FrameCallback {

    public interface FpsListener {
        void onLowFpsStart();

        void onLowFpsEnd();
    }

    private static final long SECOND_NANOS = 1000000000L;

    private final FpsListener listener;
    private final int threshold;
    private boolean running = false;
    private boolean low = false;
    private long windowStart = 0;
    private int frames = 0;

    FpsMonitor(FpsListener listener, int threshold) {
        this.listener = listener;
        this.threshold = threshold;
    }

    void start() {
        new Handler(Looper.getMainLooper()).post(() -> {
            running = true;
            windowStart = 0;
            frames = 0;
            Choreographer.getInstance().postFrameCallback(this);
        });
    }

    public void stop() {
        new Handler(Looper.getMainLooper()).post(() -> {
            running = false;
            Choreographer.getInstance().removeFrameCallback(this);
            if (low) {
                low = false;
                listener.onLowFpsEnd();
            }
        });
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        if (windowStart == 0) {
            windowStart = frameTimeNanos;
        } else {
            frames++;
            long elapsed = frameTimeNanos - windowStart;
            if (elapsed >= SECOND_NANOS) {
                boolean nowLow = frames * SECOND_NANOS / elapsed < threshold;
                if (nowLow && !low) {
                    listener.onLowFpsStart();
                } else if (!nowLow && low) {
                    listener.onLowFpsEnd();
                }
                low = nowLow;
                windowStart = frameTimeNanos;
                frames = 0;
            }
        }
        Choreographer.getInstance().postFrameCallback(this);
    }
}
