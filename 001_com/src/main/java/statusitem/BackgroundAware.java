package statusitem;

import android.graphics.drawable.Drawable;

/**
 * A status bar item whose background drawable is set from outside.
 */
public interface BackgroundAware {
    void setBackground(Drawable drawable);
}
