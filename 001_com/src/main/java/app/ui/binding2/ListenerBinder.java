package app.ui.binding2;

import android.view.View;

import app.ui.listadapter.ListenerHolderCallback;

import ui.hive.PresenterWrapper;

/**
 * Forwards each listener kind from ListenerHolderCallback to the matching setter on the holder's
 * presenter.
 */
public class ListenerBinder extends ListenerHolderCallback<PresenterWrapper> {
    public ListenerBinder(Object host) {
        super(host);
    }

    @Override // app.ui.listadapter.ListenerHolderCallback
    protected void bindClick(PresenterWrapper holder, View.OnClickListener listener) {
        holder.getPresenter().setOnClickListener(listener);
    }

    @Override // app.ui.listadapter.ListenerHolderCallback
    protected void bindLongClick(PresenterWrapper holder, View.OnLongClickListener listener) {
        holder.getPresenter().setOnLongClickListener(listener);
    }

    @Override // app.ui.listadapter.ListenerHolderCallback
    protected void bindFocus(PresenterWrapper holder, View.OnFocusChangeListener listener) {
        holder.getPresenter().setFocusChangeListener(listener);
    }

    @Override // app.ui.listadapter.ListenerHolderCallback
    protected void bindHover(PresenterWrapper holder, View.OnHoverListener listener) {
        holder.getPresenter().setHoverListener(listener);
    }

    /**
     * Key listeners are not forwarded; the presenter never receives one through this binder.
     */
    @Override // app.ui.listadapter.ListenerHolderCallback
    protected void bindKey(PresenterWrapper holder, View.OnKeyListener listener) {
    }
}
