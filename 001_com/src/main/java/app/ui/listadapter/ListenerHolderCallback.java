/*
 * Attaches one listener object to each holder at bind time. It calls one bind hook for each view
 * event interface the object implements, so an object implementing several interfaces triggers
 * several hooks per bind. Attach, detach and recycle do nothing. onBind and onRecycled are final,
 * so subclasses change behaviour only through the per-interface hooks and the attach and detach
 * methods.
 */
package app.ui.listadapter;

import android.view.View;

import com.tencent.qqlivetv.widget.RecyclerView;

public class ListenerHolderCallback<VH extends RecyclerView.ViewHolder> implements ItemLifecycleCallback<VH> {

    /**
     * Any object. If it implements none of the View listener interfaces, onBind is a no-op.
     */
    private final Object listener;

    public ListenerHolderCallback(Object listener) {
        this.listener = listener;
    }

    @Override
    public final void onBind(VH holder, int position) {
        if (listener instanceof View.OnClickListener) {
            bindClickListener(holder, (View.OnClickListener) listener);
        }
        if (listener instanceof View.OnKeyListener) {
            bindKeyListener(holder, (View.OnKeyListener) listener);
        }
        if (listener instanceof View.OnFocusChangeListener) {
            bindFocusListener(holder, (View.OnFocusChangeListener) listener);
        }
        if (listener instanceof View.OnHoverListener) {
            bindHoverListener(holder, (View.OnHoverListener) listener);
        }
        if (listener instanceof View.OnLongClickListener) {
            bindLongClickListener(holder, (View.OnLongClickListener) listener);
        }
    }

    protected void bindClickListener(VH holder, View.OnClickListener listener) {
        throw null;
    }

    protected void bindKeyListener(VH holder, View.OnKeyListener listener) {
        throw null;
    }

    protected void bindFocusListener(VH holder, View.OnFocusChangeListener listener) {
        throw null;
    }

    protected void bindHoverListener(VH holder, View.OnHoverListener listener) {
        throw null;
    }

    protected void bindLongClickListener(VH holder, View.OnLongClickListener listener) {
        throw null;
    }

    @Override
    public final void onRecycled(VH holder) {
        // nothing by default
    }

    @Override
    public void onAttached(VH holder) {
        // nothing by default
    }

    @Override
    public void onDetached(VH holder) {
        // nothing by default
    }
}
