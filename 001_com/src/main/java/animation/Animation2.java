/*
 * Drives a time-based animation one frame at a time. A caller passes absolute timestamps to
 * advance, which forwards them to update. Update turns the time elapsed past a start delay into a
 * fraction of the duration, eases it through an interpolator and hands the eased value to the
 * subclass's applyValue together with a Transform. Listener callbacks fire once on the first
 * applied frame, on each repeat, and once on end. The fields startTime, started, ended,
 * repeatIndex and running carry progress between calls, and reset and setStartTime clear them so
 * the animation can run again.
 */
package animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import app.ui.text.Transform;
import app.util3.Log2;

public abstract class Animation2 {

    public interface AnimationListener {
        void onAnimationStart(Animation2 animation);
        void onAnimationRepeat(Animation2 animation);
        void onAnimationEnd(Animation2 animation);
    }

    /**
     * Used by update whenever no interpolator has been assigned, so that applyValue always
     * receives an eased value.
     */
    private final Interpolator defaultInterpolator = new AccelerateDecelerateInterpolator();
    AnimationListener listener;
    Interpolator interpolator;
    long duration;
    long delay;
    boolean started;
    /**
     * -1 means timing has not begun yet. The first update stamps the frame time here, and each
     * repeat resets it to -1 so that the next cycle starts from the frame that follows.
     */
    long startTime = -1;
    boolean ended;
    /**
     * 0 plays the animation once. A value of 2 plays it three times: repeatIndex goes 0→1→2 on the
     * first two expiries, and the third expiry finds 2 == 2 and ends. setRepeatCount stores any
     * negative value as -1; repeatIndex never grows in that case, so -1 never matches it and the
     * animation loops endlessly.
     */
    int repeatCount = 0;
    int repeatIndex = 0;
    /**
     * This is the value update returns. It is false only on the frame that finishes the last
     * cycle.
     */
    boolean running = true;

    private void notifyEnd() {
        if (listener != null) {
            listener.onAnimationEnd(this);
        }
    }

    private void notifyRepeat() {
        if (listener != null) {
            listener.onAnimationRepeat(this);
        }
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onAnimationStart(this);
        }
    }

    /**
     * Has an effect only after at least one frame has been applied, and the ended flag keeps
     * onAnimationEnd from firing twice.
     */
    public void end() {
        if (started && !ended) {
            ended = true;
            notifyEnd();
        }
    }

    boolean update(long timeMillis, Transform transform) {
        // This local copy is read before the first-frame stamp below. On the first call it is
        // therefore still -1, so the delay check is skipped and that frame is applied at once.
        final long startTime = getStartTime();
        if (ended) {
            // A finished animation returns false without applying a value or notifying anyone,
            // until reset or setStartTime clears ended.
            return false;
        }
        if (startTime == -1) {
            this.startTime = timeMillis;
        } else {
            if (startTime + this.delay > timeMillis) {
                // Frames that arrive inside the delay window return true without applying a value,
                // so the caller keeps ticking.
                return true;
            }
        }

        final long duration = getDuration();
        final long delay = getDelay();
        float normalizedTime;
        if (duration != 0) {
            // Example: startTime 1000, delay 0, duration 500 and a frame at 1250 give 0.5. With
            // delay 100, the first frame (at time 1000) gives -0.2, which is clamped to 0 below.
            normalizedTime = ((float)(timeMillis - (this.startTime + delay))) / duration;
        } else {
            // With zero duration, the first frame's time equals startTime, so the fraction jumps
            // straight to 1 and the animation expires on that frame.
            normalizedTime = timeMillis < this.startTime ? 0.0f : 1.0f;
        }
        // Expiry is judged before clamping, so a frame that overshoots the duration still counts
        // as the end of the cycle.
        final boolean expired = normalizedTime >= 1.0f;
        running = !expired;

        normalizedTime = Math.max(Math.min(normalizedTime, 1.0f), 0.0f);

        if (interpolator == null) {
            interpolator = defaultInterpolator;
        }

        // Start is reported only once across all repeats, because started stays true until reset
        // or setStartTime.
        if (!started) {
            notifyStart();
            started = true;
        }

        final float interpolatedTime = interpolator.getInterpolation(normalizedTime);
        applyValue(interpolatedTime, transform);

        if (expired) {
            // The cycle that just expired has already had its final value (fraction 1) applied
            // above, before the code decides here whether to end or to repeat.
            if (repeatCount == repeatIndex) {
                if (!ended) {
                    ended = true;
                    notifyEnd();
                }
            } else {
                if (repeatCount > 0) {
                    repeatIndex++;
                }

                // Clearing the stamp makes the next update begin a fresh cycle at that frame's
                // time. Any overshoot from this frame is not carried over.
                this.startTime = -1;
                running = true;
                notifyRepeat();
            }
        }

        return running;
    }

    public abstract void applyValue(float interpolatedTime, Transform transform);

    public long getDuration() { return duration; }

    public long getDelay() {
        return delay;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * The argument is an absolute time, not a delta.
     */
    public boolean advance(long timeMillis, Transform transform) {
        return update(timeMillis, transform);
    }

    /**
     * Clears the progress flags but leaves startTime as it is. setStartTime also chooses when
     * timing begins.
     */
    public void reset() {
        ended = false;
        started = false;
        running = true;
        repeatIndex = 0;
    }

    public void setDuration(long duration) {
        // A negative duration is rejected only when Log2.isDebug2() is true; otherwise it is
        // stored as given.
        if (Log2.isDebug2() && duration < 0) {
            throw new IllegalArgumentException("Animation duration cannot be negative");
        }
        this.duration = duration;
    }

    public void setListener(AnimationListener animationListener) {
        this.listener = animationListener;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount < 0 ? -1 : repeatCount;
    }

    /**
     * Passing -1 makes the next update stamp the current frame time as the start.
     */
    public void setStartTime(long startTimeMillis) {
        this.startTime = startTimeMillis;
        ended = false;
        started = false;
        repeatIndex = 0;
        running = true;
    }
}
