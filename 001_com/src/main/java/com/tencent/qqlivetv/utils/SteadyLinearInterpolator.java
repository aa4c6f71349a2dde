/*
 * Runs a RecyclerView smooth scroll whose progress advances by a fixed step per frame instead of
 * by elapsed time. smoothScrollWithSpeed starts the scroll with this object as the interpolator
 * and an unbounded duration. getInterpolation adds a step only after onScrolled reports real
 * movement and at least one 60 fps frame interval has passed. Once progress reaches 1, run() is
 * posted to stop the settling scroll, and the listener detaches as soon as the scroll leaves the
 * settling state.
 */
package com.tencent.qqlivetv.utils;

import android.os.Build;
import android.view.animation.Interpolator;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.R;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

/**
 * 滑动插值器：每帧最多把进度推进一个固定步长，进度达到1后停止RecyclerView的滑动。
 */
public class SteadyLinearInterpolator extends RecyclerView.OnScrollListener implements Interpolator, Runnable {

    private final String tag = "SteadyLinearInterpolator";
    private final RecyclerView recyclerView;
    private final float step;
    private boolean listening;
    private float prevInput;
    private float progress;
    private boolean canStep;
    private long lastStepTime;
    private boolean started;
    /**
     * 1000 / 60 in integer milliseconds, i.e. 16 ms.
     */
    private static final long MIN_STEP_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1) / 60;
    private static final long STOP_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(1);
    private static long lastStopScrollTime = 0;

    public static boolean isBelowAndroid15() {
        return Build.VERSION.SDK_INT < 35;
    }

    private void release() {
        if (listening) {
            listening = false;
            recyclerView.removeOnScrollListener(this);
            ThreadPoolUtils.removeRunnableOnMainThread(this);
        }
    }

    public static long now() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private SteadyLinearInterpolator(RecyclerView sc, int targetDx, float step) {
        recyclerView = sc;
        // Fraction of the distance covered per step: numFramesAtLeast 45 over a 900 px move gives
        // 0.05, reaching 1 after 20 steps. A zero distance makes the step infinite, so the first
        // step finishes the scroll.
        this.step = step / targetDx;
        listening = false;
        prevInput = Float.NEGATIVE_INFINITY;
        progress = 0.0f;
        canStep = true;
        // A negative start lets the first step pass the interval check, and it also marks that no
        // step has happened yet.
        lastStepTime = Integer.MIN_VALUE;
        started = false;
    }

    @Override
    public void run() {
        // 2: settling
        if (recyclerView.getScrollState() == 2) {
            recyclerView.stopScroll();
        }
    }

    @Override
    public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        canStep = true;
        if (progress >= 1.0f) {
            ThreadPoolUtils.postOnMainThreadAtFrontOfQueue(this);
        }
    }

    @Override
    public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
        if (newState != 2) {
            release();
        }
    }

    @Override
    public float getInterpolation(float input) {
        float lastInput = prevInput;
        prevInput = input;
        // Input moving backwards means the animation restarted, so all step state starts over.
        if (lastInput > input) {
            progress = 0;
            canStep = true;
            lastStepTime = Integer.MIN_VALUE;
        }
        if (!listening) {
            listening = true;
            recyclerView.addOnScrollListener(this);
        }
        long current = now();
        long lastTime = lastStepTime;
        boolean musWaitMs = current - lastTime >= MIN_STEP_INTERVAL_MS;
        // Steps wait for started, which is set only after smoothScrollBy returns. Calls made while
        // the scroll is being set up therefore do not advance progress.
        if (canStep && musWaitMs && progress < 1.0f && started && input > 0) {
            progress += step;
            canStep = false;
            lastStepTime = current;
        }

        boolean canFinish = progress >= 1.0f;
        if (canFinish) {
            // After the last step, stopping waits for either another onScrolled or one second
            // since the last step.
            boolean inited = lastTime >= 0;
            boolean finished = inited && current - lastTime >= STOP_TIMEOUT_MS;
            if (canStep || finished) {
                ThreadPoolUtils.postOnMainThreadAtFrontOfQueue(this);
            }
            return 1.0f;
        }
        return progress;
    }

    public static void smoothScrollBy(RecyclerView rv, int dx, int dy) {
        smoothScrollWithSpeed(rv, dx, dy, 45.0f);
    }

    public static void smoothScrollWithSpeed(RecyclerView rv, int dx, int dy, float numFramesAtLeast) {
        int tagSei = R.id.tag_steady_interpolator;
        Object o = rv.getTag(tagSei);
        // Any earlier interpolator on this view is released first so its posted stop cannot end
        // the new scroll.
        if (o instanceof SteadyLinearInterpolator) {
            ((SteadyLinearInterpolator) o).release();
        }
        SteadyLinearInterpolator interpolator = new SteadyLinearInterpolator(rv, Math.max(Math.abs(dx), Math.abs(dy)),
                numFramesAtLeast);
        rv.setTag(tagSei, interpolator);
        // The Integer.MAX_VALUE duration leaves ending the scroll to the interpolator rather than
        // to time.
        rv.smoothScrollBy(dx, dy, interpolator, Integer.MAX_VALUE);
        interpolator.markStarted();
    }

    private void markStarted() {
        started = true;
    }
}
