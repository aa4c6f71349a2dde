package layout;

import app.ui.component.ViewSizeInfo;

/**
 * Default values of {@link ViewSizeInfo}: the image starts at the card's top-left corner.
 */
public final class ViewSizeInfoDefaults {
    private ViewSizeInfoDefaults() {
    }

    public static int getOffsetX(ViewSizeInfo info) {
        return 0;
    }

    public static int getOffsetY(ViewSizeInfo info) {
        return 0;
    }
}
