package app.widget;

import android.graphics.drawable.Drawable;

/**
 * A card that can show a play icon (the tag drawable of its style) and that may be playing a
 * preview in place; while it plays, the icon is left alone.
 */
public interface PlayableView {

    boolean isPlaying();

    void setPlayIconDrawable(Drawable drawable);
}
