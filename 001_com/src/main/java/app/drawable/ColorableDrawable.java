package app.drawable;

import android.graphics.drawable.Drawable;

/**
 * Drawable whose color can be set from a color string.
 */
public abstract class ColorableDrawable extends Drawable {
    /**
     * Implementations parse the string, for example with AppUtils.getColorFromStr.
     */
    abstract public void setColor(String color);
}
