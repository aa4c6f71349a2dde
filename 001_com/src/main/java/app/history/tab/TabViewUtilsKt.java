/*
 * Holds the static helpers behind HistoryTabCallback's default methods. Each boolean helper
 * returns false regardless of its arguments.
 */
package app.history.tab;

import android.graphics.Rect;

import com.lanvenex.video.widget.SectionGridViewModel;

public final class TabViewUtilsKt {

    public static boolean isItemFocusable(HistoryTabCallback tab, int position) {
        return false;
    }

    public static boolean isItemSelectable(HistoryTabCallback tab, int position) {
        return false;
    }

    public static boolean isItemFocused(HistoryTabCallback tab, int selectedDimension, int section, int index) {
        return false;
    }

    /**
     * With an empty body, the caller's rect keeps the offsets it had on entry.
     */
    public static void fillDecoration(HistoryTabCallback tab, Rect rect, int position, SectionGridViewModel.Location2 location) {}

    public static boolean isItemSelected(HistoryTabCallback tab, int selectedDimension, int section, int index) {
        return false;
    }
}
