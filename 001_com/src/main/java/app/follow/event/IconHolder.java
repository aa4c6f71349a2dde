/*
 * Holds a single Drawable icon in a public, mutable field.
 */
package app.follow.event;

import android.graphics.drawable.Drawable;

public class IconHolder {
    public Drawable icon;
}
