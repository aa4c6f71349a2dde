/*
 * Holds one value and calls every registered listener, in order, each time setValue runs, even
 * when the value is equal or null. A newly added listener gets the current value at once if it is
 * non-null. Adding the same listener twice makes it fire twice.
 */
package com.tencent.adcore.utility;

import java.util.ArrayList;
import java.util.List;

public class ObservableValue<T> {
    public interface ValueListener<T> {
        void onValueChanged(T newValue);
    }

    private final List<ValueListener<T>> listeners = new ArrayList<ValueListener<T>>();
    private T value;

    public ObservableValue() {

    }

    public void addListener(ValueListener<T> listener) {
        if (listener != null) {
            listeners.add(listener);
            if (value != null) {
                listener.onValueChanged(value);
            }
        }
    }

    public void removeListener(ValueListener<T> listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        // Iterates over a copy, so a listener may add or remove listeners during its callback
        // without breaking the loop.
        for (ValueListener<T> listener : new ArrayList<ValueListener<T>>(listeners)) {
            if (listener != null) {
                listener.onValueChanged(value);
            }
        }
    }

    public void setValue(T value) {
        this.value = value;
        notifyListeners();
    }

    public T getValue() {
        return value;
    }
}
