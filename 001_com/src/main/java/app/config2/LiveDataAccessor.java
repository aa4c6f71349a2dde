/*
 * Exposes a store owner's SourceTracker typed as plain LiveData; LiveDataStoreHolder.asLiveData
 * uses it.
 */
package app.config2;

import androidx.lifecycle.LiveData;

public final class LiveDataAccessor<T> {
    public static <T> LiveData<T> toLiveData(LiveDataBus.StoreOwner<T> storeOwner) {
        return storeOwner.getStore();
    }
}
