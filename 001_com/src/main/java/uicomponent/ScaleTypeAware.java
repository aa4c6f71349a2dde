package uicomponent;

import android.graphics.drawable.Drawable;

/**
 * A component whose background in its shrunk (VIP) mode, shown while not focused, is set from a bound drawable.
 */
public interface ScaleTypeAware {

    void applyVipBackground(Drawable drawable);
}
