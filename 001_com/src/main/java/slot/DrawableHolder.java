package slot;

import android.graphics.drawable.Drawable;

/**
 * A card that shows drawables handed in from outside: highlight, corner mark and tag.
 */
public interface DrawableHolder {
    void setHighlightDrawable(Drawable drawable);

    void setCornerDrawable(Drawable drawable);

    void setTagDrawable(Drawable drawable);
}
