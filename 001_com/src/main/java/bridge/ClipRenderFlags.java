package bridge;

/**
 * The clip and draw switches that CompatFlags answers from; FeatureFlagDefaults holds the answers
 * used when no flags object is set.
 */
public interface ClipRenderFlags {

    /** Bitmap draw colour is on. */
    boolean isFeatureOne();

    /** A draw-path colour error is recorded. */
    boolean isFeatureTwo();

    /** A draw-path error is recorded. */
    boolean isFeatureThree();

    /** Corner rounding is on. */
    boolean isFeatureFour();
}
