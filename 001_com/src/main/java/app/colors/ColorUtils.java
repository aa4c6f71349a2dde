package app.colors;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.cardstyle.CssColorHelper;

public class ColorUtils {

    /** The color of a color resource, for the context's theme. */
    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /** Same as {@link #getColor(Context, int)}. */
    public static int resolveColor(Context context, int colorResId) {
        return getColor(context, colorResId);
    }

    /** The drawable of a drawable resource, for the context's theme. */
    public static Drawable getDrawable(Context context, int drawableResId) {
        return ContextCompat.getDrawable(context, drawableResId);
    }

    /** The color with its alpha replaced by {@code alpha} (0..255). */
    public static int withAlpha(int color, int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }

    /** A color written as #RRGGBB or #AARRGGBB (or a color name Android knows). */
    public static int parseColor(String colorString) {
        return Color.parseColor(colorString);
    }

    /**
     * Keeps 30% of the brightness with a floor of 12%. For example, V=0.8 gives 24%, and V=0.2
     * gives 6%, which rises to 12%. Returns 0 for an empty input or a color that parses to 0.
     */
    public static int darkenColor(String colorStr) {
        int darkenedColor = 0;
        if (TextUtils.isEmpty(colorStr)) {
            return darkenedColor;
        }

        int color = CssColorHelper.parseColorOrZero(colorStr);
        // A parsed value of 0, which is fully transparent black, is treated the same as a parse
        // failure.
        if (color == 0) {
            return darkenedColor;
        }

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        float[] hsv = new float[3];
        Color.RGBToHSV(red, green, blue, hsv);
        float ratio = 0.30f;
        float brightness = hsv[2] * 100f;
        brightness *= ratio;
        if (brightness < 12f) {
            brightness = 12f;
        }
        hsv[2] = brightness / 100f;
        // Alpha is not carried over, so the result is always opaque.
        darkenedColor = Color.HSVToColor(hsv);
        return darkenedColor;
    }
}
