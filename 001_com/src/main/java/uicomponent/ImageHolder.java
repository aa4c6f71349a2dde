package uicomponent;

import android.graphics.drawable.Drawable;

/**
 * A component whose foreground in its shrunk (VIP) mode, shown while focused, is set from a bound drawable.
 */
public interface ImageHolder {

    void applyVipForeground(Drawable drawable);
}
