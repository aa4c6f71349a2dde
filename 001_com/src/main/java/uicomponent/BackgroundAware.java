package uicomponent;

import android.graphics.drawable.Drawable;

/**
 * A component whose background, shown while not focused in normal (not shrunk) mode, is set from a bound drawable.
 */
public interface BackgroundAware {

    void applyNormalBackground(Drawable drawable);
}
