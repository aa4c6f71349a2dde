/*
 * Installs one target object on a holder's itemView as every View listener type it implements, and
 * removes them again. onBindItem first runs onItemSelected to clear what a previous bind set, then
 * sets each listener, while onItemSelected sets them back to null and removes the attach-state
 * listener. Listener types the target does not implement are never touched, so other listeners set
 * in those types on the view remain. The protected bind and attach methods let subclasses change
 * how each listener is applied.
 */
package app.adapter;

import android.view.View;

import app.data2.ItemListener;
import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * 将一个视图监听器绑定到ViewHolder的itemView上。<br>
 * 监听器实现了哪些{@link View}监听接口，就设置哪些监听。
 *
 * @param <VH> {@link RecyclerView.ViewHolder}
 */
public class ViewHolderListenerBinder<VH extends RecyclerView.ViewHolder> implements ItemListener<VH> {
    private final String tag;
    private final Object target;

    public ViewHolderListenerBinder(Object target) {
        this.target = target;
        tag = "";
    }

    protected void attachListener(VH holder, View.OnAttachStateChangeListener view) {
        // Attach-state listeners are added to a list rather than set in a single slot like the
        // setters below, so this one has to be removed explicitly.
        holder.itemView.addOnAttachStateChangeListener(view);
    }

    @Override
    public final void onBindItem(VH holder, int index) {
        // 先清除旧的监听，再重新设置
        onItemSelected(holder);
        // Example: a target implementing OnClickListener and OnKeyListener gets click and key set,
        // while focus, hover, long-click and attach listeners stay as they were.
        if (target instanceof View.OnClickListener) {
            bindClick(holder, (View.OnClickListener) target);
        }
        if (target instanceof View.OnKeyListener) {
            bindKey(holder, (View.OnKeyListener) target);
        }
        if (target instanceof View.OnFocusChangeListener) {
            bindFocus(holder, (View.OnFocusChangeListener) target);
        }
        if (target instanceof View.OnHoverListener) {
            bindHover(holder, (View.OnHoverListener) target);
        }
        if (target instanceof View.OnLongClickListener) {
            bindLongClick(holder, (View.OnLongClickListener) target);
        }
        if (target instanceof View.OnAttachStateChangeListener) {
            attachListener(holder, (View.OnAttachStateChangeListener) target);
        }
    }

    @Override
    public void onItemClicked(VH holder) {

    }

    protected void detachListener(VH holder, View.OnAttachStateChangeListener view) {
        holder.itemView.removeOnAttachStateChangeListener(view);
    }

    protected void bindClick(VH holder, View.OnClickListener listener) {
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public final void onItemSelected(VH holder) {
        // Setting null clears the slots this target would fill, whichever object currently
        // occupies them.
        if (target instanceof View.OnClickListener) {
            bindClick(holder, null);
        }
        if (target instanceof View.OnKeyListener) {
            bindKey(holder, null);
        }
        if (target instanceof View.OnFocusChangeListener) {
            bindFocus(holder, null);
        }
        if (target instanceof View.OnHoverListener) {
            bindHover(holder, null);
        }
        if (target instanceof View.OnLongClickListener) {
            bindLongClick(holder, null);
        }
        if (target instanceof View.OnAttachStateChangeListener) {
            // Removal passes the target itself, so only its own registration is dropped.
            detachListener(holder, (View.OnAttachStateChangeListener) target);
        }
    }

    protected void bindFocus(VH holder, View.OnFocusChangeListener listener) {
        holder.itemView.setOnFocusChangeListener(listener);
    }

    protected void bindHover(VH holder, View.OnHoverListener listener) {
        holder.itemView.setOnHoverListener(listener);
    }

    protected void bindKey(VH holder, View.OnKeyListener listener) {
        holder.itemView.setOnKeyListener(listener);
    }

    protected void bindLongClick(VH holder, View.OnLongClickListener listener) {
        holder.itemView.setOnLongClickListener(listener);
    }

    @Override
    public void onItemFocused(VH holder) {

    }
}
