/*
 * Default answers for the ClipRenderFlags queries, all ignoring their argument: click and select
 * default to true, while focus and scroll default to false.
 */
package app.ui.component;

public final class FeatureFlagDefaults {

    public static boolean canClick(ClipRenderFlags flags) {
        return true;
    }

    public static boolean canFocus(ClipRenderFlags flags) {
        return false;
    }

    public static boolean canScroll(ClipRenderFlags flags) {
        return false;
    }

    public static boolean canSelect(ClipRenderFlags flags) {
        return true;
    }
}
