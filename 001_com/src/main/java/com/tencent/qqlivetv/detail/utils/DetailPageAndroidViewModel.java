/*
 * Base view model for detail pages. It carries a visible flag, a public loaded flag, a recyclable
 * model pool created on first use, and a title stream that subclasses feed by adding sources to
 * titleData.
 */
package com.tencent.qqlivetv.detail.utils;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclableModel;

public abstract class DetailPageAndroidViewModel extends AndroidViewModel {

    private boolean visible = true;

    public boolean loaded = false;

    private RecyclableModel modelPool = null;

    /**
     * Package-private so subclasses in this package can add sources and set values; outside
     * callers see only the read-only LiveData.
     */
    final MediatorLiveData<String> titleData = new MediatorLiveData<>();

    public DetailPageAndroidViewModel(Application application) {
        super(application);
    }

    public RecyclableModel getModelPool() {
        // The pool is created on first access and the same instance is returned afterwards.
        if (modelPool == null) {
            modelPool = ModelRecycleUtils.create();
        }
        return modelPool;
    }

    public LiveData<String> getTitleData() {
        return titleData;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
