package bridge;

/**
 * Default answers of ClipRenderFlags, the same as ClipUtils' stored defaults: bitmap draw colour and
 * rounding on, no draw-path errors.
 */
public final class FeatureFlagDefaults {

    private FeatureFlagDefaults() {
    }

    public static boolean isFeatureOne(ClipRenderFlags flags) {
        return true;
    }

    public static boolean isFeatureTwo(ClipRenderFlags flags) {
        return false;
    }

    public static boolean isFeatureThree(ClipRenderFlags flags) {
        return false;
    }

    public static boolean isFeatureFour(ClipRenderFlags flags) {
        return true;
    }
}
