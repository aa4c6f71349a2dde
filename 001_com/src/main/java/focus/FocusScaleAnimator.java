/*
 * Animates a view's scale between 1.0 and a target scale, driven by a TimeAnimator. currentScale
 * holds progress from 0 to 1, not the real scale, and applyScale maps it to 1 + (scale - 1) *
 * progress. setFocused records where the run starts and how far it must go. On each frame,
 * onTimeUpdate eases the elapsed time through an accelerate-decelerate curve until the duration
 * has passed.
 */
package focus;

import android.animation.TimeAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class FocusScaleAnimator implements TimeAnimator.TimeListener {

    private float currentScale = 0F;
    private final float scaleRange;
    private float startScale;
    private float scaleDelta;
    private final int duration;
    private final View view;
    private final TimeAnimator timeAnimator = new TimeAnimator();
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    FocusScaleAnimator(View view, float scale, int duration) {
        this.view = view;
        this.duration = duration;
        scaleRange = scale - 1.0f;
        timeAnimator.setTimeListener(this);
    }

    void setFocused(boolean focused, boolean immediate) {
        // Stops any run in progress, so startScale is taken from where that run stopped.
        cancel();
        float targetScale = focused ? 1.0f : 0.0f;
        if (immediate) {
            applyScale(targetScale);
        } else if (currentScale != targetScale) {
            startScale = currentScale;
            scaleDelta = targetScale - currentScale;
            timeAnimator.start();
        }
    }

    void cancel() {
        timeAnimator.end();
    }

    void applyScale(float scale) {
        currentScale = scale;
        // With scale 1.10 the range is 0.10, so progress 0.5 gives a real scale of 1.05.
        float realScale = 1.0f + scaleRange * scale;
        view.setScaleX(realScale);
        view.setScaleY(realScale);
        // On API 18 and lower, the root view is also invalidated so the scaled view gets redrawn.
        if (Build.VERSION.SDK_INT <= 18 && view.getRootView() != null) {
            view.getRootView().invalidate();
        }
    }

    @Override
    public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
        final float rawProgress;
        // The last frame clamps progress to 1 and ends the animator, so the view lands exactly on
        // the target scale.
        if (totalTime >= duration) {
            rawProgress = 1.0f;
            timeAnimator.end();
            view.requestLayout();
            view.invalidate();
        } else {
            // For example, 75 ms of a 150 ms duration gives a raw progress of 0.5, and the curve
            // then eases that value.
            rawProgress = (float) ((double) totalTime / (double) duration);
        }

        float progress = interpolator != null
                ? interpolator.getInterpolation(rawProgress) : rawProgress;

        applyScale(startScale + (progress * scaleDelta));
    }
}
