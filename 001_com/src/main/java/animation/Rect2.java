/*
 * Read-only integer bounds of a rectangle, plus its center coordinates.
 */
package animation;

public interface Rect2 {
    int getTop();
    int getLeft();
    int getCenterX();
    int getCenterY();
    int getRight();
    int getBottom();
}
