/*
 * Wraps a MutableLiveData so every value is set inside a runnable posted to the main thread, while
 * readers get only the LiveData view.
 */
package app.detail2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.video.util.ThreadPoolUtils;

/**
 * LiveData only on main thread
 */
public class MainThreadLiveData<T> {

    private final MutableLiveData<T> liveData = new MutableLiveData<>();

    private void setValueInternal(T value) {
        liveData.setValue(value);
    }

    /**
     * Each call posts its own runnable that calls setValue, rather than using
     * MutableLiveData.postValue.
     */
    public void postValue(T value) {
        ThreadPoolUtils.postRunnableOnMainThread(() -> setValueInternal(value));
    }

    public LiveData<T> asLiveData() {
        return liveData;
    }

}
