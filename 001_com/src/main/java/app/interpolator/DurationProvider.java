package app.interpolator;

/**
 * Implemented by interpolators that carry their own animation length.
 */
public interface DurationProvider {
    /**
     * Retrieves the duration of the animation.
     *
     * @return The fixed duration value of the animation.
     */
    long getDuration();
}
