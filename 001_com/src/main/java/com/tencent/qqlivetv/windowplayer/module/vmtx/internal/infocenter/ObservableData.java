/*
 * Holds one value and tells registered observers when setValue changes it, with a Comparator
 * deciding what counts as a change. Observers go into a ListenerMgr that is created on the first
 * addObserver. setValue stores the new value at once but posts the notification through
 * TaskQueueKt, so observers hear about it later. Each callback carries the old and new values
 * captured at set time. A sticky observer added while the value is non-null also gets a posted
 * callback whose old value is null.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.ListenerMgr;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.TaskQueueKt;

import java.util.Comparator;
import java.util.Objects;

/**
 * 可观察数据，作用类似 androidx.lifecycle.LiveData
 */
public class ObservableData<T> extends ObservableField2<T> {
    /**
     * Backs ALWAYS_UNEQUAL: it returns 1 for every pair, even two nulls, so setValue treats each
     * call as a change and notifies.
     */
    private static int compareAlwaysGreater(Object a, Object b) {
        return 1;
    }

    /**
     * Backs DEFAULT_COMPARATOR: 0 when Objects.equals holds, so null equals null, and 1 otherwise;
     * setValue only checks for zero against non-zero.
     */
    private static int compareUnequal(Object a, Object b) {
        return Objects.equals(a, b) ? 0 : 1;
    }

    public static final Comparator ALWAYS_UNEQUAL = ObservableData::compareAlwaysGreater;
    public static final Comparator DEFAULT_COMPARATOR = ObservableData::compareUnequal;

    private final Comparator<T> comparator;
    private T value;
    private ListenerMgr<ObservableDataObserver<T>> listeners = null;

    public ObservableData() {
        this(null);
    }

    public ObservableData(T value) {
        this(value, DEFAULT_COMPARATOR);
    }

    public ObservableData(T initialValue, Comparator<T> comparator) {
        value = initialValue;
        this.comparator = comparator != null ? comparator : DEFAULT_COMPARATOR;
    }

    @Override
    public void addObserver(ObservableDataObserver<T> observer) {
        if (listeners == null) {
            listeners = new ListenerMgr<>();
        }

        listeners.register(observer);

        // The posted task reads value when it runs, not when the observer was added, so a setValue
        // in between decides what the sticky observer sees.
        if (value != null && observer.isSticky()) {
            TaskQueueKt.postTask(() -> dispatchCurrentTo(observer));
        }
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public void removeObserver(ObservableDataObserver<T> observer) {
        if (listeners == null) {
            return;
        }

        listeners.unregister(observer);
    }

    public void setValue(T newValue) {
        // Example with DEFAULT_COMPARATOR: with value "a", setValue("a") returns without posting,
        // while setValue("b") stores "b" and posts one notification of ("a", "b").
        if (comparator.compare(value, newValue) == 0) {
            return;
        }

        T oldValue = value;
        value = newValue;

        // Without any addObserver call there is no listener manager, so a change is stored but
        // nothing is posted.
        if (listeners != null) {
            TaskQueueKt.postForObservable(this, () -> notifyChanged(oldValue, newValue));
        }
    }

    private void dispatchCurrentTo(ObservableDataObserver<T> observer) {
        observer.onDataChanged(null, value);
    }

    private void notifyChanged(T oldValue, T newValue) {
        listeners.notifyListeners(o -> notifyObserver(oldValue, newValue, o));
    }

    private static <T> void notifyObserver(T oldValue, T newValue,
        ObservableDataObserver<T> listener) {
        listener.onDataChanged(oldValue, newValue);
    }
}
