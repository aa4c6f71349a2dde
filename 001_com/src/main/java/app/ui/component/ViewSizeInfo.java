package app.ui.component;

import android.graphics.drawable.Drawable;

/**
 * Where a card's image sits inside it (offset and size) and the card's type, so that a container
 * can draw a placeholder there before the card is bound.
 */
public interface ViewSizeInfo {
    int getOffsetX();

    int getOffsetY();

    int getImageWidth();

    int getImageHeight();

    int getType();

    void setPlaceholderDrawable(Drawable placeholderDrawable);
}
