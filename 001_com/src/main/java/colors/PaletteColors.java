package colors;

/**
 * Colours taken from one picture by PaletteHelper: vibrantColor holds the background swatch and
 * dominantColor the accent swatch.
 */
public class PaletteColors {
    public int vibrantColor;
    public int dominantColor;
}
