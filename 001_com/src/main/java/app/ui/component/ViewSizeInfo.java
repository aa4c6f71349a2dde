package app.ui.component;

/**
 * Read-only size description: width, height, margin, spacing and type, all as ints.
 */
public interface ViewSizeInfo {
    int getHeight();

    int getMargin();

    int getSpacing();

    int getType();

    int getWidth();
}
