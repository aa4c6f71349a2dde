package uicomponent;

import android.graphics.drawable.Drawable;

/**
 * A component that shows a bound drawable as its bottom icon (badge).
 */
public interface IconAware {

    void applyBottomIcon(Drawable drawable);
}
