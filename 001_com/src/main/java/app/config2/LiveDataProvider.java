/*
 * Contract for the types used as LiveDataBus keys: each exposes one value stream as LiveData.
 */
package app.config2;

import androidx.lifecycle.LiveData;

public interface LiveDataProvider<T> {
    LiveData<T> asLiveData();
}
