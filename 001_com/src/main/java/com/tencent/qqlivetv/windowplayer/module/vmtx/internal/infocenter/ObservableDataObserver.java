package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter;

/**
 * Receives old and new values when a single observable field of a ModuleInfo changes.
 */
public interface ObservableDataObserver<T> {

    /**
     * Whether set this observer to be a sticky{@link android.arch.lifecycle.LiveData}
     *
     * @return true if you want to set this observer to be a sticky {@link android.arch.lifecycle.LiveData}
     */
    boolean isSticky();

    /**
     * Data of ModuleInfo has changed
     *
     * @param oldValue old value of data before change
     * @param newValue new value of data after change
     */
    void onDataChanged(T oldValue, T newValue);
}
