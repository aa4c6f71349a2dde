// Stand-in for android.arch.lifecycle.LiveData (lifecycle-livedata-core, not served): hands the work on to androidx LiveData.
package android.arch.lifecycle;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * An androidx LiveData under the old name. The overloads taking the old Observer and
 * LifecycleOwner types are those that the old library classes (MediatorLiveData, the support
 * LoaderManager) and the app's older code call.
 */
public abstract class LiveData<T> extends androidx.lifecycle.LiveData<T> {

    // Counts the values set, as MediatorLiveData reads it to skip values already passed on.
    private int mVersion = -1;

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        observe(OwnerAdapter.of(owner), observer);
    }

    public void observeForever(Observer<? super T> observer) {
        super.observeForever(observer);
    }

    public void removeObserver(Observer<? super T> observer) {
        super.removeObserver(observer);
    }

    @Override
    protected void setValue(T value) {
        mVersion++;
        super.setValue(value);
    }

    int getVersion() {
        return mVersion;
    }

    /** An androidx lifecycle owner that follows the state of an old-style owner. */
    private static final class OwnerAdapter implements androidx.lifecycle.LifecycleOwner, GenericLifecycleObserver {

        private static final Map<LifecycleOwner, OwnerAdapter> ADAPTERS = new WeakHashMap<>();

        private final androidx.lifecycle.LifecycleRegistry mRegistry = new androidx.lifecycle.LifecycleRegistry(this);

        static synchronized OwnerAdapter of(LifecycleOwner owner) {
            OwnerAdapter adapter = ADAPTERS.get(owner);
            if (adapter == null) {
                adapter = new OwnerAdapter();
                ADAPTERS.put(owner, adapter);
                owner.getLifecycle().addObserver(adapter);
            }
            return adapter;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            mRegistry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.valueOf(event.name()));
        }

        @Override
        public androidx.lifecycle.Lifecycle getLifecycle() {
            return mRegistry;
        }
    }
}
