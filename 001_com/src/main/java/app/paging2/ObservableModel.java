/*
 * Lets subclasses tell a list of observers about changes or errors without keeping those observers
 * alive. Each observer is held through a weak reference, and notifyChanged and notifyError prune
 * references whose observer has been collected. Each pass works on an array copy of the list, so
 * observers added, removed or pruned during a pass don't disturb it.
 */
package app.paging2;

import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 可观察的Model基类
 */
public abstract class ObservableModel<T> {

    /**
     * onChanged must be implemented; onError is optional and does nothing unless overridden.
     */
    public static abstract class Observer2 {
        protected abstract void onChanged();

        protected void onError(TVRespErrorData error) {}
    }

    private boolean loading = false;
    private final ArrayList<WeakReference<Observer2>> observers;

    public ObservableModel() {
        observers = new ArrayList<>();
    }

    private void removeObserverRef(WeakReference<Observer2> observerRef) {
        observers.remove(observerRef);
    }

    protected void notifyChanged() {
        Object[] array = observers.toArray();
        for (int i = 0, n = array.length; i < n; ++i) {
            final WeakReference<Observer2> next = (WeakReference<Observer2>) array[i];
            ObservableModel.Observer2 observer = next.get();
            if (observer == null) {
                removeObserverRef(next);
            } else {
                observer.onChanged();
            }
        }
    }

    public void notifyError(TVRespErrorData error) {
        Object[] array = observers.toArray();
        for (int i = 0, n = array.length; i < n; ++i) {
            final WeakReference<Observer2> next = (WeakReference<Observer2>) array[i];
            ObservableModel.Observer2 observer = next.get();
            if (observer == null) {
                removeObserverRef(next);
            } else {
                observer.onError(error);
            }
        }
    }

    /**
     * There is no duplicate check, so adding the same observer twice gives two references and two
     * calls per notification.
     */
    public void addObserver(Observer2 observer) {
        WeakReference<Observer2> observerRef = new WeakReference<>(observer);
        observers.add(observerRef);
    }

    /**
     * Compares by identity and removes every reference to that observer; passing null removes the
     * references whose observer has already been collected.
     */
    public void removeObserver(Observer2 observer) {
        Object[] array = observers.toArray();
        for (int i = 0, n = array.length; i < n; ++i) {
            final WeakReference<Observer2> next = (WeakReference<Observer2>) array[i];
            ObservableModel.Observer2 _observer = next.get();
            if (_observer == observer) {
                observers.remove(next);
            }
        }
    }
}
