/*
 * Observable value whose subscribe and unsubscribe are package-private, while getValue stays
 * public.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter;

public abstract class ObservableField2<T> {
    abstract void addObserver(ObservableDataObserver<T> observer);
    abstract void removeObserver(ObservableDataObserver<T> observer);

    public abstract T getValue();
}
