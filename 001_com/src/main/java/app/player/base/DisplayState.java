/*
 * Display state of a player view: a state code, its bounds and a full-screen flag; only codes 3
 * and 4 count as active.
 */
package app.player.base;

import android.graphics.Rect;

public class DisplayState {
    public int state = -1;
    public Rect bounds = new Rect();
    public boolean fullScreen = false;

    public boolean isStateActive() {
        return state == 4 || state == 3;
    }
}
