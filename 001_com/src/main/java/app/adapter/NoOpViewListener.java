/*
 * Implements every ViewListener callback as doing nothing; the boolean handlers return false, so
 * hover, key and long-click events stay unconsumed, and subclasses override only the callbacks
 * they need.
 */
package app.adapter;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class NoOpViewListener implements ViewListener {
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }
}
