/*
 * Default size queries for a ViewSizeInfo: minimum width, minimum height and default size all
 * return 0 and ignore the argument.
 */
package app.ui.component;

public final class SizeDefaults {
    public static int getMinWidth(ViewSizeInfo viewSize) {
        return 0;
    }

    public static int getDefaultSize(ViewSizeInfo viewSize) {
        return 0;
    }

    public static int getMinHeight(ViewSizeInfo viewSize) {
        return 0;
    }
}
