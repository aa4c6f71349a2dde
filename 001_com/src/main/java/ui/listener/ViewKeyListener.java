package ui.listener;

import android.view.View;

/**
 * Told of a focus move that the view could not handle: the focused view and the View.FOCUS_*
 * direction; returns true when it took care of the move.
 */
public interface ViewKeyListener {
    boolean onKey(View focused, int direction);
}
