/*
 * Combines six View listener interfaces so that one object can be installed as all of them.
 */
package app.adapter;

import android.view.View;

public interface ViewListener extends View.OnClickListener,
        View.OnFocusChangeListener,
        View.OnHoverListener,
        View.OnKeyListener,
        View.OnLongClickListener,
        View.OnAttachStateChangeListener {

}
