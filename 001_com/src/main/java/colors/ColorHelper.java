package colors;

/**
 * Sets the alpha of a color, keeping its red, green and blue.
 */
public final class ColorHelper {
    private ColorHelper() {
    }

    /** The color with its alpha replaced by {@code alpha} (0..255). */
    public static int withAlpha(int color, int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }

    /** Same as {@link #withAlpha(int, int)}. */
    public static int setAlpha(int color, int alpha) {
        return withAlpha(color, alpha);
    }
}
