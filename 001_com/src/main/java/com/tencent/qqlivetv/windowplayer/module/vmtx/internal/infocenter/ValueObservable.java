/*
 * Holds the latest info for whole-info observers and notifies them through CallbackRegistry. A new
 * observer gets the current value at once, and setValue broadcasts only non-null changes.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter;

import androidx.databinding.CallbackRegistry;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;

public class ValueObservable<T extends ModuleInfo> {
    private T value = null;

    /**
     * Shared by all instances; the first parameter receives each registered wrapper and the last
     * receives the new info.
     */
    private static final CallbackRegistry.NotifierCallback NOTIFIER = new CallbackRegistry.NotifierCallback<ObserverWrapper<ModuleInfo>, Void, ModuleInfo>() {
        @Override
        public void onNotifyCallback(ObserverWrapper<ModuleInfo> sender, Void noUsed, int value, ModuleInfo extra) {
            if (sender != null) {
                sender.onObserved(extra);
            }
        }
    };
    private final CallbackRegistry<ObserverWrapper<T>, Void, T> observers = new CallbackRegistry<>(NOTIFIER);

    void addObserver(ObserverWrapper<T> observer) {
        observers.add(observer);
        observer.onObserved(value);
    }

    void removeObserver(ObserverWrapper<T> observer) {
        observers.remove(observer);
    }

    /**
     * Sets the value. If there are active observers, the value will be notified.
     *
     * @param value The new value
     */
    public void setValue(T value) {
        if (this.value == value) {
            return;
        }
        this.value = value;
        // Null is stored but not broadcast, so after clearing, existing observers keep their last
        // info while a newly added observer receives null.
        if (this.value != null) {
            observers.notifyCallbacks(null, 0, this.value);
        }
    }
}
