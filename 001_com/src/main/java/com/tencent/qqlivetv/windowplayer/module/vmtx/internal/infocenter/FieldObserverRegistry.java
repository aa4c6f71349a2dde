/*
 * Keeps the FieldObserver set for one module-info slot and attaches each observer to the current
 * value. At most one observer per owner may attach to a given field instance. ownersByKey records
 * which owners already hold each field. setValue clears that record and broadcasts through
 * CallbackRegistry, whose notifier calls notifyObserver for every registered observer, so each
 * owner claims its fields again under the new value.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter;

import androidx.databinding.CallbackRegistry;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;
import collection.ObserverSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class FieldObserverRegistry<T extends ModuleInfo> {

    private final ObserverSet<FieldObserver<T, ?, ?>> observers = new ObserverSet<>();
    private final CallbackRegistry<FieldObserver<T, ?, ?>, Void, T> adapter = new CallbackRegistry<>(
            new CallbackRegistry.NotifierCallback<FieldObserver<T, ?, ?>, Void, T>() {
                @Override
                public void onNotifyCallback(
                        FieldObserver<T, ?, ?> registry, Void noUsed, int value, T extra) {
                    notifyObserver(registry, extra);
                }
            });
    private T currentValue = null;

    /**
     * Keyed by the field instance through its equals and hashCode; addOwner returning false means
     * the owner already holds that field.
     */
    private final Map<ObservableField2<?>, Set<Object>> ownersByKey = new HashMap<>();

    private boolean addOwner(ObservableField2<?> field, Object owner) {
        Set<Object> owners = ownersByKey.get(field);
        if (owners == null) {
            owners = new HashSet<>();
            ownersByKey.put(field, owners);
        }
        return owners.add(owner);
    }

    private boolean removeOwner(ObservableField2<?> field, Object owner) {
        Set<Object> owners = ownersByKey.get(field);
        return owners != null && owners.remove(owner);
    }

    void addObserver(FieldObserver<T, ?, ?> observer) {
        if (!observers.add(observer)) {
            return;
        }

        adapter.add(observer);
        // With no current value the observer is only registered and attaches at the next setValue.
        // Example: owner A adds two observers that select the same field; the first claims it and
        // attaches, and the second finds A already present and stays unattached.
        if (currentValue != null) {
            ObservableField2<?> field = observer.applyFunction(currentValue);
         /*
         * add owner to field's cached-owners; observer.onObserved() is only called
         * when the field was not yet associated with this observer's owner,
         * so it is not called multiple times for the same field instance.
         */
            if (field != null && addOwner(field, observer.getOwner())) {
                observer.onObserved(currentValue);
            }
        }
    }

    void removeObserver(FieldObserver<T, ?, ?> observer) {
        if (!observers.remove(observer)) {
            return;
        }

        adapter.remove(observer);
        // hasValue means the observer is attached, so its owner claim is released before
        // onObserved(null) detaches it; another observer of the same owner is not attached until
        // the next setValue.
        if (currentValue != null && observer.hasValue()) {
            ObservableField2<?> field = observer.applyFunction(currentValue);
            if (field == null || !removeOwner(field, observer.getOwner())) {
                PlayerAssertLog.failAssertWithMessage("FieldObserverRegistry", "removeObserver: failed to remove observer owner.");
            }
            observer.onObserved(null);
        }
    }

    void setValue(T value) {
        if (currentValue == value) {
            return;
        }
        currentValue = value;
        // Clearing before notifying lets every owner claim fields afresh; because of the identity
        // check, setting the same instance again does nothing.
        ownersByKey.clear();

        adapter.notifyCallbacks(null, 0, currentValue);
    }

    public void notifyObserver(FieldObserver<T, ?, ?> observer, T data) {
        if (observer == null) {
            return;
        }
        if (!observers.contains(observer)) {
            return;
        }
        if (data == null) {
            observer.onObserved(null);
        } else {
            ObservableField2<?> field = observer.applyFunction(data);
            if (field != null && addOwner(field, observer.getOwner())) {
                observer.onObserved(data);
            } else {
                // A null field, or one this owner already holds, detaches the observer instead of
                // attaching it, so a second observer from the same owner loses any field it held
                // before.
                observer.onObserved(null);
            }
        }
    }
}
