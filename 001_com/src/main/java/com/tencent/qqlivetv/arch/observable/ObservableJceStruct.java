/*
 * Adds the data-binding Observable contract to a JCE struct. Callbacks are kept in a registry that
 * is created on first registration, and the notify methods forward to it. The registry reference
 * is read under the object's lock, but the callbacks run after the lock is released.
 */
package com.tencent.qqlivetv.arch.observable;

import androidx.databinding.CallbackRegistry;
import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;

import com.qq.taf.jce.JceStruct;

public abstract class ObservableJceStruct extends JceStruct implements Observable {

    /**
     * Transient so serialization skips listener state. It stays null until the first callback is
     * added, and the notify and remove paths treat null as nothing to do.
     */
    private transient PropertyChangeRegistry mCallbacks;


    public ObservableJceStruct() {
        super();
    }

    public void notifyChange() {
        CallbackRegistry registry;
        synchronized (this) {
            registry = mCallbacks;
            if (registry == null) {
                return;
            }
        }

        // Property id 0 tells data binding that every property changed.
        registry.notifyCallbacks(this, 0, null);
    }

    /**
     * Notifies the registered callbacks that the property with the given id has changed.
     *
     * @param fieldId The id of the changed property.
     */
    public void notifyPropertyChanged(int fieldId) {
        CallbackRegistry registry;
        synchronized (this) {
            registry = mCallbacks;
            if (registry == null) {
                return;
            }
        }

        registry.notifyCallbacks(this, fieldId, null);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        synchronized (this) {
            if (mCallbacks == null) {
                mCallbacks = new PropertyChangeRegistry();
            }
        }
        // The add runs after the lock is released; CallbackRegistry.add is itself synchronized.
        mCallbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        CallbackRegistry registry;
        synchronized (this) {
            registry = mCallbacks;
            if (registry == null) {
                return;
            }
        }
        registry.remove(callback);
    }

}
