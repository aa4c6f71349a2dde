/*
 * Abstract base for the app's view models. It gives each subclass a title stream, an enable
 * switch, a public dirty flag and a model recycle pool that is fetched lazily. Subclasses in this
 * package push values into titleData, and observers read them through getTitleLiveData.
 */
package app.detail2;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

public abstract class BaseViewModel extends AndroidViewModel {

    public final boolean allowRefresh = false, allowPreload = false;

    private boolean enabled = true;

    public boolean dirty = false;
    private ModelRecycledPool recyclePool = null; // model's own recycle pool

    final MediatorLiveData<String> titleData = new MediatorLiveData<>();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<String> getTitleLiveData() {
        return titleData;
    }

    /**
     * Asks ModelRecycleUtils for a pool on the first call and keeps it, so every later call
     * returns that same instance.
     */
    public ModelRecycledPool getRecyclePool() {
        if (recyclePool == null) {
            recyclePool = ModelRecycleUtils.getPool();
        }
        return recyclePool;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
