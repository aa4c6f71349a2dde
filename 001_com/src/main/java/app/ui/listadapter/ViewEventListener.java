/*
 * Bundles the five View listener interfaces so one object can receive click, focus, hover, key and
 * long-click events.
 */
package app.ui.listadapter;

import android.view.View;

public interface ViewEventListener extends
        View.OnClickListener,
        View.OnFocusChangeListener,
        View.OnHoverListener,
        View.OnKeyListener,
        View.OnLongClickListener {
    //合集
}
