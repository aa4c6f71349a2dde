package color;

/**
 * Color arithmetic for the card gradients: the same color at another alpha.
 */
public final class ColorTools {
    private ColorTools() {
    }

    /** The color with its alpha replaced by {@code alpha} (0..255). */
    public static int withAlpha(int color, int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }
}
