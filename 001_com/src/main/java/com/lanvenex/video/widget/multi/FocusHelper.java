package com.lanvenex.video.widget.multi;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key handling for a tile that takes focus while the user holds an arrow key: the held key that
 * brought focus in keeps repeating, and those repeats are swallowed so the fast move stops on the
 * tile instead of flying past it. A fresh press of any key goes on as usual.
 */
public class FocusHelper {

    /**
     * Sees the keys the helper leaves alone.
     */
    public interface Listener {
        boolean handleKey(View view, int keyCode);
    }

    private boolean focused;
    // Arrow key that moved focus onto the tile, 0 when focus came another way
    private int enterKeyCode;
    private boolean lastKeyRepeated;
    private boolean swallowing;

    /**
     * Records the last key seen, so handleKey knows whether it is a repeat of a held key. An up
     * event ends the held key.
     */
    public void onKeyEvent(KeyEvent event) {
        if (event == null) {
            return;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            lastKeyRepeated = false;
            if (event.getKeyCode() == enterKeyCode) {
                swallowing = false;
            }
        } else {
            lastKeyRepeated = event.getRepeatCount() > 0;
        }
    }

    /**
     * Called when the tile gains or loses focus; direction is the View.FOCUS_* the focus moved in.
     */
    public void updateFocus(boolean focused, int direction) {
        this.focused = focused;
        if (focused) {
            enterKeyCode = keyCodeOf(direction);
            swallowing = enterKeyCode != 0 && lastKeyRepeated;
        } else {
            enterKeyCode = 0;
            swallowing = false;
        }
    }

    /**
     * True when the key is consumed here: a repeat of the held arrow key that brought focus in.
     */
    public boolean handleKey(View view, int keyCode) {
        if (!focused || !swallowing) {
            return false;
        }
        if (keyCode == enterKeyCode && lastKeyRepeated) {
            return true;
        }
        swallowing = false;
        return false;
    }

    private static int keyCodeOf(int direction) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return KeyEvent.KEYCODE_DPAD_LEFT;
            case View.FOCUS_RIGHT:
                return KeyEvent.KEYCODE_DPAD_RIGHT;
            case View.FOCUS_UP:
                return KeyEvent.KEYCODE_DPAD_UP;
            case View.FOCUS_DOWN:
                return KeyEvent.KEYCODE_DPAD_DOWN;
            default:
                return 0;
        }
    }
}
