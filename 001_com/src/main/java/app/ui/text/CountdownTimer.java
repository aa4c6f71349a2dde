package app.ui.text;

/**
 * Whether images drawn by the elements filter their bitmaps when scaled.
 */
final class CountdownTimer {
    private static volatile boolean filterBitmapEnabled = true;

    private CountdownTimer() {
    }

    static boolean isFilterBitmapEnabled() {
        return filterBitmapEnabled;
    }
}
