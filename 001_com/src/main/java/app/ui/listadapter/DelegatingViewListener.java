/*
 * Forwards each view event to one replaceable listener object, but only for the event interfaces
 * that object implements. Other events are ignored, and the methods that return a boolean report
 * false, meaning not handled. Every click is first reported to EventCollector, even when no
 * listener is set.
 */
package app.ui.listadapter;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

public class DelegatingViewListener extends ClickListenerBase {

    /**
     * Any object. A null listener, or one that implements none of the interfaces, turns every
     * forward into a no-op.
     */
    private Object listener;

    public void setListener(Object listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        if (listener instanceof View.OnClickListener) {
            ((View.OnClickListener) listener).onClick(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (listener instanceof View.OnFocusChangeListener) {
            ((View.OnFocusChangeListener) listener).onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        return listener instanceof View.OnHoverListener && ((View.OnHoverListener) listener).onHover(v, event);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return listener instanceof View.OnKeyListener && ((View.OnKeyListener) listener).onKey(v, keyCode, event);
    }

    @Override
    public boolean onLongClick(View v) {
        return listener instanceof View.OnLongClickListener && ((View.OnLongClickListener) listener).onLongClick(v);
    }
}
