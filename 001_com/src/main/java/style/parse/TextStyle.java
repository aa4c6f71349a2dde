/*
 * An immutable text style: an optional color and a nested background. EMPTY has no color and the
 * empty background.
 */
package style.parse;

public class TextStyle {
    public static final TextStyle EMPTY = new TextStyle(false, 0, BackgroundStyle.EMPTY);
    public final boolean hasColor;
    public final int color;
    public final BackgroundStyle background;

    public TextStyle(boolean hasColor, int color, BackgroundStyle background) {
        this.hasColor = hasColor;
        this.color = color;
        this.background = background;
    }
}
