/*
 * Drives two consecutive progress values from one ValueAnimator over an integer timeline in
 * milliseconds. The first phase runs from 0 to 600, a 200 gap follows, then the second phase runs
 * from 800 to 900. expand plays forward from the current state. collapse plays backward from
 * firstPhaseValue to 0 and lowers the second phase during the last 100 units of the first. The
 * listener receives eased fractions from 0 to 1 for each phase.
 */
package app.rank;

import android.animation.ValueAnimator;

import app.interpolator.CubicBezierInterpolator;

public class TwoPhaseAnimator implements ValueAnimator.AnimatorUpdateListener {

    /**
     * The animator's duration is always set equal to the span of its values, so one value unit
     * equals one millisecond. TOTAL_DURATION is 900.
     */
    private static final int SIZE_ANIM_DURATION = 600;
    private static final int PHASE_GAP = 200;
    private static final int ALPHA_ANIM_DURATION = 100;
    private static final int TOTAL_DURATION = SIZE_ANIM_DURATION + PHASE_GAP + ALPHA_ANIM_DURATION;

    private final Listener listener;
    private final CubicBezierInterpolator interpolator;
    private final ValueAnimator animator;
    private boolean expanded; // is expanded or expanding
    /**
     * Clamped to 0 to 600 and 0 to 100. Both survive a cancel, so expand and collapse resume from
     * wherever the other stopped.
     */
    private int firstPhaseValue;
    private int secondPhaseValue;

    public TwoPhaseAnimator(Listener listener) {
        this.listener = listener;
        this.interpolator = new CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f);
        this.animator = ValueAnimator.ofInt(0, 0);
        this.animator.addUpdateListener(this);
    }

    /**
     * Reads the current direction, so reset, which sets expanded first, reports its zeros through
     * the forward curve.
     */
    private float easeProgress(float progress) {
        if (expanded) {
            return interpolator.getInterpolation(progress);
        }
        // collapsing runs the curve mirrored
        return 1 - interpolator.getInterpolation(1 - progress);
    }

    /**
     * For example, at 850 the first phase is pinned at 600 (reported once), and the second phase
     * becomes 50, which is progress 0.5 before easing. Values from 600 to 799 only pin the first
     * phase.
     */
    private void onForwardUpdate(int animatedValue) {
        if (animatedValue < SIZE_ANIM_DURATION) {
            setFirstPhaseValue(animatedValue);
            return;
        }
        // first animation end :-)
        if (firstPhaseValue != SIZE_ANIM_DURATION) {
            setFirstPhaseValue(SIZE_ANIM_DURATION);
        }
        // second animation ready :-)
        if (animatedValue >= SIZE_ANIM_DURATION + PHASE_GAP) {
            setSecondPhaseValue(animatedValue - SIZE_ANIM_DURATION - PHASE_GAP);
        }
    }

    private void setSecondPhaseValue(int value) {
        secondPhaseValue = Math.max(0, Math.min(value, ALPHA_ANIM_DURATION));
        final float progress = secondPhaseValue / ((float) ALPHA_ANIM_DURATION);
        listener.onSecondPhaseProgress(easeProgress(progress));
    }

    /**
     * For example, coming down from full expansion, 550 gives first=550 and value=50, so the
     * second phase falls from 100 to 50. At 500 or below it becomes 0. The second phase is only
     * ever lowered, never raised.
     */
    private void onReverseUpdate(int animatedValue) {
        setFirstPhaseValue(animatedValue);
        final int value = animatedValue - SIZE_ANIM_DURATION + ALPHA_ANIM_DURATION;
        if (value <= 0) {
            if (secondPhaseValue != 0) {
                setSecondPhaseValue(0);
            }
        } else if (value < secondPhaseValue) {
            setSecondPhaseValue(value);
        }
    }

    private void setFirstPhaseValue(int value) {
        firstPhaseValue = Math.max(0, Math.min(value, SIZE_ANIM_DURATION));
        final float progress = firstPhaseValue / ((float) SIZE_ANIM_DURATION);
        listener.onFirstPhaseProgress(easeProgress(progress));
    }

    /**
     * Mid-first-phase resumes with the second phase reset. For example, first=200 runs from 200 to
     * 900 over 700 ms. Once the first phase is complete, it continues the second phase: second=40
     * runs from 840 over 60 ms. second=100 gives a duration of 0 and sets the final values
     * directly.
     */
    public void expand() {
        if (animator.isRunning()) {
            if (expanded) {
                return;
            }
            animator.cancel();
        }
        expanded = true;

        final int restSize = SIZE_ANIM_DURATION - firstPhaseValue;
        int duration;
        int value;
        if (restSize > 0) {
            setSecondPhaseValue(0);
            duration = restSize + PHASE_GAP + ALPHA_ANIM_DURATION;
            value = firstPhaseValue;
        } else {
            duration = ALPHA_ANIM_DURATION - secondPhaseValue;
            value = SIZE_ANIM_DURATION + PHASE_GAP + secondPhaseValue;
        }
        if (duration <= 0) {
            setFirstPhaseValue(SIZE_ANIM_DURATION);
            setSecondPhaseValue(ALPHA_ANIM_DURATION);
            return;
        }
        animator.setDuration(duration);
        animator.setIntValues(value, TOTAL_DURATION);
        animator.start();
    }

    /**
     * The duration equals firstPhaseValue, for example 600 ms from full expansion. If the first
     * phase is already 0, both values are zeroed immediately.
     */
    public void collapse() {
        if (animator.isRunning()) {
            if (!expanded) {
                return;
            }
            animator.cancel();
        }
        expanded = false;

        if (firstPhaseValue <= 0) {
            setFirstPhaseValue(0);
            setSecondPhaseValue(0);
            return;
        }
        animator.setDuration(firstPhaseValue);
        animator.setIntValues(firstPhaseValue, 0);
        animator.start();
    }

    public boolean isCollapsed() {
        return firstPhaseValue == 0 && secondPhaseValue == 0;
    }

    /**
     * Cancels any run and zeroes both phases, so isCollapsed becomes true.
     */
    public void reset() {
        if (animator.isRunning()) {
            animator.cancel();
        }
        expanded = true;
        setSecondPhaseValue(0);
        setFirstPhaseValue(0);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final int animatedValue = (int) animation.getAnimatedValue();
        if (expanded) {
            onForwardUpdate(animatedValue);
        } else {
            onReverseUpdate(animatedValue);
        }
    }

    public interface Listener {
        void onFirstPhaseProgress(float progress);

        void onSecondPhaseProgress(float progress);
    }
}
