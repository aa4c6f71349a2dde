package slot;

/**
 * A card that reports the size of its poster, in design pixels and in pixels.
 */
public interface LayoutHolder {
    int getPosterWidth();

    int getPosterHeight();

    int getPosterWidthPx();

    int getPosterHeightPx();
}
