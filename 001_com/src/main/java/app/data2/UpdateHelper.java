/*
 * Static helper whose tryUpdate returns false for any input, declining every update.
 */
package app.data2;

import ui.diff.UpdateSource;

import java.util.List;

public final class UpdateHelper<Data> {
    public static boolean tryUpdate(DataCallback dataCallback, List list, UpdateSource updateSource, Object obj, List list2, DeferredAction deferredAction) {
        return false;
    }
}
