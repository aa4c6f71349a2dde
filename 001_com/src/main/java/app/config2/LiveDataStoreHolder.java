/*
 * Wraps the one SourceTracker that LiveDataBus creates per key. getStore and asLiveData both
 * return that same tracker, the latter typed as plain LiveData.
 */
package app.config2;

import androidx.lifecycle.LiveData;

public final class LiveDataStoreHolder<T> implements LiveDataBus.StoreOwner<T> {
    public final LiveDataBus.SourceTracker<T> store;

    public LiveDataStoreHolder(LiveDataBus.SourceTracker<T> store) {
        this.store = store;
    }

    @Override
    public LiveData<T> asLiveData() {
        return LiveDataAccessor.toLiveData(this);
    }

    @Override
    public final LiveDataBus.SourceTracker<T> getStore() {
        return LiveDataBus.unwrap(store);
    }
}
