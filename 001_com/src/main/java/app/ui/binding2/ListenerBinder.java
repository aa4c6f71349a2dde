/*
 * Adapts the generic listener callback to PresenterWrapper holders by passing each listener on to
 * the holder's presenter rather than to a view. Click, long-click, focus and hover listeners are
 * forwarded this way.
 */
package app.ui.binding2;

import android.view.View;

import app.ui.listadapter.ListenerHolderCallback;

import ui.hive.PresenterWrapper;

public class ListenerBinder extends ListenerHolderCallback<PresenterWrapper> {
    public ListenerBinder(Object host) {
        super(host);
    }

    @Override // app.ui.listadapter.ListenerHolderCallback
    protected void bindClickListener(PresenterWrapper holder, View.OnClickListener listener) {
        holder.getPresenter().setOnClickListener(listener);
    }

    @Override // app.ui.listadapter.ListenerHolderCallback
    protected void bindLongClickListener(PresenterWrapper holder, View.OnLongClickListener listener) {
        holder.getPresenter().setOnLongClickListener(listener);
    }

    @Override // app.ui.listadapter.ListenerHolderCallback
    protected void bindFocusListener(PresenterWrapper holder, View.OnFocusChangeListener listener) {
        holder.getPresenter().setOnFocusChangeListener(listener);
    }

    @Override // app.ui.listadapter.ListenerHolderCallback
    protected void bindHoverListener(PresenterWrapper holder, View.OnHoverListener listener) {
        holder.getPresenter().setOnHoverListener(listener);
    }

    /**
     * Left empty, so any key listener given to this binder is dropped and never reaches the
     * presenter. Key handling has to be attached some other way.
     */
    @Override // app.ui.listadapter.ListenerHolderCallback
    protected void bindKeyListener(PresenterWrapper holder, View.OnKeyListener listener) {
    }
}
