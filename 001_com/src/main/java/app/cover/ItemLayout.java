/*
 * Supplies an item's width, height and spacing for laying it out.
 */
package app.cover;

public interface ItemLayout {
    int getWidth();

    int getHeight();

    int getSpacing();
}
