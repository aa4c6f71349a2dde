package menu;

import android.graphics.drawable.Drawable;

/**
 * A menu item whose focused background and text colours the menu sets.
 */
public interface MenuItemColors {

    void setFocusedBackground(Drawable drawable);

    void setFocusedTextColor(int focusedColor);

    void setSelectedTextColor(int selectedColor);
}
