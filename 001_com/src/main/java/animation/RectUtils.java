/*
 * Derives a Rect2's width and height from its edges; for example, left 10 and right 50 give a
 * width of 40.
 */
package animation;

public final class RectUtils {
    public static int getWidth(Rect2 rect) {
        return rect.getRight() - rect.getLeft();
    }

    public static int getHeight(Rect2 rect) {
        return rect.getBottom() - rect.getTop();
    }
}
