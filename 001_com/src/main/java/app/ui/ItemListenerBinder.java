/*
 * Routes the listeners managed by ViewHolderListenerBinder to a ComponentViewHolder's view model
 * rather than to its item view.
 */
package app.ui;

import android.view.View;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;

import app.adapter.ViewHolderListenerBinder;

public class ItemListenerBinder extends ViewHolderListenerBinder<ComponentViewHolder> {

    public ItemListenerBinder(Object delegate) {
        super(delegate);
    }

    @Override
    protected void bindClick(ComponentViewHolder holder, View.OnClickListener listener) {
        holder.getViewModel().setOnClickListener(listener);
    }

    /**
     * Key listeners are not forwarded to the view model; this override does nothing.
     */
    @Override
    protected void bindKey(ComponentViewHolder holder, View.OnKeyListener listener) {

    }

    @Override
    protected void bindLongClick(ComponentViewHolder holder, View.OnLongClickListener listener) {
        holder.getViewModel().setOnLongClickListener(listener);
    }

    @Override
    protected void bindFocus(ComponentViewHolder holder, View.OnFocusChangeListener listener) {
        holder.getViewModel().setFocusChangeListener(listener);
    }

    @Override
    protected void bindHover(ComponentViewHolder holder, View.OnHoverListener listener) {
        holder.getViewModel().setOnHoverListener(listener);
    }
}
