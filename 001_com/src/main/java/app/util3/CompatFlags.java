/*
 * Answers four render feature queries by delegating to an installed override when one is set, and
 * otherwise to a built-in instance that defers to FeatureFlagDefaults. It also counts calls so
 * that a retry answer on API 19 is given a limited number of times.
 */
package app.util3;

import android.os.Build;

import bridge.ClipRenderFlags;
import bridge.FeatureFlagDefaults;

public class CompatFlags {

    private static final ClipRenderFlags defaults = new ClipRenderFlags() {
        @Override
        public boolean isFeatureThree() {
            return FeatureFlagDefaults.isFeatureThree(this);
        }

        @Override
        public boolean isFeatureTwo() {
            return FeatureFlagDefaults.isFeatureTwo(this);
        }

        @Override
        public boolean isFeatureFour() {
            return FeatureFlagDefaults.isFeatureFour(this);
        }

        @Override
        public boolean isFeatureOne() {
            return FeatureFlagDefaults.isFeatureOne(this);
        }
    };

    /**
     * Stays null until setOverride runs; passing null again restores the built-in defaults.
     */
    private static ClipRenderFlags override;

    private static int kitKatRetryCount = 0;

    public static boolean isFeatureOne() {
        return override == null ? defaults.isFeatureOne() : override.isFeatureOne();
    }


    public static boolean needsKitKatRetry() {
        // Because of short-circuiting, the counter only advances on API 19. There the first five
        // calls return true and later ones false; other versions always get false.
        return Build.VERSION.SDK_INT == 19 && (kitKatRetryCount++) < 5;
    }

    public static boolean isFeatureTwo() {
        return override == null ? defaults.isFeatureTwo() : override.isFeatureTwo();
    }

    public static boolean isFeatureThree() {
        return override == null ? defaults.isFeatureThree() : override.isFeatureThree();
    }

    public static boolean isFeatureFour() {
        return override == null ? defaults.isFeatureFour() : override.isFeatureFour();
    }

    public static void setOverride(ClipRenderFlags flags) {
        override = flags;
    }
}
