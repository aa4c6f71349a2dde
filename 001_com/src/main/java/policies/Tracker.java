package policies;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.constraints.ConstraintListener;

/**
 * Holds one current value and tells its listeners when it changes. b() gives the value held
 * before the first e(); f() runs when the first listener comes, g() when the last one goes.
 */
public abstract class Tracker<T> {

    private final List<ConstraintListener> listeners = new CopyOnWriteArrayList<>();
    private T value;
    private boolean hasValue;

    /** The initial value. */
    protected abstract T b();

    /** The current value. */
    public T c() {
        if (!hasValue) {
            value = b();
            hasValue = true;
        }
        return value;
    }

    /** Sets the current value; listeners hear of it only when it differs. */
    public void e(T newValue) {
        if (Objects.equals(c(), newValue)) {
            return;
        }
        value = newValue;
        for (ConstraintListener listener : listeners) {
            listener.onConstraintChanged();
        }
    }

    /** The first listener was added. */
    protected abstract void f();

    /** The last listener was removed. */
    protected abstract void g();

    public void addListener(ConstraintListener listener) {
        listeners.add(listener);
        if (listeners.size() == 1) {
            f();
        }
    }

    public void removeListener(ConstraintListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            g();
        }
    }
}
