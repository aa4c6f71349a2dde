/*
 * Pairs a TimeInterpolator with a fixed duration, so it can be passed where an Interpolator is
 * expected while still reporting a duration through DurationProvider. Each easing call goes
 * straight to the wrapped interpolator.
 */
package app.interpolator;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

public class DurationInterpolator implements Interpolator, DurationProvider {
    private final TimeInterpolator delegate;
    private final long duration;

    public DurationInterpolator(TimeInterpolator interpolator, long duration) {
        this.delegate = interpolator;
        this.duration = duration;
    }

    public static DurationInterpolator wrap(TimeInterpolator interpolator, long duration) {
        return new DurationInterpolator(interpolator, duration);
    }

    @Override
    public long getDuration() {
        return this.duration;
    }

    @Override
    public float getInterpolation(float input) {
        return delegate.getInterpolation(input);
    }
}
