/*
 * Publishes the inverse of a ValidatedKeySet's active flag as LiveData. The value is seeded from
 * isActive at construction and rewritten by the set's callback, while observers join and leave by
 * key.
 */
package app.config2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PlayNextViewModel extends ViewModel {
    private final ValidatedKeySet refreshHelper;
    private final MutableLiveData<Boolean> refreshState;

    public PlayNextViewModel() {
        refreshHelper = new ValidatedKeySet((active) -> {
            updateRefreshState(active);
        });
        refreshState = new MutableLiveData<>();
        refreshState.setValue(!refreshHelper.isActive());
    }

    /**
     * LiveData.setValue must run on the main thread, so the set's callback has to arrive there.
     */
    private void updateRefreshState(boolean active) {
        refreshState.setValue(!active);
    }

    /**
     * 绑定刷新观察者
     */
    public void bindObserver(Object key, Validator validator) {
        refreshHelper.put(key, validator);
    }

    /**
     * 获取刷新状态
     */
    public LiveData<Boolean> getRefreshState() {
        return refreshState;
    }

    /**
     * 解除刷新观察者
     */
    public void unbindObserver(Object key) {
        refreshHelper.remove(key);
    }
}
