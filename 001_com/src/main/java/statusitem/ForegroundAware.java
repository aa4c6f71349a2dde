package statusitem;

import android.graphics.drawable.Drawable;

/**
 * A status bar item whose foreground drawable is set from outside.
 */
public interface ForegroundAware {
    void setForeground(Drawable drawable);
}
