/*
 * Immutable grid display parameters, created only through ofPreset from a preset index.
 */
package channellayout;

public class DisplayMode {
    public final int columns;
    public final int itemWidth;
    public final int itemHeight;
    public final int offsetX;
    public final int offsetY;
    public final int focusScale;

    /**
     * Private, so ofPreset is the only way to create an instance.
     */
    private DisplayMode(int columns, int itemWidth, int itemHeight, int offsetX, int offsetY, int focusScale) {
        this.columns = columns;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.focusScale = focusScale;
    }

    public static DisplayMode ofPreset(int ld) {
        if (ld == 0) {
            return new DisplayMode(4, 0x41, 0x6, 0x0, 0x1, 0x80);
        }
        if (ld == 1) {
            return new DisplayMode(3, 0x91, 0x3e7, 0x0, 0x79, 0x7);
        }
        if (ld == 2) {
            return new DisplayMode(5, 0x7, 0x8, 0x0, 0x1, 0x9);
        }

        // Only indexes 0, 1 and 2 have presets; any other value yields null, so callers must check
        // the result.
        return null;
    }
}
