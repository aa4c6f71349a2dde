/*
 * Wraps a whole-info Observer so that unsubscribe can tell it apart from a FieldObserver by type
 * and send its removal to ValueObservable; onObserved only forwards the value.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Observer;

class ObserverWrapper<T extends ModuleInfo> implements Observer<T> {

    private final Observer<T> delegate;

    ObserverWrapper(Observer<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onObserved(T value) {
        delegate.onObserved(value);
    }
}
