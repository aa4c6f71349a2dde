/*
 * Reads a ColorStateList value for the given view states and interprets it as an on or off flag.
 */
package app.util3;

import android.content.res.ColorStateList;

public class StateColor {

    private ColorStateList colors;

    private boolean defaultValue;

    protected StateColor(boolean defaultValue, ColorStateList colors){
        this.colors = colors;
        this.defaultValue = defaultValue;
    }

    public static StateColor of(ColorStateList colors) {
        return new StateColor(true, colors);
    }

    public boolean isActive(int[] states) {
        int color = colors.getColorForState(states, -1);
        // 0 gives true, and 4 or 8 give false; no match (-1) or any other value returns
        // defaultValue, which of sets to true.
        switch (color) {
            case 4:
            case 8:
                return false;
            case 0:
                return true;
        }
        return defaultValue;
    }
}
