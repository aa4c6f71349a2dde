/*
 * An immutable background description: an optional color flag and value, plus an image url with
 * its size. EMPTY means no color and no image.
 */
package style.parse;

public class BackgroundStyle {
    public static final BackgroundStyle EMPTY = new BackgroundStyle(false, 0, null, 0, 0);
    public final boolean hasColor;
    public final int color;
    public final String imageUrl;
    public final int imageHeight;
    public final int imageWidth;

    /**
     * The argument order puts height before width.
     */
    public BackgroundStyle(boolean hasColor, int color, String imageUrl, int imageHeight, int imageWidth) {
        this.hasColor = hasColor;
        this.color = color;
        this.imageUrl = imageUrl;
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
    }
}
