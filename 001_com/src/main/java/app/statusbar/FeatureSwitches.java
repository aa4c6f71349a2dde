/*
 * Feature flag that always reports the feature as disabled.
 */
package app.statusbar;

public class FeatureSwitches {
    public static boolean isFeatureEnabled() {
        return false;
    }
}
