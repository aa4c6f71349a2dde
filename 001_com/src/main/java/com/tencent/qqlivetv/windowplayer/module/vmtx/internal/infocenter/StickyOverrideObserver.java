/*
 * Reports a fixed isSticky value while passing onDataChanged straight to the delegate.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter;

class StickyOverrideObserver<T> implements ObservableDataObserver<T> {

    private final boolean sticky;
    private final ObservableDataObserver<T> delegate;

    public StickyOverrideObserver(ObservableDataObserver<T> delegate, boolean sticky) {
        this.sticky = sticky;
        this.delegate = delegate;
    }

    public static <T> ObservableDataObserver<T> withSticky(ObservableDataObserver<T> observer, boolean sticky) {
        // Wraps only when the flags differ: a non-sticky observer asked for sticky true is
        // wrapped, and a sticky one is returned as it is.
        if (observer.isSticky() == sticky) {
            return observer;
        }
        return new StickyOverrideObserver<>(observer, sticky);
    }

    @Override
    public boolean isSticky() {
        return sticky;
    }

    @Override
    public void onDataChanged(T oldValue, T newValue) {
        delegate.onDataChanged(oldValue, newValue);
    }
}
