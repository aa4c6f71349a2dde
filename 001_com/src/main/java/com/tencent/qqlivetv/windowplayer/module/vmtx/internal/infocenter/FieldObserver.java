/*
 * Links an observer of a whole ModuleInfo to one ObservableField2 inside it. A non-null info from
 * onObserved is mapped by the function to a field, and the wrapped data observer is added to that
 * field. A null or a replacing info first removes the observer from the previous info's field.
 * Changes reach the delegate only through OwnerAwareObserver, which checks the owner first.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Function;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Observer;

class FieldObserver<T extends ModuleInfo, R extends ObservableField2<D>, D> implements Observer<T> {

    private final Function<T, R> function;

    private final OwnerAwareObserver observerAdapter;

    private T value = null;

    public final Object owner;

    FieldObserver(Object owner, Function<T, R> function, ObservableDataObserver<D> observer) {
        this.owner = owner;
        this.function = function;
        this.observerAdapter = new OwnerAwareObserver(observer);
    }

    @Override
    public void onObserved(T t) {
        if (t != null) {
            attach(t);
        } else {
            detach();
        }
    }

    private void attach(T value) {
        // Leaving the old field first keeps the adapter on at most one field; re-attaching the
        // same info removes it and adds it again.
        detach();
        this.value = value;
        R field = function.apply(value);
        if (field != null) {
            field.addObserver(observerAdapter);
        }
    }

    private void detach() {
        T prev = value;
        value = null;
        if (prev == null) {
            return;
        }

        // The function is applied again to the old info, so removal finds the adapter only if it
        // yields the same field instance as at attach time.
        R prevField = function.apply(prev);
        if (prevField != null) {
            prevField.removeObserver(observerAdapter);
        }
    }

    R applyFunction(T value) {
        return function.apply(value);
    }

    Object getOwner() {
        return owner;
    }

    boolean hasValue() {
        return this.value != null;
    }

    private class OwnerAwareObserver implements ObservableDataObserver<D> {

        private final ObservableDataObserver<D> delegate;

        public OwnerAwareObserver(ObservableDataObserver<D> delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean isSticky() {
            return delegate.isSticky();
        }

        @Override
        public void onDataChanged(D oldValue, D newValue) {
            // An IVMTXObserverOwner owner is asked on every change, so it can mute delivery
            // without unsubscribing; any other owner always gets the change.
            if (owner instanceof IVMTXObserverOwner) {
                if (((IVMTXObserverOwner) owner).canObserveDataChangedMessage()) {
                    delegate.onDataChanged(oldValue, newValue);
                }
            } else {
                delegate.onDataChanged(oldValue, newValue);
            }
        }
    }
}
