package uicomponent;

import android.graphics.drawable.Drawable;

/**
 * A component whose foreground, shown while focused in normal (not shrunk) mode, is set from a bound drawable.
 */
public interface ForegroundAware {

    void applyNormalForeground(Drawable drawable);
}
