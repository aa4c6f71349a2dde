/*
 * Converts Android view state attributes into a bit mask of focus, selection, press, check and
 * enable flags, one bit per state.
 */
package app.ui.state;

import android.util.SparseIntArray;

public abstract class FocusStates {

    public static int baseState = 0;
    public static int focused = 1;
    public static int selected = 1 << 1;
    public static int pressed = 1 << 2;
    public static int checked = 1 << 3;
    public static int enabled = 1 << 4;

    private static final SparseIntArray stateMap = new SparseIntArray();
    static {
        stateMap.put(android.R.attr.state_focused, focused);
        stateMap.put(android.R.attr.state_selected, selected);
        stateMap.put(android.R.attr.state_pressed, pressed);
        stateMap.put(android.R.attr.state_checked, checked);
        stateMap.put(android.R.attr.state_enabled, enabled);
    }

    /**
     * Unknown attributes are skipped. For example, state_focused plus state_pressed gives 1 | 4 =
     * 5, and an empty array gives baseState.
     */
    public static int stateFromAttributes(final int[] attrs) {
        int state = baseState;
        for (int i = 0; i < attrs.length; i++) {
            final int key = stateMap.indexOfKey(attrs[i]);
            if (key >= 0 && key < stateMap.size()) {
                state |= stateMap.valueAt(key);
            }
        }
        return state;
    }
}
